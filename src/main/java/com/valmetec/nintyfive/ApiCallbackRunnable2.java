/*
 * Holds a callback, a JSON payload and four strings captured at construction, and when run hands
 * all five values unchanged to a success method on the callback, after casting it to the type the
 * mode selects. The callback's declared type is the general ApiService.ApiCallback, so whoever
 * builds this runnable must pair each mode with a matching callback subclass.
 */
package com.valmetec.nintyfive;

import org.json.JSONObject;

/**
 * Delivers an API result to one of several callback types, chosen by mode.
 */
public final class ApiCallbackRunnable2 implements Runnable {

    public final int mode;
    public final ApiService.ApiCallback callback;
    public final JSONObject payload;
    public final String firstString;
    public final String secondString;
    public final String thirdString;
    public final String fourthString;

    public ApiCallbackRunnable2(
            ApiService.ApiCallback callback,
            JSONObject payload,
            String firstString,
            String secondString,
            String thirdString,
            String fourthString,
            int mode) {
        this.mode = mode;
        this.callback = callback;
        this.payload = payload;
        this.firstString = firstString;
        this.secondString = secondString;
        this.thirdString = thirdString;
        this.fourthString = fourthString;
    }

    @Override
    public void run() {
        // Modes 0 and 1 pick fixed types and every other value falls to the save-details type; a
        // mismatched callback fails the cast with a ClassCastException when run.
        switch (mode) {
            case 0:
                ((HomeActivity.ReferralShareCallback) callback).forwardSuccess(
                        payload, firstString, secondString, thirdString, fourthString);
                break;
            case 1:
                ((UpiWalletDetailsActivity.SendOtpCallback) callback).dispatchSuccess(
                        payload, firstString, secondString, thirdString, fourthString);
                break;
            default:
                ((SaveDetailsCallback) callback).dispatchSuccess(
                        payload, firstString, secondString, thirdString, fourthString);
                break;
        }
    }
}
