package com.bradelin.exbrowser.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.room.DispatchingFunction;
import androidx.room.support.TabLookup;
import androidx.room.util.DBUtil;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.state.StateModel;
import com.bradelin.exbrowser.work.DownloadContentWorker;
import com.belvinex.shared.subscribe.StoreActivity;
import com.belvinex.shared.viewmodel.AdViewModel;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.sidesheet.SideSheetDialog;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.Arrays;

import adstate.AdStatus;

import app.dht.TabPartialUpdateAction;
import app.discovery.CommonTypeConverters;
import app.query.QueryDispatcher;
import app.ui.handlers.ActionClickListener;
import app.ui.handlers.AppBarOffsetListener;
import app.ui.handlers.BrowserNavClickListener;
import app.ui.handlers.BrowserMenuClickListener;
import app.ui.handlers.BrowserRefreshCallback;
import app.ui.handlers.BrowserResultCallback;
import app.ui.handlers.BrowserStateObserver;
import app.ui.handlers.BrowserWebViewClient;
import app.ui.handlers.DismissListener;
import app.ui.handlers.DownloadStartListener;
import app.ui.handlers.EditorActionListener;
import app.ui.handlers.FindResultListener;
import app.ui.handlers.FindTextWatcher;
import app.ui.handlers.HiltBaseFragment;
import app.ui.handlers.MhtDownloadCallback;
import app.ui.handlers.NetworkStatusObserver;
import app.ui.handlers.SearchEngineItemListener;
import kotlin.jvm.functions.Function1;

/**
 * One tab: a WebView showing the tab given by the "tab" argument, with its header, its bar and
 * find in page.
 */
public class BrowserFragment extends HiltBaseFragment {

    public StateModel stateModel;
    // The activity's AdViewModel (BrowserNavClickListener kind 0).
    public AdViewModel adViewModel;
    // The ad button of the header (a Lottie animation, BrowserNavClickListener kind 0), shown as the ad
    // config allows (DispatchingFunction kind 7); payView opens the store.
    public View adView;
    public View payView;
    public LottieAnimationView animationView;
    public long tabId;
    public WebView webView;
    // The tab header that BrowserStateObserver kinds 0 and 2 fill.
    public TextView titleView;
    public MaterialButton siteButton;
    public MaterialButton countButton;
    // Shown while a page loads (BrowserWebViewClient).
    public View progress;
    public SwipeRefreshLayout swipeRefresh;
    // The last accepted click of the bar and the page menu: clicks within 500 ms of it are dropped.
    public long lastClickTime;
    // What the page asked for and BrowserRefreshCallback answers: a file chooser, a permission.
    public ValueCallback<Uri[]> filePathCallback;
    public PermissionRequest permissionRequest;
    private ActivityResultLauncher<Intent> fileChooserLauncher;
    private ActivityResultLauncher<String> permissionLauncher;
    // Desktop mode (the page menu): a desktop browser's user agent.
    private static final String DESKTOP_USER_AGENT =
            "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
    private boolean desktopMode;

