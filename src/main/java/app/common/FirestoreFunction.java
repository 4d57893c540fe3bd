/*
 * Packs several one-argument Firestore operations into one Function class, selected by kind when
 * it is built. Kinds 0 to 2 take a FirestoreClient and wait for pending writes, enable the network
 * or disable it. Kind 3 builds the default ComponentProvider from settings. Kinds 4 to 6 and any
 * other value hand an Executor or Cursor to static helpers.
 */
package app.common;

import android.database.Cursor;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.core.ComponentProvider;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.local.SQLiteGlobalsCache;
import com.google.firebase.firestore.local.SQLitePersistence;
import com.google.firebase.firestore.util.Function;

import java.util.concurrent.Executor;

public final class FirestoreFunction implements Function {
    public final int kind;

    public FirestoreFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        // An input whose type does not suit the kind fails with ClassCastException.
        switch (kind) {
            case 0:

                return ((FirestoreClient) obj).waitForPendingWrites();
            case 1:

                return ((FirestoreClient) obj).enableNetwork();
            case 2:

                return ((FirestoreClient) obj).disableNetwork();
            case 3:

                return ComponentProvider.defaultFactory((FirebaseFirestoreSettings) obj);
            case 4:

                return FirebaseFirestore.i((Executor) obj);
            case 5:

                return SQLiteGlobalsCache.a((Cursor) obj);
            case 6:

                return SQLitePersistence.a((Cursor) obj);
            default:

                return SQLitePersistence.b((Cursor) obj);
        }
    }

}
