/*
 * Defers a flush of the request's owner, so the flush can be queued and run later as a Runnable.
 */
package app.common;

class FlushRunnable implements Runnable {
    public final FlushScheduler.Request request;

    public FlushRunnable(FlushScheduler.Request request) {
        this.request = request;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.request.owner.flush();
    }
}
