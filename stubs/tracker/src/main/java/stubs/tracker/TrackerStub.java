// Stand-in tracker (stubs/tracker): a stand-in for a real BitTorrent tracker, for runs and tests on this machine only.
package stubs.tracker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in tracker (stubs/tracker), for runs and tests on this machine only: an HTTP tracker (BEP 3 announce, compact
 * peer lists of BEP 23) on 127.0.0.1. Each announce of a torrent records the announcing peer (its address as seen by
 * the tracker, or the "ip" parameter, and its "port") and is answered with the other peers that announced the same
 * info-hash; "event=stopped" removes the peer. No scrape, no statistics, nothing kept on disk.
 */
public final class TrackerStub implements AutoCloseable {

    /** Seconds a client is told to wait between announces. */
    public static final int INTERVAL = 5;

    private final HttpServer server;
    /** info-hash (hex) -> "ip:port" -> compact peer (4 address bytes, 2 port bytes). */
    private final Map<String, Map<String, byte[]>> swarms = new ConcurrentHashMap<>();

    private TrackerStub(HttpServer server) {
        this.server = server;
    }

    /** Starts the tracker on 127.0.0.1:port (0 = any free port). */
    public static TrackerStub start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        TrackerStub stub = new TrackerStub(server);
        server.createContext("/announce", stub::announce);
        server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The announce URL to put in a .torrent file or a magnet link's "tr". */
    public String announceUrl() {
        return "http://127.0.0.1:" + port() + "/announce";
    }

    /** How many peers have announced the torrent and not stopped. */
    public int peerCount(byte[] infoHash) {
        Map<String, byte[]> swarm = swarms.get(HexFormat.of().formatHex(infoHash));
        return swarm == null ? 0 : swarm.size();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void announce(HttpExchange exchange) throws IOException {
        byte[] answer;
        try {
            Map<String, byte[]> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] infoHash = query.get("info_hash");
            byte[] portParam = query.get("port");
            if (infoHash == null || infoHash.length != 20 || portParam == null) {
                answer = failure("info_hash and port are required");
            } else {
                int port = Integer.parseInt(new String(portParam, StandardCharsets.ISO_8859_1));
                byte[] ipParam = query.get("ip");
                InetAddress address = ipParam != null
                        ? InetAddress.getByName(new String(ipParam, StandardCharsets.ISO_8859_1))
                        : exchange.getRemoteAddress().getAddress();
                byte[] event = query.get("event");
                answer = answer(HexFormat.of().formatHex(infoHash), address, port,
                        event == null ? "" : new String(event, StandardCharsets.ISO_8859_1));
            }
        } catch (RuntimeException e) {
            answer = failure(String.valueOf(e.getMessage()));
        }
        exchange.getResponseHeaders().add("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private byte[] answer(String infoHash, InetAddress address, int port, String event) {
        Map<String, byte[]> swarm = swarms.computeIfAbsent(infoHash, k -> new ConcurrentHashMap<>());
        String self = address.getHostAddress() + ":" + port;
        if (event.equals("stopped")) {
            swarm.remove(self);
        } else if (address.getAddress().length == 4) {
            byte[] compact = new byte[6];
            System.arraycopy(address.getAddress(), 0, compact, 0, 4);
            compact[4] = (byte) (port >> 8);
            compact[5] = (byte) port;
            swarm.put(self, compact);
        }
        ByteArrayOutputStream peers = new ByteArrayOutputStream();
        for (Map.Entry<String, byte[]> e : swarm.entrySet()) {
            if (!e.getKey().equals(self)) {
                peers.writeBytes(e.getValue());
            }
        }
        Map<String, Object> dict = new LinkedHashMap<>();
        dict.put("complete", (long) swarm.size());
        // "left" is never read, so every listed peer counts as complete and incomplete is always
        // 0, unlike trackers that tell seeders from leechers.
        dict.put("incomplete", 0L);
        dict.put("interval", (long) INTERVAL);
        // The compact form is sent whatever "compact" asks, and "numwant" is ignored: every other
        // peer goes out, never BEP 3's list of dictionaries.
        dict.put("peers", peers.toByteArray());
        return bencode(dict);
    }

    private static byte[] failure(String reason) {
        Map<String, Object> dict = new LinkedHashMap<>();
        dict.put("failure reason", reason.getBytes(StandardCharsets.UTF_8));
        return bencode(dict);
    }

    /** A bencoded dictionary of byte-string and integer values; the keys are given in sorted order. */
    private static byte[] bencode(Map<String, Object> dict) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('d');
        for (Map.Entry<String, Object> e : dict.entrySet()) {
            writeString(out, e.getKey().getBytes(StandardCharsets.UTF_8));
            if (e.getValue() instanceof Long) {
                out.writeBytes(("i" + e.getValue() + "e").getBytes(StandardCharsets.US_ASCII));
            } else {
                writeString(out, (byte[]) e.getValue());
            }
        }
        out.write('e');
        return out.toByteArray();
    }

    private static void writeString(ByteArrayOutputStream out, byte[] value) {
        out.writeBytes((value.length + ":").getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(value);
    }

    /** Splits a raw query into its parameters, each percent-decoded to bytes (info_hash is binary). */
    static Map<String, byte[]> parseQuery(String rawQuery) {
        Map<String, byte[]> params = new LinkedHashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), percentDecode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    private static byte[] percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else {
                out.write(c);
            }
        }
        return out.toByteArray();
    }

    /** Runs the tracker until the process ends: {@code TrackerStub [port]}. Prints the announce URL. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        TrackerStub stub = start(port);
        System.out.println(stub.announceUrl());
        Thread.currentThread().join();
    }
}
