/*
 * Shows and edits the user's withdrawal payment details: bank account fields, UPI and wallet
 * handles, and a QR image. onCreate reads the session, wires views and listeners, and requests the
 * saved details. WithdrawDetailsCallback then fills the fields and chooses between the read-only
 * display and the empty form. Saving validates the form and requests an OTP through
 * OtpRequestCallback, which either submits straight away or opens the OTP dialog; both routes end
 * in handleUpdateWithdrawResponse. QR state lives in three fields: the saved URL, a newly picked
 * base64 image and a remove flag. The static accessors at the end let the callback classes read
 * and change this private state.
 */
package com.valmetec.nintyfive;

import app.common.Bank;
import app.common.ImageEncoder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import org.json.JSONObject;

public class PaymentDetailsActivity extends AppCompatActivity {

    private static final String TAG = "PaymentDetailsActivity";

    // Views
    private ImageView backButton;
    /**
     * Despite its name this is a read-only TextView. The bank picker or the loaded data sets it,
     * and savePaymentDetails reads it as the bank name.
     */
    private TextView bankNameEditText;
    private LinearLayout bankSelectionContainer;
    private EditText accountNumberEditText;
    private EditText ifscCodeEditText;
    private EditText accountHolderNameEditText;
    private EditText branchNameEditText;
    private Button saveButton;
    private Button editButton;
    /**
     * The form section is the only part that toggles; the display section stays visible in both
     * modes.
     */
    private View paymentDetailsForm;  // Form section
    private View paymentDetailsDisplay;  // Display section
    /**
     * Its text doubles as a template. showPaymentDetails replaces placeholder lines such as "Bank
     * Name: ---" in whatever text it currently holds.
     */
    private TextView bankDetailsContent;

    // UPI Payment Under Withdraw views
    private EditText upiEditText;
    private EditText phonepeEditText;
    private EditText paytmEditText;
    private EditText gpayEditText;
    /**
     * A template in the same way as bankDetailsContent, with "UPI ID: ---" and the wallet lines as
     * placeholders.
     */
    private TextView upiDetailsContent;

    // QR Code views (Payment Under Withdraw)
    private ImageView qrDisplayImage;
    private TextView qrDisplayPlaceholder;
    private ImageView qrEditImage;
    private Button uploadQrButton;
    /**
     * The Remove button is shown only while there is a saved QR not marked for removal, or a
     * pending pick.
     */
    private Button removeQrButton;
    // Currently displayed / persisted QR code URL (from server)
    private String currentQrUrl = "";
    // Pending QR selected from gallery (base64), not yet saved
    private String pendingQrBase64 = null;
    // True when user tapped Remove QR and has not yet saved
    private boolean removeQrRequested = false;
    // Launcher that opens the system gallery picker for the QR image
    private ActivityResultLauncher<Intent> qrImagePickerLauncher;
    
    // Bank selection data (temporary, until selected)
    private String selectedBankName = "";
    /**
     * This IFSC start comes from the chosen bank. onBankSelectedTap writes it into the IFSC field
     * only when that field is blank.
     */
    private String selectedIfscPrefix = "";
    
    // API and session data
    private ApiService apiService;
    private AuthManager authManager;
    private String sessionToken;
    /**
     * Parsed in getSessionData. It falls back to 1 when parsing throws.
     */
    private int userId;
    private LoadingOverlay loadingHelper;

    // Cached payment details (currently informational)
    private String currentUpi = "", currentPhonepe = "", currentPaytm = "", currentGpay = "";

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped with LocaleHelper so that resources resolve in the chosen
        // locale before any layout is inflated.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back always returns to FundsActivity. REORDER_TO_FRONT reuses an existing instance, and
        // finish removes this screen from the back stack.
        Intent intent = new Intent(this, FundsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_details);
        
        // Initialize API service and auth manager
        apiService = ApiService.getInstance(this);
        authManager = AuthManager.getInstance(this);
        // The loader is created before loadPaymentDetailsFromApi, which shows it at the end of
        // onCreate.
        loadingHelper = new LoadingOverlay(this);

        // Get session token and userId
        getSessionData();

