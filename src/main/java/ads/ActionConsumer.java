package ads;

import java.nio.channels.SelectionKey;
import java.util.Arrays;
import java.util.function.Consumer;

import p6.ConnectionIdEntry;
import p6.Frame;
import p6.OutgoingPacket;
import p6.QuicStream;

/**
 * kind selects the action on the argument; a kind not listed does nothing. The DHT and torrent kinds
 * (1-11, and the default that shut down a torrent connection) are not here: their classes exist nowhere.
 */
public final class ActionConsumer implements Consumer{

    public final int kind;

    public ActionConsumer(int kind) {
        this.kind = kind;
    }


    @Override
    public final void accept(Object val) {
        switch (kind){
            // Cancelling the key deregisters its channel from the selector.
            case 18:((SelectionKey)val).cancel();break;
            case 13:((ConnectionIdEntry)val).rank=3; break;
            case 14:((ConnectionIdEntry)val).rank=2; break;
            case 12: Arrays.toString((byte[])val); break;
            case 15: ((QuicStream)val).reset(0L);break;
            case 16: OutgoingPacket packet = ((OutgoingPacket)val); break;
            case 17: Frame frame = ((Frame)val); break;
            case 0: ((Runnable)val).run();break;
        }
    }
}
