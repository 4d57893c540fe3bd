package com.valmetec.nintyfive;

import app.common.ViewUtils;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Turns the placeBet result into UI feedback on the activity's screen.
 */
class BetCallback implements ApiService.ApiCallback {
    private final HalfSangamFamilyAActivity activity;

    public BetCallback(HalfSangamFamilyAActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // The result is handed to the UI thread because it touches views, overlays and toasts.
        activity.runOnUiThread(() -> handleSuccess(result));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> showError(error));
    }

    private void handleSuccess(JSONObject result) {
        HalfSangamFamilyAActivity act = activity;

        ViewUtils.logJsonResponse(result, 
            ViewUtils.createLogBuilder("HalfSangamFamilyA", "=== API SUCCESS RESPONSE ===", "Full response: "),
            "HalfSangamFamilyA");

        try {
            // The "error" key is checked before "success", so a response carrying both is treated
            // as an error.
            if (result.has("error")) {
                String errorMsg = result.getString("error");
                Log.e("HalfSangamFamilyA", "Backend error: " + errorMsg);

                act.loadingHelper.dismissIfVisible();
                Toast.makeText(act, "Error: " + errorMsg, Toast.LENGTH_LONG).show();

            } else if (result.has("success")) {
                boolean success = result.getBoolean("success");
                if (success) {
                    Log.d("HalfSangamFamilyA", "Bet placed successfully - showing success GIF");

                    // Dismiss loading and show success GIF overlay
                    act.loadingHelper.dismissIfVisible();
                    act.successHelper.showAndHide("Bets placed successfully!");

                } else {
                    // success: false
                    String errorMsg = result.optString("message", "Unknown error occurred");
                    Log.e("HalfSangamFamilyA", "API returned success=false: " + errorMsg);

                    act.loadingHelper.dismissIfVisible();
                    Toast.makeText(act, "Error: " + errorMsg, Toast.LENGTH_LONG).show();
                }
            } else {
                // Unknown response format
                Log.e("HalfSangamFamilyA", "Unexpected response format: " + result.toString());

                act.loadingHelper.dismissIfVisible();
                Toast.makeText(act, "Unexpected response from server", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Log.e("HalfSangamFamilyA", "Error parsing API response: " + e.getMessage());

            act.loadingHelper.dismissIfVisible();
            Toast.makeText(act, "Error parsing server response", Toast.LENGTH_LONG).show();
        } finally {
            // Re-enable submit button
            act.submitButton.setEnabled(true);
            act.submitButton.setText("Submit Bids");
        }
    }

    private void showError(String error) {
        ViewUtils.logApiError("HalfSangamFamilyA", "=== API ERROR ===", "Error: ", error, "HalfSangamFamilyA");

        HalfSangamFamilyAActivity act = activity;
        act.loadingHelper.dismissIfVisible();
        Toast.makeText(act, "Error: " + error, Toast.LENGTH_LONG).show();

        // Re-enable submit button
        act.submitButton.setEnabled(true);
        act.submitButton.setText("Submit Bids");
    }
}
