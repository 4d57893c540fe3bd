package com.valmetec.nintyfive;

import app.common.ViewUtils;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Handles the bet placement response for JodiDigitBoxActivity.
 */
class BetResponseHandler implements ApiService.ApiCallback {
    
    /**
     * Holds a strong reference, so the activity stays reachable until the API callback arrives.
     */
    private final JodiDigitBoxActivity activity;
    
    public BetResponseHandler(JodiDigitBoxActivity activity) {
        this.activity = activity;
    }
    
    /**
     * May be called off the main thread, so all view work is posted through runOnUiThread.
     */
    @Override
    public void onSuccess(JSONObject response) {
        ViewUtils.logJsonResponse(response, ViewUtils.buildLogMessage("JodiDigitBox", "=== API SUCCESS RESPONSE ===", "Full response: "), "JodiDigitBox");
        // Must run on UI thread
        activity.runOnUiThread(new ApiResponseRunnable(20, this, response));
    }
    
    @Override
    public void onError(String error) {
        ViewUtils.logLabeled("JodiDigitBox", "=== API ERROR RESPONSE ===", "Error message: ", error, "JodiDigitBox");
        // Must run on UI thread
        activity.runOnUiThread(new ApiResponseRunnable(21, this, error));
    }

    /**
     * Runs [handleResponse] on the UI thread.
     */
    public static void dispatchSuccess(BetResponseHandler handler, JSONObject response) {
        handler.handleResponse(response);
    }

    /**
     * Runs [showError] on the UI thread.
     */
    public static void dispatchError(BetResponseHandler handler, String error) {
        handler.showError(error);
    }

    /**
     * Shows an error toast for bet placement failure.
     */
    private void showError(String error) {
        JodiDigitBoxActivity host = activity;
        JodiDigitBoxActivity.getLoadingHelper(host).dismissIfVisible();
        Toast.makeText(host, "Error: " + error, Toast.LENGTH_LONG).show();
        JodiDigitBoxActivity.getSubmitButton(host).setEnabled(true);
        JodiDigitBoxActivity.getSubmitButton(host).setText("Submit");
    }

    /**
     * Handles successful API response — shows GIF success or error toast.
     */
    private void handleResponse(JSONObject response) {
        JodiDigitBoxActivity host = activity;
        try {
            if (response.has("error")) {
                String errorMsg = response.optString("error", "Unknown error occurred");
                Log.e("JodiDigitBox", "Backend error: " + errorMsg);
                JodiDigitBoxActivity.getLoadingHelper(host).dismissIfVisible();
                Toast.makeText(host, "Error: " + errorMsg, Toast.LENGTH_LONG).show();
                JodiDigitBoxActivity.getSubmitButton(host).setEnabled(true);
                JodiDigitBoxActivity.getSubmitButton(host).setAlpha(1.0f);
                JodiDigitBoxActivity.getSubmitButton(host).setText("Submit");
                return;
            }

            boolean success = response.optBoolean("success", false);
            String message = response.optString("message", "Bids submitted successfully!");
            int status = response.optInt("status", 0);

            Log.d("JodiDigitBox", "Response success: " + success);
            Log.d("JodiDigitBox", "Response message: " + message);
            Log.d("JodiDigitBox", "Response status: " + status);

            // On success the submit button is left disabled and shows "Submitting...".
            if (success) {
                Log.d("JodiDigitBox", "Bet submission successful - showing success GIF");
                JodiDigitBoxActivity.getLoadingHelper(host).dismissIfVisible();
                JodiDigitBoxActivity.getSuccessHelper(host).showAndHide(message);
            } else {
                Log.e("JodiDigitBox", "Bet submission failed - success=false");
                JodiDigitBoxActivity.getLoadingHelper(host).dismissIfVisible();
                Toast.makeText(host, "Error: " + message, Toast.LENGTH_LONG).show();
                JodiDigitBoxActivity.getSubmitButton(host).setEnabled(true);
                JodiDigitBoxActivity.getSubmitButton(host).setAlpha(1.0f);
                JodiDigitBoxActivity.getSubmitButton(host).setText("Submit");
            }
        } catch (Exception e) {
            Log.e("JodiDigitBox", "Exception in onSuccess: " + e.getMessage(), e);
            JodiDigitBoxActivity.getLoadingHelper(host).dismissIfVisible();
            Toast.makeText(host, "Error processing response", Toast.LENGTH_SHORT).show();
            JodiDigitBoxActivity.getSubmitButton(host).setEnabled(true);
            JodiDigitBoxActivity.getSubmitButton(host).setText("Submit");
        }
    }
}
