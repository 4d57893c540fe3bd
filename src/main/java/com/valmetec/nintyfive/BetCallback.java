/*
 * Receives the result of a bet-placement request for GroupJodiActivity and turns it into UI
 * feedback. It dismisses the loading overlay, shows either a success overlay or an error Toast,
 * and then re-enables the activity's submit button with its label reset. The ApiCallback methods
 * post this work to the UI thread. The two static bridges call the display methods directly, so
 * their callers must already be on the UI thread.
 */
package com.valmetec.nintyfive;

import app.common.ViewUtils;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

class BetCallback implements ApiService.ApiCallback {
    static void onSuccessBridge(BetCallback callback, JSONObject response) { callback.showResponse(response); }
    static void onErrorBridge(BetCallback callback, String error) { callback.showError(error); }

    /**
     * The activity supplies the Context for Toasts, the two overlays and the submit button, and
     * this class reaches them only through the activity's getters.
     */
    private final GroupJodiActivity activity;
    
    public BetCallback(GroupJodiActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(JSONObject response) {
        // Views and Toasts may only be touched on the UI thread, so the handling is posted there.
        // runOnUiThread runs it at once when the caller is already on that thread.
        activity.runOnUiThread(() -> showResponse(response));
    }
    
    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> showError(error));
    }
    
    private void showResponse(JSONObject response) {
        // Log full API response
        ViewUtils.logResponse(response, ViewUtils.newDebugBuilder("GroupJodi", "=== API SUCCESS RESPONSE ===", "Full response: "), "GroupJodi");
        
        // An "error" key wins over "success" when both are present. A "success" value that is not
        // a boolean makes getBoolean throw, which lands in the catch below and shows the
        // parsing-error Toast.
        try {
            // Check if response has error field
            if (response.has("error")) {
                String errorMessage = response.getString("error");
                Log.e("GroupJodi", "Backend error: " + errorMessage);
                activity.getLoadingHelper().dismissIfVisible();
                
                Toast.makeText(activity, "Error: " + errorMessage, Toast.LENGTH_LONG).show();
            } else if (response.has("success")) {
                boolean success = response.getBoolean("success");
                if (success) {
                    // Show success animation
                    Log.d("GroupJodi", "Bet placed successfully - showing success GIF");
                    activity.getLoadingHelper().dismissIfVisible();
                    activity.getSuccessHelper().showAndHide("Bids submitted successfully!");
                } else {
                    // API returned false for success
                    String errorMessage = response.optString("message", "Unknown error occurred");
                    Log.e("GroupJodi", "API returned success=false: " + errorMessage);
                    activity.getLoadingHelper().dismissIfVisible();
                    
                    Toast.makeText(activity, "Error: " + errorMessage, Toast.LENGTH_LONG).show();
                }
            } else {
                // Unexpected response format
                Log.e("GroupJodi", "Unexpected response format: " + response.toString());
                activity.getLoadingHelper().dismissIfVisible();
                
                Toast.makeText(activity, "Unexpected response from server", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("GroupJodi", "Error parsing API response: " + e.getMessage());
            activity.getLoadingHelper().dismissIfVisible();
            
            Toast.makeText(activity, "Error parsing server response", Toast.LENGTH_LONG).show();
        }
        
        // Reset submit button
        activity.getSubmitButton().setEnabled(true);
        // Each branch and the catch fall through to here, so the button is usable again after any
        // parsed or unparsed response. Its alpha is left unchanged.
        activity.getSubmitButton().setText("Submit");
    }
    
    private void showError(String error) {
        // Log full error message
        ViewUtils.logFields("GroupJodi", "=== API ERROR RESPONSE ===", "Error: ", error, "GroupJodi");
        // A transport error skips response parsing entirely: it only dismisses the overlay,
        // reports the message and restores the button.
        activity.getLoadingHelper().dismissIfVisible();
        
        // Show error message to user
        Toast.makeText(activity, "Network error: " + error, Toast.LENGTH_LONG).show();
        
        // Reset submit button
        activity.getSubmitButton().setEnabled(true);
        activity.getSubmitButton().setText("Submit");
    }
}
