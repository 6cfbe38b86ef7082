/*
 * Stores or clears the homepage preference that DelayedRunnable reads when it opens a new tab.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.bradelin.exbrowser.ui.InfoFragment;

import app.discovery.CommonTypeConverters;
import app.discovery.ServiceUri;

// Stores the given page as homepage when checked and clears it when unchecked.
public final class HomepageCheckListener implements CompoundButton.OnCheckedChangeListener {
  public final InfoFragment fragment;
  public final String homepage;

  public HomepageCheckListener(InfoFragment fragment, String homepage) {
    this.fragment = fragment;
    this.homepage = homepage;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
    InfoFragment owner = fragment;
    if (isChecked) {
      // requireContext throws IllegalStateException if the fragment is not attached when the
      // switch changes.
      Context ctx = owner.requireContext();
      ServiceUri defaultEngine = CommonTypeConverters.defaultEngine;
      SharedPreferences.Editor editor =
          ctx.getSharedPreferences("AppKey", Context.MODE_PRIVATE).edit();
      editor.putString("homepageKey", homepage);
      // apply() updates the in-memory preferences at once and writes them to disk in the
      // background.
      editor.apply();
    } else {
      Context ctx = owner.requireContext();
      ServiceUri defaultEngine = CommonTypeConverters.defaultEngine;
      SharedPreferences.Editor editor =
          ctx.getSharedPreferences("AppKey", Context.MODE_PRIVATE).edit();
      // Putting null removes the key. getString("homepageKey", null) then returns null, and the
      // new-tab logic falls back to the search engine page.
      editor.putString("homepageKey", null);
      editor.apply();
    }
  }
}
