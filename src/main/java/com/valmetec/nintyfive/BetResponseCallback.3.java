package com.valmetec.nintyfive;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Handles the placeBet result for TriplePanaBoxActivity. Callbacks may arrive off the main thread,
 * so all UI work is posted through runOnUiThread.
 */
class BetResponseCallback implements ApiService.ApiCallback {
    private final TriplePanaBoxActivity owner;

    public BetResponseCallback(TriplePanaBoxActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject response) {
        Log.d("TriplePanaBox", "=== API SUCCESS RESPONSE ===");
        Log.d("TriplePanaBox", "Full response: " + response.toString());

        owner.runOnUiThread(() -> showResponse(response));
    }

    @Override
    public void onError(String error) {
        Log.e("TriplePanaBox", "=== API ERROR RESPONSE ===");
        Log.e("TriplePanaBox", "Error message: " + error);

        owner.runOnUiThread(() -> showError(error));
    }

    /**
     * Unlike the other failure paths, this does not restore the button's alpha.
     */
    private void showError(String error) {
        owner.getLoadingHelper().dismissIfVisible();
        Toast.makeText(owner, "Error: " + error, Toast.LENGTH_LONG).show();

        // Re-enable submit button
        owner.getSubmitButton().setEnabled(true);
        owner.getSubmitButton().setText("Submit");
    }

    private void showResponse(JSONObject response) {
        try {
            // Check if response contains error field (backend error)
            if (response.has("error")) {
                String errorMessage = response.optString("error", "Unknown error occurred");
                Log.e("TriplePanaBox", "Backend error: " + errorMessage);

                owner.getLoadingHelper().dismissIfVisible();

                // Show error message
                Toast.makeText(owner, "Error: " + errorMessage, Toast.LENGTH_LONG).show();

                // Re-enable submit button
                owner.getSubmitButton().setEnabled(true);
                owner.getSubmitButton().setAlpha(1.0f);
                owner.getSubmitButton().setText("Submit");
                return;
            }

            // A missing success field counts as failure. The message falls back to a default for
            // display in either case.
            boolean success = response.optBoolean("success", false);
            String message = response.optString("message", "Bids submitted successfully!");
            int status = response.optInt("status", 0);

            Log.d("TriplePanaBox", "Response success: " + success);
            Log.d("TriplePanaBox", "Response message: " + message);
            Log.d("TriplePanaBox", "Response status: " + status);

            if (success) {
                Log.d("TriplePanaBox", "Bet submission successful - showing success GIF");

                // Hide loading and show success GIF
                owner.getLoadingHelper().dismissIfVisible();
                // On success the submit button stays disabled.
                owner.getSuccessHelper().showAndHide(message);
            } else {
                Log.e("TriplePanaBox", "Bet submission failed - success=false");

                // Hide loading and show error
                owner.getLoadingHelper().dismissIfVisible();
                Toast.makeText(owner, "Error: " + message, Toast.LENGTH_LONG).show();

                // Re-enable submit button
                owner.getSubmitButton().setEnabled(true);
                owner.getSubmitButton().setAlpha(1.0f);
                owner.getSubmitButton().setText("Submit");
            }
        } catch (Exception e) {
            Log.e("TriplePanaBox", "Exception in onSuccess: " + e.getMessage(), e);

            owner.getLoadingHelper().dismissIfVisible();
            Toast.makeText(owner, "Error processing response", Toast.LENGTH_SHORT).show();

            owner.getSubmitButton().setEnabled(true);
            owner.getSubmitButton().setText("Submit");
        }
    }
}
