/*
 * Contract exposing an entry's HashSpec digest, its size as a long, and its name.
 */
package net.lanvirel.tls;

public interface NamedEntry {
    HashSpec hash();

    long size();

    String name();
}
