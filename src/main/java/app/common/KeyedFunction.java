/*
 * Async transform bound to one handler key. Each input is submitted to the owner's dispatcher
 * under that key, and the function prints as the key.
 */
package app.common;

class KeyedFunction implements AsyncTransform<Object, Object> {
   public final Protocol owner;
   public final Protocol.Handler key;

   public KeyedFunction(Protocol owner, Protocol.Handler key) {
      this.owner = owner;
      this.key = key;
   }

   @Override
   public final PendingResult apply(Object input) {
      // The owner's dispatcher is read on each call, not captured at construction.
      return this.owner.dispatcher.submit(this.key, input);
   }

   @Override
   public final String toString() {
      // Uses the key's text, so two functions with equal keys print the same.
      return this.key.toString();
   }
}
