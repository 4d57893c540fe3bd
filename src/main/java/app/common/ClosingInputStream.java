/*
 * Wraps an input stream so that closing it closes the held managed resource instead of the wrapped
 * stream directly.
 */
package app.common;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class ClosingInputStream extends FilterInputStream {
    public final ManagedResource resource;

    public ClosingInputStream(ManagedResource managedResource, InputStream inputStream) {
        super(inputStream);
        this.resource = managedResource;
    }

    @Override
    public final void close() throws IOException {
        this.resource.close();
    }
}
