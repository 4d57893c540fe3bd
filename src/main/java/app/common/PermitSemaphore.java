package app.common;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A semaphore whose waiters form a queue; headUpdater moves the queue's head.
 */
final class PermitSemaphore extends Semaphore {
    public static final AtomicReferenceFieldUpdater<PermitSemaphore, Object> headUpdater =
            AtomicReferenceFieldUpdater.newUpdater(PermitSemaphore.class, Object.class, "head");
    /**
     * Must stay a volatile Object field named head, or newUpdater throws when the class loads.
     */
    public volatile Object head;

    PermitSemaphore(int permits) {
        super(permits);
    }
}
