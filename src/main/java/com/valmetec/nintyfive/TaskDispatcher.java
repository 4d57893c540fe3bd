/*
 * Defers one result delivery as a Runnable that stores an integer code and two untyped objects.
 * run() uses the code to cast the first object to a receiver and the second to its argument, then
 * calls the receiver class's static helper. The receiver is a callback object in every case except
 * code 2, which takes an Activity. The argument is a String error, a JSONObject response or, for
 * code 8, an ArrayList. Nothing checks the pairing, so a code given with the wrong object types
 * throws ClassCastException only when the Runnable is executed.
 */
package com.valmetec.nintyfive;

import android.app.Activity;

import java.util.ArrayList;

import org.json.JSONObject;

public final class TaskDispatcher implements Runnable
{
    /**
     * Values with their own case are 0 to 2 and 5 to 28; 3, 4 and every value outside that range
     * fall through to the default branch.
     */
    public final int code;
    /**
     * Receiver passed to the selected helper: an Activity for code 2 and a callback object for
     * every other case.
     */
    public final Object first;
    /**
     * Argument for the helper: a String for error cases, a JSONObject for success cases and an
     * ArrayList for code 8.
     */
    public final Object second;

    public TaskDispatcher(int code, Object first, Object second)
    {
        this.code = code;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run()
    {
        // Each case casts both fields inline, and the break after each call keeps a case from
        // falling into the next helper.
        switch (code)
        {
            /* ------------------------------------------------------------
             * AllInOneCallback
             * ------------------------------------------------------------
             */
            case 0:

                // Pairs do not share one order: here and for 10/11, 12/13, 18/19, 21/22 and 25/26
                // the error comes first, while 5/6, 14/15, 16/17, 23/24 and 27/28 put success
                // first.
                AllInOneActivity.BetCallback.dispatchError((AllInOneActivity.BetCallback) first, (String) second);
                break;

            case 1:

                AllInOneActivity.BetCallback.dispatchSuccess((AllInOneActivity.BetCallback) first, (JSONObject) second);
                break;

            /* ------------------------------------------------------------
             * ApiResponseListener
             * ------------------------------------------------------------
             */
            case 2:

                // Code 2 works only if first is an Activity instance and second a String; the
                // helper receives both unchanged.
                ApiResponseListener.openBlockScreen((Activity) first, (String) second);
                break;

            /* ------------------------------------------------------------
             * BetSubmitCallback
             * ------------------------------------------------------------
             */
            case 5:

                BetSubmitCallback.deliverSuccess((BetSubmitCallback) first, (JSONObject) second);
                break;

            case 6:

                BetSubmitCallback.deliverError((BetSubmitCallback) first, (String) second);
                break;

            /* ------------------------------------------------------------
             * DepositInfoCallback
             * DepositListCallback
             * DepositHistoryCallback
             * ------------------------------------------------------------
             */
            case 7:

                // Code 7 is the only case for DepositInfoCallback, and it always treats second as
                // a JSONObject.
                DepositInfoCallback.dispatchDepositInfo((DepositInfoCallback) first, (JSONObject) second);
                break;

            case 8:

                // The raw ArrayList cast checks only the list class, so a wrong element type
                // surfaces later, where the helper reads the elements.
                DepositHistoryCallback.dispatchDepositHistory((DepositHistoryCallback) first, (ArrayList) second);
                break;

            case 9:

                // Codes 8 and 9 both target DepositHistoryCallback but with different argument
                // types: an ArrayList for 8 and a String for 9.
                DepositHistoryCallback.forwardLoadError((DepositHistoryCallback) first, (String) second);
                break;

            /* ------------------------------------------------------------
             * BetResponseHandler
             * ------------------------------------------------------------
             */
            case 10:

                BetResponseHandler.dispatchError((BetResponseHandler) first, (String) second);
                break;

            case 11:

                BetResponseHandler.dispatchSuccess((BetResponseHandler) first, (JSONObject) second);
                break;

            /* ------------------------------------------------------------
             * DoublePanaCallback
             * ------------------------------------------------------------
             */
            case 12:

                DoublePanaActivity.BetCallback.dispatchError((DoublePanaActivity.BetCallback) first, (String) second);
                break;

            case 13:

                DoublePanaActivity.BetCallback.dispatchSuccess((DoublePanaActivity.BetCallback) first, (JSONObject) second);
                break;

            /* ------------------------------------------------------------
             * DoublePanaBoxCallback
             * ------------------------------------------------------------
             */
            case 14:

                DoublePanaBoxActivity.BetCallback.forwardSuccess((DoublePanaBoxActivity.BetCallback) first, (JSONObject) second);
                break;

            case 15:

                DoublePanaBoxActivity.BetCallback.forwardError((DoublePanaBoxActivity.BetCallback) first, (String) second);
                break;

            /* ------------------------------------------------------------
             * ApiResponseHandler
             * ------------------------------------------------------------
             */
            case 16:

                ApiResponseHandler.deliverSuccess((ApiResponseHandler) first, (JSONObject) second);
                break;

            case 17:

                ApiResponseHandler.deliverError((ApiResponseHandler) first, (String) second);
                break;

            /* ------------------------------------------------------------
             * DpMotorCallback
             * ------------------------------------------------------------
             */
            case 18:

                DpMotorActivity.BetCallback.dispatchError((DpMotorActivity.BetCallback) first, (String) second);
                break;

            case 19:

                DpMotorActivity.BetCallback.dispatchSuccess((DpMotorActivity.BetCallback) first, (JSONObject) second);
                break;

            /* ------------------------------------------------------------
             * VerifyOtpCallback
             * ------------------------------------------------------------
             */
            case 20:

                // Code 20 is the single case for VerifyOtpCallback and always passes second as a
                // String error.
                VerifyOtpCallback.invokeShowVerifyOtpError((VerifyOtpCallback) first, (String) second);
                break;

            /* ------------------------------------------------------------
             * ResetPasswordCallback
             * ------------------------------------------------------------
             */
            case 21:

                ResetPasswordCallback.invokeShowResetPasswordError((ResetPasswordCallback) first, (String) second);
                break;

            case 22:

                ResetPasswordCallback.invokeHandleResetPasswordResponse((ResetPasswordCallback) first, (JSONObject) second);
                break;

            /* ------------------------------------------------------------
             * ResendOtpCallback
             * ------------------------------------------------------------
             */
            case 23:

                ResendOtpCallback.invokeHandleResendOtpResponse((ResendOtpCallback) first, (JSONObject) second);
                break;

            case 24:

                ResendOtpCallback.invokeShowResendOtpError((ResendOtpCallback) first, (String) second);
                break;

            /* ------------------------------------------------------------
             * FullSangamCallback
             * ------------------------------------------------------------
             */
            case 25:

                FullSangamActivity.BetCallback.dispatchError((FullSangamActivity.BetCallback) first, (String) second);
                break;

            case 26:

                FullSangamActivity.BetCallback.dispatchSuccess((FullSangamActivity.BetCallback) first, (JSONObject) second);
                break;
            /* ------------------------------------------------------------
             * FullSangamFamilyCallback
             * ------------------------------------------------------------
             */
            case 27:
                FullSangamFamilyActivity.BetSubmitCallback.dispatchSuccess((FullSangamFamilyActivity.BetSubmitCallback) first, (JSONObject) second);
                break;
            case 28:
                FullSangamFamilyActivity.BetSubmitCallback.dispatchError((FullSangamFamilyActivity.BetSubmitCallback) first, (String) second);
                break;
            /* ------------------------------------------------------------
             * GameRulesCallback
             * ------------------------------------------------------------
             */
            default:

                // Reached by 29 and by every code without a case, including 3, 4 and negative
                // values, so any such code is delivered as a GameRulesActivity.GameRulesCallback
                // error and needs first and second to be of those types.
                GameRulesActivity.GameRulesCallback.dispatchError((GameRulesActivity.GameRulesCallback) first, (String) second);
                break;
        }
    }
}
