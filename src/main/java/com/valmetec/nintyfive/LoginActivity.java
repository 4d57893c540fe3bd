/*
 * Drives the sign-in screen. It validates a mobile number and password, asks the server to send a
 * login OTP, and shows an OTP card when the response says a code is required. It then verifies the
 * code, performs the real login and stores the session. Control runs from handleLogin to
 * requestLoginOtp, then either straight to performLogin or through showOTPVerificationSection and
 * verifyOTPAndLogin, with currentMobileNumber, currentPassword and loginOtpRetry carrying the
 * attempt between these asynchronous steps. The login-flow callbacks post their view work with
 * runOnUiThread and share one LoadingOverlay that they show, relabel and hide. Beside that flow, a
 * monkey GIF and sliding hands follow field focus, help buttons open WhatsApp or the dialer using
 * AppConfig numbers, and a config request at start refreshes those numbers.
 */
package com.valmetec.nintyfive;

import app.common.FCMTokenManager;
import app.common.NotificationTopicManager;
import app.common.OtpRequiredCheck;
import app.common.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one login attempt at a time: initializeViews fills the view fields, handleLogin fills the
 * attempt fields, and the asynchronous callbacks read both later, so a new press of the login
 * button replaces the attempt state.
 */
public class LoginActivity extends AppCompatActivity {
    /** Named callbacks of the login requests, reached by ApiResponseRunnable as LoginActivity.X. */
    abstract static class SendOtpCallback implements ApiService.ApiCallback {
        /**
         * Static forwarders let code that holds only the typed callback deliver a response or an
         * error; each one just calls onSuccess or onError on the instance it is given.
         */
        static void invokeResponse(SendOtpCallback callback, JSONObject response) { callback.onSuccess(response); }
        static void invokeError(SendOtpCallback callback, String error) { callback.onError(error); }
    }

    /**
     * Same forwarding as SendOtpCallback, typed for the resend request so its anonymous subclass
     * in handleResendOtp is a distinct type from the first send.
     */
    abstract static class ResendOtpCallback implements ApiService.ApiCallback {
        static void invokeResponse(ResendOtpCallback callback, JSONObject response) { callback.onSuccess(response); }
        static void invokeError(ResendOtpCallback callback, String error) { callback.onError(error); }
    }

    /**
     * Typed for the verifyOtp request; its subclass in verifyOTPAndLogin leads to performLogin
     * once the server accepts the code.
     */
    abstract static class VerifyOtpCallback implements ApiService.ApiCallback {
        static void invokeResponse(VerifyOtpCallback callback, JSONObject response) { callback.onSuccess(response); }
        static void invokeError(VerifyOtpCallback callback, String error) { callback.onError(error); }
    }

    /**
     * Typed for the final login request; its subclass in performLogin is where the session token
     * and user details get stored.
     */
    abstract static class LoginCallback implements ApiService.ApiCallback {
        static void invokeResponse(LoginCallback callback, JSONObject response) { callback.onSuccess(response); }
        static void invokeError(LoginCallback callback, String error) { callback.onError(error); }
    }


    private EditText mobileEditText;
    private EditText passwordEditText;
    private EditText otpEditText;
    private ImageView passwordVisibilityToggle;
    private ImageView monkeyImage;
    private ImageView handsImage;
    private Button loginButton;
    private Button verifyOtpButton;
    private View signupLink;
    private TextView forgotPasswordLink;
    private TextView resendOtpLink;
    private TextView updateMobileLink;
    private TextView otpMobileDisplay;
    private LinearLayout loginForm;
    private LinearLayout otpVerificationCard;

    /**
     * Matches the password field's current input type; togglePasswordVisibility flips it and picks
     * the eye animation to match, starting from masked.
     */
    private boolean isPasswordVisible = false;

    /**
     * Shared instances fetched in onCreate; each server request on this screen goes through
     * apiService, and authManager also decides which WhatsApp help message is built.
     */
    private ApiService apiService;
    /**
     * The user_session preference file opened in onCreate; performLogin writes the session token,
     * name, email, admin flag and mobile number into it.
     */
    private SharedPreferences sharedPreferences;
    private AppConfig appConfig;
    private AuthManager authManager;

    // Loading indicator helper
    private LoadingOverlay loadingHelper;

    // Store mobile number for OTP verification
    private String currentMobileNumber;
    private String currentPassword; // Store temporarily for login after OTP verification
    private boolean loginOtpRetry = false; // Track if we've already retried after OTP

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context before the activity is created, so the activity resolves its
        // resources, including the getString calls here, through the context
        // LocaleHelper.setLocale returns.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initializeViews runs, because findViewById returns null
        // until there is a content view.
        setContentView(R.layout.activity_login);

        // Initialize API Service
        apiService = ApiService.getInstance(this);
        // Private preference file; getSharedPreferences returns the same instance on each call
        // within the process, so other screens reading user_session see what performLogin writes.
        sharedPreferences = getSharedPreferences("user_session", MODE_PRIVATE);
        appConfig = AppConfig.getInstance(this);
        authManager = AuthManager.getInstance(this);
        // Created before the views are wired, because the login and OTP handlers show it as soon
        // as the user acts.
        loadingHelper = new LoadingOverlay(this);

