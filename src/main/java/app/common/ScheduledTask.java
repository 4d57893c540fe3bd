/*
 * Runnable that, when run, passes its managed task to the synchronization context for execution
 * rather than running it directly. The callback and delay are used only by toString. It yields the
 * callback's own string followed by text such as "(scheduled in SynchronizationContext with delay
 * of 100)".
 */
package app.common;

class ScheduledTask implements Runnable {
   public final SynchronizationContext context;
   public final SynchronizationContext.ManagedRunnable task;
   public final Runnable callback;
   public final long delay;
   public ScheduledTask(SynchronizationContext context, SynchronizationContext.ManagedRunnable task, Runnable callback, long delay) {
      this.context = context;
      this.task = task;
      this.callback = callback;
      this.delay = delay;
   }

   @Override
   public final void run() {
      this.context.execute(this.task);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(this.callback.toString());
      builder.append("(scheduled in SynchronizationContext with delay of ");
      builder.append(this.delay);
      builder.append(")");
      return builder.toString();
   }
}
