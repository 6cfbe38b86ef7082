/*
 * A key that wraps an integer code and creates SHA-1 digests. Two keys are equal exactly when
 * their codes are equal, and hashCode depends only on the code, so equal keys hash alike.
 */
package app.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestKey extends com.umeng.commonsdk.CompatUtils {
    public final int code;

    public DigestKey(int code) {
        super(0);
        this.code = code;
    }

    /**
     * Returns a new MessageDigest on each call. Every Java platform must provide SHA-1, so the
     * wrapped exception is not expected in practice.
     */
    public final MessageDigest V0() {
        try {
            return MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Unexpected error", e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DigestKey) {
            DigestKey digestKey = (DigestKey) obj;
            if (this.code == digestKey.code && "SHA-1".equals("SHA-1")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For example, code 2 gives "SHA-1".hashCode() + 62; a large code overflows and wraps
        // silently, which is harmless for hashing.
        return "SHA-1".hashCode() + (this.code * 31);
    }

    @Override
    public String toString() {
        Object[] objArr = {Integer.valueOf(this.code)};
        // The name list splits into a single entry, so the loop appends one name=code pair, adds
        // no separator, and then closes the bracket.
        String[] split = "a".length() == 0 ? new String[0] : "a".split(";");
        Class<?> type = DigestKey.class;
        StringBuilder sb = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(type, sb, "[");
        for (int i = 0; i < split.length; i++) {
            sb.append(split[i]);
            sb.append("=");
            sb.append(objArr[i]);
            if (i != split.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
