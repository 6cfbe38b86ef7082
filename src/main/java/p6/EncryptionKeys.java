/*
 * Derives QUIC packet-protection keys from TLS secrets with HKDF-Expand-Label over HMAC-SHA256 and
 * holds one generation of them. Callers start from a connection's initial secret (initialSecret,
 * then fromInitialSecret) or from the handshake or application traffic secret picked by
 * perspective. Each of these paths ends in fromSecret, which expands the secret into a 16-byte AES
 * key, a 12-byte IV and a header-protection cipher. nextGeneration chains from the stored secret
 * to build the following key phase. The factory methods rethrow cryptographic errors wrapped in
 * IllegalStateException.
 */
package p6;

import com.umeng.commonsdk.CompatUtils;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import keyset.ProtocolError;
import keyset.TlsSecrets;
import keyset.TrafficSecrets;

public final class EncryptionKeys extends CompatUtils {

    /**
     * AES packet key, 16 bytes, expanded with the "key" label.
     */
    public final SecretKeySpec key;
    /**
     * 12-byte IV expanded with the "iv" label.
     */
    public final byte[] iv;
    /**
     * AES-ECB encryptor keyed with the "hp" label output; nextGeneration passes it on unchanged.
     */
    public final Cipher headerCipher;
    /**
     * AES-GCM instance that fromSecret creates without calling init; nextGeneration passes it on
     * unchanged.
     */
    public final Cipher packetCipher;
    /**
     * The secret these keys were expanded from; nextGeneration expands it into the next one.
     */
    public final byte[] secret;
    /**
     * Key-phase counter: 0 from fromSecret, plus 1 for each nextGeneration step.
     */
    public final int generation;

    public EncryptionKeys(SecretKeySpec keySpec, byte[] iv, Cipher headerCipher, Cipher packetCipher, byte[] secret, int generation) {
        super(0);
        this.key = keySpec;
        this.iv = iv;
        this.headerCipher = headerCipher;
        this.packetCipher = packetCipher;
        this.secret = secret;
        this.generation = generation;
    }

    /**
     * Picks the client or server application secret by perspective. Throws IllegalStateException
     * while trafficSecrets is still null, and RuntimeException for any other perspective, null
     * included, since both checks use ==.
     */
    public static EncryptionKeys forApplicationTraffic(QuicVersion quicVersion, Perspective perspective, TlsSecrets tlsSecrets) {
        if (perspective == Perspective.Client) {
            TrafficSecrets secrets = tlsSecrets.trafficSecrets;
            if (secrets != null) {
                return fromSecret(quicVersion, secrets.clientApplicationSecret);
            }
            throw new IllegalStateException("Traffic secret not yet available");
        }
        if (perspective == Perspective.Server) {
            TrafficSecrets serverSecrets = tlsSecrets.trafficSecrets;
            if (serverSecrets != null) {
                return fromSecret(quicVersion, serverSecrets.serverApplicationSecret);
            }
            throw new IllegalStateException("Traffic secret not yet available");
        }
        throw new RuntimeException("not handled role");
    }

    /**
     * Same selection and exceptions as forApplicationTraffic, but it uses the handshake secrets.
     */
    public static EncryptionKeys forHandshakeTraffic(QuicVersion quicVersion, Perspective perspective, TlsSecrets tlsSecrets) {
        if (perspective == Perspective.Client) {
            TrafficSecrets secrets = tlsSecrets.trafficSecrets;
            if (secrets != null) {
                return fromSecret(quicVersion, secrets.clientHandshakeSecret);
            }
            throw new IllegalStateException("Traffic secret not yet available");
        }
        if (perspective == Perspective.Server) {
            TrafficSecrets serverSecrets = tlsSecrets.trafficSecrets;
            if (serverSecrets != null) {
                return fromSecret(quicVersion, serverSecrets.serverHandshakeSecret);
            }
            throw new IllegalStateException("Traffic secret not yet available");
        }
        throw new RuntimeException("not handled role");
    }

