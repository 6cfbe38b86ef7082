package peer.extension;

import protocol.Message;

/**
 * Extended protocol message; its message id is 20 (0x14).
 */
public interface ExtendedMessage extends Message {

    /**
     * Implementations inherit this id unless they override it.
     */
    @Override
    default Integer getMessageId() {
        return 20;
    }
}
