/*
 * Defers a call to the owner's listener onNotify until run, reading the listener only at run time.
 */
package app.common;

/**
 * Notifies the owner's listener when run
 */
   class NotifyRunnable implements Runnable {
    public final NotifyingOwner owner;

    public NotifyRunnable(NotifyingOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.listener.onNotify();
    }
}
