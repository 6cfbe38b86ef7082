/*
 * A service bound to one session that supplies a single peer event dispatcher. Equality, hashing
 * and the string form are all derived from the session alone.
 */
package peer.extension2;

import ads.Session;
import events.PeerEventDispatcher;
import service.Service;

import java.util.ArrayList;
import java.util.Objects;

public final class Transport extends com.umeng.commonsdk.CompatUtils implements Service {
    public final Session session;

    public Transport(Session session) {
        super(0);
        this.session = session;
    }

    @Override
    public final ArrayList getDispatchers() {
        // A new list and a new dispatcher are created on every call, so callers never share the
        // returned list.
        ArrayList list = new ArrayList();
        list.add(new PeerEventDispatcher(this, 2));
        return list;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Transport) {
            // Sessions are compared with Objects.equals, so two transports whose sessions are both
            // null are equal.
            return Objects.equals(this.session, ((Transport) obj).session);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.session);
    }

    @Override
    public final String toString() {
        String[] stringArray;
        // Splitting the name string on semicolons yields one name, which labels the single session
        // value inside the brackets.
        Object[] objectArray = new Object[]{this.session};
        String stringValue = "a";
        if (stringValue.length() == 0) {
            stringArray = new String[0];
        } else {
            stringArray = stringValue.split(";");
        }
        Class cls = Transport.class;
        StringBuilder stringBuilder = new StringBuilder();
        appendSimpleName(cls, stringBuilder, "[");
        int i = 0;
        while (i < stringArray.length) {
            stringBuilder.append(stringArray[i]);
            stringBuilder.append("=");
            stringBuilder.append(objectArray[i]);
            if (i != stringArray.length - 1) {
                stringBuilder.append(", ");
            }
            i++;
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
