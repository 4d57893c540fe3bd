/*
 * Shows the bank and UPI details passed in by the caller and lets the user pick a transfer label,
 * enter a transaction ID and a note, and attach a gallery screenshot before sending a manual
 * payment request. Intent extras are copied into fields in onCreate, shown by initViews and
 * displayPaymentDetails, and read back when the request is submitted. The submit button opens a
 * confirmation dialog whose Submit button calls submitPaymentRequest, which encodes the image,
 * checks input and session, shows the overlay and calls createPaymentRequest with a
 * PaymentCallback. The isSubmitting flag and the disabled button stay set until PaymentCallback
 * resets them through the static accessors at the end of the class.
 */
package com.valmetec.nintyfive;

import androidx.core.content.ContextCompat;
import app.common.ImageEncoder;
import androidx.core.app.ActivityCompat;
import app.common.ViewUtils;

import android.Manifest;
import android.app.Activity;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class BankDepositActivity extends AppCompatActivity {
    
    private static final String TAG = "BankDeposit";
    /**
     * Request code that onActivityResult matches so that it handles only the gallery pick result.
     */
    private static final int REQUEST_IMAGE_PICK = 1001;
    /**
     * Request code for the image-read permission asked for in checkCameraPermission;
     * onRequestPermissionsResult reacts only to this code.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1002;
    
    private ImageView headerBack;
    private TextView headerTitle;
    private TextView headerWallet;
    private TextView bankDetailsText;
    private Button copyBankBtn;
    private TextView upiIdText;
    private Button copyUpiBtn;
    private TextView amountDisplay;
    private Spinner spinnerDepositMode;
    private EditText transactionIdInput;
    private EditText noteInput;
    private Button uploadImageBtn;
    private ImageView uploadedImage;
    private Button submitBtn;
    
    /**
     * Parallel to depositModeLabels by index. Every entry is manual_bank, so the spinner choice
     * changes only the label shown in the confirm dialog, and the mode sent to the API is the same
     * for all four positions.
     */
    private String[] depositModes = {"manual_bank", "manual_bank", "manual_bank", "manual_bank"};
    private String[] depositModeLabels = {"Bank Transfer", "NEFT", "IMPS", "RTGS"};
    
    /**
     * Set once from the amount extra and defaults to 0.0 when the extra is absent, a value that
     * submitPaymentRequest rejects.
     */
    private double depositAmount = 0.0;
    private int paymentDetailId = 0;
    /**
     * Overwritten in onCreate by getStringExtra, which yields null when the extra is missing, so
     * every reader checks for null before use.
     */
    private String bankDetails = "";
    private String upiId = "";
    /**
     * Holds only the picked content URI; the image bytes are read and encoded only when the
     * request is submitted.
     */
    private Uri selectedImageUri = null;
    
    private AuthManager authManager;
    private ApiService apiService;
    private LoadingOverlay loadingHelper;
    
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_deposit);
        
        // Get intent data
        depositAmount = getIntent().getDoubleExtra("amount", 0.0);
        paymentDetailId = getIntent().getIntExtra("payment_detail_id", 0);
        bankDetails = getIntent().getStringExtra("bank_details");
        upiId = getIntent().getStringExtra("upi_id");
        
        authManager = AuthManager.getInstance(this);
        apiService = ApiService.getInstance(this);
        loadingHelper = new LoadingOverlay(this);
        
        // Refresh header wallet balance
        WalletBalanceHelper.refreshHeaderBalance(this);
        
        // Views must be bound before setupClickListeners and displayPaymentDetails run, because
        // both dereference the view fields.
        initViews();
        setupClickListeners();
        displayPaymentDetails();
    }
    
    private void initViews() {
        headerBack = findViewById(R.id.header_back);
        headerTitle = findViewById(R.id.header_title);
        headerWallet = findViewById(R.id.header_wallet);
        bankDetailsText = findViewById(R.id.bank_details_text);
        copyBankBtn = findViewById(R.id.copy_bank_btn);
        upiIdText = findViewById(R.id.upi_id_text);
        copyUpiBtn = findViewById(R.id.copy_upi_btn);
        amountDisplay = findViewById(R.id.amount_display);
        spinnerDepositMode = findViewById(R.id.spinner_deposit_mode);
        transactionIdInput = findViewById(R.id.transaction_id_input);
        noteInput = findViewById(R.id.note_input);
        uploadImageBtn = findViewById(R.id.upload_image_btn);
        uploadedImage = findViewById(R.id.uploaded_image);
        submitBtn = findViewById(R.id.submit_btn);
        
        headerTitle.setText("Bank Transfer Payment");
        
        // Set amount display
        if (depositAmount > 0) {
            // %.0f rounds to whole rupees, so 1499.5 shows as 1500, while a zero or negative
            // amount falls through to a fixed zero label.
            amountDisplay.setText(String.format("\u20b9 %.0f", depositAmount));
        } else {
            amountDisplay.setText("\u20b9 0");
        }
        
        // Setup spinner
        setupDepositModeSpinner();
        
        // Update wallet balance
        updateWalletBalance();
    }
    
    private void setupClickListeners() {
        headerBack.setOnClickListener(this::closeActivity);
        copyBankBtn.setOnClickListener(this::copyBankDetailsToClipboard);
        // Unlike the other buttons, the UPI copy button is null-checked, so a layout without it
        // still works.
        if (copyUpiBtn != null) {
            copyUpiBtn.setOnClickListener(this::copyUpiIdToClipboard);
        }
        uploadImageBtn.setOnClickListener(this::pickImage);
        submitBtn.setOnClickListener(this::openConfirm);
    }
    
    private void setupDepositModeSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
            this,
            android.R.layout.simple_spinner_item,
            depositModeLabels
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDepositMode.setAdapter(adapter);
        // Position 0 is Bank Transfer. showConfirmDialog and submitPaymentRequest both index
        // arrays by this position, so labels and modes must keep the same length and order.
        spinnerDepositMode.setSelection(0);
    }
    
    private void displayPaymentDetails() {
        // Display bank details
        if (bankDetails != null && !bankDetails.isEmpty() && bankDetailsText != null) {
            bankDetailsText.setText(bankDetails);
            if (copyBankBtn != null) {
                copyBankBtn.setVisibility(View.VISIBLE);
            }
            Log.d(TAG, "[ManualPayment] Bank details displayed (length: " + bankDetails.length() + " chars)");
        } else {
            if (copyBankBtn != null) {
                copyBankBtn.setVisibility(View.GONE);
            }
            Log.d(TAG, "[ManualPayment] Bank details not available");
        }
        
        // Display UPI ID if available
        if (upiId != null && !upiId.isEmpty() && upiIdText != null) {
            upiIdText.setText(upiId);
            if (copyUpiBtn != null) {
                copyUpiBtn.setVisibility(View.VISIBLE);
            }
            Log.d(TAG, "[ManualPayment] UPI ID displayed: " + upiId);
        } else {
            if (copyUpiBtn != null) {
                copyUpiBtn.setVisibility(View.GONE);
            }
        }
    }
    
    private void closeActivity(View view) {
        finish();
    }
    
    private void copyBankDetailsToClipboard(View view) {
        // Mirrors the check in displayPaymentDetails, so a tap does nothing when the details are
        // null or empty.
        if (bankDetails != null && !bankDetails.isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Bank Details", bankDetails);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "Bank details copied to clipboard", Toast.LENGTH_SHORT).show();
            Log.d(TAG, "[ManualPayment] Bank details copied");
        }
    }
    
    private void copyUpiIdToClipboard(View view) {
        if (upiId != null && !upiId.isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("UPI ID", upiId);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "UPI ID copied to clipboard", Toast.LENGTH_SHORT).show();
            Log.d(TAG, "[ManualPayment] UPI ID copied: " + upiId);
        }
    }
    
    private void pickImage(View view) {
        Log.d(TAG, "[ManualPayment] Upload image button clicked");
        // When permission is missing, the request is sent and the picker is launched later from
        // onRequestPermissionsResult once it is granted, so the user does not have to tap again.
        if (!checkCameraPermission()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Select Image"), REQUEST_IMAGE_PICK);
    }
    
    private boolean checkCameraPermission() {
        String permission;
        // Android 13 (TIRAMISU) and later use the per-media READ_MEDIA_IMAGES permission; older
        // versions use READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // Returns false right after asking; the answer arrives asynchronously in
            // onRequestPermissionsResult under REQUEST_CAMERA_PERMISSION.
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CAMERA_PERMISSION);
            return false;
        }
        return true;
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty grantResults array, as when the request is interrupted, is handled as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(intent, "Select Image"), REQUEST_IMAGE_PICK);
            } else {
                Toast.makeText(this, "Permission denied. Cannot access images.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and other request codes. selectedImageUri takes whatever getData
        // returns, so a result without a URI sets it to null and leaves the preview view as it
        // was.
        if (requestCode == REQUEST_IMAGE_PICK && resultCode == Activity.RESULT_OK && data != null) {
            selectedImageUri = data.getData();
            if (selectedImageUri != null) {
                uploadedImage.setImageURI(selectedImageUri);
                uploadedImage.setVisibility(View.VISIBLE);
                Log.d(TAG, "[ManualPayment] Image selected: " + selectedImageUri.toString());
            }
        }
    }
    
    private void openConfirm(View view) {
        showConfirmDialog();
    }
    
    private void showConfirmDialog() {
        String transactionId = ViewUtils.getInputText(transactionIdInput);
        String note = ViewUtils.getInputText(noteInput);
        
        // First check of the rule that at least one of the three inputs is given. Here the image
        // counts if a URI was picked, whereas submitPaymentRequest counts it only if it encodes.
        if (transactionId.isEmpty() && note.isEmpty() && selectedImageUri == null) {
            Toast.makeText(this, "Please provide at least one: Transaction ID, Note, or Payment Screenshot", Toast.LENGTH_LONG).show();
            return;
        }
        
        StringBuilder message = new StringBuilder();
        message.append("Confirm Payment Request\n\n");
        // Uses the same %.0f rounding as the amount display, so 2500.0 appears as 2500.
        message.append("Amount: \u20b9 ").append(String.format("%.0f", depositAmount)).append("\n");
        message.append("Payment Method: ").append(depositModeLabels[spinnerDepositMode.getSelectedItemPosition()]).append("\n");
        
        if (!transactionId.isEmpty()) {
            message.append("Transaction ID: ").append(transactionId).append("\n");
        }
        if (!note.isEmpty()) {
            message.append("Note: ").append(note).append("\n");
        }
        // The screenshot line is always present, unlike the optional transaction ID and note
        // lines.
        message.append("Payment Screenshot: ").append(selectedImageUri != null ? "Uploaded" : "Not uploaded").append("\n\n");
        message.append("Do you want to submit this payment request?");
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Payment Request");
        builder.setMessage(message.toString());
        builder.setPositiveButton("Submit", this::confirmSubmitAction);
        builder.setNegativeButton("Cancel", BankDepositActivity::cancelConfirmAction);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Button colours are set only after show(), because getButton returns the dialog's buttons
        // once the dialog has been created and shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.primary_color));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.text_secondary));
    }
    
    private void confirmSubmitAction(DialogInterface dialog, int which) {
        dialog.dismiss();
        submitPaymentRequest();
    }
    
    private static void cancelConfirmAction(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    
    /**
     * Blocks a second submission while a request is in flight. It is set true only after amount
     * validation and is cleared on every later early return here and by PaymentCallback through
     * resetSubmitting.
     */
    private boolean isSubmitting = false;
    
    private void submitPaymentRequest() {
        // Prevent duplicate submissions
        if (isSubmitting) {
            Log.w(TAG, "[ManualPayment] Already submitting, ignoring duplicate request");
            return;
        }
        
        Log.d(TAG, "[ManualPayment] ========== SUBMIT BANK TRANSFER PAYMENT REQUEST START ==========");
        
        // Validate amount
        if (depositAmount <= 0) {
            // The flag is still false at this point, so this reset and the button restore only
            // keep the button in its idle state.
            isSubmitting = false;
            if (submitBtn != null) {
                submitBtn.setEnabled(true);
                submitBtn.setText("Submit Payment Request");
            }
            Toast.makeText(this, "Invalid deposit amount", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Set submitting flag AFTER validation, BEFORE disabling button
        isSubmitting = true;
        
        // Disable submit button
        if (submitBtn != null) {
            submitBtn.setEnabled(false);
            submitBtn.setText("Submitting...");
        }
        
        double amount = depositAmount;
        int selectedPos = spinnerDepositMode.getSelectedItemPosition();
        String depositMode = depositModes[selectedPos];
        Log.d(TAG, "[ManualPayment] Selected deposit mode: " + depositMode);
        
        String transactionId = ViewUtils.getInputText(transactionIdInput);
        String note = ViewUtils.getInputText(noteInput);
        
        // Convert image to base64 if selected
        String base64Image = null;
        if (selectedImageUri != null) {
            // Encoding runs on the calling thread before the request is sent, and a null result is
            // handled as no screenshot by the check below.
            base64Image = ImageEncoder.toBase64(selectedImageUri, this);
            if (base64Image != null) {
                Log.d(TAG, "[ManualPayment] Image converted, base64 length: " + base64Image.length());
                // Base64 turns every 3 bytes into 4 characters, so length*3/4 approximates the
                // byte count. With integer division, a 409600-character string logs about 300 KB.
                Log.d(TAG, "[ManualPayment] Approximate image size: ~" + (base64Image.length() * 3 / 4 / 1024) + " KB");
            }
        }
        
        // Validate at least one field is provided
        if (transactionId.isEmpty() && note.isEmpty() && base64Image == null) {
            isSubmitting = false;
            if (submitBtn != null) {
                submitBtn.setEnabled(true);
                submitBtn.setText("Submit Payment Request");
            }
            Toast.makeText(this, "Please provide at least one: Transaction ID, Note, or Payment Screenshot", Toast.LENGTH_LONG).show();
            return;
        }
        
        // A missing token ends the attempt before any overlay is shown and restores the button, so
        // the user can retry after logging in.
        String sessionToken = authManager.getSessionToken();
        if (sessionToken == null) {
            isSubmitting = false;
            if (submitBtn != null) {
                submitBtn.setEnabled(true);
                submitBtn.setText("Submit Payment Request");
            }
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Show loader
        if (loadingHelper != null) {
            // Any overlay still showing is dismissed first, so the fresh overlay with the submit
            // message replaces it rather than stacking.
            if (loadingHelper.isVisible()) {
                loadingHelper.dismissIfVisible();
            }
            loadingHelper.showOverlayOnUi("Submitting payment request...", false);
            Log.d(TAG, "[ManualPayment] Loading shown");
        } else {
            Log.e(TAG, "[ManualPayment] LoadingHelper is null!");
        }
        
        // Call API
        Log.d(TAG, "[ManualPayment] Calling createPaymentRequest API");
        // An empty transaction ID or note is sent as null, and base64Image is already null when no
        // usable image exists. The callback holds this activity so it can restore the UI
        // afterwards.
        apiService.createPaymentRequest(sessionToken, amount, depositMode, 
            transactionId.isEmpty() ? null : transactionId, base64Image, 
            note.isEmpty() ? null : note, new PaymentCallback(this));
    }
    
    /**
     * Does nothing when the layout has no wallet view. It is called from initViews and again in
     * every onResume, so the header is refreshed each time the screen returns to the foreground.
     */
    private void updateWalletBalance() {
        if (headerWallet != null) {
            WalletBalanceHelper.setBalanceText(headerWallet, this);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        updateWalletBalance();
    }
    
    // Static getter methods for PaymentCallback
    public static LoadingOverlay getLoadingHelper(BankDepositActivity activity) {
        return activity.loadingHelper;
    }
    
    public static Button getSubmitButton(BankDepositActivity activity) {
        return activity.submitBtn;
    }
    
    /**
     * Only clears the flag; callers re-enable and relabel the button themselves.
     */
    public static void resetSubmitting(BankDepositActivity activity) {
        activity.isSubmitting = false;
    }
}
