package app.common;

import com.google.firebase.firestore.remote.ConnectivityMonitor;
import com.google.firebase.firestore.remote.RemoteStore;

/**
 * Companion of TaskRunnable, left out of the build: the case of TaskRunnable.run() that calls a
 * member no served library has (RemoteStore.a, an obfuscated synthetic lambda of the unserved
 * firebase-firestore), moved here unchanged.
 */
abstract class TaskRunnableLibraryParts {
    public int kind;
    public Object target;
    public Object argument;

    public final void run() {
        switch (this.kind) {
            case 0:
                RemoteStore.a((RemoteStore) this.target, (ConnectivityMonitor.NetworkStatus) this.argument);
                return;
        }
    }
}
