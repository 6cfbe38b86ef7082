package p6;

/**
 * HANDSHAKE_DONE frame: the server confirms the handshake.
 */
public final class HandshakeDoneFrame implements Frame2 {

    @Override
    public FrameType type() {
        return FrameType.HandshakeDoneFrame;
    }
}
