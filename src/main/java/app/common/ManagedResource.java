package app.common;

import java.io.Closeable;

/**
 * A resource closed together with the stream that reads it (ClosingInputStream).
 */
interface ManagedResource extends Closeable {
}
