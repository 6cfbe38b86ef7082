/*
 * Handles toolbar and find-bar buttons of one BrowserFragment, with the action number choosing the
 * branch. Branches 1 to 3 share the fragment's 500 ms lastClickTime gate with the menu listener;
 * the others run on every tap. Branch 4 builds the tabs side sheet. It stores the sheet on the
 * activity, fills a list from a live query of the tab table, and wires the new-tab, incognito and
 * dismiss handlers. Navigation and find branches swallow any Throwable, so a tap that cannot move
 * does nothing visible.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomDatabase;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.sidesheet.SideSheetDialog;
import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.ui.BookmarksFragment;
import com.bradelin.exbrowser.ui.BrowserFragment;
import com.bradelin.exbrowser.ui.InfoFragment;
import com.bradelin.exbrowser.ui.MainActivity;
import com.bradelin.exbrowser.utils.TabsAdapter;
import com.belvinex.shared.viewmodel.AdViewModel;
import ads.handlers.AutoAdLoopCoroutine;
import app.discovery.CommonTypeConverters;
import app.discovery.ServiceUri;
import app.query.QueryDispatcher;
import tracking.AdTrackAction;
import coroutines.CoroutineLauncher;

import java.util.Objects;

public final class BrowserNavClickListener implements View.OnClickListener {
    private final BrowserFragment fragment;
    private final int action;

    public BrowserNavClickListener(BrowserFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                AdViewModel adViewModel = fragment.adViewModel;
                // The coroutine runs in the ad view model's scope, so it is not tied to this view
                // and is cancelled when that view model is cleared.
                CoroutineLauncher.launch(
                        ViewModelKt.getViewModelScope(adViewModel),
                        null,
                        null,
                        new AutoAdLoopCoroutine(0L, adViewModel, AdTrackAction.CLICK, null),
                        3
                );
                break;
            }
            case 1: {
                if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 500L) return;
                fragment.lastClickTime = SystemClock.elapsedRealtime();
                try {
                    // A saved "homepageKey" wins. Otherwise the saved search engine name is looked
                    // up in the engines map, and a missing or unknown name falls back to
                    // defaultEngine. For example, with no homepage and a name absent from the map,
                    // defaultEngine.uri is loaded.
                    String homepageStr = fragment.stateModel.getApplication().getSharedPreferences("AppKey", Context.MODE_PRIVATE).getString("homepageKey", null);
                    Uri homepage;
                    if (homepageStr == null) {
                        // A missing engine preference uses a fixed default name, which still goes
                        // through the map lookup and its fallback.
                        String searchEngineUrl = fragment.stateModel.getApplication().getSharedPreferences("AppKey", Context.MODE_PRIVATE).getString("searchEngineKey", "Baidu");
                        ServiceUri serviceUri = CommonTypeConverters.engines.get(searchEngineUrl);
                        if (serviceUri == null) {
                            serviceUri = CommonTypeConverters.defaultEngine;
                        }
                        homepage = serviceUri.uri;
                    } else {
                        homepage = Uri.parse(homepageStr);
                    }
                    fragment.loadUri(homepage);
                } catch (Throwable ignored) {
                }
                break;
            }
            case 2: {
                if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 500L) return;
                fragment.lastClickTime = SystemClock.elapsedRealtime();
                try {
                    LayoutInflater inflater = (LayoutInflater) fragment.requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The view is inflated with a null parent because the dialog, not a layout,
                    // hosts it.
                    View omniboxView = inflater.inflate(R.layout.dialog_omnibox, null);
                    TextView omnibox = omniboxView.findViewById(R.id.dialog_omnibox_text_field);
                    MaterialButton omniboxButton = omniboxView.findViewById(R.id.dialog_omnibox_button);
                    // Zero start and end insets let the dialog background span the full screen
                    // width.
                    MaterialAlertDialogBuilder top = new MaterialAlertDialogBuilder(fragment.requireContext(), R.style.ThemeOverlay_App_MaterialAlertDialog)
                            .setBackgroundInsetStart(0)
                            .setBackgroundInsetEnd(0);
                    Activity activity = fragment.requireActivity();
                    Rect r = new Rect();
                    Window window1 = activity.getWindow();
                    View decorView = window1.getDecorView();
                    // r.top is where the window's visible area begins; using it as the top inset
                    // keeps the dialog below whatever covers the top edge.
                    decorView.getWindowVisibleDisplayFrame(r);
                    AlertDialog centerDialog = top
                            .setBackgroundInsetTop(r.top)
                            .setBackgroundInsetBottom(0)
                            .setView(omniboxView)
                            .create();
                    // The button listener needs the dialog it closes, so it can only be wired
                    // after create().
                    omniboxButton.setOnClickListener(new DialogCancelListener(centerDialog, 0));
                    Window window = centerDialog.getWindow();
                    // A null window throws here, and the outer catch ends the branch without
                    // showing anything.
                    Objects.requireNonNull(window);
                    // A visible soft-input state opens the keyboard together with the dialog.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Full width, content height and top gravity pin the omnibox to the top of the
                    // screen.
                    layoutParams.gravity = Gravity.TOP;
                    window.setAttributes(layoutParams);
                    centerDialog.show();
                    omnibox.setOnEditorActionListener(new EditorActionListener(fragment, centerDialog, 0));
                    // Focus is requested after show(), once the field is on screen, so the
                    // keyboard opened by the visible state targets it.
                    omnibox.requestFocus();
                } catch (Throwable ignored) {
                }
                break;
            }
            case 3: {
                if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 500L) return;
                fragment.lastClickTime = SystemClock.elapsedRealtime();
                // This branch is not inside a try, so an exception from building or showing the
                // info dialog reaches the caller.
                InfoFragment
                        .newInstance(
                                fragment.webView.getUrl(),
                                fragment.webView.getTitle(),
                                fragment.webView.getFavicon()
                        )
                        .show(fragment.getParentFragmentManager(), "InfoFragment");
                break;
            }
            case 4: {
                // Ungated: each tap builds a new sheet and overwrites activity.tabsDialog, which
                // later code in this branch reads back.
                MainActivity activity = (MainActivity) fragment.requireActivity();
                SideSheetDialog sideSheetDialog = new SideSheetDialog(activity);
                activity.tabsDialog = sideSheetDialog;
                sideSheetDialog.setContentView(R.layout.layout_drawer);
                RecyclerView list = activity.tabsDialog.findViewById(R.id.drawer_list);
                Objects.requireNonNull(list);
                LinearLayoutManager manager = new LinearLayoutManager(activity);
                list.setLayoutManager(manager);
                // An AdResultReporter of type 0 reports closes under the reward-video scene,
                // because only type 1 selects interstitial.
                TabsAdapter tabsAdapter = new TabsAdapter(new AdResultReporter(activity, 0));
                // The list has its adapter before the live query below is observed. That query
                // re-runs whenever the "Tab" table changes, and its observer is bound to the
                // sheet's lifecycle, so it ends when the sheet closes.
                list.setAdapter(tabsAdapter);
                // Passing false runs the query outside a transaction; QueryDispatcher(8) is the
                // callable that produces each new result.
                activity.stateModel.tabsDatabase
                        .getInvalidationTracker().
                        createLiveData(new String[]{
                                        "Tab"
                                },
                                false,
                                new QueryDispatcher(8)
                        )
                        .observe(
                                sideSheetDialog,
                                new UiUpdateObserver(activity, tabsAdapter, manager, 1)
                        );
                MaterialToolbar materialToolbar = activity.tabsDialog.findViewById(R.id.drawer_toolbar);
                Objects.requireNonNull(materialToolbar);
                materialToolbar
                        .getMenu()
                        .findItem(R.id.drawer_new_tab)
                        .setOnMenuItemClickListener(new MenuClickListener(activity, 0));
                materialToolbar
                        .getMenu()
                        .findItem(R.id.drawer_new_incognito_tab)
                        .setOnMenuItemClickListener(new MenuClickListener(activity, 1));
                // The dismiss listener is set before show(), so no dismissal can happen without
                // it.
                activity.tabsDialog.setOnDismissListener(new DismissListener(activity, 1));
                activity.tabsDialog.show();
                break;
            }
            case 5: {
                try {
                    // Loading stops before going back; if there is no history the call does
                    // nothing, and failures are swallowed.
                    fragment.webView.stopLoading();
                    fragment.webView.goBack();
                } catch (Throwable ignored) {
                }
                break;
            }
            case 6: {
                try {
                    fragment.webView.stopLoading();
                    fragment.webView.goForward();
                } catch (Throwable ignored) {
                }
                break;
            }
            case 7: {
                // Reload is not throttled and has no catch here.
                fragment.reload();
                break;
            }
            case 8: {
                try {
                    BookmarksFragment bookmarksFragment = new BookmarksFragment();
                    Bundle bundle = new Bundle();
                    // The tab id goes under "tab", the same argument key BrowserFragment instances
                    // are matched by.
                    bundle.putLong("tab", fragment.tabId);
                    bookmarksFragment.setArguments(bundle);
                    bookmarksFragment
                            .show(fragment.getParentFragmentManager(), "BookmarksFragment");
                } catch (Throwable ignored) {
                }
                break;
            }
            case 9: {
                try {
                    // WebView.findNext(false) moves to the previous match of the active find.
                    fragment.webView.findNext(false);
                } catch (Throwable ignored) {
                }
                break;
            }
            // Any other action, including negative values, moves to the next match.
            default: {
                try {
                    fragment.webView.findNext(true);
                } catch (Throwable ignored) {
                }
                break;
            }
        }
    }
}
