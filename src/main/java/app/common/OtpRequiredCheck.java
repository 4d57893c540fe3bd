package app.common;

import org.json.JSONObject;

/**
 * Reads the server's answer to a send-OTP request (login, signup, bank details, forgot password):
 * whether the user must enter an OTP next. The server says so in "otp_required"; an answer without
 * the flag keeps the OTP step.
 */
public abstract class OtpRequiredCheck {
  public static boolean isOtpRequired(JSONObject response) {
    // optBoolean also accepts the strings "true" and "false" in any case; a null or any other
    // value counts as true.
    return response.optBoolean("otp_required", true);
  }
}
