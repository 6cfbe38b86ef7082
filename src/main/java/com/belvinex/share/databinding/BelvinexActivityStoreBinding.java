/*
 * Wraps the store activity's inflated layout; its root FrameLayout is the only view it keeps, and
 * StoreActivity passes it to setContentView.
 */
package com.belvinex.share.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bradelin.exbrowser.R;

/** The store's layout: a FrameLayout, itself the fragment container (R.id.fragment_container). */
public final class BelvinexActivityStoreBinding {
    @NonNull
    public final FrameLayout rootView;

    public BelvinexActivityStoreBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BelvinexActivityStoreBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given and nothing is attached, so the caller adds the root; the cast needs
        // the layout's root to be a FrameLayout.
        return new BelvinexActivityStoreBinding((FrameLayout) inflater.inflate(R.layout.belvinex_activity_store, null, false));
    }
}
