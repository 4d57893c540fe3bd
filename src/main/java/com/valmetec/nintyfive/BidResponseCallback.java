/*
 * Turns the server's reply to a bet placement into on-screen feedback on the OddEvenActivity that
 * created it. Both interface callbacks log, then move onto the UI thread through runOnUiThread
 * before touching any view. A reply carrying an "error" key, a false or missing "success" flag, an
 * exception while reading the reply, and a transport error all recover the same way: hide the
 * loading overlay, toast the message, and re-enable the submit button with its "Submit" label.
 * Only a successful reply shows the success overlay instead.
 */
package com.valmetec.nintyfive;

import app.common.ViewUtils;

import android.widget.Toast;

import org.json.JSONObject;

class BidResponseCallback implements ApiService.ApiCallback {
    /**
     * These dispatch helpers call the handlers directly, with no logging and no switch to the UI
     * thread, so the caller must already be on it.
     */
    static void dispatchSuccess(BidResponseCallback callback, JSONObject response) { callback.handleResponse(response); }
    static void dispatchError(BidResponseCallback callback, String error) { callback.showError(error); }

    /**
     * The activity whose loading overlay, success overlay and submit button are reached through
     * its static accessors.
     */
    private final OddEvenActivity activity;

    public BidResponseCallback(OddEvenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        ViewUtils.logJson(response, ViewUtils.buildLogMessage("OddEven", "=== API SUCCESS RESPONSE ===", "Full response: "), "OddEven");
        activity.runOnUiThread(() -> handleResponse(response));
    }

    @Override
    public void onError(String error) {
        ViewUtils.logLines("OddEven", "=== API ERROR RESPONSE ===", "Error: ", error, "OddEven");
        activity.runOnUiThread(() -> showError(error));
    }

    private void handleResponse(JSONObject response) {
        try {
            // The "error" key is checked first, so it wins even when "success" is also true:
            // {"error":"x","success":true} shows the toast "Error: x".
            if (response.has("error")) {
                String errorMessage = response.optString("error", "Unknown error occurred");
                android.util.Log.e("OddEven", "Backend error: " + errorMessage);
                OddEvenActivity.loadingHelperOf(activity).dismissIfVisible();
                Toast.makeText(activity, "Error: " + errorMessage, Toast.LENGTH_LONG).show();
                OddEvenActivity.submitButtonOf(activity).setEnabled(true);
                OddEvenActivity.submitButtonOf(activity).setText("Submit");
            } else {
                // A missing "success" flag counts as failure, and a missing "message" falls back
                // to the default text in either branch.
                boolean success = response.optBoolean("success", false);
                String message = response.optString("message", "Bids submitted successfully!");
                if (success) {
                    android.util.Log.d("OddEven", "Bet submission successful - showing success GIF");
                    OddEvenActivity.loadingHelperOf(activity).dismissIfVisible();
                    // This is the only outcome that leaves the submit button in the disabled,
                    // "Submitting..." state set before the request.
                    OddEvenActivity.successHelperOf(activity).showAndHide(message);
                } else {
                    android.util.Log.e("OddEven", "Bet submission failed: " + message);
                    OddEvenActivity.loadingHelperOf(activity).dismissIfVisible();
                    Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
                    OddEvenActivity.submitButtonOf(activity).setEnabled(true);
                    OddEvenActivity.submitButtonOf(activity).setText("Submit");
                }
            }
        } catch (Exception e) {
            // Any exception while reading the reply gets the same recovery as a backend error,
            // with a generic short toast.
            android.util.Log.e("OddEven", "Error processing response: " + e.getMessage());
            OddEvenActivity.loadingHelperOf(activity).dismissIfVisible();
            Toast.makeText(activity, "Error processing response", Toast.LENGTH_SHORT).show();
            OddEvenActivity.submitButtonOf(activity).setEnabled(true);
            OddEvenActivity.submitButtonOf(activity).setText("Submit");
        }
    }

    /**
     * Runs for failures reported through onError rather than inside the JSON, and restores the
     * overlay and button exactly like the error branches above.
     */
    private void showError(String error) {
        OddEvenActivity.loadingHelperOf(activity).dismissIfVisible();
        Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
        OddEvenActivity.submitButtonOf(activity).setEnabled(true);
        OddEvenActivity.submitButtonOf(activity).setText("Submit");
    }
}
