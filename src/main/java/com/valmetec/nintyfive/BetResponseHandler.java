/*
 * Takes the result of a bet placement request from ApiService and turns it into feedback on the
 * bidding screen. onSuccess and onError wrap the payload and this handler in a TaskDispatcher and
 * post it with runOnUiThread. dispatchSuccess and dispatchError are static entry points into the
 * private handlers. Both handlers dismiss the activity's loading overlay and restore the submit
 * button, which the activity disabled before it started the request.
 */
package com.valmetec.nintyfive;

import app.common.ViewUtils;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

// Handles the bet placement API callback on the UI thread
class BetResponseHandler implements ApiService.ApiCallback {
    /**
     * The screen whose loading overlay, success overlay and submit button this handler updates. It
     * reaches them only through the activity's static accessors, because those fields are private.
     */
    public final DigitBaseJodiActivity activity;

    public BetResponseHandler(DigitBaseJodiActivity activity) {
        this.activity = activity;
    }

    public static void dispatchSuccess(BetResponseHandler handler, JSONObject response) {
        handler.handleResponse(response);
    }

    public static void dispatchError(BetResponseHandler handler, String error) {
        handler.handleError(error);
    }

    private void handleResponse(JSONObject response) {
        ViewUtils.appendAndLog(response, ViewUtils.logAndBegin("DigitBaseJodi", "=== API SUCCESS RESPONSE ===", "Full response: "), "DigitBaseJodi");

        try {
            // The "error" key is checked first, so it wins even when "success" is also present.
            // getBoolean throws when "success" is not a boolean, and that case ends in the catch
            // below. Example: {"success":false} with no message shows "Error: Unknown error
            // occurred".
            if (response.has("error")) {
                String error = response.getString("error");
                Log.e("DigitBaseJodi", "Backend error: " + error);
                DigitBaseJodiActivity.getLoadingHelper(activity).dismissIfVisible();
                Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
            } else if (response.has("success")) {
                boolean success = response.getBoolean("success");
                if (success) {
                    Log.d("DigitBaseJodi", "Bet placed successfully - showing success GIF");
                    DigitBaseJodiActivity.getLoadingHelper(activity).dismissIfVisible();
                    DigitBaseJodiActivity.getSuccessHelper(activity).showAndHide("Bids submitted successfully!");
                } else {
                    String message = response.optString("message", "Unknown error occurred");
                    Log.e("DigitBaseJodi", "API returned success=false: " + message);
                    DigitBaseJodiActivity.getLoadingHelper(activity).dismissIfVisible();
                    Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
                }
            } else {
                Log.e("DigitBaseJodi", "Unexpected response format: " + response.toString());
                DigitBaseJodiActivity.getLoadingHelper(activity).dismissIfVisible();
                Toast.makeText(activity, "Unexpected response from server", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("DigitBaseJodi", "Error parsing API response: " + e.getMessage());
            DigitBaseJodiActivity.getLoadingHelper(activity).dismissIfVisible();
            Toast.makeText(activity, "Error parsing server response", Toast.LENGTH_LONG).show();
        }

        // RE-ENABLE SUBMIT BUTTON in all response cases
        DigitBaseJodiActivity.getSubmitButton(activity).setEnabled(true);
        DigitBaseJodiActivity.getSubmitButton(activity).setText("Submit");
    }

    private void handleError(String error) {
        ViewUtils.logHeaderAndValue("DigitBaseJodi", "=== API ERROR RESPONSE ===", "Error: ", error, "DigitBaseJodi");
        DigitBaseJodiActivity.getLoadingHelper(activity).dismissIfVisible();
        Toast.makeText(activity, "Network error: " + error, Toast.LENGTH_LONG).show();
        // RE-ENABLE SUBMIT BUTTON ON ERROR
        DigitBaseJodiActivity.getSubmitButton(activity).setEnabled(true);
        DigitBaseJodiActivity.getSubmitButton(activity).setText("Submit");
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Posting through runOnUiThread lets the handlers change views and show toasts whatever
        // thread ApiService uses for its callback.
        TaskDispatcher task = new TaskDispatcher(11, this, response);
        activity.runOnUiThread(task);
    }

    @Override
    public void onError(String error) {
        // Uses the same UI-thread hop as onSuccess, so network failures are also shown without
        // touching views from another thread.
        TaskDispatcher task = new TaskDispatcher(10, this, error);
        activity.runOnUiThread(task);
    }
}
