// Stand-in for com.google.firebase.firestore.local.LocalStore (firebase-firestore is not served by
// the registry). Written from its caller in the tree (app.common.LocalStoreTask, which calls the
// R8-named statics c and p with a list of batch results). This stand-in keeps no local documents,
// so there is nothing for them to update.
package com.google.firebase.firestore.local;

import java.util.List;

public class LocalStore {
    public static void c(LocalStore store, List list) {
    }

    public static void p(LocalStore store, List list) {
    }
}
