/*
 * Growable sequence of bits packed into int words, with bit i stored in word i / 32 at position i
 * & 31. Bits are only ever added at the end, and the word array grows as needed. size counts the
 * bits in use, and the string form groups them in eights.
 */
package util.bits;

import java.util.Arrays;

public final class BitArray implements Cloneable {

  public static final int[] EMPTY_BITS = new int[0];
  public int[] bits;
  public int size;

  public BitArray() {
    this.size = 0;
    this.bits = EMPTY_BITS;
  }

  public final void appendBit(boolean bit) {
    ensureCapacity(size + 1);
    if (bit) {
      // Only set bits are written; clear bits rely on words past size still being zero, which
      // holds because bits are only appended.
      bits[size / 32] |= 1 << (size & 31);
    }
    size++;
  }

  public final void appendBits(int value, int numBits) {
    if (numBits < 0 || numBits > 32) {
      throw new IllegalArgumentException("Num bits must be between 0 and 32");
    }
    int nextSize = size;
    ensureCapacity(nextSize + numBits);
    // Writes the lowest numBits of value, most significant first: appendBits(5, 3) appends 1, 0,
    // 1.
    for (int numBitsLeft = numBits-1 ; numBitsLeft >= 0; numBitsLeft--) {
      if ((value & (1 << numBitsLeft)) != 0) {
        bits[nextSize / 32] |= 1 << (nextSize & 31);
      }
      nextSize++;
    }
    size = nextSize;
  }

  @Override
  public final Object clone() {
    int[] newBits = bits.clone();
    BitArray copy = new BitArray(0);
    copy.bits = newBits;
    copy.size = size;
    return copy;
  }

  // Leaves the fields unset; the caller fills them in.
  public BitArray(int ignored) {
  }

  public final void ensureCapacity(int j) {
    if (j > bits.length * 32) {
      // Grows to about a third more than needed, rounded up to whole words: asking for 33 bits
      // gives ceil(33 / 0.75) = 44 bits, which is 2 words.
      int[] bits = new int[((int) Math.ceil(j / 0.75f) + 31) / 32];
      System.arraycopy(this.bits, 0, bits, 0, this.bits.length);
      this.bits = bits;
    }
  }

  public final boolean getBit(int i) {
    return (bits[i / 32] & (1 << (i & 31))) != 0;
  }

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof BitArray)) {
      return false;
    }
    BitArray other = (BitArray) o;
    return size == other.size && Arrays.equals(bits, other.bits);
  }

  public final int getSizeInBytes() {
    // Rounds up to whole bytes, so 9 bits need 2 bytes.
    return (size + 7) / 8;
  }

  @Override
  public final int hashCode() {
    return 31 * size + Arrays.hashCode(bits);
  }

  @Override
  public final String toString() {
    StringBuilder result = new StringBuilder(1 + size + (size / 8));
    for (int i = 0; i < size; i++) {
      if ((i & 0x07) == 0) {
        result.append(' ');
      }
      result.append(getBit(i) ? 'X' : '.');
    }
    return result.toString();
  }
}
