/*
 * Runnable that binds a Firestore LocalStore and a list, and on run passes both to LocalStore.c
 * when the type is 0 or to LocalStore.p for any other type.
 */
package app.common;

import com.google.firebase.firestore.local.LocalStore;

import java.util.List;

public final class LocalStoreTask implements Runnable {
    public final LocalStore localStore;
    public final List mutationBatchResults;
    public final int type;

    public LocalStoreTask(LocalStore localStore, List list, int i) {
        this.type = i;
        this.localStore = localStore;
        this.mutationBatchResults = list;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                LocalStore.c(this.localStore, this.mutationBatchResults);
                return;
            // Every type other than 0 lands here.
            default:
                LocalStore.p(this.localStore, this.mutationBatchResults);
                return;
        }
    }
}
