package keyset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The TLS 1.3 traffic secrets of one connection, taken from the TLS engine (agent15's
 * TrafficSecrets); a secret is null while the handshake has not reached it.
 */
public final class TrafficSecrets {

    public final byte[] clientHandshakeSecret;
    public final byte[] serverHandshakeSecret;
    public final byte[] clientApplicationSecret;
    public final byte[] serverApplicationSecret;

    public TrafficSecrets(byte[] clientHandshakeSecret, byte[] serverHandshakeSecret,
                          byte[] clientApplicationSecret, byte[] serverApplicationSecret) {
        this.clientHandshakeSecret = clientHandshakeSecret;
        this.serverHandshakeSecret = serverHandshakeSecret;
        this.clientApplicationSecret = clientApplicationSecret;
        this.serverApplicationSecret = serverApplicationSecret;
    }

    /**
     * HKDF-Expand (RFC 5869) of the pseudorandom key with info to length bytes, using mac's
     * algorithm (HmacSHA256 for the QUIC keys).
     */
    public static byte[] hkdfExpand(Mac mac, byte[] prk, byte[] info, short length) throws ProtocolError {
        // Keys the shared mac with prk. init resets the mac, so its earlier use does not leak into
        // these blocks.
        try {
            mac.init(new SecretKeySpec(prk, mac.getAlgorithm()));
        } catch (java.security.InvalidKeyException e) {
            // An unusable key becomes a ProtocolError with no alert (-1).
            throw new ProtocolError(e.getMessage(), -1);
        }
        byte[] result = new byte[length];
        byte[] block = new byte[0];
        int offset = 0;
        // Each block is HMAC(prk, previous block | info | counter), starting from an empty block
        // and counter 1.
        for (int counter = 1; offset < length; counter++) {
            mac.update(block);
            mac.update(info);
            mac.update((byte) counter);
            block = mac.doFinal();
            // With HmacSHA256 (32-byte blocks), length 40 takes two rounds: all 32 bytes of the
            // first block, then the first 8 of the second. Length 0 runs no round.
            int count = Math.min(block.length, length - offset);
            System.arraycopy(block, 0, result, offset, count);
            offset += count;
        }
        return result;
    }
}
