/*
 * Binds the subscribe screen's layout: the private constructor finds the two text views and three
 * buttons under the root once, and SubscribeFragment reads them through the public fields after
 * inflate.
 */
package com.belvinex.share.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradelin.exbrowser.R;

/** SubscribeFragment's layout: price, description, buy, restore and member agreement. */
public final class BelvinexFragmentSubscribeBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final Button buyButton;
    @NonNull
    public final Button restoreButton;
    @NonNull
    public final Button agreementButton;

    /**
     * Every lookup searches within rootView, so each id must be inside belvinex_fragment_subscribe
     * for its field to be set.
     */
    private BelvinexFragmentSubscribeBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.priceText = rootView.findViewById(R.id.subscribe_price);
        this.descriptionText = rootView.findViewById(R.id.subscribe_description);
        this.buyButton = rootView.findViewById(R.id.subscribe_buy);
        this.restoreButton = rootView.findViewById(R.id.subscribe_restore);
        this.agreementButton = rootView.findViewById(R.id.subscribe_agreement);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BelvinexFragmentSubscribeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // As in the restore binding, the container supplies layout params but the view is not
        // attached here; the fragment returns it from onCreateView.
        return new BelvinexFragmentSubscribeBinding((LinearLayout) inflater.inflate(R.layout.belvinex_fragment_subscribe, parent, false));
    }
}
