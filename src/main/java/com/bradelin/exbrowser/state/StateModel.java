/*
 * Holds the state the browser UI shares across screens. It owns three Room databases (in-memory
 * tabs and relays, and persistent bookmarks), LiveData fields the UI observes, and a map of cached
 * relay addresses. loadUrl chooses between updateTab and addTab, and both write through TabDao and
 * then mirror the tab's url into urlsById via putUrl. addBookmark either writes an existing
 * bookmark again or inserts a new one, then posts to bookmarkLive or statusMessage.
 * interceptRequest answers WebView requests by treating the url host as a peer id and serving the
 * content through a cached relay, through stored pages when offline, or through a fresh
 * connection. Every database call blocks the calling thread.
 */
package com.bradelin.exbrowser.state;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.TargetRunnable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.room.Room;
import androidx.room.support.BookmarkLookup;
import androidx.room.util.DBUtil;

import app.signing.Bookmark;
import app.signing.ConnectionAction;
import bookmark.BookmarkDao;
import callback.RelayCallback;
import app.discovery.CommonTypeConverters;
import dag.BlockLoader;
import dag.Cursor;
import messages.DagNode;
import messages.UnixFsDataType;
import pages.PageEntity;
import net.lanvirel.tls.DirEntry;
import net.lanvirel.tls.HashSpec;
import net.lanvirel.tls.Multiaddr;
import net.lanvirel.tls.PeerId;
import net.lanvirel.tls.NamedEntry;
import app.query.PeerQuery;
import page.PageDao;
import app.query.QueryDispatcher;
import supply.PageServiceHelper;
import app.dht.TabDaoAction;
import app.dht.TabItem;
import app.dht.TabUpdateAction;
import tab.TabDao;

import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.data.books.Bookmarks;
import com.bradelin.exbrowser.data.pages.Pages;
import com.bradelin.exbrowser.data.relays.Relays;
import com.bradelin.exbrowser.data.tabs.Tabs;

import p6.QuicConnection;

import storage.StorageRoot;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ViewModel provides the data holder the app UI.
 */
public class StateModel extends AndroidViewModel {

    /**
     * Head fragment for the generated error pages: a mobile viewport, a UTF-8 content type and a
     * title.
     */
    private static final String viewport = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=2, user-scalable=yes\"><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><title>Error</title>";

    /**
     * Styles for those pages; the media queries switch between dark and light colours to follow
     * the system colour scheme.
     */
    private static final String cssPart = "\n      body {\n        background-color: white;\n        color: black;\n        font-size: 18px;\n      }\n      h4 {\n        text-align: center;\n      }\n     .footer {\n        position: fixed;\n        left: 0;\n        bottom: 0;\n        width: 100%;\n        background-color: white;\n        color: black;\n        font-size: 14px;\n        text-align: center;\n     }\n \n @media (prefers-color-scheme: dark) {\n      body {\n        background-color: #222222;\n        color: white;\n        font-size: 18px;\n      }\n     .footer {\n        position: fixed;\n        left: 0;\n        bottom: 0;\n        width: 100%;\n        background-color: #222222;\n        color: white;\n        font-size: 14px;\n        text-align: center;\n     }\n     /* unvisited link */\n     a:link {\n        color: #0F82AF;\n     }\n     \n     /* visited link */\n     a:visited {\n        color: green;\n     }\n     \n     /* mouse over link */\n     a:hover {\n        color: inherit;\n     }\n     \n     /* selected link */\n     a:active {\n        color: inherit;\n     } }\n\n@media (prefers-color-scheme: light) {\n      body {\n        background-color: white;\n        color: black;\n        font-size: 18px;\n      }\n     .footer {\n        position: fixed;\n        left: 0;\n        bottom: 0;\n        width: 100%;\n        background-color: white;\n        color: black;\n        font-size: 14px;\n        text-align: center;\n     }\n}";

    public final Tabs tabsDatabase;
    public final Relays relaysDatabase;
    public final Bookmarks bookmarksDatabase;

    public StateModel(@NonNull Application application) {
        super(application);
        // In-memory, so tabs last only as long as the process.
        tabsDatabase = Room.inMemoryDatabaseBuilder(getApplication(), Tabs.class).build();
        // Stored in a file named "Bookmarks"; on a version change with no migration,
        // fallbackToDestructiveMigration drops and recreates the tables, losing bookmarks instead
        // of failing to open.
        bookmarksDatabase = Room.databaseBuilder(getApplication(), Bookmarks.class,
                        "Bookmarks")
                .fallbackToDestructiveMigration().build();
        // Also in-memory, so stored relays are gone after a restart.
        relaysDatabase = Room.inMemoryDatabaseBuilder(application, Relays.class).build();
        // Started on its own thread so that building the ViewModel does not wait for this work.
        Thread thread = new Thread(new TargetRunnable(application, 13));
        thread.start();
    }

