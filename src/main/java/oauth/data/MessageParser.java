/*
 * Wraps a Peer and a Schema to turn bytes in a BufferView into a Message. parseFrom hands a fresh
 * PageDao and the buffer to the schema. It then either advances the buffer past the consumed bytes
 * and returns the message the schema left in the dao, or rewinds the buffer and returns null.
 * Equality and hashing cover both fields, and toString labels them a and b.
 */
package oauth.data;

import java.util.Objects;

import app.net.Peer;

import bytebuffer.BufferView;
import dao.PageDao;
import protocol.Message;
import protocol.Schema;

public final class MessageParser extends com.umeng.commonsdk.CompatUtils {
    public final Peer registry;
    public final Schema schema;

    public MessageParser(Peer registry, Schema schema) {
        super(0);
        this.registry = registry;
        this.schema = schema;
    }

    public final Message parseFrom(BufferView buffer) {
        int startPosition = buffer.position();
        int limit = buffer.limit();
        PageDao dao = new PageDao(this.registry);
        // The schema reports how many bytes it used; zero or a negative count is treated as
        // nothing read.
        int consumed = this.schema.parse(dao, buffer);
        if (consumed > 0) {
            // A count past the bytes that were available throws. With position 10 and limit 30 at
            // most 20 may be consumed, so 25 fails while 12 moves the position to 22.
            if (consumed > limit - startPosition) {
                throw new RuntimeException(android.support.v4.media.StringConcat.ofLong(consumed, "Unexpected amount of bytes consumed: "));
            } else {
                buffer.setPosition(startPosition + consumed);
                Message message = (Message) dao.params;
                // requireNonNull throws if the schema reported bytes but left no message in the
                // dao.
                Objects.requireNonNull(message);
                return message;
            }
        } else {
            // Nothing consumed: restore the buffer's bounds
            buffer.setLimit(limit);
            buffer.setPosition(startPosition);
            return null;
        }
    }

    @Override
    public final String toString() {
        Object[] bindTarget = new Object[]{this.registry, this.schema};
        String[] propertyNames = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
        StringBuilder stringBuilder = new StringBuilder();
        appendSimpleName(MessageParser.class, stringBuilder, "[");

        for (int i = 0; i < propertyNames.length; ++i) {
            stringBuilder.append(propertyNames[i]).append("=").append(bindTarget[i]);
            if (i != propertyNames.length - 1) {
                stringBuilder.append(", ");
            }
        }

        return stringBuilder.append("]").toString();
    }

    @Override
    public final int hashCode() {
        int result = Objects.hashCode(this.registry);
        result = result * 31 + this.schema.hashCode();
        return result;
    }

    @Override
    public final boolean equals(Object check) {
        if (!(check instanceof MessageParser)) {
            return false;
        } else {
            MessageParser other = (MessageParser) check;
            return Objects.equals(this.registry, other.registry) && this.schema.equals(other.schema);
        }
    }
}
