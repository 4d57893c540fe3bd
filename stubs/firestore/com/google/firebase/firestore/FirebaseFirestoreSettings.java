// Stand-in for com.google.firebase.firestore.FirebaseFirestoreSettings (firebase-firestore is not
// served by the registry). Written from its caller in the tree (app.common.FirestoreFunction), which
// only passes it on; it has no members.
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {
}
