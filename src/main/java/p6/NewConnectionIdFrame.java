package p6;

/**
 * NEW_CONNECTION_ID frame: a connection id the peer issues, with its sequence number, the
 * retire-prior-to value and the 16-byte stateless reset token.
 */
public final class NewConnectionIdFrame implements ReceivedFrame {

    public final int sequenceNumber;
    public final int retirePriorTo;
    public final byte[] connectionId;
    public final byte[] resetToken;

    /**
     * Sequence numbers are held as ints. parseNewConnectionId reads a 1 to 20 byte connection id
     * and exactly 16 reset token bytes.
     */
    public NewConnectionIdFrame(int sequenceNumber, int retirePriorTo, byte[] connectionId, byte[] resetToken) {
        this.sequenceNumber = sequenceNumber;
        this.retirePriorTo = retirePriorTo;
        this.connectionId = connectionId;
        this.resetToken = resetToken;
    }

    @Override
    public FrameType type() {
        return FrameType.NewConnectionIdFrame;
    }
}
