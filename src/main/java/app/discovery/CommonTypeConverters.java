package app.discovery;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.ArrayMap;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import androidx.core.content.FileProvider;
import androidx.room.TypeConverter;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.room.util.DBUtil;

import app.ipfs.TlsCertificateFactory;
import app.payment.PaymentRemoteSource;
import app.query.InsertAction;
import cache.CacheDatabase;
import callback.RelayCallback;
import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.data.pages.Pages;
import com.google.crypto.tink.subtle.Ed25519Sign;
import dag.BlockLoader;
import dag.BlockSource;
import dag.Cursor;
import messages.AbstractMessage;
import messages.DagNode;
import messages.UnixFsDataType;
import net.lanvirel.tls.HandshakeVariant;
import net.lanvirel.tls.HashSpec;
import net.lanvirel.tls.Multiaddr;
import net.lanvirel.tls.MultiaddrProtocol;
import net.lanvirel.tls.PeerId;
import net.lanvirel.tls.Protocol;
import net.lanvirel.tls.TransportConfig;
import p6.QuicConnection;
import p6.QuicStream;
import page.PageDao;
import pages.PageEntity;
import storage.BlockDao;
import storage.KeyedBytes;
import storage.StorageRoot;
import supply.PageServiceHelper;
import torrent.ByteReader;
import util.ByteConstants;

/**
 * The app's shared helpers: the search engines, titles for tabs and bookmarks, icon encoding, and
 * the responses of the pns page loader.
 */
public final class CommonTypeConverters {

    /**
     * Search engines by name, as stored under "searchEngineKey"; the dropdown lists them in the
     * map's key order.
     */
    public static final ArrayMap<String, ServiceUri> engines = new ArrayMap<>();

    /**
     * The engine used when the stored name is missing from engines; "Baidu" is also the default
     * name of the preference.
     */
    public static final ServiceUri defaultEngine;

    static {
        // defaultEngine is assigned first because its label keys its own entry in engines.
        defaultEngine = new ServiceUri("Baidu", Uri.parse("https://www.baidu.com/"),
                "https://www.baidu.com/s?wd=");
        // ArrayMap keeps entries ordered by key hash, not by insertion, so this put order does not
        // set the dropdown order.
        engines.put(defaultEngine.label, defaultEngine);
        engines.put("Bing", new ServiceUri("Bing", Uri.parse("https://www.bing.com/"),
                "https://www.bing.com/search?q="));
        engines.put("DuckDuckGo", new ServiceUri("DuckDuckGo", Uri.parse("https://duckduckgo.com/"),
                "https://duckduckgo.com/?q="));
        engines.put("Google", new ServiceUri("Google", Uri.parse("https://www.google.com/"),
                "https://www.google.com/search?q="));
    }

    /**
     * Title shown for a uri before its page gives one: the file name for file uris, else the
     * host, else the whole uri.
     */
    public static String titleFor(Uri uri) {
        if (Objects.equals(uri.getScheme(), "file")) {
            String name = uri.getLastPathSegment();
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        String host = uri.getHost();
        if (host != null && !host.isEmpty()) {
            return host;
        }
        return uri.toString();
    }

    /**
     * Icon shown for a uri without a page icon, by scheme: local files, pns addresses, and the web
     * for everything else.
     */
    public static int getIconForUri(Uri uri) {
        if (Objects.equals(uri.getScheme(), "file")) {
            return R.drawable.outline_folder_24;
        } else if (Objects.equals(uri.getScheme(), "pns")) {
            return R.drawable.ic_peer_id;
        }
        return R.drawable.outline_language_24;
    }

    /**
     * Whether a tab's url is a page kept on this device (a file url: a saved page or a downloaded
     * file) rather than one from the network; no url (no page yet) is not.
     */
    public static boolean isOfflinePage(String url) {
        // The scheme compare is case-sensitive, and a url with no scheme gives a null scheme,
        // which Objects.equals counts as a mismatch.
        return url != null && Objects.equals(Uri.parse(url).getScheme(), "file");
    }

    /**
     * PNG bytes of the icon, or null without one.
     */
    public static byte[] encodeIcon(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * The directory of the app's own files (what "clear browsing data" empties).
     */
    public static File dataDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * Deletes everything inside dir; with deleteDir also dir itself.
     */
    public static void deleteContents(File dir, boolean deleteDir) {
        // listFiles gives null when dir is not a directory or cannot be read; then at most dir
        // itself is deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (deleteDir) {
            dir.delete();
        }
    }

    /**
     * Deletes file, or dir with all it holds.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            deleteContents(file, false);
        }
        file.delete();
    }

    /**
     * File name of a Content-Disposition header (group 2), as in attachment; filename="a.zip".
     */
    public static final Pattern contentDispositionPattern =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);

