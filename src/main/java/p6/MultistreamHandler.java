/*
 * Stream data handler for protocol negotiation. A chunk recognised as a protocol line selects one
 * of six known protocols and hands the stream to that protocol's registered handler. Any other
 * chunk is dispatched through the router under the protocol selected last. Checked exceptions
 * escape unwrapped through sneakyThrow.
 */
package p6;

import net.lanvirel.tls.PacketHandler;
import net.lanvirel.tls.Protocol;
import net.lanvirel.tls.ProtocolRouter;
import java.net.UnknownServiceException;

public final class MultistreamHandler extends StreamDataHandler {
    public final ProtocolRouter registry;
    public Protocol protocol = null;

    public MultistreamHandler(ProtocolRouter registry) {
        this.registry = registry;
    }

    @Override
    public final void onData(QuicStream stream, byte[] data) {
        try {
            // Empty chunks are ignored entirely.
            if (data.length > 0) {
                boolean isProtocol = StreamDataHandler.isProtocolLine(data);
                ProtocolRouter protocolRouter = registry;
                if (isProtocol) {
                    // Drops the chunk's final byte before matching, so only the bytes ahead of it
                    // must equal one of the names below.
                    int dataLength = data.length - 1;

                    String contentString = new String(data, 0, dataLength);

                    Protocol selected;
                    switch (contentString) {
                        case "/ipfs/id/1.0.0":
                            selected = Protocol.IDENTIFY;
                            break;
                        case "/ipfs/kad/1.0.0":
                            selected = Protocol.KAD;
                            break;
                        case "/ipfs/id/push/1.0.0":
                            selected = Protocol.IDENTIFY_PUSH;
                            break;
                        case "/multistream/1.0.0":
                            selected = Protocol.MULTISTREAM;
                            break;
                        case "/lanvirel/circuit/relay/0.2.0/stop":
                            selected = Protocol.CIRCUIT_STOP;
                            break;
                        case "/lanvirel/circuit/relay/0.2.0/hop":
                            selected = Protocol.CIRCUIT_HOP;
                            break;
                        default:
                            // Unknown names throw UnknownServiceException; when this reaches
                            // QuicStream.receiveFrame through delivery, the stream is reset with
                            // code 200.
                            String payload = "unhandled protocol ".concat(contentString);
                            throw new UnknownServiceException(payload);
                    }
                    // Stored before the handler lookup, so later non-protocol chunks are
                    // dispatched under this protocol even when no handler is registered and the
                    // stream gets reset.
                    this.protocol = selected;

                    PacketHandler handler = (PacketHandler) protocolRouter.handlers.get(selected);
                    if (handler != null) {
                        handler.handleError(stream);
                        return;
                    }
                    // A known protocol with no registered handler also resets the stream with code
                    // 200.
                    stream.reset(200);
                    return;
                }
                // Until a protocol line has arrived, protocol is still null and dispatch receives
                // null.
                protocolRouter.dispatch(stream, protocol, data);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception is thrown unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
