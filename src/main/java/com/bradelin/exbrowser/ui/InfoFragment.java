/*
 * Builds a bottom sheet from the url, title and favicon that newInstance packs into the fragment's
 * arguments; onViewCreated reads them back, fills the icon, title and url views, and sets the
 * homepage checkbox by comparing the url with the "homepageKey" string in the "AppKey"
 * preferences.
 */
package com.bradelin.exbrowser.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradelin.exbrowser.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.ui.handlers.HomepageCheckListener;

/**
 * The page info sheet: the page's favicon, title and url, and "use as homepage" (checked when the
 * page is the saved homepage; HomepageCheckListener saves or clears it).
 */
public class InfoFragment extends BottomSheetDialogFragment {

    /**
     * Passing the layout to the super constructor lets Fragment inflate it, and the framework
     * needs this no-argument constructor to recreate the sheet.
     */
    public InfoFragment() {
        super(R.layout.fragment_info);
    }

    /**
     * The values travel in the arguments Bundle so they come back after the fragment is recreated.
     */
    public static InfoFragment newInstance(String url, String title, Bitmap favicon) {
        InfoFragment fragment = new InfoFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putParcelable("favicon", favicon);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        String url = args.getString("url");
        Bitmap favicon = args.getParcelable("favicon");
        // With no favicon the icon view keeps whatever image the layout gives it.
        if (favicon != null) {
            ((ImageView) view.findViewById(R.id.info_icon)).setImageBitmap(favicon);
        }
        ((TextView) view.findViewById(R.id.info_title)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.info_url)).setText(url);
        CheckBox homepage = view.findViewById(R.id.info_homepage);
        String saved = requireContext().getSharedPreferences("AppKey", Context.MODE_PRIVATE)
                .getString("homepageKey", null);
        // A null url never matches, so the box starts unchecked; the match is exact, so urls that
        // differ only by a trailing slash also start unchecked.
        homepage.setChecked(url != null && url.equals(saved));
        // The listener is attached after setChecked, so the starting state is not reported to
        // HomepageCheckListener.
        homepage.setOnCheckedChangeListener(new HomepageCheckListener(this, url));
    }
}
