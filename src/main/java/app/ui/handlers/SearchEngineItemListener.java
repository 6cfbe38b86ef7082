/*
 * Saves the search engine picked from a dropdown. The clicked position is mapped to a key of the
 * engines ArrayMap and stored as searchEngineKey in the AppKey preferences, which
 * EditorActionListener reads when it turns text into a search.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import app.discovery.CommonTypeConverters;
import app.discovery.ServiceUri;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.bradelin.exbrowser.ui.BrowserFragment;

public final class SearchEngineItemListener implements AdapterView.OnItemClickListener {
    public final BrowserFragment fragment;
    public final ArrayMap engines;
    public final MaterialAutoCompleteTextView searchField;

    public SearchEngineItemListener(BrowserFragment fragment, ArrayMap engines, MaterialAutoCompleteTextView searchField) {
        this.fragment = fragment;
        this.engines = engines;
        this.searchField = searchField;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int pos, long id) {
        ArrayMap engines = this.engines;
        MaterialAutoCompleteTextView searchField = this.searchField;
        Fragment fragment = this.fragment;
        fragment.getClass();
        try {
            Context context = fragment.requireContext();
            // pos indexes the map directly, so the dropdown's items must be in the ArrayMap's key
            // order; an out-of-range position throws and is ignored, leaving the dropdown open.
            String key = (String) engines.keyAt(pos);
            ServiceUri serviceUri = CommonTypeConverters.defaultEngine;
            SharedPreferences.Editor edit = context.getSharedPreferences("AppKey", Context.MODE_PRIVATE).edit();
            edit.putString("searchEngineKey", key);
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the new key for the next lookup.
            edit.apply();
            searchField.dismissDropDown();
        } catch (Throwable ignored) {}
    }
}
