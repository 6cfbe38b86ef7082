package p6;

/**
 * HANDSHAKE_DONE frame: the server confirms the handshake.
 */
public final class HandshakeDoneFrame implements ReceivedFrame {

    /**
     * The frame has no fields, so all instances carry the same meaning.
     */
    @Override
    public FrameType type() {
        return FrameType.HandshakeDoneFrame;
    }
}
