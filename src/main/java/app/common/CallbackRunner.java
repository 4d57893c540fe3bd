/*
 * Adapts a stored callback entry into a Runnable, so whatever thread runs it triggers the entry's
 * dispatch.
 */
package app.common;

class CallbackRunner implements Runnable {
   public final Callbacks.Entry callback;
   public CallbackRunner(CallbackDispatcher dispatcher, Callbacks.Entry callback) {
      this.callback = callback;
   }

   @Override
   public final void run() {
      this.callback.dispatch();
   }
}
