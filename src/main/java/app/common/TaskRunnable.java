package app.common;

import android.graphics.Typeface;
import android.view.View;

import com.valmetec.nintyfive.SuccessOverlay;

/**
 * One Runnable type for several deferred tasks. kind fixes the types target and argument must
 * have; a mismatch throws ClassCastException in run().
 */
public final class TaskRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskRunnable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                ((FontResources.FontCallback) this.target).onFontRetrieved((Typeface) this.argument);
                return;
            case 2: {
                ListenerRegistry.Registration holder = (ListenerRegistry.Registration) this.target;
                Update value = (Update) this.argument;
                holder.callback.accept(value);
                return;
            }
            case 3:
                SuccessOverlay.showMessageFrom((SuccessOverlay) this.target, (String) this.argument);
                return;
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
                        view.setTag(holder.clearTagId, null);
                    }
                    return;
                }
                return;
        }
    }
}
