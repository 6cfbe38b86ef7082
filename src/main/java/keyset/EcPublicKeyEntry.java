/*
 * Pairs an owner with an elliptic-curve public key as a KeyEntry value object: equal when both
 * parts are equal, hashed from both, and printed with short labels.
 */
package keyset;

import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.util.Objects;

public final class EcPublicKeyEntry extends com.umeng.commonsdk.CompatUtils implements KeyEntry {
    public final KeyOwner owner;
    public final ECPublicKey publicKey;

    public EcPublicKeyEntry(KeyOwner owner, ECPublicKey publicKey) {
        super(0);
        this.owner = owner;
        this.publicKey = publicKey;
    }

    @Override // keyset.KeyEntry
    public final PublicKey getPublicKey() {
        return this.publicKey;
    }

    public final boolean equals(Object o) {
        // The class is final, so only another EcPublicKeyEntry can match; a PublicKeyEntry holding
        // the same key is never equal.
        if (!(o instanceof EcPublicKeyEntry)) {
            return false;
        }
        EcPublicKeyEntry ecPublicKeyEntry = (EcPublicKeyEntry) o;
        return Objects.equals(this.owner, ecPublicKeyEntry.owner) && Objects.equals(this.publicKey, ecPublicKeyEntry.publicKey);
    }

    public final int hashCode() {
        // Owner hash times 31 plus key hash; a null field counts as 0, which keeps the hash
        // consistent with equals.
        return Objects.hashCode(this.publicKey) + (Objects.hashCode(this.owner) * 31);
    }

    @Override // keyset.KeyEntry
    public final KeyOwner getOwner() {
        return this.owner;
    }

    public final String toString() {
        String[] split;
        // "a;b" splits into labels "a" and "b", paired in order with owner and publicKey, giving
        // a=owner, b=key after what appendSimpleName writes.
        Object[] objArr = {this.owner, this.publicKey};
        if ("a;b".length() == 0) {
            split = new String[0];
        } else {
            split = "a;b".split(";");
        }
        Class<EcPublicKeyEntry> cls = EcPublicKeyEntry.class;
        StringBuilder sb = new StringBuilder();
        appendSimpleName(cls, sb, "[");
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
