package ads;

import p6.CryptoStream;
import p6.Frame;
import p6.PacketLevel;
import p6.QuicConnection;
import p6.TransportError;

import java.util.function.Consumer;

/**
 * kind selects the action. target is the bound object and the accepted argument is cast per kind,
 * so a mismatched kind and argument throws ClassCastException. Only the QUIC kinds are here: the torrent,
 * DHT and other kinds (0-20, 23-26, default) need classes that exist nowhere.
 */
public final class CallbackDispatcher implements Consumer{

    public final int kind;
    public final Object target;

    public CallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object object) {
        switch (kind){
            case 21: ((QuicConnection)target).closeWithError(PacketLevel.App, (TransportError) object);break;
            case 22:
                CryptoStream cryptoStream = (CryptoStream) target;
                // The callback is another kind-22 dispatcher on the same stream, so a frame handed
                // to it is sent through this stream's sender the same way.
                cryptoStream.sender.enqueueAll((Frame) object, new CallbackDispatcher(cryptoStream, 22));
                break;
        }
    }

}
