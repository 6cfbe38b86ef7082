/*
 * Binds the restore screen's layout: the private constructor looks up the order number field and
 * the confirm button once, and inflate is the only way to get an instance.
 */
package com.belvinex.share.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradelin.exbrowser.R;

/** RestoreFragment's layout: the order number field and its button. */
public final class BelvinexFragmentRestoreBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final EditText orderSnText;
    @NonNull
    public final Button restoreButton;

    private BelvinexFragmentRestoreBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.orderSnText = rootView.findViewById(R.id.restore_order_sn);
        this.restoreButton = rootView.findViewById(R.id.restore_confirm);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BelvinexFragmentRestoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // The parent is used only for the root's layout params; attachToRoot is false because the
        // fragment returns this view from onCreateView and the fragment manager attaches it.
        return new BelvinexFragmentRestoreBinding((LinearLayout) inflater.inflate(R.layout.belvinex_fragment_restore, parent, false));
    }
}