    public BrowserFragment() {
        super(R.layout.fragment_browser);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "tab" key reads as 0. requireArguments throws when no arguments were set.
        tabId = requireArguments().getLong("tab");
        // The activity's StateModel, shared by all tabs.
        stateModel = new ViewModelProvider(requireActivity()).get(StateModel.class);
        adViewModel = new ViewModelProvider(requireActivity()).get(AdViewModel.class);
        // Result launchers must be registered before the fragment is created, so they are set up
        // here and not in onViewCreated; registering later throws.
        fileChooserLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new BrowserRefreshCallback(this, 0));
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(), new BrowserRefreshCallback(this, 1));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new BrowserWebViewClient(this, new AtomicBoolean(false)));
        webView.setDownloadListener(new DownloadStartListener(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each reported title goes to this tab's row (kind 0). The header shows it once
                // the Tab query re-reads the row.
                updateTab(new TabPartialUpdateAction(title, tabId, 0));
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                // The icon is stored encoded (kind 1) in the same row and reaches the header
                // through the same Tab query.
                updateTab(new TabPartialUpdateAction(CommonTypeConverters.encodeIcon(icon), tabId, 1));
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                                             FileChooserParams params) {
                // Returning true takes over the request, so the stored callback has to be answered
                // later, with null when nothing was picked. BrowserRefreshCallback kind 0 gets the
                // chooser's result.
                filePathCallback = callback;
                fileChooserLauncher.launch(params.createIntent());
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // One answer for all the page asked for: the camera permission when it wants
                // video, else the microphone.
                permissionRequest = request;
                permissionLauncher.launch(Arrays.asList(request.getResources())
                        .contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
                        ? Manifest.permission.CAMERA : Manifest.permission.RECORD_AUDIO);
            }
        });

        titleView = view.findViewById(R.id.title_view);
        siteButton = view.findViewById(R.id.site_button);
        countButton = view.findViewById(R.id.count_button);
        animationView = view.findViewById(R.id.ad_view);
        // Both fields name the same Lottie view.
        adView = animationView;
        // The failure listener is set before any animation loads. A composition that fails, the
        // remote one from the ad config included, then reaches BrowserResultCallback instead of
        // Lottie's default listener.
        animationView.setFailureListener(new BrowserResultCallback(this));
        animationView.setAnimation(R.raw.ad_animation);
        adView.setOnClickListener(new BrowserNavClickListener(this, 0));
        payView = view.findViewById(R.id.pay_view);
        payView.setOnClickListener(v -> startActivity(new Intent(requireContext(), StoreActivity.class)));
        progress = view.findViewById(R.id.progress);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new BrowserRefreshCallback(this, 1));
        AppBarLayout appBar = view.findViewById(R.id.app_bar);
        appBar.addOnOffsetChangedListener(new AppBarOffsetListener(this));

        titleView.setOnClickListener(new BrowserNavClickListener(this, 2));
        siteButton.setOnClickListener(new BrowserNavClickListener(this, 3));
        countButton.setOnClickListener(new BrowserNavClickListener(this, 4));
        view.findViewById(R.id.home_button).setOnClickListener(new BrowserNavClickListener(this, 1));
        view.findViewById(R.id.back_button).setOnClickListener(new BrowserNavClickListener(this, 5));
        view.findViewById(R.id.forward_button).setOnClickListener(new BrowserNavClickListener(this, 6));
        view.findViewById(R.id.reload_button).setOnClickListener(new BrowserNavClickListener(this, 7));
        view.findViewById(R.id.bookmarks_button).setOnClickListener(new BrowserNavClickListener(this, 8));
        view.findViewById(R.id.find_button).setOnClickListener(v -> showFind());
        view.findViewById(R.id.menu_button).setOnClickListener(v -> showMenu());

        // Everything below observes with the view's lifecycle, so observers end with this WebView
        // and do not stack up when the view is recreated.
        LifecycleOwner owner = getViewLifecycleOwner();
        // This tab's row gives the header its title and site icon; the number of tabs the badge.
        stateModel.tabsDatabase.getInvalidationTracker()
                .createLiveData(new String[]{"Tab"}, false, new TabLookup(tabId, 2))
                .observe(owner, new BrowserStateObserver(this, 0));
        stateModel.tabsDatabase.getInvalidationTracker()
                .createLiveData(new String[]{"Tab"}, false, new QueryDispatcher(9))
                .observe(owner, new BrowserStateObserver(this, 2));
        // The URL posted for this tab is loaded, then taken out of the map.
        Transformations.map(stateModel.urlsById, (Function1) new TabLookup(tabId, 3))
                .observe(owner, new BrowserStateObserver(this, 1));
        // The ad config: the remote animation when it names one, and the ad view shown or hidden.
        adViewModel.adConfig.observe(owner, config -> {
            // A config without ad control, or with an empty URL, keeps the bundled animation set
            // above.
            String lottieUrl = config.getAdControl() == null ? null : config.getAdControl().getLottieUrl();
            if (lottieUrl != null && !lottieUrl.isEmpty()) {
                animationView.setAnimationFromUrl(lottieUrl);
            }
            // This runs on every config update, so the ad view follows the latest config.
            new DispatchingFunction(this, 7).invoke(AdStatus.payConfig);
        });
        // Connectivity: the offline banner and the WebView's cache mode.
        stateModel.networkAvailable.observe(owner, new NetworkStatusObserver(this, view.findViewById(R.id.offline_view)));
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed with its view, and a new one is made in onViewCreated. loadUri,
        // reload and the menu actions must not be used while there is no view.
        webView.destroy();
        super.onDestroyView();
    }

    public void loadUri(Uri uri) {
        webView.loadUrl(uri.toString());
    }

    public void reload() {
        webView.reload();
    }

    /** A pns download (download=1, or a pns file the page offers): a DownloadContentWorker task. */
    public void handleDownloadUri(Uri uri) {
        DownloadContentWorker.enqueue(requireContext(), uri);
        TasksFragment.refresh(tabId, getChildFragmentManager());
        // This load ends in a download task, not a page, so the progress bar is hidden here.
        progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Saves the page as an MHT archive (kept in the app's "pages" folder, from where the tasks
     * sheet opens it in the tab); MhtDownloadCallback makes it a DownloadMhtWorker task.
     */
    public void showDownloads() {
        String title = webView.getTitle();
        // Characters not allowed in file names (\ / : * ? " < > | ;) become "_". A title "a/b: c"
        // gives "a_b_ c.mht", and a null or empty title gives "page.mht". Two pages with the same
        // title get the same name.
        String name = (title == null || title.isEmpty() ? "page" : title.replaceAll("[\\\\/:*?\"<>|;]", "_")) + ".mht";
        File dir = new File(CommonTypeConverters.dataDir(requireContext()), "pages");
        // mkdirs also returns false when the folder already exists, so its result is not used. A
        // save that fails reports null to MhtDownloadCallback.
        dir.mkdirs();
        webView.saveWebArchive(new File(dir, name).getPath(), false, new MhtDownloadCallback(this, name));
    }

    public static void dismissMenu(SideSheetDialog dialog) {
        dialog.dismiss();
    }

    /**
     * Desktop mode: the page is asked for again with a desktop browser's user agent and laid out
     * on a wide viewport; a second toggle returns to the WebView's own user agent.
     */
    public void toggleDesktopMode() {
        WebSettings settings = webView.getSettings();
        desktopMode = !desktopMode;
        // A null user agent puts back the WebView's default one.
        settings.setUserAgentString(desktopMode ? DESKTOP_USER_AGENT : null);
        settings.setUseWideViewPort(desktopMode);
        settings.setLoadWithOverviewMode(desktopMode);
        // The page is reloaded so the server sees the new user agent and the page is laid out for
        // the new viewport.
        webView.reload();
    }

    /** The page menu's bookmark row: adds the page as a bookmark, or removes it if it is one. */
    public void addBookmark() {
        // The WebView is read here on the main thread, where it must be used; only the bookmark
        // work runs on the new thread.
        new Thread(new androidx.work.impl.BookmarkTask(this, webView.getUrl(), webView.getTitle(), webView.getFavicon(), 1)).start();
    }

    /** Sends the page's url (and title) to the app the user picks. */
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, webView.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
        startActivity(Intent.createChooser(intent, null));
    }

    /**
     * The settings sheet: the search engine dropdown (in the engines map's key order, the order
     * SearchEngineItemListener reads the choice by), showing the chosen engine.
     */
    public void showSettings() {
        BottomSheetDialog sheet = new BottomSheetDialog(requireContext());
        sheet.setContentView(R.layout.fragment_settings);
        MaterialAutoCompleteTextView engineField = sheet.findViewById(R.id.settings_search_engine);
        String[] names = new String[CommonTypeConverters.engines.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = CommonTypeConverters.engines.keyAt(i);
        }
        engineField.setSimpleItems(names);
        // This shows the saved engine, or the default engine's label when none is saved. Passing
        // filter false keeps the dropdown from narrowing to that one entry.
        engineField.setText(requireContext().getSharedPreferences("AppKey", Context.MODE_PRIVATE)
                .getString("searchEngineKey", CommonTypeConverters.defaultEngine.label), false);
        engineField.setOnItemClickListener(new SearchEngineItemListener(this, CommonTypeConverters.engines, engineField));
        sheet.show();
    }

    // The page menu: the page's url with its bookmark star, then one row per BrowserMenuClickListener
    // kind (menu_main lists them in kind order, 0 to 11).
    private void showMenu() {
        SideSheetDialog sheet = new SideSheetDialog(requireContext());
        sheet.setContentView(R.layout.menu_main);
        // Before any page has loaded the url is null, so the url row is empty.
        String url = webView.getUrl();
        ((TextView) sheet.findViewById(R.id.menu_url)).setText(url);
        sheet.findViewById(R.id.menu_bookmark_star).setOnClickListener(new ActionClickListener(this, sheet, url, 1));
        // A row's index is its BrowserMenuClickListener kind, so reordering this array changes
        // what every later row does.
        int[] rows = {R.id.menu_forward, R.id.menu_about, R.id.menu_clear_data, R.id.menu_store,
                R.id.menu_desktop_mode, R.id.menu_bookmark, R.id.menu_share, R.id.menu_save_page,
                R.id.menu_info, R.id.menu_settings, R.id.menu_downloads, R.id.menu_print};
        for (int kind = 0; kind < rows.length; kind++) {
            sheet.findViewById(rows[kind]).setOnClickListener(new BrowserMenuClickListener(this, sheet, kind));
        }
        sheet.show();
    }

    // Find in page: matches are found as the text changes and counted in the dialog; closing it
    // clears them.
    private void showFind() {
        View findView = getLayoutInflater().inflate(R.layout.search_web, null);
        TextView findText = findView.findViewById(R.id.find_text);
        // The find listener is replaced each time the dialog opens, so counts go to the newest
        // dialog's view.
        webView.setFindListener(new FindResultListener(findView.findViewById(R.id.find_count)));
        findText.addTextChangedListener(new FindTextWatcher(this));
        findText.setOnEditorActionListener(new EditorActionListener(this, findText, 1));
        findView.findViewById(R.id.find_previous).setOnClickListener(new BrowserNavClickListener(this, 9));
        findView.findViewById(R.id.find_next).setOnClickListener(new BrowserNavClickListener(this, 10));
        new MaterialAlertDialogBuilder(requireContext())
                .setView(findView)
                .setOnDismissListener(new DismissListener(this, 0))
                .show();
        findText.requestFocus();
    }

    // Tab rows are written off the main thread.
    private void updateTab(Function1 action) {
        // Each call starts its own thread, so two updates (a title, then an icon) are not ordered
        // with each other.
        new Thread(() -> {
            try {
                // A failed write is dropped, and the row keeps its previous values.
                DBUtil.performBlocking(stateModel.tabsDatabase.getTabDao().database, false, true, action);
            } catch (Throwable ignored) {
            }
        }).start();
    }
}
