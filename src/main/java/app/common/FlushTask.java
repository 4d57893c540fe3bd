/*
 * Runnable that flushes the given stream owner's writer each time it runs.
 */
package app.common;

class FlushTask implements Runnable {
    public final StreamOwner owner;

    public FlushTask(StreamOwner streamOwner) {
        this.owner = streamOwner;
    }

    @Override
    public final void run() {
        this.owner.writer.flush();
    }
}
