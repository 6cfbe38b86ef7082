/*
 * Implements ViewBinding with a getRoot that returns null, so it supplies no root view.
 */
package com.bradelin.exbrowser.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ActivityMainBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return null;
    }
}
