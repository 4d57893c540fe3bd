package com.valmetec.nintyfive;

import app.common.StringUtils;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for resending the OTP from the verification screen. Resets the resend
 * link on both success and failure.
 */
class ResendOtpCallback implements ApiService.ApiCallback {

  private final SignupActivity signupActivity;

  ResendOtpCallback(SignupActivity signupActivity) {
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
        Toast.makeText(a, a.getString(R.string.otp_sent_successfully), Toast.LENGTH_SHORT).show();
      } else {
        Toast
            .makeText(a, response.optString("error", "Failed to send OTP"), Toast.LENGTH_LONG)
            .show();
      }
    } catch (JSONException e) {
      Log.e("SignupActivity", "Error parsing resend OTP response", e);
      Toast
          .makeText(a, a.getString(R.string.failed_to_resend_otp), Toast.LENGTH_LONG)
          .show();
    } finally {
      if (SignupActivity.getLoadingHelper(a) != null) {
        SignupActivity.getLoadingHelper(a).dismissIfVisible();
      }
      SignupActivity.getResendOtpLink(a).setEnabled(true);
      SignupActivity.getResendOtpLink(a).setText(a.getString(R.string.resend));
    }
  }

  private void handleError(String error) {
    SignupActivity a = signupActivity;
    StringUtils.logError("Resend OTP error: ", error, "SignupActivity");
    Toast
        .makeText(a, a.getString(R.string.failed_to_resend_otp) + ": " + error, Toast.LENGTH_LONG)
        .show();
    if (SignupActivity.getLoadingHelper(a) != null) {
      SignupActivity.getLoadingHelper(a).dismissIfVisible();
    }
    SignupActivity.getResendOtpLink(a).setEnabled(true);
    SignupActivity.getResendOtpLink(a).setText(a.getString(R.string.resend));
  }
}
