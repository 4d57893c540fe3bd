/*
 * Bundles an API callback, a result payload and a kind number into one Runnable, so whoever posts
 * it later can deliver the result to the right static bridge method. run switches on kind, and
 * each of the fifteen callback types has two kinds. The success kind casts the payload to
 * JSONObject and the error kind casts it to String. The caller must choose a kind whose callback
 * class and payload type match what it passed. A mismatch throws ClassCastException when the
 * Runnable runs, not when it is built.
 */
package com.valmetec.nintyfive;

import org.json.JSONObject;

public final class ApiCallbackRunnable implements Runnable {
    /**
     * Selects the target in run. Values 0 to 28 have explicit cases, and every other value,
     * negative ones included, falls to the TwoDigitPanelActivity success path.
     */
    public final int kind;
    /**
     * Held as the ApiCallback interface and cast in run down to the concrete callback class that
     * the kind names.
     */
    public final ApiService.ApiCallback callback;
    /**
     * A JSONObject for success kinds and a String error message for error kinds. Nothing here
     * checks which one it holds.
     */
    public final Object payload;

    /**
     * Arguments come in the order callback, payload, kind, so the selector is last.
     * ApiResponseRunnable puts kind first.
     */
    public ApiCallbackRunnable(ApiService.ApiCallback callback, Object payload, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Kinds come in pairs for each callback type, but the order inside a pair is not fixed.
        // Kind 0 is success and 1 is error, yet 4 is error and 5 is success, so check the case
        // before choosing a number.
        switch (kind) {
            case 0:
                // Each case returns at once with no fall-through, so exactly one bridge method
                // runs per call.
                OtpSendCallback.triggerSuccess((OtpSendCallback) this.callback, (JSONObject) this.payload);
                return;
            case 1:
                OtpSendCallback.triggerError((OtpSendCallback) this.callback, (String) this.payload);
                return;
            case 2:
                SignupActivity.ResendOtpCallback.triggerSuccess((SignupActivity.ResendOtpCallback) this.callback, (JSONObject) this.payload);
                return;
            case 3:
                SignupActivity.ResendOtpCallback.triggerError((SignupActivity.ResendOtpCallback) this.callback, (String) this.payload);
                return;
            case 4:
                SignupActivity.VerifyOtpCallback.triggerError((SignupActivity.VerifyOtpCallback) this.callback, (String) this.payload);
                return;
            case 5:
                SignupActivity.VerifyOtpCallback.triggerSuccess((SignupActivity.VerifyOtpCallback) this.callback, (JSONObject) this.payload);
                return;
            case 6:
                RegisterCallback.triggerSuccess((RegisterCallback) this.callback, (JSONObject) this.payload);
                return;
            case 7:
                RegisterCallback.triggerError((RegisterCallback) this.callback, (String) this.payload);
                return;
            case 8:
                BetResponseCallback.dispatchSuccess((BetResponseCallback) this.callback, (JSONObject) this.payload);
                return;
            case 9:
                BetResponseCallback.dispatchError((BetResponseCallback) this.callback, (String) this.payload);
                return;
            case 10:
                SingleDigitBoxActivity.BetCallback.invokeHandleResponse((SingleDigitBoxActivity.BetCallback) this.callback, (JSONObject) this.payload);
                return;
            case 11:
                SingleDigitBoxActivity.BetCallback.invokeShowError((SingleDigitBoxActivity.BetCallback) this.callback, (String) this.payload);
                return;
            case 12:
                SingleDigitBulkActivity.BidResponseCallback.deliverSuccess((SingleDigitBulkActivity.BidResponseCallback) this.callback, (JSONObject) this.payload);
                return;
            case 13:
                SingleDigitBulkActivity.BidResponseCallback.deliverError((SingleDigitBulkActivity.BidResponseCallback) this.callback, (String) this.payload);
                return;
            // The SinglePana, SinglePanaBox, SpMotor, TriplePanaBox and TwoDigitPanel pairs also
            // put the error kind first. For example, 14 is error and 15 is success.
            case 14:
                SinglePanaActivity.BetCallback.dispatchError((SinglePanaActivity.BetCallback) this.callback, (String) this.payload);
                return;
            case 15:
                SinglePanaActivity.BetCallback.dispatchSuccess((SinglePanaActivity.BetCallback) this.callback, (JSONObject) this.payload);
                return;
            case 16:
                SinglePanaBoxActivity.BetResponseCallback.dispatchError((SinglePanaBoxActivity.BetResponseCallback) this.callback, (String) this.payload);
                return;
            case 17:
                SinglePanaBoxActivity.BetResponseCallback.dispatchSuccess((SinglePanaBoxActivity.BetResponseCallback) this.callback, (JSONObject) this.payload);
                return;
            case 18:
                SinglePanaBulkActivity.BidResponseCallback.dispatchSuccess((SinglePanaBulkActivity.BidResponseCallback) this.callback, (JSONObject) this.payload);
                return;
            case 19:
                SinglePanaBulkActivity.BidResponseCallback.dispatchError((SinglePanaBulkActivity.BidResponseCallback) this.callback, (String) this.payload);
                return;
            case 20:
                SpDpTpActivity.BetCallback.forwardSuccess((SpDpTpActivity.BetCallback) this.callback, (JSONObject) this.payload);
                return;
            case 21:
                SpDpTpActivity.BetCallback.forwardError((SpDpTpActivity.BetCallback) this.callback, (String) this.payload);
                return;
            case 22:
                SpMotorActivity.BetCallback.dispatchError((SpMotorActivity.BetCallback) this.callback, (String) this.payload);
                return;
            case 23:
                SpMotorActivity.BetCallback.dispatchSuccess((SpMotorActivity.BetCallback) this.callback, (JSONObject) this.payload);
                return;
            case 24:
                TriplePanaActivity.BetCallback.relaySuccess((TriplePanaActivity.BetCallback) this.callback, (JSONObject) this.payload);
                return;
            case 25:
                TriplePanaActivity.BetCallback.relayError((TriplePanaActivity.BetCallback) this.callback, (String) this.payload);
                return;
            case 26:
                TriplePanaBoxActivity.BetResponseCallback.dispatchError((TriplePanaBoxActivity.BetResponseCallback) this.callback, (String) this.payload);
                return;
            case 27:
                TriplePanaBoxActivity.BetResponseCallback.dispatchSuccess((TriplePanaBoxActivity.BetResponseCallback) this.callback, (JSONObject) this.payload);
                return;
            case 28:
                TwoDigitPanelActivity.BetSubmitCallback.handleErrorOnUi((TwoDigitPanelActivity.BetSubmitCallback) this.callback, (String) this.payload);
                return;
            // Reached by 29 and by any kind outside 0 to 28. An unknown kind is therefore treated
            // as a TwoDigitPanelActivity success, and its payload must be a JSONObject.
            default:
                TwoDigitPanelActivity.BetSubmitCallback.handleSuccessOnUi((TwoDigitPanelActivity.BetSubmitCallback) this.callback, (JSONObject) this.payload);
                return;
        }
    }
}
