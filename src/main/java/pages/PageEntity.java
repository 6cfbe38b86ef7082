/*
 * Value object that pairs a peer id with a content id. Equality and hashing cover both fields, and
 * either field may be null.
 */
package pages;

import com.umeng.commonsdk.CompatUtils;

import java.util.Objects;

import net.lanvirel.tls.HashSpec;
import net.lanvirel.tls.PeerId;

public final class PageEntity extends CompatUtils {

    public final PeerId peerId;

    public final HashSpec cid;

    public PageEntity(PeerId peerId, HashSpec hashSpec) {
        super(0);
        this.peerId = peerId;
        this.cid = hashSpec;
    }

    @Override
    public final String toString() {
        Object[] values = new Object[2];
        int i = 0;
        values[0] = peerId;
        values[1] = cid;
        String[] names;
        if ("a;b".length() == 0) {
            names = new String[0];
        } else {
            // Splitting on semicolons gives the names a and b, which pair by index with the values
            // array.
            names = "a;b".split(";");
        }
        StringBuilder builder = new StringBuilder();
        CompatUtils.appendSimpleName(PageEntity.class, builder, "[");
        // Produces entries such as a=<peerId>, b=<cid>, putting a comma only between entries, then
        // closes with a bracket.
        for (; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }

    @Override
    public final int hashCode() {
        PeerId peerId = this.peerId;
        int hashCode = peerId != null ? peerId.hashCode() : 0;
        HashSpec hashSpec = cid;
        // Returns 31 times the peer id hash plus the cid hash, with a null field counting as 0;
        // for example, hashes 2 and 5 give 67.
        return hashSpec != null ? hashSpec.hashCode() + (hashCode * 31) : hashCode * 31;
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof PageEntity)) {
            return false;
        }
        PageEntity page = (PageEntity) object;
        // Agrees with hashCode: both fields are compared with null-safe equality, and a null or
        // non-PageEntity argument gives false.
        return Objects.equals(peerId, page.peerId) && Objects.equals(cid, page.cid);
    }
}
