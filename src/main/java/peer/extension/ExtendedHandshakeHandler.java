/*
 * Encodes and decodes extended handshake frames as bencoded dictionaries and remembers, per peer,
 * which message id each extension name was given. decode parses the incoming dictionary, feeds its
 * m entry to registerPeerExtensions, and hands the parsed Frame back through coordinator.result.
 * encode writes a frame's payload into the outgoing buffer only if it fits whole. peerExtensions
 * is shared across calls and keyed by Peer.
 */
package peer.extension;

import bencode.Attribute;
import bencode.BencodeDict;
import bencode.BencodeParser;
import bencode.Property;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import bytebuffer.BufferView;
import pages.PageDao;
import net.ixvatra.MessageCodec;
import app.net.Peer;
import protocol.Encoder;
import protocol.Message;
import protocol.ProtocolException;

public final class ExtendedHandshakeHandler implements MessageCodec {
    /**
     * Maps each Peer to its id-to-name table, for example {1: "foo", 2: "bar"}.
     */
    public final ConcurrentHashMap peerExtensions = new ConcurrentHashMap();
    public final Set supportedMessageTypes = Collections.singleton(Frame.class);

    @Override
    public boolean encode(Encoder encoder, Message message, ByteBuffer allocation) {
        Frame frame = (Frame) message;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            new BencodeDict(null, frame.payload).writeTo(output);
        } catch (IOException e) {
            // ignored; whatever was written so far is sent
        }
        
        byte[] bytes = output.toByteArray();
        // Returns false and writes nothing when the encoded bytes would not fit, so allocation
        // never receives a partial frame.
        if (allocation.remaining() < bytes.length) {
            return false;
        }
        
        allocation.put(bytes);
        return true;
    }

    @Override
    public Collection getTypes() {
        return supportedMessageTypes;
    }

    @Override
    public Class getMessageClass(BufferView receiver) {
        return Frame.class;
    }

    @Override
    public int decode(PageDao coordinator, BufferView receiver) {
        // Takes every remaining byte, yet the return value is only dict.raw.length, the size of
        // the one dictionary parsed, which may be smaller.
        byte[] data = new byte[receiver.remaining()];
        receiver.getBytes(data);

        try {
            BencodeParser parser = BencodeParser.fromBytes(data);
            int length;
            try {
                BencodeDict dict = parser.readValue();
                
                // "m" maps extension names to their message ids
                Property mDict = (Property) dict.entries.get("m");
                registerPeerExtensions((Peer) coordinator.peer, mDict);
                
                coordinator.result = new Frame(dict.entries);
                length = dict.raw.length;
            } catch (Throwable throwable) {
                // Closes the parser before rethrowing, attaching any close failure as suppressed
                // so the first error is kept.
                try { parser.close(); } catch (Throwable t2) { throwable.addSuppressed(t2); }
                throw throwable;
            }
            parser.close();
            return length;
        } catch (Throwable t) {
            // Every failure, including the ProtocolException from registerPeerExtensions or a bad
            // cast, reaches the caller as this RuntimeException.
            throw new RuntimeException("Failed to decode extended handshake", t);
        }
    }

    public void registerPeerExtensions(Peer peer, Property mDict) {
        // A missing m entry or an empty m dictionary leaves the stored table for the peer
        // unchanged.
        if (mDict == null) {
            return;
        }

        if (!(mDict instanceof BencodeDict)) {
            throw new ProtocolException("Extended message type must be a dictionary.");
        }

        Map dict = ((BencodeDict) mDict).entries;
        if (dict.isEmpty()) {
            return;
        }

        HashMap hashMap = new HashMap();
        
        ConcurrentHashMap extensions = peerExtensions;
        // Reuses the peer's existing table and edits it in place; a new map is stored only by the
        // put after the loop.
        Map extensionMap = (Map) extensions.getOrDefault(peer, hashMap);

        Iterator entryIterator = dict.entrySet().iterator();
        while (true) {
            if (!entryIterator.hasNext()) {
                extensions.put(peer, extensionMap);
                return;
            }
            Map.Entry entry = (Map.Entry) entryIterator.next();
            String name = (String) entry.getKey();
            // Every value in m must be an Attribute; its number is narrowed to an int id.
            int id = ((Attribute) entry.getValue()).value.intValue();
            
            if (id == 0) {
                // id 0 removes the mapping registered for this name
                Iterator idIterator = extensionMap.keySet().iterator();
                // The break stops after the first id found with this name, so {1: "foo", 3: "foo"}
                // with foo mapped to 0 still keeps one of the two ids.
                while (idIterator.hasNext()) {
                    if (name.equals(extensionMap.get((Integer) idIterator.next()))) {
                        idIterator.remove();
                        break;
                    }
                }
            } else {
                // A nonzero id replaces whatever name held that id before, but other ids with the
                // same name stay, so foo mapped to 3 on {1: "foo"} gives {1: "foo", 3: "foo"}.
                extensionMap.put(id, name);
            }
        }
    }
}
