// Stand-in for com.google.firebase.firestore.FirebaseFirestore (firebase-firestore is not served by
// the registry). Written from its caller in the tree (app.common.FirestoreFunction, which calls the
// R8-named static i(executor), the callback used while the instance is running): it fails, as
// clearing persistence does in a running instance.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Executor;

public class FirebaseFirestore {
    public static Object i(Executor executor) {
        return Tasks.forException(new IllegalStateException(
                "Persistence cannot be cleared while the firestore instance is running."));
    }
}
