package com.valmetec.nintyfive;

import app.common.ViewUtils;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

class BetCallback implements ApiService.ApiCallback {
    private final SpDpTpActivity activity;

    public BetCallback(SpDpTpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The callback may arrive off the main thread. Toasts and view changes are therefore moved
        // to the UI thread.
        activity.runOnUiThread(() -> handleResponse(response));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> showError(error));
    }

    private void handleResponse(JSONObject response) {
        // Log the full response for debugging
        ViewUtils.appendJsonAndLog(response, ViewUtils.logAndBegin("SpDpTp", "=== API SUCCESS RESPONSE ===", "Full response: "), "SpDpTp");
        
        try {
            // Check for backend error response
            if (response.has("error")) {
                String errorMessage = response.getString("error");
                Log.e("SpDpTp", "Backend error: " + errorMessage);
                SpDpTpActivity.getLoadingHelper(activity).dismissIfVisible();
                Toast.makeText(activity, "Error: " + errorMessage, Toast.LENGTH_LONG).show();
                return;
            }
            
            // Check if response has success field
            if (response.has("success")) {
                // getBoolean throws if "success" is not a boolean. The catch below then reports it
                // as a parse error.
                boolean success = response.getBoolean("success");
                if (success) {
                    // Bet placed successfully - show success GIF
                    Log.d("SpDpTp", "Bet placed successfully - showing success GIF");
                    // On success the bid list and totals are left as they are. Only the overlays
                    // change here.
                    SpDpTpActivity.getLoadingHelper(activity).dismissIfVisible();
                    SpDpTpActivity.getSuccessHelper(activity).showAndHide("Bets placed successfully!");
                } else {
                    // Handle API error (success: false)
                    String errorMessage = response.optString("message", "Unknown error occurred");
                    Log.e("SpDpTp", "API returned success=false: " + errorMessage);
                    SpDpTpActivity.getLoadingHelper(activity).dismissIfVisible();
                    Toast.makeText(activity, "Error: " + errorMessage, Toast.LENGTH_LONG).show();
                }
            } else {
                // Handle unexpected response format
                Log.e("SpDpTp", "Unexpected response format: " + response.toString());
                SpDpTpActivity.getLoadingHelper(activity).dismissIfVisible();
                Toast.makeText(activity, "Unexpected response from server", Toast.LENGTH_LONG).show();
            }
            
        } catch (Exception e) {
            Log.e("SpDpTp", "Error parsing API response: " + e.getMessage());
            SpDpTpActivity.getLoadingHelper(activity).dismissIfVisible();
            Toast.makeText(activity, "Error parsing server response", Toast.LENGTH_LONG).show();
        } finally {
            // Re-enable the submit button for both success and error cases
            SpDpTpActivity.getSubmitButton(activity).setEnabled(true);
            SpDpTpActivity.getSubmitButton(activity).setText("Submit Bids");
        }
    }

    private void showError(String error) {
        // Transport errors skip JSON handling but restore the overlay and button the same way
        // handleResponse does.
        ViewUtils.logErrorDetails("SpDpTp", "=== API ERROR ===", "Error: ", error, "SpDpTp");
        SpDpTpActivity.getLoadingHelper(activity).dismissIfVisible();
        Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
        SpDpTpActivity.getSubmitButton(activity).setEnabled(true);
        SpDpTpActivity.getSubmitButton(activity).setText("Submit Bids");
    }
}
