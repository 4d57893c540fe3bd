/*
 * Handles the reply to sending a new M-PIN from MPinActivity.setNewPin, moving both the reply and
 * any error to the UI thread. A reply with a wallet field, or any error, stores the PIN locally,
 * clears the fields and leaves through finishAfterPinSetFromCallback. A reply without a wallet
 * field only shows a warning.
 */
package com.valmetec.nintyfive;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class SetPinCallback implements ApiService.ApiCallback {
    static void dispatchSetPinResponse(SetPinCallback callback, JSONObject response, String newPin) { callback.onSetPinResponse(response, newPin); }
    static void dispatchSetPinOffline(SetPinCallback callback, String newPin) { callback.onSetPinOffline(newPin); }

    final MPinActivity activity;
    /**
     * The PIN as typed, kept so it can be stored locally once the server answers or fails.
     */
    final String pin;

    SetPinCallback(MPinActivity activity, String pin) {
        this.activity = activity;
        this.pin = pin;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(new ApiResultRunnable(this, response, pin, 6));
    }

    @Override
    public void onError(String error) {
        // Only the PIN, not the error text, is passed on to the UI thread.
        activity.runOnUiThread(new CallbackTask(3, this, pin));
    }

    void onSetPinResponse(JSONObject response, String newPin) {
        MPinActivity.hideProgress(activity);
        try {
            // The presence of wallet is the only sign of acceptance, so any other reply, even one
            // with a success flag, lands in the warning branch.
            if (response.has("wallet")) {
                MPinActivity.getAuthManager(activity).setMpin(newPin);
                MPinActivity.showToastFromCallback(activity, activity.getString(R.string.mpin_set_successfully));
                MPinActivity.clearFieldsFromCallback(activity);
                if (response.has("wallet")) {
                    double wallet = response.getDouble("wallet");
                    MPinActivity.saveWalletAmountFromCallback(activity, wallet);
                }
                MPinActivity.finishAfterPinSetFromCallback(activity);
            } else {
                MPinActivity.showToastFromCallback(activity, activity.getString(R.string.mpin_update_may_have_failed));
            }
        } catch (JSONException e) {
            Log.e(MPinActivity.class.getSimpleName(), "Error parsing home API response", e);
            MPinActivity.showToastFromCallback(activity, activity.getString(R.string.error_parsing_response));
        }
    }

    /**
     * Stores the PIN locally even though the request failed, then leaves the screen the same way
     * as on success.
     */
    void onSetPinOffline(String newPin) {
        MPinActivity.hideProgress(activity);
        MPinActivity.getAuthManager(activity).setMpin(newPin);
        MPinActivity.showToastFromCallback(activity, activity.getString(R.string.mpin_set_successfully_offline));
        MPinActivity.clearFieldsFromCallback(activity);
        MPinActivity.finishAfterPinSetFromCallback(activity);
    }
}
