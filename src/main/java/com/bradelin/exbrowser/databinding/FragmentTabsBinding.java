/*
 * Implements ViewBinding with a getRoot that returns null, so it supplies no root.
 */
package com.bradelin.exbrowser.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class FragmentTabsBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return null;
    }
}
