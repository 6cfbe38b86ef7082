/*
 * Weakly holds an HTTP call while keeping a strong reference to an attachment, which stays
 * reachable after the call is collected.
 */
package ref;

import java.lang.ref.WeakReference;
import okhttp3.Call;

public final class Ref extends WeakReference {
    public final Object attachment;

    public Ref(Call call, Object attachment) {
        super(call);
        this.attachment = attachment;
    }
}
