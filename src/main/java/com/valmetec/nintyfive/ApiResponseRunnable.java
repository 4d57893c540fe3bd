/*
 * Wraps a target, a payload and a kind so that a response can be handed on later through a plain
 * Runnable; run picks the target class and static method by kind. Not every target has both
 * outcomes. Kind 0 has only a success path, 11 only an error path, and 12 and 13 only a JSON path.
 * Kinds 14 and 15 pass a String to the HowToPlayActivity WebView clients. Each case casts the
 * payload to JSONObject or String, so a mismatched kind, target or payload throws
 * ClassCastException when run executes.
 */
package com.valmetec.nintyfive;

import org.json.JSONObject;

public final class ApiResponseRunnable implements Runnable {
    /**
     * Values 0 to 28 have explicit cases. Any other value, negative ones included, runs the
     * LoginActivity error path in the default branch.
     */
    public final int kind;
    /**
     * Typed as Object because the targets span callbacks and WebView clients. Each case casts it
     * to the class it names.
     */
    public final Object target;
    public final Object payload;

    /**
     * Takes kind first, then target and payload. ApiCallbackRunnable's constructor puts kind last.
     */
    public ApiResponseRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                GameRulesActivity.GameRulesCallback.dispatchSuccess((GameRulesActivity.GameRulesCallback) this.target, (JSONObject) this.payload);
                return;
            case 1:
                // Kinds 1 and 2 go to the top-level BetCallback class, not to a callback nested in
                // an activity. Kind 1 carries the JSON response and kind 2 the error text.
                BetCallback.onSuccessBridge((BetCallback) this.target, (JSONObject) this.payload);
                return;
            case 2:
                BetCallback.onErrorBridge((BetCallback) this.target, (String) this.payload);
                return;
            case 3:
                // The Close and Open half-sangam screens order their pairs differently. Here 3 is
                // error and 4 is success, while Open uses 9 for success and 10 for error.
                HalfSangamCloseActivity.BetCallback.dispatchError((HalfSangamCloseActivity.BetCallback) this.target, (String) this.payload);
                return;
            case 4:
                HalfSangamCloseActivity.BetCallback.dispatchSuccess((HalfSangamCloseActivity.BetCallback) this.target, (JSONObject) this.payload);
                return;
            case 5:
                HalfSangamFamilyAActivity.BetCallback.dispatchSuccess((HalfSangamFamilyAActivity.BetCallback) this.target, (JSONObject) this.payload);
                return;
            case 6:
                HalfSangamFamilyAActivity.BetCallback.dispatchError((HalfSangamFamilyAActivity.BetCallback) this.target, (String) this.payload);
                return;
            case 7:
                HalfSangamFamilyBActivity.BetCallback.reportSuccess((HalfSangamFamilyBActivity.BetCallback) this.target, (JSONObject) this.payload);
                return;
            case 8:
                HalfSangamFamilyBActivity.BetCallback.reportError((HalfSangamFamilyBActivity.BetCallback) this.target, (String) this.payload);
                return;
            case 9:
                HalfSangamOpenActivity.BetCallback.dispatchSuccess((HalfSangamOpenActivity.BetCallback) this.target, (JSONObject) this.payload);
                return;
            case 10:
                HalfSangamOpenActivity.BetCallback.dispatchError((HalfSangamOpenActivity.BetCallback) this.target, (String) this.payload);
                return;
            case 11:
                // HomeActivity has three separate callback types here with one case each. Case 11
                // receives an error string, and 12 and 13 receive a JSONObject.
                HomeActivity.ReferralShareCallback.forwardError((HomeActivity.ReferralShareCallback) this.target, (String) this.payload);
                return;
            case 12:
                HomeActivity.HomeDataCallback.forwardHomeData((HomeActivity.HomeDataCallback) this.target, (JSONObject) this.payload);
                return;
            case 13:
                HomeActivity.BellNotificationCallback.processResponse((HomeActivity.BellNotificationCallback) this.target, (JSONObject) this.payload);
                return;
            case 14:
                // Both WebView kinds cast the payload to String and pass it to a fallback method,
                // so a runnable for 14 or 15 must be built with a String payload.
                HowToPlayActivity.GenericVideoWebViewClient.invokeBrowserFallback((HowToPlayActivity.GenericVideoWebViewClient) this.target, (String) this.payload);
                return;
            case 15:
                HowToPlayActivity.YouTubeWebViewClient.invokeYouTubeFallback((HowToPlayActivity.YouTubeWebViewClient) this.target, (String) this.payload);
                return;
            case 16:
                JodiBulkActivity.BidSubmitCallback.dispatchSuccess((JodiBulkActivity.BidSubmitCallback) this.target, (JSONObject) this.payload);
                return;
            case 17:
                JodiBulkActivity.BidSubmitCallback.dispatchError((JodiBulkActivity.BidSubmitCallback) this.target, (String) this.payload);
                return;
            case 18:
                // The ApiCallbackHandler pair puts its error at 18 and its response at 19.
                ApiCallbackHandler.reportError((ApiCallbackHandler) this.target, (String) this.payload);
                return;
            case 19:
                ApiCallbackHandler.handleResponse((ApiCallbackHandler) this.target, (JSONObject) this.payload);
                return;
            case 20:
                JodiDigitBoxActivity.BetResponseHandler.dispatchSuccess((JodiDigitBoxActivity.BetResponseHandler) this.target, (JSONObject) this.payload);
                return;
            case 21:
                JodiDigitBoxActivity.BetResponseHandler.dispatchError((JodiDigitBoxActivity.BetResponseHandler) this.target, (String) this.payload);
                return;
            case 22:
                // The four LoginActivity callbacks use kinds 22 through 29, each as response and
                // then error. The login error sits in the default branch.
                LoginActivity.SendOtpCallback.invokeResponse((LoginActivity.SendOtpCallback) this.target, (JSONObject) this.payload);
                return;
            case 23:
                LoginActivity.SendOtpCallback.invokeError((LoginActivity.SendOtpCallback) this.target, (String) this.payload);
                return;
            case 24:
                LoginActivity.ResendOtpCallback.invokeResponse((LoginActivity.ResendOtpCallback) this.target, (JSONObject) this.payload);
                return;
            case 25:
                LoginActivity.ResendOtpCallback.invokeError((LoginActivity.ResendOtpCallback) this.target, (String) this.payload);
                return;
            case 26:
                LoginActivity.VerifyOtpCallback.invokeResponse((LoginActivity.VerifyOtpCallback) this.target, (JSONObject) this.payload);
                return;
            case 27:
                LoginActivity.VerifyOtpCallback.invokeError((LoginActivity.VerifyOtpCallback) this.target, (String) this.payload);
                return;
            case 28:
                LoginActivity.LoginCallback.invokeResponse((LoginActivity.LoginCallback) this.target, (JSONObject) this.payload);
                return;
            default:
                LoginActivity.LoginCallback.invokeError((LoginActivity.LoginCallback) this.target, (String) this.payload);
                return;
        }
    }
}
