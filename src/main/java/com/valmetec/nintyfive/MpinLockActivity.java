/*
 * A lock screen that opens HomeActivity only after the user enters the stored MPIN or passes a
 * strong biometric check. Both paths end in onUnlocked. It goes straight home, unless a session
 * refresh was asked for through the refresh_session extra or markSessionRefreshRequired. In that
 * case CredentialManager refreshes the token first, and RefreshSessionCallback later calls
 * unlockToHome. "Forgot" opens LoginActivity for result 55 and, on success, moves on to
 * MPinActivity. A monkey image and a hands image mirror whether the PIN is visible, and Back sends
 * the app to the background rather than leaving the lock.
 */
package com.valmetec.nintyfive;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.bumptech.glide.Glide;

import java.io.InputStream;
import java.util.concurrent.Executor;

public class MpinLockActivity extends AppCompatActivity {

    /**
     * Read only in onUnlocked. It is set from the intent extra in onCreate or by
     * markSessionRefreshRequired.
     */
    private boolean refreshSessionRequired = false;
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    private boolean biometricAvailable = false;

    /**
     * Package-private so RefreshSessionCallback can dismiss the overlay when the refresh finishes.
     */
    LoadingOverlay loadingHelper;


    @Override
    public void attachBaseContext(Context newBase) {
        // The locale is applied by wrapping the base context before the activity uses any
        // resources.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    /**
     * Does not refresh anything itself. It only makes the next successful unlock create a new
     * session first.
     */
    public void markSessionRefreshRequired() {
        refreshSessionRequired = true;
        Toast.makeText(this, getString(R.string.session_expired_enter_pin), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 55 matches the request code used by the forgot button. Any other result leaves the lock
        // screen in place, while success opens MPinActivity with skip_current_pin and finishes
        // this screen.
        if (requestCode == 55 && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, MPinActivity.class);
            intent.putExtra("skip_current_pin", true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Open eye image when PIN is shown - move hands down with animation
     */
    private void openEye(ImageView monkeyImage, ImageView handsImage) {
        // Update GIF to monkey.gif (eyes open)
        loadMonkeyGif(monkeyImage, "monkey.gif");

        if (handsImage != null) {
            // Calculate translation (1.1x hands view height)
            float targetTranslation;
            // Before layout, getHeight() returns 0, so a fixed offset is used instead. Once laid
            // out, a 100 px hands view moves down 110 px.
            if (handsImage.getHeight() > 0) {
                // Use calculated height if view is already laid out
                targetTranslation = handsImage.getHeight() * 1.1f;
            } else {
                // Use fixed value if height not yet measured
                targetTranslation = 121f;
            }
            // The animation starts from the current translation, so toggling quickly reverses the
            // hands from wherever they are.
            handsImage.animate()
                .translationY(targetTranslation)
                .setDuration(1000)
                .setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator())
                .start();
        }
    }

    /**
     * Close eye image - move hands back to original position with animation
     */
    private void closeEye(ImageView monkeyImage, ImageView handsImage) {
        // Update GIF to monkey_pwd.gif (eyes closing)
        loadMonkeyGif(monkeyImage, "monkey_pwd.gif");

        // Animate hands back to original position
        if (handsImage != null) {
            // Translation 0 is the laid-out position, where the hands cover the eyes. openEye and
            // the initial setup move them down from there.
            handsImage.animate()
                    .translationY(0f)
                    .setDuration(1000)
                    .setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator())
                    .start();
        }
    }

    /**
     * super is not called, so Back can never pop the lock screen. moveTaskToBack(true) backgrounds
     * the whole task.
     */
    @Override
    public void onBackPressed() {
        // Move the app to the background instead of closing
        moveTaskToBack(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpin_lock);

        AuthFlowHelper.clearRecoveryState();
        // Defaults to false, so an ordinary launch unlocks without a session refresh.
        refreshSessionRequired = getIntent().getBooleanExtra("refresh_session", false);

        loadingHelper = new LoadingOverlay(this);

        EditText inputMpin = findViewById(R.id.input_mpin);
        ImageView mpinVisibilityToggle = findViewById(R.id.mpin_visibility_toggle);
        ImageView monkeyImage = findViewById(R.id.monkey_image);
        ImageView handsImage = findViewById(R.id.hands_image);
        Button btnUnlock = findViewById(R.id.btn_unlock);
        View btnForgot = findViewById(R.id.btn_forgot);
        Button btnBiometric = findViewById(R.id.btn_biometric);
        ImageView backButton = findViewById(R.id.back_button);

        // Back button - move app to background instead of closing
        if (backButton != null) {
            backButton.setOnClickListener(v -> {
                // Move task to back (app goes to background, doesn't close)
                moveTaskToBack(true);
            });
        }

        // Load initial GIF into ImageView (default state - eyes open)
        loadMonkeyGif(monkeyImage, "monkey.gif");

        // Position hands image once it has been laid out
        if (handsImage != null) {
            // Posting defers this until after layout so getHeight() is measured. The hands start
            // lowered, matching the open-eye GIF loaded just above.
            handsImage.post(() -> {
                handsImage.bringToFront();
                // Set translation based on hands view height (1.1x hands view height)
                float hiddenTranslation = handsImage.getHeight() * 1.1f;
                handsImage.setTranslationY(hiddenTranslation);
            });
        }

        // Add focus change listener to input field
        setupMonkeyAnimation(inputMpin, monkeyImage, handsImage);

        // A one-element array because the click lambda can only capture effectively final locals
        // but must flip this state.
        final boolean[] isMpinVisible = {false};
        if (mpinVisibilityToggle != null) {
            mpinVisibilityToggle.setOnClickListener(v -> {
                if (isMpinVisible[0]) {
                    // The number-password variation masks the digits. Plain TYPE_CLASS_NUMBER
                    // below shows them.
                    inputMpin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    mpinVisibilityToggle.setImageResource(R.drawable.ic_visibility_off);
                    isMpinVisible[0] = false;
                    closeEye(monkeyImage, handsImage);
                } else {
                    inputMpin.setInputType(InputType.TYPE_CLASS_NUMBER);
                    mpinVisibilityToggle.setImageResource(R.drawable.ic_visibility);
                    isMpinVisible[0] = true;
                    openEye(monkeyImage, handsImage);
                }
                // Changing the input type moves the cursor, so it is put back at the end of the
                // text.
                inputMpin.setSelection(inputMpin.getText().length());
            });
        }

        // Handle unlock button click
        btnUnlock.setOnClickListener(v -> {
            hideKeyboard(inputMpin);
            // Surrounding whitespace is trimmed before comparing. If no MPIN is stored, stored is
            // null and every attempt shows the invalid toast.
            String entered = inputMpin.getText().toString().trim();
            AuthManager authManager = AuthManager.getInstance(MpinLockActivity.this);
            String stored = authManager.getMpin();
            if (stored != null && stored.equals(entered)) {
                onUnlocked();
            } else {
                Toast.makeText(MpinLockActivity.this, getString(R.string.invalid_mpin), Toast.LENGTH_SHORT).show();
            }
        });

        // Handle forgot password/MPIN
        btnForgot.setOnClickListener(v -> {
            Intent loginIntent = new Intent(MpinLockActivity.this, LoginActivity.class);
            loginIntent.putExtra("from_mpin_reset", true);
            // Started for result so onActivityResult can catch code 55.
            startActivityForResult(loginIntent, 55);
        });

        // Runs last, after every other view has been wired.
        setupBiometricIfAvailable(btnBiometric);
    }

    private void onUnlocked() {
        if (refreshSessionRequired) {
            createNewSessionThenHome();
            return;
        }
        unlockToHome();
    }

    private void createNewSessionThenHome() {
        // Stops a second unlock, such as a button tap plus a biometric success, from starting a
        // second refresh. RefreshSessionCallback resets it on both success and error.
        if (refreshInFlight) return;
        refreshInFlight = true;
        if (loadingHelper != null) {
            loadingHelper.showOverlayOnUi(getString(R.string.creating_new_session), false);
        }
        // The old token is captured before the refresh so the callback can unsubscribe its topic
        // once the new one arrives.
        final String oldSessionToken = AuthManager.getInstance(this).getSessionToken();
        CredentialManager.getInstance(this).refreshSession(new RefreshSessionCallback(this, oldSessionToken));
    }

    /**
     * Package-private because RefreshSessionCallback clears it.
     */
    boolean refreshInFlight = false;

    void unlockToHome() {
        // The unlocked flag is stored before HomeActivity is launched. CLEAR_TOP reuses an
        // existing HomeActivity in the task, and finish() removes the lock screen.
        AppConfig.getInstance(this).setMpinUnlocked(true);

        Intent intent = new Intent(MpinLockActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private Button fingerprintButton;

    private void hideKeyboard(View view) {
        if (view != null) {
            view.clearFocus();
        }
        // Falls back to the window's decor view for the token when no view is given.
        View root = view != null ? view : getWindow().getDecorView();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null && root != null) {
            imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
        }
    }

    private void setupBiometricIfAvailable(Button btnBiometric) {
        fingerprintButton = btnBiometric;
        if (fingerprintButton == null) return;

        BiometricManager bm = BiometricManager.from(this);
        int status;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            status = bm.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        } else {
            status = bm.canAuthenticate(255);
        }

        // Any status other than success hides the button and returns before the prompt is built.
        // biometricPrompt then stays null and startBiometricAuth does nothing.
        if (status != BiometricManager.BIOMETRIC_SUCCESS) {
            fingerprintButton.setVisibility(View.GONE);
            biometricAvailable = false;
            return;
        }

        fingerprintButton.setVisibility(View.VISIBLE);
        biometricAvailable = true;

        try {
            // An 80 dp icon is converted to pixels. At density 2.0 this gives 160 px square.
            int targetPx = Math.round(80 * getResources().getDisplayMetrics().density);
            InputStream is = getAssets().open("fingerprint.png");
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            if (bitmap != null) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetPx, targetPx, true);
                Drawable drawable = new BitmapDrawable(getResources(), scaled);
                drawable.setTint(ContextCompat.getColor(this, R.color.yellow_700));
                // setCompoundDrawables uses the drawable's bounds as they are, so they are set
                // first. The icon fills the top slot.
                drawable.setBounds(0, 0, targetPx, targetPx);
                fingerprintButton.setCompoundDrawables(null, drawable, null, null);
                fingerprintButton.setCompoundDrawablePadding(0);
            }
        } catch (Exception ignored) {}

        // The main-thread executor runs the callbacks on the UI thread, so they can show toasts
        // and call onUnlocked directly.
        Executor executor = ContextCompat.getMainExecutor(this);
        biometricPrompt = new BiometricPrompt(MpinLockActivity.this,
                executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // Cancelling by the user, by the system or with the negative button stays silent.
                // Only other errors are shown.
                if (errorCode != BiometricPrompt.ERROR_USER_CANCELED
                        && errorCode != BiometricPrompt.ERROR_CANCELED
                        && errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    Toast.makeText(MpinLockActivity.this, errString, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // Called for a fingerprint that does not match. The prompt stays open for another
                // try.
                Toast.makeText(MpinLockActivity.this,
                        getString(R.string.fingerprint_not_recognized), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                // A successful biometric check takes the same path as a correct MPIN, including
                // any pending session refresh.
                onUnlocked();
            }
        });

        BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.unlock_with_fingerprint))
                .setSubtitle(getString(R.string.use_fingerprint_to_unlock))
                .setNegativeButtonText(getString(R.string.cancel));
        // Only strong biometrics are allowed. Device credential is not allowed, so a negative
        // button text is required.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            builder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        }
        promptInfo = builder.build();

