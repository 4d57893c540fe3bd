// Stand-in for com.google.firebase.firestore.local.SQLiteOverlayMigrationManager (firebase-firestore
// is not served by the registry). Written from its caller in the tree
// (app.common.OverlayMigrationConsumer, which calls the R8-named statics b and c for each row of a
// query): b collects the row's user id, c marks the overlay migration as pending when the row names
// it.
package com.google.firebase.firestore.local;

import android.database.Cursor;

import java.util.HashSet;

public class SQLiteOverlayMigrationManager {
    public static void b(HashSet userIds, Cursor row) {
        userIds.add(row.getString(0));
    }

    public static void c(Boolean[] pending, Cursor row) {
        if ("BUILD_OVERLAYS".equals(row.getString(0))) {
            pending[0] = true;
        }
    }
}
