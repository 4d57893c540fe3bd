/*
 * Screen for a manual UPI deposit that shows the amount and UPI ID from the launching intent and
 * lets the user copy the ID, enter a transaction ID and note, and attach a gallery screenshot once
 * media-read permission is granted. Submit hides the keyboard and opens a confirmation dialog.
 * Confirming calls submitPaymentRequest, which re-validates, sets isSubmitting, base64-encodes the
 * image and sends everything through ApiService with a SubmitCallback. Static entry points and
 * accessors let listener classes and SubmitCallback reach private handlers and state.
 * SubmitCallback clears isSubmitting after the reply.
 */
package com.valmetec.nintyfive;

import androidx.core.content.ContextCompat;
import app.common.ConfirmClickListener;
import app.common.DismissListener;
import app.common.ImageEncoder;
import app.common.StringUtils;
import androidx.core.app.ActivityCompat;
import app.common.ViewClickListener;
import app.common.ViewUtils;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Manual UPI Deposit Activity
 * Allows users to submit UPI payment requests with transaction details and payment screenshot.
 */
public class UPIDepositActivity extends AppCompatActivity {
    private static final String TAG = "UPIDeposit";
    /**
     * Passed to startActivityForResult by openImagePicker and matched in onActivityResult.
     */
    private static final int REQUEST_IMAGE_PICK = 1001;
    /**
     * Used for the media-read permission request in checkCameraPermission;
     * onRequestPermissionsResult opens the picker only for this code.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1002;

    // UI Components
    private ImageView headerBack;
    private TextView headerTitle;
    private TextView headerWallet;
    private TextView upiIdText;
    private Button copyUpiBtn;
    private TextView amountDisplay;
    private EditText transactionIdInput;
    private EditText noteInput;
    private Button uploadImageBtn;
    private ImageView uploadedImage;
    private Button submitBtn;

    // Managers
    private AuthManager authManager;
    private ApiService apiService;
    private LoadingOverlay loadingHelper;

    // Data
    private double depositAmount = 0;
    private int paymentDetailId = 0;
    private String upiId = "";
    /**
     * Set only by a successful pick; null means no screenshot, which both the dialog check and
     * submitPaymentRequest test.
     */
    private Uri selectedImageUri = null;
    /**
     * Set only after the amount check passes in submitPaymentRequest, and cleared on each later
     * early return and by resetSubmitting from SubmitCallback.
     */
    private boolean isSubmitting = false; // Flag to prevent duplicate submissions

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi_deposit);

        // Get intent data
        depositAmount = getIntent().getDoubleExtra("amount", 0);
        // Missing extras give 0, so a missing amount shows as ₹ 0 and is rejected by
        // submitPaymentRequest; upi_id can be null, which displayPaymentDetails handles.
        paymentDetailId = getIntent().getIntExtra("payment_detail_id", 0);
        upiId = getIntent().getStringExtra("upi_id");

        // Initialize managers
        authManager = AuthManager.getInstance(this);
        apiService = ApiService.getInstance(this);
        loadingHelper = new LoadingOverlay(this);
        WalletBalanceHelper.refreshHeaderBalance(this);

        // Intent data is read first because initViews formats depositAmount and
        // displayPaymentDetails reads upiId; initViews must come before the other two because they
        // use the views it finds.
        initViews();
        setupClickListeners();
        displayPaymentDetails();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.setLocale becomes this activity's base context, so
        // getString resolves through it.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    /**
     * Initialize all views
     */
    private void initViews() {
        headerBack = findViewById(R.id.header_back);
        headerTitle = findViewById(R.id.header_title);
        headerWallet = findViewById(R.id.header_wallet);

        upiIdText = findViewById(R.id.upi_id_text);
        copyUpiBtn = findViewById(R.id.copy_upi_btn);

        amountDisplay = findViewById(R.id.amount_display);

        transactionIdInput = findViewById(R.id.transaction_id_input);
        noteInput = findViewById(R.id.note_input);
        uploadImageBtn = findViewById(R.id.upload_image_btn);
        uploadedImage = findViewById(R.id.uploaded_image);

        submitBtn = findViewById(R.id.submit_btn);

        headerTitle.setText(getString(R.string.upi_payment));
        // Any non-positive amount, negatives included, shows a fixed ₹ 0 instead of a formatted
        // value.
        if (depositAmount > 0) {
            ViewUtils.setFormattedText("%.0f", new Object[]{depositAmount}, "₹ ", amountDisplay);
        } else {
            amountDisplay.setText("₹ 0");
        }
        updateWalletBalance();
    }

    /**
     * Set up click listeners
     */
    private void setupClickListeners() {
        // Each button gets a ViewClickListener bound to this activity with its own integer code.
        headerBack.setOnClickListener(new ViewClickListener(this, 0));
        copyUpiBtn.setOnClickListener(new ViewClickListener(this, 1));
        uploadImageBtn.setOnClickListener(new ViewClickListener(this, 2));
        submitBtn.setOnClickListener(new ViewClickListener(this, 3));
    }

    /**
     * Display payment details (UPI ID)
     */
    private void displayPaymentDetails() {
        // Display UPI ID
        if (upiId != null && !upiId.isEmpty() && upiIdText != null) {
            upiIdText.setText(upiId);
            // Show copy button only if valid UPI ID is present
            if (copyUpiBtn != null) {
                copyUpiBtn.setVisibility(View.VISIBLE);
            }
            StringUtils.logAppendDebug(new StringBuilder("[ManualPayment] UPI ID displayed: "), upiId, TAG);
        } else {
            // Hide copy button if no valid UPI ID
            if (copyUpiBtn != null) {
                copyUpiBtn.setVisibility(View.GONE);
            }
            Log.d(TAG, "[ManualPayment] UPI ID not available");
        }
    }

    /**
     * Handle back button click
     */
    private void handleBackClick(View v) {
        finish();
    }

    /**
     * Handle copy UPI ID button click
     */
    private void handleCopyUpi(View v) {
        // Same guard as displayPaymentDetails, so a click does nothing when the ID is null or
        // empty.
        if (upiId != null && !upiId.isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("UPI ID", upiId);
            clipboard.setPrimaryClip(clip);

            Toast.makeText(this, getString(R.string.upi_id_copied), Toast.LENGTH_SHORT).show();
            StringUtils.logAppendDebug(new StringBuilder("[ManualPayment] UPI ID copied: "), upiId, TAG);
        }
    }

    /**
     * Handle upload image button click
     */
    private void handleUploadClick(View v) {
        Log.d(TAG, "[ManualPayment] Upload image button clicked");
        // With permission already granted the picker opens at once; otherwise a request is made
        // and onRequestPermissionsResult opens the picker after a grant.
        if (checkCameraPermission()) {
            openImagePicker();
        }
    }

    /**
     * Handle submit payment request button click
     */
    private void handleSubmitClick(View v) {
        // Hide keyboard
        hideKeyboard();

        // Show confirmation dialog
        showConfirmDialog();
    }

    /**
     * Handle confirm button of the confirmation dialog
     */
    private void handleConfirm(DialogInterface dialog, int which) {
        // The dialog is closed before submitting, so it is gone before the loading overlay or a
        // validation toast appears.
        dialog.dismiss();
        submitPaymentRequest();
    }

    /**
     * Handle cancel button of the confirmation dialog
     */
    private static void handleCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    // Entry points used by the shared click listener classes and the submit callback

    public static void onSubmitClicked(UPIDepositActivity activity, View view) {
        activity.handleSubmitClick(view);
    }

    public static void onCopyUpiClicked(UPIDepositActivity activity, View view) {
        activity.handleCopyUpi(view);
    }

    public static void onUploadClicked(UPIDepositActivity activity, View view) {
        activity.handleUploadClick(view);
    }

    public static void onBackClicked(UPIDepositActivity activity, View view) {
        activity.handleBackClick(view);
    }

    public static void onCancelClicked(DialogInterface dialog, int which) {
        handleCancel(dialog, which);
    }

    public static void onConfirmClicked(UPIDepositActivity activity, DialogInterface dialog, int which) {
        activity.handleConfirm(dialog, which);
    }

    /**
     * These accessors let SubmitCallback dismiss the overlay, re-enable the submit button and
     * clear isSubmitting once the API replies.
     */
    public static LoadingOverlay getLoadingHelper(UPIDepositActivity activity) {
        return activity.loadingHelper;
    }

    public static Button getSubmitButton(UPIDepositActivity activity) {
        return activity.submitBtn;
    }

    public static void resetSubmitting(UPIDepositActivity activity) {
        activity.isSubmitting = false;
    }

    /**
     * Check image read permission and request if needed
     */
    private boolean checkCameraPermission() {
        // Android 13 (API 33) and later need READ_MEDIA_IMAGES, older versions
        // READ_EXTERNAL_STORAGE. The method returns false whenever a request was issued, so the
        // caller waits for the result instead of opening the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ (API 33+)
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, 
                    new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 
                    REQUEST_CAMERA_PERMISSION);
                return false;
            }
        } else {
            // Android 12 and below
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, 
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 
                    REQUEST_CAMERA_PERMISSION);
                return false;
            }
        }
        return true;
    }

    /**
     * Open image picker
     */
    private void openImagePicker() {
        // The chosen image's URI comes back to onActivityResult under REQUEST_IMAGE_PICK.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooserIntent = Intent.createChooser(intent, "Select Image");
        startActivityForResult(chooserIntent, REQUEST_IMAGE_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or missing data leaves any earlier selection and preview in place.
        if (requestCode == REQUEST_IMAGE_PICK && resultCode == RESULT_OK && data != null) {
            selectedImageUri = data.getData();
            if (selectedImageUri != null) {
                Log.d(TAG, "[ManualPayment] Image selected: " + selectedImageUri.toString());
                // Glide loads the preview in the background while the view is made visible right
                // away.
                Glide.with(this).load(selectedImageUri).into(uploadedImage);
                uploadedImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Only one permission is requested, so only the first result is checked; an empty
            // result array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            } else {
                Toast.makeText(this, getString(R.string.permission_denied_cannot_access_images), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Show confirmation dialog
     */
    private void showConfirmDialog() {
        // Get form data
        String transactionId = ViewUtils.getTrimmedText(transactionIdInput);
        String note = ViewUtils.getTrimmedText(noteInput);

        // Validate - at least one field should be provided
        if (transactionId.isEmpty() && note.isEmpty() && selectedImageUri == null) {
            // This check uses the URI; submitPaymentRequest repeats it with the encoded image,
            // because a null encoding counts as no screenshot there.
            Toast.makeText(this, getString(R.string.please_provide_at_least_one_detail), Toast.LENGTH_LONG).show();
            return;
        }

        // Build confirmation message
        StringBuilder message = new StringBuilder();
        message.append("Confirm Payment Request\n\n");
        // %.0f rounds to whole rupees, for example 499.6 shows as 500 and 499.4 as 499.
        message.append("Amount: ₹ ").append(String.format("%.0f", depositAmount)).append("\n");
        message.append("Payment Method: UPI\n");
        
        if (!transactionId.isEmpty()) {
            ViewUtils.appendLabeled(message, "Transaction ID: ", transactionId, "\n");
        }
        
        if (!note.isEmpty()) {
            ViewUtils.appendLabeled(message, "Note: ", note, "\n");
        }
        
        // The screenshot line always appears, unlike the optional transaction ID and note lines.
        message.append("Payment Screenshot: ").append(selectedImageUri != null ? "Uploaded" : "Not uploaded").append("\n\n");
        message.append("Do you want to submit this payment request?");

        // Show confirmation dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.confirm_payment_request));
        builder.setMessage(message.toString());
        builder.setPositiveButton(getString(R.string.submit), new ConfirmClickListener(this, 8));
        builder.setNegativeButton(getString(R.string.cancel), new DismissListener(7));
        AlertDialog dialog = builder.create();
        dialog.show();
        // Colors are set after show() because an AlertDialog creates its buttons only when shown,
        // and getButton returns null before that.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.primary_color));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.text_secondary));
    }

    /**
     * Submit payment request to backend
     */
    private void submitPaymentRequest() {
        // Prevent duplicate submissions
        if (isSubmitting) {
            // A second confirm while a request is still in flight ends here without another API
            // call.
            Log.w(TAG, "[ManualPayment] Already submitting, ignoring duplicate request");
            return;
        }
        
        Log.d(TAG, "[ManualPayment] ========== SUBMIT UPI PAYMENT REQUEST START ==========");
        
        // VALIDATION: Validate deposit amount is greater than 0
        if (depositAmount <= 0) {
            // isSubmitting is still false on this path; the reset and button restore match the
            // other early returns.
            isSubmitting = false;
            if (submitBtn != null) {
                submitBtn.setEnabled(true);
                submitBtn.setText(getString(R.string.submit_payment_request_btn));
            }
            Toast.makeText(this, getString(R.string.invalid_deposit_amount), Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Set submitting flag and disable submit button only after validation passes
        isSubmitting = true;
        if (submitBtn != null) {
            submitBtn.setEnabled(false);
            submitBtn.setText(getString(R.string.submitting));
        }

        String depositMode = "manual_upi";
        Log.d(TAG, "[ManualPayment] Deposit mode: " + depositMode);

        // Get form data
        String transactionId = ViewUtils.getTrimmedText(transactionIdInput);
        String note = ViewUtils.getTrimmedText(noteInput);
        String screenshotBase64 = null;

        // Convert image to base64 if selected
        if (selectedImageUri != null) {
            // A null result from ImageEncoder.toBase64 counts as no screenshot in the check below.
            screenshotBase64 = ImageEncoder.toBase64(selectedImageUri, this);
            if (screenshotBase64 != null) {
                Log.d(TAG, "[ManualPayment] Image converted, base64 length: " + screenshotBase64.length());
                // Base64 uses 4 characters per 3 bytes, so length*3/4 estimates the byte size; for
                // example a length of 136536 gives 102402 bytes, which integer division turns into
                // 100 KB.
                Log.d(TAG, "[ManualPayment] Approximate image size: ~" + (screenshotBase64.length() * 3 / 4) / 1024 + " KB");
            }
        }

        // Validate - at least one field should be provided
        if (transactionId.isEmpty() && note.isEmpty() && screenshotBase64 == null) {
            // Reached when, for example, the only detail was a screenshot whose encoding returned
            // null.
            isSubmitting = false;
            if (submitBtn != null) {
                submitBtn.setEnabled(true);
                submitBtn.setText(getString(R.string.submit_payment_request_btn));
            }
            Toast.makeText(this, getString(R.string.please_provide_at_least_one_detail), Toast.LENGTH_LONG).show();
            return;
        }

        // VALIDATION: Validate session token exists
        String token = authManager.getSessionToken();
        // A missing token stops here; an expired session is otherwise reported through the reply's
        // auth field, which SubmitCallback handles.
        if (token == null) {
            isSubmitting = false;
            if (submitBtn != null) {
                submitBtn.setEnabled(true);
                submitBtn.setText(getString(R.string.submit_payment_request_btn));
            }
            Toast.makeText(this, getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
            return;
        }

        // The overlay and the disabled button stay until SubmitCallback's onSuccess or onError
        // restores them.
        loadingHelper.show("Submitting payment request...", false);

        Log.d(TAG, "[ManualPayment] Calling createPaymentRequest API");

        // An empty transaction ID or note is sent as null, and so is a missing screenshot.
        apiService.createPaymentRequest(token, depositAmount, depositMode, 
            transactionId.isEmpty() ? null : transactionId, 
            screenshotBase64, 
            note.isEmpty() ? null : note, 
            new SubmitCallback(this));
    }

    /**
     * Hide keyboard
     */
    private void hideKeyboard() {
        try {
            // When no view has window focus, this falls back to a focused input field; any
            // exception is only logged, so the confirmation dialog still opens.
            View view = getCurrentFocus();
            if (view == null) {
                // Try to get focused view from any input field
                if (transactionIdInput != null && transactionIdInput.hasFocus()) {
                    view = transactionIdInput;
                } else if (noteInput != null && noteInput.hasFocus()) {
                    view = noteInput;
                }
            }
            if (view != null) {
                android.view.inputmethod.InputMethodManager imm = 
                    (android.view.inputmethod.InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error hiding keyboard", e);
        }
    }

    /**
     * Update wallet balance display in header
     */
    private void updateWalletBalance() {
        if (headerWallet != null) {
            WalletBalanceHelper.setBalanceText(headerWallet, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header balance each time the activity returns to the foreground, in
        // addition to the call in initViews.
        updateWalletBalance();
    }
}
