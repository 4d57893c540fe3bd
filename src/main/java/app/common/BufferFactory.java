/*
 * Abstract factory for two buffer kinds: direct buffers wrap a freshly allocated direct ByteBuffer
 * of the requested capacity, and heap buffers wrap a new byte array used from offset 0 to its full
 * length.
 */
package app.common;

import java.nio.ByteBuffer;

@InternalApi
abstract class BufferFactory {
   static {
      new BufferFactory() {
         @Override
         public final DirectBuffer newDirectBuffer(int capacity) {
            return DirectBuffers.wrap(ByteBuffer.allocateDirect(capacity));
         }

         @Override
         public final HeapBuffer newHeapBuffer(int capacity) {
            return new HeapBuffer(new byte[capacity], 0, capacity);
         }
      };
   }

   public BufferFactory() {
   }

   public abstract DirectBuffer newDirectBuffer(int capacity);

   public abstract HeapBuffer newHeapBuffer(int capacity);
}
