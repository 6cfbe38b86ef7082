/*
 * Reads and writes the body of one peer message kind, picked by the type index given to the
 * constructor, while the PrefixedMessageCodec base writes and reads the 4-byte length and 1-byte
 * id around that body. readPayload sees input already limited to the body and returns how many
 * bytes it took, and decode treats the call as a success only if destination.message was set.
 * writePayload returns false when the buffer lacks room, which makes encode rewind to where the
 * header began.
 */
package net.ixvatra;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import bytebuffer.BufferView;
import net.ixvatra.model.BlockMessage;
import net.ixvatra.model.BytesMessage;
import net.ixvatra.model.CancelMessage;
import net.ixvatra.model.ChokeMessage;
import net.ixvatra.model.Encoder;
import net.ixvatra.model.HaveMessage;
import net.ixvatra.model.KeepAliveMessage;
import net.ixvatra.model.Message;
import net.ixvatra.model.MessageUtil;
import net.ixvatra.model.PieceRequest;
import net.ixvatra.model.PortMessage;
import net.ixvatra.model.ProtocolException;
import net.ixvatra.model.UnchokeMessage;
import net.ixvatra.model.UnknownMessage;
import pages.PageDao;

/**
 * Serializes and deserializes a single peer message type, selected by a type index.
 */
public final class PeerMessageCodec extends PrefixedMessageCodec
{

	/**
	 * The same index drives both switches; any value outside 0 to 8 falls to the unknown-message
	 * branches, and types holds just messageClass.
	 */
	public PeerMessageCodec( Class messageClass, int id ) {
		type = id;
		this.messageClass = messageClass;
		types = Collections.singleton( messageClass );
	}

	public final int type;
	public final Class messageClass;
	public final Set types;


	@Override
	public final Collection getTypes() {
		return types;
	}

	@Override
	public final Class getMessageClass( BufferView buffer ) {
		// The buffer is ignored because one instance serves exactly one class.
		return messageClass;
	}

	@Override
	public final int readPayload( PageDao destination, BufferView input ) {
		switch (type) {
			case 0: {
				// BytesMessage
				int length = input.remaining();
				if ( input.remaining() >= length ) {
					byte[] bytes = new byte[ length ];
					input.getBytes( bytes );
					destination.message = new BytesMessage( bytes );
				}
				else {
					length = 0;
				}
				return length;
			}
			case 1: {
				// PieceRequest
				MessageUtil.checkLength( 12, input.remaining(), PieceRequest.class );

				// The body is three 4-byte ints in the order piece index, offset, length; 12 is
				// reported consumed, or 0 if fewer than 12 bytes remain.
				int consumedBytes = 12;
				if ( input.remaining() >= 12 ) {
					final int pieceIndex = MessageUtil.readInteger( input ).intValue();
					final int offset = MessageUtil.readInteger( input ).intValue();
					final int length = MessageUtil.readInteger( input ).intValue();
					destination.message = new PieceRequest( pieceIndex, offset, length );
				}
				else {
					consumedBytes = 0;
				}
				return consumedBytes;
			}
			case 2: {
				// KeepAliveMessage
				MessageUtil.checkLength( 0, input.remaining(), KeepAliveMessage.class );
				// Empty body and a shared instance, so nothing is consumed; a keep-alive frame
				// therefore makes decode return 0 + 5 = 5.
				destination.message = KeepAliveMessage.INSTANCE;
				return 0;
			}
			case 3: {
				// HaveMessage
				MessageUtil.checkLength( 4, input.remaining(), HaveMessage.class );

				// The body is a single 4-byte piece index.
				int consumedBytes = 4;
				if ( input.remaining() >= 4 ) {
					final int pieceIndex = MessageUtil.readInteger( input ).intValue();
					destination.message = new HaveMessage( pieceIndex );
				}
				else {
					consumedBytes = 0;
				}
				return consumedBytes;
			}
			case 4: {
				// ChokeMessage
				MessageUtil.checkLength( 0, input.remaining(), ChokeMessage.class );
				destination.message = ChokeMessage.INSTANCE;
				return 0;
			}
			case 5: {
				// UnchokeMessage
				MessageUtil.checkLength( 0, input.remaining(), UnchokeMessage.class );
				destination.message = UnchokeMessage.INSTANCE;
				return 0;
			}
			case 6: {
				// BlockMessage
				int totalLength = input.remaining();
				if ( input.remaining() >= totalLength ) {

					// The first 8 body bytes are the piece index and offset, so the body must be
					// longer than 8 to carry any block data.
					if ( totalLength <= 8 ) {
						throw new ProtocolException( "Invalid block message length: " + totalLength );
					}

					final int messageLength = 8;
					final int payloadLength = totalLength - messageLength;
					final int pieceIndex = MessageUtil.readInteger( input ).intValue();
					final int offset = MessageUtil.readInteger( input ).intValue();
					// Block data is skipped, not copied: the position jumps past it and the
					// message keeps a null payload with only its length. For a 16392-byte body, 8
					// bytes of ints are read, 16384 are skipped, and 16392 is returned.
					input.setPosition( input.position() + payloadLength );

					// These checks run after the position has already moved past the whole body.
					if ( pieceIndex < 0 || offset < 0 || payloadLength <= 0 ) {
						throw new ProtocolException(
							"Invalid arguments: piece index (" +
							pieceIndex + "), offset (" + offset + "), block length (" + payloadLength + ")"
						);
					}

					destination.message = new BlockMessage( null, pieceIndex, offset, payloadLength );
				}
				else {
					totalLength = 0;
				}
				return totalLength;
			}
			case 7: {
				// PortMessage
				MessageUtil.checkLength( 2, input.remaining(), PortMessage.class );

				int consumedBytes = 2;
				Short port;
				if ( input.remaining() < 2 ) {
					port = null;
				}
				else {
					port = input.getShort();
				}

				if ( port != null ) {
					// Masking turns the signed short into the range 0 to 65535; for example, -1
					// becomes 65535.
					destination.message = new PortMessage( port.shortValue() & 0xffff );
				}
				else {
					consumedBytes = 0;
				}
				return consumedBytes;
			}
			case 8: {
				// CancelMessage
				MessageUtil.checkLength( 12, input.remaining(), CancelMessage.class );

				// Uses the same 12-byte layout and consumed count as the piece request.
				int consumedBytes = 12;
				if ( input.remaining() >= 12 ) {
					final int pieceIndex = MessageUtil.readInteger( input ).intValue();
					final int offset = MessageUtil.readInteger( input ).intValue();
					final int length = MessageUtil.readInteger( input ).intValue();
					destination.message = new CancelMessage( pieceIndex, offset, length );
				}
				else {
					consumedBytes = 0;
				}
				return consumedBytes;
			}
			default: {
			    // UnknownMessage
				MessageUtil.checkLength( 0, input.remaining(), UnknownMessage.class );
				// Every unlisted index decodes to the shared unknown instance and consumes no body
				// bytes.
				destination.message = UnknownMessage.INSTANCE;
				return 0;
			}
		}
	}

