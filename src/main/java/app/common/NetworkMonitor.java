/*
 * Shows a no-internet dialog when validated internet is lost and dismisses it when such a
 * connection returns. One instance per process, built from the application context, registers a
 * ConnectivityManager callback on startMonitoring and checks the current state once. It
 * unregisters the callback on stopMonitoring. The monitoring flag makes repeated start or stop
 * calls do nothing. Callbacks may arrive off the main thread, so every show or dismiss is posted
 * to the main looper. Showing needs a live activity from the application, and if none is ready one
 * delayed retry is made.
 */
package app.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valmetec.nintyfive.MyApplication;
import com.valmetec.nintyfive.NetworkConnectivityHelper;
import com.valmetec.nintyfive.NoInternetDialog;

public class NetworkMonitor {
    private static final String TAG = "NetworkMonitor";

    /**
     * Process-wide singleton, created lazily under the class lock by getInstance.
     */
    public static NetworkMonitor instance;
    /**
     * Application context, so the long-lived singleton keeps no activity alive.
     */
    public final Context context;
    /**
     * Can be null if the system service lookup returns nothing; registration and unregistration
     * both check for that.
     */
    public final ConnectivityManager connectivityManager;
    public BroadcastReceiver receiver;
    /**
     * Assigned on each registration attempt and cleared only after a successful unregister.
     */
    public android.net.ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Set by startMonitoring and cleared by stopMonitoring; each of them does its work only when
     * this flag changes state.
     */
    public boolean monitoring = false;