        // Launcher for gallery image picker
        qrImagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Runs when the gallery picker returns. The launcher is registered in onCreate
                    // because AndroidX requires registration before the activity is started. A
                    // cancelled pick returns a code other than OK and leaves the QR state
                    // untouched.
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        android.net.Uri imageUri = result.getData().getData();
                        if (imageUri == null) {
                            showToast("Could not read selected image");
                            return;
                        }
                        // A null or empty result from ImageEncoder is treated as a failed encode.
                        String base64 = ImageEncoder.toBase64(imageUri, this);
                        if (base64 != null && !base64.isEmpty()) {
                            // The base64 kept here is the QR payload sent with the update. It
                            // stays null until an image is picked.
                            pendingQrBase64 = base64;
                            // Picking a new image cancels an earlier Remove, so the new picture is
                            // what gets saved.
                            removeQrRequested = false;
                            // Show the picked image as a preview in the edit QR box
                            if (qrEditImage != null) {
                                qrEditImage.setVisibility(View.VISIBLE);
                                // The preview is loaded from the URI, not the base64. For that
                                // reason applyQrToViews only sets visibility on this view while a
                                // pending pick exists.
                                Glide.with(this).load(imageUri).into(qrEditImage);
                            }
                            if (removeQrButton != null) removeQrButton.setVisibility(View.VISIBLE);
                        } else {
                            showToast("Failed to process QR image. Use a JPEG/PNG under 2MB.");
                        }
                    }
                });

        // Initialize views
        initializeViews();
        
        // Set click listeners
        setClickListeners();
        
        // Setup bottom navigation
        setupBottomNavigation();
        
        // Hide form, edit and save buttons initially; show display section
        if (paymentDetailsForm != null) {
            // The screen starts in display mode with neither Edit nor Save visible.
            // WithdrawDetailsCallback later shows either the saved details with Edit or the form
            // with Save.
            paymentDetailsForm.setVisibility(View.GONE);  // Hide form initially
        }
        if (paymentDetailsDisplay != null) {
            paymentDetailsDisplay.setVisibility(View.VISIBLE);
        }
        if (editButton != null) {
            editButton.setVisibility(View.GONE);  // Hide edit button initially
        }
        if (saveButton != null) {
            saveButton.setVisibility(View.GONE);  // Hide save button initially
        }
        
        // Load existing payment details from API (Payment Under Withdraw)
        loadPaymentDetailsFromApi();
    }
    
    /**
     * Reads the session token and user id from AuthManager. The id is turned into a string and
     * trimmed before parsing, so " 42 " gives 42.
     */
    private void getSessionData() {
        sessionToken = authManager.getSessionToken();
        
        try {
            userId = Integer.parseInt(String.valueOf(authManager.getUserId()).trim());
            Log.d(TAG, "Using userId=" + userId);
        } catch (Exception e) {
            Log.e(TAG, "Error getting user ID", e);
            // Any value that does not parse, an empty string for example, leaves userId at 1.
            userId = 1; // fallback
        }
        
        // A missing token ends the activity. finish only takes effect after onCreate returns, so
        // the rest of onCreate still runs, and loadPaymentDetailsFromApi then returns early on the
        // empty token.
        if (sessionToken == null || sessionToken.isEmpty()) {
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initializeViews() {
        backButton = findViewById(R.id.back_button);
        bankNameEditText = findViewById(R.id.bank_name_edit_text);
        bankSelectionContainer = findViewById(R.id.bank_selection_container);
        accountNumberEditText = findViewById(R.id.account_number_edit_text);
        ifscCodeEditText = findViewById(R.id.ifsc_code_edit_text);
        accountHolderNameEditText = findViewById(R.id.account_holder_name_edit_text);
        branchNameEditText = findViewById(R.id.branch_name_edit_text);
        saveButton = findViewById(R.id.save_button);
        editButton = findViewById(R.id.edit_button);
        paymentDetailsForm = findViewById(R.id.payment_details_form);
        paymentDetailsDisplay = findViewById(R.id.payment_details_display);
        bankDetailsContent = findViewById(R.id.bank_details_content);
        
        // UPI Payment Under Withdraw views
        upiEditText = findViewById(R.id.upi_edit_text);
        phonepeEditText = findViewById(R.id.phonepe_edit_text);
        paytmEditText = findViewById(R.id.paytm_edit_text);
        gpayEditText = findViewById(R.id.gpay_edit_text);
        upiDetailsContent = findViewById(R.id.upi_details_content);

        // QR Code views
        qrDisplayImage = findViewById(R.id.qr_display_image);
        qrDisplayPlaceholder = findViewById(R.id.qr_display_placeholder);
        qrEditImage = findViewById(R.id.qr_edit_image);
        uploadQrButton = findViewById(R.id.upload_qr_button);
        removeQrButton = findViewById(R.id.remove_qr_button);
    }

    private void setClickListeners() {
        // These four views are used without null checks, so the layout must contain them; the two
        // QR buttons are optional.
        backButton.setOnClickListener(this::onFundsBackTap);
        bankSelectionContainer.setOnClickListener(this::openBankSelectorTap);
        editButton.setOnClickListener(this::onEditTap);
        saveButton.setOnClickListener(this::onSaveTap);
        if (uploadQrButton != null) uploadQrButton.setOnClickListener(this::onUploadQrTap);
        if (removeQrButton != null) removeQrButton.setOnClickListener(this::onRemoveQrTap);
    }
    
    private void setupBottomNavigation() {
        // Every navigation target except nav_chart is dereferenced without a check below.
        View navMyBid = findViewById(R.id.nav_my_bid);
        View navFund = findViewById(R.id.nav_fund);
        View navPassbook = findViewById(R.id.nav_passbook);
        View navHome = findViewById(R.id.nav_home);
        View navChart = findViewById(R.id.nav_chart);
        
        // Navigate to My Bids
        navMyBid.setOnClickListener(this::onMyBidsNavTap);
        
        // Navigate to Funds
        navFund.setOnClickListener(this::onFundsNavTap);
        
        // Navigate to Passbook
        navPassbook.setOnClickListener(this::onPassbookNavTap);
        
        // Navigate to Home
        navHome.setOnClickListener(this::onHomeNavTap);
        
        // Navigate to Chart
        if (navChart != null) {
            navChart.setOnClickListener(this::onMarketChartNavTap);
        }
    }

    private void showBankSelectionDialog() {
        // The dialog hands the chosen Bank to onBankSelectedTap.
        BankSelectionDialog dialog = new BankSelectionDialog(this, this::onBankSelectedTap);
        dialog.show();
    }

    /**
     * Reads the trimmed form values, using empty strings for views that are absent. It requires at
     * least one payment method, checks field lengths, and then starts the OTP step.
     */
    private void savePaymentDetails() {
        // Get form data
        String bankName = bankNameEditText != null ? bankNameEditText.getText().toString().trim() : "";
        String accountNumber = accountNumberEditText != null ? accountNumberEditText.getText().toString().trim() : "";
        String ifscCode = ifscCodeEditText != null ? ifscCodeEditText.getText().toString().trim() : "";
        String accountHolderName = accountHolderNameEditText != null ? accountHolderNameEditText.getText().toString().trim() : "";
        String branchName = branchNameEditText != null ? branchNameEditText.getText().toString().trim() : "";
        
        // Get UPI data
        String upi = upiEditText != null ? upiEditText.getText().toString().trim() : "";
        String phonepe = phonepeEditText != null ? phonepeEditText.getText().toString().trim() : "";
        String paytm = paytmEditText != null ? paytmEditText.getText().toString().trim() : "";
        String gpay = gpayEditText != null ? gpayEditText.getText().toString().trim() : "";
        
        // For UPDATE: At least one payment method should be present (bank details OR UPI details OR QR code)
        // QR check: a new pending QR, or a saved QR that is not being removed
        boolean hasBankDetails = !accountNumber.isEmpty();
        boolean hasUpiDetails = !upi.isEmpty() || !phonepe.isEmpty() || !paytm.isEmpty() || !gpay.isEmpty();
        // A new pick counts as a QR, and so does a saved URL unless Remove was tapped. For
        // example, an otherwise empty form with a saved QR passes, but fails after Remove if no
        // new image was picked.
        boolean hasQrCode = (pendingQrBase64 != null && !pendingQrBase64.isEmpty())
                || (!removeQrRequested && currentQrUrl != null && !currentQrUrl.isEmpty());
        // Only a non-empty account number counts as bank details here; a bank name or IFSC alone
        // does not satisfy this check.
        if (!hasBankDetails && !hasUpiDetails && !hasQrCode) {
            showToast("Please add at least one payment method (UPI, PhonePe, Paytm, GPay, bank account, or QR)");
            return;
        }
        
        // Validate account number only if provided
        if (!accountNumber.isEmpty()) {
            // Only the length in characters is checked. "123456789" (9) passes and "12345678" (8)
            // fails, and digits are not enforced here.
            if (accountNumber.length() < 9 || accountNumber.length() > 18) {
                showToast("Account number must be between 9-18 digits");
                return;
            }
        }
        
        // Validate IFSC only if provided
        if (!ifscCode.isEmpty()) {
            // Any 11-character value passes, whatever its characters.
            if (ifscCode.length() != 11) {
                showToast("IFSC code must be 11 characters");
                return;
            }
        }
        
        // Validation has passed at this point. The update request itself is sent only from the OTP
        // callback or the OTP dialog.
        Log.d(TAG, "Attempting to UPDATE payment details - Bank: " + hasBankDetails + ", UPI: " + hasUpiDetails + ", QR: " + hasQrCode);
        
        // First step: Prompt for OTP before sending update request
        promptForOtpAndSubmit(accountNumber, accountHolderName, ifscCode, bankName, branchName, upi, phonepe, paytm, gpay);
    }

    /**
     * Requests an OTP for the update; the callback then shows the OTP dialog or submits directly.
     */
    private void promptForOtpAndSubmit(String accountNumber, String accountHolderName, String ifscCode,
                                       String bankName, String branchName, String upi, String phonepe, String paytm, String gpay) {
        // mobile number for OTP (from AuthManager)
        String mobileNumber = authManager != null ? authManager.getMobileNumber() : null;
        // Without a mobile number no OTP can be requested, so the save stops here before any
        // loader appears.
        if (mobileNumber == null || mobileNumber.isEmpty()) {
            showToast("Mobile number not found for OTP");
            return;
        }

        // Show loader and request backend to send OTP for withdraw details update
        if (loadingHelper != null) {
            // Any loader still showing is dismissed first, so the new message replaces it.
            if (loadingHelper.isVisible()) loadingHelper.dismissIfVisible();
            loadingHelper.showOverlayOnUi("Sending OTP...", false);
        }
        Log.d(TAG, "Sending OTP for withdraw details update to mobile=" + mobileNumber);

        // The callback keeps these form values so the later update submits exactly what was
        // validated. QR state is not captured here; it is read from the activity at submit time.
        apiService.sendWithdrawDetailsOtp(mobileNumber, new OtpRequestCallback(
                this, upi, accountNumber, accountHolderName, branchName,
                ifscCode, bankName, phonepe, paytm, gpay
        ));
    }

    /**
     * Shared end point for both update routes, the direct one and the OTP one.
     */
    private void handleUpdateWithdrawResponse(JSONObject response) {
        Log.d(TAG, "updateWithdrawDetails RESPONSE=" + response);
        if (loadingHelper != null) {
            loadingHelper.dismissIfVisible();
        }
        // A null response, or a missing success key, counts as success; only an explicit false
        // shows an error. The message comes from "error", then "msg", then "Update failed". For
        // example, {"success":false,"msg":"x"} shows "x", and an empty "error" value falls back to
        // "Update failed".
        if (response != null && !response.optBoolean("success", true)) {
            String message = response.optString("error", response.optString("msg", "Update failed"));
            showToast(message != null && !message.isEmpty() ? message : "Update failed");
            return;
        }
        // On success the pending pick and remove flag are cleared and the screen closes.
        pendingQrBase64 = null;
        removeQrRequested = false;
        showToast("Payment details updated successfully");
        finish();
    }

    /**
     * When getCurrentFocus returns null, the method falls back to whichever form field reports
     * focus. Any exception is logged and swallowed, so a keyboard problem never blocks the save
     * that follows.
     */
    private void hideKeyboard() {
        try {
            android.view.View view = getCurrentFocus();
            if (view == null) {
                // If no focus, try to get the view from the EditText that was focused
                if (accountNumberEditText != null && accountNumberEditText.hasFocus()) {
                    view = accountNumberEditText;
                } else if (ifscCodeEditText != null && ifscCodeEditText.hasFocus()) {
                    view = ifscCodeEditText;
                } else if (accountHolderNameEditText != null && accountHolderNameEditText.hasFocus()) {
                    view = accountHolderNameEditText;
                } else if (branchNameEditText != null && branchNameEditText.hasFocus()) {
                    view = branchNameEditText;
                } else if (upiEditText != null && upiEditText.hasFocus()) {
                    view = upiEditText;
                } else if (phonepeEditText != null && phonepeEditText.hasFocus()) {
                    view = phonepeEditText;
                } else if (paytmEditText != null && paytmEditText.hasFocus()) {
                    view = paytmEditText;
                } else if (gpayEditText != null && gpayEditText.hasFocus()) {
                    view = gpayEditText;
                }
            }
            
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Flag 0 asks the input method to hide regardless of how the keyboard was
                    // opened.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error hiding keyboard", e);
        }
    }

    /**
     * Switches to edit mode after dropping any unsaved QR pick or Remove request, so the edit box
     * shows the saved QR again.
     */
    private void enableEditing() {
        // Save current bank name before switching modes
        if (bankNameEditText != null && bankNameEditText.getText() != null) {
            selectedBankName = bankNameEditText.getText().toString();
        }
        
        // Reset transient QR state so the edit form opens cleanly
        pendingQrBase64 = null;
        removeQrRequested = false;
        // This call must follow the two resets above, because applyQrToViews reads pendingQrBase64
        // and removeQrRequested.
        applyQrToViews(currentQrUrl);
        
        // Show form with existing data for editing
        showPaymentForm();
    }
    
    /**
     * Does nothing when there is no service or token. Otherwise it shows the loader, which
     * WithdrawDetailsCallback dismisses on success, on parse failure and on error.
     */
    private void loadPaymentDetailsFromApi() {
        if (apiService == null || sessionToken == null || sessionToken.isEmpty()) {
            Log.e(TAG, "API service or session token not available");
            return;
        }
        
        // Show loading
        if (loadingHelper != null) {
            if (loadingHelper.isVisible()) loadingHelper.dismissIfVisible();
            loadingHelper.showOverlayOnUi("Loading payment details...", false);
            Log.d(TAG, "Loading shown");
        }
        
        Log.d(TAG, "Loading withdraw details via API for userId=" + userId);
        // The reply is handled on the UI thread by WithdrawDetailsCallback.
        apiService.getWithdrawDetails(sessionToken, userId, new WithdrawDetailsCallback(this));
    }
    
    /** Populate the QR Code display + edit boxes from a saved qr_code URL. */
    private void applyQrToViews(String qrUrl) {
        // A pending Remove hides the saved QR even when the URL is set. A URL with no Remove shows
        // the image and hides the placeholder. An empty URL, or a pending Remove, clears the image
        // and shows the placeholder.
        boolean hasQr = qrUrl != null && !qrUrl.isEmpty() && !removeQrRequested;

        // Read-only display image
        if (qrDisplayImage != null) {
            if (hasQr) {
                qrDisplayImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(qrUrl).into(qrDisplayImage);
            } else {
                qrDisplayImage.setVisibility(View.GONE);
                qrDisplayImage.setImageDrawable(null);
            }
        }
        if (qrDisplayPlaceholder != null) {
            qrDisplayPlaceholder.setVisibility(hasQr ? View.GONE : View.VISIBLE);
        }

        // Editable image — show pending picked QR (preview) or existing saved QR
        if (qrEditImage != null) {
            // In the edit box a pending pick takes priority over the saved QR. Its preview was
            // already loaded by the picker, so only visibility is set here.
            if (pendingQrBase64 != null) {
                // A pending picked image preview is already shown via Glide.load(uri) in the launcher
                qrEditImage.setVisibility(View.VISIBLE);
            } else if (hasQr) {
                qrEditImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(qrUrl).into(qrEditImage);
            } else {
                qrEditImage.setVisibility(View.GONE);
                qrEditImage.setImageDrawable(null);
            }
        }

        // Remove button
        if (removeQrButton != null) {
            // For example, a saved URL plus Remove with no new pick hides the button, and picking
            // an image shows it again.
            boolean showRemove = hasQr || (pendingQrBase64 != null);
            removeQrButton.setVisibility(showRemove ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens the editable form while the display section stays visible, and swaps Edit for Save.
     */
    private void showPaymentForm() {
        // Show form section (display section stays visible) and swap edit/save buttons
        if (paymentDetailsForm != null) {
            paymentDetailsForm.setVisibility(View.VISIBLE);
        }
        if (paymentDetailsDisplay != null) {
            paymentDetailsDisplay.setVisibility(View.VISIBLE);
        }
        if (editButton != null) {
            editButton.setVisibility(View.GONE);
        }
        if (saveButton != null) {
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to the read-only view, fills the bank and UPI summaries with masked values, and
     * refreshes the QR views.
     */
    private void showPaymentDetails(String bankName, String accountNumber, String ifscCode,
                                   String accountHolderName, String branchName,
                                   String upi, String phonepe, String paytm, String gpay) {
        // Show saved details section when data exists
        if (paymentDetailsForm != null) {
            paymentDetailsForm.setVisibility(View.GONE);  // Hide form when showing saved data
        }
        if (paymentDetailsDisplay != null) {
            paymentDetailsDisplay.setVisibility(View.VISIBLE);
        }
        if (editButton != null) {
            editButton.setVisibility(View.VISIBLE);
        }
        if (saveButton != null) {
            saveButton.setVisibility(View.GONE);
        }
        
        // Build bank details content
        if (bankDetailsContent != null) {
            // Each field is written only where its placeholder, such as "Bank Name: ---", is still
            // present in the current text. Empty values keep their placeholder.
            String bankDetails = bankDetailsContent.getText().toString();
            // Replace placeholders with actual data (masking sensitive information)
            if (!bankName.isEmpty()) {
                bankDetails = bankDetails.replaceFirst("Bank Name: ---", "Bank Name: " + bankName);
            }
            if (!accountNumber.isEmpty()) {
                // Only the last four characters are shown, so "1234567890" appears as "****7890".
                String maskedAccount = maskAccountNumber(accountNumber);
                bankDetails = bankDetails.replaceFirst("Account Number: ---", "Account Number: " + maskedAccount);
            }
            if (!ifscCode.isEmpty()) {
                bankDetails = bankDetails.replaceFirst("IFSC Code: ---", "IFSC Code: " + ifscCode);
            }
            if (!accountHolderName.isEmpty()) {
                bankDetails = bankDetails.replaceFirst("Account Holder: ---", "Account Holder: " + accountHolderName);
            }
            if (!branchName.isEmpty()) {
                bankDetails = bankDetails.replaceFirst("Branch: ---", "Branch: " + branchName);
            }
            bankDetailsContent.setText(bankDetails);
        }
        
        // Build UPI payment details content
        if (upiDetailsContent != null) {
            String upiDetails = upiDetailsContent.getText().toString();
            // Replace placeholders with actual data (masking sensitive information)
            if (!upi.isEmpty()) {
                // UPI and all wallet values are masked with maskUpiId, whether they are handles or
                // numbers.
                String maskedUpi = maskUpiId(upi);
                upiDetails = upiDetails.replaceFirst("UPI ID: ---", "UPI ID: " + maskedUpi);
            }
            if (!phonepe.isEmpty()) {
                String maskedPhonepe = maskUpiId(phonepe);
                upiDetails = upiDetails.replaceFirst("PhonePe Number: ---", "PhonePe Number: " + maskedPhonepe);
            }
            if (!paytm.isEmpty()) {
                String maskedPaytm = maskUpiId(paytm);
                upiDetails = upiDetails.replaceFirst("Paytm Number: ---", "Paytm Number: " + maskedPaytm);
            }
            if (!gpay.isEmpty()) {
                String maskedGpay = maskUpiId(gpay);
                upiDetails = upiDetails.replaceFirst("GPay Number: ---", "GPay Number: " + maskedGpay);
            }
            upiDetailsContent.setText(upiDetails);
        }

        // Populate the QR section from the saved qr_code URL
        applyQrToViews(currentQrUrl);
    }
    
    /**
     * Keeps the first two and last two characters, so "1234567890" becomes "12****90". Null and
     * values of four characters or fewer become "****".
     */
    private String maskMobileNumber(String mobileNumber) {
        if (mobileNumber == null || mobileNumber.length() < 4) return "****";
        if (mobileNumber.length() <= 4) return "****";
        return mobileNumber.substring(0, 2) + "****" + mobileNumber.substring(mobileNumber.length() - 2);
    }

    private String maskAccountNumber(String accountNumber) {
        // Callers pass only non-empty values. Four characters or fewer are hidden entirely, so
        // "1234" becomes "****".
        if (accountNumber.length() <= 4) return "****";
        return "****" + accountNumber.substring(accountNumber.length() - 4);
    }
    
    /**
     * Null, empty and values of up to four characters become "****".
     */
    private String maskUpiId(String upiId) {
        if (upiId == null || upiId.isEmpty()) return "****";
        if (upiId.length() <= 4) return "****";
        
        // For UPI IDs (email format), mask middle part
        if (upiId.contains("@")) {
            // This branch applies only with exactly one '@' and text on both sides. "abcdef@bank"
            // becomes "ab****@bank" and "ab@bank" becomes "****@bank". Two '@', or a trailing '@',
            // falls through to the generic masking below.
            String[] parts = upiId.split("@");
            if (parts.length == 2) {
                String localPart = parts[0];
                String domain = parts[1];
                if (localPart.length() <= 2) return "****@" + domain;
                return localPart.substring(0, 2) + "****@" + domain;
            }
        }
        
        // For phone numbers or other formats, mask middle
        if (upiId.length() <= 6) return "****" + upiId.substring(upiId.length() - 2);
        // Keeps the first two and last two characters with at most four stars between them.
        // "1234567890" becomes "12****90" and "1234567" becomes "12***67". The line above covers
        // five or six characters, keeping only the last two: "123456" becomes "****56".
        return upiId.substring(0, 2) + "*".repeat(Math.min(upiId.length() - 4, 4)) + upiId.substring(upiId.length() - 2);
    }
    
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same navigation as onBackPressed.
     */
    private void onFundsBackTap(View view) {
        // Navigate back to Funds activity
        Intent intent = new Intent(this, FundsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void openBankSelectorTap(View view) {
        showBankSelectionDialog();
    }

    private void onEditTap(View view) {
        enableEditing();
    }

    private void onSaveTap(View view) {
        // Hide keyboard before saving
        hideKeyboard();
        savePaymentDetails();
    }

    private void onUploadQrTap(View view) {
        // Opens the system gallery image picker
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The result arrives in the launcher callback registered in onCreate.
        qrImagePickerLauncher.launch(intent);
    }

    private void onRemoveQrTap(View view) {
        pendingQrBase64 = null;
        // Only marks the removal. The flag is sent with the next update, and the saved URL stays
        // unchanged until a reload.
        removeQrRequested = true;
        if (qrEditImage != null) {
            qrEditImage.setImageDrawable(null);
            qrEditImage.setVisibility(View.GONE);
        }
        // No null check is needed here, because this handler is reached only through a click on
        // this same button.
        removeQrButton.setVisibility(View.GONE);
        showToast("QR will be removed when you save");
    }

    private void onPassbookNavTap(View view) {
        Intent intent = new Intent(this, PassbookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void onHomeNavTap(View view) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike the other navigation handlers, this one does not call finish, so this screen stays
     * beneath the chart.
     */
    private void onMarketChartNavTap(View view) {
        Intent intent = new Intent(this, MarketChartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    private void onMyBidsNavTap(View view) {
        Intent intent = new Intent(this, MyBidsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void onFundsNavTap(View view) {
        Intent intent = new Intent(this, FundsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Fills in the bank name, and fills the IFSC prefix only when IFSC is blank, so a code the
     * user already typed is kept.
     */
    private void onBankSelectedTap(Bank bankInfo) {
        selectedBankName = bankInfo.getName();
        selectedIfscPrefix = bankInfo.getIfscPrefix();
        
        // Update UI
        bankNameEditText.setText(selectedBankName);
        
        // Auto-fill IFSC code prefix if not already filled
        String currentIfsc = ifscCodeEditText.getText().toString().trim();
        if (currentIfsc.isEmpty()) {
            ifscCodeEditText.setText(selectedIfscPrefix);
        }
    }

    // Custom OTP dialog matching app design
    private void showCustomOtpDialog(String accountNumber, String accountHolderName, String ifscCode,
                                     String bankName, String branchName, String upi,
                                     String phonepe, String paytm, String gpay) {
        // Builds the OTP dialog from dialog_otp_verification. Its verify button submits the
        // captured form values with the entered OTP.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        android.view.LayoutInflater inflater = android.view.LayoutInflater.from(this);
        android.view.View dialogView = inflater.inflate(R.layout.dialog_otp_verification, null);

        TextView titleView = dialogView.findViewById(R.id.dialog_otp_title);
        TextView messageView = dialogView.findViewById(R.id.dialog_otp_message);
        EditText otpInput = dialogView.findViewById(R.id.dialog_otp_input);
        TextView cancelButton = dialogView.findViewById(R.id.dialog_otp_cancel);
        TextView verifyButton = dialogView.findViewById(R.id.dialog_otp_verify);

        // Show user's mobile number in the message
        String mobileNumber = authManager != null ? authManager.getMobileNumber() : null;
        if (mobileNumber != null && !mobileNumber.isEmpty()) {
            // The masked number is shown only when one is available; otherwise the layout's own
            // message text stays.
            messageView.setText("OTP sent to " + maskMobileNumber(mobileNumber));
        }

        builder.setView(dialogView);
        builder.setCancelable(true);
        
        AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            // The transparent window background lets the inflated layout's own shape and corners
            // show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Cancel button
        cancelButton.setOnClickListener(v -> dialog.dismiss());

        // Verify and proceed with update
        verifyButton.setOnClickListener(v -> {
            String otp = otpInput.getText().toString().trim();
            if (otp.isEmpty()) {
                showToast("Please enter OTP");
                return;
            }
            // Exactly four characters are required. Digits are not enforced here.
            if (otp.length() != 4) {
                showToast("Please enter 4 digit OTP");
                return;
            }

            // The dialog closes before the request is sent. If the request fails, only a toast
            // appears, and the user taps Save again to get a new OTP.
            dialog.dismiss();
            
            // Show loader while submitting the actual update with OTP
            if (loadingHelper != null) {
                if (loadingHelper.isVisible()) loadingHelper.dismissIfVisible();
                loadingHelper.showOverlayOnUi("Updating payment details...", false);
            }

            // Empty fields are sent as null
            Log.d(TAG, "Submitting updateWithdrawDetails with OTP length=" + otp.length());
            // pendingQrBase64 and removeQrRequested are read when Verify is tapped, so a Remove or
            // a new pick made after Save still takes effect.
            apiService.updateWithdrawDetailsInternal(
                    sessionToken,
                    userId,
                    otp,
                    upi.isEmpty() ? null : upi,
                    accountNumber.isEmpty() ? null : accountNumber,
                    accountHolderName.isEmpty() ? null : accountHolderName,
                    branchName.isEmpty() ? null : branchName,
                    ifscCode.isEmpty() ? null : ifscCode,
                    bankName.isEmpty() ? null : bankName,
                    phonepe.isEmpty() ? null : phonepe,
                    paytm.isEmpty() ? null : paytm,
                    gpay.isEmpty() ? null : gpay,
                    pendingQrBase64,
                    removeQrRequested,
                    new UpdateDetailsCallback(this)
            );
        });

        dialog.show();
    }

    // Accessors used by the API callbacks

    public static EditText getAccountHolderNameEditText(PaymentDetailsActivity activity) {
        // These static accessors return and set the live private fields, so anything the callbacks
        // change through them acts directly on this activity.
        return activity.accountHolderNameEditText;
    }

    public static EditText getAccountNumberEditText(PaymentDetailsActivity activity) {
        return activity.accountNumberEditText;
    }

    public static ApiService getApiService(PaymentDetailsActivity activity) {
        return activity.apiService;
    }

    public static TextView getBankNameEditText(PaymentDetailsActivity activity) {
        return activity.bankNameEditText;
    }

    public static EditText getBranchNameEditText(PaymentDetailsActivity activity) {
        return activity.branchNameEditText;
    }

    public static String getCurrentQrUrl(PaymentDetailsActivity activity) {
        return activity.currentQrUrl;
    }

    public static EditText getGpayEditText(PaymentDetailsActivity activity) {
        return activity.gpayEditText;
    }

    public static EditText getIfscCodeEditText(PaymentDetailsActivity activity) {
        return activity.ifscCodeEditText;
    }

    public static LoadingOverlay getLoadingHelper(PaymentDetailsActivity activity) {
        return activity.loadingHelper;
    }

    public static EditText getPaytmEditText(PaymentDetailsActivity activity) {
        return activity.paytmEditText;
    }

    public static String getPendingQrBase64(PaymentDetailsActivity activity) {
        return activity.pendingQrBase64;
    }

    public static EditText getPhonepeEditText(PaymentDetailsActivity activity) {
        return activity.phonepeEditText;
    }

    public static boolean isRemoveQrRequested(PaymentDetailsActivity activity) {
        return activity.removeQrRequested;
    }

    public static String getSessionToken(PaymentDetailsActivity activity) {
        return activity.sessionToken;
    }

    public static EditText getUpiEditText(PaymentDetailsActivity activity) {
        return activity.upiEditText;
    }

    public static int getUserId(PaymentDetailsActivity activity) {
        return activity.userId;
    }

    public static void setCurrentGpay(PaymentDetailsActivity activity, String currentGpay) {
        activity.currentGpay = currentGpay;
    }

    public static void setCurrentPaytm(PaymentDetailsActivity activity, String currentPaytm) {
        activity.currentPaytm = currentPaytm;
    }

    public static void setCurrentPhonepe(PaymentDetailsActivity activity, String currentPhonepe) {
        activity.currentPhonepe = currentPhonepe;
    }

    /**
     * Stored as given. WithdrawDetailsCallback maps the text "null" to empty after calling this.
     */
    public static void setCurrentQrUrl(PaymentDetailsActivity activity, String currentQrUrl) {
        activity.currentQrUrl = currentQrUrl;
    }

    public static void setCurrentUpi(PaymentDetailsActivity activity, String currentUpi) {
        activity.currentUpi = currentUpi;
    }

    /**
     * Clearing the pick and the remove flag on a fresh load discards unsaved QR edits.
     */
    public static void clearPendingQr(PaymentDetailsActivity activity) {
        activity.pendingQrBase64 = null;
    }

    public static void clearRemoveQrRequested(PaymentDetailsActivity activity) {
        activity.removeQrRequested = false;
    }

    public static void setSelectedBankName(PaymentDetailsActivity activity, String selectedBankName) {
        activity.selectedBankName = selectedBankName;
    }

    public static void applyQrToViewsOf(PaymentDetailsActivity activity, String qrUrl) {
        activity.applyQrToViews(qrUrl);
    }

    /**
     * Routes both update callbacks into the single response handler.
     */
    public static void forwardUpdateWithdrawResponse(PaymentDetailsActivity activity, JSONObject response) {
        activity.handleUpdateWithdrawResponse(response);
    }

    public static void forwardShowCustomOtpDialog(PaymentDetailsActivity activity, String accountNumber,
                                                  String accountHolderName, String ifscCode, String bankName,
                                                  String branchName, String upi, String phonepe, String paytm,
                                                  String gpay) {
        activity.showCustomOtpDialog(accountNumber, accountHolderName, ifscCode, bankName, branchName,
                upi, phonepe, paytm, gpay);
    }

    public static void forwardShowPaymentDetails(PaymentDetailsActivity activity, String bankName,
                                                 String accountNumber, String ifscCode, String accountHolderName,
                                                 String branchName, String upi, String phonepe, String paytm,
                                                 String gpay) {
        activity.showPaymentDetails(bankName, accountNumber, ifscCode, accountHolderName, branchName,
                upi, phonepe, paytm, gpay);
    }

    public static void forwardShowPaymentForm(PaymentDetailsActivity activity) {
        activity.showPaymentForm();
    }

    public static void forwardToast(PaymentDetailsActivity activity, String message) {
        activity.showToast(message);
    }
}
