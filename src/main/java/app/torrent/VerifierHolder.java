/*
 * Wraps one ChunkVerifier as a value object. Equality and hashing defer entirely to the wrapped
 * verifier through null-tolerant Objects calls, so a null verifier hashes to 0. toString prints
 * the verifier under the label a.
 */
package app.torrent;

import java.util.Objects;

public final class VerifierHolder
extends com.umeng.commonsdk.CompatUtils {
    public final ChunkVerifier verifier;

    public VerifierHolder(ChunkVerifier chunkVerifier) {
        super(0);
        this.verifier = chunkVerifier;
    }

    @Override
    public final boolean equals(Object object) {
        return object instanceof VerifierHolder && Objects.equals(this.verifier, ((VerifierHolder)object).verifier);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.verifier);
    }

    @Override
    public final String toString() {
        Object object;
        int i;
        Object[] objectArray = new Object[]{this.verifier};
        String[] stringArray = "a".length() == 0 ? new String[]{} : "a".split(";");
        StringBuilder stringBuilder = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(VerifierHolder.class, stringBuilder, "[");
        for (i = 0; i < stringArray.length; ++i) {
            object = stringArray[i];
            stringBuilder.append((String)object);
            stringBuilder.append("=");
            stringBuilder.append(objectArray[i]);
            if (i == stringArray.length - 1) continue;
            stringBuilder.append(", ");
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
