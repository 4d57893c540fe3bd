/*
 * Blocking Future that completes when d stores a response or c stores an error. Both store under
 * the object's monitor and then call notifyAll, so waiting get calls wake up. Callers block in
 * awaitResult until one outcome is present, and an error is reported in preference to a result.
 * Cancellation is not supported.
 */
package app.common;

import android.os.SystemClock;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ResponseFuture<T> implements Future<T>, com.android.volley.s.b<T>, com.android.volley.s.a_2 {
   public boolean hasResult = false;
   public Object result;
   public VolleyError error;

   private ResponseFuture() {
   }

   /**
    * A null timeout waits with no limit. A positive one waits until an uptime deadline and
    * recomputes the remaining time after each wakeup: 500 ms from uptime 1000 gives deadline 1500,
    * and a wakeup at 1200 waits 300 more. Zero or negative timeouts do not wait and throw
    * TimeoutException unless an outcome is already present.
    */
   public final synchronized Object awaitResult(Long timeoutMs) throws InterruptedException, ExecutionException, TimeoutException {
      if (this.error != null) {
         throw new ExecutionException(this.error);
      } else if (this.hasResult) {
         return this.result;
      } else {
         if (timeoutMs == null) {
            while(!this.isDone()) {
               this.wait(0L);
            }
         } else if (timeoutMs > 0L) {
            long now = SystemClock.uptimeMillis();

            long deadline;
            for(deadline = now + timeoutMs; !this.isDone() && now < deadline; now = SystemClock.uptimeMillis()) {
               this.wait(deadline - now);
            }
         }

         if (this.error != null) {
            throw new ExecutionException(this.error);
         } else if (!this.hasResult) {
            throw new TimeoutException();
         } else {
            return this.result;
         }
      }
   }

   @Override
   public final Object get() throws InterruptedException, ExecutionException {
      try {
         return this.awaitResult(null);
      } catch (TimeoutException e) {
         // With no timeout the loop exits only once done, so a TimeoutException cannot arise on
         // this path.
         throw new AssertionError(e);
      }
   }

   @Override
   public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
      // TimeUnit.convert truncates, so a timeout under one millisecond becomes 0 and returns or
      // times out without waiting.
      return this.awaitResult(TimeUnit.MILLISECONDS.convert(timeout, unit));
   }

   @Override
   public final synchronized void c(VolleyError error) {
      this.error = error;
      this.notifyAll();
   }

   @Override
   public final synchronized void d(Object response) {
      this.hasResult = true;
      this.result = response;
      this.notifyAll();
   }

   @Override
   public final synchronized boolean cancel(boolean mayInterruptIfRunning) {
      return false;
   }

   @Override
   public final boolean isCancelled() {
      return false;
   }

   @Override
   public final synchronized boolean isDone() {
      return this.hasResult || this.error != null;
   }
}
