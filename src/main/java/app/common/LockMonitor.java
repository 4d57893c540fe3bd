/*
 * Wraps a single ReentrantLock whose fairness is chosen at construction. The no-argument
 * constructor makes it non-fair. MonitorCondition requires a non-null monitor and creates a
 * condition on that monitor's lock. unlock releases one hold of the lock.
 */
package app.common;

import java.util.concurrent.locks.ReentrantLock;

import com.google.common.annotations.GwtIncompatible;
import com.google.common.annotations.J2ktIncompatible;
import com.google.common.base.Preconditions;

import org.jspecify.annotations.NullMarked;

@J2ktIncompatible
@GwtIncompatible
@NullMarked
public final class LockMonitor {
  public final ReentrantLock lock;

  public LockMonitor() {
    this(false);
  }

  public LockMonitor(boolean isFair) {
    this.lock = new ReentrantLock(isFair);
  }

  public abstract static class MonitorCondition {
    public MonitorCondition(LockMonitor monitor) {
      // A null monitor fails here with a NullPointerException whose message names the monitor
      // argument.
      Preconditions.checkNotNull(monitor, "monitor");
      monitor.lock.newCondition();
    }
  }

  public final void unlock() {
    ReentrantLock rlock = this.lock;
    try {
      rlock.getHoldCount();
    } finally {
      // ReentrantLock.unlock throws IllegalMonitorStateException if the calling thread does not
      // hold the lock, so callers must lock first.
      rlock.unlock();
    }
  }

}
