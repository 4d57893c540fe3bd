/*
 * Packages an ApiService.ApiCallback, a result payload and an integer code into a Runnable, so a
 * finished request can be handed to another thread and delivered there. When run, the code picks
 * one concrete callback class and decides whether the payload is a JSONObject response or a String
 * error, then calls the matching static helper of that class. The caller must keep code, callback
 * type and payload type consistent, because each case casts without checking and a mismatch throws
 * ClassCastException on the thread that runs it.
 */
package com.valmetec.nintyfive;

import org.json.JSONObject;

public final class CallbackDispatcher implements Runnable {
    /**
     * Fixed at construction with no setter, so one instance always delivers the same kind of
     * result.
     */
    public final int code;
    public final ApiService.ApiCallback callback;
    /**
     * Typed as Object because the cases cast it differently: codes 0, 5, 8, 10, 11, 14, 15, 16 and
     * 18 expect a JSONObject, and every other code expects a String.
     */
    public final Object payload;

    /**
     * @param callback The callback object.
     * @param payload The data passed to the callback (JSONObject response or String error).
     * @param code Selects which callback method receives the payload.
     */
    public CallbackDispatcher(ApiService.ApiCallback callback, Object payload, int code) {
        this.code = code;
        this.callback = callback;
        this.payload = payload;
    }
    @Override
    public final void run() {
        switch (code) {

            case 0:
                WithdrawDetailsCallback.dispatchSuccess((WithdrawDetailsCallback) callback, (JSONObject) payload);
                break;

            case 1:
                WithdrawDetailsCallback.dispatchError((WithdrawDetailsCallback) callback, (String) payload);
                break;

            case 2:
                UpiWalletDetailsActivity.SendOtpCallback.dispatchError((UpiWalletDetailsActivity.SendOtpCallback) callback, (String) payload);
                break;

            case 3:
                UpdateDetailsCallback.dispatchError((UpdateDetailsCallback) callback, (String) payload);
                break;

            case 4:
                SaveDetailsCallback.dispatchError((SaveDetailsCallback) callback, (String) payload);
                break;

            // Codes 5 to 12 serve nested callbacks of WithdrawDetailsActivity, and their success
            // and error codes follow no single parity: 7 is an error and 8 a success, while 11 is
            // a success and 12 a failure.
            case 5:
                WithdrawDetailsActivity.LoadDetailsCallback.handleSuccess((WithdrawDetailsActivity.LoadDetailsCallback) callback, (JSONObject) payload);
                break;

            case 6:
                WithdrawDetailsActivity.LoadDetailsCallback.handleError((WithdrawDetailsActivity.LoadDetailsCallback) callback, (String) payload);
                break;

            case 7:
                WithdrawDetailsActivity.OtpRequestCallback.handleOtpError((WithdrawDetailsActivity.OtpRequestCallback) callback, (String) payload);
                break;

            case 8:
                WithdrawDetailsActivity.OtpRequestCallback.handleOtpSuccess((WithdrawDetailsActivity.OtpRequestCallback) callback, (JSONObject) payload);
                break;

            case 9:
                WithdrawDetailsActivity.OtpRequestCallback.SaveAfterOtpCallback.handleSaveError((WithdrawDetailsActivity.OtpRequestCallback.SaveAfterOtpCallback) callback, (String) payload);
                break;

            case 10:
                WithdrawDetailsActivity.OtpRequestCallback.SaveAfterOtpCallback.handleSaveSuccess((WithdrawDetailsActivity.OtpRequestCallback.SaveAfterOtpCallback) callback, (JSONObject) payload);
                break;

            case 11:
                WithdrawDetailsActivity.SaveCallback.handleSaveSuccess((WithdrawDetailsActivity.SaveCallback) callback, (JSONObject) payload);
                break;

            case 12:
                WithdrawDetailsActivity.SaveCallback.handleSaveFailure((WithdrawDetailsActivity.SaveCallback) callback, (String) payload);
                break;

            case 13:
                InfoApiCallback.forwardInfoError((InfoApiCallback) callback, (String) payload);
                break;

            case 14:
                InfoApiCallback.forwardInfoSuccess((InfoApiCallback) callback, (JSONObject) payload);
                break;

            case 15:
                HistoryApiCallback.forwardHistorySuccess((HistoryApiCallback) callback, (JSONObject) payload);
                break;
            case 16:
                RequestApiCallback.forwardRequestSuccess((RequestApiCallback) callback, (JSONObject) payload);
                break;
            case 17:
                RequestApiCallback.forwardRequestError((RequestApiCallback) callback, (String) payload);
                break;
            case 18:
                WithdrawalHistoryCallback.dispatchSuccess((WithdrawalHistoryCallback) callback, (JSONObject) payload);
                break;

            // Besides 19, any other value, including negative ones, lands here and is delivered as
            // a WithdrawalHistoryCallback error, which throws ClassCastException if callback is
            // some other type.
            default: // Case 19
                WithdrawalHistoryCallback.dispatchError((WithdrawalHistoryCallback) callback, (String) payload);
                break;
        }
    }
}
