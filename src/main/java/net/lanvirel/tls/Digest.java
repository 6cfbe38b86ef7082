/*
 * Contract for a value that can expose its digest as raw bytes.
 */
package net.lanvirel.tls;

public interface Digest {

    byte[] toByteArray();

}
