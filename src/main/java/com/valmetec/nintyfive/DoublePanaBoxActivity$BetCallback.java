package com.valmetec.nintyfive;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Receives the bet API result and updates the activity's UI. Both callbacks hop to the UI thread
 * with runOnUiThread before touching views.
 */
class DoublePanaBoxActivity$BetCallback implements ApiService.ApiCallback {
  public final DoublePanaBoxActivity owner;

  public DoublePanaBoxActivity$BetCallback(DoublePanaBoxActivity activity) {
    this.owner = activity;
  }

  /**
   * Restores submit so the user can retry. Alpha is not reset here.
   */
  private void showError(String message) {
    DoublePanaBoxActivity activity = this.owner;
    DoublePanaBoxActivity.getLoadingHelper(activity).dismissIfVisible();
    Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
    DoublePanaBoxActivity.getSubmitButton(activity).setEnabled(true);
    DoublePanaBoxActivity.getSubmitButton(activity).setText("Submit");
  }

  private void handleResponse(JSONObject response) {
    DoublePanaBoxActivity activity = this.owner;
    try {
      // An "error" key wins over any success flag in the same response.
      if (response.has("error")) {
        String error = response.optString("error", "Unknown error occurred");
        Log.e("DoublePanaBox", "Backend error: " + error);
        DoublePanaBoxActivity.getLoadingHelper(activity).dismissIfVisible();
        Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
        DoublePanaBoxActivity.getSubmitButton(activity).setEnabled(true);
        DoublePanaBoxActivity.getSubmitButton(activity).setAlpha(1.0F);
        DoublePanaBoxActivity.getSubmitButton(activity).setText("Submit");
        return;
      }

      boolean success = response.optBoolean("success", false);
      String message = response.optString("message", "Bids submitted successfully!");
      int status = response.optInt("status", 0);
      Log.d("DoublePanaBox", "Response success: " + success);
      Log.d("DoublePanaBox", "Response message: " + message);
      Log.d("DoublePanaBox", "Response status: " + status);
      // On success, submit stays disabled with its submitting text, and the success overlay shows
      // the server message.
      if (success) {
        Log.d("DoublePanaBox", "Bet submission successful - showing success GIF");
        DoublePanaBoxActivity.getLoadingHelper(activity).dismissIfVisible();
        DoublePanaBoxActivity.getSuccessHelper(activity).showAndHide(message);
        return;
      }

      Log.e("DoublePanaBox", "Bet submission failed - success=false");
      DoublePanaBoxActivity.getLoadingHelper(activity).dismissIfVisible();
      Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
      DoublePanaBoxActivity.getSubmitButton(activity).setEnabled(true);
      DoublePanaBoxActivity.getSubmitButton(activity).setAlpha(1.0F);
      DoublePanaBoxActivity.getSubmitButton(activity).setText("Submit");
    } catch (Exception e) {
      Log.e("DoublePanaBox", "Exception in onSuccess: " + e.getMessage(), e);
      DoublePanaBoxActivity.getLoadingHelper(activity).dismissIfVisible();
      Toast.makeText(activity, "Error processing response", Toast.LENGTH_SHORT).show();
      DoublePanaBoxActivity.getSubmitButton(activity).setEnabled(true);
      DoublePanaBoxActivity.getSubmitButton(activity).setText("Submit");
    }
  }

  @Override
  public void onError(String error) {
    Log.e("DoublePanaBox", "=== API ERROR RESPONSE ===");
    Log.e("DoublePanaBox", "Error message: " + error);
    // The callback may arrive off the main thread, so UI work is posted.
    this.owner.runOnUiThread(() -> showError(error));
  }

  @Override
  public void onSuccess(JSONObject response) {
    Log.d("DoublePanaBox", "=== API SUCCESS RESPONSE ===");
    Log.d("DoublePanaBox", "Full response: " + response.toString());
    // The full response is logged before the UI update.
    this.owner.runOnUiThread(() -> handleResponse(response));
  }
}
