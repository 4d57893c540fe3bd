/*
 * Runnable that marks its listener's outer host as having a draw requested, then asks the host's
 * target to draw with the three stored draw arguments.
 */
package app.common;

class ScheduledDraw implements Runnable {
   public final DrawHost.Listener listener;
   public ScheduledDraw(DrawHost.Listener listener) {
      this.listener = listener;
   }

   @Override
   public final void run() {
      DrawHost.Listener listener = this.listener;
      listener.outer.drawRequested = true;
      DrawTarget target = listener.outer.target;
      DrawHost.DrawArgs args = listener.outer.drawArgs;
      target.draw(args.first, args.second, args.third);
   }
}
