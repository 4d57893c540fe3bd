package com.valmetec.nintyfive;

import app.common.ViewUtils;

import android.widget.Toast;

import org.json.JSONObject;

/**
 * Handles the placeBet result by switching to the UI thread, then either shows the success result
 * or clears the loading overlay and restores the submit button.
 */
class BidResponseCallback implements ApiService.ApiCallback {
    private final SingleDigitBulkActivity activity;
    
    public BidResponseCallback(SingleDigitBulkActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(JSONObject response) {
        ViewUtils.logJsonResponse(response,
            ViewUtils.buildLogMessage("SingleDigitBulk", "=== API SUCCESS RESPONSE ===", "Full response: "), 
            "SingleDigitBulk");
        // UI changes must run on the main thread, and the callback thread is not given.
        activity.runOnUiThread(() -> handleResponse(response));
    }
    
    @Override
    public void onError(String error) {
        ViewUtils.logErrorResponse("SingleDigitBulk", 
            "=== API ERROR RESPONSE ===", 
            "Error: ", 
            error, 
            "SingleDigitBulk");
        activity.runOnUiThread(() -> showError(error));
    }
    
    private void handleResponse(JSONObject response) {
        try {
            
            // The presence of an "error" key alone counts as a failure, even when success is also
            // true.
            if (response.has("error")) {
                String error = response.optString("error", "Unknown error occurred");
                android.util.Log.e("SingleDigitBulk", "Backend error: " + error);
                
                // Hide loading and show error
                activity.getLoadingHelper().dismissIfVisible();
                Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
                
                // Re-enable submit button
                activity.getSubmitButton().setEnabled(true);
                activity.getSubmitButton().setText("Submit");
                return;
            }
            
            // A missing "success" flag counts as a failure, and the message fallback is then shown
            // as an error.
            boolean success = response.optBoolean("success", false);
            String message = response.optString("message", "Bids submitted successfully!");
            
            if (success) {
                android.util.Log.d("SingleDigitBulk", "Bet submission successful - showing success GIF");
                // Use ResultCallback to show success GIF and message
                activity.getLoadingHelper().dismissIfVisible();
                // On success the submit button stays disabled, so the same bids cannot be sent
                // twice.
                activity.getSuccessHelper().showAndHide(message);
            } else {
                android.util.Log.e("SingleDigitBulk", "Bet submission failed: " + message);
                
                // Hide loading and show error
                activity.getLoadingHelper().dismissIfVisible();
                Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
                
                // Re-enable submit button
                activity.getSubmitButton().setEnabled(true);
                activity.getSubmitButton().setText("Submit");
            }
            
        } catch (Exception e) {
            // Any exception while handling the response resets the UI the same way a failed
            // response does.
            android.util.Log.e("SingleDigitBulk", "Error processing response: " + e.getMessage());
            activity.getLoadingHelper().dismissIfVisible();
            Toast.makeText(activity, "Error processing response", Toast.LENGTH_SHORT).show();
            activity.getSubmitButton().setEnabled(true);
            activity.getSubmitButton().setText("Submit");
        }
    }
    
    private void showError(String error) {
        // Hide loading and show error
        activity.getLoadingHelper().dismissIfVisible();
        Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
        
        // Re-enable submit button
        activity.getSubmitButton().setEnabled(true);
        activity.getSubmitButton().setText("Submit");
    }
}
