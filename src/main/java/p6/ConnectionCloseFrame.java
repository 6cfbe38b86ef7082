/*
 * Value holding a received close frame: the frame type, the reason length and bytes, and either a
 * transport or an application error code. Equality covers all five fields, and toString renders
 * whichever error applies together with the reason text.
 */
package p6;

import java.util.Objects;

public final class ConnectionCloseFrame extends com.umeng.commonsdk.CompatUtils implements ReceivedFrame {
    public final long applicationError;
    public final byte[] reason;
    public final int transportError;
    public final int frameType;
    public final int reasonLength;

    public ConnectionCloseFrame(byte[] reason, int frameType, int reasonLength, int transportError, long applicationError) {
        super(0);
        this.frameType = frameType;
        this.reasonLength = reasonLength;
        this.reason = reason;
        this.applicationError = applicationError;
        this.transportError = transportError;
    }

    @Override
    public final FrameType type() {
        return FrameType.ConnectionCloseFrame;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof ConnectionCloseFrame) {
        } else return false;
        ConnectionCloseFrame connectionCloseFrame = (ConnectionCloseFrame) o;
        if (frameType == connectionCloseFrame.frameType) {
            if (reasonLength == connectionCloseFrame.reasonLength) {
                if (transportError == connectionCloseFrame.transportError) {
                    if (applicationError == connectionCloseFrame.applicationError) {
                        // Reason arrays are compared by reference, so two frames with equal bytes
                        // in different arrays are not equal.
                        if (Objects.equals(reason, connectionCloseFrame.reason)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int frameType = this.frameType;
        int hash = frameType * 31;
        int reasonLength = this.reasonLength;
        hash += reasonLength;
        int transportError = this.transportError;
        hash *= 31;
        hash += transportError;
        hash *= 31;
        // Each int field is folded in with a multiplier of 31 before hashStep adds
        // applicationError; the reason's identity hash is added last.
        int combined = androidx.constraintlayout.widget.HashAndText.hashStep(this.applicationError, hash, 31);
        return Objects.hashCode(reason) + combined;
    }

    @Override
    public final String toString() {
        int transportError = this.transportError;
        // A transportError of -1 selects applicationError for display; any other value is passed
        // with "TLS " to StringConcat.ofLong.
        String errorString = String.valueOf(transportError != -1
                ? (Object) android.support.v4.media.StringConcat.ofLong(transportError, "TLS ")
                : (Object) Long.valueOf(applicationError));
        // Decodes the reason with the platform default charset, so non-ASCII reasons can print
        // differently from one system to another.
        String s2 = new String(reason);
        String scheme = androidx.constraintlayout.widget.HashAndText.ofInt(reasonLength, "ConnectionCloseFrame[", errorString, "|", "|");
        return android.support.v4.media.StringConcat.of(scheme, s2, "]");
    }
}
