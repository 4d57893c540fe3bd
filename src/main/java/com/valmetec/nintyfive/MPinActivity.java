/*
 * Lets a logged-in user set a four-digit M-PIN or change an existing one, while a monkey image
 * covers its eyes whenever a PIN field has focus. onCreate reads three intent flags
 * (skip_current_pin, force_setup, from_signup) and then asks the server for the PIN status.
 * PinStatusCallback reconciles that answer with the locally stored PIN and calls back into
 * updatePinStatusUI, which shows either the set-PIN or the update-PIN layout. The set and update
 * buttons validate the input and send the new PIN, and SetPinCallback or UpdatePinCallback stores
 * it and closes the screen. In force-setup mode neither the back key, the back button nor the
 * bottom navigation leads to another screen.
 */
package com.valmetec.nintyfive;

import androidx.core.content.ContextCompat;
import app.common.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

public class MPinActivity extends AppCompatActivity {

    // UI Components
    private ImageView backButton;
    /**
     * updatePin reads all three fields, while setNewPin reads only the new and confirm fields, so
     * every layout that shows the set button also hides the current-PIN field.
     */
    private EditText currentPinEditText, newPinEditText, confirmPinEditText;
    private ImageView currentPinVisibilityToggle, newPinVisibilityToggle, confirmPinVisibilityToggle;
    /**
     * monkeyImage shows an animated GIF from assets, and handsImage is drawn over it and slid by
     * translationY, to 0 by closeEye and down by openEye.
     */
    private ImageView monkeyImage;
    private ImageView handsImage;
    /**
     * Only one of the two buttons is visible at a time, chosen by updatePinStatusUI and
     * applyForceSetupUi, and both are disabled while a request is pending.
     */
    private Button updatePinButton, setPinButton;
    private TextView pinStatusText;
    private ProgressBar progressBar;
    private View setPinContainer, updatePinContainer;

    /**
     * Both come from getInstance in initializeApiService, which must run before checkPinStatus or
     * either click handler uses them.
     */
    private ApiService apiService;
    private AuthManager authManager;

    // State tracking variables
    private boolean isCurrentPinVisible = false;
    private boolean isNewPinVisible = false;
    private boolean isConfirmPinVisible = false;
    /**
     * Written only by updatePinStatusUI, from either the server-derived flag or the local flag.
     */
    private boolean isPinSet = false;
    /**
     * From the skip_current_pin extra: with a PIN already set, the screen still shows the set
     * layout with its own status text, finishAfterPinSet opens home, and the jump to the lock
     * screen is blocked.
     */
    private boolean skipCurrentPin = false;
    /**
     * From the force_setup extra: hides the back button and navigation, keeps the set-only layout,
     * makes back send the task to the background, and allows the jump to the lock screen.
     */
    private boolean forceSetup = false;
    /**
     * Read only in handleForceSetupAfterStatus, where a true value blocks the jump to the lock
     * screen.
     */
    private boolean fromSignup = false;

