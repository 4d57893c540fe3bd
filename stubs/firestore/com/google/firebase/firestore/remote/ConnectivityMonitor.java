// Stand-in for com.google.firebase.firestore.remote.ConnectivityMonitor (firebase-firestore is not
// served by the registry). Written from its caller in the tree (app.common.TaskRunnable),
// which passes a NetworkStatus on.
package com.google.firebase.firestore.remote;

public interface ConnectivityMonitor {
    enum NetworkStatus {
        UNREACHABLE,
        REACHABLE
    }
}
