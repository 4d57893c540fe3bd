// Stand-in for com.google.firebase.firestore.remote.RemoteStore (firebase-firestore is not served by
// the registry). Written from its caller in the tree (app.common.TaskRunnable, which
// calls the R8-named static a(store, networkStatus)): this stand-in has no streams to restart, so a
// network change needs no action.
package com.google.firebase.firestore.remote;

public class RemoteStore {
    public static void a(RemoteStore store, ConnectivityMonitor.NetworkStatus status) {
    }
}
