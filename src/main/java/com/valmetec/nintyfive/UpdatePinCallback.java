/*
 * Handles the reply to changing an existing M-PIN from MPinActivity.updatePin. It mirrors
 * SetPinCallback but stores the PIN through AuthManager.saveMpin and closes with a plain finish()
 * instead of finishAfterPinSetFromCallback. Both the server reply and any error are moved to the
 * UI thread before the activity is touched.
 */
package com.valmetec.nintyfive;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class UpdatePinCallback implements ApiService.ApiCallback {
    static void dispatchUpdatePinResponse(UpdatePinCallback callback, JSONObject response, String newPin) { callback.onUpdatePinResponse(response, newPin); }
    static void dispatchUpdatePinError(UpdatePinCallback callback, String newPin) { callback.onUpdatePinOffline(newPin); }

    final MPinActivity activity;
    /**
     * The new PIN as typed, kept so it can be saved locally after the server answers or fails.
     */
    final String pin;

    UpdatePinCallback(MPinActivity activity, String pin) {
        this.activity = activity;
        this.pin = pin;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(new ApiResultRunnable(this, response, pin, 5));
    }

    @Override
    public void onError(String error) {
        // Only the PIN, not the error text, is passed on to the UI thread.
        activity.runOnUiThread(new CallbackTask(0, this, pin));
    }

    void onUpdatePinResponse(JSONObject response, String newPin) {
        MPinActivity.hideProgress(activity);
        try {
            // As with setting a PIN, a wallet field is the only success signal, and any other
            // reply shows the warning below.
            if (response.has("wallet")) {
                MPinActivity.getAuthManager(activity).saveMpin(newPin);
                MPinActivity.showToastFromCallback(activity, activity.getString(R.string.mpin_updated_successfully));
                MPinActivity.clearFieldsFromCallback(activity);
                // finish() only schedules the end of the activity, so the wallet save below still
                // runs.
                activity.finish();
                if (response.has("wallet")) {
                    double wallet = response.getDouble("wallet");
                    MPinActivity.saveWalletAmountFromCallback(activity, wallet);
                }
            } else {
                MPinActivity.showToastFromCallback(activity, activity.getString(R.string.mpin_update_may_have_failed));
            }
        } catch (JSONException e) {
            Log.e(MPinActivity.class.getSimpleName(), "Error parsing home API response", e);
            MPinActivity.showToastFromCallback(activity, activity.getString(R.string.error_parsing_response));
        }
    }

    /**
     * Saves the new PIN locally despite the failed request and closes the screen.
     */
    void onUpdatePinOffline(String newPin) {
        MPinActivity.hideProgress(activity);
        MPinActivity.getAuthManager(activity).saveMpin(newPin);
        MPinActivity.showToastFromCallback(activity, activity.getString(R.string.mpin_updated_successfully_offline));
        MPinActivity.clearFieldsFromCallback(activity);
        activity.finish();
    }
}