        // Views must be found before setClickListeners, which dereferences loginButton, signupLink
        // and forgotPasswordLink with no null checks.
        initializeViews();
        setClickListeners();
        
        // Test API connection and load config
        testApiConnection();
    }



    /**
     * Finds the views and wires the toggle, focus, help and OTP listeners. The OTP-card views are
     * null-checked before wiring, but the login-form, toggle and help views are used directly, so
     * the layout must contain those ids.
     */
    private void initializeViews() {
        mobileEditText = findViewById(R.id.mobile_edit_text);
        passwordEditText = findViewById(R.id.password_edit_text);
        passwordVisibilityToggle = findViewById(R.id.password_visibility_toggle);
        monkeyImage = findViewById(R.id.monkey_image);
        handsImage = findViewById(R.id.hands_image);
        loginButton = findViewById(R.id.login_button);
        signupLink = findViewById(R.id.signup_link);
        forgotPasswordLink = findViewById(R.id.forgot_password_link);

        // Set password visibility toggle functionality
        passwordVisibilityToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePasswordVisibility();
            }
        });

        // Set up monkey animation
        setupMonkeyAnimation();
        // Starts on the open-eye GIF so the first frame agrees with the hands, which the posted
        // runnable below moves out of view.
        loadMonkeyGif("monkey.gif"); // ✅ Welcome GIF by default
        loadHandsImage(); // ✅ Load hands image

        // Position hands image at bottom so it's ready for animation
        // Delay to ensure view is measured before calculating translation
        if (handsImage != null) {
            // Bring hands image to front so it appears above other elements when it animates up
            handsImage.post(new Runnable() {
                @Override
                public void run() {
                    handsImage.bringToFront();  // Ensure hands are on top of other views
                    // Posting defers this until after layout, when getHeight returns the measured
                    // height; read earlier it would be 0 and the hands would start at rest over
                    // the monkey.
                    float imageHeight = handsImage.getHeight();
                    // Moving down by 110 percent of its own height pushes the image past its
                    // resting place; a 110-pixel-high image ends 121 pixels down, the same offset
                    // openEye uses.
                    handsImage.setTranslationY(imageHeight * 1.1f);  // Start hidden below screen
                }
            });
        }

        // Initialize help buttons
        View whatsappHelpButton = findViewById(R.id.whatsapp_help_button);
        View callHelpButton = findViewById(R.id.call_help_button);

        // Both help buttons are used without null checks, so both ids must exist in the layout.
        whatsappHelpButton.setOnClickListener(v -> handleWhatsAppHelp());
        callHelpButton.setOnClickListener(v -> handleCallHelp());

        // Initialize OTP verification views
        otpEditText = findViewById(R.id.otp_edit_text);
        verifyOtpButton = findViewById(R.id.verify_otp_button);
        resendOtpLink = findViewById(R.id.resend_otp_link);
        updateMobileLink = findViewById(R.id.update_mobile_link);
        otpMobileDisplay = findViewById(R.id.otp_mobile_display);
        loginForm = findViewById(R.id.login_form);
        // The login form and the OTP card are swapped by visibility only;
        // showOTPVerificationSection and handleUpdateMobile toggle them and keep the typed values.
        otpVerificationCard = findViewById(R.id.otp_verification_card);
        
        // Set click listeners for OTP verification
        if (verifyOtpButton != null) {
            // These handlers belong to the OTP card, which stays hidden until requestLoginOtp
            // learns that a code is required.
            verifyOtpButton.setOnClickListener(v -> handleVerifyOtp());
        }
        
        if (resendOtpLink != null) {
            resendOtpLink.setOnClickListener(v -> handleResendOtp());
        }
        
        if (updateMobileLink != null) {
            updateMobileLink.setOnClickListener(v -> handleUpdateMobile());
        }

    }

    /**
     * Setup monkey animation based on screen (open on mobile, close on password).
     */
    private void setupMonkeyAnimation() {
        // Only gaining focus changes the monkey; losing focus does nothing, so the picture stays
        // in whatever state the last focused field or the visibility toggle set.
        mobileEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    openEye();
                }
            }
        });

        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    closeEye();
                }
            }
        });
    }

    /**
     * Mobile number typing / visible password mode.
     * Show monkey.gif and move the hands down out of view.
     */
    private void openEye() {
        // Monkey GIF always visible
        loadMonkeyGif("monkey.gif");

        // Hands move down (hidden)
        if (handsImage != null) {
            // Uses 110 percent of the measured height, so a height of 110 gives 121; before the
            // view is measured the height is 0 and the fixed value 121 is used instead. One second
            // with ease in and out, the same timing closeEye uses.
            handsImage.animate()
                    .translationY(handsImage.getHeight() > 0 ? handsImage.getHeight() * 1.1f : 121)
                    .setDuration(1000)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        }
    }

    /**
     * Password typing mode.
     * Show monkey_pwd.gif and move the hands up to cover the eyes.
     */
    private void closeEye() {
        // Monkey GIF always visible
        loadMonkeyGif("monkey_pwd.gif");

        // Hands move up (visible)
        if (handsImage != null) {
            // Translation 0 returns the hands to their laid-out position over the monkey's face,
            // with the same one-second ease-in-out as openEye.
            handsImage.animate()
                    .translationY(0)
                    .setDuration(1000)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        }
    }

    /**
     * Loads a GIF from the app's assets by file URL into a 110 by 110 pixel target. The welcome
     * drawable is shown only if building or starting the Glide request throws right away; nothing
     * happens when monkeyImage is null.
     */
    private void loadMonkeyGif(String assetName) {
        if (monkeyImage != null) {
            try {
                Glide.with(this)
                        .load("file:///android_asset/" + assetName)
                        .override(110, 110)
                        .fitCenter()
                        .into(monkeyImage);
            } catch (Exception e) {
                // Fallback: load welcome icon
                Glide.with(this)
                        .load(R.drawable.welcome_icon)
                        .override(110, 110)
                        .fitCenter()
                        .into(monkeyImage);
            }
        }
    }

    /**
     * Loads the hands drawable at the same 110-pixel square size as the monkey; an exception is
     * only logged and leaves the view as it was.
     */
    private void loadHandsImage() {
        if (handsImage != null) {
            try {
                Glide.with(this)
                        .load(R.drawable.hands)
                        .override(110, 110)
                        .fitCenter()
                        .skipMemoryCache(false)
                        .into(handsImage);
            } catch (Exception e) {
                Log.e("LoginActivity", "Error loading hands image", e);
            }
        }
    }

    /**
     * Handle WhatsApp help button click
     */
    private void handleWhatsAppHelp() {
        // Get WhatsApp number from AppConfig
        String whatsappNumber = appConfig.getWhatsappNumber();
        
        // Stops with a toast when the configured WhatsApp number is empty, so no link is built
        // without a phone number.
        if (whatsappNumber.isEmpty()) {
            Toast.makeText(this, getString(R.string.whatsapp_not_available), Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Create message with user details
        StringBuilder message = new StringBuilder();
        
        // Check if user is logged in and get mobile number
        if (authManager != null && authManager.isLoggedIn()) {
            String mobileNumber = authManager.getMobileNumber();
            message.append("\ud83d\udc4b *Hello! I need help with my account. Please assist me.*\n\n");
            message.append("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n\n");
            message.append("\ud83d\udc64 *User Details:*\n");
            message.append("\u2022 Mobile: ").append(mobileNumber != null && !mobileNumber.isEmpty() ? mobileNumber : "Not Available").append("\n");
            message.append("\n\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n\n");
            message.append("Please assist me with my query.\n");
            message.append("Thank you!");
        } else {
            message.append("Hello! I need help with my account. Please assist me.");
        }
        
        try {
            // Try to open WhatsApp with the number and pre-filled message
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Uri.encode escapes spaces, newlines and symbols in the message so it survives in the
            // query string; 91 is placed directly in front of the configured number.
            String url = "https://wa.me/91" + whatsappNumber + "?text=" + Uri.encode(message.toString());
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            // If WhatsApp is not installed, try web version
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Reached when the first startActivity throws, for example ActivityNotFoundException
            // when no app handles the link; it retries with the api.whatsapp.com send URL built
            // from the same number and message.
            String url = "https://api.whatsapp.com/send?phone=91" + whatsappNumber + "&text=" + Uri.encode(message.toString());
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }
    
    /**
     * Handle Call help button click
     */
    private void handleCallHelp() {
        // Get call number from AppConfig
        String callNumber = appConfig.getCallNumber();
        
        // Same empty-number guard as the WhatsApp button, with its own toast.
        if (callNumber.isEmpty()) {
            Toast.makeText(this, getString(R.string.call_not_available), Toast.LENGTH_SHORT).show();
            return;
        }
        
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call, so
            // it needs no call permission; a device with no dialer lands in the catch and shows a
            // toast.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + callNumber));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.unable_to_open_dialer), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs after initializeViews has assigned these three views; all three are used without null
     * checks.
     */
    private void setClickListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLogin();
            }
        });

        signupLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToSignup();
            }
        });

        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleForgotPassword();
            }
        });
    }

    /**
     * Switches the password field between masked and visible text, swaps the toggle icon, and
     * moves the monkey to match: visible text opens the eyes, masked text covers them. After the
     * input type changes, the selection is placed at the end of the text.
     */
    private void togglePasswordVisibility() {
        if (isPasswordVisible) {
            // Hide password
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordVisibilityToggle.setImageResource(R.drawable.ic_visibility_off);
            isPasswordVisible = false;
            closeEye();
        } else {
            // Show password
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordVisibilityToggle.setImageResource(R.drawable.ic_visibility);
            isPasswordVisible = true;
            openEye();
        }

        // Move cursor to end of text
        passwordEditText.setSelection(passwordEditText.getText().length());
    }

    /**
     * Checks, in this order, that the mobile number is present, that it has a valid format, that
     * the password is present, and that the password has at least six characters. It stops at the
     * first failure with an error on that field. Example: '9876543210' with 'abc12' passes both
     * mobile checks and fails on the password length of 5.
     */
    private void handleLogin() {
        hideKeyboard();
        String mobile = ViewUtils.getTrimmedText(mobileEditText);
        String password = ViewUtils.getTrimmedText(passwordEditText);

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

        if (TextUtils.isEmpty(password)) {
            passwordEditText.setError("Password is required");
            passwordEditText.requestFocus();
            return;
        }

        if (password.length() < 6) {
            passwordEditText.setError("Password must be at least 6 characters");
            passwordEditText.requestFocus();
            return;
        }

        // Store credentials for later use
        currentMobileNumber = mobile;
        // currentMobileNumber keeps the trimmed input as typed, since isValidMobileNumber checks a
        // digits-only copy without changing the input; the password is kept until performLogin
        // sends it.
        currentPassword = password;
        // Clearing the flag on each press lets performLogin trigger at most one automatic OTP
        // request per login attempt.
        loginOtpRetry = false; // Reset retry flag for new login attempt

        // Send OTP for login verification
        requestLoginOtp();
    }

    /**
     * Strips every non-digit, then requires exactly 10 digits with a first digit from 6 to 9.
     * Example: '98765-43210' becomes '9876543210' and passes, '+91 98765 43210' becomes
     * '919876543210', 12 digits, and fails, and '5876543210' fails on its first digit.
     */
    private boolean isValidMobileNumber(String mobile) {
        String cleanMobile = mobile.replaceAll("[^0-9]", "");
        return cleanMobile.length() == 10 && (cleanMobile.charAt(0) >= '6' && cleanMobile.charAt(0) <= '9');
    }

    /**
     * Request OTP for login verification
     */
    private void requestLoginOtp() {
        // Disable login button
        loginButton.setEnabled(false);
        // Asks the server for a login OTP for currentMobileNumber; the reply decides whether to go
        // straight to performLogin or show the OTP card. The login button stays disabled until a
        // callback restores it, so repeated taps cannot start parallel requests.
        loginButton.setText(getString(R.string.sending_otp));

        // Show loading indicator
        if (loadingHelper != null) {
            loadingHelper.show("Sending OTP...", false);
        }

        // Send OTP with "login" purpose
        apiService.sendOtp(currentMobileNumber, "login", new SendOtpCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // View updates are posted with runOnUiThread because the callback is not assumed
                // to arrive on the main thread.
                runOnUiThread(() -> {
                    try {
                        // getBoolean throws JSONException when success is missing or cannot be
                        // read as a boolean, which lands in the catch with a generic toast.
                        boolean success = response.getBoolean("success");
                        if (success) {
                            // Check if OTP is actually required
                            boolean requireOtp = OtpRequiredCheck.isOtpRequired(response);

                            // When OtpRequiredCheck says no code is needed, the overlay is
                            // relabelled rather than hidden, so it stays up while performLogin
                            // runs.
                            if (!requireOtp) {
                                // OTP not required - proceed directly with login
                                android.util.Log.d("LoginActivity", "OTP not required, proceeding to login");
                                if (loadingHelper != null) {
                                    loadingHelper.updateMessage("Logging in...");
                                }
                                performLogin();
                            } else {
                                // OTP required - show verification section
                                android.util.Log.d("LoginActivity", "OTP sent successfully to: " + currentMobileNumber);
                                Toast.makeText(LoginActivity.this, getString(R.string.otp_sent_success), Toast.LENGTH_SHORT).show();
                                if (loadingHelper != null) {
                                    loadingHelper.hide();
                                }
                                // The overlay is hidden before the card appears because the card
                                // now waits for the user to type the code.
                                showOTPVerificationSection();
                            }
                        } else {
                            // A false success shows the server's error text, or Failed to send OTP
                            // when the response has no error field.
                            String error = response.optString("error", "Failed to send OTP");
                            Toast.makeText(LoginActivity.this, error, Toast.LENGTH_LONG).show();
                            if (loadingHelper != null) {
                                loadingHelper.hide();
                            }
                        }
                    } catch (JSONException e) {
                        android.util.Log.e("LoginActivity", "Error parsing OTP send response", e);
                        Toast.makeText(LoginActivity.this, "Failed to send OTP", Toast.LENGTH_LONG).show();
                        if (loadingHelper != null) {
                            loadingHelper.hide();
                        }
                    } finally {
                        // This finally runs on every outcome of the handler: a false success, a
                        // parse failure, and both true-success branches.
                        loginButton.setEnabled(true);
                        loginButton.setText(getString(R.string.login));
                    }
                });
            }

            @Override
            public void onError(String error) {
                // A transport failure shows the error text after a fixed prefix, hides the overlay
                // and restores the login button, matching what the finally does for parsed
                // responses.
                runOnUiThread(() -> {
                    android.util.Log.e("LoginActivity", "Send OTP error: " + error);
                    Toast.makeText(LoginActivity.this, "Failed to send OTP: " + error, Toast.LENGTH_LONG).show();
                    if (loadingHelper != null) {
                        loadingHelper.hide();
                    }
                    loginButton.setEnabled(true);
                    loginButton.setText(getString(R.string.login));
                });
            }
        });
    }

    /**
     * Show OTP verification section and hide login form
     */
    private void showOTPVerificationSection() {
        // Hide login form
        loginForm.setVisibility(View.GONE);
        
        // Show OTP verification card
        otpVerificationCard.setVisibility(View.VISIBLE);
        
        // Hide monkey animation
        View monkeyContainer = findViewById(R.id.monkey_container);
        // The monkey container is looked up by id each time instead of being kept in a field, and
        // it is null-checked so a layout without it still works.
        if (monkeyContainer != null) {
            monkeyContainer.setVisibility(View.GONE);
        }
        
        // Update mobile number display
        otpMobileDisplay.setText(getString(R.string.mobile, "+91 " + currentMobileNumber));
        
        // Clear OTP input and focus
        otpEditText.setText("");
        // Clearing the field before focusing it means a second visit, after Update mobile and a
        // new login, starts with an empty code.
        otpEditText.requestFocus();
        
        // Re-enable login button for sending OTP
        loginButton.setEnabled(true);
        loginButton.setText(getString(R.string.login));
    }

    /**
     * Handle resend OTP button click
     */
    private void handleResendOtp() {
        // Sends a new login OTP to the same currentMobileNumber. Unlike requestLoginOtp, it
        // ignores whether a code is required and never moves on to login; it only reports the send
        // result.
        hideKeyboard();
        
        // Disable resend button
        resendOtpLink.setEnabled(false);
        // The link is disabled and relabelled until a callback restores it, so double taps cannot
        // send two requests.
        resendOtpLink.setText(getString(R.string.sending));
        
        // Show loading
        if (loadingHelper != null) {
            loadingHelper.show("Resending OTP...", false);
        }
        
        // Send OTP
        apiService.sendOtp(currentMobileNumber, "login", new ResendOtpCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> {
                    try {
                        // Same success parsing as the first send; a missing or unreadable flag
                        // goes to the catch and shows the resend-failed string.
                        boolean success = response.getBoolean("success");
                        
                        if (success) {
                            Toast.makeText(LoginActivity.this, 
                                    getString(R.string.otp_sent_successfully), 
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            String error = response.optString("error", "Failed to send OTP");
                            Toast.makeText(LoginActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        android.util.Log.e("LoginActivity", "Error parsing resend OTP response", e);
                        Toast.makeText(LoginActivity.this, 
                                getString(R.string.failed_to_resend_otp), 
                                Toast.LENGTH_LONG).show();
                    } finally {
                        // The finally hides the overlay and restores the link text after any
                        // parsed or unparsed response; onError repeats the same cleanup itself.
                        if (loadingHelper != null) {
                            loadingHelper.hide();
                        }
                        resendOtpLink.setEnabled(true);
                        resendOtpLink.setText(getString(R.string.resend));
                    }
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    android.util.Log.e("LoginActivity", "Resend OTP error: " + error);
                    Toast.makeText(LoginActivity.this, 
                            getString(R.string.failed_to_resend_otp) + ": " + error, 
                            Toast.LENGTH_LONG).show();
                    if (loadingHelper != null) {
                        loadingHelper.hide();
                    }
                    resendOtpLink.setEnabled(true);
                    resendOtpLink.setText(getString(R.string.resend));
                });
            }
        });
    }

    /**
     * Handle update mobile number button click
     */
    private void handleUpdateMobile() {
        // Hide OTP verification section and show login form
        otpVerificationCard.setVisibility(View.GONE);
        // Returns to the login form with the mobile and password fields as typed. The user can
        // correct the number and press login again, which re-runs handleLogin and replaces the
        // stored attempt.
        loginForm.setVisibility(View.VISIBLE);
        
        // Show monkey animation
        View monkeyContainer = findViewById(R.id.monkey_container);
        // The same optional container that showOTPVerificationSection hides is shown again here.
        if (monkeyContainer != null) {
            monkeyContainer.setVisibility(View.VISIBLE);
        }
        
        // Clear OTP input
        otpEditText.setText("");
        
        // Focus mobile number input
        mobileEditText.requestFocus();
    }

    /**
     * Handle verify OTP button click
     */
    private void handleVerifyOtp() {
        // Accepts only exactly four characters after trimming, so '123' and '12345' are refused on
        // the field; the characters are not checked to be digits here.
        hideKeyboard();
        String otp = ViewUtils.getTrimmedText(otpEditText);

        if (otp.length() != 4) {
            otpEditText.setError("Please enter a valid 4-digit OTP");
            otpEditText.requestFocus();
            return;
        }

        // Verify OTP and login
        verifyOTPAndLogin(otp);
    }

    /**
     * Verify OTP and proceed with login
     */
    private void verifyOTPAndLogin(String otp) {
        // Disable verify button
        verifyOtpButton.setEnabled(false);
        // Sends the code for currentMobileNumber with the login purpose. If the server accepts it,
        // the overlay is relabelled and performLogin follows with the stored password; otherwise
        // the verify button is re-enabled for another try.
        verifyOtpButton.setText(getString(R.string.verifying));

        // Show loading indicator
        if (loadingHelper != null) {
            loadingHelper.show("Verifying OTP...", false);
        }

        // Verify OTP with "login" purpose
        apiService.verifyOtp(currentMobileNumber, otp, "login", new VerifyOtpCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> {
                    try {
                        // A missing or unreadable success flag falls to the catch, which shows the
                        // verification-failed string and restores the verify button.
                        boolean success = response.getBoolean("success");
                        if (success) {
                            // OTP verified successfully, proceed with login
                            android.util.Log.d("LoginActivity", "OTP verified successfully");
                            Toast.makeText(LoginActivity.this, getString(R.string.otp_verified_logging_in), Toast.LENGTH_SHORT).show();
                            
                            // Update loading indicator
                            if (loadingHelper != null) {
                                // The overlay is kept up and only relabelled, since performLogin
                                // starts another request right away.
                                loadingHelper.updateMessage("Logging in...");
                            }
                            
                            // Proceed with actual login
                            performLogin();
                        } else {
                            // Rejected codes show the server's error text, or OTP verification
                            // failed when none is given, and the same code can be corrected and
                            // sent again.
                            String error = response.optString("error", "OTP verification failed");
                            Toast.makeText(LoginActivity.this, error, Toast.LENGTH_LONG).show();
                            if (loadingHelper != null) {
                                loadingHelper.hide();
                            }
                            verifyOtpButton.setEnabled(true);
                            verifyOtpButton.setText(getString(R.string.verify_otp));
                        }
                    } catch (JSONException e) {
                        android.util.Log.e("LoginActivity", "Error parsing OTP verification response", e);
                        Toast.makeText(LoginActivity.this, getString(R.string.otp_verification_failed), Toast.LENGTH_LONG).show();
                        if (loadingHelper != null) {
                            loadingHelper.hide();
                        }
                        verifyOtpButton.setEnabled(true);
                        verifyOtpButton.setText(getString(R.string.verify_otp));
                    }
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    android.util.Log.e("LoginActivity", "OTP verification error: " + error);
                    // The error text is passed as a format argument to the
                    // otp_verification_failed_error string.
                    Toast.makeText(LoginActivity.this, getString(R.string.otp_verification_failed_error, error), Toast.LENGTH_LONG).show();
                    if (loadingHelper != null) {
                        loadingHelper.hide();
                    }
                    verifyOtpButton.setEnabled(true);
                    verifyOtpButton.setText(getString(R.string.verify_otp));
                });
            }
        });
    }

    /**
     * Perform the actual login after OTP verification
     */
    private void performLogin() {
        // Sends the stored mobile number and password along with the device's ANDROID_ID and a
        // model plus OS release string; a model 'ABC-1' on release '13' gives 'ABC-1 13'.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceInfo = Build.MODEL + " " + Build.VERSION.RELEASE;

        // Show loading indicator
        if (loadingHelper != null) {
            loadingHelper.show("Logging in...", false);
        }

        apiService.login(currentMobileNumber, currentPassword, deviceId, deviceInfo, new LoginCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> {
                    try {
                        boolean success = response.getBoolean("success");
                        // A success flag alone does not log the user in: UserBlockHelper inspects
                        // the response first, and a true result returns before anything is stored.
                        if (success) {
                            // Check if user is blocked
                            if (UserBlockHelper.checkAndHandleBlockStatus(LoginActivity.this, response)) {
                                // User is blocked, don't proceed with login
                                loginButton.setEnabled(true);
                                loginButton.setText(getString(R.string.login));
                                return;
                            }

                            // getString throws if api_token, name, email or is_admin is missing;
                            // the catch then reports a login failure, and since the edits below
                            // have not started, nothing is stored.
                            String sessionToken = response.getString("api_token");
                            String name = response.getString("name");
                            String email = response.getString("email");
                            // Only the exact text '1' counts as admin. org.json getString turns a
                            // numeric 1 into '1', so that passes, while 'true' or '0' give false.
                            boolean isAdmin = "1".equals(response.getString("is_admin"));

                            android.util.Log.d("LoginActivity", "Storing session token");
                            
                            // Store in SharedPreferences
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putString("session_token", sessionToken);
                            edit.putString("user_name", name);
                            edit.putString("user_email", email);
                            edit.putBoolean("is_admin", isAdmin);
                            edit.putString("user_mobile", currentMobileNumber);
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background, so later reads in this process see the new
                            // session right away.
                            edit.apply();
                            
                            // Also store in AuthManager
                            android.util.Log.d("LoginActivity", "Saving login state in AuthManager");
                            // The session is saved both in the preference file above and through
                            // AuthManager; the check below reads the token back through
                            // AuthManager.
                            authManager.saveLoginState(sessionToken, currentMobileNumber, name);

                            // Save credentials for auto-login so user continues into app after app restart
                            android.util.Log.d("LoginActivity", "Saving credentials for auto-login (masked) ...");
                            // This is the last use of currentPassword, which is why handleLogin
                            // keeps it through the OTP steps.
                            CredentialManager.getInstance(LoginActivity.this)
                                    .saveCredentials(currentMobileNumber, currentPassword);
                            android.util.Log.d("LoginActivity", "Credentials saved.");
                            
                            // Verify session token was saved
                            String verifyToken = authManager.getSessionToken();
                            android.util.Log.d("LoginActivity", "Verification - Stored session token: " + 
                                (verifyToken != null ? "present" : "null"));

                            android.util.Log.d("LoginActivity", "Login successful for user: " + name);

                            // Subscribe to user-specific notification topic
                            NotificationTopicManager topicManager = 
                                    new NotificationTopicManager(LoginActivity.this);
                            // The user topic is derived from the session token by
                            // NotificationTopicManager; the subscription and FCM registration run
                            // in the background and do not block navigation.
                            topicManager.subscribeUserTopic(sessionToken);
                            android.util.Log.d("LoginActivity", "Subscribed to user notification topic");
                            
                            // Get and register FCM token with server for push notifications
                            registerFCMTokenForUser(sessionToken);

                            Toast.makeText(LoginActivity.this, getString(R.string.login_successful), Toast.LENGTH_SHORT).show();
                            if (loadingHelper != null) {
                                loadingHelper.hide();
                            }
                            
                            // Check if this was called from MPIN reset flow
                            boolean fromMpinReset = getIntent().getBooleanExtra("from_mpin_reset", false);
                            // from_mpin_reset is an extra set by whoever started this screen. When
                            // it is true, RESULT_OK goes back to that caller and the MPIN unlock
                            // flag is left unchanged; otherwise the flag is cleared before opening
                            // home.
                            if (fromMpinReset) {
                                // Return to MPIN reset flow
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // Nullify MPIN verification status on login
                                AppConfig.getInstance(LoginActivity.this).setMpinUnlocked(false);
                                
                                // Navigate to home
                                navigateToHome();
                            }
                        } else {
                            // Failure branch: the server's error text, defaulting to Login failed,
                            // both decides whether to retry through OTP and becomes the toast.
                            String error = response.optString("error", "Login failed");
                            
                            // Check if login failed due to mobile not being verified
                            boolean needsVerification = needsMobileVerification(error);
                            
                            // The automatic retry happens at most once per attempt. The first
                            // verification-type failure sets loginOtpRetry and calls
                            // requestLoginOtp, and a second such failure, after the OTP round,
                            // falls through to the toast.
                            if (needsVerification && !loginOtpRetry) {
                                // Mobile not verified - automatically send OTP and retry
                                loginOtpRetry = true; // Set flag to avoid infinite loops
                                android.util.Log.d("LoginActivity", "Login needs OTP, sending verification code");
                                if (loadingHelper != null) {
                                    loadingHelper.hide();
                                }
                                loginButton.setEnabled(true);
                                loginButton.setText(getString(R.string.login));
                                // Directly request login OTP which will send OTP and show verification section
                                requestLoginOtp();
                            } else {
                                // OR show normal error (no verification needed OR already retried OTP)
                                Toast.makeText(LoginActivity.this, error, Toast.LENGTH_LONG).show();
                                if (loadingHelper != null) {
                                    loadingHelper.hide();
                                }
                                // On a shown failure the verify button is restored, because this
                                // handler can be reached after OTP verification disabled it.
                                verifyOtpButton.setEnabled(true);
                                verifyOtpButton.setText(getString(R.string.verify_otp));
                            }
                        }
                    } catch (JSONException e) {
                        android.util.Log.e("LoginActivity", "Error parsing login response", e);
                        Toast.makeText(LoginActivity.this, getString(R.string.login_failed), Toast.LENGTH_LONG).show();
                        if (loadingHelper != null) {
                            loadingHelper.hide();
                        }
                        verifyOtpButton.setEnabled(true);
                        verifyOtpButton.setText(getString(R.string.verify_otp));
                    }
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    android.util.Log.e("LoginActivity", "Login error: " + error);

                    // Provide more user-friendly error messages
                    String userFriendlyError = error;
                    // Case-sensitive substring checks: 'SSLHandshakeException' or 'Trust anchor
                    // for certification path not found' become the generic security message, while
                    // a 'timeout' text is shown as received.
                    if (error != null && (error.contains("SSL") || error.contains("Certificate") ||
                            error.contains("Trust anchor") || error.contains("security"))) {
                        userFriendlyError = "Connection security error. Please check your internet connection and try again.\n\nIf the problem persists, please contact support.";
                    }

                    Toast.makeText(LoginActivity.this, userFriendlyError, Toast.LENGTH_LONG).show();
                    if (loadingHelper != null) {
                        loadingHelper.hide();
                    }
                    verifyOtpButton.setEnabled(true);
                    verifyOtpButton.setText(getString(R.string.verify_otp));
                });
            }
        });
    }

    private void handleForgotPassword() {
        // Opens the forgot-password screen on top of this one without finishing it, so Back
        // returns here.
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        startActivity(intent);
    }

    private void navigateToHome() {
        // Opening the home screen is delegated to AuthFlowHelper; this activity does not finish
        // itself here.
        AuthFlowHelper.openHomeScreen(this);
    }

    private void navigateToSignup() {
        Intent intent = new Intent(this, SignupActivity.class);
        startActivity(intent);
    }

    /**
     * Fetches config once per onCreate and passes a response whose success is true to
     * AppConfig.applyConfigData, which the help buttons read later. An error, a false success or a
     * response without a readable success flag leaves the stored config unchanged.
     */
    private void testApiConnection() {
        android.util.Log.d("LoginActivity", "Testing API connection...");
        // Try to get config to test API connection
        apiService.getConfig(3, "", new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                android.util.Log.d("LoginActivity", "API Connection Success: " + response.toString());
                try {
                    boolean success = response.getBoolean("success");
                    if (success) {
                        android.util.Log.d("LoginActivity", "API is working properly");
                        
                        // Use centralized AppConfig to apply config data
                        appConfig.applyConfigData(response);
                        android.util.Log.d("LoginActivity", "Config data updated successfully");
                        
                        // Log current values
                        android.util.Log.d("LoginActivity", "WhatsApp Number: " + appConfig.getWhatsappNumber());
                        android.util.Log.d("LoginActivity", "Call Number: " + appConfig.getCallNumber());
                        android.util.Log.d("LoginActivity", "WhatsApp Group: " + appConfig.getWhatsappGroup());
                    }
                } catch (JSONException e) {
                    android.util.Log.e("LoginActivity", "Error parsing config response", e);
                }
            }

            @Override
            public void onError(String error) {
                android.util.Log.e("LoginActivity", "API Connection Error: " + error);
                // Config loading failed, appConfig keeps its stored data
                android.util.Log.e("LoginActivity", "Config loading failed, using stored data");
            }
        });
    }

    /**
     * Needs the focused view's window token; with nothing focused there is no token to pass, so
     * the keyboard is left as it is.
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
     * Check if mobile number needs verification based on error message
     */
    private boolean needsMobileVerification(String error) {
        // A null error never triggers the OTP retry.
        if (error == null) {
            return false;
        }
        
        // Both words must appear in the lowercased text: 'Please verify your mobile number'
        // matches, while 'Mobile verification pending' does not, since it contains 'verification'
        // but not 'verify'.
        String errorLower = error.toLowerCase();
        // Check if error contains verification-related keywords
        return errorLower.contains("verify") && errorLower.contains("mobile");
    }
    
    /**
     * Get FCM token and register it with the server for push notifications
     */
    private void registerFCMTokenForUser(String sessionToken) {
        // Fetches the Firebase messaging token asynchronously, saves it through FCMTokenManager,
        // then registers it with the server under the session token. Each outcome is only logged,
        // so navigation after login never waits for it.
        android.util.Log.d("LoginActivity", "Getting FCM token for registration...");
        
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        String token = task.getResult();
                        if (token != null && !token.isEmpty()) {
                            android.util.Log.d("LoginActivity", "FCM token obtained, registering with server...");
                            
                            // Register with FcmTokenManager
                            FCMTokenManager fcmTokenManager = 
                                FCMTokenManager.getInstance(LoginActivity.this);
                            // The token is saved locally before the server call, so it is kept
                            // even if registration fails.
                            fcmTokenManager.saveToken(token);
                            
                            // Register token with server for user-specific notifications
                            apiService.registerFCMToken(
                                sessionToken,
                                token,
                                new ApiService.ApiCallback() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        android.util.Log.d("LoginActivity", 
                                            "✓ FCM token registered successfully with server for user-specific notifications");
                                        
                                        // Check if response indicates success
                                        try {
                                            // optBoolean returns false instead of throwing when
                                            // success is missing, so only a true flag adds the
                                            // confirmation log line.
                                            if (response.optBoolean("success", false)) {
                                                android.util.Log.d("LoginActivity", "Server confirmed FCM token registration");
                                            }
                                        } catch (Exception e) {
                                            android.util.Log.e("LoginActivity", "Error parsing FCM registration response", e);
                                        }
                                    }
                                    
                                    @Override
                                    public void onError(String error) {
                                        // Don't show error to user - this is a background operation
                                        if (error != null && !error.contains("404") && !error.contains("not found")) {
                                            android.util.Log.w("LoginActivity", 
                                                "FCM token registration issue: " + error);
                                        } else {
                                            android.util.Log.d("LoginActivity", 
                                                "FCM token endpoint not available - notifications will work via topics");
                                        }
                                    }
                                }
                            );
                        } else {
                            android.util.Log.e("LoginActivity", "FCM token is null or empty");
                        }
                    } else {
                        android.util.Log.e("LoginActivity", "Failed to get FCM token", task.getException());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity, and finishAffinity also finishes the
        // activities below it that share its task affinity, so Back here leaves the app instead of
        // returning to an earlier screen.
        finishAffinity(); // close the entire app
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clean up loading helper
        if (loadingHelper != null) {
            // The overlay is released when the activity is destroyed, because it was created with
            // this activity in onCreate.
            loadingHelper.release();
        }
    }
}