    // Mapping between tab id and the url shown in the tab
    public final MutableLiveData<Map<Long, String>> urlsById = new MutableLiveData<>(new HashMap<>());

    public final MutableLiveData pendingError = new MutableLiveData<>(null);
    public final MutableLiveData errorMessage = new MutableLiveData<>(null);
    // MutableLiveData<message> (messages for the user)
    public final MutableLiveData<String> statusMessage = new MutableLiveData<>(null);
    // MutableLiveData<PeerId> while a connection to the peer is being set up
    public final MutableLiveData<PeerId> pendingUri = new MutableLiveData<>(null);
    public final MutableLiveData loadingState = new MutableLiveData<>(null);
    public final MutableLiveData networkAvailable = new MutableLiveData<>(null);
    // MutableLiveData<Bookmark> a bookmark that already existed and was written again
    public final MutableLiveData<Bookmark> bookmarkLive = new MutableLiveData<>(null);
    // MutableLiveData<Boolean> true once the user marked a finished task done in the tasks sheet
    public final MutableLiveData<Boolean> finishedTaskSelected = new MutableLiveData<>(false);

    // Cache to keep relays
    public final ConcurrentHashMap<PeerId, Multiaddr> relaysByHost = new ConcurrentHashMap<>();

    /**
     * Mutates the current map in place and posts the same instance, so observers receive every url
     * added so far. For example, putUrl(3, "a") on {1="b"} posts {1="b", 3="a"}. The map starts
     * non-null, so requireNonNull fails only if someone has posted null. postValue lets this be
     * called from background threads such as those running database work.
     */
    public final void putUrl(long identifier, String url) {
        Map<Long, String> urls = urlsById.getValue();
        Objects.requireNonNull(urls);
        urls.put(identifier, url);
        urlsById.postValue(urls);
    }

    public final void addBookmark(String url, String title, Bitmap bitmap) {
        Bookmarks bookmarks = bookmarksDatabase;
        try {
            Objects.requireNonNull(url);
            // Looks up a bookmark by url in a read-only, non-transactional call; null means no
            // bookmark exists for this url yet.
            Bookmark bookmark = (Bookmark) DBUtil.performBlocking(bookmarks.getBookmarkDao().database,
                    /* isReadOnly = */ true, /* inTransaction = */ false, new BookmarkLookup(url, 2));
            if (bookmark != null) {
                BookmarkDao bookmarkDao = bookmarks.getBookmarkDao();
                DBUtil.performBlocking(bookmarkDao.database, /* isReadOnly = */ false,
                        /* inTransaction = */ true, new ConnectionAction(bookmarkDao, bookmark, 0)); // write
                // Tells observers that an already-stored bookmark was written again, as opposed to
                // a new one being created.
                bookmarkLive.postValue(bookmark);
            } else { // create new bookmark
                String newTitle;
                try {
                    newTitle = title != null ? title : Uri.parse(url).getAuthority();
                    Objects.requireNonNull(newTitle);
                } catch (Throwable throwable) {
                    newTitle = "";
                }
                bookmark = new Bookmark(url, newTitle,
                        CommonTypeConverters.encodeIcon(bitmap));
                BookmarkDao bookmarkDao = bookmarks.getBookmarkDao();
                DBUtil.performBlocking(bookmarkDao.database, /* isReadOnly = */ false,
                        /* inTransaction = */ true, new ConnectionAction(bookmarkDao, bookmark, 1)); // write
                // Only the message uses the url when the title is empty; the stored bookmark keeps
                // "".
                newTitle = newTitle.isEmpty() ? url : newTitle;
                postMessage(super.getApplication().getString(R.string.bookmark, newTitle));
            }
        } catch (Throwable throwable) {
            // ignore
        }
    }

    /**
     * The id 0 lets the insert assign the real tab id, which then keys the url in the url map.
     */
    public final void addTab(String title, String url) {
        TabItem item = new TabItem(0L, title, url, null);

        TabDao tabDao = tabsDatabase.getTabDao();
        // The insert action returns the assigned row id; the cast unboxes it and would throw if
        // the result were null.
        long tabId = (long) DBUtil.performBlocking(tabDao.database, /* isReadOnly = */
                false, /* inTransaction = */ true, new TabDaoAction(tabDao, item, 1));
        // The map is keyed by the database id, not by the 0 placed in the item.
        putUrl(tabId, url);
    }

