package com.valmetec.nintyfive;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * API callback for Full Sangam Family bet submissions.
 * Dismisses the loading overlay and reports the result on the UI thread.
 */
class BetSubmitCallback implements ApiService.ApiCallback {

    /**
     * Held so the callback can run on the activity's UI thread and reach its views.
     */
    public final FullSangamFamilyActivity activity;

    public BetSubmitCallback(FullSangamFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Views and toasts are only touched on the UI thread, whatever thread the result arrives
        // on.
        activity.runOnUiThread(() -> handleResponse(response));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> showError(error));
    }

    private void showError(String error) {
        Log.e("FullSangamFamily", "=== API ERROR ===");
        Log.e("FullSangamFamily", "Error: " + error);

        FullSangamFamilyActivity.getLoadingHelper(activity).dismissIfVisible();
        Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();

        // Restores the button that performFinalSubmission disabled, so the user can retry after an
        // error.
        FullSangamFamilyActivity.getSubmitButton(activity).setEnabled(true);
        FullSangamFamilyActivity.getSubmitButton(activity).setText("Submit Bids");
    }

    private void handleResponse(JSONObject response) {
        Log.d("FullSangamFamily", "=== API SUCCESS RESPONSE ===");
        Log.d("FullSangamFamily", "Full response: " + response);

        try {
            // An "error" key takes precedence over "success" when both are present.
            if (response.has("error")) {
                String errorMsg = response.getString("error");
                Log.e("FullSangamFamily", "Backend error: " + errorMsg);
                FullSangamFamilyActivity.getLoadingHelper(activity).dismissIfVisible();
                Toast.makeText(activity, "Error: " + errorMsg, Toast.LENGTH_LONG).show();
            } else if (response.has("success")) {
                if (response.getBoolean("success")) {
                    Log.d("FullSangamFamily", "Bet placed successfully - showing success GIF");
                    FullSangamFamilyActivity.getLoadingHelper(activity).dismissIfVisible();
                    FullSangamFamilyActivity.getSuccessHelper(activity).showAndHide("Bets placed successfully!");
                } else {
                    // success=false falls back to a generic message when the response has no
                    // "message" field.
                    String errorMsg = response.optString("message", "Unknown error occurred");
                    Log.e("FullSangamFamily", "API returned success=false: " + errorMsg);
                    FullSangamFamilyActivity.getLoadingHelper(activity).dismissIfVisible();
                    Toast.makeText(activity, "Error: " + errorMsg, Toast.LENGTH_LONG).show();
                }
            } else {
                Log.e("FullSangamFamily", "Unexpected response format: " + response.toString());
                FullSangamFamilyActivity.getLoadingHelper(activity).dismissIfVisible();
                Toast.makeText(activity, "Unexpected response from server", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("FullSangamFamily", "Error parsing API response: " + e.getMessage());
            FullSangamFamilyActivity.getLoadingHelper(activity).dismissIfVisible();
            Toast.makeText(activity, "Error parsing server response", Toast.LENGTH_LONG).show();
        } finally {
            // Runs on every path, including parse failures, so the button always comes back after
            // a response.
            FullSangamFamilyActivity.getSubmitButton(activity).setEnabled(true);
            FullSangamFamilyActivity.getSubmitButton(activity).setText("Submit Bids");
        }
    }
}
