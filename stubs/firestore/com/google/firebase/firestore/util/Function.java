// Stand-in for com.google.firebase.firestore.util.Function (firebase-firestore is not served by the
// registry). Written from its one implementer in the tree, app.common.FirestoreFunction.
package com.google.firebase.firestore.util;

public interface Function<I, O> {
    O apply(I input);
}