    /**
     * Key update: the next secret is Expand-Label(secret, prefix + "ku", 32), and a new key and IV
     * come from it as in fromSecret. Both Cipher objects are reused rather than derived again, so
     * header protection keeps the key set at generation 0.
     */
    public static EncryptionKeys nextGeneration(QuicVersion quicVersion, EncryptionKeys encryptionKeys) {
        String prefix;
        // Version 2 uses the "quicv2 " prefix and all other versions use "quic "; every label in
        // this method depends on it.
        if (quicVersion.isVersion2()) {
            prefix = "quicv2 ";
        } else {
            prefix = "quic ";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] nextSecret = hkdfExpandLabel(mac, encryptionKeys.secret, prefix.concat("ku"), (short) 32);
            return new EncryptionKeys(new SecretKeySpec(hkdfExpandLabel(mac, nextSecret, prefix.concat("key"), (short) 16), "AES"), hkdfExpandLabel(mac, nextSecret, prefix.concat("iv"), (short) 12), encryptionKeys.headerCipher, encryptionKeys.packetCipher, nextSecret, encryptionKeys.generation + 1);
        } catch (Throwable error) {
            throw new IllegalStateException(error);
        }
    }

    /**
     * Expands one traffic secret into a key (16 bytes), an IV (12) and a header-protection key
     * (16), each label carrying the version's prefix. The result starts at generation 0 and keeps
     * trafficSecret for later updates.
     */
    public static EncryptionKeys fromSecret(QuicVersion quicVersion, byte[] trafficSecret) {
        String prefix;
        if (quicVersion.isVersion2()) {
            prefix = "quicv2 ";
        } else {
            prefix = "quic ";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] key = hkdfExpandLabel(mac, trafficSecret, prefix.concat("key"), (short) 16);
            byte[] iv = hkdfExpandLabel(mac, trafficSecret, prefix.concat("iv"), (short) 12);
            byte[] hpKey = hkdfExpandLabel(mac, trafficSecret, prefix.concat("hp"), (short) 16);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = null;
            try {
                cipher = Cipher.getInstance("AES/ECB/NoPadding");
                // Mode 1 is Cipher.ENCRYPT_MODE. The hp key goes only into this cipher and never
                // becomes the packet key.
                cipher.init(1, new SecretKeySpec(hpKey, "AES"));
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException ex) {
                // Setup errors become IllegalStateException here, and the outer catch then wraps
                // that a second time.
                throw new IllegalStateException(ex);
            }
            // Key and IV travel in their own fields, not inside the GCM cipher.
            return new EncryptionKeys(secretKeySpec, iv, cipher, Cipher.getInstance("AES/GCM/NoPadding"), trafficSecret, 0);
        } catch (Throwable error) {
            throw new IllegalStateException(error);
        }
    }

    /**
     * Uses "client in" for Client and "server in" for any other perspective, expands initialSecret
     * to 32 bytes and hands the result to fromSecret. These two labels carry no version prefix,
     * unlike the ones fromSecret adds.
     */
    public static EncryptionKeys fromInitialSecret(QuicVersion quicVersion, byte[] initialSecret, Perspective perspective) {
        String label;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            if (perspective == Perspective.Client) {
                label = "client in";
            } else {
                label = "server in";
            }
            return fromSecret(quicVersion, hkdfExpandLabel(mac, initialSecret, label, (short) 32));
        } catch (Throwable error) {
            throw new IllegalStateException(error);
        }
    }

    /**
     * HKDF-Extract(salt, destination connection id) with HMAC-SHA256: the initial secret that
     * fromInitialSecret expands (RFC 9001, section 5.2). The salt is the version's initial salt.
     */
    public static byte[] initialSecret(byte[] salt, byte[] destinationConnectionId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(salt, "HmacSHA256"));
            return mac.doFinal(destinationConnectionId);
        } catch (NoSuchAlgorithmException | InvalidKeyException error) {
            throw new IllegalStateException(error);
        }
    }

    // Builds the TLS 1.3 HkdfLabel (length, "tls13 " + label, empty context) and expands the secret with it.
    public static byte[] hkdfExpandLabel(Mac mac, byte[] secret, String label, short length) throws ProtocolError {
        byte[] bytes = "tls13 ".getBytes(StandardCharsets.ISO_8859_1);
        // Size is 2 (length) + 1 (label length) + 6 + label + 1 (context length) + 0 (context);
        // for "quic key" that is 2+1+6+8+1 = 18 bytes.
        ByteBuffer hkdfLabel = ByteBuffer.allocate(bytes.length + 3 + label.getBytes(StandardCharsets.ISO_8859_1).length + 1 + "".getBytes(StandardCharsets.ISO_8859_1).length);
        // Output length goes first as a big-endian short, which is ByteBuffer's default order.
        hkdfLabel.putShort(length);
        // One byte covers prefix plus label, e.g. 6 + 8 = 14 for "quic key".
        hkdfLabel.put((byte) (bytes.length + label.getBytes().length));
        hkdfLabel.put(bytes);
        hkdfLabel.put(label.getBytes(StandardCharsets.ISO_8859_1));
        hkdfLabel.put((byte) "".getBytes(StandardCharsets.ISO_8859_1).length);
        hkdfLabel.put("".getBytes(StandardCharsets.ISO_8859_1));
        // Passes the assembled structure as the info input and asks for length bytes.
        return TrafficSecrets.hkdfExpand(mac, secret, hkdfLabel.array(), length);
    }

    /**
     * Equal only when generation matches and each of the other five fields passes Objects.equals.
     */
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof EncryptionKeys)) {
            return false;
        }
        EncryptionKeys encryptionKeys = (EncryptionKeys) obj;
        if (this.generation != encryptionKeys.generation || !Objects.equals(this.key, encryptionKeys.key) || !Objects.equals(this.iv, encryptionKeys.iv) || !Objects.equals(this.headerCipher, encryptionKeys.headerCipher) || !Objects.equals(this.packetCipher, encryptionKeys.packetCipher) || !Objects.equals(this.secret, encryptionKeys.secret)) {
            return false;
        }
        return true;
    }

    /**
     * Folds generation, key, iv, headerCipher, packetCipher and secret in that order with
     * multiplier 31, the same fields equals compares.
     */
    @Override
    public final int hashCode() {
        return Objects.hashCode(this.secret) + ((Objects.hashCode(this.packetCipher) + ((Objects.hashCode(this.headerCipher) + ((Objects.hashCode(this.iv) + ((Objects.hashCode(this.key) + (this.generation * 31)) * 31)) * 31)) * 31)) * 31);
    }

    /**
     * Renders the simple class name, then name=value pairs for the six fields in declaration
     * order, labelled a to f, joined by ", " and closed by "]".
     */
    @Override
    public final String toString() {
        Integer valueOf = Integer.valueOf(this.generation);
        Object[] values = {this.key, this.iv, this.headerCipher, this.packetCipher, this.secret, valueOf};
        String[] names = "a;b;c;d;e;f".length() == 0 ? new String[0] : "a;b;c;d;e;f".split(";");
        StringBuilder builder = new StringBuilder();
        CompatUtils.appendSimpleName(EncryptionKeys.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
