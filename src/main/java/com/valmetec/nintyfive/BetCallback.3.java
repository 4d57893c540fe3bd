package com.valmetec.nintyfive;

import app.common.ViewUtils;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

// Handles the place-bet response and updates the activity on the UI thread
class BetCallback implements ApiService.ApiCallback {
    /**
     * The callback holds the activity strongly until a response or error arrives.
     */
    private final HalfSangamFamilyBActivity activity;
    
    public BetCallback(HalfSangamFamilyBActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(JSONObject response) {
        // The response is handled on the UI thread because handling it touches views, the loading
        // overlay and a Toast.
        activity.runOnUiThread(() -> handleResponse(response));
    }
    
    private void handleResponse(JSONObject response) {
        ViewUtils.logResponse(response,
            ViewUtils.logAndBuild("HalfSangamFamilyB", "=== API SUCCESS RESPONSE ===", "Full response: "),
            "HalfSangamFamilyB");
        
        try {
            // An "error" key takes precedence, so a response carrying both "error" and "success"
            // is treated as a failure.
            if (response.has("error")) {
                String errorMessage = response.getString("error");
                Log.e("HalfSangamFamilyB", "Backend error: " + errorMessage);
                activity.getLoadingHelper().dismissIfVisible();
                Toast.makeText(activity, "Error: " + errorMessage, Toast.LENGTH_LONG).show();
            } else if (response.has("success")) {
                // getBoolean throws if the value is not boolean. The catch below then reports it
                // as a parse error.
                boolean success = response.getBoolean("success");
                
                // The bid list and total are left unchanged after success.
                if (success) {
                    Log.d("HalfSangamFamilyB", "Bet placed successfully - showing success GIF");
                    activity.getLoadingHelper().dismissIfVisible();
                    activity.getSuccessHelper().showAndHide("Bets placed successfully!");
                } else {
                    String message = response.optString("message", "Unknown error occurred");
                    Log.e("HalfSangamFamilyB", "API returned success=false: " + message);
                    activity.getLoadingHelper().dismissIfVisible();
                    Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
                }
            } else {
                Log.e("HalfSangamFamilyB", "Unexpected response format: " + response.toString());
                activity.getLoadingHelper().dismissIfVisible();
                Toast.makeText(activity, "Unexpected response from server", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("HalfSangamFamilyB", "Error parsing API response: " + e.getMessage());
            activity.getLoadingHelper().dismissIfVisible();
            Toast.makeText(activity, "Error parsing server response", Toast.LENGTH_LONG).show();
        } finally {
            activity.getSubmitButton().setEnabled(true);
            activity.getSubmitButton().setText("Submit Bids");
        }
    }
    
    @Override
    public void onError(String error) {
        // Like onSuccess, the error is moved onto the UI thread before any view is touched.
        activity.runOnUiThread(() -> showError(error));
    }
    
    private void showError(String error) {
        ViewUtils.logErrorDetails("HalfSangamFamilyB", "=== API ERROR ===", "Error: ", error,
            "HalfSangamFamilyB");
        
        activity.getLoadingHelper().dismissIfVisible();
        
        Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
        
        // This mirrors the finally block in handleResponse, so the button is usable again after a
        // transport error.
        activity.getSubmitButton().setEnabled(true);
        activity.getSubmitButton().setText("Submit Bids");
    }
}
