// Stand-in for com.google.firebase.perf.network.FirebasePerfUrlConnection (firebase-perf is not
// served by the registry). Written from the app's callers (VolleySSLHelper, ImageLoaderUtil,
// BitmapFetchTask), which cast the result back to the connection they passed in: it hands the
// connection back unchanged, without measuring it.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
