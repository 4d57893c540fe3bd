/*
 * Shows a manual deposit screen where the user types an amount and picks a QR/UPI card or a
 * bank-transfer card, then forwards the amount and the first server-supplied payment option to the
 * matching follow-up screen. onCreate reads an optional amount extra, gets the service singletons
 * and the loading overlay, wires the views and listeners, then requests the payment options. The
 * response fills the shared paymentDetails list and shows or hides the two cards. Both card
 * handlers check the typed amount the same way, and they do nothing but toast until paymentDetails
 * holds at least one entry. The header wallet text is written on create and again on every resume.
 */
package com.valmetec.nintyfive;

import app.common.PaymentDetail;
import app.common.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManualDepositActivity extends AppCompatActivity {

    private static final String TAG = "ManualDepositActivity";

    // Views
    private ImageView headerBack;
    private TextView headerTitle, headerWallet;
    private EditText amountInput;

    private CardView qrCodeCard, bankTransferCard;

    // Utilities
    private List<PaymentDetail> paymentDetails = new ArrayList<>();
    private AuthManager authManager;
    private ApiService apiService;
    private LoadingOverlay loadingHelper;
    private AppConfig appConfig;

    /**
     * Amount from the launching intent. It is only used to pre-fill the input, because both card
     * handlers re-read the text field when tapped.
     */
    private double depositAmount = 0;

    @Override
    public void attachBaseContext(Context newBase) {
        // Apply application locale to activity context
        Context wrapped = LocaleHelper.setLocale(newBase);
        super.attachBaseContext(wrapped);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_deposit);

        // Get deposit amount from intent
        depositAmount = getIntent().getDoubleExtra("amount", 0);
        // A missing extra yields the default 0, and negative values are also clamped to 0, so
        // initViews skips pre-filling in both cases.
        if (depositAmount <= 0) {
            depositAmount = 0;
        }

        // Initialize utilities
        authManager = AuthManager.getInstance(this);
        apiService = ApiService.getInstance(this);
        loadingHelper = new LoadingOverlay(this);
        appConfig = AppConfig.getInstance(this);

        WalletBalanceHelper.refreshHeaderBalance(this);

        // Initialize views
        initViews();

        // Setup listeners
        setupClickListeners();

        // Load payment details from server
        loadPaymentDetails();
    }

    /**
     * Must run before setupClickListeners and before the payment-details callback, because both
     * dereference the card fields found here.
     */
    private void initViews() {
        headerBack = findViewById(R.id.header_back);
        headerTitle = findViewById(R.id.header_title);
        headerWallet = findViewById(R.id.header_wallet);
        amountInput = findViewById(R.id.amount_input);

        qrCodeCard = findViewById(R.id.qr_code_card);
        bankTransferCard = findViewById(R.id.bank_transfer_card);

        // Set header title
        headerTitle.setText("Manual Deposit");

        // Pre-fill amount
        if (depositAmount > 0) {
            // The cast truncates to whole units, so an extra of 250.75 pre-fills "250", and a
            // later tap submits 250.
            amountInput.setText(String.valueOf((int) depositAmount));
        }

        // Update wallet balance
        updateWalletBalance();
    }

    private void setupClickListeners() {
        headerBack.setOnClickListener(v -> onBackClicked(v));
        qrCodeCard.setOnClickListener(v -> onQrCardClicked(v));
        bankTransferCard.setOnClickListener(v -> onBankCardClicked(v));
    }

    private void onBackClicked(View v) { finish(); }

    /**
     * Stops with a toast on empty text, text that does not parse, or a value of zero or less. For
     * example, "abc" fails parsing and "-5" parses but is rejected. Otherwise it opens the QR
     * deposit screen with the amount and the first option's id, QR code and UPI id.
     */
    private void onQrCardClicked(View v) {
        Log.d(TAG, "[ManualPayment] QR Code card clicked");

        String amountStr = ViewUtils.getInputText(amountInput);

        if (amountStr.isEmpty()) {
            Toast.makeText(this, "Please enter deposit amount", Toast.LENGTH_SHORT).show();
            return;
        }

        double amount;
        try {
            amount = Double.parseDouble(amountStr);
            if (amount <= 0) {
                Toast.makeText(this, "Amount must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter a valid amount", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the first loaded option is used. The list stays empty until loadPaymentDetails gets
        // a successful, non-empty response.
        if (!paymentDetails.isEmpty()) {
            PaymentDetail detail = paymentDetails.get(0);
            Intent intent = new Intent(ManualDepositActivity.this, QRCodeDepositActivity.class);
            intent.putExtra("amount", amount);
            intent.putExtra("payment_detail_id", detail.id);
            // Options parsed by loadPaymentDetails default to an empty string rather than null, so
            // for those entries these extras are always set.
            if (detail.qrCode != null) intent.putExtra("qr_code_url", detail.qrCode);
            if (detail.upiId != null) intent.putExtra("upi_id", detail.upiId);
            startActivity(intent);
        } else {
            Toast.makeText(this, "Payment details not loaded yet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same amount checks as the QR handler, but forwards the bank details text instead of
     * the QR code to the bank deposit screen.
     */
    private void onBankCardClicked(View v) {
        Log.d(TAG, "[ManualPayment] Bank Transfer card clicked");

        String amountStr = ViewUtils.getInputText(amountInput);

        if (amountStr.isEmpty()) {
            Toast.makeText(this, "Please enter deposit amount", Toast.LENGTH_SHORT).show();
            return;
        }

        double amount;
        try {
            amount = Double.parseDouble(amountStr);
            if (amount <= 0) {
                Toast.makeText(this, "Amount must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter a valid amount", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!paymentDetails.isEmpty()) {
            PaymentDetail detail = paymentDetails.get(0);
            Intent intent = new Intent(this, BankDepositActivity.class);
            intent.putExtra("amount", amount);
            intent.putExtra("payment_detail_id", detail.id);
            if (detail.bankDetails != null) intent.putExtra("bank_details", detail.bankDetails);
            if (detail.upiId != null) intent.putExtra("upi_id", detail.upiId);
            startActivity(intent);
        } else {
            Toast.makeText(this, "Payment details not loaded yet", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateWalletBalance() {
        // Guards against a call made before initViews has found the view.
        if (headerWallet != null) {
            WalletBalanceHelper.setBalanceText(headerWallet, this);
        }
    }

    /**
     * Fetches the user's manual payment options. Without a session token the screen shows a toast
     * and finishes, and no request is sent.
     */
    private void loadPaymentDetails() {
        Log.d(TAG, "[ManualPayment] loadPaymentDetails called");

        String sessionToken = authManager.getSessionToken();
        if (sessionToken == null) {
            Log.e(TAG, "[ManualPayment] Session token is null");
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        String userId = authManager.getUserId();
        // When no user id is stored, the session token itself is sent in its place.
        if (userId == null || userId.isEmpty()) {
            Log.w(TAG, "[ManualPayment] User ID not found, using session token");
            userId = sessionToken;
        }

        loadingHelper.showOverlayOnUi("Loading payment details...", false);

        apiService.getManualPaymentDetailsForUser(sessionToken, userId, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The overlay is dismissed first, so it closes on every success-path outcome,
                // including parse failures.
                loadingHelper.dismissIfVisible();
                Log.d(TAG, "[ManualPayment] Payment details response received");
                try {
                    boolean success = response.optBoolean("success", false);
                    if (success) {
                        JSONArray dataArray = response.optJSONArray("data");
                        // The list is cleared only when the new data array is non-empty, so a
                        // missing or empty array keeps any options loaded earlier.
                        if (dataArray != null && dataArray.length() > 0) {
                            paymentDetails.clear();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject item = dataArray.getJSONObject(i);
                                PaymentDetail detail = new PaymentDetail();
                                // Missing fields become 0 or empty strings, never null, which is
                                // why displayPaymentDetails also checks for empty text.
                                detail.id = item.optInt("id", 0);
                                detail.qrCode = item.optString("qr_code", "");
                                detail.upiId = item.optString("upi_id", "");
                                detail.bankDetails = item.optString("bank_details", "");
                                paymentDetails.add(detail);
                            }
                            Log.d(TAG, "[ManualPayment] Loaded " + paymentDetails.size() + " payment details");
                            displayPaymentDetails();
                        } else {
                            Log.w(TAG, "[ManualPayment] No payment details in response");
                            Toast.makeText(ManualDepositActivity.this, "No payment options available", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Uses the server's msg when present, otherwise a generic failure text.
                        String msg = response.optString("msg", "Failed to load payment details");
                        Log.w(TAG, "[ManualPayment] API error: " + msg);
                        Toast.makeText(ManualDepositActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "[ManualPayment] Error parsing payment details", e);
                    Toast.makeText(ManualDepositActivity.this, "Error loading payment details", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error) {
                loadingHelper.dismissIfVisible();
                Log.e(TAG, "[ManualPayment] API error: " + error);
                Toast.makeText(ManualDepositActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows the QR card when the first option has a non-empty QR code or a non-empty UPI id, and
     * the bank card when it has non-empty bank details. Each card is set to GONE otherwise. For
     * example, qr_code "" with upi_id "x@y" still shows the QR card.
     */
    private void displayPaymentDetails() {
        if (paymentDetails.isEmpty()) {
            return;
        }

        PaymentDetail detail = paymentDetails.get(0);
        Log.d(TAG, "[ManualPayment] Displaying payment detail - ID: " + detail.id);

        boolean hasQR = (detail.qrCode != null && !detail.qrCode.isEmpty()) ||
                       (detail.upiId != null && !detail.upiId.isEmpty());
        boolean hasBank = detail.bankDetails != null && !detail.bankDetails.isEmpty();

        if (hasQR) {
            qrCodeCard.setVisibility(View.VISIBLE);
            Log.d(TAG, "[ManualPayment] QR/UPI method available");
        } else {
            qrCodeCard.setVisibility(View.GONE);
            Log.d(TAG, "[ManualPayment] QR/UPI method not available");
        }

        if (hasBank) {
            bankTransferCard.setVisibility(View.VISIBLE);
            Log.d(TAG, "[ManualPayment] Bank transfer method available");
        } else {
            bankTransferCard.setVisibility(View.GONE);
            Log.d(TAG, "[ManualPayment] Bank transfer method not available");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rewrites the header balance text each time the activity comes back to the foreground,
        // such as after a deposit screen closes.
        updateWalletBalance();
    }
}
