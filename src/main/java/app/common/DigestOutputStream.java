/*
 * Output stream filter that sends every written byte to a digest sink before passing it to the
 * wrapped stream. The sink comes from the factory once, at construction.
 */
package app.common;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

@UnstableApi
@NonNullElements
public final class DigestOutputStream extends FilterOutputStream {
   public final DigestSink digest;

   public DigestOutputStream(DigestFactory factory, OutputStream stream) {
      // A null stream throws NullPointerException before the factory is asked for a digest.
      super(Objects.requireNonNull(stream));
      this.digest = factory.newDigest();
   }

   @Override
   public final void close() throws IOException {
      // Closes the wrapped stream directly, without the flush that FilterOutputStream.close would
      // do first.
      this.out.close();
   }

   @Override
   public final void write(int b) throws IOException {
      this.digest.putByte((byte)b);
      this.out.write(b);
   }

   @Override
   public final void write(byte[] bytes, int offset, int length) throws IOException {
      // Overridden so each byte reaches the digest and the stream once, rather than through
      // per-byte writes. The digest is updated first, so it already holds these bytes if the
      // stream write throws.
      this.digest.putBytes(bytes, offset, length);
      this.out.write(bytes, offset, length);
   }
}
