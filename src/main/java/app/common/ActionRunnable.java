/*
 * Wraps a Connector listener in a Runnable, so that its onComplete callback can be posted and run
 * later.
 */
package app.common;

class ActionRunnable implements Runnable {
    public final Connector.Listener callback;

    public ActionRunnable(Connector.Listener listener, Throwable th) {
        this.callback = listener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.callback.onComplete();
    }
}
