/*
 * Runs a four-box code entry screen: each box's watcher moves focus forward when a character is
 * typed and back when the box is emptied, then rechecks whether every box holds text to enable the
 * verify button. Verify joins the boxes and, on four characters, opens the welcome screen and
 * closes this one. A 30-second countdown keeps the resend link disabled; tapping resend restarts
 * it and clears the boxes. Back opens the signup screen, and the countdown is cancelled when the
 * activity is destroyed.
 */
package com.valmetec.nintyfive;

import app.common.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class VerificationActivity extends AppCompatActivity {
    private EditText digit1, digit2, digit3, digit4;
    /**
     * Boxes in screen order; the watchers step through this array by index to move focus.
     */
    private EditText[] digitInputs;
    private Button verifyButton;
    private TextView resendText, timerText;
    /**
     * Most recently started countdown, kept so onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        // Views must be looked up before watchers and listeners are attached, and before the timer
        // writes to resendText and timerText.
        initializeViews();
        setupOTPInputs();
        setClickListeners();
        startResendTimer();
    }

    private void initializeViews() {
        digit1 = findViewById(R.id.digit_1);
        digit2 = findViewById(R.id.digit_2);
        digit3 = findViewById(R.id.digit_3);
        digit4 = findViewById(R.id.digit_4);
        digitInputs = new EditText[]{digit1, digit2, digit3, digit4};

        verifyButton = findViewById(R.id.verify_button);
        resendText = findViewById(R.id.resend_text);
        timerText = findViewById(R.id.timer_text);
    }

    private void setupOTPInputs() {
        for (int i = 0; i < digitInputs.length; i++) {
            // Final copy of the loop index for the anonymous watcher.
            final int position = i;

            digitInputs[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A single character in boxes 0 to 2 jumps to the next box; emptying boxes 1
                    // to 3 jumps back, e.g. deleting box 2's digit focuses box 1. The last box
                    // keeps focus when filled and the first when emptied.
                    if (s.length() == 1 && position < digitInputs.length - 1) {
                        digitInputs[position + 1].requestFocus();
                    } else if (s.length() == 0 && position > 0) {
                        digitInputs[position - 1].requestFocus();
                    }
                    // Runs on every edit, deletions included, so the button always matches the
                    // current boxes.
                    checkAllFieldsFilled();
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
        }
    }

    private void setClickListeners() {
        verifyButton.setOnClickListener(v -> handleVerification());
        resendText.setOnClickListener(v -> handleResendCode());
    }

    private void checkAllFieldsFilled() {
        boolean allFilled = true;
        for (EditText input : digitInputs) {
            // Trimming means a box holding only whitespace counts as empty.
            if (input.getText().toString().trim().isEmpty()) {
                allFilled = false;
                break;
            }
        }
        verifyButton.setEnabled(allFilled);
        verifyButton.setAlpha(allFilled ? 1.0f : 0.5f);
    }

    private void handleVerification() {
        StringBuilder otpBuilder = new StringBuilder();
        for (EditText input : digitInputs) {
            otpBuilder.append(input.getText().toString().trim());
        }

        String otp = otpBuilder.toString();

        // Any complete four-digit code proceeds to the welcome screen
        if (otp.length() == 4) {
            navigateToWelcome();
        }
    }

    private void handleResendCode() {
        startResendTimer();
        // Clear all input fields
        for (EditText input : digitInputs) {
            input.setText("");
        }
        // Focus is set last so it ends on the first box whatever the watchers did while clearing.
        digit1.requestFocus();
    }

    private void startResendTimer() {
        resendText.setEnabled(false);
        resendText.setAlpha(0.5f);

        // 30000 ms in total with a tick every 1000 ms; each tick passes whole seconds left, e.g.
        // 29400 / 1000 = 29, with the two-digit %02d format.
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ViewUtils.setFormattedText("%02d", new Object[]{millisUntilFinished / 1000},
                    "Request a new code in 00:", timerText);
            }

            @Override
            public void onFinish() {
                // Resend becomes tappable again only when the countdown finishes.
                resendText.setEnabled(true);
                resendText.setAlpha(1.0f);
                timerText.setText("Didn't receive any code? Resend Again");
            }
        }.start();
    }

    private void navigateToWelcome() {
        Intent intent = new Intent(VerificationActivity.this, WelcomeActivity.class);
        startActivity(intent);
        // finish() removes this screen from the back stack.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(VerificationActivity.this, SignupActivity.class));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks and onFinish from updating views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
