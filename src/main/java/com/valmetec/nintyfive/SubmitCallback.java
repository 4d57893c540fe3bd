/*
 * Handles the server's reply to a manual UPI payment request for the UPIDepositActivity that
 * created it. Both onSuccess and onError first dismiss the activity's loading overlay, clear its
 * submitting flag and restore the submit button, so the form can be used again whatever the
 * outcome. A successful reply shows a toast, then hands a UpiDepositRunnable to
 * WalletBalanceHelper.refreshWalletThen. Failures and session expiry only show a message. The
 * private launchHome and postOnUiThread are reached through the static navigateHome and
 * postNavigateHome entry points.
 */
package com.valmetec.nintyfive;

import app.common.StringUtils;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

class SubmitCallback implements ApiService.ApiCallback {
    /**
     * Its private state is reached only through its static accessors, and it is also the Context
     * for toasts, strings and the home intent.
     */
    public final UPIDepositActivity hostActivity;

    public SubmitCallback(UPIDepositActivity activity) { this.hostActivity = activity; }

    @Override
    public void onSuccess(JSONObject response) {
        final UPIDepositActivity activity = hostActivity;
            // The overlay, flag and button are reset before the reply is read, so an unparseable
            // reply or the early return for an expired session still leaves a new submit possible.
            UPIDepositActivity.getLoadingHelper(activity).dismissIfVisible();
            UPIDepositActivity.resetSubmitting(activity);
            if (UPIDepositActivity.getSubmitButton(activity) != null) {
                UPIDepositActivity.getSubmitButton(activity).setEnabled(true);
                UPIDepositActivity.getSubmitButton(activity).setText(activity.getString(R.string.submit_payment_request_btn));
            }
            
            Log.d("UPIDeposit", "[ManualPayment] Payment request response received");
            
            try {
                // Check if session is expired
                if (response.has("auth") && !response.optBoolean("auth", true)) {
                    // Reached only when auth is present and explicitly false; a non-boolean auth
                    // value gets optBoolean's default of true and falls through to the success
                    // check.
                    String error = response.optString("error", "Session expired. Please login again.");
                    Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
                    Log.e("UPIDeposit", "[ManualPayment] Session expired - user needs to login again");
                    return;
                }
                
                boolean success = response.optBoolean("success", false);
                String message = response.optString("msg", "");

                if (success) {
                    Toast.makeText(activity, message.isEmpty() ? "Payment request submitted successfully!" : message, Toast.LENGTH_SHORT).show();
                    // The runnable is built with code 1 and is passed to the wallet refresh; this
                    // method starts no navigation itself.
                    WalletBalanceHelper.refreshWalletThen(activity, new UpiDepositRunnable(this, 1));
                } else {
                    // A non-empty error field wins over msg, and the generic text is used only
                    // when both are empty; for example msg "Pending" with error "Duplicate UTR"
                    // shows "Duplicate UTR".
                    String errorMsg = response.optString("error", "");
                    if (!errorMsg.isEmpty()) {
                        message = errorMsg;
                    } else if (message.isEmpty()) {
                        message = "Failed to submit payment request. Please try again.";
                    }
                    
                    Log.e("UPIDeposit", "[ManualPayment] Payment request failed - Message: " + message);
                    Log.e("UPIDeposit", "[ManualPayment] Full response: " + response.toString());
                    
                    // Handle validation errors if present
                    if (response.has("errors")) {
                        // message is replaced only after the whole loop finishes, so an exception
                        // here leaves the plain message for the toast.
                        try {
                            JSONObject errors = response.optJSONObject("errors");
                            if (errors != null) {
                                // Each validation message goes on its own line after the main
                                // message; for example "Invalid" with errors {"utr":["Too
                                // short","Digits only"]} becomes "Invalid\nToo short\nDigits
                                // only". Keys whose value is not an array add nothing.
                                StringBuilder errorDetails = new StringBuilder(message);
                                java.util.Iterator<String> keys = errors.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    org.json.JSONArray errorArray = errors.optJSONArray(key);
                                    if (errorArray != null) {
                                        for (int i = 0; i < errorArray.length(); i++) {
                                            errorDetails.append("\n").append(errorArray.optString(i, ""));
                                        }
                                    }
                                }
                                message = errorDetails.toString();
                            }
                        } catch (Exception e) {
                            Log.e("UPIDeposit", "[ManualPayment] Error parsing validation errors", e);
                        }
                    }

                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.e("UPIDeposit", "[ManualPayment] Error processing response", e);
                Toast.makeText(activity, activity.getString(R.string.error_submitting_payment_request), Toast.LENGTH_SHORT).show();
            }
    }

    @Override
    public void onError(String error) {
        final UPIDepositActivity activity = hostActivity;
            UPIDepositActivity.getLoadingHelper(activity).dismissIfVisible();
            UPIDepositActivity.resetSubmitting(activity);
            if (UPIDepositActivity.getSubmitButton(activity) != null) {
                UPIDepositActivity.getSubmitButton(activity).setEnabled(true);
                UPIDepositActivity.getSubmitButton(activity).setText(activity.getString(R.string.submit_payment_request_btn));
            }
            StringUtils.logError("[ManualPayment] API error: ", error, "UPIDeposit");
            // The error string from ApiService is shown to the user unchanged.
            Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
    }

    public static void postNavigateHome(SubmitCallback cb) {
        cb.postOnUiThread();
    }

    public static void navigateHome(SubmitCallback cb) {
        cb.launchHome();
    }

    private void launchHome() {
        final UPIDepositActivity activity = hostActivity;
        Intent intent = new Intent(activity, HomeActivity.class);
        // CLEAR_TOP removes activities above an existing HomeActivity in the task, and finish()
        // also closes this screen, so Back does not return to the submitted form.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    private void postOnUiThread() {
        // runOnUiThread runs the runnable at once when already on the main thread and otherwise
        // posts it there.
        hostActivity.runOnUiThread(new UpiDepositRunnable(this, 0));
    }
}
