/*
 * Shows and edits the logged-in user's UPI and wallet payout details: UPI ID, PhonePe, Paytm and
 * GPay. On create it reads the session token and user id, then loads the details through
 * WithdrawDetailsCallback, which fills the four current fields and either shows a masked summary
 * card or the empty edit form. Saving checks that at least one field is filled and requests an
 * OTP; SendOtpCallback then either opens the OTP dialog or, when the server says no OTP is needed,
 * submits at once. The nested callbacks and SaveDetailsCallback write back into the
 * package-private fields shared with this activity.
 */
package com.valmetec.nintyfive;

import app.common.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import app.common.OtpRequiredCheck;
import org.json.JSONObject;

public class UpiWalletDetailsActivity extends AppCompatActivity {

    private static final String TAG = "UpiWalletDetailsActivity";

    private ImageView backButton;
    EditText upiEditText, phonepeEditText, paytmEditText, gpayEditText;
    private Button saveButton, editButton;
    private CardView upiWalletDetailsCard;
    private TextView upiWalletDetailsTitle, upiWalletDetailsContent;

    // Current payment method details (will be loaded from API)
    String currentUpi = "";
    /**
     * All four start as empty strings, not null, because enableEditing, showExistingDetailsDialog
     * and the save callbacks call isEmpty or mask them directly; the load callback also writes ""
     * for missing keys to keep that rule.
     */
    String currentPhonepe = "";
    String currentPaytm = "";
    String currentGpay = "";

    /**
     * Package-private so the callback classes can reach the service, overlay, token and user id
     * when they make follow-up calls.
     */
    ApiService apiService;
    private AuthManager authManager;
    LoadingOverlay loadingHelper;
    String sessionToken;
    /**
     * Stays at the int default 0 if the stored user id cannot be parsed, and that 0 is then sent
     * to the API.
     */
    int userId;


    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale set by LocaleHelper before the activity is
        // attached, so resources load in that language.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi_wallet_details);

        // Initialize API service and auth manager
        apiService = ApiService.getInstance(this);
        authManager = AuthManager.getInstance(this);
        loadingHelper = new LoadingOverlay(this);

        // Get session token and user ID
        getSessionData();

        // Views are bound before the load call because both its early fallback and its callbacks
        // switch the card, form and button visibility.
        initializeViews();
        setClickListeners();
        setupBottomNavigation();

