package app.common;

import java.util.concurrent.locks.ReentrantLock;

import app.common.b82;
import app.common.hs2;
import app.common.j51;
import app.common.qf4;

@j51
@b82
@hs2
public final class LockMonitor {
  public final ReentrantLock lock;

  public LockMonitor() {
    this(false);
  }

  /**
   * Fairness is fixed for the lock's lifetime; true grants the lock in arrival order.
   */
  public LockMonitor(boolean isFair) {
    this.lock = new ReentrantLock(isFair);
  }

  public abstract static class MonitorCondition {
    public MonitorCondition(LockMonitor monitor) {
      qf4.k(monitor, "monitor");
      monitor.lock.newCondition();
    }
  }

  /**
   * Throws IllegalMonitorStateException if the calling thread does not hold the lock.
   */
  public final void unlock() {
    ReentrantLock rlock = this.lock;
    try {
      rlock.getHoldCount();
    } finally {
      rlock.unlock();
    }
  }

}
