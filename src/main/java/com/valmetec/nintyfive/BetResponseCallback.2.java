package com.valmetec.nintyfive;

import app.common.ViewUtils;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Handles the bet reply on the UI thread and restores the submit button on every failure path.
 */
class BetResponseCallback implements ApiService.ApiCallback {

    public static void dispatchError(BetResponseCallback callback, String message) {
        callback.showError(message);
    }

    public static void dispatchSuccess(BetResponseCallback callback, JSONObject response) {
        callback.showSuccess(response);
    }

    @Override
    public void onSuccess(JSONObject data) {
        ViewUtils.logJson(data, ViewUtils.logHeader("SinglePanaBox", "=== API SUCCESS RESPONSE ===", "Full response: "), "SinglePanaBox");
        ApiCallbackRunnable action = new ApiCallbackRunnable(this, data, 17);

        // Replies may arrive off the main thread, so views are touched only through runOnUiThread.
        activity.runOnUiThread(action);
    }

    @Override
    public void onError(String error) {
        ViewUtils.logApiMessage("SinglePanaBox", "=== API ERROR RESPONSE ===", "Error message: ", error, "SinglePanaBox");
        ApiCallbackRunnable action = new ApiCallbackRunnable(this, error, 16);

        activity.runOnUiThread(action);
    }

    private void showError(String message) {
        SinglePanaBoxActivity.getLoadingHelper(activity).dismissIfVisible();
        Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
        SinglePanaBoxActivity.getSubmitButton(activity).setEnabled(true);
        SinglePanaBoxActivity.getSubmitButton(activity).setText("Submit");
    }

    /**
     * An "error" key is handled first; otherwise success defaults to false, so a reply without the
     * flag counts as failure.
     */
    private void showSuccess(JSONObject response) {
        try {
            // Check for errors
            if (response.has("error")) {
                String error = response.optString("error", "Unknown error occurred");
                Log.e("SinglePanaBox", "Backend error: " + error);
                SinglePanaBoxActivity.getLoadingHelper(activity).dismissIfVisible();
                Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
                SinglePanaBoxActivity.getSubmitButton(activity).setEnabled(true);
                SinglePanaBoxActivity.getSubmitButton(activity).setAlpha(1.0f);
                SinglePanaBoxActivity.getSubmitButton(activity).setText("Submit");
                return;
            }

            // Check success flag
            boolean success = response.optBoolean("success", false);
            String message = response.optString("message", "Bids submitted successfully!");
            int status = response.optInt("status", 0);

            Log.d("SinglePanaBox", "Response success: " + success);
            Log.d("SinglePanaBox", "Response message: " + message);
            Log.d("SinglePanaBox", "Response status: " + status);

            if (success) {
                Log.d("SinglePanaBox", "Bet submission successful - showing success GIF");
                SinglePanaBoxActivity.getLoadingHelper(activity).dismissIfVisible();
                // Show success message
                SinglePanaBoxActivity.getSuccessHelper(activity).showAndHide(message);
            } else {
                Log.e("SinglePanaBox", "Bet submission failed - success=false");
                SinglePanaBoxActivity.getLoadingHelper(activity).dismissIfVisible();
                Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();

                // Re-enable submit button on error
                SinglePanaBoxActivity.getSubmitButton(activity).setEnabled(true);
                SinglePanaBoxActivity.getSubmitButton(activity).setAlpha(1.0f);
                SinglePanaBoxActivity.getSubmitButton(activity).setText("Submit");
            }

        } catch (Exception e) {
            Log.e("SinglePanaBox", "Exception in onSuccess: " + e.getMessage(), e);
            SinglePanaBoxActivity.getLoadingHelper(activity).dismissIfVisible();
            Toast.makeText(activity, "Error processing response", Toast.LENGTH_SHORT).show();

            // Re-enable submit button on error
            SinglePanaBoxActivity.getSubmitButton(activity).setEnabled(true);
            SinglePanaBoxActivity.getSubmitButton(activity).setText("Submit");
        }
    }

    public final SinglePanaBoxActivity activity;

    public BetResponseCallback(SinglePanaBoxActivity activity) {
        this.activity = activity;
    }
}