        // Load UPI/Wallet details from the API
        loadUpiWalletDetailsFromApi();
    }

    /**
     * Reads the token and user id from AuthManager into fields used by every later API call; a
     * missing token ends the screen.
     */
    private void getSessionData() {
        // Get session token
        sessionToken = authManager.getSessionToken();
        
        // Get the logged-in user's ID
        try {
            // String.valueOf accepts whatever type getUserId returns, and trim strips spaces
            // before parsing; a value such as "abc" throws, is logged, and leaves userId
            // unchanged.
            userId = Integer.parseInt(String.valueOf(authManager.getUserId()).trim());
            Log.d(TAG, "Using userId=" + userId);
        } catch (Exception e) {
            Log.e(TAG, "Error getting user ID", e);
        }
        
        // If no session token, show error and finish
        if (sessionToken == null || sessionToken.isEmpty()) {
            // finish does not return from onCreate, so view setup still runs; the load call then
            // sees the empty token and shows the blank form until the activity closes.
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initializeViews() {
        backButton = findViewById(R.id.back_button);
        upiEditText = findViewById(R.id.upi_edit_text);
        phonepeEditText = findViewById(R.id.phonepe_edit_text);
        paytmEditText = findViewById(R.id.paytm_edit_text);
        gpayEditText = findViewById(R.id.gpay_edit_text);
        saveButton = findViewById(R.id.save_button);
        editButton = findViewById(R.id.edit_button);
        upiWalletDetailsCard = findViewById(R.id.upi_wallet_details_card);
        upiWalletDetailsTitle = findViewById(R.id.upi_wallet_details_title);
        upiWalletDetailsContent = findViewById(R.id.upi_wallet_details_content);
    }

    private void setClickListeners() {
        // Back goes to the funds screen, the same target as the funds tab and the system back key.
        backButton.setOnClickListener(this::openFundsScreen);
        editButton.setOnClickListener(this::onEditClicked);
        saveButton.setOnClickListener(this::onSaveClicked);
    }

    /**
     * The four main nav views are used without null checks, so the layout must contain them; only
     * the chart entry is optional.
     */
    private void setupBottomNavigation() {
        View myBidsNav = findViewById(R.id.nav_my_bid);
        View fundsNav = findViewById(R.id.nav_fund);
        View passbookNav = findViewById(R.id.nav_passbook);
        View homeNav = findViewById(R.id.nav_home);
        View chartNav = findViewById(R.id.nav_chart);

        myBidsNav.setOnClickListener(this::openMyBids);
        fundsNav.setOnClickListener(this::openFundsScreen);
        passbookNav.setOnClickListener(this::openPassbook);
        homeNav.setOnClickListener(this::openHome);
        if (chartNav != null) chartNav.setOnClickListener(this::openMarketChart);
    }

    private void openMyBids(View view) {
        Intent intent = new Intent(this, MyBidsActivity.class);
        // REORDER_TO_FRONT brings an existing instance of the target forward instead of stacking a
        // new one, and finish removes this screen from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void openFundsScreen(View view) {
        Intent intent = new Intent(UpiWalletDetailsActivity.this, FundsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void openPassbook(View view) {
        Intent intent = new Intent(this, PassbookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void openHome(View view) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike the other nav targets, this does not call finish, so returning from the chart lands
     * back on this screen.
     */
    private void openMarketChart(View view) {
        Intent intent = new Intent(this, MarketChartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    private void onEditClicked(View v) {
        enableEditing();
    }

    private void onSaveClicked(View v) {
        saveUpiWalletDetails();
    }

    /**
     * Chooses between a confirm dialog and the edit form, based on whether any of the four current
     * values is non-empty.
     */
    private void enableEditing() {
        // Check if any payment method is already configured
        boolean hasExistingDetails = !currentUpi.isEmpty() || !currentPhonepe.isEmpty() || 
                                   !currentPaytm.isEmpty() || !currentGpay.isEmpty();
        
        if (hasExistingDetails) {
            // Show popup asking whether to edit existing details
            showExistingDetailsDialog();
        } else {
            // No existing details – go straight into edit mode
            populateFormWithCurrentDetails();
            // Same visibility switch as showUpiWalletDetailsForm, done after filling the inputs so
            // the user edits the stored values rather than blank fields.
            findViewById(R.id.upi_wallet_details_form).setVisibility(View.VISIBLE);
            upiWalletDetailsCard.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the current values into the inputs; each input is null-checked because the callbacks
     * also write to them.
     */
    private void populateFormWithCurrentDetails() {
        if (upiEditText != null) {
            upiEditText.setText(currentUpi);
        }
        if (phonepeEditText != null) {
            phonepeEditText.setText(currentPhonepe);
        }
        if (paytmEditText != null) {
            paytmEditText.setText(currentPaytm);
        }
        if (gpayEditText != null) {
            gpayEditText.setText(currentGpay);
        }
    }

    /**
     * Reads the four inputs, treating a missing view as "", and passes them on only if at least
     * one is non-empty; nothing is stored locally until a save callback succeeds.
     */
    private void saveUpiWalletDetails() {
        String upi = upiEditText != null ? ViewUtils.textOf(upiEditText) : "";
        String phonepe = phonepeEditText != null ? ViewUtils.textOf(phonepeEditText) : "";
        String paytm = paytmEditText != null ? ViewUtils.textOf(paytmEditText) : "";
        String gpay = gpayEditText != null ? ViewUtils.textOf(gpayEditText) : "";
        
        // Validate that at least one payment method is provided
        if (upi.isEmpty() && phonepe.isEmpty() && paytm.isEmpty() && gpay.isEmpty()) {
            // With all four empty no OTP is requested, so a save can never clear every payment
            // method at once.
            showToast("Please provide at least one payment method (UPI, PhonePe, Paytm, or GPay)");
            return;
        }

        Log.d(TAG, "Attempting UPDATE via API upi=\"" + upi + "\" phonepe=\"" + phonepe + "\" paytm=\"" + paytm + "\" gpay=\"" + gpay + "\"");
        // Send OTP, then submit the details
        promptForOtpAndSubmit(upi, phonepe, paytm, gpay);
    }

    /**
     * Edit mode: hides the summary card and Edit, and shows the form and Save.
     */
    void showUpiWalletDetailsForm() {
        upiWalletDetailsCard.setVisibility(View.GONE);
        findViewById(R.id.upi_wallet_details_form).setVisibility(View.VISIBLE);
        editButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
    }

    void showUpiWalletDetailsFromData(String upi, String phonepe, String paytm, String gpay) {
        findViewById(R.id.upi_wallet_details_form).setVisibility(View.GONE);
        upiWalletDetailsCard.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.GONE);

        StringBuilder content = new StringBuilder();
        if (!upi.isEmpty()) {
            content.append("UPI ID: ").append(maskUpiId(upi)).append("\n");
        }
        if (!phonepe.isEmpty()) {
            content.append("PhonePe Number: ").append(maskUpiId(phonepe)).append("\n");
        }
        if (!paytm.isEmpty()) {
            content.append("Paytm Number: ").append(maskUpiId(paytm)).append("\n");
        }
        if (!gpay.isEmpty()) {
            content.append("GPay Number: ").append(maskUpiId(gpay)).append("\n");
        }
        // Reached when the server returned a payload whose four values are all empty or null.
        if (content.length() == 0) {
            content.append("No UPI/Wallet details added yet");
        }

        upiWalletDetailsContent.setText(content.toString());
    }

    /**
     * Masks a value for display; every input of length 4 or less, including null and "", becomes
     * "****".
     */
    private String maskUpiId(String upiId) {
        // For a UPI ID (contains @), keep the first 2 characters of the name and the bank part.
        // Otherwise (phone number / wallet number), hide the middle characters.
        if (upiId == null || upiId.isEmpty()) return "****";
        
        if (upiId.length() <= 4) {
            return "****";
        }
        
        if (upiId.contains("@")) {
            // split drops trailing empty strings, so "abcdef@" gives one part and "a@b@c" gives
            // three; both fall through to the plain-number masking below.
            String[] parts = upiId.split("@");
            if (parts.length == 2) {
                String namePart = parts[0];
                String bankPart = parts[1];

                // A name part of one or two characters is hidden fully, e.g. "ab@xyz" gives
                // "****@xyz", while "abcde@bank" keeps "ab" and gives "ab****@bank".
                if (namePart.length() <= 2) {
                    return "****@" + bankPart;
                }

                return namePart.substring(0, 2) + "****@" + bankPart;
            }
        }
        
        // Fallback for plain numbers / other formats: keep first 2 and last 2 chars visible
        if (upiId.length() <= 6) {
            // Lengths 5 and 6 show only the last two characters, e.g. "12345" gives "****45".
            return "****" + upiId.substring(upiId.length() - 2);
        }
        String first = upiId.substring(0, 2);
        String last = upiId.substring(upiId.length() - 2);
        // The star count is the hidden middle length capped at 4, so "1234567" gives "12***67" and
        // "9876543210" gives "98****10".
        int middleLen = Math.min(upiId.length() - 4, 4); // cap number of stars
        StringBuilder middle = new StringBuilder();
        for (int i = 0; i < middleLen; i++) {
            middle.append("*");
        }
        return first + middle.toString() + last;
    }

    void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Always goes to the funds screen and finishes, instead of the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, FundsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the masked current values in a custom dialog; each value row is hidden when that value
     * is empty, and the dialog's Edit opens the prefilled form.
     */
    private void showExistingDetailsDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_existing_upi_details, null);

        TextView upiTextView = dialogView.findViewById(R.id.dialog_existing_upi);
        TextView phonepeTextView = dialogView.findViewById(R.id.dialog_existing_phonepe);
        TextView paytmTextView = dialogView.findViewById(R.id.dialog_existing_paytm);
        TextView gpayTextView = dialogView.findViewById(R.id.dialog_existing_gpay);
        // This local editButton shadows the activity's field of the same name, which is why the
        // click handler below uses this.editButton.
        TextView editButton = dialogView.findViewById(R.id.dialog_existing_edit);
        TextView cancelButton = dialogView.findViewById(R.id.dialog_existing_cancel);

        // Show masked existing details if available
        if (upiTextView != null) {
            if (!currentUpi.isEmpty()) {
                upiTextView.setText("UPI ID: " + maskUpiId(currentUpi));
                upiTextView.setVisibility(View.VISIBLE);
            } else {
                upiTextView.setVisibility(View.GONE);
            }
        }

        if (phonepeTextView != null) {
            if (!currentPhonepe.isEmpty()) {
                phonepeTextView.setText("PhonePe Number: " + maskUpiId(currentPhonepe));
                phonepeTextView.setVisibility(View.VISIBLE);
            } else {
                phonepeTextView.setVisibility(View.GONE);
            }
        }

        if (paytmTextView != null) {
            if (!currentPaytm.isEmpty()) {
                paytmTextView.setText("Paytm Number: " + maskUpiId(currentPaytm));
                paytmTextView.setVisibility(View.VISIBLE);
            } else {
                paytmTextView.setVisibility(View.GONE);
            }
        }

        if (gpayTextView != null) {
            if (!currentGpay.isEmpty()) {
                gpayTextView.setText("GPay Number: " + maskUpiId(currentGpay));
                gpayTextView.setVisibility(View.VISIBLE);
            } else {
                gpayTextView.setVisibility(View.GONE);
            }
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(dialogView);
        alert.setCancelable(true);

        AlertDialog dialog = alert.create();
        // A transparent window background leaves only the inflated layout visible instead of the
        // default dialog frame.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(v -> dialog.dismiss());
        }
        if (editButton != null) {
            // The dialog is dismissed first, then the same prefill and visibility switch as
            // enableEditing's no-details branch is applied.
            editButton.setOnClickListener(v1 -> {
                dialog.dismiss();

                // Switch to the edit form; saving goes through the save button and OTP
                populateFormWithCurrentDetails();
                findViewById(R.id.upi_wallet_details_form).setVisibility(View.VISIBLE);
                upiWalletDetailsCard.setVisibility(View.GONE);
                this.editButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
            });
        }

        dialog.show();
    }

    /**
     * Loads UPI/wallet details from the backend API.
     */
    void loadUpiWalletDetailsFromApi() {
        // Without a service or token there is nothing to load, so the empty form is shown directly
        // and no overlay is left open.
        if (apiService == null || sessionToken == null || sessionToken.isEmpty()) {
            Log.e(TAG, "API service or session token not available");
            showUpiWalletDetailsForm();
            return;
        }

        Log.d(TAG, "Loading withdraw details via API for userId=" + userId);
        if (loadingHelper != null) {
            loadingHelper.showMessage("Loading details...");
        }
        // The callback hides the overlay on every path, including parse failures, so the "Loading
        // details..." message is always cleared.
        WithdrawDetailsCallback withdrawDetailsCallback = new WithdrawDetailsCallback(this);
        apiService.getWithdrawDetails(sessionToken, userId, withdrawDetailsCallback);
    }

    // Helper method to mask mobile number for display
    private String maskMobileNumber(String mobile) {
        // Masks the phone number shown in the OTP dialog: under 4 characters gives "****", 4 to 6
        // keep the last two, longer keeps two at each end, e.g. "9876543210" gives "98****10" with
        // a fixed four stars.
        if (mobile == null || mobile.length() < 4) {
            return "****";
        }
        // Show first 2 and last 2 digits; mask middle
        if (mobile.length() <= 6) {
            return "****" + mobile.substring(mobile.length() - 2);
        }
        return mobile.substring(0, 2) + "****" + mobile.substring(mobile.length() - 2);
    }

    /**
     * Step two of saving: needs the stored mobile number, shows the overlay and asks the server to
     * send an OTP, passing the four values on to SendOtpCallback.
     */
    private void promptForOtpAndSubmit(String upi, String phonepe, String paytm, String gpay) {
        String mobile = authManager != null ? authManager.getMobileNumber() : null;
        if (mobile == null || mobile.isEmpty()) {
            showToast("Mobile number not found for OTP");
            return;
        }
        Log.d(TAG, "Sending OTP for withdraw details update to mobile=" + mobile);
        if (loadingHelper != null) {
            loadingHelper.showMessage("Sending OTP...");
        }
        // The overlay shown above is hidden by SendOtpCallback on both success and error.
        apiService.sendWithdrawDetailsOtp(mobile, new SendOtpCallback(this, upi, phonepe, paytm, gpay));
    }


    /**
     * Step three of saving: collects the OTP and submits the four values captured when Save was
     * pressed, not the inputs' current text.
     */
    void showCustomOtpDialog(String upi, String phonepe, String paytm, String gpay) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_otp_verification, null);

        TextView dialogTitle = dialogView.findViewById(R.id.dialog_otp_title);
        TextView dialogMessage = dialogView.findViewById(R.id.dialog_otp_message);
        EditText otpInput = dialogView.findViewById(R.id.dialog_otp_input);
        TextView cancelButton = dialogView.findViewById(R.id.dialog_otp_cancel);
        TextView verifyButton = dialogView.findViewById(R.id.dialog_otp_verify);

        // Show masked mobile number in dialog message (read from auth manager)
        String mobile = authManager != null ? authManager.getMobileNumber() : null;
        // Without a stored mobile number the message keeps the layout's own text.
        if (mobile != null && !mobile.isEmpty()) {
            dialogMessage.setText("OTP sent to " + maskMobileNumber(mobile));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        cancelButton.setOnClickListener(v -> dialog.dismiss());

        verifyButton.setOnClickListener(v -> {
            String otp = ViewUtils.textOf(otpInput);
            if (otp.isEmpty()) {
                showToast("Please enter OTP");
                return;
            }
            // Only the length is checked, so any four characters pass; an empty entry gets its own
            // message first.
            if (otp.length() != 4) {
                showToast("Please enter 4 digit OTP");
                return;
            }
            dialog.dismiss();
            if (loadingHelper != null) {
                loadingHelper.showMessage("Updating details...");
            }
            // Call updateWithdrawDetails with the OTP and the payment methods
            Log.d(TAG, "Submitting updateWithdrawDetails with UPI/Wallet details, OTP length=" + otp.length());
            // Empty values are sent as null while the five fixed "" arguments are passed as given;
            // on success SaveDetailsCallback reloads the details.
            apiService.updateWithdrawDetails(
                    sessionToken,
                    userId,
                    otp,
                    upi.isEmpty() ? null : upi,
                    "",
                    "",
                    "",
                    "",
                    "",
                    phonepe.isEmpty() ? null : phonepe,
                    paytm.isEmpty() ? null : paytm,
                    gpay.isEmpty() ? null : gpay,
                    new SaveDetailsCallback(this, upi, phonepe, paytm, gpay)
            );
        });

        dialog.show();
    }

/**
 * Receives the send-OTP result and decides, from the response, whether an OTP dialog is needed
 * before the update call.
 */
static class SendOtpCallback implements ApiService.ApiCallback {
        static void dispatchError(SendOtpCallback callback, String error) { callback.onError(error); }
        void dispatchSuccess(JSONObject response, String upi, String phonepe, String paytm, String gpay) { onSuccess(response); }

        final UpiWalletDetailsActivity activity;
        final String upi;
        final String phonepe;
        final String paytm;
        final String gpay;

        SendOtpCallback(UpiWalletDetailsActivity activity, String upi, String phonepe, String paytm, String gpay) {
            this.activity = activity;
            this.upi = upi;
            this.phonepe = phonepe;
            this.paytm = paytm;
            this.gpay = gpay;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(() -> {
                Log.d("UpiWalletDetailsActivity", "sendOTP RESPONSE=" + response);
                if (activity.loadingHelper != null) activity.loadingHelper.dismissIfVisible();
                
                // Check if OTP is required based on server response
                try {
                    // OtpRequiredCheck reads the response; if it or the update call throws, the
                    // catch below opens the OTP dialog instead of dropping the save.
                    boolean isOtpRequired = OtpRequiredCheck.isOtpRequired(response);
                    
                    if (!isOtpRequired) {
                        Log.d("UpiWalletDetailsActivity", "OTP not required, proceeding to update UPI/Wallet details");
                        if (activity.loadingHelper != null) {
                            activity.loadingHelper.showMessage("Updating details...");
                        }
                        
                        // Same arguments as the dialog's submit but with a null OTP, and
                        // UpdateDetailsCallback instead of SaveDetailsCallback, so success closes
                        // the screen rather than reloading it.
                        activity.apiService.updateWithdrawDetails(
                            activity.sessionToken,
                            activity.userId,
                            null, // no OTP needed
                            upi.isEmpty() ? null : upi,
                            "",
                            "",
                            "",
                            "",
                            "",
                            phonepe.isEmpty() ? null : phonepe,
                            paytm.isEmpty() ? null : paytm,
                            gpay.isEmpty() ? null : gpay,
                            new UpdateDetailsCallback(this)
                        );
                        return;
                    }
                    
                    // Show OTP dialog as usual
                    activity.showCustomOtpDialog(upi, phonepe, paytm, gpay);
                } catch (Exception e) {
                    Log.e("UpiWalletDetailsActivity", "Error parsing OTP response", e);
                    // Falling back to the dialog means a response that cannot be read still lets
                    // the user finish the save with an OTP.
                    activity.showCustomOtpDialog(upi, phonepe, paytm, gpay);
                }
            });
        }

        @Override
        public void onError(String error) {
            // A failed send leaves the form open with the typed values, so Save can be pressed
            // again.
            activity.runOnUiThread(() -> {
                Log.e("UpiWalletDetailsActivity", "sendOTP ERROR=" + error);
                if (activity.loadingHelper != null) activity.loadingHelper.dismissIfVisible();
                activity.showToast("Failed to send OTP: " + error);
            });
        }
    

/**
 * Handles the update made without an OTP; it reaches the activity through the SendOtpCallback that
 * created it.
 */
static class UpdateDetailsCallback implements ApiService.ApiCallback {
        /**
         * Passes null, which onSuccess accepts because it never reads the response.
         */
        void dispatchSuccess() { onSuccess(null); }

        final SendOtpCallback sendOtpCallback;

        UpdateDetailsCallback(SendOtpCallback sendOtpCallback) {
            this.sendOtpCallback = sendOtpCallback;
        }

        @Override
        public void onSuccess(JSONObject response) {
            sendOtpCallback.activity.runOnUiThread(() -> {
                if (sendOtpCallback.activity.loadingHelper != null) sendOtpCallback.activity.loadingHelper.dismissIfVisible();
                sendOtpCallback.activity.showToast("UPI/Wallet details updated successfully");
                // Closes the screen after a no-OTP save, unlike SaveDetailsCallback, which stays
                // and reloads.
                sendOtpCallback.activity.finish();
            });
        }

        @Override
        public void onError(String error) {
            sendOtpCallback.activity.runOnUiThread(() -> {
                if (sendOtpCallback.activity.loadingHelper != null) sendOtpCallback.activity.loadingHelper.dismissIfVisible();
                sendOtpCallback.activity.showToast("Failed to update: " + error);
            });
        }
    }
}

/**
 * Parses the get-details response, stores the four values in the activity and picks display or
 * edit mode; every path hides the loading overlay.
 */
static class WithdrawDetailsCallback implements ApiService.ApiCallback {
        final UpiWalletDetailsActivity activity;

        WithdrawDetailsCallback(UpiWalletDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(() -> {
                try {
                    Log.d("UpiWalletDetailsActivity", "getWithdrawDetails RESPONSE=" + response);
                    JSONObject payload = null;
                    // A "data" object wins over "bank_details"; a response with neither is treated
                    // as having no details.
                    if (response.has("data")) {
                        payload = response.getJSONObject("data");
                    } else if (response.has("bank_details")) {
                        payload = response.getJSONObject("bank_details");
                    }
                    if (payload != null) {
                        // isNull is true both for a missing key and for JSON null, so optString
                        // only runs when the key holds a value; either way the field ends up ""
                        // rather than null.
                        String upi = payload.isNull("upi") ? "" : payload.optString("upi", "");
                        String phonepe = payload.isNull("phonepe") ? "" : payload.optString("phonepe", "");
                        String paytm = payload.isNull("paytm") ? "" : payload.optString("paytm", "");
                        String gpay = payload.isNull("gpay") ? "" : payload.optString("gpay", "");
                        
                        activity.currentUpi = upi;
                        activity.currentPhonepe = phonepe;
                        activity.currentPaytm = paytm;
                        activity.currentGpay = gpay;
                        
                        // The inputs are filled as well, so switching to edit mode later shows the
                        // loaded values even without the prefill step.
                        if (activity.upiEditText != null) activity.upiEditText.setText(upi);
                        if (activity.phonepeEditText != null) activity.phonepeEditText.setText(phonepe);
                        if (activity.paytmEditText != null) activity.paytmEditText.setText(paytm);
                        if (activity.gpayEditText != null) activity.gpayEditText.setText(gpay);
                        
                        activity.showUpiWalletDetailsFromData(upi, phonepe, paytm, gpay);
                    } else {
                        // No payment method details present – clear current values and show form
                        activity.currentUpi = "";
                        activity.currentPhonepe = "";
                        activity.currentPaytm = "";
                        activity.currentGpay = "";
                        // Clearing the current values makes enableEditing skip the confirm dialog
                        // and go straight to the form.
                        activity.showUpiWalletDetailsForm();
                    }
                    if (activity.loadingHelper != null) activity.loadingHelper.dismissIfVisible();
                } catch (Exception e) {
                    // A malformed response, such as "data" that is not an object, leaves the
                    // current values as they were and shows the form.
                    Log.e("UpiWalletDetailsActivity", "Error parsing getWithdrawDetails", e);
                    activity.showUpiWalletDetailsForm();
                    if (activity.loadingHelper != null) activity.loadingHelper.dismissIfVisible();
                }
            });
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(() -> {
                Log.e("UpiWalletDetailsActivity", "getWithdrawDetails ERROR=" + error);
                // On a load error the form is shown with whatever the inputs already hold.
                activity.showUpiWalletDetailsForm();
                if (activity.loadingHelper != null) activity.loadingHelper.dismissIfVisible();
            });
        }
    }
}