	@Override
	public final boolean writePayload( Encoder encoder, Message message, ByteBuffer destination ) {
		// Cases that validate do so before checking room, so bad values throw even when the buffer
		// is full. A false return makes encode reset the position to the header start, which
		// discards anything already written.
		switch (type) {
			case 0: {
				// BytesMessage
				final BytesMessage bm = (BytesMessage) message;
				// The raw bytes go in only if all of them fit.
				if ( destination.remaining() >= bm.bytes.length ) {
					destination.put( bm.bytes );
					return true;
				}
				return false;
			}
			case 1: {
				// PieceRequest
				final PieceRequest pr = (PieceRequest) message;
				final int pieceIndex = pr.pieceIndex;
				final int offset = pr.offset;
				final int length = pr.length;
				if ( pieceIndex < 0 || offset < 0 || length <= 0 ) {
					throw new ProtocolException( "Invalid arguments: pieceIndex (" + pieceIndex + "), offset (" + offset + "), length (" + length + ")" );
				}
				if ( destination.remaining() >= 12 ) {
					destination.putInt( pieceIndex );
					destination.putInt( offset );
					destination.putInt( length );
					return true;
				}
				return false;
			}
			// There is no body, so encode emits only the length and id; choke and unchoke behave
			// the same way.
			case 2: {
				// KeepAliveMessage
				return true;
			}
			case 3: {
				// HaveMessage
				final int pieceIndex = ( (HaveMessage) message ).pieceIndex;
				if ( pieceIndex < 0 ) {
					throw new ProtocolException( "Invalid piece index: " + pieceIndex );
				}
				if ( destination.remaining() >= 4 ) {
					destination.putInt( pieceIndex );
					return true;
				}
				return false;
			}
			case 4: {
				// ChokeMessage
				return true;
			}
			case 5: {
				// UnchokeMessage
				return true;
			}
			case 6: {
				// BlockMessage
				final BlockMessage block = (BlockMessage) message;
				final int pieceIndex = block.pieceIndex;
				final int offset = block.offset;
				final int payloadLength = block.length;
				// Room is checked for 8 header bytes plus block.length, then the payload object
				// writes itself and its result is returned. If it returns false, encode's rewind
				// drops the 8 bytes already put.
				if ( destination.remaining() >= payloadLength + 8 ) {
					destination.putInt( pieceIndex );
					destination.putInt( offset );
					return block.payload.write( destination );
				}
				return false;
			}
			case 7: {
				// PortMessage
				final int port = ( (PortMessage) message ).port;
				if ( port < 0 || port > 0xffff ) {
					throw new RuntimeException( "Invalid port: " + port );
				}
				if ( destination.remaining() >= 2 ) {
					byte[] bytes = new byte[2];
					// The port is written high byte first; for example, 6881 gives 0x1A and then
					// 0xE1.
					bytes[0] = (byte) (port >> 8);
					bytes[1] = (byte) port;
					destination.put( bytes );
					return true;
				}
				return false;
			}
			case 8: {
				// CancelMessage
				final CancelMessage cm = (CancelMessage) message;
				final int pieceIndex = cm.pieceIndex;
				final int offset = cm.offset;
				final int length = cm.length;
				if ( pieceIndex < 0 || offset < 0 || length <= 0 ) {
					throw new ProtocolException(
						"Invalid arguments: pieceIndex (" + pieceIndex + "), offset (" + offset + "), length (" + length + ")"
					);
				}

				// Uses the same checks and 12-byte layout as the piece request.
				if ( destination.remaining() >= 12 ) {
					destination.putInt( pieceIndex );
					destination.putInt( offset );
					destination.putInt( length );
					return true;
				}
				return false;
			}
			default: {
			    // UnknownMessage
			    return true;
			}
		}
	}
}