    /**
     * Counts the device as online only when the active network uses Wi-Fi, cellular or Ethernet
     * transport; any other transport counts as offline.
     */
    public final boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivityManager.getActiveNetwork();
        // No active network at all, for example in flight mode, means offline.
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        // Null capabilities are also treated as offline.
        return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    public final WebResourceResponse interceptRequest(Uri uri) {
        ConcurrentHashMap<PeerId, Multiaddr> relayMap = relaysByHost;
        Relays database = relaysDatabase;
        try {
            // A fresh helper is built for each request; it supplies the connection pool, the page
            // database and the block store used below.
            CommonTypeConverters supplier = CommonTypeConverters.create(getApplication());


            // The host part of the url is taken as the peer id; a url without a host makes
            // requireNonNull throw, and the outer catch turns that into an error response.
            String authority = uri.getHost();
            Objects.requireNonNull(authority);
            PeerId peerId = PageServiceHelper.peerIdOf(authority);

            // First choice: a relay address already cached for this peer is connected to directly,
            // skipping the network check and the connection pool.
            boolean isConnected = relayMap.containsKey(peerId);
            if (isConnected) {
                Multiaddr peer = relayMap.get(peerId);
                Objects.requireNonNull(peer);

                QuicConnection connection = supplier.openConnection(peer);
                HashSpec fileSpec = supplier.resolveSpec(connection, peerId);

                supplier.fetchResource(connection, fileSpec, uri);

                if (uri.equals(uri)) {
                    return supplier.buildResponse(connection, fileSpec, uri);
                } else {
                    return CommonTypeConverters.notFound(uri);
                }
            }

            // Becomes true only on the online path, when a live pooled connection to the peer
            // already exists.
            boolean isConnected2 = false;
            if (!isNetworkConnected()) { // offline
                Pages pages = supplier.pages;
                PageDao pageDao = pages.getPageDao();
                // Offline, the page stored for this peer is the only source; its cid is the root
                // the path is resolved against.
                PageEntity pageEntity = (PageEntity) DBUtil.performBlocking(pageDao.database,
                        /* isReadOnly = */ true, /* inTransaction = */ false, new PeerQuery(peerId, 2));

                HashSpec fileSpec = null;
                if (pageEntity != null) {
                    fileSpec = pageEntity.cid;
                }

                // No stored page means the peer was never saved, so a small HTML page with the
                // unknown-peer text is returned instead of an error.
                if (fileSpec == null) {
                    String content = "<html><head>" + viewport + "</head>\n<style>" + cssPart
                            + "</style><body><div <div>" + getApplication().getString(R.string.unknown_peer)
                            + "</div></body></html>";
                    // Android's default charset is UTF-8, which matches the encoding declared in
                    // the response.
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(content.getBytes());
                    return new WebResourceResponse("text/html", StandardCharsets.UTF_8.name(),
                            inputStream);
                }

                StorageRoot storageRoot = supplier.storageRoot;
                List<String> segments = uri.getPathSegments();
                // Walks the url's path segments down from the stored root inside the local block
                // store.
                NamedEntry resolution = PageServiceHelper.resolvePath(storageRoot, fileSpec, segments);

                // A directory entry must load as a UnixFS directory whose links are all non-null;
                // otherwise the thrown exception is turned into an error response by the outer
                // catch.
                if (resolution instanceof DirEntry) {
                    DagNode fileNode = BlockLoader.loadFromStore(storageRoot, ((DirEntry) resolution).digest);
                    Objects.requireNonNull(fileNode);
                    if (Cursor.parseNode(fileNode).getType() != UnixFsDataType.Directory) {
                        throw new IllegalArgumentException("not a directory");
                    }
                    Iterator<?> iterator = fileNode.getLinksList().iterator();
                    while (iterator.hasNext()) {
                        Objects.requireNonNull(iterator.next());
                    }
                }

                if (uri.equals(uri)) {
                    // Offline requests always end inside this branch, so the connect step below
                    // runs only when online.
                    return supplier.loadPage(fileSpec, uri);
                } else {
                    return CommonTypeConverters.notFound(uri);
                }

            } else { // online

                ConcurrentHashMap<PeerId, QuicConnection> connections = supplier.connections;
                QuicConnection quicConnection = connections.get(peerId);
                if (quicConnection != null) {
                    // Only a connection that is still up counts; a dropped one is removed so later
                    // requests do not try to reuse it.
                    if (quicConnection.isConnected()) {
                        isConnected2 = true;
                    } else {
                        connections.remove(peerId);
                    }
                }

                // With no live connection and the service helper inactive, no connection attempt
                // is made and an invalid-url page is shown.
                if (!isConnected2 && !PageServiceHelper.isActive()) {
                    String content = "<html><head>" + viewport + "</head>\n<style>" + cssPart
                            + "</style><body><div <div>" + getApplication().getString(R.string.invalid_url)
                            + "</div></body></html>";
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(content.getBytes());
                    return new WebResourceResponse("text/html", StandardCharsets.UTF_8.name(),
                            inputStream);
                }
            }

            MutableLiveData<PeerId> pending = pendingUri;
            try {
                if (!isConnected2) {
                    // The peer is posted as pending only when a new connection has to be set up,
                    // so the UI can show progress for it.
                    pending.postValue(peerId);
                }
                try {


                    // The relay table is emptied first, so after connecting it holds only what the
                    // two RelayCallbacks record for this connection.
                    database.clearAllTables(); // clear all
                    QuicConnection connection = supplier.connect(getApplication(), peerId,
                            new RelayCallback(database, 0), new RelayCallback(database, 1));

                    // Cleared as soon as the connection exists; the finally block clears it again
                    // in case connect or the fetch throws.
                    pending.postValue(null);

                    HashSpec fileSpec = supplier.resolveSpec(connection, peerId);

                    supplier.fetchResource(connection, fileSpec, uri);

                    if (uri.equals(uri)) {
                        return supplier.buildResponse(connection, fileSpec, uri);
                    } else {
                        return CommonTypeConverters.notFound(uri);
                    }

                } finally {
                    pending.postValue(null);
                }
            } catch (Throwable throwable) {
                // Failures while connecting or fetching become an error response instead of
                // reaching the WebView.
                return CommonTypeConverters.errorResponse(throwable);
            }


        } catch (Throwable e) {
            // Covers earlier failures such as a missing host, an offline lookup error or a
            // non-directory path.
            return CommonTypeConverters.errorResponse(e);
        }

    }


