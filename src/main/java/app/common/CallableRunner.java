/*
 * Runs a callable, stores its result in a shared AtomicReference, then wakes a waiting thread
 * through a lock, flag and condition that it shares with that thread. The caller has to create all
 * four objects and wait on the same lock and condition.
 */
package app.common;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

class CallableRunner implements Runnable {
    public final AtomicReference result;
    public final Callable task;
    public final ReentrantLock lock;
    public final AtomicBoolean threadFree;
    public final Condition condition;

    public CallableRunner(BlockingCaller owner, AtomicReference atomicReference, Callable callable, ReentrantLock reentrantLock, AtomicBoolean atomicBoolean, Condition condition) {
        this.result = atomicReference;
        this.task = callable;
        this.lock = reentrantLock;
        this.threadFree = atomicBoolean;
        this.condition = condition;
    }

    @Override
    public final void run() {
        try {
            // An exception from the call leaves the reference holding its previous value, and
            // control still reaches the signal below, so the waiter is woken either way.
            this.result.set(this.task.call());
        } catch (Exception e) {
            // a failed call leaves the result unset
        }
        ReentrantLock reentrantLock = this.lock;
        // Condition.signal requires holding the condition's lock, so the flag update and the
        // signal both happen inside it.
        reentrantLock.lock();
        try {
            // The flag is cleared before signalling, under the lock, so a thread that checks it
            // under the same lock sees false when it wakes.
            this.threadFree.set(false);
            this.condition.signal();
        } finally {
            reentrantLock.unlock();
        }
    }
}
