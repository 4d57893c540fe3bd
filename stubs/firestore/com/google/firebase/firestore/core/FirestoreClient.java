// Stand-in for com.google.firebase.firestore.core.FirestoreClient (firebase-firestore is not served
// by the registry). Written from its caller in the tree (app.common.FirestoreFunction). This
// stand-in has no network and no pending writes, so its tasks are already complete.
package com.google.firebase.firestore.core;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirestoreClient {
    public Task<Void> waitForPendingWrites() {
        return Tasks.forResult(null);
    }

    public Task<Void> enableNetwork() {
        return Tasks.forResult(null);
    }

    public Task<Void> disableNetwork() {
        return Tasks.forResult(null);
    }
}
