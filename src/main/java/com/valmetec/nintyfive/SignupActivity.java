/*
 * Runs the sign-up screen: it validates name, mobile, password and an optional referral code, asks
 * the server to send an OTP, and then either registers straight away or swaps the form for an OTP
 * card. On that card, a verified code triggers registration. The entered values are kept in the
 * current* fields between these steps, because the OTP, resend and register calls run later from
 * button taps and callbacks. OtpSendCallback, VerifyOtpCallback, ResendOtpCallback and
 * RegisterCallback handle the replies on the main thread and reach the activity's private state
 * through the static accessors near the end. The screen also animates a monkey image, checks the
 * password live and offers WhatsApp and phone help.
 */
package com.valmetec.nintyfive;

import androidx.core.content.ContextCompat;
import app.common.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import app.common.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {

    private EditText fullNameEditText;
    private EditText phoneEditText;
    private EditText passwordEditText;
    private TextView passwordCheckLength;
    private TextView passwordCheckSafe;
    private TextView passwordCheckStatus;
    private EditText referralCodeEditText;
    private CheckBox referralCodeCheckbox;
    private LinearLayout referralCodeContainer;
    private ImageView passwordVisibilityToggle;
    private Button signupButton;
    private TextView loginLink;
    private CheckBox termsCheckBox;
    private TextView termsText;
    private ImageView monkeyImage;
    private ImageView handsImage;

    // OTP verification section
    private LinearLayout otpVerificationCard;
    private EditText otpEditText;
    private Button verifyOtpButton;
    private TextView resendOtpLink;
    private TextView otpMobileDisplay;
    private TextView updateMobileLink;

    /**
     * Created once in onCreate and used for the OTP, verify, resend and register calls.
     */
    private ApiService apiService;
    /**
     * Created in onCreate and released in onDestroy; the callbacks read it through
     * getLoadingHelper and null-check it before use.
     */
    private LoadingOverlay loadingHelper;
    /**
     * Opened on the "user_session" file in onCreate; RegisterCallback writes the new session into
     * it.
     */
    private SharedPreferences sharedPreferences;
    private AppConfig appConfig;
    private AuthManager authManager;
    /**
     * Tracks which input type the password field currently has, so togglePasswordVisibility knows
     * which way to switch.
     */
    private boolean isPasswordVisible = false;

    // Store registration data temporarily during OTP verification
    private String currentName;
    /**
     * Filled together by proceedWithSignup and read later by the verify, resend and register
     * calls, so those calls use the values from the last accepted sign-up tap even if the hidden
     * form is edited afterwards.
     */
    private String currentMobileNumber;
    private String currentPassword;
    private String currentEmail;
    private String currentReferralCode;
    private String currentDeviceId;
    private String currentDeviceInfo;

    /**
     * Passes the base context through LocaleHelper.setLocale before the activity attaches it, so
     * resources such as the getString calls here resolve against the returned context.
     */
    @Override
    public void attachBaseContext(android.content.Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    /**
     * After the default back handling, opens LoginActivity and finishes this screen, so back from
     * sign-up lands on login.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        navigateToLogin();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup);

        // The services must exist before initializeViews, which reads appConfig to decide whether
        // the referral controls are shown.
        apiService = ApiService.getInstance(this);
        sharedPreferences = getSharedPreferences("user_session", MODE_PRIVATE);
        appConfig = AppConfig.getInstance(this);
        authManager = AuthManager.getInstance(this);
        loadingHelper = new LoadingOverlay(this);

        // Views are looked up first because setupMonkeyAnimation and setClickListeners attach
        // listeners to them; running either earlier would hit null fields.
        initializeViews();
        setupMonkeyAnimation();
        setClickListeners();
    }

    /**
     * Looks up every view, starts the monkey in its eyes-open state, hides the hands, and wires
     * the password toggle, the live password check, the referral checkbox and the help buttons.
     */
    private void initializeViews() {
        fullNameEditText = findViewById(R.id.full_name_edit_text);
        phoneEditText = findViewById(R.id.phone_edit_text);
        passwordEditText = findViewById(R.id.password_edit_text);
        passwordCheckLength = findViewById(R.id.password_check_length);
        passwordCheckSafe = findViewById(R.id.password_check_safe);
        passwordCheckStatus = findViewById(R.id.password_check_status);
        referralCodeEditText = findViewById(R.id.referral_code_edit_text);
        referralCodeCheckbox = findViewById(R.id.referral_code_checkbox);
        referralCodeContainer = findViewById(R.id.referral_code_container);
        passwordVisibilityToggle = findViewById(R.id.password_visibility_toggle);
        monkeyImage = findViewById(R.id.monkey_image);
        handsImage = findViewById(R.id.hands_image);
        signupButton = findViewById(R.id.signup_button);
        loginLink = findViewById(R.id.login_link);

        // Monkey starts with eyes open (monkey.gif)
        loadMonkeyGif("monkey.gif");

        // Set initial position of hands (hidden below)
        if (handsImage != null) {
            // Set initial position after layout is complete
            handsImage.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so it runs after layout, when getHeight is non-zero; it uses the same
                    // 1.1-times-height offset as openEye, so a 110 px tall image is moved 121 px
                    // down, which equals openEye's fallback.
                    handsImage.bringToFront();
                    handsImage.setTranslationY(handsImage.getHeight() * 1.1f);
                }
            });
        }

        passwordVisibilityToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePasswordVisibility();
            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, so the rule lines update per keystroke; a null sequence is
                // treated as an empty password.
                updatePasswordLiveCheck(s != null ? s.toString() : "");
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Draws the neutral empty-password state before the user types anything.
        updatePasswordLiveCheck("");

        // Setup referral feature visibility based on config
        if (appConfig.isReferralEnabled()) {
            referralCodeCheckbox.setVisibility(View.VISIBLE);
            referralCodeCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        referralCodeContainer.setVisibility(View.VISIBLE);
                    } else {
                        // Clearing on uncheck means re-checking later starts from an empty field.
                        referralCodeContainer.setVisibility(View.GONE);
                        // Clear the referral code field when unchecked
                        referralCodeEditText.setText("");
                    }
                }
            });
        } else {
            // Hide referral feature when disabled in config
            referralCodeCheckbox.setVisibility(View.GONE);
            referralCodeContainer.setVisibility(View.GONE);
            referralCodeEditText.setText(""); // Clear any existing value
            Log.d("SignupActivity", "Referral feature is disabled - hiding referral UI");
        }

        // OTP verification section
        otpVerificationCard = findViewById(R.id.otp_verification_card);
        otpEditText = findViewById(R.id.otp_edit_text);
        verifyOtpButton = findViewById(R.id.verify_otp_button);
        resendOtpLink = findViewById(R.id.resend_otp_link);
        otpMobileDisplay = findViewById(R.id.otp_mobile_display);
        updateMobileLink = findViewById(R.id.update_mobile_link);
        
        // Help buttons
        View whatsappButton = findViewById(R.id.whatsapp_help_button);
        View callButton = findViewById(R.id.call_help_button);
        
        // Both help buttons are used without a null check, so the layout must contain them.
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleWhatsAppHelp();
            }
        });
        
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCallHelp();
            }
        });
    }

    /**
     * Only focus gains are handled; losing focus does nothing, so the face changes when the next
     * field gains focus. Name and mobile open the eyes, and password covers them.
     */
    private void setupMonkeyAnimation() {
        // Monkey opens eyes when name field is focused
        fullNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    openEye();
                }
            }
        });

        // Monkey opens eyes when mobile field is focused
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    openEye();
                }
            }
        });

        // Monkey covers eyes when password field is focused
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
     * Wires the form buttons and the OTP card's verify, resend and change-mobile links; the OTP
     * views are looked up in initializeViews, which must run first.
     */
    private void setClickListeners() {
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSignup();
            }
        });

        loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToLogin();
            }
        });

        // OTP verification listeners
        verifyOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleVerifyOtp();
            }
        });

        resendOtpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleResendOtp();
            }
        });

        updateMobileLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleUpdateMobile();
            }
        });
    }

    /**
     * Validates the form in a fixed order and stops at the first failure, putting the error on
     * that field and focusing it; only a fully valid form reaches proceedWithSignup.
     */
    private void handleSignup() {
        hideKeyboard();
        
        // Registration is open only when the config value is exactly the string "1"; any other
        // value, null included, shows the disabled dialog before any field is read.
        if (!"1".equals(appConfig.getNewRegistration())) {
            showRegistrationDisabledDialog();
            return;
        }

        String fullName = ViewUtils.readText(fullNameEditText);
        String mobileNumber = ViewUtils.readText(phoneEditText);
        String password = ViewUtils.readText(passwordEditText);
        // The code is read only when the box is ticked and its container is showing, then trimmed
        // and uppercased, e.g. " ab12 " becomes "AB12"; otherwise an empty string is passed on.
        String referralCode = (referralCodeCheckbox.isChecked() && referralCodeContainer.getVisibility() == View.VISIBLE) 
            ? referralCodeEditText.getText().toString().trim().toUpperCase() : "";

        // Validate input
        if (TextUtils.isEmpty(fullName)) {
            fullNameEditText.setError("Full name is required");
            fullNameEditText.requestFocus();
            return;
        }

        // Validate name contains only letters and spaces (A-Z, a-z)
        if (!fullName.matches("^[a-zA-Z ]+$")) {
            // Only ASCII letters and spaces pass, so a hyphenated name, an apostrophe or an
            // accented letter is rejected here.
            fullNameEditText.setError("Name must be letters only (A-Z)");
            fullNameEditText.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(mobileNumber)) {
            phoneEditText.setError("Mobile number is required");
            phoneEditText.requestFocus();
            return;
        }

        if (!isValidMobileNumber(mobileNumber)) {
            phoneEditText.setError("Please enter a valid 10-digit mobile number");
            phoneEditText.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            passwordEditText.setError("Password is required");
            passwordEditText.requestFocus();
            return;
        }

        // Bounds are inclusive and match the live check, so passwords of exactly 6 and exactly 20
        // characters both pass.
        if (password.length() < 6 || password.length() > 20) {
            passwordEditText.setError(getString(R.string.password_must_be_6_to_20));
            passwordEditText.requestFocus();
            return;
        }

        if (containsUnsafePasswordChars(password)) {
            passwordEditText.setError(getString(R.string.password_contains_invalid));
            passwordEditText.requestFocus();
            return;
        }

        // Validate referral code if checkbox is checked AND referral feature is enabled
        if (referralCodeCheckbox.isChecked() && referralCodeContainer.getVisibility() == View.VISIBLE) {
            // These checks apply only when the code was read above; because it is already trimmed,
            // a field holding only spaces fails the empty check, and "ab" fails the minimum.
            if (TextUtils.isEmpty(referralCode)) {
                referralCodeEditText.setError("Please enter a referral code");
                referralCodeEditText.requestFocus();
                return;
            }
            if (referralCode.length() < 3) {
                referralCodeEditText.setError("Referral code must be at least 3 characters");
                referralCodeEditText.requestFocus();
                return;
            }
        }

        // Proceed with OTP sending and show OTP verification section
        proceedWithSignup(fullName, mobileNumber, password, referralCode);
    }

    /**
     * Copies the validated values into the current* fields for the later verify, resend and
     * register steps, locks the sign-up button and asks the server to send the OTP;
     * OtpSendCallback then chooses between registering at once and showing the OTP card.
     */
    private void proceedWithSignup(String name, String mobileNumber, String password, String referralCode) {
        // Store registration data for later use
        currentName = name;
        currentMobileNumber = mobileNumber;
        currentPassword = password;
        // The email sent to register is derived from the mobile number by ViewUtils.buildEmail
        // with the "@temp.com" suffix; the form has no email field.
        currentEmail = ViewUtils.buildEmail(mobileNumber, "@temp.com");
        currentReferralCode = referralCode;
        // ANDROID_ID is the per-device identifier from secure settings, captured now and sent with
        // the register call.
        currentDeviceId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // The device model and the Android release, joined by a space.
        currentDeviceInfo = android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE;

        // Show loading state
        signupButton.setEnabled(false);
        // The button stays disabled until OtpSendCallback resets it, which blocks repeat taps
        // while the request is in flight.
        signupButton.setText(getString(R.string.sending_otp));
        if (loadingHelper != null) {
            loadingHelper.showOverlay("Sending OTP...", false);
        }

        // Send OTP first with user details
        apiService.sendOtpWithDetails(mobileNumber, "signup", name, password, new OtpSendCallback(this));
    }

    /**
     * Shows the custom invalid-referral layout as a cancelable dialog; the server message replaces
     * the layout's text only when it is non-empty.
     */
    private void showInvalidReferralCodeDialog(String errorMessage) {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_invalid_referral_code, null);

        TextView dialogMessage = dialogView.findViewById(R.id.dialog_message);
        TextView btnOk = dialogView.findViewById(R.id.btn_ok);

        if (errorMessage != null && !errorMessage.isEmpty()) {
            dialogMessage.setText(errorMessage);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Only the OK button runs the return-to-form steps; cancelling the dialog just closes it.
        btnOk.setOnClickListener(v -> onInvalidReferralDialogOk(dialog));

        dialog.show();
    }

    /**
     * If registration failed after the OTP step, the OTP card is still showing, so it is swapped
     * back for the form and monkey before the referral field is marked and focused.
     */
    private void onInvalidReferralDialogOk(AlertDialog dialog) {
        dialog.dismiss();
        // Return to the signup form if the OTP section is showing
        if (otpVerificationCard.getVisibility() == View.VISIBLE) {
            otpVerificationCard.setVisibility(View.GONE);
            findViewById(R.id.signup_form).setVisibility(View.VISIBLE);
            View monkeyContainer = findViewById(R.id.monkey_container);
            if (monkeyContainer != null) {
                monkeyContainer.setVisibility(View.VISIBLE);
            }
        }
        referralCodeEditText.setError("Invalid referral code");
        referralCodeEditText.requestFocus();
    }

    /**
     * Puts a server error on a form field by keyword, ignoring case. "password" is tested first,
     * so a message naming both goes to the password field. "username" already contains "name", so
     * any "name" message lands on the full-name field. Messages with neither keyword change no
     * field, and null is ignored.
     */
    private void showSignupFieldError(String errorMessage) {
        if (errorMessage == null) {
            return;
        }
        String lowerError = errorMessage.toLowerCase();
        if (lowerError.contains("password")) {
            passwordEditText.setError(errorMessage);
            passwordEditText.requestFocus();
        } else if (lowerError.contains("username") || lowerError.contains("name")) {
            fullNameEditText.setError(errorMessage);
            fullNameEditText.requestFocus();
        }
    }

    /**
     * Drops every non-digit, then needs exactly 10 digits starting with 6 to 9. "98765 43210"
     * passes as 9876543210, while "+91 9876543210" leaves 12 digits and "5123456789" starts with
     * 5, so both fail.
     */
    private boolean isValidMobileNumber(String mobileNumber) {
        String cleanNumber = mobileNumber.replaceAll("[^0-9]", "");
        return cleanNumber.length() == 10 && (cleanNumber.charAt(0) >= '6' && cleanNumber.charAt(0) <= '9');
    }

    /**
     * Draws one rule line. An empty password gets the grey hollow circle whatever the rule's
     * result; otherwise a satisfied rule gets a green tick and a failed one a red cross. The mark
     * is put before the rule text.
     */
    private void stylePasswordRule(TextView ruleView, boolean emptyPassword, boolean satisfied, String ruleText) {
        int color;
        String prefix;

        if (emptyPassword) {
            color = R.color.text_secondary_light;
            prefix = "○ ";
        } else if (satisfied) {
            color = R.color.success_green;
            prefix = "✓ ";
        } else {
            color = R.color.error_red;
            prefix = "✕ ";
        }

        ruleView.setText(prefix + ruleText);
        ruleView.setTextColor(ContextCompat.getColor(this, color));
    }

    /**
     * Returns true at the first ASCII control character (codes below 32, such as tab 9 or newline
     * 10) or at DEL 127; printable and non-ASCII characters pass, and an empty string returns
     * false.
     */
    private boolean containsUnsafePasswordChars(String password) {
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c < 32 || c == 127) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recomputes both rule lines and the summary on each edit, using the same 6–20 length and
     * control-character tests as handleSignup, so the live hints agree with the checks made on
     * submit.
     */
    private void updatePasswordLiveCheck(String password) {
        // Returns without drawing when any of the three rule views is missing from the layout.
        if (passwordCheckLength == null || passwordCheckSafe == null || passwordCheckStatus == null) {
            return;
        }

        boolean emptyPassword = password == null || password.isEmpty();
        boolean lengthValid = password != null && password.length() >= 6 && password.length() <= 20;
        boolean safeChars = password != null && !containsUnsafePasswordChars(password);
        boolean allValid = lengthValid && safeChars;

        stylePasswordRule(passwordCheckLength, emptyPassword, lengthValid, getString(R.string.password_rule_length));
        stylePasswordRule(passwordCheckSafe, emptyPassword, safeChars, getString(R.string.password_rule_safe));

        // The summary line is hidden for an empty password, matching the neutral rule marks.
        if (emptyPassword) {
            passwordCheckStatus.setVisibility(View.GONE);
            return;
        }

        passwordCheckStatus.setVisibility(View.VISIBLE);
        // A length failure is reported before an unsafe character: "ab\tc" is both too short and
        // holds a tab, yet it shows the 6-to-20 message.
        if (allValid) {
            passwordCheckStatus.setText(getString(R.string.password_is_valid));
            passwordCheckStatus.setTextColor(ContextCompat.getColor(this, R.color.success_green));
        } else if (!lengthValid) {
            passwordCheckStatus.setText(getString(R.string.password_must_be_6_to_20));
            passwordCheckStatus.setTextColor(ContextCompat.getColor(this, R.color.error_red));
        } else {
            passwordCheckStatus.setText(getString(R.string.password_contains_invalid));
            passwordCheckStatus.setTextColor(ContextCompat.getColor(this, R.color.error_red));
        }
    }

    private void setupTermsText() {
        String fullText = getString(R.string.i_agree_terms);
        
        // Safety check
        if (fullText == null || fullText.length() == 0) {
            if (termsText != null) {
                termsText.setText("I agree to Terms & Conditions");
                termsText.setMovementMethod(LinkMovementMethod.getInstance());
                termsText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(SignupActivity.this, TermsAndConditionsActivity.class));
                    }
                });
            }
            return;
        }
        
        SpannableString spannableString = new SpannableString(fullText);
        int fullTextLength = fullText.length();
        
        // Find "Terms" and "Conditions" indices (case-insensitive)
        String lowerText = fullText.toLowerCase();
        int termsStart = lowerText.indexOf("terms");
        int termsEnd = termsStart >= 0 ? Math.min(termsStart + 5, fullTextLength) : -1;
        
        int conditionsStart = lowerText.indexOf("conditions");
        int conditionsEnd = conditionsStart >= 0 ? Math.min(conditionsStart + 10, fullTextLength) : -1;
        
        int linkColor = ContextCompat.getColor(this, R.color.yellow_500);

        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(SignupActivity.this, TermsAndConditionsActivity.class));
            }
        };

        ClickableSpan conditionsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(SignupActivity.this, TermsAndConditionsActivity.class));
            }
        };
        
        ClickableSpan fullTextSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(SignupActivity.this, TermsAndConditionsActivity.class));
            }
        };

        boolean spansApplied = false;
        
        // Apply span for "Terms" if found
        if (termsStart >= 0 && termsEnd > termsStart && 
            termsStart < fullTextLength && termsEnd <= fullTextLength) {
            try {
                spannableString.setSpan(termsSpan, termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(linkColor), termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spansApplied = true;
            } catch (Exception e) {
                Log.e("SignupActivity", "Error setting Terms span", e);
            }
        }
        
        // Apply span for "Conditions" if found
        if (conditionsStart >= 0 && conditionsEnd > conditionsStart && 
            conditionsStart < fullTextLength && conditionsEnd <= fullTextLength) {
            try {
                spannableString.setSpan(conditionsSpan, conditionsStart, conditionsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(linkColor), conditionsStart, conditionsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spansApplied = true;
            } catch (Exception e) {
                Log.e("SignupActivity", "Error setting Conditions span", e);
            }
        }
        
        // If no terms/conditions found, make entire text clickable as fallback
        if (!spansApplied && fullTextLength > 0) {
            try {
                spannableString.setSpan(fullTextSpan, 0, fullTextLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                Log.e("SignupActivity", "Error setting full text span", e);
                // If even this fails, just set a simple clickable listener on the TextView
                if (termsText != null) {
                    termsText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(SignupActivity.this, TermsAndConditionsActivity.class));
                        }
                    });
                }
            }
        }
        
        if (termsText != null) {
            termsText.setText(spannableString);
            termsText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Only the length is checked, so "123" or "12345" is rejected before any request is made,
     * while any four characters go on.
     */
    private void handleVerifyOtp() {
        hideKeyboard();
        String otp = ViewUtils.readText(otpEditText);

        if (otp.length() != 4) {
            otpEditText.setError("Please enter a valid 4-digit OTP");
            otpEditText.requestFocus();
            return;
        }

        verifyOTPAndRegister(otp);
    }

    /**
     * Locks the verify button and shows the overlay; VerifyOtpCallback either keeps both while
     * registration starts or restores them on failure.
     */
    private void verifyOTPAndRegister(String otp) {
        verifyOtpButton.setEnabled(false);
        verifyOtpButton.setText(getString(R.string.verifying));
        if (loadingHelper != null) {
            loadingHelper.showOverlay("Verifying OTP...", false);
        }

        // Verifies against currentMobileNumber, the number the OTP was sent to, not what the phone
        // field now holds.
        apiService.verifyOtp(currentMobileNumber, otp, "signup", new VerifyOtpCallback(this));
    }

    /**
     * Sends the stored current* values to register. It is reached from OtpSendCallback when no OTP
     * is needed and from VerifyOtpCallback after a verified code, and RegisterCallback handles the
     * reply.
     */
    private void performRegistration() {
        // Show processing with progress bar
        if (loadingHelper != null) {
            loadingHelper.showOverlay("Creating account...", false);
        }

        apiService.register(currentName, currentEmail, currentMobileNumber, currentPassword,
                currentReferralCode, currentDeviceId, currentDeviceInfo, new RegisterCallback(this));
    }

    /**
     * Resends the OTP with the stored name, mobile and password; the link is disabled and
     * relabelled until ResendOtpCallback restores it, whatever the outcome.
     */
    private void handleResendOtp() {
        hideKeyboard();
        resendOtpLink.setEnabled(false);
        resendOtpLink.setText(getString(R.string.sending));
        if (loadingHelper != null) {
            loadingHelper.showOverlay("Resending OTP...", false);
        }

        apiService.sendOtpWithDetails(currentMobileNumber, "signup", currentName, currentPassword, new ResendOtpCallback(this));
    }

    /**
     * Returns from the OTP card to the form so the mobile can be edited; the current* values stay
     * until the next sign-up tap overwrites them.
     */
    private void handleUpdateMobile() {
        // Hide OTP verification section and show signup form
        otpVerificationCard.setVisibility(View.GONE);
        findViewById(R.id.signup_form).setVisibility(View.VISIBLE);
        // Show monkey container again
        View monkeyContainer = findViewById(R.id.monkey_container);
        if (monkeyContainer != null) {
            monkeyContainer.setVisibility(View.VISIBLE);
        }
        // Clear OTP field
        otpEditText.setText("");
        // Focus on phone field
        phoneEditText.requestFocus();
    }

    /**
     * Swaps the form and monkey for the OTP card, shows the stored mobile with a "+91 " prefix,
     * and clears and focuses the OTP field.
     */
    private void showOTPVerificationSection() {
        // Hide signup form
        findViewById(R.id.signup_form).setVisibility(View.GONE);
        
        // Hide monkey container
        View monkeyContainer = findViewById(R.id.monkey_container);
        if (monkeyContainer != null) {
            monkeyContainer.setVisibility(View.GONE);
        }
        
        // Show OTP verification section
        otpVerificationCard.setVisibility(View.VISIBLE);
        
        // Display mobile number
        otpMobileDisplay.setText(getString(R.string.mobile, "+91 " + currentMobileNumber));
        
        // Clear OTP field and focus
        otpEditText.setText("");
        otpEditText.requestFocus();
        
        // Reset button state
        signupButton.setEnabled(true);
        // The sign-up button is reset here so it is ready if the user returns to the form through
        // the change-mobile link.
        signupButton.setText(getString(R.string.create_account));
    }

    /**
     * Shows the registration-closed dialog; its OK button dismisses it and changes nothing else.
     */
    private void showRegistrationDisabledDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_registration_disabled, null);

        TextView btnOk = dialogView.findViewById(R.id.btn_ok);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Flips between masked and visible password input and keeps the monkey in step: a visible
     * password opens the eyes, and a masked one covers them.
     */
    private void togglePasswordVisibility() {
        if (isPasswordVisible) {
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordVisibilityToggle.setImageResource(R.drawable.ic_visibility_off);
            isPasswordVisible = false;
            // Close eyes when password is hidden
            closeEye();
        } else {
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordVisibilityToggle.setImageResource(R.drawable.ic_visibility);
            isPasswordVisible = true;
            // Open eyes when password is visible
            openEye();
        }
        // Changing the input type can move the cursor, so it is put back at the end of the text.
        passwordEditText.setSelection(passwordEditText.getText().length());
    }

    /**
     * Loads a GIF from the app's assets into the monkey view through Glide, using an android_asset
     * file URI; an exception thrown while starting the load falls back to a static drawable.
     */
    private void loadMonkeyGif(String gifName) {
        // Load monkey GIF from assets using Glide
        if (monkeyImage != null) {
            try {
                Glide.with(this)
                    .load("file:///android_asset/" + gifName)
                    .into(monkeyImage);
            } catch (Exception e) {
                // Fallback to drawable if asset loading fails
                monkeyImage.setImageResource(R.drawable.welcome_icon);
            }
        }
    }

    private void openEye() {
        // Show monkey with eyes open
        loadMonkeyGif("monkey.gif");
        // Move hands down out of view
        if (handsImage != null) {
            // Get the height of the hands image for animation
            float moveDistance = handsImage.getHeight() > 0 ? handsImage.getHeight() * 1.1f : 121f;
            // Uses 1.1 times the measured height, or 121 when the view has not been laid out yet
            // and reports a height of 0.
            handsImage.animate()
                .translationY(moveDistance)
                .setDuration(1000) // 1 second
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
        }
    }

    /**
     * Swaps to the eyes-covered GIF and slides the hands back to translation 0, their laid-out
     * position.
     */
    private void closeEye() {
        // Show monkey with eyes closed
        loadMonkeyGif("monkey_pwd.gif");
        // Move hands back up over the eyes
        if (handsImage != null) {
            handsImage.animate()
                .translationY(0)
                .setDuration(1000) // 1 second
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
        }
    }

    /**
     * Opens a WhatsApp chat with the configured support number, prefixed by country code 91, with
     * a prefilled help message; an empty configured number only shows a toast.
     */
    private void handleWhatsAppHelp() {
        String whatsappNumber = appConfig.getWhatsappNumber();
        if (whatsappNumber.isEmpty()) {
            Toast.makeText(this, getString(R.string.whatsapp_not_available), Toast.LENGTH_SHORT).show();
            return;
        }

        // Get mobile number from the form if available
        StringBuilder userDetails = new StringBuilder();
        // The message includes the typed mobile when the phone field holds text; otherwise a plain
        // one-line greeting is sent.
        if (phoneEditText != null && phoneEditText.getText() != null) {
            String mobile = ViewUtils.readText(phoneEditText);
            if (!mobile.isEmpty()) {
                ViewUtils.appendMessage(userDetails,
                        "👋 *Hello! I need help with my account registration. Please assist me.*\n\n" +
                        "━━━━━━━━━━━━━━━━━━━━\n\n" +
                        "👤 *User Details:*\n" +
                        "• Mobile: ", mobile, "\n\n" +
                        "━━━━━━━━━━━━━━━━━━━━\n\n" +
                        "Please assist me with my query.\nThank you!");
            } else {
                // Fallback if mobile is not available
                userDetails.append("Hello! I need help with my account registration. Please assist me.");
            }
        } else {
            userDetails.append("Hello! I need help with my account registration. Please assist me.");
        }

        try {
            // Try WhatsApp app first
            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
            // Uri.encode percent-escapes the whole message, including the emoji, line breaks and
            // asterisks, so it stays one query parameter.
            whatsappIntent.setData(Uri.parse("https://wa.me/91" + whatsappNumber + "?text=" + Uri.encode(userDetails.toString())));
            startActivity(whatsappIntent);
        } catch (Exception e) {
            // Fallback to WhatsApp Web
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            // If starting the wa.me link throws, the same number and message are retried through
            // the api.whatsapp.com send link.
            webIntent.setData(Uri.parse("https://api.whatsapp.com/send?phone=91" + whatsappNumber + "&text=" + Uri.encode(userDetails.toString())));
            startActivity(webIntent);
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed; if the dialer cannot be started, a toast is shown.
     */
    private void handleCallHelp() {
        String callNumber = appConfig.getCallNumber();
        if (callNumber.isEmpty()) {
            Toast.makeText(this, getString(R.string.call_not_available), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + callNumber));
            startActivity(callIntent);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.unable_to_open_dialer), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Despite its name, this hands control to AuthFlowHelper.openPinSetup (the MPIN setup after sign-up).
     */
    private void navigateToHome() {
        AuthFlowHelper.openPinSetup(this);
    }

    /**
     * Finishes this screen after starting login, so the sign-up screen is not left on the back
     * stack.
     */
    private void navigateToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void navigateToVerification() {
        startActivity(new Intent(this, VerificationActivity.class));
    }

    /**
     * Needs a focused view for its window token; with nothing focused it does nothing.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    // Accessors used by the API callbacks
    public static LoadingOverlay getLoadingHelper(SignupActivity activity) {
        return activity.loadingHelper;
    }

    public static String getCurrentMobileNumber(SignupActivity activity) {
        return activity.currentMobileNumber;
    }

    public static String getCurrentPassword(SignupActivity activity) {
        return activity.currentPassword;
    }

    public static Button getSignupButton(SignupActivity activity) {
        return activity.signupButton;
    }

    public static Button getVerifyOtpButton(SignupActivity activity) {
        return activity.verifyOtpButton;
    }

    public static TextView getResendOtpLink(SignupActivity activity) {
        return activity.resendOtpLink;
    }

    public static SharedPreferences getSessionPreferences(SignupActivity activity) {
        return activity.sharedPreferences;
    }

    public static AuthManager getAuthManager(SignupActivity activity) {
        return activity.authManager;
    }

    /**
     * The static wrappers let the callback classes, which hold only a SignupActivity reference,
     * run these private steps on it.
     */
    public static void startRegistration(SignupActivity activity) {
        activity.performRegistration();
    }

    public static void openOtpVerificationSection(SignupActivity activity) {
        activity.showOTPVerificationSection();
    }

    public static void displaySignupFieldError(SignupActivity activity, String errorMessage) {
        activity.showSignupFieldError(errorMessage);
    }

    public static void displayInvalidReferralCodeDialog(SignupActivity activity, String errorMessage) {
        activity.showInvalidReferralCodeDialog(errorMessage);
    }

    public static void goToHome(SignupActivity activity) {
        activity.navigateToHome();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingHelper != null) {
            loadingHelper.release();
        }
    }

/**
 * Callback for resending the OTP from the verification screen. Resets the resend
 * link on both success and failure.
 */
static class ResendOtpCallback implements ApiService.ApiCallback {
  /**
   * Runs the handler directly, without the main-thread posting that onSuccess and onError do.
   */
  static void triggerSuccess(ResendOtpCallback callback, JSONObject response) { callback.handleResponse(response); }
  static void triggerError(ResendOtpCallback callback, String error) { callback.handleError(error); }


  private final SignupActivity signupActivity;

  ResendOtpCallback(SignupActivity signupActivity) {
    this.signupActivity = signupActivity;
  }

  @Override
  public void onSuccess(JSONObject response) {
    // The handlers touch the resend link and show toasts, so they are posted to the main thread.
    signupActivity.runOnUiThread(() -> handleResponse(response));
  }

  @Override
  public void onError(String error) {
    signupActivity.runOnUiThread(() -> handleError(error));
  }

  private void handleResponse(JSONObject response) {
    SignupActivity a = signupActivity;
    try {
      // A missing or non-boolean "success" throws JSONException and is reported with the generic
      // resend-failed message.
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
      // The finally block dismisses the overlay and restores the link for success, server refusal
      // and unparsable replies alike.
      if (SignupActivity.getLoadingHelper(a) != null) {
        SignupActivity.getLoadingHelper(a).dismissIfVisible();
      }
      SignupActivity.getResendOtpLink(a).setEnabled(true);
      SignupActivity.getResendOtpLink(a).setText(a.getString(R.string.resend));
    }
  }

  /**
   * A failure reported by ApiService appends the raw error text to the resend-failed message and
   * restores the link, as the finally block does for parsed replies.
   */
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

/**
 * Callback for {@code verifyOtp()} on the signup screen. On success it proceeds to
 * {@link SignupActivity#performRegistration()}; on failure it re-enables the verify button
 * and surfaces the error. Responses are handled on the main thread.
 */
static class VerifyOtpCallback implements ApiService.ApiCallback {
  /**
   * Bypasses the main-thread posting done by onSuccess and onError.
   */
  static void triggerSuccess(VerifyOtpCallback callback, JSONObject response) { callback.handleResponse(response); }
  static void triggerError(VerifyOtpCallback callback, String error) { callback.handleError(error); }


  private final SignupActivity signupActivity;

  VerifyOtpCallback(SignupActivity signupActivity) {
    this.signupActivity = signupActivity;
  }

  @Override
  public void onSuccess(JSONObject response) {
    // Posted to the main thread because the handlers update views and show toasts.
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
      // On success the overlay stays up with new text and the verify button stays disabled;
      // RegisterCallback's handleResponse re-enables the button in its finally block.
      if (success) {
        Log.d("SignupActivity", "OTP verified successfully");
        android.widget.Toast
            .makeText(a, a.getString(R.string.otp_verified_creating), android.widget.Toast.LENGTH_SHORT)
            .show();
        if (SignupActivity.getLoadingHelper(a) != null) {
          SignupActivity.getLoadingHelper(a).setProgressIfShown("Creating account...");
        }
        SignupActivity.startRegistration(a);
      } else {
        // A false flag shows the server's message, or a default, and then unlocks verify so
        // another code can be entered.
        android.widget.Toast
            .makeText(
                a,
                response.optString("error", "OTP verification failed"),
                android.widget.Toast.LENGTH_LONG)
            .show();
        if (SignupActivity.getLoadingHelper(a) != null) {
          SignupActivity.getLoadingHelper(a).dismissIfVisible();
        }
        SignupActivity.getVerifyOtpButton(a).setEnabled(true);
        SignupActivity.getVerifyOtpButton(a).setText(a.getString(R.string.verify_otp));
      }
    } catch (JSONException e) {
      // A reply without a readable "success" flag is treated like a failed verification.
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

  /**
   * A failure reported by ApiService has its error text formatted into the verification-failed
   * string and unlocks the verify button.
   */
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
}
