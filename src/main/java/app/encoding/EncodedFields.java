package app.encoding;

public final class EncodedFields {
    public long sequence;
    public byte[] payload;
    public int len;
    public int msgLen;
    public boolean eof;
    public int count;
}
