package androidx.constraintlayout.widget;

/**
 * Shared hash and text helpers used by hashCode/toString and messages.
 */
public final class HashAndText {

    private HashAndText() {
    }

    /** The character n places from the end: charFromEnd(1, s) is the last character of s. */
    public static char charFromEnd(int n, String text) {
        // n must be 1 to length; anything else throws StringIndexOutOfBoundsException.
        return text.charAt(text.length() - n);
    }

    /** One hash step: (hash + Long.hashCode(value)) * factor. */
    public static int hashStep(long value, int hash, int factor) {
        // For example hashStep(5, 1, 31) is (1 + 5) * 31 = 186; the multiply wraps on overflow.
        return (hash + Long.hashCode(value)) * factor;
    }

    /** s1 + first + s2 + second. */
    public static String ofInts(int first, int second, String s1, String s2) {
        // For example ofInts(1, 2, "a=", ", b=") gives "a=1, b=2".
        return s1 + first + s2 + second;
    }

    /** s1 + s2 + s3 + value + s4, e.g. "ConnectionCloseFrame[" + error + "|" + length + "|". */
    public static String ofInt(int value, String s1, String s2, String s3, String s4) {
        return s1 + s2 + s3 + value + s4;
    }
}
