/*
 * Screen where the user pays a fixed amount by QR code and then reports that payment. onCreate
 * reads the amount and QR URL from the launching intent, gets the auth and API services, binds
 * views and click handlers, then loads the QR image. The user can save the QR image to shared
 * Pictures storage, pick a screenshot from the gallery, and enter a transaction id and note.
 * Submit goes through a confirmation dialog before submitPaymentRequest validates the input,
 * base64-encodes the screenshot and calls ApiService.createPaymentRequest. isSubmitting, submitBtn
 * and loadingHelper are shared with PaymentResponseCallback, which resets them when the call ends.
 */
package com.valmetec.nintyfive;

import androidx.core.content.ContextCompat;
import app.common.ImageEncoder;
import androidx.core.app.ActivityCompat;
import app.common.ViewUtils;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class QRCodeDepositActivity extends AppCompatActivity {
    private static final String TAG = "QRCodeDeposit";
    /**
     * onActivityResult matches the pick code and onRequestPermissionsResult matches the two
     * permission codes, so all three must stay distinct.
     */
    private static final int REQUEST_IMAGE_PICK = 1001;
    private static final int REQUEST_CAMERA_PERMISSION = 1002;
    private static final int REQUEST_WRITE_STORAGE_PERMISSION = 1003;

    private ImageView headerBack;
    private TextView headerTitle;
    private TextView headerWallet;
    private ImageView qrCodeImage;
    private ImageButton downloadQrBtn;
    private TextView amountDisplay;
    private RadioGroup depositModeGroup;
    private EditText transactionIdInput;
    private EditText noteInput;
    private Button uploadImageBtn;
    private ImageView uploadedImage;
    /**
     * Package-private, like loadingHelper and isSubmitting, because PaymentResponseCallback
     * changes them directly.
     */
    Button submitBtn;

    /**
     * Set once from the launching intent in onCreate; it stays 0 when the extra is missing, and
     * submitPaymentRequest rejects that.
     */
    private double depositAmount = 0.0;
    private int paymentDetailId = 0;
    private String qrCodeUrl = "";
    /**
     * Set only by a successful gallery pick. It feeds both the dialog's screenshot line and the
     * encoding at submit.
     */
    private Uri selectedImageUri = null;

    private AuthManager authManager;
    private ApiService apiService;
    LoadingOverlay loadingHelper;
    /**
     * Guards against double submission. It is set just before the API work, and both every early
     * return and PaymentResponseCallback clear it.
     */
    boolean isSubmitting = false;

    /**
     * Checks read access to images: READ_MEDIA_IMAGES on Android 13 and later,
     * READ_EXTERNAL_STORAGE before that. When access is not granted it starts a request and
     * returns false, and onRequestPermissionsResult then opens the picker.
     */
    private boolean checkCameraPermission() {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? "android.permission.READ_MEDIA_IMAGES"
                : "android.permission.READ_EXTERNAL_STORAGE";
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CAMERA_PERMISSION);
            return false;
        }
        return true;
    }

    private boolean checkWriteStoragePermission() {
        // From Android 10, saveQRCodeToDevice writes through MediaStore without this permission,
        // so the check passes at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        // After the user answers, onRequestPermissionsResult restarts the download if access was
        // granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE_PERMISSION);
            return false;
        }
        return true;
    }

    private void displayPaymentDetails() {
        // A null or empty URL only hides the download button and leaves the image view untouched.
        if (qrCodeUrl != null && !qrCodeUrl.isEmpty()) {
            String imageUrl = qrCodeUrl;
            // Relative paths are resolved against the server root, not the API path
            if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                String baseUrl = ApiService.getBaseUrl();
                if (baseUrl != null && !baseUrl.isEmpty()) {
                    String cleanBaseUrl = baseUrl.replace("/api2/", "/").replace("/api/", "/");
                    if (!imageUrl.startsWith("/")) {
                        imageUrl = "/" + imageUrl;
                    }
                    imageUrl = ViewUtils.concat(cleanBaseUrl, imageUrl);
                }
            }

            // Glide loads asynchronously, so the view is made visible before the bitmap has
            // arrived.
            Glide.with(this)
                    .asBitmap()
                    .load(imageUrl)
                    .into(qrCodeImage);
            qrCodeImage.setVisibility(View.VISIBLE);

            if (downloadQrBtn != null) {
                downloadQrBtn.setVisibility(View.VISIBLE);
            }

            Log.d(TAG, "[ManualPayment] QR Code displayed: " + imageUrl);
        } else {
            if (downloadQrBtn != null) {
                downloadQrBtn.setVisibility(View.GONE);
            }
        }
    }

    private void downloadQRCode() {
        if (qrCodeUrl == null || qrCodeUrl.isEmpty()) {
            Toast.makeText(this, "QR code not available", Toast.LENGTH_SHORT).show();
            return;
        }

        // Same URL resolution as in displayPaymentDetails; the two copies must be kept in step.
        String imageUrl = qrCodeUrl;
        if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
            String baseUrl = ApiService.getBaseUrl();
            if (baseUrl != null && !baseUrl.isEmpty()) {
                String cleanBaseUrl = baseUrl.replace("/api2/", "/").replace("/api/", "/");
                if (!imageUrl.startsWith("/")) {
                    imageUrl = "/" + imageUrl;
                }
                imageUrl = ViewUtils.concat(cleanBaseUrl, imageUrl);
            }
        }

        // Before Android 10, a missing write permission starts a request and returns here. Once
        // access is granted, the permission result calls this method again and the URL work is
        // redone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !checkWriteStoragePermission()) {
            return;
        }

        // The overlay is shown before the load starts, and each target callback and the catch
        // below dismiss it.
        loadingHelper.showOverlayOnUi("Downloading QR code...", false);

        try {
            Glide.with(this)
                    .asBitmap()
                    .load(imageUrl)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            loadingHelper.dismissIfVisible();
                            saveQRCodeToDevice(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // Called when Glide clears the request, for example when the activity
                            // is destroyed; only the overlay is hidden.
                            loadingHelper.dismissIfVisible();
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            loadingHelper.dismissIfVisible();
                            Toast.makeText(QRCodeDepositActivity.this, "Failed to load QR code for download", Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "[ManualPayment] Failed to load QR code for download");
                        }
                    });
        } catch (Exception e) {
            loadingHelper.dismissIfVisible();
            Log.e(TAG, "[ManualPayment] Error loading QR code for download", e);
            Toast.makeText(this, "Failed to download QR code", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Matches the dialog click-listener signature so that the Cancel button can use a method
     * reference.
     */
    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private void hideKeyboard() {
        try {
            View view = getCurrentFocus();
            // When the window reports no focused view, the two inputs are checked for focus as a
            // fallback.
            if (view == null) {
                if (transactionIdInput != null && transactionIdInput.hasFocus()) {
                    view = transactionIdInput;
                } else if (noteInput != null && noteInput.hasFocus()) {
                    view = noteInput;
                }
            }

            if (view != null) {
                InputMethodManager inputMethodManager = 
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // Passing no flags hides the keyboard however it was shown.
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error hiding keyboard", e);
        }
    }

    /**
     * Must run after setContentView and after depositAmount is read, because the amount label is
     * formatted here.
     */
    private void initViews() {
        headerBack = findViewById(R.id.header_back);
        headerTitle = findViewById(R.id.header_title);
        headerWallet = findViewById(R.id.header_wallet);
        qrCodeImage = findViewById(R.id.qr_code_image);
        downloadQrBtn = findViewById(R.id.download_qr_btn);
        amountDisplay = findViewById(R.id.amount_display);
        depositModeGroup = findViewById(R.id.deposit_mode_group);
        transactionIdInput = findViewById(R.id.transaction_id_input);
        noteInput = findViewById(R.id.note_input);
        uploadImageBtn = findViewById(R.id.upload_image_btn);
        uploadedImage = findViewById(R.id.uploaded_image);
        submitBtn = findViewById(R.id.submit_btn);

        headerTitle.setText("QR Code Payment");

        if (depositAmount > 0) {
            // %.0f rounds to whole rupees: 499.6 is shown as ₹ 500.
            amountDisplay.setText("₹ " + String.format("%.0f", depositAmount));
        } else {
            amountDisplay.setText("₹ 0");
        }

        updateWalletBalance();
    }

    public void onBackClicked(View view) {
        finish();
    }

    public void onUploadClicked(View view) {
        Log.d(TAG, "[ManualPayment] Upload image button clicked");
        // When permission is missing, the request is issued here and the picker opens later from
        // onRequestPermissionsResult.
        if (checkCameraPermission()) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(Intent.createChooser(intent, "Select Image"), REQUEST_IMAGE_PICK);
        }
    }

    public void onDownloadClicked(View view) {
        Log.d(TAG, "[ManualPayment] Download QR code button clicked");
        downloadQRCode();
    }

    public void onSubmitClicked(View view) {
        hideKeyboard();
        // Nothing is sent yet; the request only goes out after the dialog's Submit button calls
        // confirmSubmit.
        showConfirmDialog();
    }

    /**
     * Positive-button handler: the dialog is closed before the submit checks run.
     */
    private void confirmSubmit(DialogInterface dialog, int which) {
        dialog.dismiss();
        submitPaymentRequest();
    }

    private void saveQRCodeToDevice(Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(this, "QR code image not available", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // The millisecond timestamp gives each save its own file name.
            String fileName = "QR_Code_Payment_" + System.currentTimeMillis() + ".png";

            // On Android 10 and later, a MediaStore entry under Pictures/QRCode is created and the
            // PNG is streamed into it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/QRCode");

                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // If insert or openOutputStream returns null, nothing is written and no toast is
                // shown.
                if (uri != null) {
                    OutputStream outputStream = getContentResolver().openOutputStream(uri);
                    if (outputStream != null) {
                        // PNG is lossless, so the quality value 100 has no effect for this format.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        outputStream.close();
                        Toast.makeText(this, "QR code saved to Pictures/QRCode folder", Toast.LENGTH_LONG).show();
                        Log.d(TAG, "[ManualPayment] QR code saved: " + uri.toString());
                    }
                }
            } else {
                // Older versions write straight into the public Pictures directory, which is why
                // downloadQRCode checks write permission first.
                File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File qrCodeDir = new File(picturesDir, "QRCode");
                if (!qrCodeDir.exists()) {
                    qrCodeDir.mkdirs();
                }

                File file = new File(qrCodeDir, fileName);
                FileOutputStream outputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();

                // The broadcast asks the media scanner to index the new file so that it shows up
                // in gallery apps.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(file));
                sendBroadcast(mediaScanIntent);

                Toast.makeText(this, "QR code saved to Pictures/QRCode folder", Toast.LENGTH_LONG).show();
                Log.d(TAG, "[ManualPayment] QR code saved: " + file.getAbsolutePath());
            }
        } catch (Exception e) {
            Log.e(TAG, "[ManualPayment] Error saving QR code", e);
            Toast.makeText(this, "Failed to save QR code: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void setupClickListeners() {
        // The on*Clicked handlers take a View parameter, so they fit these method references.
        headerBack.setOnClickListener(this::onBackClicked);

        uploadImageBtn.setOnClickListener(this::onUploadClicked);

        downloadQrBtn.setOnClickListener(this::onDownloadClicked);

        submitBtn.setOnClickListener(this::onSubmitClicked);
    }

    private void showConfirmDialog() {
        String transactionId = ViewUtils.textOf(transactionIdInput);
        String note = ViewUtils.textOf(noteInput);

        // At least one of transaction id, note or picked screenshot is required.
        // submitPaymentRequest checks the rule again after encoding.
        if (transactionId.isEmpty() && note.isEmpty() && (selectedImageUri == null)) {
            Toast.makeText(this, "Please provide at least one: Transaction ID, Note, or Payment Screenshot",
                    Toast.LENGTH_LONG).show();
            return;
        }

        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("Confirm Payment Request\n\n");
        // The amount uses the same whole-rupee format as the label in initViews.
        messageBuilder.append("Amount: ₹ ").append(String.format("%.0f", depositAmount)).append("\n");
        messageBuilder.append("Payment Method: QR Code\n");

        if (!transactionId.isEmpty()) {
            messageBuilder.append("Transaction ID: ").append(transactionId).append("\n");
        }
        if (!note.isEmpty()) {
            messageBuilder.append("Note: ").append(note).append("\n");
        }
        messageBuilder.append("Payment Screenshot: ").append(selectedImageUri != null ? "Uploaded" : "Not uploaded").append("\n");

        messageBuilder.append("\nDo you want to submit this payment request?");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Payment Request");
        builder.setMessage(messageBuilder.toString());
        builder.setPositiveButton("Submit", this::confirmSubmit);
        builder.setNegativeButton("Cancel", QRCodeDepositActivity::dismissDialog);

        AlertDialog dialog = builder.create();
        // The buttons are fetched after show(), since getButton has no buttons to return before
        // the dialog is shown.
        dialog.show();

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setTextColor(ContextCompat.getColor(this, R.color.primary_color));
        negativeButton.setTextColor(ContextCompat.getColor(this, R.color.text_secondary));
    }

    private void submitPaymentRequest() {
        // Ignores a second confirm while a request is still pending; PaymentResponseCallback
        // clears the flag when the call ends.
        if (isSubmitting) {
            Log.w(TAG, "[ManualPayment] Already submitting, ignoring duplicate request");
            return;
        }
        Log.d(TAG, "[ManualPayment] ========== SUBMIT QR CODE PAYMENT REQUEST START ==========");

        // A zero or negative amount, including one from a missing intent extra, stops here before
        // any state is changed.
        if (depositAmount <= 0) {
            isSubmitting = false;
            if (submitBtn != null) {
                submitBtn.setEnabled(true);
                submitBtn.setText("Submit Payment Request");
            }
            Toast.makeText(QRCodeDepositActivity.this, "Invalid deposit amount", Toast.LENGTH_SHORT).show();
            return;
        }
        // The flag and the disabled button are set before encoding and the API call, and each
        // later early return undoes both.
        isSubmitting = true;
        if (submitBtn != null) {
            submitBtn.setEnabled(false);
            submitBtn.setText("Submitting...");
        }
        double amount = depositAmount;
        Log.d(TAG, "[ManualPayment] Deposit mode: manual_qr_code");
        String transactionId = ViewUtils.textOf(transactionIdInput);
        String note = ViewUtils.textOf(noteInput);
        String imageBase64 = null;
        // imageBase64 stays null when no image was picked or when encoding returns null.
        if (selectedImageUri != null && (imageBase64 = ImageEncoder.toBase64(selectedImageUri, this)) != null) {
            Log.d(TAG, "[ManualPayment] Image converted, base64 length: " + imageBase64.length());
            // Base64 carries 3 bytes in every 4 characters, so a 4096-character string gives
            // 4096*3/4/1024 = 3 KB; integer division truncates.
            int approximateSizeKB = (imageBase64.length() * 3) / 4 / 1024;
            Log.d(TAG, "[ManualPayment] Approximate image size: ~" + approximateSizeKB + " KB");
        }
        // Repeated because a picked image whose encoding returned null no longer counts, so a
        // submit with only that image is rejected here.
        if (transactionId.isEmpty() && note.isEmpty() && (imageBase64 == null)) {
            isSubmitting = false;
            if (submitBtn != null) {
                submitBtn.setEnabled(true);
                submitBtn.setText("Submit Payment Request");
            }
            Toast.makeText(QRCodeDepositActivity.this, "Please provide at least one: Transaction ID, Note, or Payment Screenshot",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // A null token stops the submit before the overlay or the API call.
        String sessionToken = authManager.getSessionToken();
        if (sessionToken == null) {
            isSubmitting = false;
            if (submitBtn != null) {
                submitBtn.setEnabled(true);
                submitBtn.setText("Submit Payment Request");
            }
            Toast.makeText(QRCodeDepositActivity.this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            return;
        }
        loadingHelper.showOverlayOnUi("Submitting payment request...", false);
        Log.d(TAG, "[ManualPayment] Calling createPaymentRequest API");
        // An empty transaction id or note is sent as null, and the image is null when none was
        // encoded. The new callback resets the button, flag and overlay.
        apiService.createPaymentRequest(sessionToken, amount, "manual_qr_code",
                transactionId.isEmpty() ? null : transactionId,
                imageBase64,
                note.isEmpty() ? null : note,
                new PaymentResponseCallback(this));
    }

    private void updateWalletBalance() {
        if (headerWallet != null) {
            WalletBalanceHelper.setBalanceText(headerWallet, this);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is replaced by the one LocaleHelper returns, so resources resolve
        // through it.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or missing data leaves any earlier selection unchanged.
        if (requestCode == REQUEST_IMAGE_PICK && resultCode == RESULT_OK && data != null) {
            selectedImageUri = data.getData();
            if (selectedImageUri != null) {
                uploadedImage.setImageURI(selectedImageUri);
                uploadedImage.setVisibility(View.VISIBLE);
                Log.d(TAG, "[ManualPayment] Image selected: " + selectedImageUri.toString());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_deposit);

        // Missing extras give an amount of 0 and a null URL; submitPaymentRequest rejects the zero
        // amount and displayPaymentDetails handles the null URL.
        depositAmount = getIntent().getDoubleExtra("amount", 0);
        paymentDetailId = getIntent().getIntExtra("payment_detail_id", 0);
        qrCodeUrl = getIntent().getStringExtra("qr_code_url");

        authManager = AuthManager.getInstance(this);
        apiService = ApiService.getInstance(this);

        loadingHelper = new LoadingOverlay(this);

        WalletBalanceHelper.refreshHeaderBalance(this);

        // Order matters: views must be found before listeners are attached and before the QR image
        // is loaded into qrCodeImage.
        initViews();
        setupClickListeners();
        displayPaymentDetails();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty or non-granted result, for example from a dismissed request, shows the
            // denial toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(
                        Intent.createChooser(
                                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                                "Select Image"
                        ),
                        REQUEST_IMAGE_PICK
                );
            } else {
                Toast.makeText(this, "Permission denied. Cannot access images.", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_WRITE_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Retries the whole download, which now gets past the permission check.
                downloadQRCode();
            } else {
                Toast.makeText(this, "Permission denied. Cannot save QR code.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates the header balance text each time the screen returns to the foreground, for
        // example after the gallery picker closes.
        updateWalletBalance();
    }
}
