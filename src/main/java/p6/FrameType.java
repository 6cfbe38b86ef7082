package p6;

/**
 * Kinds of QUIC frames. QuicConnection dispatches on the ordinal, and ordinals 0, 3 and 9 (ACK,
 * CONNECTION_CLOSE, PADDING) are the frames that do not elicit an acknowledgement, so the order
 * must not change.
 */
public enum FrameType {
    /**
     * Add new kinds after DatagramFrame. Inserting one earlier shifts the ordinals QuicConnection
     * dispatches on.
     */
    AckFrame,
    CryptoFrame,
    StreamFrame,
    ConnectionCloseFrame,
    DataBlockedFrame,
    StreamDataBlockedFrame,
    HandshakeDoneFrame,
    MaxDataFrame,
    NewTokenFrame,
    PaddingFrame,
    PingFrame,
    StopSendingFrame,
    MaxStreamDataFrame,
    MaxStreamsFrame,
    NewConnectionIdFrame,
    PathChallengeFrame,
    PathResponseFrame,
    RetireConnectionIdFrame,
    ResetStreamFrame,
    StreamsBlockedFrame,
    DatagramFrame
}
