/*
 * Turns the reply to a bet placement request into screen changes on the owning SingleAnkActivity.
 * onSuccess and onError log what arrived and then hop to the main thread with runOnUiThread, so
 * all view work runs there whichever thread delivers the callback. handleResponse sorts a JSON
 * reply into three outcomes: an "error" field, success true, or anything else. Every outcome first
 * dismisses the loading overlay. Failures show a Toast and restore the submit button to enabled
 * with its Submit label so the user can retry, while success hands the reply's message to the
 * success overlay.
 */
package com.valmetec.nintyfive;

import app.common.ViewUtils;

/**
 * BetResponseCallback - Callback for bet submission API responses
 * Handles success and error from placeBet API calls
 */
class BetResponseCallback implements ApiService.ApiCallback {
    /**
     * Runs handleResponse on the calling thread, skipping the success log and the runOnUiThread
     * hop, so any thread requirement is left to the caller.
     */
    static void dispatchSuccess(BetResponseCallback callback, org.json.JSONObject response) { callback.handleResponse(response); }
    /**
     * Error counterpart of dispatchSuccess: showError runs directly on the calling thread, with no
     * logging.
     */
    static void dispatchError(BetResponseCallback callback, String error) { callback.showError(error); }

    /**
     * Activity whose loading overlay, success overlay and submit button are updated; it is also
     * the Context for every Toast.
     */
    private final SingleAnkActivity owner;
    
    public BetResponseCallback(SingleAnkActivity owner) {
        this.owner = owner;
    }
    
    @Override
    public void onSuccess(org.json.JSONObject response) {
        ViewUtils.appendAndLog(response, 
                ViewUtils.logAndStartBuilder("DigitDisplay", "=== API SUCCESS RESPONSE ===", "Full response: "), 
                "DigitDisplay");
        
        // runOnUiThread runs the lambda at once when already on the main thread and otherwise
        // posts it, so Toasts and button changes stay on the main thread.
        owner.runOnUiThread(() -> handleResponse(response));
    }
    
    private void handleResponse(org.json.JSONObject response) {
        try {
            // Check for error in response first
            if (response.has("error")) {
                // An "error" key wins over everything else: a reply such as
                // {"error":"x","success":true} still counts as a failure and shows "Error: x".
                String errorMsg = response.optString("error", "Unknown error occurred");
                android.util.Log.e("DigitDisplay", "Backend error: " + errorMsg);
                
                SingleAnkActivity.getLoadingHelper(owner).dismissIfVisible();
                android.widget.Toast.makeText(owner, "Error: " + errorMsg, android.widget.Toast.LENGTH_LONG).show();
                
                owner.getSubmitButton().setEnabled(true);
                owner.getSubmitButton().setText("Submit");
                return;
            }
            
            // Check if response indicates success
            boolean success = response.optBoolean("success", false);
            // When "success" is missing it defaults to false, so such a reply takes the failure
            // branch; status is read only for logging.
            String message = response.optString("message", "Bids submitted successfully!");
            int status = response.optInt("status", 0);
            
            android.util.Log.d("DigitDisplay", "Response success: " + success);
            android.util.Log.d("DigitDisplay", "Response message: " + message);
            android.util.Log.d("DigitDisplay", "Response status: " + status);
            
            // Only this branch leaves the submit button as performFinalSubmission set it; every
            // other outcome re-enables it.
            if (success) {
                android.util.Log.d("DigitDisplay", "Bet submission successful - showing success GIF");
                
                // Hide loading overlay
                SingleAnkActivity.getLoadingHelper(owner).dismissIfVisible();
                
                // Show success GIF
                SingleAnkActivity.getSuccessHelper(owner).showAndHide(message);
                
            } else {
                android.util.Log.e("DigitDisplay", "Bet submission failed - success=false");
                // Hide loading and show error
                SingleAnkActivity.getLoadingHelper(owner).dismissIfVisible();
                
                android.widget.Toast.makeText(owner, "Error: " + message, android.widget.Toast.LENGTH_LONG).show();
                
                // Re-enable submit button
                owner.getSubmitButton().setEnabled(true);
                owner.getSubmitButton().setText("Submit");
            }
            
        } catch (Exception e) {
            // Any exception while reading the reply or updating views gets the same recovery as a
            // failure, but with a shorter generic Toast.
            android.util.Log.e("DigitDisplay", "Exception in onSuccess: " + e.getMessage(), e);
            
            // Hide loading and show error
            SingleAnkActivity.getLoadingHelper(owner).dismissIfVisible();
            android.widget.Toast.makeText(owner, "Error processing response", android.widget.Toast.LENGTH_SHORT).show();
            
            // Re-enable submit button
            owner.getSubmitButton().setEnabled(true);
            owner.getSubmitButton().setText("Submit");
        }
    }
    
    @Override
    public void onError(String error) {
        ViewUtils.logWithDetail("DigitDisplay", "=== API ERROR RESPONSE ===", 
                "Error message: ", error, "DigitDisplay");
        
        // Same main-thread hop as onSuccess; the error text goes into the Toast unchanged.
        owner.runOnUiThread(() -> showError(error));
    }
    
    /**
     * Restores the screen after a request failure in the same way as the failure branches of
     * handleResponse: overlay hidden, message shown, submit button re-enabled and relabelled.
     */
    private void showError(String error) {
        // Hide loading overlay
        SingleAnkActivity.getLoadingHelper(owner).dismissIfVisible();
        
        // Show error message
        android.widget.Toast.makeText(owner, "Error: " + error, android.widget.Toast.LENGTH_LONG).show();
        
        // Re-enable submit button
        owner.getSubmitButton().setEnabled(true);
        owner.getSubmitButton().setText("Submit");
    }
}
