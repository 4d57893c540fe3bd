// Stand-in for com.google.firebase.firestore.local.SQLiteGlobalsCache (firebase-firestore is not
// served by the registry). Written from its caller in the tree (app.common.FirestoreFunction, which
// calls the R8-named static a on a query's cursor): it reads the stored value, a blob in the row's
// first column.
package com.google.firebase.firestore.local;

import android.database.Cursor;

public class SQLiteGlobalsCache {
    public static Object a(Cursor row) {
        return row.getBlob(0);
    }
}