    @Override
    public void attachBaseContext(Context newBase) {
        // String and colour lookups in this screen resolve through the context that
        // LocaleHelper.setLocale returns.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        // In force-setup mode the task goes to the background instead of returning to a previous
        // screen, so the back key can't skip setup.
        if (forceSetup) {
            moveTaskToBack(true);
        } else {
            Intent homeIntent = new Intent(MPinActivity.this, HomeActivity.class);
            // REORDER_TO_FRONT brings an existing HomeActivity to the top instead of stacking a
            // new one, and finish() removes this screen.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(homeIntent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpin);

        // Views must exist before the extras are applied to them, and the services must exist
        // before checkPinStatus uses them.
        initializeViews();
        initializeApiService();
        skipCurrentPin = getIntent().getBooleanExtra("skip_current_pin", false);
        forceSetup = getIntent().getBooleanExtra("force_setup", false);
        fromSignup = getIntent().getBooleanExtra("from_signup", false);
        // Runs only after the extras are read, because it depends on forceSetup. It shows the
        // set-only layout at once, before the status request returns.
        applyForceSetupUi();

        // The request is asynchronous, so the listeners below are wired before its answer arrives.
        // If the session has expired or the token is missing, it only shows a toast and leaves the
        // layout unchanged.
        checkPinStatus();
        setupMonkeyAnimation();
        setClickListeners();
        setupBottomNavigation();
    }

    private void initializeViews() {
        backButton = findViewById(R.id.back_button);
        currentPinEditText = findViewById(R.id.current_pin_edittext);
        newPinEditText = findViewById(R.id.new_pin_edittext);
        confirmPinEditText = findViewById(R.id.confirm_pin_edittext);

        currentPinVisibilityToggle = findViewById(R.id.current_pin_visibility_toggle);
        newPinVisibilityToggle = findViewById(R.id.new_pin_visibility_toggle);
        confirmPinVisibilityToggle = findViewById(R.id.confirm_pin_visibility_toggle);

        monkeyImage = findViewById(R.id.monkey_image);
        handsImage = findViewById(R.id.hands_image);
        updatePinButton = findViewById(R.id.update_pin_button);
        setPinButton = findViewById(R.id.set_pin_button);
        pinStatusText = findViewById(R.id.pin_status_text);
        progressBar = findViewById(R.id.progress_bar);

        setPinContainer = findViewById(R.id.set_pin_button);
        updatePinContainer = findViewById(R.id.update_pin_button);

        // Starts with the eyes-open GIF, and closeEye swaps in monkey_pwd.gif.
        loadMonkeyGif("monkey.gif");

        if (handsImage != null) {
            // The height is 0 until layout has run, so this waits for the measured size. For
            // example, a 100 px tall image is moved down 110 px, the same rest position openEye
            // animates to.
            handsImage.post(new Runnable() {
                @Override
                public void run() {
                    handsImage.bringToFront();
                    handsImage.setTranslationY(handsImage.getHeight() * 1.1f);
                }
            });
        }

        currentPinVisibilityToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCurrentPinVisibility();
            }
        });

        newPinVisibilityToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNewPinVisibility();
            }
        });

        confirmPinVisibilityToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleConfirmPinVisibility();
            }
        });
    }

    private void initializeApiService() {
        apiService = ApiService.getInstance(this);
        authManager = AuthManager.getInstance(this);
    }

    private void checkPinStatus() {
        // These checks come before the token is read. If either fails, no progress is shown and
        // the layout stays as inflated or as applyForceSetupUi left it.
        if (!authManager.isLoggedIn() || !authManager.isSessionValid()) {
            showToast(getString(R.string.session_expired));
            return;
        }

        String sessionToken = authManager.getSessionToken();
        if (sessionToken == null || sessionToken.isEmpty()) {
            showToast(getString(R.string.session_token_not_available));
            return;
        }

        // Both buttons stay disabled until PinStatusCallback calls hideProgress, which it does on
        // success and on error alike.
        showProgress(true);
        String mobile = authManager.getMpin();

        // PinStatusCallback handles the result: it syncs the stored PIN and then calls
        // updatePinStatusUI or falls back to checkLocalPinStatus.
        apiService.getHome(sessionToken,mobile,0, 0.0, new PinStatusCallback(this));
    }






    /**
     * Fallback used by PinStatusCallback when the request fails, when the server reports failure,
     * or when the JSON can't be parsed. It trusts only the locally stored flag.
     */
    private void checkLocalPinStatus() {
        boolean localMpinSet = authManager.isMpinSet();

        // Returns early when the activity has already moved on to the lock screen and finished.
        if (handleForceSetupAfterStatus(localMpinSet)) {
            return;
        }

        updatePinStatusUI(localMpinSet);
    }

    /**
     * Focus on any PIN field covers the eyes, and only the visibility toggles uncover them,
     * through openEye.
     */
    private void setupMonkeyAnimation() {
        currentPinEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    closeEye();
                }
            }
        });

        newPinEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    closeEye();
                }
            }
        });

        confirmPinEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    closeEye();
                }
            }
        });
    }

    private void openEye() {
        loadMonkeyGif("monkey.gif");
        if (handsImage != null) {
            float targetY;
            // Before layout the height is 0, so a fixed 121 px is used instead of 1.1 times the
            // height.
            if (handsImage.getHeight() > 0) {
                targetY = handsImage.getHeight() * 1.1f;
            } else {
                targetY = 121f;
            }
            handsImage.animate()
                    .translationY(targetY)
                    .setDuration(1000)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        }
    }

    private void closeEye() {
        // Swaps to the eyes-closed GIF and slides the hands back over one second to translation 0,
        // their laid-out position.
        loadMonkeyGif("monkey_pwd.gif");
        if (handsImage != null) {
            handsImage.animate()
                    .translationY(0f)
                    .setDuration(1000)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        }
    }

    private void setClickListeners() {
        if (backButton != null) {
            // Uses the same routing as onBackPressed, although applyForceSetupUi hides this button
            // in force-setup mode.
            backButton.setOnClickListener(v -> {
                if (forceSetup) {
                    moveTaskToBack(true);
                } else {
                    Intent homeIntent = new Intent(MPinActivity.this, HomeActivity.class);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(homeIntent);
                    finish();
                }
            });
        }

        // Hides the keyboard first. The handler then validates the input and, only if every check
        // passes, disables the buttons and sends the request.
        setPinButton.setOnClickListener(v -> {
            hideKeyboard();
            setNewPin();
        });

        updatePinButton.setOnClickListener(v -> {
            hideKeyboard();
            updatePin();
        });
    }

    private void setupBottomNavigation() {
        // In force-setup mode the bar is hidden (applyForceSetupUi does this too) and no tab is
        // wired, so nothing leads away from setup.
        if (forceSetup) {
            View bottomNav = findViewById(R.id.bottom_navigation);
            if (bottomNav != null) {
                bottomNav.setVisibility(View.GONE);
            }
            return;
        }

        View navPassbook = findViewById(R.id.nav_passbook);
        View navFund = findViewById(R.id.nav_fund);
        View navHome = findViewById(R.id.nav_home);
        View navMyBid = findViewById(R.id.nav_my_bid);
        View navChart = findViewById(R.id.nav_chart);

        // Any tab missing from the layout is skipped rather than failing.
        if (navMyBid != null) {
            navMyBid.setOnClickListener(v -> {
                openRateDataFromNav(v);
            });
        }

        if (navFund != null) {
            navFund.setOnClickListener(v -> {
                openFundsFromNav(v);
            });
        }

        if (navPassbook != null) {
            navPassbook.setOnClickListener(v -> {
                openPassbookFromNav(v);
            });
        }

        if (navHome != null) {
            navHome.setOnClickListener(v -> {
                openHomeFromNav(v);
            });
        }

        if (navChart != null) {
            navChart.setOnClickListener(v -> {
                openMarketChartFromNav(v);
            });
        }
    }

    /**
     * Each nav handler starts its target with REORDER_TO_FRONT, reusing an existing instance, and
     * finishes this screen so it doesn't stay beneath.
     */
    private void openRateDataFromNav(View view) {
        Intent intent = new Intent(this, RateDataActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void openFundsFromNav(View view) {
        Intent intent = new Intent(this, FundsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void openPassbookFromNav(View view) {
        Intent intent = new Intent(this, PassbookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void openHomeFromNav(View view) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void openMarketChartFromNav(View view) {
        Intent intent = new Intent(this, MarketChartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Focus is cleared first, so getCurrentFocus may return null. The decor view then supplies the
     * window token, since hideSoftInputFromWindow needs only a token of this window.
     */
    private void hideKeyboard() {
        // Clear focus from all EditText fields
        if (currentPinEditText != null) {
            currentPinEditText.clearFocus();
        }
        if (newPinEditText != null) {
            newPinEditText.clearFocus();
        }
        if (confirmPinEditText != null) {
            confirmPinEditText.clearFocus();
        }

        // Get the current focused view
        View view = getCurrentFocus();

        // If no view has focus, use the window's decor view
        if (view == null && getWindow() != null) {
            view = getWindow().getDecorView();
        }

        // Hide the keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Switches between masked and plain numeric input. Showing the digits uncovers the monkey's
     * eyes and masking covers them again. The other two toggles follow the same pattern for their
     * own field.
     */
    private void toggleCurrentPinVisibility() {
        if (isCurrentPinVisible) {
            currentPinEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            currentPinVisibilityToggle.setImageResource(R.drawable.ic_visibility_off);
            isCurrentPinVisible = false;
            closeEye();
        } else {
            currentPinEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL);
            currentPinVisibilityToggle.setImageResource(R.drawable.ic_visibility);
            isCurrentPinVisible = true;
            openEye();
        }
        // setInputType can move the cursor, so it is put back after the last digit.
        currentPinEditText.setSelection(currentPinEditText.getText().length());
    }

    private void toggleNewPinVisibility() {
        if (isNewPinVisible) {
            newPinEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            newPinVisibilityToggle.setImageResource(R.drawable.ic_visibility_off);
            isNewPinVisible = false;
            closeEye();
        } else {
            newPinEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL);
            newPinVisibilityToggle.setImageResource(R.drawable.ic_visibility);
            isNewPinVisible = true;
            openEye();
        }
        newPinEditText.setSelection(newPinEditText.getText().length());
    }

    private void toggleConfirmPinVisibility() {
        if (isConfirmPinVisible) {
            confirmPinEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            confirmPinVisibilityToggle.setImageResource(R.drawable.ic_visibility_off);
            isConfirmPinVisible = false;
            closeEye();
        } else {
            confirmPinEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL);
            confirmPinVisibilityToggle.setImageResource(R.drawable.ic_visibility);
            isConfirmPinVisible = true;
            openEye();
        }
        confirmPinEditText.setSelection(confirmPinEditText.getText().length());
    }

    /**
     * Glide loads the GIF from the app's assets folder by file URI. If the Glide call throws, the
     * static welcome_icon is shown instead.
     */
    private void loadMonkeyGif(String gifName) {
        if (monkeyImage != null) {
            try {
                Glide.with(this)
                        .load("file:///android_asset/" + gifName)
                        .into(monkeyImage);
            } catch (Exception e) {
                monkeyImage.setImageResource(R.drawable.welcome_icon);
            }
        }
    }

    /**
     * Checks run in this order: both fields filled, new PIN exactly four digits, fields equal,
     * session valid, token present. The first failure shows a toast and stops. The equality check
     * comes after the digit check, so confirmPin needs no digit check of its own.
     */
    private void setNewPin() {
        String newPin = ViewUtils.getText(newPinEditText);
        String confirmPin = ViewUtils.getText(confirmPinEditText);

        if (newPin.isEmpty() || confirmPin.isEmpty()) {
            showToast(getString(R.string.please_fill_all_fields));
            return;
        }

        // For example, "0427" passes, while "427", "04a7" and "04270" fail.
        if (!newPin.matches("^[0-9]{4}$")) {
            showToast(getString(R.string.mpin_must_be_4_digits));
            return;
        }

        if (!newPin.equals(confirmPin)) {
            showToast(getString(R.string.pins_do_not_match));
            return;
        }

        if (!authManager.isLoggedIn() || !authManager.isSessionValid()) {
            showToast(getString(R.string.session_expired));
            return;
        }

        String sessionToken = authManager.getSessionToken();
        if (sessionToken == null || sessionToken.isEmpty()) {
            showToast(getString(R.string.session_token_not_available));
            return;
        }

        showProgress(true);

        // newPin also travels in the callback, so the success path and the error path can store
        // the same value locally.
        apiService.updateMpinWithNotification(
                sessionToken,
                newPin,
                "0",
                new SetPinCallback(this, newPin)
        );
    }

    /**
     * Runs the same checks as setNewPin, plus a filled current-PIN field and a local verifyMpin
     * check. verifyMpin runs after the session check and before the token is read, so a wrong
     * current PIN never reaches the server.
     */
    private void updatePin() {
        String currentPin = ViewUtils.getText(currentPinEditText);
        String newPin = ViewUtils.getText(newPinEditText);
        String confirmPin = ViewUtils.getText(confirmPinEditText);

        if (currentPin.isEmpty() || newPin.isEmpty() || confirmPin.isEmpty()) {
            showToast(getString(R.string.please_fill_all_fields));
            return;
        }

        if (!newPin.matches("^[0-9]{4}$")) {
            showToast(getString(R.string.mpin_must_be_4_digits));
            return;
        }

        if (!newPin.equals(confirmPin)) {
            showToast(getString(R.string.new_pins_do_not_match));
            return;
        }

        if (!authManager.isLoggedIn() || !authManager.isSessionValid()) {
            showToast(getString(R.string.session_expired));
            return;
        }

        if (!authManager.verifyMpin(currentPin)) {
            showToast(getString(R.string.current_pin_incorrect));
            return;
        }

        String sessionToken = authManager.getSessionToken();
        if (sessionToken == null || sessionToken.isEmpty()) {
            showToast(getString(R.string.session_token_not_available));
            return;
        }

        showProgress(true);

        apiService.updateMpinWithNotification(
                sessionToken,
                newPin,
                "0",
                new UpdatePinCallback(this, newPin)
        );
    }

    /**
     * Shows the spinner and disables both buttons together, so a second tap can't send another
     * request while one is pending. Passing false reverses both.
     */
    private void showProgress(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (setPinButton != null) {
            setPinButton.setEnabled(!show);
        }
        if (updatePinButton != null) {
            updatePinButton.setEnabled(!show);
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true after starting MpinLockActivity and finishing, and callers then skip any UI
     * update. All five conditions must hold: force-setup mode, no skip_current_pin, no
     * from_signup, apiPinSet true, and a locally stored PIN. For example, a user who already has a
     * PIN and opens the screen with only force_setup goes straight to the lock screen.
     */
    private boolean handleForceSetupAfterStatus(boolean apiPinSet) {
        if (forceSetup && !skipCurrentPin && !fromSignup && apiPinSet && authManager.isMpinSet()) {
            Intent intent = new Intent(MPinActivity.this, MpinLockActivity.class);
            // CLEAR_TOP with NEW_TASK closes the activities above an existing lock screen in its
            // task instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return true;
        }
        return false;
    }

    /**
     * Picks one of three layouts. Force-setup mode shows only the set button with an amber prompt.
     * A set PIN without skip_current_pin shows the current-PIN field and the update button in
     * green. Any other case shows the set button in red.
     */
    private void updatePinStatusUI(boolean pinSet) {
        isPinSet = pinSet;

        if (forceSetup) {
            pinStatusText.setText(getString(R.string.mpin_set_to_continue));
            pinStatusText.setTextColor(ContextCompat.getColor(this, R.color.warning_amber));

            View currentPinLayout = findViewById(R.id.current_pin_layout);
            if (currentPinLayout != null) {
                currentPinLayout.setVisibility(View.GONE);
            }
            currentPinEditText.setVisibility(View.GONE);
            updatePinButton.setVisibility(View.GONE);
            setPinButton.setVisibility(View.VISIBLE);
            return;
        }

        View currentPinLayout = findViewById(R.id.current_pin_layout);

        if (isPinSet && !skipCurrentPin) {
            pinStatusText.setText(getString(R.string.mpin_currently_set));
            pinStatusText.setTextColor(ContextCompat.getColor(this, R.color.success_green));

            if (currentPinLayout != null) {
                currentPinLayout.setVisibility(View.VISIBLE);
            }
            currentPinEditText.setVisibility(View.VISIBLE);
            updatePinButton.setVisibility(View.VISIBLE);
            setPinButton.setVisibility(View.GONE);
        } else {
            pinStatusText.setText(getString(R.string.mpin_not_set));
            pinStatusText.setTextColor(ContextCompat.getColor(this, R.color.error_red));

            if (currentPinLayout != null) {
                currentPinLayout.setVisibility(View.GONE);
            }
            currentPinEditText.setVisibility(View.GONE);
            updatePinButton.setVisibility(View.GONE);
            setPinButton.setVisibility(View.VISIBLE);

            // For example, skip_current_pin with pinSet true lands here, so the user sets a new
            // PIN without entering the old one, under an amber message.
            if (skipCurrentPin && isPinSet) {
                pinStatusText.setText(getString(R.string.verified_set_new_mpin));
                pinStatusText.setTextColor(ContextCompat.getColor(this, R.color.warning_amber));
            }
        }
    }

    private void applyForceSetupUi() {
        // Applied once in onCreate, before the status request, so the set-only layout shows while
        // the request is pending. updatePinStatusUI makes the same choice again when the answer
        // arrives.
        if (!forceSetup) {
            return;
        }

        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }

        View bottomNav = findViewById(R.id.bottom_navigation);
        if (bottomNav != null) {
            bottomNav.setVisibility(View.GONE);
        }

        View currentPinLayout = findViewById(R.id.current_pin_layout);
        if (currentPinLayout != null) {
            currentPinLayout.setVisibility(View.GONE);
        }
        if (currentPinEditText != null) {
            currentPinEditText.setVisibility(View.GONE);
        }
        if (updatePinButton != null) {
            updatePinButton.setVisibility(View.GONE);
        }
        if (setPinButton != null) {
            setPinButton.setVisibility(View.VISIBLE);
        }
        if (pinStatusText != null) {
            pinStatusText.setText(getString(R.string.mpin_set_to_continue));
            pinStatusText.setTextColor(ContextCompat.getColor(this, R.color.warning_amber));
        }
    }

    private double getCurrentWalletAmount() {
        // Returns 0.0 for any exception from the lookup or the parse. For example, a stored "12.5"
        // gives 12.5, while null or "abc" gives 0.0.
        try {
            String walletAmountStr = AppConfig.getInstance(this).getWallet();
            return Double.parseDouble(walletAmountStr);
        } catch (Exception e) {
            return 0.0;
        }
    }

    private void saveWalletAmount(double amount) {
        AppConfig.getInstance(this).setWallet(amount);
    }

    private void clearFields() {
        // Empties all three fields, including the current-PIN field even when it is hidden.
        currentPinEditText.setText("");
        newPinEditText.setText("");
        confirmPinEditText.setText("");
    }

    private void finishAfterPinSet() {
        // After a PIN is set, the force-setup and skip_current_pin flows continue through
        // AuthFlowHelper.unlockAndOpenHome, and any other flow just closes this screen.
        if (forceSetup || skipCurrentPin) {
            AuthFlowHelper.unlockAndOpenHome(this);
        } else {
            finish();
        }
    }

    // Accessors used by the API callbacks
    public static AuthManager getAuthManager(MPinActivity activity) {
        return activity.authManager;
    }

    public static void hideProgress(MPinActivity activity) {
        // Also re-enables both buttons, as described in showProgress.
        activity.showProgress(false);
    }

    public static void showToastFromCallback(MPinActivity activity, String message) {
        activity.showToast(message);
    }

    public static void clearFieldsFromCallback(MPinActivity activity) {
        activity.clearFields();
    }

    public static void saveWalletAmountFromCallback(MPinActivity activity, double amount) {
        activity.saveWalletAmount(amount);
    }

    public static boolean handleForceSetupFromCallback(MPinActivity activity, boolean pinSet) {
        // A true result means the activity has already finished, so the caller must stop touching
        // its views.
        return activity.handleForceSetupAfterStatus(pinSet);
    }

    public static void refreshPinStatus(MPinActivity activity, boolean pinSet) {
        // pinSet is stored in isPinSet and chooses the layout.
        activity.updatePinStatusUI(pinSet);
    }

    public static void checkLocalPinStatusFromCallback(MPinActivity activity) {
        activity.checkLocalPinStatus();
    }

    public static void finishAfterPinSetFromCallback(MPinActivity activity) {
        activity.finishAfterPinSet();
    }
}
