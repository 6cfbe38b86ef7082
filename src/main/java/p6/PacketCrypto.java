/*
 * Builds protected packets. assemblePayload joins frame bytes and pads short payloads.
 * encodePacketNumber and applyPnLengthBits choose the shortest big-endian packet-number encoding.
 * protectPacket encrypts the payload in GCM mode, then masks the packet-number bytes and
 * first-byte bits with a mask that headerProtectionMask derives from a ciphertext sample.
 * Encryption must come before masking, because the sample is taken from the ciphertext.
 */
package p6;

import util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.GCMParameterSpec;

public interface PacketCrypto {

    /**
     * Sets the low two bits to the packet-number length minus one by OR, so those bits must be
     * clear on input; e.g. packet number 300 needs two bytes and adds 0x01.
     */
    static byte applyPnLengthBits(long packetNumber, byte fstByte) {
        byte head;
        if (packetNumber <= 0xFFL) {
            head = fstByte;
        } else if (packetNumber <= 0xFFFFL) {
            head = (byte) (fstByte | 0x01);
        } else if (packetNumber <= 0xFFFFFFL) {
            head = (byte) (fstByte | 0x02);
        } else if (packetNumber <= 0xFFFFFFFFL) {
            head = (byte) (fstByte | 0x03);
        } else {
            throw new IllegalStateException("not yet implemented cannot encode pn > 4 bytes");
        }
        return head;
    }

    /**
     * The header must end with the unprotected packet-number field, and pnLength must equal the
     * length encodePacketNumber gives for packetNumber; header is modified in place.
     */
    static byte[] protectPacket(byte[] header, int pnLength, byte[] payload,
                                EncryptionKeys space, long packetNumber) {

        int pnOffset = header.length - pnLength;
        byte[] ciphertext = payload;


        int nonceBuffSize = space.iv.length;

        ByteBuffer buf = ByteBuffer.allocate(nonceBuffSize);

        // Zero-fills all but the last eight bytes so putLong leaves the packet number big-endian
        // at the right end; with a 12-byte IV and packet number 5, bytes 0-10 are 0 and byte 11 is
        // 5.
        for (int i = 0; i < buf.capacity() - 8; i++) {
            buf.put((byte) 0x0);
        }
        buf.putLong(packetNumber);

        byte[] iv = new byte[12];

        byte[] array = buf.array();
        byte[] spaceIv = space.iv;
        int pos = 0;
        // nonce = left-padded packet number XOR the static IV
        for (byte n : array) {
            // iv holds 12 bytes, so this loop needs space.iv to be exactly 12 bytes long.
            iv[pos] = (byte) (n ^ spaceIv[pos]);
            pos++;
        }

        Cipher aead = space.packetCipher;

        try {
            GCMParameterSpec spec = new GCMParameterSpec(128, iv);
            
            // Mode 1 is Cipher.ENCRYPT_MODE; with a 128-bit tag appended, the ciphertext is the
            // payload length plus 16 bytes.
            aead.init(1, space.key, spec);

            // The header, still holding the plain packet number and first byte, is authenticated
            // as associated data, which is why header protection is applied only after doFinal.
            aead.updateAAD(header);

            ciphertext = aead.doFinal(ciphertext, 0, payload.length);
        } catch (InvalidKeyException | java.security.InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            throw new IllegalStateException();
        }

        byte[] encodedPn = encodePacketNumber(packetNumber);


        byte[] mask = headerProtectionMask(ciphertext, encodedPn.length, space);


        pos = 0;
        for (int k = 0; k < encodedPn.length; k++) {
            // Mask bytes from index 1 onward cover the packet-number bytes; byte 0 is kept for the
            // first-byte bits below.
            header[(k + pnOffset)] = (byte) (encodedPn[k] ^ mask[++pos]);
        }

        {
            int fstByte = header[0];
            // With the top bit set, only the low 4 bits are masked; otherwise the low 5 bits are.
            byte countBits = (byte) ((fstByte & 0x80) == 128 ? mask[0] & 0xF : mask[0] & 0x1F);

            header[0] = (byte) (fstByte ^ countBits);
        }

        // The protected header and then the ciphertext are passed to ByteUtils.concat to form the
        // returned packet.
        return ByteUtils.concat(header, ciphertext);
    }


    /**
     * Encrypts a 16-byte sample taken at offset 4 - pnlength of the ciphertext, so the ciphertext
     * needs at least 20 - pnlength bytes. Example: pnlength 2 samples bytes 2 to 17. When the
     * assemblePayload padding uses missing equal to the packet-number length, the 16-byte tag
     * makes this always fit.
     */
    static byte[] headerProtectionMask(byte[] ciphertext, int pnlength, EncryptionKeys space) {
        int value = 4 - pnlength;
        byte[] sample = new byte[16];

        System.arraycopy(ciphertext, value, sample, 0, sample.length);
        try {
            return space.headerCipher.doFinal(sample);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            throw new IllegalStateException(e);
        }
    }


    /**
     * Frame payloads are written in array order, and missing counts toward the 4-byte minimum
     * checked below.
     */
    static byte[] assemblePayload(Frame[] frames, int missing) {
        try (ByteArrayOutputStream stream = new ByteArrayOutputStream(1500)) {
            int length = frames.length;

            int index;
            for (index = 0; index < length; ++index) {
                Frame frame = frames[index];
                stream.write(frame.payload);
            }

            int size = stream.size();
            // pad the payload to at least 4 bytes
            if (size + missing < 4) {
                Object pingFrame = Frame.PING_FRAME;
                byte[] padding = new byte[4 - missing - size];
                stream.write(padding);
            }

            return stream.toByteArray();
        } catch (Throwable e) {
            String message = e.getMessage();
            throw new IllegalStateException(message);
        }
    }

    /**
     * Returns the fewest big-endian bytes, 1 to 4, that hold pn; e.g. 0x1234 gives {0x12, 0x34}.
     * Each byte cast keeps only the low 8 bits of its shift, and values above 0xFFFFFFFF throw.
     */
    static byte[] encodePacketNumber(long pn) {
        byte[] pnBytes;
        int high;
        if (pn <= 0xFFL) {
            byte[] bytes = new byte[]{(byte) (int) pn};
            pnBytes = bytes;
        } else if (pn <= 0xFFFFL) {
            high = (int) (pn >> 8);
            int right = (int) (pn & 0xFFL);
            byte[] bytes = {(byte) high, (byte) right};
            pnBytes = bytes;
        } else if (pn <= 0xFFFFFFL) {

            high = (int) (pn >> 16);
            int mid = (int) (pn >> 8);
            int right = (int) (pn & 0xFFL);
            byte[] bytes = {(byte) high, (byte) mid, (byte) right};
            pnBytes = bytes;
        } else if (pn <= 0xFFFFFFFFL) {
            int four = (int) (pn >> 24);
            int three = (int) (pn >> 16);
            int two = (int) (pn >> 8);
            int one = (int) (pn & 0xFFL);
            byte[] bytes = {(byte) four, (byte) three, (byte) two, (byte) one};
            pnBytes = bytes;
        } else {
            throw new IllegalStateException(" not yet implemented cannot encode pn > 4 bytes");
        }

        return pnBytes;
    }

}
