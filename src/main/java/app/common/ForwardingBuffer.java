/*
 * Base class for InputBuffer decorators: every InputBuffer operation is passed unchanged to the
 * wrapped delegate, so a subclass only adds behaviour around it. close is the only forwarding
 * method that is not final, and so the only one a subclass can replace.
 */
package app.common;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public abstract class ForwardingBuffer implements InputBuffer {
    public final InputBuffer delegate;

    public ForwardingBuffer(InputBuffer buffer) {
        // Rejects a null buffer at construction, with "buf" as the name in the check, so every
        // forwarding method can rely on delegate being set.
        Checks.checkNotNull(buffer, "buf");
        this.delegate = buffer;
    }

    @Override // app.common.InputBuffer
    public final InputBuffer readBuffer(int i) {
        return this.delegate.readBuffer(i);
    }

    @Override // app.common.InputBuffer
    public final void readIntoByteBuffer(ByteBuffer byteBuffer) {
        this.delegate.readIntoByteBuffer(byteBuffer);
    }

    @Override // app.common.InputBuffer
    public final void readIntoArray(byte[] bArr, int i, int i2) {
        this.delegate.readIntoArray(bArr, i, i2);
    }

    @Override // app.common.InputBuffer
    public final void mark() {
        this.delegate.mark();
    }

    @Override // app.common.InputBuffer, java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        this.delegate.close();
    }

    @Override // app.common.InputBuffer
    public final int readableBytes() {
        return this.delegate.readableBytes();
    }

    @Override // app.common.InputBuffer
    public final boolean markSupported() {
        return this.delegate.markSupported();
    }

    @Override // app.common.InputBuffer
    public final void writeTo(OutputStream outputStream, int i) throws IOException {
        this.delegate.writeTo(outputStream, i);
    }

    @Override // app.common.InputBuffer
    public final int readUnsignedByte() {
        return this.delegate.readUnsignedByte();
    }

    @Override // app.common.InputBuffer
    public final void reset() {
        this.delegate.reset();
    }

    @Override // app.common.InputBuffer
    public final void skipBytes(int i) {
        this.delegate.skipBytes(i);
    }

    @Override
    public final String toString() {
        // The string shows only the delegate, labelled "delegate", through the ObjectStrings
        // helper.
        ObjectStrings.Helper helper = ObjectStrings.toStringHelper(this);
        helper.add(this.delegate, "delegate");
        return helper.toString();
    }
}
