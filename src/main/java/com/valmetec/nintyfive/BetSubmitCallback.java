/*
 * Turns the result of a bet-placement API call into UI feedback on ChoicePanaSpDpTpActivity.
 * onSuccess and onError hand the result to a TaskDispatcher posted through the activity's
 * runOnUiThread, so the view work happens on the main thread. The static deliver methods expose
 * the private handlers to code outside the class. handleSuccess reads the JSON in a fixed priority
 * (error key, then success flag, else unexpected format), dismisses the loading overlay and shows
 * a toast or the success overlay. Both handlers leave the submit button enabled and relabelled.
 */
package com.valmetec.nintyfive;

import app.common.ViewUtils;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

class BetSubmitCallback implements ApiService.ApiCallback {
    /**
     * Activity whose loading overlay, success overlay and submit button the handlers update; they
     * reach them through its static accessors.
     */
    public final ChoicePanaSpDpTpActivity activity;

    public BetSubmitCallback(ChoicePanaSpDpTpActivity activity) {
        this.activity = activity;
    }

    /**
     * Static entry points into the private handlers. They do no thread switching themselves, so
     * callers must already be on the main thread before views are touched.
     */
    public static void deliverSuccess(BetSubmitCallback callback, JSONObject response) {
        callback.handleSuccess(response);
    }

    public static void deliverError(BetSubmitCallback callback, String error) {
        callback.handleError(error);
    }

    @Override
    public void onSuccess(org.json.JSONObject response) {
        // runOnUiThread runs the dispatcher at once when already on the main thread and posts it
        // otherwise, so the toasts and view changes below never run on the thread the API calls
        // back on.
        activity.runOnUiThread(new TaskDispatcher(5, this, response));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(new TaskDispatcher(6, this, error));
    }

    private void handleSuccess(org.json.JSONObject response) {
        ChoicePanaSpDpTpActivity host = activity;
        ViewUtils.logJsonResponse(response, ViewUtils.newLogBuilder("ChoicePana", "=== API SUCCESS RESPONSE ===", "Full response: "), "ChoicePana");

        try {
            // The error key is tested first, so a body holding both error and success, such as
            // error x with success true, is shown as the failure x.
            if (response.has("error")) {
                String errorMessage = response.getString("error");
                Log.e("ChoicePana", "Backend error: " + errorMessage);
                ChoicePanaSpDpTpActivity.getLoadingHelper(host).dismissIfVisible();
                Toast.makeText(host, host.getString(R.string.error_colon, errorMessage), Toast.LENGTH_LONG).show();
            } else if (response.has("success")) {
                // getBoolean throws JSONException when success is neither a boolean nor a
                // true/false string, which sends control to the catch block.
                boolean success = response.getBoolean("success");
                if (success) {
                    Log.d("ChoicePana", "Bet placed successfully - showing success GIF");
                    ChoicePanaSpDpTpActivity.getLoadingHelper(host).dismissIfVisible();
                    ChoicePanaSpDpTpActivity.getSuccessHelper(host).showAndHide("Bets placed successfully!");
                } else {
                    // optString returns the fallback text when message is absent.
                    String message = response.optString("message", "Unknown error occurred");
                    Log.e("ChoicePana", "API returned success=false: " + message);
                    ChoicePanaSpDpTpActivity.getLoadingHelper(host).dismissIfVisible();
                    Toast.makeText(host, host.getString(R.string.error_colon, message), Toast.LENGTH_LONG).show();
                }
            } else {
                Log.e("ChoicePana", "Unexpected response format: " + response.toString());
                ChoicePanaSpDpTpActivity.getLoadingHelper(host).dismissIfVisible();
                Toast.makeText(host, host.getString(R.string.unexpected_response), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("ChoicePana", "Error parsing API response: " + e.getMessage());
            ChoicePanaSpDpTpActivity.getLoadingHelper(host).dismissIfVisible();
            Toast.makeText(host, host.getString(R.string.error_parsing_response), Toast.LENGTH_LONG).show();
        } finally {
            ChoicePanaSpDpTpActivity.getSubmitButton(host).setEnabled(true);
            ChoicePanaSpDpTpActivity.getSubmitButton(host).setText(host.getString(R.string.submit_bids));
        }
    }

    private void handleError(String error) {
        ViewUtils.logApiError("ChoicePana", "=== API ERROR ===", "Error: ", error, "ChoicePana");
        ChoicePanaSpDpTpActivity host = activity;
        // Transport-level failures get the same cleanup as a backend error: the overlay is
        // dismissed, the error is toasted and the button is restored.
        ChoicePanaSpDpTpActivity.getLoadingHelper(host).dismissIfVisible();
        Toast.makeText(host, host.getString(R.string.error_colon, error), Toast.LENGTH_LONG).show();
        ChoicePanaSpDpTpActivity.getSubmitButton(host).setEnabled(true);
        ChoicePanaSpDpTpActivity.getSubmitButton(host).setText("Submit Bids");
    }
}
