/*
 * Answers questions about the device's current default network through static methods that keep no
 * state between calls. Each method gets the ConnectivityManager system service from a Context,
 * fetches the active Network and reads its NetworkCapabilities. isConnected hands off to a private
 * helper that needs both internet capability and system validation. The Wi-Fi and cellular checks
 * test only the transport type. Every method returns false rather than throwing when the context,
 * service, active network or capabilities is missing.
 */
package com.valmetec.nintyfive;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.Log;

/**
 * Helper class to check the connectivity of the device's active network
 */
public class NetworkConnectivityHelper {
    /**
     * Used only by isConnected and isConnectedModern; the two transport checks write no log lines.
     */
    private static final String TAG = "NetworkHelper";

    /**
     * Check if the active network has internet connectivity
     * that has been validated by the system
     */
    public static boolean isConnected(Context context) {
        // A null context gives false with an error log instead of a NullPointerException from
        // getSystemService.
        if (context == null) {
            Log.e(TAG, "Context is null");
            return false;
        }

        // The same service lookup and null check are repeated in each public method, so a change
        // to one should be made in all three.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            Log.e(TAG, "ConnectivityManager is null");
            return false;
        }

        return isConnectedModern(connectivityManager);
    }

    /**
     * Check internet using NetworkCapabilities of the active network
     */
    private static boolean isConnectedModern(ConnectivityManager connectivityManager) {
        // The SDK level is read only for the debug log below; it does not change which checks run.
        int sdkVersion = Build.VERSION.SDK_INT;

        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            Log.d(TAG, "No active network");
            return false;
        }

        // A null result means the system has no capabilities for this network, which is treated
        // the same as being offline.
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (capabilities == null) {
            Log.d(TAG, "Network capabilities is null");
            return false;
        }

        // Check for actual internet connectivity
        // NET_CAPABILITY_INTERNET: Network has internet connectivity
        // NET_CAPABILITY_VALIDATED: Network has been validated (has actual internet access)
        boolean hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

        Log.d(TAG, "Network check (API " + sdkVersion + "): " + hasInternet);
        return hasInternet;
    }

    /**
     * Check if device has mobile data connection
     */
    public static boolean isMobileDataConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }

        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (capabilities == null) {
            return false;
        }

        // Only the transport is tested, not validation, so this can be true while isConnected is
        // false, as with a cellular link that has no working internet access. A cellular interface
        // that is up but is not the active network gives false.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    /**
     * Check if device has WiFi connection
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }

        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (capabilities == null) {
            return false;
        }

        // Same transport-only test as the cellular check: a Wi-Fi network that the system never
        // validated still counts as connected here.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
