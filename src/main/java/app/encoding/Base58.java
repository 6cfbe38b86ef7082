/*
 * Decodes Base58 text into bytes. The characters are treated as digits of one base-58 number,
 * which is divided by 256 repeatedly, and each remainder becomes the next output byte from the
 * right. Leading '1' characters become leading zero bytes.
 */
package app.encoding;

import java.util.Arrays;

public abstract class Base58 {
    public static final char[] ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".toCharArray();
    public static final int[] INDEX;
    public static final char ZERO;

    static {
        ZERO = ALPHABET[0];
        // The lookup covers ASCII only, and -1 marks characters outside the alphabet, so any other
        // character throws.
        INDEX = new int[128];
        Arrays.fill(INDEX, -1);
        for (int i = 0; i < ALPHABET.length; i++) {
            INDEX[ALPHABET[i]] = i;
        }
    }

    public static byte[] decode(String encoded) throws Exception {
        if (encoded.isEmpty()) {
            return ProtoEncoding.EMPTY_BYTES;
        }
        byte[] digits = new byte[encoded.length()];
        for (int i = 0; i < encoded.length(); i++) {
            char c = encoded.charAt(i);
            int digit = -1;
            if (c < 128) {
                digit = INDEX[c];
            }
            if (digit >= 0) {
                digits[i] = (byte) digit;
            } else {
                throw new Exception("InvalidCharacter in base 58");
            }
        }
        int zeros = 0;
        while (zeros < digits.length && digits[zeros] == 0) {
            zeros++;
        }
        // The output never needs more bytes than there are input characters, so it is filled from
        // the end.
        byte[] decoded = new byte[encoded.length()];
        int outputStart = decoded.length;
        int start = zeros;
        // For example, "21" gives digits 1,0, which equal 58. The first division yields byte 58
        // and leaves zero digits, the second yields 0, and trimming leaves [58].
        while (start < digits.length) {
            outputStart--;
            decoded[outputStart] = divmodInPlace(start, digits, 58, 256);
            if (digits[start] == 0) {
                start++;
            }
        }
        int first = outputStart;
        while (first < decoded.length && decoded[first] == 0) {
            first++;
        }
        // This skips the zero bytes produced by the division, then steps back zeros positions so
        // that each leading '1' keeps one zero byte.
        return Arrays.copyOfRange(decoded, first - zeros, decoded.length);
    }

    /**
     * Divides the big-endian number in number[start..] by divisor, where each element is a digit
     * in base. The quotient is stored back in place and the remainder is returned.
     */
    public static byte divmodInPlace(int start, byte[] number, int base, int divisor) {
        int index = start;
        int remainder = 0;
        while (index < number.length) {
            int value = remainder * base + (number[index] & 255);
            number[index] = (byte) (value / divisor);
            remainder = value % divisor;
            index++;
        }
        return (byte) remainder;
    }
}
