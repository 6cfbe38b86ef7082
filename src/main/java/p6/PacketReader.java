/*
 * Static helpers for reading received packets. Two of them parse a long header's connection ids,
 * and for Initial its token, into a PacketHeader; unprotectPacket then turns the protected
 * remainder into a ReceivedPacket. unprotectPacket removes header protection, rebuilds the full
 * packet number, checks for a key-phase change, decrypts with the keys' cipher in GCM mode, parses
 * every frame and wraps the result by header level. Both parsers leave the buffer just past what
 * they read, and unprotectPacket reads from that point.
 */
package p6;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.GCMParameterSpec;

import errors.PacketDecryptException;
import errors.PacketFormatException;

public interface PacketReader {

  static PacketHeader parseInitialHeader(
      ByteBuffer packet, byte first, int start, QuicVersion version)
      throws PacketFormatException {

    // Bits 0x30 hold the long-header packet type: an Initial must read 0, or 1 when
    // version.isVersion2(), and any mismatch throws.
    if ((first & 0x30) >> 4 != (version.isVersion2() ? 0x01 : 0x00)) {
      throw new RuntimeException();
    }

    int length;
    // The length byte is signed, so lengths 128 to 255 read as negative and are rejected together
    // with anything over 20.
    length = packet.get();
    if (length < 0 || length > 20) {
      throw new PacketFormatException("invalid packet length");
    }
    // Checked before the read, so a short packet gives PacketFormatException instead of
    // BufferUnderflowException.
    if (packet.remaining() < length) {
      throw new PacketFormatException("invalid packet length");
    }
    byte[] dcid = new byte[length];
    packet.get(dcid);

    length = packet.get();
    if (length < 0 || length > 20) {
      throw new PacketFormatException("invalid packet length");
    }
    if (packet.remaining() < length) {
      throw new PacketFormatException("invalid packet length");
    }
    byte[] scid = new byte[length];
    packet.get(scid);

    byte[] token = null;
    // A zero length leaves token null rather than an empty array; a length beyond what remains is
    // rejected first, so the int cast below cannot truncate.
    long tokenLength = VarIntCodec.readLong(packet);
    if (tokenLength > 0) {
      if (tokenLength > packet.remaining()) {
        throw new PacketFormatException("invalid packet length");
      }
      token = new byte[(int) tokenLength];
      packet.get(token);
    }

    // start is kept in the header because unprotectPacket reads its associated data from that
    // offset.
    return new PacketHeader(PacketLevel.Initial, version, first, start, dcid, scid, token);
  }

  static PacketHeader parseHandshakeHeader(
      ByteBuffer packet, byte first, int start, QuicVersion version)
      throws PacketFormatException {

    // A Handshake header must read type 2, or 3 when version.isVersion2().
    if ((first & 0x30) >> 4 != (version.isVersion2() ? 0x03 : 0x02)) {
      throw new IllegalStateException(
          "Programming error: this method shouldn't have been called if packet is not Initial");
    }

    int length;
    length = packet.get();
    if (length < 0 || length > 20) {
      throw new PacketFormatException("invalid packet length");
    }
    if (packet.remaining() < length) {
      throw new PacketFormatException("invalid packet length");
    }
    byte[] dcid = new byte[length];
    packet.get(dcid);

    length = packet.get();
    if (length < 0 || length > 20) {
      throw new PacketFormatException("invalid packet length");
    }
    if (packet.remaining() < length) {
      throw new PacketFormatException("invalid packet length");
    }
    byte[] scid = new byte[length];
    packet.get(scid);

    // This level has no token field, so token is null.
    return new PacketHeader(PacketLevel.Handshake, version, first, start, dcid, scid, null);
  }

