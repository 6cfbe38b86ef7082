/*
 * Holds three public mutable counters for reads, writes and errors, starting at zero.
 */
package oauth.data;

public final class Counters {
    public int readCount;
    public int writeCount;
    public int errorCount;

    public Counters() {
    }
}
