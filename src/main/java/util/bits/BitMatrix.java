/*
 * Two-dimensional grid of bits stored row by row in int words, rowSize words per row. The caller
 * sets the fields directly. Copies, equality and the string form all work on the dimensions and
 * the whole word array.
 */
package util.bits;

import java.util.Arrays;

public final class BitMatrix implements Cloneable {

  public int width;
  public int height;
  public int rowSize;
  public int[] bits;

  @Override
  public final Object clone() {
    int[] newBits = bits.clone();
    BitMatrix copy = new BitMatrix();
    copy.width = width;
    copy.height = height;
    copy.rowSize = rowSize;
    copy.bits = newBits;
    return copy;
  }

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof BitMatrix)) {
      return false;
    }
    BitMatrix other = (BitMatrix) o;
    return width == other.width &&
            height == other.height &&
            rowSize == other.rowSize &&
            Arrays.equals(bits, other.bits);
  }

  @Override
  public final int hashCode() {
    int hash = width;
    hash = 31 * hash + width;
    hash = 31 * hash + height;
    hash = 31 * hash + rowSize;
    hash = 31 * hash + Arrays.hashCode(bits);
    return hash;
  }

  @Override
  public final String toString() {
      int height = this.height;
      int width = this.width;
      StringBuilder result = new StringBuilder((width + 1) * height);
      for (int y = 0; y < height; y++) {
          for (int x = 0; x < width; x++) {

              // Bit (x, y) sits in word y * rowSize + x / 32 at position x & 31; with rowSize 2, x
              // = 40 on row 1 reads word 3, bit 8.
              int start = y * rowSize + (x / 32);
              boolean isSet = ((bits[start] >>> (x & 0x1f)) & 1) != 0;

            // Each cell takes two characters, and set cells show as X.
            result.append(isSet ? "X " : "  ");
          }
          result.append("\n");
      }
    return result.toString();
  }
}