    /** The tag of every download task (the tasks sheet lists them by it). */
    public static final String WORK_TAG = "Thor Works";
    private static final String URI_TAG = "uri:";

    /** Where downloads are saved: the app's own Download folder. */
    public static File downloadDir(Context context) {
        // Null when shared storage is unavailable; then a Download folder in the internal files
        // dir is used. mkdirs does nothing when the folder already exists.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        return dir;
    }

    /** The FileProvider (manifest) that lends the saved files to the apps that open them. */
    public static final String FILES_AUTHORITY = "com.bradelin.exbrowser.files";

    /** The content uri of a saved download (the tasks' output "uri"). */
    public static Uri savedUri(Context context, File file) {
        // The file must lie under a path the provider declares, or FileProvider throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(context, FILES_AUTHORITY, file);
    }

    /**
     * A download task for worker: tagged WORK_TAG, with uri and info (when given) kept in its tags
     * so the tasks sheet reads them back from the WorkInfo; the worker gets uri as input "uri".
     */
    public static OneTimeWorkRequest workRequest(Class<? extends ListenableWorker> worker, Uri uri, TaskInfo info) {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(worker)
                .addTag(WORK_TAG)
                .addTag(URI_TAG + uri)
                .setInputData(new Data.Builder().putString("uri", uri.toString()).build());
        if (info != null) {
            // At most one info tag per task, so getTaskInfo can take the first tag that parses.
            builder.addTag(info.toTagString());
        }
        return builder.build();
    }

    /** The uri a task was started for, or null. */
    public static Uri getWorkUri(WorkInfo work) {
        // Tags are a Set with no order; workRequest adds exactly one uri tag, so the first match
        // is that one.
        for (String tag : work.getTags()) {
            if (tag.startsWith(URI_TAG)) {
                return Uri.parse(tag.substring(URI_TAG.length()));
            }
        }
        return null;
    }

    /** The file name, type and size a task was started with, or null. */
    public static TaskInfo getTaskInfo(WorkInfo work) {
        return getTaskInfo(work.getTags());
    }

