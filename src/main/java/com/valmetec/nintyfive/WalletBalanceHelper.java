/*
 * Displays the wallet balance as a whole-rupee string and refreshes the stored amount from the
 * server. Display reads the value cached in AppConfig, while refreshWalletThen fetches home data,
 * writes any wallet field back to AppConfig and then runs a caller's continuation.
 * refreshHeaderBalance combines both: cached text first, then a refresh followed by a
 * WalletBalanceRunnable.
 */
package com.valmetec.nintyfive;

import app.support.common.WalletBalanceRunnable;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import org.json.JSONObject;

public class WalletBalanceHelper {

    public static void showBalance(Activity activity, TextView target) {
        applyBalanceText(target, activity);
    }

    public static void showBalanceOnUiThread(Activity activity, TextView target) {
        postBalanceText(activity, target);
    }

    /**
     * Looks up the header_wallet view by ID, shows the cached balance and then
     * refreshes it from the server.
     */
    public static void refreshHeaderBalance(Activity activity) {
        if (activity == null) return;
        // The view is found by resource name, so layouts without a header_wallet id are skipped;
        // getIdentifier returns 0 when the name is unknown.
        int id = activity.getResources().getIdentifier(
                "header_wallet", "id", activity.getPackageName());
        if (id == 0) return;
        TextView target = activity.findViewById(id);
        if (target == null) return;
        // Shows the cached amount at once so the header has a value while the request runs.
        setBalanceText(target, activity);
        refreshWalletThen(activity, new WalletBalanceRunnable(activity, target));
    }

    public static void setBalanceText(TextView target, Context context) {
        if (target == null || context == null) return;
        AppConfig appConfig = AppConfig.getInstance(context);
        target.setText(formatRupees(appConfig.getWallet()));
    }

    public static String formatRupees(String value) {
        if (value == null || value.isEmpty()) return "₹0";
        try {
            double amount = Double.parseDouble(value);
            // Rounds to no decimals: "1234.56" becomes "₹1235"; text that does not parse as a
            // number gives "₹0".
            return "₹" + String.format("%.0f", amount);
        } catch (Exception e) {
            return "₹0";
        }
    }

    private static void applyBalanceText(TextView target, Activity activity) {
        setBalanceText(target, activity);
    }

    private static void postBalanceText(Activity activity, TextView target) {
        // runOnUiThread runs the runnable at once when already on the UI thread, or posts it there
        // from any other thread.
        activity.runOnUiThread(new WalletBalanceRunnable(target, activity));
    }

    /**
     * Runs onDone when the user is logged out, has no session token, the request succeeds or it
     * fails; only a null context skips it.
     */
    public static void refreshWalletThen(Context context, Runnable onDone) {
        if (context == null) return;

        AuthManager authManager = AuthManager.getInstance(context);
        if (!authManager.isLoggedIn()) {
            if (onDone != null) onDone.run();
            return;
        }

        String sessionToken = authManager.getSessionToken();
        if (sessionToken == null || sessionToken.isEmpty()) {
            if (onDone != null) onDone.run();
            return;
        }

        ApiService.getInstance(context).getHome2Data(sessionToken, "", "", new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A response without wallet, or with a value that is not a number, leaves the
                    // stored balance unchanged and still runs onDone.
                    if (response.has("wallet")) {
                        AppConfig.getInstance(context)
                                .setWallet(response.getDouble("wallet"));
                    }
                } catch (Exception ignored) {}
                if (onDone != null) onDone.run();
            }

            @Override
            public void onError(String error) {
                if (onDone != null) onDone.run();
            }
        });
    }
}
