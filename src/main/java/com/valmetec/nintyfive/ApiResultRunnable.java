/*
 * A Runnable carrying a callback and two extra arguments whose meaning depends on kind. run casts
 * both arguments for each case and calls a static handler.
 */
package com.valmetec.nintyfive;

import android.widget.TextView;

import org.json.JSONObject;

public final class ApiResultRunnable implements Runnable {
    public final int kind;
    public final Object callback;
    public final Object firstArg;
    public final Object secondArg;

    /**
     * Java picks this constructor when the callback is typed as ApiService.ApiCallback and the
     * second argument as JSONObject. The response goes into firstArg and the context into
     * secondArg.
     */
    public ApiResultRunnable(ApiService.ApiCallback callback, JSONObject response, Object context, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.firstArg = response;
        this.secondArg = context;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SendOtpCallback.invokeHandleSendOtpResponse((SendOtpCallback) this.callback, (JSONObject) this.firstArg, (String) this.secondArg);
                return;
            case 1:
                // The error kinds read the message from secondArg and the context from firstArg,
                // which is how the String constructor fills them. For example, kind 3 passes the
                // message and then the TextView.
                SendOtpCallback.invokeShowSendOtpError((SendOtpCallback) this.callback, (String) this.secondArg, (String) this.firstArg);
                return;
            case 2:
                VerifyOtpCallback.invokeHandleVerifyOtpResponse((VerifyOtpCallback) this.callback, (JSONObject) this.firstArg, (String) this.secondArg);
                return;
            case 3:
                HomeActivity.ReferralCodeLoadCallback.forwardLoadError((HomeActivity.ReferralCodeLoadCallback) this.callback, (String) this.secondArg, (TextView) this.firstArg);
                return;
            case 4:
                HomeActivity.ReferralCodeLoadCallback.forwardLoadSuccess((HomeActivity.ReferralCodeLoadCallback) this.callback, (JSONObject) this.firstArg, (TextView) this.secondArg);
                return;
            case 5:
                UpdatePinCallback.dispatchUpdatePinResponse((UpdatePinCallback) this.callback, (JSONObject) this.firstArg, (String) this.secondArg);
                return;
            case 6:
                SetPinCallback.dispatchSetPinResponse((SetPinCallback) this.callback, (JSONObject) this.firstArg, (String) this.secondArg);
                return;
            // Any kind other than 0 to 6 lands here and casts both arguments to String.
            default:
                RefreshSessionCallback.bridgeHandleSuccess((RefreshSessionCallback) this.callback, (String) this.secondArg, (String) this.firstArg);
                return;
        }
    }

    /**
     * Stores the message in secondArg and the context in firstArg, the reverse of the other
     * constructor. This puts the message in the slot the error cases read.
     */
    public ApiResultRunnable(Object callback, String message, Object context, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.secondArg = message;
        this.firstArg = context;
    }
}
