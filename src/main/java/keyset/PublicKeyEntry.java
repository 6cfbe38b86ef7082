/*
 * Same value object as the elliptic-curve entry but for any PublicKey: an owner and a key,
 * compared, hashed and printed together through KeyEntry.
 */
package keyset;

import java.security.PublicKey;
import java.util.Objects;

public final class PublicKeyEntry extends com.umeng.commonsdk.CompatUtils implements KeyEntry {
    public final KeyOwner owner;
    public final PublicKey publicKey;

    public PublicKeyEntry(KeyOwner owner, PublicKey publicKey) {
        super(0);
        this.owner = owner;
        this.publicKey = publicKey;
    }

    @Override // keyset.KeyEntry
    public final PublicKey getPublicKey() {
        return this.publicKey;
    }

    public final boolean equals(Object o) {
        // Only another PublicKeyEntry can be equal, since the class is final; an EcPublicKeyEntry
        // with the same owner and key never is.
        if (!(o instanceof PublicKeyEntry)) {
            return false;
        }
        PublicKeyEntry publicKeyEntry = (PublicKeyEntry) o;
        return Objects.equals(this.owner, publicKeyEntry.owner) && Objects.equals(this.publicKey, publicKeyEntry.publicKey);
    }

    public final int hashCode() {
        // Combines as 31 times the owner hash plus the key hash, with nulls hashing to 0.
        return Objects.hashCode(this.publicKey) + (Objects.hashCode(this.owner) * 31);
    }

    @Override // keyset.KeyEntry
    public final KeyOwner getOwner() {
        return this.owner;
    }

    public final String toString() {
        String[] split;
        // Labels from "a;b" are "a" and "b", matched by index to owner and publicKey, so the
        // result reads a=..., b=... inside the brackets.
        Object[] objArr = {this.owner, this.publicKey};
        if ("a;b".length() == 0) {
            split = new String[0];
        } else {
            split = "a;b".split(";");
        }
        Class<PublicKeyEntry> cls = PublicKeyEntry.class;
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
