package app.encoding;

import java.util.Arrays;

public abstract class Base58 {
    public static final char[] ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".toCharArray();
    public static final int[] INDEX;
    public static final char ZERO;

    static {
        char[] cArr = ALPHABET;
        ZERO = cArr[0];
        INDEX = new int[128];
        Arrays.fill(INDEX, -1);
        for (int i = 0; i < cArr.length; i++) {
            INDEX[cArr[i]] = i;
        }
    }

    public static byte[] decode(String str) throws Exception {
        if (str.isEmpty()) {
            return ProtoEncoding.EMPTY_BYTES;
        }
        byte[] bArr = new byte[str.length()];
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            int i2 = -1;
            if (charAt < 128) {
                i2 = INDEX[charAt];
            }
            if (i2 >= 0) {
                bArr[i] = (byte) i2;
            } else {
                throw new Exception("InvalidCharacter in base 58");
            }
        }
        int i3 = 0;
        while (i3 < bArr.length && bArr[i3] == 0) {
            i3++;
        }
        byte[] bArr2 = new byte[str.length()];
        int length = bArr2.length;
        int i4 = i3;
        while (i4 < bArr.length) {
            length--;
            bArr2[length] = divmodInPlace(i4, bArr, 58, 256);
            if (bArr[i4] == 0) {
                i4++;
            }
        }
        int i5 = length;
        while (i5 < bArr2.length && bArr2[i5] == 0) {
            i5++;
        }
        return Arrays.copyOfRange(bArr2, i5 - i3, bArr2.length);
    }

    public static byte divmodInPlace(int i, byte[] bArr, int i2, int i3) {
        int i4 = i;
        int i5 = 0;
        while (i4 < bArr.length) {
            int i6 = i5 * i2 + (bArr[i4] & 255);
            bArr[i4] = (byte) (i6 / i3);
            i5 = i6 % i3;
            i4++;
        }
        return (byte) i5;
    }
}
