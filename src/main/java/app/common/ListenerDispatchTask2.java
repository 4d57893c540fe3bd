/*
 * Task that delivers one event to a call context's listener inside a tracing scope. Any failure
 * closes the call with that error and is then rethrown.
 */
package app.common;

import io.grpc.Attributes;

final class ListenerDispatchTask2 extends TaskBase {
   public final CallServer.ReadOnlyCallContext task;

   public ListenerDispatchTask2(CallServer.ReadOnlyCallContext task, Attributes attributes) {
      // The task runs under the call context's own context, which is passed to the base class.
      super(task.context);
      this.task = task;
   }

   @Override
   public final void runTask() {
      CallServer.ReadOnlyCallContext task = this.task;
      try {
         // try-with-resources closes the tracing scope on every exit, including when the listener
         // throws.
         try (Scope scope = Tracing.openScope()) {
            Tag tag = task.tag;
            Tracing.beginTask();
            Tracing.linkTask();
            CallListener listener = task.listener;
            // Throwing here, inside the try, means an unset listener also closes the call through
            // the catch below.
            if (listener == null) {
               throw new IllegalStateException("listener unset");
            }
            listener.onEvent();
         }
      } catch (Throwable error) {
         // The call is closed with the error first, and the same throwable is then rethrown to the
         // task runner.
         CallServer.ReadOnlyCallContext.closeWithError(task, error);
         throw error;
      }
   }
}
