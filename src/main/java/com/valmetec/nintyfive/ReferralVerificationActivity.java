/*
 * Lets a user enter a referral code and submits it to the server in two steps: a validation
 * request, then, only when the server reports the code valid, an apply request authorized with the
 * stored session token. onCreate leaves the screen for home at once when the remote config turns
 * referrals off, so the views and listeners are set up only while the feature is on. The verify
 * button's enabled state and label, the loading overlay and the error text are shared UI state
 * that each failure path restores to an enabled "Verify & Apply". Success and skip both replace
 * the task with the home screen, and the back key is blocked.
 */
package com.valmetec.nintyfive;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralVerificationActivity extends AppCompatActivity {
    /** Named callbacks of the two referral requests, reached by the dispatchers as ReferralVerificationActivity.X. */
    abstract static class ReferralValidationCallback implements ApiService.ApiCallback {
        /**
         * Forwards a parsed response or a failure to the callback; both failure helpers pass a
         * null message, which the handler in handleVerifyReferralCode ignores because it always
         * shows a fixed text.
         */
        static void dispatchResponse(ReferralValidationCallback callback, JSONObject response) { callback.onSuccess(response); }
        static void dispatchError(ReferralValidationCallback callback) { callback.onError(null); }
        static void dispatchException(ReferralValidationCallback callback) { callback.onError(null); }
    }

    abstract static class ReferralApplyCallback implements ApiService.ApiCallback {
        static void dispatchResponse(ReferralApplyCallback callback, JSONObject response) { callback.onSuccess(response); }
        /**
         * Instance helper that reports a failure through this callback's own onError with a null
         * message; the apply handler shows a fixed text whatever the argument.
         */
        void dispatchFailure() { onError(null); }
    }

    private static final String TAG = "ReferralVerification";

    private EditText referralCodeEditText;
    private TextView referralErrorText;
    private Button verifyButton;
    private Button skipButton;

    private ApiService apiService;
    private SharedPreferences sharedPreferences;
    private AppConfig appConfig;
    private LoadingOverlay loadingHelper;
    private AuthManager authManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_verification);

        apiService = ApiService.getInstance(this);
        // These "user_session" preferences supply the fallback session token read in
        // applyReferralCode.
        sharedPreferences = getSharedPreferences("user_session", MODE_PRIVATE);
        appConfig = AppConfig.getInstance(this);
        loadingHelper = new LoadingOverlay(this);
        authManager = AuthManager.getInstance(this);

        // Check if referral feature is enabled
        if (!appConfig.isReferralEnabled()) {
            // Feature disabled, navigate to HomeActivity
            navigateToHome();
            // Returning here means initializeViews never runs, so the view fields stay null;
            // navigateToHome has already finished the activity.
            return;
        }

        // Initialize views
        initializeViews();

        // Setup click listeners
        setupClickListeners();
    }

    private void initializeViews() {
        referralCodeEditText = findViewById(R.id.referral_code_edit_text);
        referralErrorText = findViewById(R.id.referral_error_text);
        verifyButton = findViewById(R.id.verify_button);
        skipButton = findViewById(R.id.skip_button);
    }

    private void setupClickListeners() {
        verifyButton.setOnClickListener(v -> handleVerifyReferralCode());
        skipButton.setOnClickListener(v -> navigateToHome());
    }

    private void handleVerifyReferralCode() {
        // The code is trimmed and upper-cased before the checks, so " ab1 " is sent as "AB1" and
        // passes the minimum length of 3.
        String referralCode = referralCodeEditText.getText().toString().trim().toUpperCase();

        // Validate input
        if (TextUtils.isEmpty(referralCode)) {
            showError("Please enter a referral code");
            return;
        }

        if (referralCode.length() < 3) {
            showError("Referral code must be at least 3 characters");
            return;
        }

        // Clear error and show loading
        hideError();
        // Disabling the button keeps a second request from starting while one is in flight; every
        // failure path below re-enables it and restores the label.
        verifyButton.setEnabled(false);
        verifyButton.setText("Verifying...");

        if (loadingHelper != null) {
            loadingHelper.showOverlayOnUi("Verifying referral code...", false);
        }

        // Validate referral code via API
        apiService.validateReferralCode(referralCode, new ReferralValidationCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A missing or non-boolean "valid" counts as false, so only an explicit true
                    // moves on to the apply step, which keeps the overlay open instead of
                    // dismissing it.
                    boolean isValid = response.optBoolean("valid", false);

                    if (isValid) {
                        // Referral code is valid, apply it
                        applyReferralCode(referralCode);
                    } else {
                        // View updates are wrapped in runOnUiThread so they run on the main thread
                        // whichever thread delivers the callback.
                        runOnUiThread(() -> {
                            if (loadingHelper != null) {
                                loadingHelper.dismissIfVisible();
                            }
                            verifyButton.setEnabled(true);
                            verifyButton.setText("Verify & Apply");
                            // The server's "error" text is shown when present; the fixed fallback
                            // is used only when the key is absent.
                            String errorMessage = response.optString("error", "Invalid referral code");
                            showError(errorMessage);
                        });
                    }
                } catch (Exception e) {
                    // Because applyReferralCode is called inside this try, a runtime exception
                    // thrown while starting the apply step also ends here.
                    Log.e(TAG, "Error parsing validation response", e);
                    runOnUiThread(() -> {
                        if (loadingHelper != null) {
                            loadingHelper.dismissIfVisible();
                        }
                        verifyButton.setEnabled(true);
                        verifyButton.setText("Verify & Apply");
                        showError("Error validating code. Please try again.");
                    });
                }
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    if (loadingHelper != null) {
                        loadingHelper.dismissIfVisible();
                    }
                    verifyButton.setEnabled(true);
                    verifyButton.setText("Verify & Apply");
                    showError("Failed to validate referral code. Please try again.");
                });
            }
        });
    }

    private void applyReferralCode(String referralCode) {
        // Get session token from AuthManager
        String sessionToken = authManager.getSessionToken();
        if (TextUtils.isEmpty(sessionToken)) {
            // Fallback to SharedPreferences
            sessionToken = sharedPreferences.getString("session_token", "");
        }

        if (TextUtils.isEmpty(sessionToken)) {
            // With no token from either source no request is made; handleSessionExpired resets the
            // button, shows the message and moves to login.
            runOnUiThread(this::handleSessionExpired);
            return;
        }

        if (loadingHelper != null) {
            // Relabels the overlay left open by the validation step rather than opening a new one.
            loadingHelper.setProgressIfShown("Applying referral code...");
        }

        // Apply referral code via API
        apiService.applyReferralCode(sessionToken, referralCode, new ReferralApplyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> {
                    if (loadingHelper != null) {
                        loadingHelper.dismissIfVisible();
                    }

                    try {
                        // Unlike the validation step, "success" is read with getBoolean, so a
                        // missing or non-boolean value throws JSONException and reaches the catch
                        // below instead of counting as false.
                        boolean success = response.getBoolean("success");
                        if (success) {
                            // The button is not re-enabled on success because navigateToHome
                            // finishes this activity.
                            Toast.makeText(ReferralVerificationActivity.this,
                                    "Referral code applied successfully!",
                                    Toast.LENGTH_SHORT).show();

                            // Navigate to Home
                            navigateToHome();
                        } else {
                            String errorMessage = response.optString("error", "Failed to apply referral code");
                            showError(errorMessage);
                            verifyButton.setEnabled(true);
                            verifyButton.setText("Verify & Apply");
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "Error parsing apply referral response", e);
                        showError("Error applying referral code. Please try again.");
                        verifyButton.setEnabled(true);
                        verifyButton.setText("Verify & Apply");
                    }
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    if (loadingHelper != null) {
                        loadingHelper.dismissIfVisible();
                    }
                    verifyButton.setEnabled(true);
                    verifyButton.setText("Verify & Apply");
                    showError("Failed to apply referral code. Please try again.");
                });
            }
        });
    }

    /**
     * The null check matters because the views are never bound when the referral feature is off;
     * each call replaces the previous message.
     */
    private void showError(String message) {
        if (referralErrorText != null) {
            referralErrorText.setText(message);
            referralErrorText.setVisibility(View.VISIBLE);
        }
    }

    private void hideError() {
        if (referralErrorText != null) {
            referralErrorText.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the button back in its idle state and shows the message before handing off to the login
     * screen.
     */
    private void handleSessionExpired() {
        if (loadingHelper != null) {
            loadingHelper.dismissIfVisible();
        }
        verifyButton.setEnabled(true);
        verifyButton.setText("Verify & Apply");
        showError("Session expired. Please login again.");
        navigateToLogin();
    }

    private void navigateToHome() {
        Intent intent = new Intent(ReferralVerificationActivity.this, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back on the home
        // screen cannot return here or to earlier screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void navigateToLogin() {
        Intent intent = new Intent(ReferralVerificationActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Not calling super keeps the back key from closing the screen; only verify success, skip or a
     * missing session leave it.
     */
    @Override
    public void onBackPressed() {
        // Prevent going back without applying/skipping referral code
        Toast.makeText(this, "Please verify or skip the referral code", Toast.LENGTH_SHORT).show();
    }
}
