package app.common;

import java.nio.ByteBuffer;

/**
 * Factory for DirectBuffer.
 */
final class DirectBuffers {
    private DirectBuffers() {
    }

    /**
     * Wraps the buffer without copying it.
     */
    public static DirectBuffer wrap(ByteBuffer buffer) {
        // Writes through either reference show in both.
        return new DirectBuffer(buffer);
    }
}
