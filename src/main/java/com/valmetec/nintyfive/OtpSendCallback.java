/*
 * Handles the server's reply to the sign-up OTP request made by SignupActivity.proceedWithSignup.
 * Both callback methods post their work to the main thread. There, handleResponse reads the
 * "success" flag and, through the OTP-required check, either starts registration at once or swaps
 * the form for the OTP card. A false flag or an unreadable reply shows the error and hides the
 * loading overlay. Every outcome ends by re-enabling the sign-up button and restoring its label,
 * which proceedWithSignup changed before sending the request.
 */
package com.valmetec.nintyfive;

import app.common.OtpRequiredCheck;
import app.common.StringUtils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for initial OTP send during signup. On success either moves to the
 * registration step (when OTP is not required) or shows the OTP-entry section;
 * on failure surfaces the error and restores the signup button.
 */
class OtpSendCallback implements ApiService.ApiCallback {
  /**
   * Runs the handler directly on the calling thread, skipping the main-thread hop that onSuccess
   * and onError add.
   */
  static void triggerSuccess(OtpSendCallback callback, JSONObject response) { callback.handleResponse(response); }
  static void triggerError(OtpSendCallback callback, String error) { callback.handleError(error); }


  private final SignupActivity signupActivity;

  OtpSendCallback(SignupActivity signupActivity) {
    this.signupActivity = signupActivity;
  }

  @Override
  public void onSuccess(JSONObject response) {
    // The reply may arrive off the main thread; runOnUiThread moves the view and toast work onto
    // it, and runs at once when already there.
    signupActivity.runOnUiThread(() -> handleResponse(response));
  }

  @Override
  public void onError(String error) {
    signupActivity.runOnUiThread(() -> handleError(error));
  }

  private void handleResponse(JSONObject response) {
    SignupActivity a = signupActivity;
    try {
      // getBoolean throws JSONException when "success" is missing or not a boolean, so such a
      // reply takes the catch branch rather than either success path.
      boolean success = response.getBoolean("success");
      if (success) {
        boolean otpRequired = OtpRequiredCheck.isOtpRequired(response);
        if (!otpRequired) {
          // OTP not required - directly register (show processing with progress bar)
          Log.d("SignupActivity", "OTP not required, proceeding to registration");
          if (SignupActivity.getLoadingHelper(a) != null) {
            SignupActivity.getLoadingHelper(a).setProgressIfShown("Creating account...");
          }
          // The overlay stays up here; RegisterCallback dismisses it once the register call
          // answers.
          SignupActivity.startRegistration(a);
        } else {
          // OTP required - show OTP verification section (hide loading)
          Log.d("SignupActivity", "OTP sent successfully to: " + SignupActivity.getCurrentMobileNumber(a));
          android.widget.Toast.makeText(a, a.getString(R.string.otp_sent_success), android.widget.Toast.LENGTH_SHORT).show();
          if (SignupActivity.getLoadingHelper(a) != null) {
            SignupActivity.getLoadingHelper(a).dismissIfVisible();
          }
          SignupActivity.openOtpVerificationSection(a);
        }
      } else {
        String errorMessage = response.optString("error", "Registration failed");
        // The server's message may also be put on the password or name field, chosen by the words
        // it contains.
        SignupActivity.displaySignupFieldError(a, errorMessage);
        android.widget.Toast.makeText(a, errorMessage, android.widget.Toast.LENGTH_LONG).show();
        if (SignupActivity.getLoadingHelper(a) != null) {
          SignupActivity.getLoadingHelper(a).dismissIfVisible();
        }
      }
    } catch (JSONException e) {
      Log.e("SignupActivity", "Error parsing registration response", e);
      android.widget.Toast.makeText(a, a.getString(R.string.registration_failed), android.widget.Toast.LENGTH_LONG).show();
      if (SignupActivity.getLoadingHelper(a) != null) {
        SignupActivity.getLoadingHelper(a).dismissIfVisible();
      }
    } finally {
      // Runs after every handled reply, including the path that has just started registration.
      SignupActivity.getSignupButton(a).setEnabled(true);
      SignupActivity.getSignupButton(a).setText(a.getString(R.string.create_account));
    }
  }

  private void handleError(String error) {
    SignupActivity a = signupActivity;
    StringUtils.logError("Registration error: ", error, "SignupActivity");
    android.widget.Toast.makeText(a, a.getString(R.string.registration_failed_error, error), android.widget.Toast.LENGTH_LONG).show();
    if (SignupActivity.getLoadingHelper(a) != null) {
      SignupActivity.getLoadingHelper(a).dismissIfVisible();
    }
    SignupActivity.getSignupButton(a).setEnabled(true);
    SignupActivity.getSignupButton(a).setText(a.getString(R.string.create_account));
  }
}
