/*
 * Resolves charsets once, when the class loads: the platform default, and Shift_JIS looked up
 * under the name SJIS.
 */
package util.bits;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

public abstract class Charsets {

    public static final Charset SHIFT_JIS;
    /**
     * Taken from the running JVM, so its value depends on platform settings.
     */
    public static final Charset DEFAULT_CHARSET = Charset.defaultCharset();

    // Probes optional charsets; only Shift_JIS is kept.
    static {
        Charset shiftJIS;
        try {
            shiftJIS = Charset.forName("SJIS");
        } catch (UnsupportedCharsetException e) {
            // SHIFT_JIS stays null on a JVM without Shift_JIS, so callers must check it before
            // use.
            shiftJIS = null;
        }
        SHIFT_JIS = shiftJIS;
        try {
            Charset.forName("GB2312");
        } catch (UnsupportedCharsetException e) {
        }
        Charset EUC_JP;
        try {
            EUC_JP = Charset.forName("EUC_JP");
        } catch (UnsupportedCharsetException e) {
            EUC_JP = null;
        }
        if ((SHIFT_JIS == null || !SHIFT_JIS.equals(DEFAULT_CHARSET)) && EUC_JP != null) {
            EUC_JP.equals(DEFAULT_CHARSET);
        }
    }
}