    public final void loadUrl(Uri uri) {
        try {
            String url = uri.toString();
            // The last tab id is read from private preferences; 0 is the default and means no tab
            // is remembered.
            SharedPreferences sharedPref = getApplication().getSharedPreferences("AppKey", Context.MODE_PRIVATE);
            long tabIdentifier = sharedPref.getLong("tabKey", 0L);

            // The query result is unboxed to boolean, so a null result throws and is swallowed by
            // the catch below.
            boolean inClosedState = (boolean) DBUtil.performBlocking(tabsDatabase.getTabDao().database,
                    /*isReadOnly=*/true, /*inTransaction=*/false, new QueryDispatcher(7));

            // The remembered tab is reused only when the query returns true and an id is stored;
            // on a first launch the id is 0, so a new tab is always added.
            if (inClosedState && tabIdentifier != 0L) { // recent tab available
                updateTab(uri, tabIdentifier);
            } else {
                String title = CommonTypeConverters.titleFor(uri);
                addTab(title, url); // add new tab
            }
        } catch (Throwable throwable) {
            // ignore exception
        }
    }

    /**
     * Updates the tab's title and url, then the url map; errors are ignored, so the map may not
     * change.
     */
    public final void updateTab(Uri uri, long tabIdentifier) {

        try {
            TabDao tabDao = tabsDatabase.getTabDao();
            // The title is derived the same way loadUrl names a new tab, so reused and new tabs
            // are named alike.
            String title = CommonTypeConverters.titleFor(uri);
            String url = uri.toString();
            DBUtil.performBlocking(tabDao.database, /* isReadOnly = */ false,
                    /* inTransaction = */ true, new TabUpdateAction(title, url, tabIdentifier, 0));
            // Reached only when the database update did not throw, so the map never points to a
            // url the tab row lacks.
            putUrl(tabIdentifier, uri.toString());
        } catch (Throwable throwable) {
            // ignore
        }

    }

    public final void postMessage(String message) {
        // postValue allows calls from background threads such as addBookmark's; when several
        // values are posted before the main thread runs, observers receive only the latest.
        statusMessage.postValue(message);
    }
}
