package com.valmetec.nintyfive;

import app.common.ViewUtils;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

/** API callback — handles network result and UI updates */
class BidResponseCallback implements ApiService.ApiCallback {
    public final SinglePanaBulkActivity activity;

    public BidResponseCallback(SinglePanaBulkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The API callback may arrive off the main thread. Toasts and view changes must run on the
        // UI thread, so both paths hop there first.
        activity.runOnUiThread(() -> dispatchSuccess(this, response));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> dispatchError(this, error));
    }

    private void showApiSuccess(JSONObject response) {
        SinglePanaBulkActivity host = this.activity;
        ViewUtils.appendAndLog(response,
                ViewUtils.newTaggedBuilder("SinglePanaBulk", "=== API SUCCESS RESPONSE ===", "Full response: "),
                "SinglePanaBulk");

        try {
            // An "error" key takes priority. A response carrying both "error" and "success" is
            // reported as an error.
            if (response.has("error")) {
                String error = response.getString("error");
                Log.e("SinglePanaBulk", "Backend error: " + error);
                SinglePanaBulkActivity.getLoadingHelper(host).dismissIfVisible();
                Toast.makeText(host, "Error: " + error, Toast.LENGTH_LONG).show();
            } else if (response.has("success")) {
                boolean success = response.getBoolean("success");
                if (success) {
                    Log.d("SinglePanaBulk", "Bet placed successfully - showing success GIF");
                    SinglePanaBulkActivity.getLoadingHelper(host).dismissIfVisible();
                    SinglePanaBulkActivity.getSuccessHelper(host).showAndHide("Bids submitted successfully!");
                } else {
                    // success=false without a message still shows a readable fallback instead of
                    // an empty toast.
                    String message = response.optString("message", "Unknown error occurred");
                    Log.e("SinglePanaBulk", "API returned success=false: " + message);
                    SinglePanaBulkActivity.getLoadingHelper(host).dismissIfVisible();
                    Toast.makeText(host, "Error: " + message, Toast.LENGTH_LONG).show();
                }
            } else {
                Log.e("SinglePanaBulk", "Unexpected response format: " + response.toString());
                SinglePanaBulkActivity.getLoadingHelper(host).dismissIfVisible();
                Toast.makeText(host, "Unexpected response from server", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("SinglePanaBulk", "Error parsing API response: " + e.getMessage());
            SinglePanaBulkActivity.getLoadingHelper(host).dismissIfVisible();
            Toast.makeText(host, "Error parsing server response", Toast.LENGTH_LONG).show();
        }

        // Reached on every path above, including the parsed error cases, so the user can always
        // submit again.
        SinglePanaBulkActivity.getSubmitButton(host).setEnabled(true);
        SinglePanaBulkActivity.getSubmitButton(host).setText("Submit");
    }

    private void showApiError(String error) {
        ViewUtils.logWithValue("SinglePanaBulk", "=== API ERROR RESPONSE ===", "Error: ", error, "SinglePanaBulk");
        SinglePanaBulkActivity host = this.activity;

        // Transport failures undo the same UI state as a failed response: the overlay is dismissed
        // and the submit button is restored.
        SinglePanaBulkActivity.getLoadingHelper(host).dismissIfVisible();
        Toast.makeText(host, "Network error: " + error, Toast.LENGTH_LONG).show();
        SinglePanaBulkActivity.getSubmitButton(host).setEnabled(true);
        SinglePanaBulkActivity.getSubmitButton(host).setText("Submit");
    }

    public static void dispatchSuccess(BidResponseCallback ctx, JSONObject response) { ctx.showApiSuccess(response); }
    public static void dispatchError(BidResponseCallback ctx, String error) { ctx.showApiError(error); }
}
