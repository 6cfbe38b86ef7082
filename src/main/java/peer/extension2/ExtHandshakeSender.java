/*
 * Builds, caches and sends the extended handshake dictionary offered to peers for a torrent.
 * buildHandshake assembles entries for encryption preference, listening port, metadata size,
 * client version and the extension map. It stores the frame in the config's shared cache keyed by
 * torrent id, so each torrent's handshake is normally built once and reused. sendHandshakeIfNeeded
 * and writeHandshake act only when the frame has entries. Equality and hashing depend on the
 * config alone.
 */
package peer.extension2;

import ads.Session;
import app.net.HandshakeHandler;
import app.net.WriteOnlyConnection;
import peer.extension.ExtensionCallback;
import peer.extension.Frame;
import peer.extension.HandshakeConfig;
import policy.EncryptionPolicy;
import registry.Registry;
import storage.ResultHandler;
import torrent.model.TorrentId;
import torrent.model.Torrent;
import values.Attribute;
import values.BytesValue;
import values.DictValue;
import wire.HandshakeMessage;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class ExtHandshakeSender extends com.umeng.commonsdk.CompatUtils implements HandshakeHandler {
    public final HandshakeConfig config;

    public ExtHandshakeSender(HandshakeConfig config) {
        super(0);
        this.config = config;
    }

    public final Frame buildHandshake(TorrentId payload) {
        Attribute metadataSizeAttr;
        HandshakeConfig cache = this.config;
        ConcurrentHashMap handshakes = (ConcurrentHashMap) cache.handshakeCache;
        // Cached frames are shared across calls and threads, so a later change to config values
        // does not alter a handshake that is already cached.
        Frame existing = (Frame) handshakes.get(payload);

        if (existing == null) {
            ResultHandler result = new ResultHandler(1);
            // Ordinals 0 and 1 advertise "e" as 0, ordinals 2 and 3 as 1. Ordinals above 3 leave "e" out entirely.
            int typeOrdinal = ((EncryptionPolicy) cache.encryptionPolicy).ordinal();
            if (typeOrdinal != 0 && typeOrdinal != 1) {
                if (typeOrdinal == 2 || typeOrdinal == 3) {
                    result.setProperty("e", new Attribute(BigInteger.ONE));
                }
            } else {
                result.setProperty("e", new Attribute(BigInteger.ZERO));
            }

            // The port is widened to long and stored as an integer attribute; for example, port
            // 6881 becomes BigInteger 6881.
            result.setProperty("p", new Attribute(BigInteger.valueOf((long) cache.port)));

            // Any exception while looking up the torrent or its metadata is swallowed, so the
            // handshake is still built, just without metadata_size.
            try {
                Session session = (Session) cache.session;
                Objects.requireNonNull(payload, "Missing threads.torrent ID");
                Torrent torrent = (Torrent) ((ConcurrentHashMap) session.torrents).get(payload);
                if (torrent != null) {
                    // metadata_size is the byte length of the encoded metadata dictionary; for
                    // example, 24576 encoded bytes gives a value of 24576.
                    metadataSizeAttr = new Attribute(BigInteger.valueOf(((DictValue) torrent.source.metadata).encoded.length));
                    result.setProperty("metadata_size", metadataSizeAttr);
                }
            } catch (Exception exception) {
                String.valueOf(payload);
            }

            // The version entry is stored as raw UTF-8 bytes rather than as an integer attribute.
            BytesValue clientVersionAttr = new BytesValue("IL 0.5.0".getBytes(StandardCharsets.UTF_8));
            result.setProperty("v", clientVersionAttr);

            Registry extRegistry = (Registry) cache.registry;
            // The registry's handlers are visited with a callback that wraps result; the map then
            // read from result.payload is emitted under m.
            ExtensionCallback mapWriter = new ExtensionCallback(result, 1);
            ((HashMap) extRegistry.handlers).forEach(new ExtensionCallback(mapWriter, 0));

            HashMap payloadMapView = (HashMap) result.handler;
            HashMap mappings = (HashMap) result.payload;
            // When result holds no mapping table, the m entry is left out of the frame.
            if (mappings != null) {
                payloadMapView.put("m", new DictValue(null, mappings));
            }

            Frame handshake = new Frame(payloadMapView);
            // putIfAbsent settles races: if another thread cached a frame first, that frame is
            // returned and this one is dropped, so every caller sees the same instance.
            existing = (Frame) handshakes.putIfAbsent(payload, handshake);
            if (existing != null) {
                handshake = existing;
            }
            return handshake;
        }
        return existing;
    }

    @Override
    public final void sendHandshakeIfNeeded(HandshakeMessage event) {
        // An empty frame means there is nothing to advertise, so bit 43 is left untouched on the
        // message.
        if (!buildHandshake(event.torrentId).entries.isEmpty()) {
            event.setBit(43);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ExtHandshakeSender) {
            return Objects.equals(this.config, ((ExtHandshakeSender) obj).config);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.config);
    }

    @Override
    public final void writeHandshake(WriteOnlyConnection connection, HandshakeMessage event) {
        Frame frame = buildHandshake(event.torrentId);
        // Only non-empty frames are sent; an empty one skips the connection entirely.
        if (!frame.entries.isEmpty()) {
            try {
                // send can throw IOException without declaring it
                if (false) {
                    throw (IOException) null;
                }
                connection.send(frame);
            } catch (IOException e) {
                // The IOException is rethrown as a RuntimeException whose message names the peer,
                // and the original is kept as its cause.
                throw new RuntimeException("Failed to send extended handshake to peer: ".concat(String.valueOf(connection.delegate.peer)), e);
            }
        }
    }

    @Override
    public final String toString() {
        // Names from the semicolon-separated list are paired by index with objectArray, so the
        // list must not hold more names than there are values; the single name here yields one
        // name=value pair.
        String[] stringArray;
        Object[] objectArray = new Object[]{this.config};
        String stringValue = "a";
        if (stringValue.length() == 0) {
            stringArray = new String[0];
        } else {
            stringArray = stringValue.split(";");
        }

        Class cls = ExtHandshakeSender.class;
        StringBuilder stringBuilder = new StringBuilder();
        appendSimpleName(cls, stringBuilder, "[");

        int i = 0;
        while (i < stringArray.length) {
            stringBuilder.append(stringArray[i]);
            stringBuilder.append("=");
            stringBuilder.append(objectArray[i]);
            // The separator is skipped after the last pair, so two pairs would print as x=1, y=2.
            if (i != stringArray.length - 1) {
                stringBuilder.append(", ");
            }
            i++;
        }

        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