    private NetworkMonitor(Context context) {
        this.context = context.getApplicationContext();
        this.connectivityManager = (ConnectivityManager)
            this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static synchronized NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkMonitor(context);
        }
        return instance;
    }

    /**
     * Start monitoring network changes
     */
    public void startMonitoring() {
        // A second start while already running returns here, so the callback is never registered
        // twice.
        if (monitoring) {
            Log.d(TAG, "Network monitoring already started");
            return;
        }

        Log.d(TAG, "Starting network monitoring...");

        // Register NetworkCallback
        registerNetworkCallback();


        // Set even when registration failed or ConnectivityManager was null, so a later start will
        // not retry until stopMonitoring has run.
        monitoring = true;

        // Check initial connectivity state
        checkInitialConnectivity();
    }

    /**
     * Stop monitoring network changes
     */
    public void stopMonitoring() {
        // Stopping a monitor that was never started does nothing.
        if (!monitoring) {
            return;
        }

        Log.d(TAG, "Stopping network monitoring...");

        unregisterNetworkCallback();

        monitoring = false;
    }

    /**
     * Check initial connectivity state when monitoring starts
     */
    private void checkInitialConnectivity() {
        if (!NetworkConnectivityHelper.isConnected(context)) {
            Log.d(TAG, "Initial check - No internet, showing dialog");
            showDialogOnMain();
        } else {
            Log.d(TAG, "Initial check - Internet available");
        }
    }

    /**
     * Register NetworkCallback requiring internet and validated capabilities
     */
    private void registerNetworkCallback() {
        // Without the service nothing is registered, and only the initial connectivity check will
        // ever show the dialog.
        if (connectivityManager == null) {
            Log.e(TAG, "ConnectivityManager is null");
            return;
        }

        // A network matches only if it offers internet and has passed the system's validation
        // check, so a connected link without real internet access is never reported as available.
        NetworkRequest request = new NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            .build();

        networkCallback = new android.net.ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(android.net.Network network) {
                Log.d(TAG, "Network available: " + network);
                // Any matching network coming up removes the dialog.
                dismissDialogOnMain();
            }

            @Override
            public void onLost(android.net.Network network) {
                Log.e(TAG, "Network lost: " + network);
                // With several matching networks, losing one must not show the dialog while
                // another still qualifies; for example, mobile data that stays up when Wi-Fi drops
                // keeps the dialog hidden.
                if (hasOtherValidatedNetwork(network)) {
                    Log.d(TAG, "Another validated network is still available");
                    return;
                }
                showDialogOnMain();
            }

            @Override
            public void onCapabilitiesChanged(
                android.net.Network network,
                NetworkCapabilities networkCapabilities) {
                // Check if network has internet capability and is validated
                boolean hasInternet = networkCapabilities.hasCapability(
                    NetworkCapabilities.NET_CAPABILITY_INTERNET);
                boolean isValidated = networkCapabilities.hasCapability(
                    NetworkCapabilities.NET_CAPABILITY_VALIDATED);

                // Losing either capability on a tracked network shows the dialog at once; unlike
                // onLost, this path does not look at other networks.
                if (hasInternet && isValidated) {
                    Log.d(TAG, "Network capabilities changed - Internet available");
                    dismissDialogOnMain();
                } else {
                    Log.e(TAG, "Network capabilities changed - Internet unavailable");
                    showDialogOnMain();
                }
            }
        };

        try {
            connectivityManager.registerNetworkCallback(request, networkCallback);
            Log.d(TAG, "NetworkCallback registered successfully");
        } catch (Exception e) {
            // Registration failures are logged and swallowed, so startMonitoring still completes
            // and runs the initial check.
            ViewUtils.logError(e, new StringBuilder("Error registering NetworkCallback: "), TAG);
        }
    }

    /**
     * Whether a network other than the given one has internet and validated capabilities
     */
    private boolean hasOtherValidatedNetwork(Network lost) {
        for (Network other : connectivityManager.getAllNetworks()) {
            // The lost network is skipped by equality so that it cannot count as its own
            // replacement.
            if (other.equals(lost)) {
                continue;
            }
            // Capabilities come back null for a network the system no longer knows, hence the null
            // check before reading them.
            NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(other);
            if (caps != null
                && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unregister NetworkCallback
     */
    private void unregisterNetworkCallback() {
        // Skipped when nothing was registered or it was already unregistered, so repeated stops
        // are harmless.
        if (networkCallback != null && connectivityManager != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                // Cleared only on success; if unregistering throws, the field keeps the callback.
                networkCallback = null;
                Log.d(TAG, "NetworkCallback unregistered");
            } catch (Exception e) {
                ViewUtils.logError(e, new StringBuilder("Error unregistering NetworkCallback: "), TAG);
            }
        }
    }

    /**
     * Dismiss dialog on main thread
     */
    private void dismissDialogOnMain() {
        // Posted to the main looper because dialog UI must be touched on the main thread, while
        // network callbacks and receivers can call this from other threads.
        new Handler(Looper.getMainLooper()).post(NetworkMonitor::dismissStaticDialog);
    }

    /**
     * Show dialog on main thread
     */
    private void showDialogOnMain() {
        // The same main-thread handler is passed on, so that a delayed retry is also queued on the
        // main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> showDialogWhenReady(mainHandler));
    }

    /**
     * Dismiss the static NoInternetDialog if it's currently showing
     */
    private static void dismissStaticDialog() {
        // A dialog that is showing is dismissed whether or not its activity is still valid; the
        // two branches differ only in what they log.
        NoInternetDialog dialog = NoInternetDialog.getStaticInstance();
        if (dialog != null && dialog.isShowing()) {
            if (dialog.isActivityValid()) {
                dialog.dismiss();
                Log.d(TAG, "Internet connected - Dialog dismissed");
            } else {
                // If dialog activity is destroyed, clear the static reference
                Log.d(TAG, "Internet connected - Dialog activity destroyed, clearing reference");
                dialog.dismiss();
            }
        }
    }

    /**
     * Show the NoInternetDialog if appropriate
     */
    private void showDialogIfAllowed() {
        // Get the current active activity
        Activity currentActivity = getCurrentActivity();

        // Runs as the single delayed retry. It shows the dialog only if an activity is live and no
        // dialog is up, and otherwise gives up without scheduling another attempt.
        if (currentActivity != null &&
            !currentActivity.isFinishing() &&
            !currentActivity.isDestroyed()) {

            // Check if dialog is already showing
            NoInternetDialog existingDialog = NoInternetDialog.getStaticInstance();
            // Checked again because another event may have shown a dialog during the delay.
            if (existingDialog == null || !existingDialog.isShowing()) {
                // Create and show new dialog
                NoInternetDialog dialog = new NoInternetDialog(currentActivity);
                dialog.show();
                Log.d(TAG, "Internet disconnected - Dialog shown (delayed)");
            }
        }
    }

    /**
     * Static entry to the show-with-retry path for a given monitor and handler.
     */
    static void showDialogRetrying(NetworkMonitor monitor, Handler handler) { monitor.showDialogWhenReady(handler); }

    /**
     * Show the NoInternetDialog, retrying once after a delay
     * if no usable activity is available yet
     */
    private void showDialogWhenReady(android.os.Handler handler) {
        // Returns early while a dialog is showing, so a burst of lost events still yields one
        // dialog.
        NoInternetDialog dialog = NoInternetDialog.getStaticInstance();
        if (dialog != null && dialog.isShowing()) {
            Log.d(TAG, "Dialog already showing, skipping");
            return;
        }

        try {
            Activity currentActivity = getCurrentActivity();

            // A missing or finishing activity leads to one retry after 500 ms, while a destroyed
            // activity that is not finishing is given up on without a retry.
            if (currentActivity != null &&
                !currentActivity.isFinishing()) {
                // Check if activity is destroyed
                if (currentActivity.isDestroyed()) {
                    Log.d(TAG, "Cannot show dialog - activity is destroyed");
                    return;
                }

                // Create and show new dialog
                NoInternetDialog newDialog = new NoInternetDialog(currentActivity);
                newDialog.show();
                Log.d(TAG, "Internet disconnected - Dialog shown automatically");
            } else {
                // If activity not ready yet, try again after a short delay
                handler.postDelayed(() -> showDialogIfAllowed(), 500);
            }
        } catch (Exception e) {
            // Any exception raised while showing is logged here rather than propagating out of the
            // posted task.
            ViewUtils.logError(e, new StringBuilder("Error showing no internet dialog: "), TAG);
        }
    }

    /**
     * Get current active activity from application
     */
    private Activity getCurrentActivity() {
        try {
            // Get current activity from MyApplication
            MyApplication application = MyApplication.getInstance();
            if (application != null) {
                return application.getCurrentActivity();
            }
        } catch (Exception e) {
            ViewUtils.logError(e, new StringBuilder("Error getting current activity: "), TAG);
        }
        return null;
    }

    /**
     * Register BroadcastReceiver for network state changes
     */
    private void registerReceiver() {
        // Broadcast-based path with the same reaction as the callback: connectivity is decided by
        // NetworkConnectivityHelper, then the dialog is dismissed or shown on the main thread.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isConnected = NetworkConnectivityHelper.isConnected(context);

                if (isConnected) {
                    Log.d(TAG, "Network available (BroadcastReceiver)");
                    dismissDialogOnMain();
                } else {
                    Log.e(TAG, "Network lost (BroadcastReceiver)");
                    showDialogOnMain();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        try {
            context.registerReceiver(receiver, filter);
            Log.d(TAG, "BroadcastReceiver registered successfully");
        } catch (Exception e) {
            ViewUtils.logError(e, new StringBuilder("Error registering BroadcastReceiver: "), TAG);
        }
    }

    /**
     * Unregister BroadcastReceiver
     */
    private void unregisterReceiver() {
        // Cleared only after a successful unregister, so after a failure the receiver is still
        // held and a later call can try again.
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
                receiver = null;
                Log.d(TAG, "BroadcastReceiver unregistered");
            } catch (Exception e) {
                ViewUtils.logError(e, new StringBuilder("Error unregistering BroadcastReceiver: "), TAG);
            }
        }
    }
}
