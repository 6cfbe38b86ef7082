/*
 * Pairs a first QUIC version with an array of further versions.
 */
package p6;

public record VersionNegotiator(
        QuicVersion firstRange,
        QuicVersion[] ranges) {
}
