/*
 * Turns one of thirty static callback bridges into a Runnable, so a result can be run later with
 * the handler chosen by an integer. The constructor fixes the kind, the receiver and the argument;
 * run() casts both and calls the matching static method, so every run of one instance makes the
 * same call. Kinds 0 to 28 are listed case by case and every other value falls to the
 * referral-apply handler.
 */
package com.valmetec.nintyfive;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Runnable that forwards to one of several callback handlers, chosen by
 * {@code kind}.
 */
public final class RunnableDispatcher implements Runnable {

    /**
     * Selects the handler; values outside 0 to 28 are not rejected but run the default branch.
     */
    public final int    kind;
    /**
     * Receiver passed as the first argument; it must be an instance of the callback type the kind
     * names, or run() throws ClassCastException.
     */
    public final Object target;
    /**
     * Payload for the handler: a String for the error-style kinds, a JSONObject for the response
     * kinds, or an Activity for kind 9; a null passes every cast unchanged.
     */
    public final Object arg;

    public RunnableDispatcher(int kind, Object target, Object arg) {
        this.kind   = kind;
        this.target = target;
        this.arg    = arg;
    }

    @Override
    public final void run() {
        // Example: new RunnableDispatcher(2, cb, json).run() casts cb to PinStatusCallback and
        // json to JSONObject, then calls notifyPinStatusResponse(cb, json). The String kinds are
        // 0, 1, 3, 7, 8, 10, 13, 14, 16, 18, 20, 21, 24 and 25.
        switch (kind) {
            // MPinActivity callbacks
            case 0: UpdatePinCallback.dispatchUpdatePinError((UpdatePinCallback) target, (String) arg); break;
            case 1: PinStatusCallback.notifyPinStatusError((PinStatusCallback) target, (String) arg); break;
            case 2: PinStatusCallback.notifyPinStatusResponse((PinStatusCallback) target, (JSONObject) arg); break;
            case 3: SetPinCallback.dispatchSetPinOffline((SetPinCallback) target, (String) arg); break;

            // MainJackpotActivity / MainStarlineActivity
            case 4: MainJackpotActivity.JackpotApiCallback.callHandleResponse((MainJackpotActivity.JackpotApiCallback) target, (JSONObject) arg); break;
            case 5: StarlineApiCallback.invokeResponse((StarlineApiCallback) target, (JSONObject) arg); break;
            case 6: MarketChartActivity.MarketsCallback.handleSuccess((MarketChartActivity.MarketsCallback) target, (JSONObject) arg); break;
            case 7: MarketChartActivity.MarketsCallback.handleError((MarketChartActivity.MarketsCallback) target, (String) arg); break;

            // MpinLockActivity / MyApplication
            case 8: RefreshSessionCallback.bridgeHandleFailure((RefreshSessionCallback) target, (String) arg); break;
            // The only kind whose argument is an Activity rather than a String or JSONObject.
            case 9: ActivityLifecycleTracker.bridgeShowNoInternet((ActivityLifecycleTracker) target, (Activity) arg); break;

            // OddEvenActivity callbacks
            case 10: BidResponseCallback.dispatchError((BidResponseCallback) target, (String) arg); break;
            case 11: BidResponseCallback.dispatchSuccess((BidResponseCallback) target, (JSONObject) arg); break;

            // PanelGroupActivity
            case 12: PanelGroupActivity.BetCallback.handleSuccess((PanelGroupActivity.BetCallback) target, (JSONObject) arg); break;
            case 13: PanelGroupActivity.BetCallback.handleError((PanelGroupActivity.BetCallback) target, (String) arg); break;

            // PaymentDetailsActivity nested classes
            case 14: WithdrawDetailsCallback.dispatchError((WithdrawDetailsCallback) target, (String) arg); break;
            case 15: WithdrawDetailsCallback.dispatchSuccess((WithdrawDetailsCallback) target, (JSONObject) arg); break;
            case 16: OtpRequestCallback.dispatchError((OtpRequestCallback) target, (String) arg); break;
            case 17: UpdateAfterOtpCallback.dispatchSuccess((UpdateAfterOtpCallback) target, (JSONObject) arg); break;
            case 18: UpdateAfterOtpCallback.dispatchError((UpdateAfterOtpCallback) target, (String) arg); break;
            case 19: UpdateDetailsCallback.dispatchSuccess((UpdateDetailsCallback) target, (JSONObject) arg); break;
            case 20: UpdateDetailsCallback.dispatchError((UpdateDetailsCallback) target, (String) arg); break;

            // RateDataActivity / RedBracketActivity
            case 21: RateDataActivity.RateApiCallback.dispatchError((RateDataActivity.RateApiCallback) target, (String) arg); break;
            case 22: RateDataActivity.RateApiCallback.dispatchSuccess((RateDataActivity.RateApiCallback) target, (JSONObject) arg); break;
            case 23: RedBracketActivity.BetResponseCallback.dispatchResponse((RedBracketActivity.BetResponseCallback) target, (JSONObject) arg); break;
            case 24: RedBracketActivity.BetResponseCallback.dispatchError((RedBracketActivity.BetResponseCallback) target, (String) arg); break;

            // ReferralStatsActivity / ReferralVerificationActivity
            case 25: ReferralStatsActivity.ApiStatsCallback.dispatchError((ReferralStatsActivity.ApiStatsCallback) target, (String) arg); break;
            case 26: ReferralStatsActivity.ApiStatsCallback.dispatchSuccess((ReferralStatsActivity.ApiStatsCallback) target, (JSONObject) arg); break;
            case 27: ReferralStatsActivity.ReferralCodeCallback.dispatchSuccess((ReferralStatsActivity.ReferralCodeCallback) target, (JSONObject) arg); break;
            case 28: ReferralVerificationActivity.ReferralValidationCallback.dispatchResponse((ReferralVerificationActivity.ReferralValidationCallback) target, (JSONObject) arg); break;

            // Reached by kind 29 and by any unlisted value, such as -1 or 100, with arg cast to
            // JSONObject.
            default: ReferralVerificationActivity.ReferralApplyCallback.dispatchResponse((ReferralVerificationActivity.ReferralApplyCallback) target, (JSONObject) arg); break;
        }
    }
}