    public static TaskInfo getTaskInfo(Set<String> tags) {
        for (String tag : tags) {
            TaskInfo info = TaskInfo.parseTag(tag);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    /**
     * A 404 page for a path the peer does not have.
     */
    public static WebResourceResponse notFound(Uri uri) {
        return htmlResponse(404, "Not Found", "Not found: " + uri);
    }

    /**
     * A 500 page carrying the failure's message.
     */
    public static WebResourceResponse errorResponse(Throwable throwable) {
        String message = throwable.getMessage();
        // A failure without a message shows its class name instead, e.g. "TimeoutException".
        return htmlResponse(500, "Internal Server Error",
                message != null ? message : throwable.getClass().getSimpleName());
    }

    // The pns page loader (StateModel.interceptRequest): open connections by peer, the local
    // block store and, for each peer, the directory spec of its pages kept for offline use. One
    // loader per process; create builds it with the host identity on first use.
    public static volatile CommonTypeConverters instance;

    /**
     * Pages travel over the lite ALPN (the network of /lite/fetch); the peer's certificate must
     * name the peer id of the address dialed.
     */
    public static final TransportConfig pageTransport = new TransportConfig(HandshakeVariant.lite, true, false);

    /**
     * Applies per /lite/fetch request: each block of a page gets its own 10 seconds.
     */
    public static final int FETCH_TIMEOUT_SECONDS = 10;

    /** The page a directory is answered with. */
    public static final String INDEX = "index.html";

    public ConcurrentHashMap<PeerId, QuicConnection> connections;
    public StorageRoot storageRoot;
    public Pages pages;
    public TlsCertificateFactory host;

    /**
     * The loader of the process; the first call opens the Blocks and Pages databases and makes
     * the host identity, after which the service counts as active.
     */
    public static CommonTypeConverters create(Context context) throws GeneralSecurityException {
        // instance is volatile and written only after every field is set, so the unlocked check
        // never sees a half-built loader. Only the first caller's context is used.
        if (instance == null) {
            synchronized (CommonTypeConverters.class) {
                if (instance == null) {
                    CommonTypeConverters supplier = new CommonTypeConverters();
                    supplier.connections = new ConcurrentHashMap<>();
                    supplier.storageRoot = StorageRoot.getInstance(context);
                    supplier.pages = CacheDatabase.getInstance(context).database;
                    // A new key pair on each build, so the host identity changes every time the
                    // process starts.
                    supplier.host = new TlsCertificateFactory(Ed25519Sign.KeyPair.newKeyPair());
                    instance = supplier;
                    // Set after instance is published, so active never turns true before the
                    // loader exists.
                    PageServiceHelper.active = true;
                }
            }
        }
        return instance;
    }

    /**
     * The live connection to the peer at relay, or a new one dialed there; it is kept in
     * connections under the peer id.
     */
    public QuicConnection openConnection(Multiaddr relay)
            throws ConnectException, InterruptedException, TimeoutException {
        // A cached connection that has dropped is replaced by a fresh dial under the same peer id.
        QuicConnection connection = connections.get(relay.peerId);
        if (connection != null && connection.isConnected()) {
            return connection;
        }
        connection = PaymentRemoteSource.dial(host.certificate, relay, pageTransport,
                host.getProtocols(pageTransport.variant));
        connections.put(relay.peerId, connection);
        return connection;
    }

    /**
     * Connects to the peer at the address kept for it in the "AppKey" preferences (key: the peer
     * id in base36, value: its binary multiaddr in Base64). reached gets the address once the peer
     * is connected, lost when it can not be reached there.
     */
    public QuicConnection connect(Context context, PeerId peerId, RelayCallback reached,
                                  RelayCallback lost)
            throws ConnectException, InterruptedException, TimeoutException {
        // A stored value that is not valid Base64 throws IllegalArgumentException from the
        // decoder, not ConnectException.
        String stored = context.getSharedPreferences("AppKey", Context.MODE_PRIVATE)
                .getString(peerId.toBase36(), null);
        if (stored == null) {
            throw new ConnectException("no address for " + peerId.toBase36());
        }
        Multiaddr address = MultiaddrProtocol.readMultiaddr(
                ByteReader.decode(Base64.getDecoder().decode(stored)), peerId);
        if (address == null) {
            throw new ConnectException("unsupported address for " + peerId.toBase36());
        }
        QuicConnection connection;
        try {
            connection = openConnection(address);
        } catch (ConnectException | TimeoutException e) {
            lost.accept(address);
            throw e;
        }
        reached.accept(address);
        return connection;
    }

    /**
     * The directory spec of the peer's pages: an empty /lite/fetch request is answered with the
     * hash of the peer's root directory. The root block is stored and the spec kept in the Pages
     * database, from where the offline path serves the peer's pages.
     */
    public HashSpec resolveSpec(QuicConnection connection, PeerId peerId)
            throws InterruptedException, TimeoutException {
        // The empty request asks for the root; an empty answer means the peer serves no pages.
        byte[] root = fetch(connection, ByteConstants.EMPTY_BYTES);
        if (root.length == 0) {
            throw new IllegalStateException("no pages on " + peerId.toBase36());
        }
        HashSpec spec = new HashSpec(root);
        // Called for its side effect: the root block is in the store before the spec is saved, so
        // the offline path can start from it.
        BlockLoader.loadOrFetch(blockSource(connection), spec);
        PageDao pageDao = pages.getPageDao();
        DBUtil.performBlocking(pageDao.database, /* isReadOnly = */ false, /* inTransaction = */ true,
                new InsertAction(5, pageDao, new PageEntity(peerId, spec)));
        return spec;
    }

    /**
     * Brings the blocks of uri's path below spec and of the file it names into the block store.
     * A path the peer does not have is left to buildResponse.
     */
    public void fetchResource(QuicConnection connection, HashSpec spec, Uri uri) {
        // The response is dropped; the walk is done only to bring blocks into the store. A block
        // the peer lacks still throws IllegalStateException from the block source.
        respond(blockSource(connection), spec, uri);
    }

    /**
     * The file at uri's path below spec; blocks missing from the store are fetched from the peer.
     */
    public WebResourceResponse buildResponse(QuicConnection connection, HashSpec spec, Uri uri) {
        return respond(blockSource(connection), spec, uri);
    }

    /**
     * The file at uri's path below spec, from the block store only (offline).
     */
    public WebResourceResponse loadPage(HashSpec spec, Uri uri) {
        return respond(null, spec, uri);
    }

    /**
     * Follows uri's path segments through the named links, a directory to its index.html, and
     * answers the file's bytes, or notFound when a link is missing. Without a source, blocks come
     * from the store only.
     */
    private WebResourceResponse respond(BlockSource source, HashSpec spec, Uri uri) {
        // name starts as index.html so a root with no path segments is typed as HTML. Example:
        // "/docs/" gives the segment "docs"; if that is a directory, its index.html is served as
        // text/html.
        DagNode node = load(source, spec);
        String name = INDEX;
        for (String segment : uri.getPathSegments()) {
            node = child(source, node, segment);
            if (node == null) {
                return notFound(uri);
            }
            name = segment;
        }
        // A directory without index.html gives 404 rather than a listing.
        if (Cursor.parseNode(node).getType() == UnixFsDataType.Directory) {
            node = child(source, node, INDEX);
            if (node == null) {
                return notFound(uri);
            }
            name = INDEX;
        }
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        readFile(source, node, content);
        // Typed by the last name on the path; an unknown extension is served as
        // application/octet-stream.
        String mimeType = URLConnection.guessContentTypeFromName(name);
        if (mimeType == null) {
            mimeType = "application/octet-stream";
        }
        // Only text/ types carry a charset, UTF-8; the whole file is buffered in memory first.
        return new WebResourceResponse(mimeType,
                mimeType.startsWith("text/") ? StandardCharsets.UTF_8.name() : null,
                new ByteArrayInputStream(content.toByteArray()));
    }

    /**
     * Saves the file or folder at uri's path below spec into dir (a folder with all it holds,
     * under the names of its links); blocks missing from the store are fetched over connection.
     * The saved file or folder, or null when the peer has no such path.
     */
    public File saveResource(QuicConnection connection, HashSpec spec, Uri uri, File dir) throws IOException {
        BlockSource source = blockSource(connection);
        DagNode node = load(source, spec);
        String name = uri.getHost();
        for (String segment : uri.getPathSegments()) {
            node = child(source, node, segment);
            if (node == null) {
                return null;
            }
            name = segment;
        }
        File target = new File(dir, name);
        save(source, node, target);
        return target;
    }

    private void save(BlockSource source, DagNode node, File target) throws IOException {
        if (Cursor.parseNode(node).getType() == UnixFsDataType.Directory) {
            // An existing folder is merged into, and a file of the same name is overwritten, since
            // FileOutputStream truncates.
            target.mkdirs();
            for (AbstractMessage link : node.getLinksList()) {
                // a link name is one file name: no path of the peer's leaves target
                save(source, load(source, new HashSpec(link.getHash().toByteArray())),
                        new File(target, new File(link.getName()).getName()));
            }
            return;
        }
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        readFile(source, node, content);
        // A write failure leaves a partial file; try-with-resources still closes the stream.
        try (FileOutputStream out = new FileOutputStream(target)) {
            content.writeTo(out);
        }
    }

    /** The node of the named link, or null when node has no such link. */
    private DagNode child(BlockSource source, DagNode node, String name) {
        AbstractMessage link;
        try {
            // Any IllegalStateException from the lookup counts as a missing link. A failed fetch
            // of the child is thrown by load below, outside the try, so it propagates instead of
            // becoming a 404.
            link = Cursor.throwLinkNotFound(node, name);
        } catch (IllegalStateException e) {
            return null;
        }
        return load(source, new HashSpec(link.getHash().toByteArray()));
    }

    /** A file's bytes: its own data, then those of its chunks in link order. */
    private void readFile(BlockSource source, DagNode node, ByteArrayOutputStream content) {
        // Recursion depth follows the chunk tree. Example: own data "ab" with chunks "cd" and "ef"
        // gives "abcdef".
        byte[] data = Cursor.childrenFrom(Cursor.parseNode(node), 0).toByteArray();
        content.write(data, 0, data.length);
        for (AbstractMessage link : node.getLinksList()) {
            readFile(source, load(source, new HashSpec(link.getHash().toByteArray())), content);
        }
    }

    private DagNode load(BlockSource source, HashSpec spec) {
        return source != null ? BlockLoader.loadOrFetch(source, spec)
                : BlockLoader.loadFromStore(storageRoot, spec);
    }

    /**
     * Fetches missing blocks over the connection (/lite/fetch with the block's hash) and stores
     * them under that hash.
     */
    private BlockSource blockSource(QuicConnection connection) {
        return new BlockSource() {
            @Override
            public DagNode fetchBlock(HashSpec requested) {
                byte[] block;
                try {
                    // fetchBlock declares no checked exceptions, so interruption and timeout
                    // travel as IllegalStateException.
                    block = fetch(connection, requested.bytes);
                } catch (InterruptedException | TimeoutException e) {
                    throw new IllegalStateException(e);
                }
                if (block.length == 0) {
                    throw new IllegalStateException("block not found on peer");
                }
                // Parsed before storing, so a block parseBlock throws on is never stored.
                DagNode node = BlockLoader.parseBlock(block);
                BlockDao blockDao = storageRoot.database.blockDao();
                // Stored under the requested hash, so a later offline load of the same spec finds
                // it.
                DBUtil.performBlocking(blockDao.db, /* isReadOnly = */ false, /* inTransaction = */ true,
                        new InsertAction(3, blockDao, new KeyedBytes(requested, block)));
                return node;
            }

            @Override
            public StorageRoot getBlockStore() {
                return storageRoot;
            }
        };
    }

    /**
     * One /lite/fetch request on its own stream; on the lite ALPN the request and the answer are
     * raw bytes.
     */
    private static byte[] fetch(QuicConnection connection, byte[] request)
            throws InterruptedException, TimeoutException {
        QuicStream stream = connection.openStream(connection, Protocol.LITE_FETCH.maxIn, null);
        return stream.sendRequest(FETCH_TIMEOUT_SECONDS, request);
    }

    // Room column form of a peer id (Relays, Peers, Pages).
    @TypeConverter
    public static byte[] toBytes(PeerId peerId) {
        // The column holds peerId.hash; null maps to null both ways.
        return peerId == null ? null : peerId.hash;
    }

    @TypeConverter
    public static PeerId toPeerId(byte[] bytes) {
        return bytes == null ? null : new PeerId(bytes);
    }

    private static WebResourceResponse htmlResponse(int status, String reason, String text) {
        // & is replaced first so the & of the entities added next is not escaped again: "a<b"
        // becomes "a&lt;b", not "a&amp;lt;b".
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String html = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
                + "<title>" + status + "</title></head><body><h4>" + escaped + "</h4></body></html>";
        return new WebResourceResponse("text/html", StandardCharsets.UTF_8.name(), status, reason,
                Collections.emptyMap(), new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)));
    }
}
