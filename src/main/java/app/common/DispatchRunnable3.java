/*
 * Defers a position callback: when run, it passes the stored position to the owner's
 * handler.onPosition.
 */
package app.common;

class DispatchRunnable3 implements Runnable {
    public final int position;
    public final PositionHost owner;


    public DispatchRunnable3(PositionHost owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {

        this.owner.handler.onPosition(this.position);

    }
}
