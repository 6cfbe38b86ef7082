/*
 * Presents a response body whose media type and source are stored in one of two forms, chosen by
 * kind. Kind 0 keeps a ready MediaType and any ByteSource. Every other kind keeps the media type
 * as a String, parsed on each contentType call, and a source that must be a BufferedByteSource.
 */
package app.http;

import bytes.BufferedByteSource;
import bytes.ByteSource;
import java.util.regex.Pattern;
import util.AdUtils;

public final class ResponseBodyAdapter extends HttpBody {

    public final int kind;
    public final Object value;
    public final long length;
    public final ByteSource bodySource;

    public ResponseBodyAdapter(Object value, long length, ByteSource source, int kind) {
        this.kind = kind;
        this.value = value;
        this.length = length;
        this.bodySource = source;
    }

    @Override
    public final long contentLength() {
        // Both branches return the stored length, so kind never changes it.
        switch (this.kind) {
            case 0:
                return this.length;
            default:
                return this.length;
        }
    }

    @Override
    public final MediaType contentType() {
        MediaType mediaType = null;
        switch (this.kind) {
            case 0:
                mediaType = (MediaType) this.value;
                break;
            default:
                String str = (String) this.value;
                // A null string gives a null type; nothing is cached, so each call parses again.
                if (str != null) {
                    Pattern pattern = MediaType.PATTERN;
                    mediaType = AdUtils.parseMediaType(str);
                    break;
                } else {
                    return null;
                }
        }
        return mediaType;
    }

    @Override
    public final ByteSource source() {
        switch (this.kind) {
            case 0:
                return this.bodySource;
            default:
                // Throws ClassCastException when the stored source is not buffered.
                return (BufferedByteSource) this.bodySource;
        }
    }
}
