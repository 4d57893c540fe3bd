package app.common;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * A buffer of received bytes that is read once, front to back; ForwardingBuffer wraps one.
 */
interface InputBuffer extends Closeable {
    int readableBytes();

    /**
     * Returns 0 to 255, the byte read as unsigned.
     */
    int readUnsignedByte();

    void skipBytes(int length);

    void readIntoArray(byte[] dest, int destOffset, int length);

    void readIntoByteBuffer(ByteBuffer dest);

    void writeTo(OutputStream dest, int length) throws IOException;

    /**
     * Takes length bytes off this buffer and hands them back as a new buffer.
     */
    InputBuffer readBuffer(int length);

    boolean markSupported();

    void mark();

    void reset();

    @Override
    void close() throws IOException;
}