        fingerprintButton.setOnClickListener(v -> {
            // Start fingerprint authentication
            startBiometricAuth(v);
        });
    }

    private void startBiometricAuth(View button) {
        // Both fields are set only when biometrics are available, so a click before setup or on an
        // unsupported device does nothing.
        if (biometricPrompt != null && promptInfo != null) {
            biometricPrompt.authenticate(promptInfo);
        }
    }


    private void setupMonkeyAnimation(EditText inputMpin, ImageView monkeyImage, ImageView handsImage) {
        // Only gaining focus changes the image, and it does not change whether the PIN is masked.
        inputMpin.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // User starts writing - monkey closes eyes (visibility stays same)
                closeEye(monkeyImage, handsImage);
            }
            // Note: When focus is lost, we don't do anything - eyes stay closed until PIN is shown
        });
    }

    // Helper method to load monkey GIF from assets
    private void loadMonkeyGif(ImageView imageView, String gifName) {
        // A null image view is ignored. The welcome icon is used only when the Glide call itself
        // throws.
        if (imageView != null) {
            try {
                Glide.with(this)
                        .load("file:///android_asset/" + gifName)
                        .into(imageView);
            } catch (Exception e) {
                // Fallback to default image if GIF loading fails
                imageView.setImageResource(R.drawable.welcome_icon);
            }
        }
    }
}
