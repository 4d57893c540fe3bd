package app.common;

import android.view.View;

/**
 * Companion of TaskRunnable, left out of the build: case 2 and the default case, moved here
 * unchanged. They are lambdas of library classes that neither the served libraries nor the tree
 * hold (ListenerRegistry.Registration with its Update, ViewTagger), and nothing in the tree
 * constructs TaskRunnable.
 */
abstract class TaskRunnableUnreachableCases {
    public int kind;
    public Object target;
    public Object argument;

    public final void run() {
        // kind decides what target and argument are cast to; a mismatched pair throws
        // ClassCastException.
        switch (this.kind) {
            case 2: {
                ListenerRegistry.Registration holder = (ListenerRegistry.Registration) this.target;
                Update value = (Update) this.argument;
                // The update goes straight to the registration's callback, on the current thread.
                holder.callback.accept(value);
                return;
            }
            // Any other kind: target is a ViewTagger and argument a View[]. A tag ID of -1 skips
            // that step.
            default:
                ViewTagger holder = (ViewTagger) this.target;
                View[] views = (View[]) this.argument;
                if (holder.timestampTagId != -1) {
                    for (View view : views) {
                        // nanoTime is a monotonic clock, so the tag orders events but is not wall
                        // time.
                        view.setTag(holder.timestampTagId, Long.valueOf(System.nanoTime()));
                    }
                }
                if (holder.clearTagId != -1) {
                    for (View view : views) {
                        // Storing null removes the value held under that tag ID.
                        view.setTag(holder.clearTagId, null);
                    }
                    return;
                }
                return;
        }
    }
}
