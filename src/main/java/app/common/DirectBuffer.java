package app.common;

import java.nio.ByteBuffer;

/**
 * A buffer backed by direct (off-heap) memory, handed out by BufferFactory.
 */
final class DirectBuffer {
    /**
     * The same ByteBuffer object as given, so position and limit are shared with the caller.
     */
    public final ByteBuffer buffer;

    public DirectBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }
}
