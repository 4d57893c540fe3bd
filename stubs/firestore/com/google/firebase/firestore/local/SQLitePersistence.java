// Stand-in for com.google.firebase.firestore.local.SQLitePersistence (firebase-firestore is not
// served by the registry). Written from its caller in the tree (app.common.FirestoreFunction, which
// calls the R8-named statics a and b on a query's cursor): each reads the number in the row's first
// column (the page count and the page size of the database).
package com.google.firebase.firestore.local;

import android.database.Cursor;

public class SQLitePersistence {
    public static Object a(Cursor row) {
        return row.getLong(0);
    }

    public static Object b(Cursor row) {
        return row.getLong(0);
    }
}
