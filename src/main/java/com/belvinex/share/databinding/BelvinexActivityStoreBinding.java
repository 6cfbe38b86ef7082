package com.belvinex.share.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/** The store's layout (2131427492): a FrameLayout, itself the fragment container (2131231000). */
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
        return new BelvinexActivityStoreBinding((FrameLayout) inflater.inflate(2131427492, null, false));
    }
}
