package android.support.v4.media;

import java.util.List;

/**
 * Shared string-building helpers. Each one is a plain concatenation; the argument
 * order is the callers', so a number usually comes before the text it is appended to.
 */
public final class StringConcat {

    private StringConcat() {
    }

    /** prefix + value, e.g. ofLong(3, "Stream ") gives "Stream 3". */
    public static String ofLong(long value, String prefix) {
        return prefix + value;
    }

    /** prefix + value + suffix. */
    public static String ofInt(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** a + b. */
    public static String of(String a, String b) {
        // A null argument appears as the text "null", as in all these helpers.
        return a + b;
    }

    /** a + b + c. */
    public static String of(String a, String b, String c) {
        return a + b + c;
    }

    /** The element n places from the end of the list: fromEnd(list, 1) is the last element. */
    public static Object fromEnd(List list, int n) {
        // n must be 1 to size; 0 or more than size throws IndexOutOfBoundsException.
        return list.get(list.size() - n);
    }

    /** A builder holding s1 + first + s2 + second + s3, for the caller to append more. */
    public static StringBuilder builderOfInts(int first, int second, String s1, String s2, String s3) {
        // For example builderOfInts(2, 5, "a", "b", "c") holds "a2b5c".
        StringBuilder builder = new StringBuilder(s1);
        builder.append(first).append(s2).append(second).append(s3);
        return builder;
    }

    /** A builder holding a + b + c + d + e, for the caller to append more. */
    public static StringBuilder builderOf(String a, String b, String c, String d, String e) {
        StringBuilder builder = new StringBuilder(a);
        builder.append(b).append(c).append(d).append(e);
        return builder;
    }

    /** Appends value then suffix to the builder and returns the whole text. */
    public static String finish(long value, String suffix, StringBuilder builder) {
        // For example finish(7, "ms", builder holding "t=") returns "t=7ms"; the builder keeps the
        // appended text.
        builder.append(value).append(suffix);
        return builder.toString();
    }
}
