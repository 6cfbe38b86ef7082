/*
 * Wraps a 32-byte hash as a peer identity and renders it as text. encodeMultihash wraps the hash
 * in a serialized public-key message behind two varints. toBase36 puts two more varints in front
 * of that and prints the result in base 36 with a k prefix, while toBase58 prints the same encoded
 * bytes in base 58. Equality and hashing go by the hash content.
 */
package net.lanvirel.tls;

import com.google.protobuf.ByteString;
import app.encoding.Base58;
import app.encoding.ProtoEncoding;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;
import messages.PublicKeyBuilder;
import messages.PublicKeyMessage;

public final class PeerId extends com.umeng.commonsdk.CompatUtils implements Digest, Serializable {
    public final byte[] hash;

    /**
     * Takes the array as is, with no null or length check; fromHash is the entry point that
     * requires a non-null 32-byte hash.
     */
    public PeerId(byte[] hash) {
        super(0);
        this.hash = hash;
    }

    public static PeerId fromHash(byte[] hash) {
        Objects.requireNonNull(hash, "hash can not be null");
        if (!(hash.length == 32)) {
            throw new IllegalArgumentException("hash size must be 32");
        }
        return new PeerId(hash);
    }

    /**
     * Output layout is varint 0, then the varint length of the serialized message, then the
     * message itself. The message holds a copy of the hash and has its type set to Ed25519.
     */
    public static byte[] encodeMultihash(PeerId id) {
        PublicKeyBuilder msg = PublicKeyMessage.DEFAULT_INSTANCE.newBuilderForType();
        byte[] hash = id.hash;
        msg.setData(ByteString.copyFrom(hash, 0, hash.length));
        msg.clearType();
        byte[] protoSerialized = msg.build().toByteArray();

        // The buffer is sized to the exact sum of the three parts written next, so array() returns
        // them with no spare bytes.
        ByteBuffer res = ByteBuffer.allocate(
                ProtoEncoding.varintSize(0) +
                        ProtoEncoding.varintSize(protoSerialized.length) +
                        protoSerialized.length);
        ProtoEncoding.writeVarint(0, res);
        ProtoEncoding.writeVarint(protoSerialized.length, res);
        res.put(protoSerialized);

        return res.array();
    }

    @Override
    public byte[] toByteArray() {
        // Returns the stored array itself, so a caller that changes it changes this PeerId.
        return hash;
    }

    public String toBase36() {
        byte[] encodedMultihash = encodeMultihash(this);

        ByteBuffer res = ByteBuffer.allocate(
                ProtoEncoding.varintSize(1) +
                        ProtoEncoding.varintSize(114) +
                        encodedMultihash.length);
        ProtoEncoding.writeVarint(1, res);
        ProtoEncoding.writeVarint(114, res);
        res.put(encodedMultihash);
        byte[] cid = res.array();
        // The signum 1 makes BigInteger read the bytes as an unsigned number, but that drops
        // leading zero bytes, which the count below restores.
        String encoded = new BigInteger(1, cid).toString(36);

        // leading zero bytes are kept as leading '0' characters
        int count = 0;
        for (int i = 0; i < cid.length; i++) {
            if (cid[i] != 0)
                break;
            count += 1;
        }

        if (count < 0) {
            throw new IllegalArgumentException("count is negative: " + count);
        }
        String zeros;
        // One '0' is added for each leading zero byte, so a cid starting with two zero bytes
        // yields k00 followed by the base-36 digits.
        if (count != 0) {
            zeros = "0";
            if (count != 1) {
                if (1 > Integer.MAX_VALUE / count) {
                    throw new OutOfMemoryError("Repeating 1 bytes String " + count
                            + " times will produce a String exceeding maximum size.");
                }
                StringBuilder builder = new StringBuilder(count);
                for (int i = 0; i < count; i++) {
                    builder.append("0");
                }
                zeros = builder.toString();
            }
        } else {
            zeros = "";
        }

        return "k" +
                zeros +
                encoded;
    }

    public String toBase58() {
        byte[] input = encodeMultihash(this);
        char zero = Base58.ZERO;
        if (input.length == 0) {
            return "";
        }
        int zeros;
        for (zeros = 0; zeros < input.length && input[zeros] == 0; zeros++) {
        }
        // The loop below ends only once copy's bytes from start onward become zero, so it works on
        // a copy rather than on input.
        byte[] copy = Arrays.copyOf(input, input.length);
        // Twice the input length leaves room for every base-58 digit, since each byte needs fewer
        // than two digits.
        int size = copy.length * 2;
        char[] encoded = new char[size];
        int start = zeros;
        int outputStart = size;
        // Each pass takes the value returned by Base58.divmodInPlace as an index into
        // Base58.ALPHABET and writes that character from the end of encoded. start moves past a
        // byte once that byte reaches zero.
        while (start < copy.length) {
            outputStart--;
            encoded[outputStart] = Base58.ALPHABET[Base58.divmodInPlace(start, copy, 256, 58)];
            if (copy[start] == 0) {
                start++;
            }
        }
        // Digits equal to the zero character at the front are skipped, then one is put back for
        // each leading zero byte of input. As a result, the number of leading zero characters
        // equals the number of leading zero bytes.
        for (; outputStart < size && encoded[outputStart] == zero; outputStart++) {
        }
        while (--zeros >= 0) {
            outputStart--;
            encoded[outputStart] = zero;
        }
        return new String(encoded, outputStart, size - outputStart);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || o.getClass() != PeerId.class)
            return false;
        PeerId peerId = (PeerId) o;
        return Arrays.equals(hash, peerId.hash);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(hash);
    }

    @Override
    public String toString() {
        Object[] values = new Object[] { hash };
        String[] names = "a".split(";");
        StringBuilder builder = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(PeerId.class, builder, "[");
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
