package com.valmetec.nintyfive;

import app.common.StringUtils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for {@code verifyOtp()} on the signup screen. On success it proceeds to
 * {@link SignupActivity#performRegistration()}; on failure it re-enables the verify button
 * and surfaces the error. Responses are handled on the main thread.
 */
class VerifyOtpCallback implements ApiService.ApiCallback {

  private final SignupActivity signupActivity;

  VerifyOtpCallback(SignupActivity signupActivity) {
    this.signupActivity = signupActivity;
  }

  @Override
  public void onSuccess(JSONObject response) {
    signupActivity.runOnUiThread(() -> handleResponse(response));
  }

  @Override
  public void onError(String error) {
    signupActivity.runOnUiThread(() -> handleError(error));
  }

  private void handleResponse(JSONObject response) {
    SignupActivity a = signupActivity;
    try {
      boolean success = response.getBoolean("success");
      if (success) {
        Log.d("SignupActivity", "OTP verified successfully");
        android.widget.Toast
            .makeText(a, a.getString(R.string.otp_verified_creating), android.widget.Toast.LENGTH_SHORT)
            .show();
        if (SignupActivity.getLoadingHelper(a) != null) {
          SignupActivity.getLoadingHelper(a).setProgressIfShown("Creating account...");
        }
        // The verify button stays disabled on success. RegisterCallback re-enables it when
        // registration ends.
        SignupActivity.startRegistration(a);
      } else {
        android.widget.Toast
            .makeText(
                a,
                response.optString("error", "OTP verification failed"),
                android.widget.Toast.LENGTH_LONG)
            .show();
        if (SignupActivity.getLoadingHelper(a) != null) {
          SignupActivity.getLoadingHelper(a).dismissIfVisible();
        }
        // Each failure path restores the verify button so the user can retry with another code.
        SignupActivity.getVerifyOtpButton(a).setEnabled(true);
        SignupActivity.getVerifyOtpButton(a).setText(a.getString(R.string.verify_otp));
      }
    } catch (JSONException e) {
      Log.e("SignupActivity", "Error parsing OTP verification response", e);
      android.widget.Toast
          .makeText(a, a.getString(R.string.otp_verification_failed), android.widget.Toast.LENGTH_LONG)
          .show();
      if (SignupActivity.getLoadingHelper(a) != null) {
        SignupActivity.getLoadingHelper(a).dismissIfVisible();
      }
      SignupActivity.getVerifyOtpButton(a).setEnabled(true);
      SignupActivity.getVerifyOtpButton(a).setText(a.getString(R.string.verify_otp));
    }
  }

  private void handleError(String error) {
    SignupActivity a = signupActivity;
    StringUtils.logError("OTP verification error: ", error, "SignupActivity");
    android.widget.Toast
        .makeText(a, a.getString(R.string.otp_verification_failed_error, error), android.widget.Toast.LENGTH_LONG)
        .show();
    if (SignupActivity.getLoadingHelper(a) != null) {
      SignupActivity.getLoadingHelper(a).dismissIfVisible();
    }
    SignupActivity.getVerifyOtpButton(a).setEnabled(true);
    SignupActivity.getVerifyOtpButton(a).setText(a.getString(R.string.verify_otp));
  }
}