  /**
   * Precondition: the position is at the first packet-number byte, length spans packet number plus
   * payload, and header.start points into the same buffer. On success the position ends just past
   * this packet's payload.
   */
  static ReceivedPacket unprotectPacket(
      PacketHeader header,
      ByteBuffer packet,
      int length,
      EncryptionKeys keys,
      long largestAcknowledgedPn,
      int ackDelayScale)
      throws PacketFormatException, PacketDecryptException {

    if (packet.remaining() < length) {
      throw new PacketFormatException("invalid packet length");
    }
    int start = packet.position();

    byte[] mask;
    {
      // The sample starts 4 bytes past the packet-number start whatever the real number length is,
      // so at least 4 + 16 bytes must remain.
      if (packet.remaining() < 4) {
        throw new PacketFormatException("invalid packet length");
      }
      packet.position(start + 4);

      if (packet.remaining() < 16) {
        throw new PacketFormatException("invalid packet length");
      }
      byte[] sample = new byte[16];
      packet.get(sample);
      mask = PacketCrypto.headerProtectionMask(sample, 4, keys);
    }

    final byte c0;
    {
      byte t = header.firstByte;

      byte m;
      // With the top bit set only the low 4 bits of the first byte are masked; otherwise the low 5
      // bits are.
      if ((t & 0x80) == 0x80) {
        m = (byte) (mask[0] & 0x0f);
      } else {
        m = (byte) (mask[0] & 0x1f);
      }
      c0 = (byte) (t ^ m);
    }

    EncryptionKeys nextKeys = null;
    // Only for App packets, bit 0x04 of the unprotected first byte is compared with the parity of
    // keys.generation; on a mismatch the next generation decrypts this packet and is handed to
    // OneRttPacket. For example, generation 2 (parity 0) with the bit set triggers it.
    if (header.level == PacketLevel.App && (keys.generation % 2) != ((c0 & 0x04) >> 2)) {
      nextKeys = EncryptionKeys.nextGeneration(header.version, keys);
      keys = nextKeys;
    }

    packet.position(start);
    // The low two bits give a 1 to 4 byte packet number, unmasked with mask bytes 1 to 4.
    int pnLength = (c0 & 0x03) + 1;
    byte[] packetNumberBytes = new byte[pnLength];
    packet.get(packetNumberBytes);
    for (int i = 0; i < pnLength; i++) {
      packetNumberBytes[i] = (byte) (packetNumberBytes[i] ^ mask[i + 1]);
    }

    int truncatedPacketNumber = 0;
    for (int i = 0; i < pnLength; i++) {
      // Big-endian assembly: bytes 0x01 0x2c give 300.
      truncatedPacketNumber = (truncatedPacketNumber << 8) | (packetNumberBytes[i] & 0xff);
    }

    // Picks the full number nearest largestAcknowledgedPn + 1 that ends in the truncated bits,
    // with a window of 2^(8*pnLength). Example: largest 766, one byte 0x01, base 767 & -256 = 512,
    // candidate 513; 513 <= 767 - 128, so add 256, giving 769.
    long lowestPossiblePacketNumber = largestAcknowledgedPn + 1;
    long expectedPacketNumber = 1L << (pnLength * 8);
    long candidatePn =
        (lowestPossiblePacketNumber & -expectedPacketNumber) | truncatedPacketNumber;
    // The first branch keeps the result below 2^62 and the second keeps it from dropping below
    // zero.
    if (candidatePn <= lowestPossiblePacketNumber - expectedPacketNumber / 2
        && candidatePn < (1L << 62) - expectedPacketNumber) {
      candidatePn += expectedPacketNumber;
    } else if (candidatePn > lowestPossiblePacketNumber + expectedPacketNumber / 2
        && candidatePn >= expectedPacketNumber) {
      candidatePn -= expectedPacketNumber;
    }
    long packetNumber = candidatePn;

    // After reading the packet number the position sits where the ciphertext begins.
    int startPayload = packet.position();
    byte[] aad;
    {
      // The associated data is every byte from the header start through the packet number, read
      // still protected; the first byte and then the last pnLength bytes are overwritten with
      // their unprotected values.
      int startAad = header.start;
      aad = new byte[packet.position() - startAad];
      packet.position(startAad);
      packet.get(aad);
      aad[0] = c0;
    }
    packet.position(startPayload);

    System.arraycopy(packetNumberBytes, 0, aad, aad.length - pnLength, pnLength);

    // length includes the packet number, so it is subtracted; moving the position here leaves the
    // buffer at the end of this packet.
    int payloadLength = length - pnLength;
    if (payloadLength < 1) {
      throw new PacketFormatException("invalid packet length");
    }
    packet.position(startPayload + payloadLength);

    byte[] decrypted;
    {
      // Buffer positions index packet.array() directly, so the buffer must be array-backed with
      // positions equal to array indices.
      byte[] packetBytes = packet.array();
      // Nonce: 4 zero bytes then the 8-byte big-endian packet number, XORed byte by byte with
      // keys.iv, which must hold at least 12 bytes.
      ByteBuffer byteBuffer = ByteBuffer.allocate(12);
      byteBuffer.putInt(0x00000000);
      byteBuffer.putLong(packetNumber);
      byte[] iv = new byte[12];
      byte[] packetNumberExtended = byteBuffer.array();
      for (int i = 0; i < packetNumberExtended.length; i++) {
        iv[i] = (byte) (packetNumberExtended[i] ^ keys.iv[i]);
      }

      Cipher cipher = keys.packetCipher;
      // A payload of 16 bytes or fewer has no room beyond the 128-bit tag, so it is refused before
      // the cipher is set up.
      if (payloadLength <= 16) {
        throw new PacketDecryptException("ciphertext must be longer than 16 bytes");
      }
      try {
        // The cipher is reinitialised per packet with a 128-bit tag; a tag mismatch becomes
        // PacketDecryptException, while any other crypto exception becomes IllegalStateException.
        cipher.init(Cipher.DECRYPT_MODE, keys.key, new GCMParameterSpec(128, iv));
        cipher.updateAAD(aad);
        decrypted = cipher.doFinal(packetBytes, startPayload, payloadLength);
      } catch (AEADBadTagException e) {
        throw new PacketDecryptException(e.toString());
      } catch (InvalidKeyException
          | InvalidAlgorithmParameterException
          | IllegalBlockSizeException
          | BadPaddingException e) {
        throw new IllegalStateException(e);
      }
    }

    final ReceivedFrame[] frames;
    {
      ByteBuffer buf = ByteBuffer.wrap(decrypted);
      List<ReceivedFrame> frs = new ArrayList<>();
      try {
        // Frames are read until the plaintext is used up; the type byte is signed, so types above
        // 0x7f reach default and are rejected.
        while (buf.remaining() > 0) {
          byte type = buf.get();
          switch (type) {
            case 0x00:
              frs.add(ReceivedFrame.parsePadding(buf));
              break;
            case 0x01:
              frs.add(new PingFrame());
              break;
            case 0x02:
            case 0x03:
              // Both ack types share one parser, which scales the ack delay by ackDelayScale.
              frs.add(ReceivedFrame.parseAck(ackDelayScale, buf));
              break;
            case 0x04:
              frs.add(
                  new ResetStreamFrame(
                      VarIntCodec.readInt(buf),
                      VarIntCodec.readLong(buf),
                      VarIntCodec.readLong(buf)));
              break;
            case 0x05:
              frs.add(
                  new StopSendingFrame(VarIntCodec.readInt(buf), VarIntCodec.readLong(buf)));
              break;
            case 0x06:
              {
                long offset = VarIntCodec.readLong(buf);
                int payloadSize = VarIntCodec.readInt(buf);
                // The length is checked before allocating, so an oversized value is a format error
                // and not an underflow or a huge array.
                if (payloadSize < 0 || payloadSize > buf.remaining()) {
                  throw new PacketFormatException("invalid frame length");
                }
                byte[] payload = new byte[payloadSize];
                buf.get(payload);
                frs.add(new CryptoFrame(offset, payload, payload.length));
                break;
              }
            case 0x07:
              {
                int tokenSize = VarIntCodec.readInt(buf);
                if (tokenSize < 0 || tokenSize > buf.remaining()) {
                  throw new PacketFormatException("invalid frame length");
                }
                byte[] token = new byte[tokenSize];
                buf.get(token);
                frs.add(new NewTokenFrame(token));
                break;
              }
            case 0x18:
              frs.add(ReceivedFrame.parseNewConnectionId(buf));
              break;
            case 0x1a:
              {
                // Exactly 8 bytes are read; fewer left throws BufferUnderflowException, which
                // becomes a format error below.
                byte[] data = new byte[8];
                buf.get(data);
                frs.add(new PathChallengeFrame(data));
                break;
              }
            case 0x1b:
              {
                byte[] data = new byte[8];
                buf.get(data);
                frs.add(new PathResponseFrame(data));
                break;
              }
            case 0x10:
              frs.add(new MaxDataFrame(VarIntCodec.readLong(buf)));
              break;
            case 0x11:
              frs.add(
                  new MaxStreamDataFrame(
                      (int) VarIntCodec.readLong(buf), VarIntCodec.readLong(buf)));
              break;
            case 0x12:
            case 0x13:
              // The flag is true only for 0x12, and 0x13 gives false.
              frs.add(new MaxStreamsFrame(VarIntCodec.readLong(buf), type == 0x12));
              break;
            case 0x14:
              frs.add(new DataBlockedFrame(VarIntCodec.readLong(buf)));
              break;
            case 0x15:
              frs.add(
                  new StreamDataBlockedFrame(VarIntCodec.readInt(buf), VarIntCodec.readLong(buf)));
              break;
            case 0x16:
            case 0x17:
              // The flag is true only for 0x16, and 0x17 gives false.
              frs.add(new StreamsBlockedFrame((int) VarIntCodec.readLong(buf), type == 0x16));
              break;
            case 0x19:
              frs.add(new RetireConnectionIdFrame(VarIntCodec.readInt(buf)));
              break;
            case 0x1c:
            case 0x1d:
              frs.add(ReceivedFrame.parseConnectionClose(type, buf));
              break;
            case 0x1e:
              frs.add(new HandshakeDoneFrame());
              break;
            case 0x30:
            case 0x31:
              {
                // 0x31 carries an explicit varint length, and the flag records which form arrived.
                boolean lengthOverride = type == 0x31;
                int length0;
                if (lengthOverride) {
                  length0 = VarIntCodec.readInt(buf);
                } else {
                  // without an explicit length the datagram runs to the end of the payload
                  length0 = buf.remaining();
                }
                if (length0 < 0 || length0 > buf.remaining()) {
                  throw new PacketFormatException("invalid frame length");
                }
                byte[] payload = new byte[length0];
                buf.get(payload);
                frs.add(new DatagramFrame(payload, lengthOverride));
                break;
              }
            default:
              // Types 0x08 to 0x0f go to parseStream with the type byte; any other unknown type
              // fails the whole packet.
              if (0x08 <= type && type <= 0x0f) {
                frs.add(ReceivedFrame.parseStream(type, buf));
              } else {
                throw new PacketFormatException("Receipt a frame of unknown payloadType");
              }
          }
        }
      } catch (IllegalArgumentException e) {
        // Parser failures of both kinds surface as PacketFormatException, so a malformed packet
        // yields one exception type.
        throw new PacketFormatException(e.getMessage());
      } catch (BufferUnderflowException e) {
        throw new PacketFormatException(e.getMessage());
      }
      frames = frs.toArray(new ReceivedFrame[frs.size()]);
    }

    ReceivedPacket r;
    switch (header.level) {
      case Initial:
        {
          // Initial-level packets become InitialPacket, carrying the header token,
          // which may be null.
          r = new InitialPacket(header, frames, packetNumber, header.token);
          break;
        }
      case Handshake:
        {
          r = new HandshakePacket(header, frames, packetNumber);
          break;
        }
      case App:
        {
          // nextKeys is null unless a key-phase change was seen above, which is exactly what
          // hasUpdatedKeys on the result reports.
          r = new OneRttPacket(header, frames, packetNumber, nextKeys);
          break;
        }
      default:
        // Reached only for a level not listed in this switch.
        throw new IncompatibleClassChangeError();
    }
    return r;
  }
}
