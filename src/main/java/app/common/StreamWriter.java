/*
 * Contract for a writer that takes compressors, drains input streams, flushes and closes; write
 * and setAutoFlush return a StreamWriter for chaining.
 */
package app.common;

import io.grpc.Compressor;

import java.io.InputStream;

public interface StreamWriter {

    StreamWriter write(Compressor chunk);
    StreamWriter setAutoFlush(boolean autoFlush);

    void setLevel(int i);

    void drainFrom(InputStream inputStream);

    void flush();
    void close();

    boolean isClosed();
}
