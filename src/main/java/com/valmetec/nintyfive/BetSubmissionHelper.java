/*
 * Sends a panel's list of bids as one bet request and turns the reply into UI feedback. Each
 * shorter submitBids overload fills in a null and forwards to the nine-argument version. That
 * version checks the list and the stored session token, disables the submit button, and joins each
 * bid's formatted number and amount into comma lists. It then calls ApiService.placeBet.
 * BetSubmitCallback posts the reply onto the UI thread through DispatchRunnable2 or
 * ActionRunnable, which call its static processResponse or showError; these either close the
 * loading overlay and show the result, or re-enable the button for another try.
 */
package com.valmetec.nintyfive;

import app.common.ViewUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Shared helper for submitting bids from the betting panels.
 */
public class BetSubmissionHelper {

     //--------------->----------------->Interface for number/amount formatting per panel

    public interface BetFormatter {
        /**
         * Each panel decides how one bid object becomes its number and amount strings; the list is
         * typed List<?>, so implementations cast the bid themselves.
         */
        String formatNumber(Object bid);
        String formatAmount(Object bid);
    }


    //--------------->---------------->Submit bids with all configurable parameters

    public static void submitBids(Context context,
                                  List<?> bids,
                                  String market,
                                  String gameTypeId,
                                  String gameTypeName,
                                  Button submitButton,
                                  BetFormatter formatter) {
        // Forwards with no result overlay, so a successful reply ends with a toast and the
        // activity closing, as handleResponse shows.
        submitBids(context, bids, market, gameTypeId, gameTypeName, submitButton, formatter, null);
    }

    //-->------------->----------Submit bids with result callback (SUCCESS/ERROR dialog instead of toast)

    public static void submitBids(Context context,
                                  List<?> bids,
                                  String market,
                                  String gameTypeId,
                                  String gameTypeName,
                                  Button submitButton,
                                  BetFormatter formatter,
                                  SuccessOverlay resultCallback) {
        // Forwards with no loading overlay; every dismiss below checks for null first.
        submitBids(context, bids, market, gameTypeId, gameTypeName, submitButton, formatter, resultCallback, null);
    }


    //--------------->-------->----->Submit bids with both result callback and loading helper

    public static void submitBids(Context context,
                                  List<?> bids,
                                  String market,
                                  String gameTypeId,
                                  String gameTypeName,
                                  Button submitButton,
                                  BetFormatter formatter,
                                  SuccessOverlay resultCallback,
                                  LoadingOverlay loadingHelper) {
        try {
            // An empty list stops here with a toast and never touches the button or the network; a
            // null list throws here and lands in the catch below.
            if (bids.isEmpty()) {
                Toast.makeText(context, "No bids to submit", Toast.LENGTH_SHORT).show();
                return;
            }

            // The token comes from the private user_session preferences; a missing key gives the
            // empty default and is handled like an expired session.
            SharedPreferences sp = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
            String token = sp.getString("session_token", "");

            if (token.isEmpty()) {
                // Only an Activity can run the session-expired flow; any other context just gets
                // the toast.
                if (context instanceof Activity) {
                    AuthFlowHelper.handleSessionExpired((Activity) context);
                } else {
                    Toast.makeText(context, context.getString(R.string.session_expired_enter_pin), Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // The button stays disabled until a failure path in this class sets it back to Submit,
            // which blocks repeat taps while the request is out.
            if (submitButton != null) {
                submitButton.setEnabled(false);
                submitButton.setText("Submitting...");
            }

            StringBuilder numbersStr = new StringBuilder();
            StringBuilder amountsStr = new StringBuilder();

            // Numbers and amounts are appended in the same order, so position k in each list is
            // the same bid; two bids formatted as 12/10 and 34/20 give "12,34" and "10,20".
            for (int i = 0; i < bids.size(); i++) {
                Object bid = bids.get(i);
                if (i > 0) {
                    numbersStr.append(",");
                    amountsStr.append(",");
                }
                numbersStr.append(formatter.formatNumber(bid));
                amountsStr.append(formatter.formatAmount(bid));
            }

            // With gameTypeId "3" and gameTypeName "X", types becomes "3_X"; timing is the
            // device's current local hour and minute, such as "14:05".
            String types = gameTypeId + "_" + gameTypeName;
            String timing = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());

            ApiService.getInstance(context).placeBet(
                    numbersStr.toString(), amountsStr.toString(),
                    market, token, types, timing,
                    new BetSubmitCallback(context, loadingHelper, resultCallback, submitButton)
            );

        } catch (Exception e) {
            // Any exception here, including one thrown by a formatter, puts the overlay and the
            // button back to their pre-submit state.
            ViewUtils.logException(e, new StringBuilder("Error in submitBids: "), "BettingSubmissionHelper");
            if (loadingHelper != null) loadingHelper.dismissIfVisible();
            Toast.makeText(context, "Error submitting bids", Toast.LENGTH_SHORT).show();
            if (submitButton != null) {
                submitButton.setEnabled(true);
                submitButton.setText("Submit");
            }
        }
    }

/**
 * Holds the UI pieces of one submission and moves ApiService results onto the UI thread; when the
 * context is not an Activity, neither result is shown.
 */
static class BetSubmitCallback implements ApiService.ApiCallback {
    public final Context context;
    public final LoadingOverlay loading;
    public final SuccessOverlay resultCallback;
    public final Button button;

    public BetSubmitCallback(Context context, LoadingOverlay loading, SuccessOverlay resultCallback, Button button) {
        this.context = context;
        this.loading = loading;
        this.resultCallback = resultCallback;
        this.button = button;
    }

    /**
     * The reply and the UI references travel in a DispatchRunnable2 of kind 0, which calls
     * processResponse on the UI thread.
     */
    @Override
    public void onSuccess(JSONObject response) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new DispatchRunnable2(response, loading, resultCallback, context, button, 0));
        }
    }

