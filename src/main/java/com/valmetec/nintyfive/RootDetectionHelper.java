package com.valmetec.nintyfive;

import android.content.Context;

/**
 * Root detection is disabled; every check reports a clean device.
 */
public class RootDetectionHelper {

    public static boolean isDeviceRooted(Context context) {
        return false;
    }

    public static boolean isDeviceRootedFresh(Context context) {
        return false;
    }

    public static void clearCache() {
    }

    public static String getDetectedThreats(Context context) {
        return "";
    }
}
