// Stand-in for com.google.firebase.perf.FirebasePerformance (firebase-perf is not served by the
// registry). Written from the app's one caller (MyApplication: getInstance().
// setPerformanceCollectionEnabled(true)); it keeps the flag and collects nothing.
package com.google.firebase.perf;

public class FirebasePerformance {
    private static FirebasePerformance instance;
    private boolean performanceCollectionEnabled;

    public static synchronized FirebasePerformance getInstance() {
        if (instance == null) {
            instance = new FirebasePerformance();
        }
        return instance;
    }

    public void setPerformanceCollectionEnabled(boolean enable) {
        performanceCollectionEnabled = enable;
    }
}
