// Stand-in for com.google.firebase.firestore.core.ComponentProvider (firebase-firestore is not served
// by the registry). Written from its caller in the tree (app.common.FirestoreFunction, which calls
// defaultFactory(settings)): every setting gets the same provider, which provides nothing.
package com.google.firebase.firestore.core;

import com.google.firebase.firestore.FirebaseFirestoreSettings;

public class ComponentProvider {
    public static ComponentProvider defaultFactory(FirebaseFirestoreSettings settings) {
        return new ComponentProvider();
    }
}
