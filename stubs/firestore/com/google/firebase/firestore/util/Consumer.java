// Stand-in for com.google.firebase.firestore.util.Consumer (firebase-firestore is not served by the
// registry). Written from its one implementer in the tree, app.common.OverlayMigrationConsumer.
package com.google.firebase.firestore.util;

public interface Consumer<T> {
    void accept(T value);
}
