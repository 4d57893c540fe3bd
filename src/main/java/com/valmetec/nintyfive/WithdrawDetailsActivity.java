/*
 * Lets a signed-in user view and edit where withdrawals are paid: one bank account plus UPI,
 * PhonePe, Paytm and GPay identifiers. On creation it reads the session token and numeric user ID,
 * fetches any saved details and fills the form from them. Saving needs at least one payment method
 * and goes through an OTP step. With the OTP box empty it requests an OTP, then either saves at
 * once when the reply says none is required, or waits for the user to type one and tap save again.
 * Callback classes bring each server reply back onto the UI thread and use showLoading to toggle
 * the spinner and the save button.
 */
package com.valmetec.nintyfive;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.common.StringUtils;
import app.common.OtpRequiredCheck;
import app.common.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the form views, the two managers and the session values in fields so the callback classes
 * below can read and update them after a request returns.
 */
public class WithdrawDetailsActivity extends AppCompatActivity {
    /**
     * Log tag shared by the activity and its callback classes, which use it as an outer-class
     * constant.
     */
    private static final String TAG = "WithdrawDetailsActivity";

    // UI Components - Back and Title
    private ImageView backButton;
    private TextView titleText;

    // Bank details inputs
    private EditText accountNumberEditText;
    private EditText accountHolderNameEditText;
    private EditText ifscCodeEditText;
    private EditText bankNameEditText;
    private EditText branchNameEditText;

    // UPI/Wallet inputs
    private EditText upiEditText;
    /**
     * Each wallet field is sent as its own optional parameter, and any single non-empty one is
     * enough to pass the save validation.
     */
    private EditText phonepeEditText;
    private EditText paytmEditText;
    private EditText gpayEditText;

    // OTP input
    private EditText otpEditText;

    // Action buttons and progress
    private Button saveButton;
    private ProgressBar loadingProgressBar;

    // Managers
    private ApiService apiService;
    private AuthManager authManager;

    // Session data
    private String sessionToken;
    /**
     * Parsed from the string AuthManager returns. A value of 0 marks a missing or unparsable ID,
     * and loadWithdrawDetails and saveWithdrawDetails refuse to run unless it is positive.
     */
    private int userId;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before the activity attaches it, so
        // resources resolve against the context that helper returns.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initializeViews, because every findViewById call there
        // looks up views in it.
        setContentView(R.layout.activity_withdraw_details);

        // Initialize services
        apiService = ApiService.getInstance(this);
        authManager = AuthManager.getInstance(this);

        // Initialize session data and view
        getSessionData();
        initializeViews();
        // Listeners are attached only after initializeViews has found the buttons; before that,
        // both null checks would skip them.
        setupClickListeners();

