/*
 * Takes the result of a bet-placement call and updates the activity that made it. onSuccess and
 * onError log the result, then post processResponse or showError to the activity's UI thread.
 * Every path first dismisses the loading overlay, using the activity's static accessors. Any
 * failure re-enables the submit button and resets its label to "Submit" so the user can try again:
 * a transport error, an "error" key, a false success flag or a thrown exception. Only a true
 * success flag shows the success overlay instead, and that path leaves the button disabled.
 */
package com.valmetec.nintyfive;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

class ApiCallbackHandler implements ApiService.ApiCallback {
    static void handleResponse(ApiCallbackHandler handler, JSONObject response) { handler.processResponse(response); }
    static void reportError(ApiCallbackHandler handler, String errorMessage) { handler.showError(errorMessage); }

    /**
     * The single activity whose views and overlays every callback path updates.
     */
    private final JodiDigitActivity activity;
    ApiCallbackHandler(JodiDigitActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onSuccess(JSONObject response) {
        Log.d("JodiDigit", "=== API SUCCESS RESPONSE ===");
        Log.d("JodiDigit", "Full response: " + response);
        // processResponse shows toasts and changes the button, so it is posted to the activity's
        // UI thread rather than run in this callback.
        activity.runOnUiThread(() -> processResponse(response));
    }
    @Override
    public void onError(String errorMessage) {
        Log.e("JodiDigit", "=== API ERROR RESPONSE ===");
        Log.e("JodiDigit", "Error: " + errorMessage);
        activity.runOnUiThread(() -> showError(errorMessage));
    }
    private void showError(String errorMessage) {
        JodiDigitActivity a = activity;
        JodiDigitActivity.getLoadingHelper(a).dismissIfVisible();
        Toast.makeText(a, "Error: " + errorMessage, Toast.LENGTH_LONG).show();
        JodiDigitActivity.getSubmitButton(a).setEnabled(true);
        JodiDigitActivity.getSubmitButton(a).setText("Submit");
    }
    private void processResponse(JSONObject response) {
        JodiDigitActivity a = activity;
        try {
            // An "error" key wins over any success flag. For example, {"error":"x","success":true}
            // still shows "Error: x" and re-enables Submit.
            if (response.has("error")) {
                String error = response.optString("error", "Unknown error occurred");
                Log.e("JodiDigit", "Backend error: " + error);
                JodiDigitActivity.getLoadingHelper(a).dismissIfVisible();
                Toast.makeText(a, "Error: " + error, Toast.LENGTH_LONG).show();
                JodiDigitActivity.getSubmitButton(a).setEnabled(true);
                JodiDigitActivity.getSubmitButton(a).setText("Submit");
                return;
            }
            // A missing success key counts as false. A missing message falls back to the default
            // string, which either branch may then display.
            final boolean success = response.optBoolean("success", false);
            final String message = response.optString("message", "Bids submitted successfully!");
            if (success) {
                Log.d("JodiDigit", "Bet submission successful - showing success GIF");
                JodiDigitActivity.getLoadingHelper(a).dismissIfVisible();
                // The submit button is not re-enabled on this path, so it keeps the
                // "Submitting..." state set before the call.
                JodiDigitActivity.getSuccessHelper(a).showAndHide(message);
            } else {
                Log.e("JodiDigit", "Bet submission failed: " + message);
                JodiDigitActivity.getLoadingHelper(a).dismissIfVisible();
                Toast.makeText(a, "Error: " + message, Toast.LENGTH_LONG).show();
                JodiDigitActivity.getSubmitButton(a).setEnabled(true);
                JodiDigitActivity.getSubmitButton(a).setText("Submit");
            }
        } catch (Exception e) {
            // An exception while reading the response gets the same recovery as an error: overlay
            // dismissed, short toast, Submit re-enabled and relabelled.
            Log.e("JodiDigit", "Error processing response: " + e.getMessage());
            JodiDigitActivity.getLoadingHelper(a).dismissIfVisible();
            Toast.makeText(a, "Error processing response", Toast.LENGTH_SHORT).show();
            JodiDigitActivity.getSubmitButton(a).setEnabled(true);
            JodiDigitActivity.getSubmitButton(a).setText("Submit");
        }
    }
}
