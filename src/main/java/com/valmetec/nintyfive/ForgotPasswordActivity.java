/*
 * Runs a three-step password recovery screen: a mobile form, an OTP card and a new-password card,
 * shown one at a time by switching their visibility. Each button handler checks its input,
 * disables its control, shows the overlay and calls ApiService with one of four callback classes.
 * Those callbacks return to the UI thread, write the package-private state here
 * (currentMobileNumber, apiToken, currentOtp, isOtpVerified) and move between cards. A reset needs
 * a successful send, then a successful verify, then the reset call, because the reset handler
 * checks the token and flag that verification sets. When the send reply says no OTP is required, a
 * WhatsApp request to an admin is opened instead, and a monkey image with sliding hands reacts to
 * focus and to password visibility.
 */
package com.valmetec.nintyfive;

import app.common.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class ForgotPasswordActivity extends AppCompatActivity {

    /**
     * Package-private views and state are read and written by the callback classes in the same
     * package; private ones are touched only inside this activity.
     */
    EditText mobileEditText;
    private EditText otpEditText;
    private EditText newPasswordEditText;
    private EditText confirmPasswordEditText;
    private ImageView newPasswordVisibilityToggle;
    private ImageView confirmPasswordVisibilityToggle;
    Button sendOtpButton;
    Button verifyOtpButton;
    Button resetPasswordButton;
    TextView resendOtpLink;
    private TextView loginLink;
    private TextView otpMobileDisplay;
    private TextView updateMobileLink;
    private ImageView backButton;
    private ImageView monkeyImage;
    private ImageView handsImage;
    LinearLayout forgotPasswordForm;
    private LinearLayout otpVerificationCard;
    private LinearLayout newPasswordCard;

    /**
     * These two flags record whether each password field currently shows plain text, and each
     * toggle flips its own flag.
     */
    private boolean isNewPasswordVisible = false;
    private boolean isConfirmPasswordVisible = false;
    /**
     * Set by showOtpVerificationCard and cleared whenever the OTP card is left; it gates resend
     * and decides where back goes from the new-password card.
     */
    private boolean isOtpSent = false;
    /**
     * Set only by VerifyOtpCallback once a non-empty token arrives; resend ignores taps while it
     * is true and reset refuses to run while it is false.
     */
    boolean isOtpVerified = false;
    /**
     * Number accepted by a successful send. Verify and resend use this value rather than the field
     * text, so edits to the field have no effect until a send succeeds again.
     */
    String currentMobileNumber;
    String apiToken; // api_token received after OTP verification
    String currentOtp; // OTP received after verification to pass to update password API
    /**
     * Countdown for the resend link; cancelled when leaving the OTP card, after verification and
     * in onDestroy.
     */
    CountDownTimer resendTimer;

    private ApiService apiService;
    AuthManager authManager;
    LoadingOverlay loadingHelper;
    private AppConfig appConfig;
    /**
     * True only when AppConfig exists and reports OTP off for the forgot flow. It changes the send
     * button label only; which path is taken follows the send reply.
     */
    private boolean forgotOtpDisabled = false;

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleHelper.setLocale before attaching, so resource
        // lookups such as getString go through the returned context.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        // Services are fetched before the views are set up, so the handlers and callbacks that use
        // them find them in place.
        apiService = ApiService.getInstance(this);
        loadingHelper = new LoadingOverlay(this);
        authManager = AuthManager.getInstance(this);
        appConfig = AppConfig.getInstance(this);
        forgotOtpDisabled = (appConfig != null) && !appConfig.isOtpEnabledFor("forgot");

        // Order matters: setupMonkeyAnimation and setClickListeners attach listeners to views that
        // initializeViews finds, and would fail on null fields if run first.
        initializeViews();
        setupMonkeyAnimation();
        setClickListeners();

        // Update button text if OTP is disabled
        if (forgotOtpDisabled && sendOtpButton != null) {
            sendOtpButton.setText(R.string.request_password_via_whatsapp);
        }
    }

    private void initializeViews() {
        mobileEditText = findViewById(R.id.mobile_edit_text);
        otpEditText = findViewById(R.id.otp_edit_text);
        newPasswordEditText = findViewById(R.id.new_password_edit_text);
        confirmPasswordEditText = findViewById(R.id.confirm_password_edit_text);
        newPasswordVisibilityToggle = findViewById(R.id.new_password_visibility_toggle);
        confirmPasswordVisibilityToggle = findViewById(R.id.confirm_password_visibility_toggle);
        monkeyImage = findViewById(R.id.monkey_image);
        handsImage = findViewById(R.id.hands_image);
        sendOtpButton = findViewById(R.id.send_otp_button);
        verifyOtpButton = findViewById(R.id.verify_otp_button);
        resetPasswordButton = findViewById(R.id.reset_password_button);
        resendOtpLink = findViewById(R.id.resend_otp_link);
        loginLink = findViewById(R.id.login_link);
        otpMobileDisplay = findViewById(R.id.otp_mobile_display);
        updateMobileLink = findViewById(R.id.update_mobile_link);
        backButton = findViewById(R.id.back_button);

        // Load monkey GIF
        loadMonkeyGif("monkey.gif");

        // Initialize hands position off-screen after layout is ready
        if (handsImage != null) {
            // Posting waits until after layout, when getHeight is real. Run at once, the height
            // would be 0 and the hands would stay over the eyes. Example: a 100px tall hands view
            // ends 110px below its layout spot.
            handsImage.post(new Runnable() {
                @Override
                public void run() {
                    // Bring hands to front so they draw over the monkey
                    handsImage.bringToFront();
                    // Keep hands off-screen initially
                    handsImage.setTranslationY(handsImage.getHeight() * 1.1f);
                }
            });
        }

        // Setup password visibility toggles
        newPasswordVisibilityToggle.setOnClickListener(v -> toggleNewPasswordVisibility());
        confirmPasswordVisibilityToggle.setOnClickListener(v -> toggleConfirmPasswordVisibility());

        // Cards
        forgotPasswordForm = findViewById(R.id.forgot_password_form);
        otpVerificationCard = findViewById(R.id.otp_verification_card);
        newPasswordCard = findViewById(R.id.new_password_card);
    }

    /**
     * Loads a GIF from the APK assets folder into the monkey view through Glide. The catch covers
     * only exceptions thrown by the Glide call itself and swaps in the static icon.
     */
    private void loadMonkeyGif(String gifFileName) {
        if (monkeyImage != null) {
            try {
                Glide.with(this)
                        .load("file:///android_asset/" + gifFileName)
                        .into(monkeyImage);
            } catch (Exception e) {
                // If GIF loading fails, fall back to the static icon
                monkeyImage.setImageResource(R.drawable.welcome_icon);
            }
        }
    }

    /**
     * Switches the new-password field between masked and plain text and swaps the eye icon. It
     * also moves the monkey: the hands go up when masking and down when revealing.
     */
    private void toggleNewPasswordVisibility() {
        if (isNewPasswordVisible) {
            newPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            newPasswordVisibilityToggle.setImageResource(R.drawable.ic_visibility_off);
            isNewPasswordVisible = false;
            closeEye();
        } else {
            newPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            newPasswordVisibilityToggle.setImageResource(R.drawable.ic_visibility);
            isNewPasswordVisible = true;
            openEye();
        }
        // Changing the input type can move the cursor, so it is put back after the last character.
        newPasswordEditText.setSelection(newPasswordEditText.getText().length());
    }

    /**
     * Works like toggleNewPasswordVisibility for the confirm field, with its own flag so the two
     * fields switch independently.
     */
    private void toggleConfirmPasswordVisibility() {
        if (isConfirmPasswordVisible) {
            confirmPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPasswordVisibilityToggle.setImageResource(R.drawable.ic_visibility_off);
            isConfirmPasswordVisible = false;
            closeEye();
        } else {
            confirmPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            confirmPasswordVisibilityToggle.setImageResource(R.drawable.ic_visibility);
            isConfirmPasswordVisible = true;
            openEye();
        }
        confirmPasswordEditText.setSelection(confirmPasswordEditText.getText().length());
    }

    /**
     * Only gaining focus triggers a move; losing focus does nothing, so the pose set by the field
     * that last gained focus stays.
     */
    private void setupMonkeyAnimation() {
        // Monkey looks at you when you focus on mobile/OTP field
        mobileEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                openEye(); // Move hands away - monkey opens eyes
            }
        });

        otpEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                openEye(); // Move hands away - monkey opens eyes
            }
        });

        // Monkey covers its eyes when you focus on password fields
        newPasswordEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                closeEye(); // Raise hands - monkey closes eyes
            }
        });

        confirmPasswordEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                closeEye(); // Raise hands - monkey closes eyes
            }
        });
    }

    /**
     * Shows the open-eyes GIF and slides the hands down out of view over one second.
     */
    private void openEye() {
        // Move hands away from the eyes - monkey opens eyes
        // Load open eyes GIF
        loadMonkeyGif("monkey.gif");
        
        if (handsImage != null) {
            // Move hands down using translationY for animation
            float targetY = handsImage.getHeight() > 0 ? 
                    handsImage.getHeight() * 1.1f : 
                    110f * 1.1f; // Fallback to estimated height
            
            handsImage.animate()
                    .translationY(targetY)
                    .setDuration(1000)
                    .setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator())
                    .start();
        }
    }

    /**
     * Shows the closed-eyes GIF and returns the hands to translation 0, their layout position over
     * the eyes.
     */
    private void closeEye() {
        // Cover the eyes with the hands - monkey closes eyes
        // Load closed eyes GIF
        loadMonkeyGif("monkey_pwd.gif");
        
        if (handsImage != null) {
            // Move hands up to original position to cover eyes
            handsImage.animate()
                    .translationY(0f) // Move up to cover eyes
                    .setDuration(1000)
                    .setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator())
                    .start();
        }
    }

    /**
     * Each handler runs on the UI thread; the network handlers hand the rest of their work to
     * callbacks.
     */
    private void setClickListeners() {
        backButton.setOnClickListener(v -> onBackPressed());

        sendOtpButton.setOnClickListener(v -> handleSendOtp());

        verifyOtpButton.setOnClickListener(v -> handleVerifyOtp());

        resetPasswordButton.setOnClickListener(v -> handleResetPassword());

        resendOtpLink.setOnClickListener(v -> handleResendOtp());

        updateMobileLink.setOnClickListener(v -> handleUpdateMobile());

        loginLink.setOnClickListener(v -> navigateToLogin());
    }

    /**
     * Hides the soft keyboard using the focused view's window token; does nothing when no view has
     * focus.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Checks the mobile field, then disables the button and shows the overlay before calling
     * sendForgotOtp. SendOtpCallback is what re-enables the button, so further taps cannot start a
     * second request meanwhile.
     */
    private void handleSendOtp() {
        // Hide keyboard first
        hideKeyboard();

        String mobile = ViewUtils.getInputText(mobileEditText);

        // TextUtils.isEmpty is true for both null and empty text, so a null result stops here
        // before isValidMobileNumber reads it.
        if (TextUtils.isEmpty(mobile)) {
            mobileEditText.setError("Mobile number is required");
            mobileEditText.requestFocus();
            return;
        }

        if (!isValidMobileNumber(mobile)) {
            mobileEditText.setError("Please enter a valid 10-digit mobile number");
            mobileEditText.requestFocus();
            return;
        }

        android.util.Log.d("ForgotPassword", "=== SEND OTP REQUEST START ===");
        android.util.Log.d("ForgotPassword", "Mobile Number: " + mobile);
        android.util.Log.d("ForgotPassword", "Mobile Length: " + mobile.length());
        android.util.Log.d("ForgotPassword", "Is Valid Mobile: " + isValidMobileNumber(mobile));

        // Show loading
        sendOtpButton.setEnabled(false);
        sendOtpButton.setText("Sending...");
        if (loadingHelper != null) {
            loadingHelper.showOverlayOnUi("Sending OTP...", false);
        }

        // Call send OTP API
        apiService.sendForgotOtp(mobile, new SendOtpCallback(this, mobile));
    }

    /**
     * Requires exactly four characters; this check does not test for digits. The number sent is
     * currentMobileNumber from the successful send. The typed OTP travels with the callback and is
     * stored only once it is accepted.
     */
    private void handleVerifyOtp() {
        // Hide keyboard first
        hideKeyboard();

        String otp = ViewUtils.getInputText(otpEditText);

        if (TextUtils.isEmpty(otp)) {
            otpEditText.setError("OTP is required");
            otpEditText.requestFocus();
            return;
        }
        
        if (otp.length() != 4) {
            otpEditText.setError("Please enter a valid 4-digit OTP");
            otpEditText.requestFocus();
            return;
        }

        // Show loading
        verifyOtpButton.setEnabled(false);
        verifyOtpButton.setText("Verifying...");
        if (loadingHelper != null) {
            loadingHelper.showOverlayOnUi("Verifying OTP...", false);
        }

        // Call verify OTP API
        apiService.verifyForgotOtp(currentMobileNumber, otp, new VerifyOtpCallback(this, otp));
    }

    private void handleResendOtp() {
        // Hide keyboard first
        hideKeyboard();

        // Does nothing until a send has succeeded, and again once verification has succeeded.
        if (!isOtpSent || isOtpVerified) {
            return;
        }
        
        // Generate new OTP
        int otpValue = new SecureRandom().nextInt(1000000);
        currentOtp = String.format("%06d", otpValue);
        
        // Show loading
        resendOtpLink.setEnabled(false);
        resendOtpLink.setText("Resending...");
        if (loadingHelper != null) {
            loadingHelper.showOverlayOnUi("Resending OTP...", false);
        }

        // Call send OTP API again
        apiService.sendForgotOtp(currentMobileNumber, new ResendOtpCallback(this));
    }

    /**
     * Returns to the mobile form and drops every value tied to the earlier number, so a token or
     * OTP from it cannot reach the reset call.
     */
    private void handleUpdateMobile() {
        // Go back to mobile entry screen
        otpVerificationCard.setVisibility(View.GONE);
        forgotPasswordForm.setVisibility(View.VISIBLE);
        otpEditText.setText("");
        isOtpSent = false;
        isOtpVerified = false;
        apiToken = null; // Clear api_token when updating mobile
        currentOtp = null; // Clear OTP when updating mobile
        
        // Reset timer if running
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        
        // Reset buttons
        sendOtpButton.setEnabled(true);
        sendOtpButton.setText("Send OTP");
        resendOtpLink.setEnabled(true);
        resendOtpLink.setText("Resend OTP");
        
        mobileEditText.requestFocus();
        Toast.makeText(this, "Please enter correct mobile number", Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks run in order and stop at the first failure: empty new password, then fewer than 6
     * characters (for example 'abc12' is rejected), then empty confirmation, then a mismatch, and
     * last whether verification produced a token.
     */
    private void handleResetPassword() {
        // Hide keyboard first
        hideKeyboard();

        String newPassword = ViewUtils.getInputText(newPasswordEditText);
        String confirmPassword = ViewUtils.getInputText(confirmPasswordEditText);

        // Validate new password
        if (TextUtils.isEmpty(newPassword)) {
            newPasswordEditText.setError("New password is required");
            newPasswordEditText.requestFocus();
            return;
        }

        if (newPassword.length() < 6) {
            newPasswordEditText.setError("Password must be at least 6 characters");
            newPasswordEditText.requestFocus();
            return;
        }

        // Validate confirm password
        if (TextUtils.isEmpty(confirmPassword)) {
            confirmPasswordEditText.setError("Please confirm your password");
            confirmPasswordEditText.requestFocus();
            return;
        }

        if (!newPassword.equals(confirmPassword)) {
            confirmPasswordEditText.setError("Passwords do not match");
            confirmPasswordEditText.requestFocus();
            return;
        }

        // Validate that OTP was verified and api_token is available
        if (!isOtpVerified || apiToken == null || apiToken.isEmpty()) {
            android.util.Log.e("ForgotPassword", "Cannot update password - OTP not verified or api_token missing");
            android.util.Log.e("ForgotPassword", "isOtpVerified: " + isOtpVerified);
            android.util.Log.e("ForgotPassword", "apiToken is null: " + (apiToken == null));
            android.util.Log.e("ForgotPassword", "apiToken isEmpty: " + (apiToken != null && apiToken.isEmpty()));
            Toast.makeText(this, "Please verify OTP first", Toast.LENGTH_SHORT).show();
            return;
        }

        // Debug: Log request parameters
        android.util.Log.d("ForgotPassword", "=== Update Password Debug Info ===");
        android.util.Log.d("ForgotPassword", "Mobile: " + currentMobileNumber);
        android.util.Log.d("ForgotPassword", "Session Token Length: " + apiToken.length());
        android.util.Log.d("ForgotPassword", "New Password Length: " + newPassword.length());
        android.util.Log.d("ForgotPassword", "================================");

        // Show loading
        resetPasswordButton.setEnabled(false);
        resetPasswordButton.setText("Resetting...");
        if (loadingHelper != null) {
            loadingHelper.showOverlayOnUi("Resetting Password...", false);
        }

        // Call password update API with session token and OTP
        apiService.updatePassword(newPassword, apiToken, currentOtp, new ResetPasswordCallback(this));
    }

    /**
     * Strips every non-digit and accepts exactly 10 remaining digits that start with 6 to 9.
     * Example: '98765 43210' becomes '9876543210' and passes, '+91 9876543210' leaves 12 digits
     * and fails, and '5123456789' fails on its first digit. The caller still sends the raw text,
     * not the stripped digits.
     */
    private boolean isValidMobileNumber(String mobile) {
        // Remove any non-digit characters
        String digitsOnly = mobile.replaceAll("[^0-9]", "");
        
        // Check if it's 10 digits and starts with 6, 7, 8, or 9
        if (digitsOnly.length() == 10) {
            char firstDigit = digitsOnly.charAt(0);
            return firstDigit >= '6' && firstDigit <= '9';
        }
        
        return false;
    }

    /**
     * CLEAR_TOP removes any activities above an existing LoginActivity in the task, and finish
     * drops this screen so back does not return to it.
     */
    void navigateToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Called by SendOtpCallback after a successful send. Setting isOtpSent here allows resend and
     * makes back from the password card return to this card.
     */
    void showOtpVerificationCard() {
        forgotPasswordForm.setVisibility(View.GONE);
        otpVerificationCard.setVisibility(View.VISIBLE);
        if (currentMobileNumber != null && !currentMobileNumber.isEmpty()) {
            // The +91 prefix is for display only; currentMobileNumber holds the number as it was
            // entered.
            otpMobileDisplay.setText("Mobile: +91 " + currentMobileNumber);
        }
        isOtpSent = true;
    }

    /**
     * Hides only the OTP card, because the mobile form is already hidden once the OTP card has
     * been shown.
     */
    void showNewPasswordCard() {
        otpVerificationCard.setVisibility(View.GONE);
        newPasswordCard.setVisibility(View.VISIBLE);
    }

    /**
     * Runs for 60 seconds with one-second ticks and keeps the link disabled until onFinish. Each
     * tick rounds down, so 59,400 ms left shows '59s'.
     */
    void startResendTimer() {
        resendOtpLink.setEnabled(false);
        resendOtpLink.setText("Resend (60s)");
        
        resendTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                resendOtpLink.setText("Resend (" + seconds + "s)");
            }

            @Override
            public void onFinish() {
                resendOtpLink.setEnabled(true);
                resendOtpLink.setText("Resend");
            }
        }.start();
    }

    /**
     * Steps back one card at a time. The password card goes back to the OTP card, or to the form
     * if no OTP was sent. The OTP card goes back to the form with state cleared, and only the form
     * leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (newPasswordCard.getVisibility() == View.VISIBLE) {
            newPasswordCard.setVisibility(View.GONE);
            // The else branch covers reaching the password card without isOtpSent; in that case
            // the verification state is discarded too.
            if (isOtpSent) {
                otpVerificationCard.setVisibility(View.VISIBLE);
            } else {
                forgotPasswordForm.setVisibility(View.VISIBLE);
                isOtpVerified = false;
                apiToken = null; // Clear api_token when going back
                currentOtp = null; // Clear OTP when going back
            }
        } else if (otpVerificationCard.getVisibility() == View.VISIBLE) {
            otpVerificationCard.setVisibility(View.GONE);
            forgotPasswordForm.setVisibility(View.VISIBLE);
            isOtpSent = false;
            isOtpVerified = false;
            apiToken = null; // Clear api_token when going back
            currentOtp = null; // Clear OTP when going back
            
            // Reset timer if running
            if (resendTimer != null) {
                resendTimer.cancel();
            }
            
            // Reset buttons - update text based on OTP disabled status
            sendOtpButton.setEnabled(true);
            if (forgotOtpDisabled) {
                sendOtpButton.setText(getString(R.string.request_password_via_whatsapp));
            } else {
                sendOtpButton.setText(getString(R.string.send_otp));
            }
            resendOtpLink.setEnabled(true);
            resendOtpLink.setText("Resend OTP");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops its ticks from touching the views of a destroyed activity,
        // and the overlay is released after that.
        super.onDestroy();
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        if (loadingHelper != null) {
            loadingHelper.release();
        }
    }

    /**
     * Pulls a readable message from an 'errors' value in one of three shapes: an object whose
     * first field holds a string or an array (first element), an array (first element), or a plain
     * string. Example: {errors:{mobile:['The selected mobile is invalid.']}} gives that sentence.
     * Returns an empty string when nothing matches or parsing throws, and callers test for that
     * with isEmpty.
     */
    String extractErrorMessage(JSONObject responseJson) {
        try {
            if (responseJson.has("errors")) {
                Object errorsObj = responseJson.get("errors");

                if (errorsObj instanceof JSONObject) {
                    JSONObject errorsJson = (JSONObject) errorsObj;
                    // names() returns null for an object with no keys, hence the null check; the
                    // first name it lists is the field used.
                    JSONArray fieldNames = errorsJson.names();
                    if (fieldNames != null && fieldNames.length() > 0) {
                        String firstFieldName = fieldNames.getString(0);
                        Object fieldErrors = errorsJson.get(firstFieldName);
                        if (fieldErrors instanceof JSONArray) {
                            JSONArray errorArray = (JSONArray) fieldErrors;
                            if (errorArray.length() > 0) {
                                return errorArray.getString(0);
                            }
                        } else if (fieldErrors instanceof String) {
                            return (String) fieldErrors;
                        }
                    }
                } else if (errorsObj instanceof JSONArray) {
                    JSONArray errorArray = (JSONArray) errorsObj;
                    if (errorArray.length() > 0) {
                        return errorArray.getString(0);
                    }
                } else if (errorsObj instanceof String) {
                    return (String) errorsObj;
                }
            }
        } catch (JSONException e) {
            android.util.Log.e("ForgotPassword", "Error extracting error message from errors object", e);
        }
        return "";
    }
    
    /**
     * Opens a WhatsApp chat to the configured admin number with a prefilled request that names the
     * mobile number. Falls back to AppConfig.getInstance when the field is null, and stops with a
     * toast when no number is configured.
     */
    void openWhatsAppPasswordResetRequest(String mobileNumber) {
        // Get WhatsApp number from AppConfig
        String whatsappNumber = "";
        AppConfig config = appConfig;
        if (config == null) {
            config = AppConfig.getInstance(this);
        }
        if (config != null) {
            whatsappNumber = config.getWhatsappNumber();
        }
        
        if (whatsappNumber == null || whatsappNumber.isEmpty()) {
            Toast.makeText(this, getString(R.string.whatsapp_not_available), Toast.LENGTH_SHORT).show();
            return;
        }
        
        String message = "🔐 *Password Update Request*\n\n" +
                "Hello Admin,\n" +
                "I forgot my password. Please update/reset my account password.\n\n" +
                "━━━━━━━━━━━━━━━━━━━━\n\n" +
                "👤 *User Details:*\n" +
                "• Mobile: " + mobileNumber + "\n\n" +
                "━━━━━━━━━━━━━━━━━━━━\n\n" +
                "Please help me update my password.\n" +
                "Thank you!";
        
        Toast.makeText(this, getString(R.string.password_reset_otp_disabled_message), Toast.LENGTH_LONG).show();
        
        // If this startActivity throws, for example when no app can handle the view intent, the
        // nested attempt runs; a second failure ends with a toast.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The configured number gets a 91 prefix, and the message is encoded with Uri.encode
            // so its line breaks and emoji survive as the text parameter.
            Uri uri = Uri.parse("https://wa.me/91" + whatsappNumber + "?text=" + Uri.encode(message));
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            // Fall back to the api.whatsapp.com link
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=91" + whatsappNumber + "&text=" + Uri.encode(message));
                intent.setData(uri);
                startActivity(intent);
            } catch (Exception e2) {
                Toast.makeText(this, getString(R.string.whatsapp_not_available), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