        // Load existing withdraw details
        loadWithdrawDetails();
    }

    private void getSessionData() {
        // Get session token from AuthManager
        sessionToken = authManager.getSessionToken();

        try {
            String userIdStr = authManager.getUserId();
            // Example: " 42 " trims to "42" and parses to 42. A null or blank string gives 0 here,
            // and text such as "abc" throws NumberFormatException, which is caught below and also
            // gives 0.
            if (userIdStr != null && !userIdStr.trim().isEmpty()) {
                userId = Integer.parseInt(userIdStr.trim());
                Log.d(TAG, "Using user ID: " + userId);
            } else {
                userId = 0;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting user ID", e);
            userId = 0;
        }

        // The token is checked first, so a missing token and a bad ID each show the message only
        // once. Either case closes the screen.
        if (sessionToken == null || sessionToken.isEmpty()) {
            Log.e(TAG, "Session token is null or empty");
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            finish();
        } else if (userId <= 0) {
            Log.e(TAG, "User ID is missing or invalid");
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Looks up every view by ID and keeps the references. Later code null-checks each one, so a
     * view missing from the layout is read as empty and never filled.
     */
    private void initializeViews() {
        // Back button and title
        backButton = findViewById(R.id.back_button);

        // Bank details inputs
        accountNumberEditText = findViewById(R.id.account_number_edit_text);
        accountHolderNameEditText = findViewById(R.id.account_holder_name_edit_text);
        ifscCodeEditText = findViewById(R.id.ifsc_code_edit_text);
        bankNameEditText = findViewById(R.id.bank_name_edit_text);
        branchNameEditText = findViewById(R.id.branch_name_edit_text);

        // UPI/Wallet inputs
        upiEditText = findViewById(R.id.upi_edit_text);
        phonepeEditText = findViewById(R.id.phonepe_edit_text);
        paytmEditText = findViewById(R.id.paytm_edit_text);
        gpayEditText = findViewById(R.id.gpay_edit_text);

        // OTP input
        otpEditText = findViewById(R.id.otp_edit_text);

        // Action button and progress
        saveButton = findViewById(R.id.save_button);
        loadingProgressBar = findViewById(R.id.loading_progress);

        // Title text
        titleText = findViewById(R.id.title_text);

        // Initialize progress bar as hidden
        if (loadingProgressBar != null) {
            // Hidden at start so the spinner appears only once a request begins through
            // showLoading(true).
            loadingProgressBar.setVisibility(View.GONE);
        }

        // Set title
        if (titleText != null) {
            titleText.setText("Add/Update Withdrawal Details");
        }
    }

    private void setupClickListeners() {
        // Back button click listener
        if (backButton != null) {
            backButton.setOnClickListener(v -> this.finish());
        }

        // Save button click listener
        if (saveButton != null) {
            saveButton.setOnClickListener(v -> this.saveWithdrawDetails());
        }
    }

    /**
     * Load existing withdraw details from server
     */
    private void loadWithdrawDetails() {
        // Same guard as the save path. After a failed session check nothing is requested and the
        // spinner stays hidden.
        if (apiService == null || sessionToken == null || sessionToken.isEmpty() || userId <= 0) {
            Log.e(TAG, "API service or session token not available");
            return;
        }

        Log.d(TAG, "Loading withdraw details for user ID: " + userId);
        // LoadDetailsCallback turns the spinner off again on success, on failure and on a parse
        // exception.
        showLoading(true);

        apiService.getWithdrawDetails(sessionToken, userId, new LoadDetailsCallback(this));
    }

    /**
     * Save withdraw details to server
     */
    private void saveWithdrawDetails() {
        // Reached only from the save button. This guard protects both the OTP request and the
        // update call below.
        if (apiService == null || sessionToken == null || sessionToken.isEmpty() || userId <= 0) {
            Toast.makeText(this, "Unable to save. Please login again.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Get bank details

        String accountNumber = accountNumberEditText != null ? ViewUtils.getTrimmedText(accountNumberEditText) : "";
        // Each value falls back to an empty string when its view was not found, so the checks
        // below treat a missing view like a blank input.
        String accountHolderName = accountHolderNameEditText != null
                ? ViewUtils.getTrimmedText(accountHolderNameEditText)
                : "";
        String ifscCode = ifscCodeEditText != null ? ViewUtils.getTrimmedText(ifscCodeEditText) : "";
        String bankName = bankNameEditText != null ? ViewUtils.getTrimmedText(bankNameEditText) : "";
        String branchName = branchNameEditText != null ? ViewUtils.getTrimmedText(branchNameEditText) : "";

        // Get UPI/Wallet details
        String upiId = upiEditText != null ? ViewUtils.getTrimmedText(upiEditText) : "";
        String phonepeId = phonepeEditText != null ? ViewUtils.getTrimmedText(phonepeEditText) : "";
        String paytmId = paytmEditText != null ? ViewUtils.getTrimmedText(paytmEditText) : "";
        String gpayId = gpayEditText != null ? ViewUtils.getTrimmedText(gpayEditText) : "";

        // Get OTP
        String otp = otpEditText != null ? ViewUtils.getTrimmedText(otpEditText) : "";

        // Validate inputs
        boolean hasBankDetails = !accountNumber.isEmpty();
        // Only the account number decides whether bank details count; a holder name, IFSC or bank
        // name without it does not pass. Example: blank account number with PhonePe set gives
        // false and true, which passes.
        boolean hasUpiOrWallet = !upiId.isEmpty() || !phonepeId.isEmpty() || !paytmId.isEmpty() || !gpayId.isEmpty();

        // With both false, nothing is sent and no OTP is requested.
        if (!hasBankDetails && !hasUpiOrWallet) {
            Toast.makeText(this, "Please add at least one payment method (UPI, PhonePe, Paytm, GPay, or bank account)", Toast.LENGTH_LONG).show();
            return;
        }

        // An empty OTP box makes this tap the first of two steps. It requests an OTP for the
        // stored mobile number with the "update_bank" purpose and returns. The user then types the
        // OTP and taps save again, which reaches the update call below.
        if (otp.isEmpty()) {
            String mobileNumber = authManager != null ? authManager.getMobileNumber() : null;
            if (mobileNumber == null || mobileNumber.isEmpty()) {
                Toast.makeText(this, "Mobile number not found for OTP", Toast.LENGTH_LONG).show();
                return;
            }
            // Loading stays on until OtpRequestCallback hides it in either of its handlers.
            showLoading(true);
            apiService.sendOtp(mobileNumber, "update_bank", new OtpRequestCallback(this));
            return;
        }

        // Blank fields go to updateWithdrawDetails as null rather than as empty strings. The
        // argument order is OTP, UPI, account number, holder name, branch, IFSC, bank name, then
        // the three wallets. It must match that method's parameters, since all are Strings and a
        // swap would still compile.
        Log.d(TAG, "Saving withdraw details - Bank: " + hasBankDetails + ", UPI/Wallet: " + hasUpiOrWallet);
        showLoading(true);

        // Disable save button
        if (saveButton != null) {
            saveButton.setEnabled(false);
        }

        // Call API
        apiService.updateWithdrawDetails(sessionToken, userId,
                otp.isEmpty() ? null : otp,
                upiId.isEmpty() ? null : upiId,
                accountNumber.isEmpty() ? null : accountNumber,
                accountHolderName.isEmpty() ? null : accountHolderName,
                branchName.isEmpty() ? null : branchName,
                ifscCode.isEmpty() ? null : ifscCode,
                bankName.isEmpty() ? null : bankName,
                phonepeId.isEmpty() ? null : phonepeId,
                paytmId.isEmpty() ? null : paytmId,
                gpayId.isEmpty() ? null : gpayId,
                new SaveCallback(this));
    }

    /**
     * Parse withdraw details response from server
     */
    private void parseWithdrawDetailsResponse(JSONObject response) throws JSONException {
        // Uses the "data" object first and falls back to "bank_details". If neither key exists,
        // the form is left unchanged and only the spinner is hidden. If the chosen key holds a
        // non-object, getJSONObject throws and LoadDetailsCallback hides the spinner instead.
        Log.d(TAG, "Parsing withdraw details response: " + response.toString());

        JSONObject dataObject = null;
        if (response.has("data")) {
            dataObject = response.getJSONObject("data");
        } else if (response.has("bank_details")) {
            dataObject = response.getJSONObject("bank_details");
        }

        if (dataObject != null) {
            // Extract bank details
            String acno = dataObject.optString("acno", "");
            // A missing key becomes an empty string, so a partial record clears the fields it
            // lacks instead of keeping their current text.
            String accountHolderName = dataObject.optString("name", "");
            String ifscCode = dataObject.optString("ifsc", "");
            String bankName = dataObject.optString("bank", "");
            String branchName = dataObject.optString("branch", "");
            String upiId = dataObject.optString("upi", "");

            String phonepeId = dataObject.optString("phonepe", "");
            String paytmId = dataObject.optString("paytm", "");
            String gpayId = dataObject.optString("gpay", "");

            // Update UI with saved data
            if (accountNumberEditText != null)
                accountNumberEditText.setText(acno);
            if (accountHolderNameEditText != null)
                accountHolderNameEditText.setText(accountHolderName);
            if (ifscCodeEditText != null)
                ifscCodeEditText.setText(ifscCode);
            if (bankNameEditText != null)
                bankNameEditText.setText(bankName);
            if (branchNameEditText != null)
                branchNameEditText.setText(branchName);
            if (upiEditText != null)
                upiEditText.setText(upiId);
            if (phonepeEditText != null)
                phonepeEditText.setText(phonepeId);
            if (paytmEditText != null)
                paytmEditText.setText(paytmId);
            if (gpayEditText != null)
                gpayEditText.setText(gpayId);

            Log.d(TAG, "Loaded existing withdraw details");
        }

        // Reached whether or not a record was found, so a load that parses ends with the spinner
        // off and save enabled.
        showLoading(false);
    }

    /**
     * Parse save response from server
     */
    private void parseSaveResponse(JSONObject response) throws JSONException {
        Log.d(TAG, "Parsing save response: " + response.toString());

        // A reply with no "success" key counts as a failure. Example:
        // {"success":true,"message":""} shows the default saved text and closes the screen.
        boolean success = response.optBoolean("success", false);
        String message = response.optString("message", "");

        if (success) {
            Toast.makeText(this, message.isEmpty() ? "Withdrawal details saved successfully" : message,
                    Toast.LENGTH_LONG).show();
            Log.d(TAG, "Withdraw details saved successfully");

            // Finish activity after successful save
            this.finish();
        } else {
            // Check for validation errors
            if (response.has("errors")) {
                // Validation errors show only a generic message. This call still throws
                // JSONException when "errors" is not an object; both save callbacks catch that and
                // show "Error saving details".
                response.getJSONObject("errors");
                Toast.makeText(this, "Please check your input", Toast.LENGTH_LONG).show();
            } else {
                handleSaveError(message);
            }
        }

        // Runs after finish() as well, since finish() only schedules the close. On failure, this
        // is what lets the user edit and tap save again.
        showLoading(false);
        if (saveButton != null) {
            saveButton.setEnabled(true);
        }
    }

    /**
     * Handle save error
     */
    private void handleSaveError(String error) {
        // Error text that mentions OTP in any letter case is replaced by a fixed OTP message;
        // other text is shown as received. Example: "Invalid OTP" lowercases to "invalid otp",
        // matches, and shows the OTP message, while "Account exists" is shown unchanged. A null
        // error skips the check and reaches the toast as null.
        String errorMessage = error;

        if (error != null) {
            String lowerError = error.toLowerCase();

            if (lowerError.contains("otp")) {
                errorMessage = "OTP verification failed. Please check your OTP.";
            } else {
                errorMessage = error;
            }
        }

        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * The save button always takes the opposite state of the spinner. Any path that shows loading
     * therefore blocks a second tap until loading is hidden.
     */
    private void showLoading(boolean show) {
        if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (saveButton != null) {
            saveButton.setEnabled(!show);
        }
    }

    /**
     * Receives the getWithdrawDetails result and moves both outcomes onto the UI thread with
     * runOnUiThread before any view is touched.
     */
    class LoadDetailsCallback implements ApiService.ApiCallback {
        static void handleSuccess(LoadDetailsCallback callback, JSONObject response) { callback.onLoadSuccess(response); }
        static void handleError(LoadDetailsCallback callback, String error) { callback.onLoadFailure(error); }

        private final WithdrawDetailsActivity activity;

        LoadDetailsCallback(WithdrawDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(() -> onLoadSuccess(response));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(() -> onLoadFailure(error));
        }

        /**
         * Any exception from parsing, not only JSONException, is logged and ends the loading
         * state, so the form stays usable.
         */
        private void onLoadSuccess(JSONObject response) {
            WithdrawDetailsActivity outer = activity;
            try {
                outer.parseWithdrawDetailsResponse(response);
            } catch (Exception e) {
                Log.e(TAG, "Error parsing withdraw details response", e);
                outer.showLoading(false);
            }
        }

        private void onLoadFailure(String error) {
            // A failed load is only logged, not shown to the user. The form stays as it is, so
            // details can be entered from scratch.
            StringUtils.logDebug("No existing withdraw details found or error: ", error, TAG);
            activity.showLoading(false);
        }
    }

    /**
     * Handles the reply to the OTP request. When no OTP is needed it performs the save itself,
     * using a nested callback.
     */
    class OtpRequestCallback implements ApiService.ApiCallback {
        static void handleOtpSuccess(OtpRequestCallback callback, JSONObject response) { callback.onOtpResponse(response); }
        static void handleOtpError(OtpRequestCallback callback, String error) { callback.onOtpFailure(error); }

        private final WithdrawDetailsActivity activity;

        OtpRequestCallback(WithdrawDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(() -> onOtpResponse(response));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(() -> onOtpFailure(error));
        }

        private void onOtpResponse(JSONObject response) {
            WithdrawDetailsActivity outer = activity;
            // Loading is hidden first and turned back on only if a save follows.
            outer.showLoading(false);
            try {
                // OtpRequiredCheck decides from the reply. A false result saves at once, while a
                // true result leaves the user to type the OTP and tap save again.
                if (!OtpRequiredCheck.isOtpRequired(response)) {
                    Log.d(TAG, "OTP not required, proceeding to save bank details");

                    // These fields are read with a plain trim here, while the direct save path
                    // reads them through ViewUtils.getTrimmedText; keep the two reads in step if either
                    // changes.
                    String accountNumber = outer.accountNumberEditText != null
                            ? outer.accountNumberEditText.getText().toString().trim()
                            : "";
                    // The fields are read when the OTP reply arrives, not when save was tapped, so
                    // edits made while the request was pending are included.
                    String accountHolderName = outer.accountHolderNameEditText != null
                            ? outer.accountHolderNameEditText.getText().toString().trim()
                            : "";
                    String ifscCode = outer.ifscCodeEditText != null
                            ? outer.ifscCodeEditText.getText().toString().trim()
                            : "";
                    String bankName = outer.bankNameEditText != null
                            ? outer.bankNameEditText.getText().toString().trim()
                            : "";
                    String branchName = outer.branchNameEditText != null
                            ? outer.branchNameEditText.getText().toString().trim()
                            : "";
                    String upiId = outer.upiEditText != null
                            ? outer.upiEditText.getText().toString().trim()
                            : "";
                    String phonepeId = outer.phonepeEditText != null
                                            ? outer.phonepeEditText.getText().toString().trim()
                                            : "";
                    String paytmId = outer.paytmEditText != null
                                            ? outer.paytmEditText.getText().toString().trim()
                                            : "";
                    String gpayId = outer.gpayEditText != null
                                            ? outer.gpayEditText.getText().toString().trim()
                                            : "";

                    outer.showLoading(true);
                    if (outer.saveButton != null) {
                        outer.saveButton.setEnabled(false);
                    }

                    // The null first argument is the OTP, since none was required. This
                    // OtpRequestCallback is passed instead of the activity, and the nested
                    // callback reaches the activity through its activity field.
                    outer.apiService.updateWithdrawDetails(outer.sessionToken, outer.userId,
                            null,
                            upiId.isEmpty() ? null : upiId,
                            accountNumber.isEmpty() ? null : accountNumber,
                            accountHolderName.isEmpty() ? null : accountHolderName,
                            branchName.isEmpty() ? null : branchName,
                            ifscCode.isEmpty() ? null : ifscCode,
                            bankName.isEmpty() ? null : bankName,
                            phonepeId.isEmpty() ? null : phonepeId,
                            paytmId.isEmpty() ? null : paytmId,
                            gpayId.isEmpty() ? null : gpayId,
                            new SaveAfterOtpCallback(this));
                } else {
                    Toast.makeText(outer, "OTP sent to your mobile", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // A reply that cannot be checked is treated as though an OTP was sent. The user is
                // prompted to enter one and no save is attempted.
                Log.e(TAG, "Error parsing OTP response", e);
                Toast.makeText(outer, "OTP sent to your mobile", Toast.LENGTH_LONG).show();
            }
        }

        private void onOtpFailure(String error) {
            WithdrawDetailsActivity outer = activity;
            outer.showLoading(false);
            // The error text from ApiService is appended as received, with no OTP rewording.
            Toast.makeText(outer, "Failed to send OTP: " + error, Toast.LENGTH_LONG).show();
        }

        /**
         * Reply handler for the save issued from the OTP step. It reaches the activity through the
         * enclosing OtpRequestCallback instance.
         */
        class SaveAfterOtpCallback implements ApiService.ApiCallback {
            static void handleSaveSuccess(SaveAfterOtpCallback callback, JSONObject response) { callback.onSaveResponse(response); }
            static void handleSaveError(SaveAfterOtpCallback callback, String error) { callback.onSaveFailure(error); }

            private final OtpRequestCallback otpCallback;

            SaveAfterOtpCallback(OtpRequestCallback otpCallback) {
                this.otpCallback = otpCallback;
            }

            @Override
            public void onSuccess(JSONObject response) {
                otpCallback.activity.runOnUiThread(() -> onSaveResponse(response));
            }

            @Override
            public void onError(String error) {
                otpCallback.activity.runOnUiThread(() -> onSaveFailure(error));
            }

            /**
             * Uses the same parseSaveResponse as a direct save, so success closes the screen and
             * failure re-enables save in the same way.
             */
            private void onSaveResponse(JSONObject response) {
                WithdrawDetailsActivity activity = otpCallback.activity;
                try {
                    activity.parseSaveResponse(response);
                } catch (Exception e) {
                    Log.e(TAG, "Error parsing save response", e);
                    Toast.makeText(activity, "Error saving details", Toast.LENGTH_SHORT).show();
                    activity.showLoading(false);
                    if (activity.saveButton != null) {
                        activity.saveButton.setEnabled(true);
                    }
                }
            }

            private void onSaveFailure(String error) {
                StringUtils.logError("Error saving withdraw details: ", error, TAG);
                WithdrawDetailsActivity activity = otpCallback.activity;
                // Unlike SaveCallback, this path shows the raw error without the OTP rewording in
                // handleSaveError.
                Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
                activity.showLoading(false);
                if (activity.saveButton != null) {
                    activity.saveButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * Reply handler for the save made with a typed OTP. Success and failure both move onto the UI
     * thread before views are touched.
     */
    class SaveCallback implements ApiService.ApiCallback {
        static void handleSaveSuccess(SaveCallback callback, JSONObject response) { callback.onSaveResponse(response); }
        static void handleSaveFailure(SaveCallback callback, String error) { callback.onSaveError(error); }

        private final WithdrawDetailsActivity activity;

        SaveCallback(WithdrawDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(() -> onSaveResponse(response));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(() -> onSaveError(error));
        }

        /**
         * A parse exception here means the reply could not be read at all, so loading is cleared
         * and save re-enabled explicitly instead of through parseSaveResponse.
         */
        private void onSaveResponse(JSONObject response) {
            WithdrawDetailsActivity outer = activity;
            try {
                outer.parseSaveResponse(response);
            } catch (Exception e) {
                Log.e(TAG, "Error parsing save response", e);
                Toast.makeText(outer, "Error saving details", Toast.LENGTH_SHORT).show();
                outer.showLoading(false);
                if (outer.saveButton != null) {
                    outer.saveButton.setEnabled(true);
                }
            }
        }

        private void onSaveError(String error) {
            StringUtils.logError("Save withdraw details API error: ", error, TAG);
            WithdrawDetailsActivity outer = activity;
            // handleSaveError rewrites OTP-related messages before the toast. Loading is then
            // cleared and save re-enabled, so the user can correct the OTP and retry.
            outer.handleSaveError(error);
            outer.showLoading(false);
            if (outer.saveButton != null) {
                outer.saveButton.setEnabled(true);
            }
        }
    }
}