    /**
     * The error travels in an ActionRunnable of kind 0, which calls showError on the UI thread.
     */
    @Override
    public void onError(String error) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new ActionRunnable(loading, context, error, button, 0));
        }
    }

    /**
     * Public entry for DispatchRunnable2, since handleResponse itself is private.
     */
    public static void processResponse(JSONObject response, LoadingOverlay loading, SuccessOverlay resultCallback, Context context, Button button) {
        handleResponse(response, loading, resultCallback, context, button);
    }

    /**
     * Public entry for ActionRunnable, for the same reason.
     */
    public static void showError(LoadingOverlay loading, Context context, String error, Button button) {
        showErrorToast(loading, context, error, button);
    }

    /**
     * A reply counts as success only when success is true; a missing flag is a failure. Without a
     * result overlay, success closes the activity after the toast. The cast relies on the context
     * being an Activity, which onSuccess has already checked.
     */
    private static void handleResponse(JSONObject response, LoadingOverlay loading, SuccessOverlay resultCallback, Context context, Button button) {
        try {
            boolean success = response.optBoolean("success", false);
            String message = response.optString("message", "Bids submitted successfully!");

            if (success) {
                if (loading != null) loading.dismissIfVisible();
                if (resultCallback != null) {
                    resultCallback.showAndHide(message);
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    ((Activity) context).finish();
                }
            } else {
                if (loading != null) loading.dismissIfVisible();
                Toast.makeText(context, "Error: " + message, Toast.LENGTH_LONG).show();
                if (button != null) {
                    button.setEnabled(true);
                    button.setText("Submit");
                }
            }
        } catch (Exception e) {
            if (loading != null) loading.dismissIfVisible();
            Toast.makeText(context, "Bids submitted successfully!", Toast.LENGTH_SHORT).show();
            ((Activity) context).finish();
        }
    }

    /**
     * Same cleanup as a failed reply: dismiss the overlay, show the error prefixed with "Error: ",
     * and re-enable the button so the user can submit again.
     */
    private static void showErrorToast(LoadingOverlay loading, Context context, String error, Button button) {
        if (loading != null) loading.dismissIfVisible();
        Toast.makeText(context, "Error: " + error, Toast.LENGTH_LONG).show();
        if (button != null) {
            button.setEnabled(true);
            button.setText("Submit");
        }
    }
}
}
