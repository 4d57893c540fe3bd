/*
 * Receives the outcome of the bet request from the bulk double pana screen and turns it into
 * feedback on that screen. onSuccess and onError wrap the payload in a TaskDispatcher and post it
 * with runOnUiThread. handleSuccess and handleError dismiss the loading overlay and show either
 * the success overlay or a toast. Both finish by re-enabling the submit button and restoring its
 * label. deliverSuccess and deliverError are static gateways into those private handlers.
 */
package com.valmetec.nintyfive;

import app.common.ViewUtils;

import android.widget.Toast;

import org.json.JSONObject;

// API response handler for final submission
class ApiResponseHandler implements ApiService.ApiCallback {
    /**
     * The activity whose overlays, submit button and context every reaction below uses.
     */
    public final DoublePanaBulkActivity owner;

    public ApiResponseHandler(DoublePanaBulkActivity activity) {
        this.owner = activity;
    }

    /**
     * Each static gateway only forwards its argument to the matching private handler, so code
     * outside the class can reach it.
     */
    public static void deliverSuccess(ApiResponseHandler handler, JSONObject response) {
        handler.handleSuccess(response);
    }

    public static void deliverError(ApiResponseHandler handler, String error) {
        handler.handleError(error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Handling is posted to the activity's UI thread with runOnUiThread instead of touching
        // views directly inside the callback.
        TaskDispatcher task = new TaskDispatcher(16, this, response);
        owner.runOnUiThread(task);
    }

    @Override
    public void onError(String error) {
        TaskDispatcher task = new TaskDispatcher(17, this, error);
        owner.runOnUiThread(task);
    }

    private void handleSuccess(JSONObject response) {
        DoublePanaBulkActivity activity = owner;

        ViewUtils.logJsonResponse(response, ViewUtils.newLogBuilder("DoublePanaBulk", "=== API SUCCESS RESPONSE ===", "Full response: "), "DoublePanaBulk");

        try {
            // An "error" key wins over everything else, so a reply such as
            // {"error":"x","success":true} is reported as an error.
            if (response.has("error")) {
                String errorMsg = response.getString("error");
                android.util.Log.e("DoublePanaBulk", "Backend error: " + errorMsg);
                LoadingOverlay loadingHelper = DoublePanaBulkActivity.getLoadingHelper(activity);
                loadingHelper.dismissIfVisible();

                Toast.makeText(activity, "Error: " + errorMsg, Toast.LENGTH_LONG).show();

            } else if (response.has("success")) {
                // getBoolean throws JSONException when the value is neither a boolean nor a
                // "true"/"false" string, and the catch below turns that into the parsing toast.
                boolean success = response.getBoolean("success");

                if (success) {
                    android.util.Log.d("DoublePanaBulk", "Bet placed successfully - showing success GIF");

                    DoublePanaBulkActivity.getLoadingHelper(activity).dismissIfVisible();

                    DoublePanaBulkActivity.getSuccessHelper(activity).showAndHide("Bids submitted successfully!");

                } else {
                    // With no "message" key, for example {"success":false}, the toast reads
                    // "Error: Unknown error occurred".
                    String message = response.optString("message", "Unknown error occurred");
                    android.util.Log.e("DoublePanaBulk", "API returned success=false: " + message);

                    DoublePanaBulkActivity.getLoadingHelper(activity).dismissIfVisible();

                    Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
                }
            } else {
                // Unexpected response format
                android.util.Log.e("DoublePanaBulk", "Unexpected response format: " + response.toString());

                DoublePanaBulkActivity.getLoadingHelper(activity).dismissIfVisible();

                Toast.makeText(activity, "Unexpected response from server", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            android.util.Log.e("DoublePanaBulk", "Error parsing API response: " + e.getMessage());

            DoublePanaBulkActivity.getLoadingHelper(activity).dismissIfVisible();

            Toast.makeText(activity, "Error parsing server response", Toast.LENGTH_LONG).show();
        }

        // This runs after every branch, including the catch, so the button is usable again
        // whatever the server returned.
        DoublePanaBulkActivity.getSubmitButton(activity).setEnabled(true);
        DoublePanaBulkActivity.getSubmitButton(activity).setText("Submit");
    }

    private void handleError(String error) {
        ViewUtils.logErrorDetails("DoublePanaBulk", "=== API ERROR RESPONSE ===", "Error: ", error, "DoublePanaBulk");

        DoublePanaBulkActivity activity = owner;
        DoublePanaBulkActivity.getLoadingHelper(activity).dismissIfVisible();
        // Every error reply is shown to the user as a network error with the raw text appended.
        Toast.makeText(activity, "Network error: " + error, Toast.LENGTH_LONG).show();

        DoublePanaBulkActivity.getSubmitButton(activity).setEnabled(true);
        DoublePanaBulkActivity.getSubmitButton(activity).setText("Submit");
    }
}
