/*
 * Finishes sign-up once the register request answers. On a true "success" flag it reads the token,
 * name and email, then writes them, with the mobile number and a false admin flag, into the
 * activity's "user_session" preferences. It also records the login in AuthManager, stores the
 * mobile and password with CredentialManager, and hands off to the post-sign-up screen. A false
 * flag sends referral messages to a dialog and others to a toast. Whatever the reply, both the
 * sign-up and verify buttons are restored, because either one may have started this request.
 */
package com.valmetec.nintyfive;

import app.common.StringUtils;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for {@code register()} on the signup screen. On success it persists the
 * session (token, user data, admin flag, mobile, credentials) and navigates home;
 * on failure it surfaces a referral-specific error dialog or a toast.
 * Responses are handled on the main thread.
 */
class RegisterCallback implements ApiService.ApiCallback {
  /**
   * Calls the handler on the current thread, without the runOnUiThread step that the interface
   * methods use.
   */
  static void triggerSuccess(RegisterCallback callback, JSONObject response) { callback.handleResponse(response); }
  static void triggerError(RegisterCallback callback, String error) { callback.handleError(error); }


  private final SignupActivity signupActivity;

  RegisterCallback(SignupActivity signupActivity) {
    this.signupActivity = signupActivity;
  }

  @Override
  public void onSuccess(JSONObject response) {
    // runOnUiThread is needed because the handlers touch views and show toasts; it runs
    // immediately when already on the main thread.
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
        // All three fields are read before the editor is opened, so a reply missing any of them
        // throws into the catch branch and leaves the stored session untouched.
        String token = response.getString("api_token");
        String name = response.getString("name");
        String email = response.getString("email");

        // Save session
        SharedPreferences.Editor editor = SignupActivity.getSessionPreferences(a).edit();
        editor.putString("session_token", token);
        editor.putString("user_name", name);
        editor.putString("user_email", email);
        editor.putString("user_mobile", SignupActivity.getCurrentMobileNumber(a));
        // A freshly registered account is stored as non-admin, whatever the reply contains.
        editor.putBoolean("is_admin", false);
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so the next screen can read the values without waiting on disk.
        editor.apply();

        // Save login state in AuthManager
        Log.d("SignupActivity", "Saving login state in AuthManager");
        // The same token and mobile are also kept by AuthManager; the check below asks AuthManager
        // for the token, not the editor above.
        SignupActivity.getAuthManager(a).saveLoginState(token, SignupActivity.getCurrentMobileNumber(a), name);

        // Save credentials for auto-login
        Log.d("SignupActivity", "=== SAVING CREDENTIALS FOR AUTO-LOGIN ===");
        Log.d("SignupActivity", "Mobile: " + SignupActivity.getCurrentMobileNumber(a) + ", Password length: " + SignupActivity.getCurrentPassword(a).length());
        Log.d("SignupActivity", "Saving credentials for auto-login...");
        // The values come from the current* fields set by proceedWithSignup, not from the form,
        // which may have been edited since.
        CredentialManager.getInstance(a).saveCredentials(SignupActivity.getCurrentMobileNumber(a), SignupActivity.getCurrentPassword(a));
        Log.d("SignupActivity", "Credentials saved successfully");
        Log.d("SignupActivity", "============================");

        // Verify the token was saved
        String storedToken = SignupActivity.getAuthManager(a).getSessionToken();
        Log.d("SignupActivity", "Verification - Stored session token: " + (storedToken != null ? "[present]" : "null"));

        Log.d("SignupActivity", "Registration successful for user: " + name);
        Toast.makeText(a, a.getString(R.string.account_created_successfully), Toast.LENGTH_SHORT).show();
        if (SignupActivity.getLoadingHelper(a) != null) {
          SignupActivity.getLoadingHelper(a).dismissIfVisible();
        }
        SignupActivity.goToHome(a);
      } else {
        String errorMessage = response.optString("error", "Registration failed");
        if (SignupActivity.getLoadingHelper(a) != null) {
          SignupActivity.getLoadingHelper(a).dismissIfVisible();
        }
        // Check if this is a referral code related error
        if (errorMessage.toLowerCase().contains("referral") ||
            errorMessage.toLowerCase().contains("invalid referral")) {
          // The match ignores case, so a message such as "Invalid Referral Code" opens the dialog,
          // whose OK button returns the user to the referral field.
          SignupActivity.displayInvalidReferralCodeDialog(a, errorMessage);
        } else {
          Toast.makeText(a, errorMessage, Toast.LENGTH_LONG).show();
        }
      }
    } catch (JSONException e) {
      Log.e("SignupActivity", "Error parsing registration response", e);
      Toast.makeText(a, a.getString(R.string.registration_failed), Toast.LENGTH_LONG).show();
      if (SignupActivity.getLoadingHelper(a) != null) {
        SignupActivity.getLoadingHelper(a).dismissIfVisible();
      }
    } finally {
      // Both buttons are reset because registration may follow either the sign-up tap (no OTP
      // needed) or the verify-OTP tap.
      SignupActivity.getSignupButton(a).setEnabled(true);
      SignupActivity.getSignupButton(a).setText(a.getString(R.string.create_account));
      SignupActivity.getVerifyOtpButton(a).setEnabled(true);
      SignupActivity.getVerifyOtpButton(a).setText(a.getString(R.string.verify_otp));
    }
  }

  /**
   * Reached for failures reported by ApiService rather than for a parsed reply, so no JSON is read
   * here.
   */
  private void handleError(String error) {
    SignupActivity a = signupActivity;
    StringUtils.logError("Registration error: ", error, "SignupActivity");
    Toast.makeText(a, a.getString(R.string.registration_failed_error, error), Toast.LENGTH_LONG).show();
    if (SignupActivity.getLoadingHelper(a) != null) {
      SignupActivity.getLoadingHelper(a).dismissIfVisible();
    }
    SignupActivity.getSignupButton(a).setEnabled(true);
    SignupActivity.getSignupButton(a).setText(a.getString(R.string.create_account));
  }
}
