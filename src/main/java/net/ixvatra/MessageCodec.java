/*
 * Declares how a message is written into a ByteBuffer with a success flag, which types a codec
 * handles, and decoding from a BufferView.
 */
package net.ixvatra;

import java.nio.ByteBuffer;
import java.util.Collection;

import bytebuffer.BufferView;
import net.ixvatra.model.Encoder;
import net.ixvatra.model.Message;
import pages.PageDao;

public interface MessageCodec
{

	boolean encode( Encoder encoder, Message message, ByteBuffer output );

	Collection getTypes();

	Class getMessageClass( BufferView buffer );

	int decode( PageDao destination, BufferView input );

}
