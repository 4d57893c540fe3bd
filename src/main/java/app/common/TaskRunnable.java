/*
 * Runs one action picked by kind, casting the stored target and argument to the types it needs:
 * passing a network status to RemoteStore.a, handing a Typeface to a font callback, or passing a
 * string to SuccessOverlay.showMessageFrom. A mismatched target or argument fails with
 * ClassCastException.
 */
package app.common;

import android.graphics.Typeface;
import android.view.View;

import com.google.firebase.firestore.remote.ConnectivityMonitor;
import com.google.firebase.firestore.remote.RemoteStore;
import com.valmetec.nintyfive.SuccessOverlay;

public final class TaskRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                RemoteStore.a((RemoteStore) this.target, (ConnectivityMonitor.NetworkStatus) this.argument);
                return;
            case 1:
                ((FontResources.FontCallback) this.target).onFontRetrieved((Typeface) this.argument);
                return;
            // Kind 2, and any kind other than 0, 1 or 3, matches no case, so run does nothing.
            case 3:
                SuccessOverlay.showMessageFrom((SuccessOverlay) this.target, (String) this.argument);
                return;
        }
    }
}
