/*
 * Receives the server's answer to the PIN status request from MPinActivity.checkPinStatus and
 * posts it to the UI thread. There it reconciles the answer with the PIN stored through
 * AuthManager before the layout is chosen. On a transport error, a reported failure or unparseable
 * JSON, it shows a toast and falls back to MPinActivity.checkLocalPinStatus. Every path first
 * hides the progress spinner.
 */
package com.valmetec.nintyfive;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class PinStatusCallback implements ApiService.ApiCallback {
    static void notifyPinStatusResponse(PinStatusCallback callback, JSONObject response) { callback.onPinStatusResponse(response); }
    static void notifyPinStatusError(PinStatusCallback callback, String error) { callback.onPinStatusError(error); }

    final MPinActivity activity;

    PinStatusCallback(MPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Posted with runOnUiThread because the handlers below change views.
        activity.runOnUiThread(new CallbackTask(2, this, response));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(new CallbackTask(1, this, error));
    }

    void onPinStatusResponse(JSONObject response) {
        MPinActivity.hideProgress(activity);
        try {
            boolean success;
            // A response without a success key counts as success.
            if (response.has("success")) {
                success = response.getBoolean("success");
            } else {
                success = true;
            }

            if (success) {
                boolean apiPinSet = false;
                // mpin_set wins when present, and otherwise a non-empty mpin string means set. For
                // example, {"mpin":"4821"} gives true and {"mpin":""} gives false.
                if (response.has("mpin_set")) {
                    apiPinSet = response.getBoolean("mpin_set");
                } else if (response.has("mpin") && !response.getString("mpin").isEmpty()) {
                    apiPinSet = true;
                }

                boolean localMpinSet = MPinActivity.getAuthManager(activity).isMpinSet();

                // When the server has a PIN the device lacks, the server's mpin is stored locally,
                // but only if the response carries it.
                if (apiPinSet && !localMpinSet) {
                    if (response.has("mpin")) {
                        String mpin = response.getString("mpin");
                        MPinActivity.getAuthManager(activity).setMpin(mpin);
                    }
                } else if (!apiPinSet && localMpinSet) {
                    // When the device has a PIN the server denies, the local one is cleared only
                    // if the response holds an explicitly empty mpin. A missing key leaves the
                    // local PIN in place.
                    boolean isMpinEmpty = response.has("mpin") && response.optString("mpin", "").isEmpty();
                    if (isMpinEmpty) {
                        MPinActivity.getAuthManager(activity).clearMpin();
                    }
                }

                // A non-empty local PIN still counts as set, so a PIN stored or kept by the sync
                // above overrides a false server answer.
                if (!apiPinSet) {
                    String localMpin = MPinActivity.getAuthManager(activity).getMpin();
                    if (localMpin != null && !localMpin.isEmpty()) {
                        apiPinSet = true;
                    }
                }
                // handleForceSetupFromCallback receives this merged flag, while refreshPinStatus
                // below receives apiPinSet.
                localMpinSet = MPinActivity.getAuthManager(activity).isMpinSet() || apiPinSet;

                if (!MPinActivity.handleForceSetupFromCallback(activity, localMpinSet)) {
                    MPinActivity.refreshPinStatus(activity, apiPinSet);

                    // The wallet balance is saved only when the screen stays, meaning no jump to
                    // the lock screen happened.
                    if (response.has("wallet")) {
                        double walletAmount = response.getDouble("wallet");
                        MPinActivity.saveWalletAmountFromCallback(activity, walletAmount);
                        Log.d(MPinActivity.class.getSimpleName(), "Current wallet amount: " + walletAmount);
                    }
                }
            } else {
                // On a server-reported failure, its message or a default text is shown, and the
                // layout then comes from the local flag alone.
                String message = response.optString("message", "Failed to check M-PIN status");
                MPinActivity.showToastFromCallback(activity, message);

                MPinActivity.checkLocalPinStatusFromCallback(activity);
            }
        } catch (JSONException e) {
            Log.e(MPinActivity.class.getSimpleName(), "Error parsing home API response", e);
            MPinActivity.showToastFromCallback(activity, activity.getString(R.string.error_parsing_response));

            MPinActivity.checkLocalPinStatusFromCallback(activity);
        }
    }

    /**
     * The error text is inserted into the network_error string, and the local flag then decides
     * the layout.
     */
    void onPinStatusError(String error) {
        MPinActivity.hideProgress(activity);
        MPinActivity.showToastFromCallback(activity, activity.getString(R.string.network_error, error));

        MPinActivity.checkLocalPinStatusFromCallback(activity);
    }
}
