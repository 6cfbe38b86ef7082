/*
 * Immutable holder pairing two byte arrays; the arrays are stored by reference, not copied.
 */
package crypto;

public final class BytePair {
    public final byte[] first;
    public final byte[] second;

    public BytePair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}
