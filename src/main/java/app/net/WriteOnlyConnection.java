/*
 * Exposes a MessageConnection as a Connection that can send but cannot receive. Every Connection
 * method except poll forwards to the wrapped connection, so closing, sending and activity times
 * all act on the shared delegate. poll always throws, so code that holds only this wrapper cannot
 * take messages from the queue. Equality and hash code come from the delegate, so two wrappers
 * around the same connection compare equal. toString builds a bracketed text listing the delegate
 * under the property name a.
 */
package app.net;

import message.Message;
import payload.Payload;

public final class WriteOnlyConnection extends com.umeng.commonsdk.CompatUtils
        implements Connection {
    /**
     * All state lives in this delegate; the wrapper adds none of its own.
     */
    public final MessageConnection delegate;

    public WriteOnlyConnection(MessageConnection delegate) {
        super(0);
        this.delegate = delegate;
    }

    @Override
    public ConnectionOwner getOwner() {
        return delegate.getOwner();
    }

    @Override
    public long getLastActivityTime() {
        return delegate.getLastActivityTime();
    }

    @Override
    public int getMaxSize() {
        return delegate.getMaxSize();
    }

    @Override
    public void close() {
        delegate.close();
    }

    /**
     * Equal only to another WriteOnlyConnection whose delegate is equal, never to the
     * MessageConnection it wraps.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof WriteOnlyConnection) {
            WriteOnlyConnection that = (WriteOnlyConnection) obj;
            return delegate.equals(that.delegate);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public Payload getCurrent() {
        return delegate.getCurrent();
    }

    @Override
    public boolean isClosed() {
        return delegate.isClosed();
    }

    @Override
    public void send(Message message) {
        delegate.send(message);
    }

    @Override
    public void closeQuietly() {
        delegate.closeQuietly();
    }

    @Override
    public Message poll() {
        throw new UnsupportedOperationException("Connection is write-only");
    }

    @Override
    public String toString() {
        // Produces text of the form "WriteOnlyConnection[a=<delegate>]"-style output, with the
        // prefix built by appendSimpleName.
        Object[] propertyValues = {delegate};
        String[] propertyNames = {"a"};

        Class<WriteOnlyConnection> thisClass = WriteOnlyConnection.class;
        StringBuilder nameBuilder = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(thisClass, nameBuilder, "[");

        // The comma separator is added only between entries, so with the single property no
        // separator appears before the closing bracket.
        for (int i = 0; i < propertyNames.length; ++i) {
            nameBuilder.append(propertyNames[i]).append("=").append(propertyValues[i]);

            if (i != propertyNames.length - 1) {
                nameBuilder.append(", ");
            }
        }

        return nameBuilder.append("]").toString();
    }
}
