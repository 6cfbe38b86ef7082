package net.ixvatra;

import java.nio.ByteBuffer;

import bytebuffer.BufferView;
import net.ixvatra.model.Encoder;
import net.ixvatra.model.Message;
import net.ixvatra.model.MessageUtil;
import net.ixvatra.model.ProtocolException;
import pages.PageDao;

/**
 * {@link MessageCodec} implementation for codecs which prefix messages with a
 * 32-bit message length followed by a message ID byte. Decoding specializations
 * override {@link #readPayload(PageDao, BufferView)} and decode a message body
 * of a specified length.
 */
public abstract class PrefixedMessageCodec implements MessageCodec
{

	@Override
	public final boolean encode( Encoder encoder, Message message, ByteBuffer output ) {

		final int remaining = output.remaining();
		// The header is a 4-byte length plus a 1-byte ID, so with under 5 bytes free nothing is
		// written and the position is unchanged.
		if ( remaining < 5 ) {
			return false;
		}

		// Advance over and save space for the header.
		final int start = output.position();
		output.position( start + 5 );

		if ( writePayload( encoder, message, output ) ) {

			final int end = output.position();
			final int length = end - start - 5;
			if ( length < 0 ) {
				throw new RuntimeException( "Unexpected payload length: " + length );
			}

			// Write payload length (message length minus the four bytes used storing the length).
			output.position( start );
			// The length field counts the ID byte and payload but not itself; e.g. a 12-byte
			// payload from start 0 ends at 17 and stores 13.
			output.putInt( end - start - 4 );

			// Write message ID byte.
			output.put( message.getId().byteValue() );

			// Reset to start of next message.
			output.position( end );
			return true;
		}

		// Rewinding drops the reserved header and any partial payload, so a false return leaves
		// the buffer as it was.
		output.position( start );
		return false;
	}

	@Override
	public final int decode( PageDao destination, BufferView input ) {
		if ( input.remaining() >= 5 ) {
			final int length = MessageUtil.readInteger( input );
			// A length below 1 cannot even cover the ID byte.
			if ( length < 1 ) {
				throw new ProtocolException( "Invalid message length: " + length );
			}
			if ( input.remaining() >= length ) {

				// Throw away ID byte.
				input.get();

				// Decode payload.
				final int limit = input.limit();
				// The limit is set to the payload end (length minus the ID byte), so readPayload
				// cannot read into the next message.
				input.setLimit( input.position() + length - 1 );
				try {
					final int bytesRead = readPayload( destination, input );
					if ( destination.message != null ) {
						input.setLimit( limit );
						// Adds back the 4-byte length and 1-byte ID to the payload bytes read.
						return bytesRead + 5;
					}
				}
				finally {
					input.setLimit( limit );
				}
			}
		}

		// 0 means no message was produced.
		return 0;
	}

	/**
	 * Reads the payload of a message from the given input buffer. The input buffer is
	 * limited to the length of the payload.
	 *
	 * @param input Message payload buffer.
	 *
	 * @return Number of consumed bytes.
	 */
	public abstract int readPayload( PageDao destination, BufferView input );

	/**
	 * Writes the <i>payload</i> of a predefined {@link Message} to the specified destination buffer.
	 *
	 * @param encoder Codec.
	 * @param message Message to write.
	 * @param destination Destination buffer.
	 *
	 * @return True if the payload was successfully appended to the buffer, false if there was not enough room.
	 */
	public abstract boolean writePayload( Encoder encoder,  Message message, ByteBuffer destination);

}
