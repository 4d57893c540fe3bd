package app.common;

import java.io.InputStream;

public interface StreamWriter {

    /**
     * write and setAutoFlush return the writer so calls can be chained.
     */
    StreamWriter write(Chunk chunk);
    StreamWriter setAutoFlush(boolean autoFlush);

    void setLevel(int i);

    void drainFrom(InputStream inputStream);

    void flush();
    void close();

    boolean isClosed();
}
