/*
 * Passes each Cursor it receives, together with the target fixed at construction, to
 * SQLiteOverlayMigrationManager. Type 0 expects a Boolean[] target and calls c; any other type
 * expects a HashSet and calls b.
 */
package app.common;

import android.database.Cursor;

import com.google.firebase.firestore.local.SQLiteOverlayMigrationManager;
import com.google.firebase.firestore.util.Consumer;

import java.util.HashSet;

public final class OverlayMigrationConsumer implements Consumer {
    public final int type;
    public final Object target;

    public OverlayMigrationConsumer(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                // A target of the wrong type throws ClassCastException here.
                SQLiteOverlayMigrationManager.c((Boolean[]) this.target, (Cursor) obj);
                return;
            default:
                SQLiteOverlayMigrationManager.b((HashSet) this.target, (Cursor) obj);
                return;
        }
    }
}
