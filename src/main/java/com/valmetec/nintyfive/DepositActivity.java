/*
 * Runs the add-funds flow. onCreate shows the limits and quick amounts from AppConfig, then
 * requests deposit-info, which may replace them and fills the manual methods, and deposit-history,
 * whose callback classes are given this activity. The deposit button validates the amount and
 * opens a chain of dialogs. Their rows are kept in depositMethods and directUpiTypes, so the
 * static click handlers can map a clicked index back to a choice. Direct UPI and gateway payments
 * come back through onActivityResult under their own request codes and end in refreshAfterPayment.
 * Manual payment hands the amount to ManualDepositActivity or UPIDepositActivity.
 */
package com.valmetec.nintyfive;

import app.common.DepositDialogListener;
import app.common.GatewayClickListener;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Add-funds screen (FundsActivity "Add Fund", Home deposit button). It shows the wallet, this
 * month's completed deposits, the pending total and the last five deposits, takes an amount
 * (typed or from the quick-amount buttons) inside the configured minimum and maximum, and then
 * offers the enabled methods: direct UPI through a UPI app, a web payment gateway
 * (PaymentWebViewActivity) or a manual payment with proof (UPI ID, QR code or bank transfer).
 */
public class DepositActivity extends AppCompatActivity {
    private static final String TAG = "DepositActivity";
    /**
     * Separate request codes let onActivityResult tell a UPI app's answer from the payment page's
     * result.
     */
    private static final int REQUEST_UPI_PAYMENT = 2101;
    private static final int REQUEST_GATEWAY_PAYMENT = 2102;

    /**
     * A manual-deposit method record handed to DepositClickListener. It is the record
     * app.common.PaymentDetail holds.
     */
    public static class PaymentDetail extends app.common.PaymentDetail {
    }

    /** One deposit-history row as DepositHistoryCallback fills it. */
    public static class DepositHistoryItem {
        public String date;
        public double amount;
        /**
         * Holds the status text; the totals and the status colour compare it in lower case, as
         * completed, pending or failed.
         */
        public String type;
        public String remark;
    }

    /** The quick-amount builder under the name AmountClickListener dispatches to. */
    static class AmountButtonsBuilder extends com.valmetec.nintyfive.AmountButtonsBuilder {
        AmountButtonsBuilder(DepositActivity activity, String[] amounts) {
            super(activity, amounts);
        }

        /**
         * Forwards a quick-amount click to the activity that owns the builder, with the amount
         * already as a double.
         */
        static void dispatchAmountClick(AmountButtonsBuilder builder, double amount, View view) {
            builder.activity.applyQuickAmount(amount);
        }
    }

    // Views
    private ImageView backButton;
    private TextView walletText;
    private TextView monthlyDepositText;
    private TextView pendingDepositText;
    private TextView depositLimitText;
    private TextView viewAllDeposits;
    private EditText amountInput;
    private LinearLayout quickAmountContainer;
    private Button depositButton;
    private RecyclerView depositHistoryRecycler;

    // Data
    private final List<DepositHistoryItem> depositHistory = new ArrayList<>();
    /**
     * Manual payment methods from the latest deposit-info response; the manual dialog offers only
     * the first one.
     */
    private final List<PaymentDetail> paymentDetails = new ArrayList<>();
    /** Method groups of the open method dialog, by row: "direct", "gateway" or "manual". */
    private final List<String> depositMethods = new ArrayList<>();
    /** Direct UPI types of the open direct UPI dialog, by row: "paytm", "gpay" or "phonepe". */
    private final List<String> directUpiTypes = new ArrayList<>();
    /**
     * Lowest accepted amount: the config value, or 1 when that is missing or unreadable, then
     * deposit-info's value when the response sends a usable one.
     */
    private double minDeposit;
    /** Zero means no maximum. */
    private double maxDeposit;
    /** Hash of the direct UPI payment whose UPI app result is awaited. */
    private String upiPaymentHash;
    /**
     * The open manual-method dialog, kept so that both manual buttons can dismiss it before moving
     * on.
     */
    private AlertDialog manualDialog;
    /**
     * Amount of the open manual dialog; the static manual handlers read it because they receive
     * only the activity and the method.
     */
    private double manualAmount;

    // Services
    private ApiService apiService;
    private AuthManager authManager;
    private AppConfig appConfig;
    private LoadingOverlay loadingHelper;
    /**
     * Read once in onCreate and sent with every request of this screen.
     */
    private String sessionToken;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale before any resources are read.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);

        apiService = ApiService.getInstance(this);
        authManager = AuthManager.getInstance(this);
        appConfig = AppConfig.getInstance(this);
        loadingHelper = new LoadingOverlay(this);
        sessionToken = authManager.getSessionToken();

        initializeViews();
        setupClickListeners();

        // The config limits are shown at once: an empty or non-numeric minimum becomes 1 and a
        // maximum becomes 0, which means no upper limit.
        minDeposit = parseAmount(appConfig.getMinDeposit(), 1);
        maxDeposit = parseAmount(appConfig.getMaxDeposit(), 0);
        updateLimitText();
        // A comma-separated list; each piece goes to the button builder as text.
        String quickAmounts = appConfig.getQuickDepositAmounts();
        if (quickAmounts != null && !quickAmounts.trim().isEmpty()) {
            setupQuickAmountButtons(quickAmounts.split(","));
        }
        WalletBalanceHelper.refreshHeaderBalance(this);

        // The screen is filled before this check, but without a token no request is sent and the
        // screen closes.
        if (sessionToken == null || sessionToken.isEmpty()) {
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Both requests start together; neither waits for the other.
        loadDepositInfo();
        loadDepositHistory();
    }

    private void initializeViews() {
        backButton = findViewById(R.id.back_button);
        walletText = findViewById(R.id.header_wallet);
        monthlyDepositText = findViewById(R.id.monthly_deposits);
        pendingDepositText = findViewById(R.id.pending_amount);
        depositLimitText = findViewById(R.id.deposit_limit_text);
        amountInput = findViewById(R.id.amount_input);
        quickAmountContainer = findViewById(R.id.quick_amounts_container);
        depositButton = findViewById(R.id.deposit_button);
        depositHistoryRecycler = findViewById(R.id.deposit_history_recycler);
        viewAllDeposits = findViewById(R.id.view_all_deposits);

        // The adapter holds the depositHistory list object itself, so filling that list and
        // notifying the adapter updates the rows.
        depositHistoryRecycler.setLayoutManager(new LinearLayoutManager(this));
        depositHistoryRecycler.setAdapter(new DepositHistoryAdapter(depositHistory));
    }

    private void setupClickListeners() {
        backButton.setOnClickListener(v -> finish());
        depositButton.setOnClickListener(v -> onDepositClick());
        viewAllDeposits.setOnClickListener(v -> startActivity(new Intent(this, DepositHistoryActivity.class)));
    }

    // ------------------------------------------------------------------ accessors of the callbacks

    LoadingOverlay getLoadingHelper() {
        return loadingHelper;
    }

    LinearLayout getQuickAmountContainer() {
        return quickAmountContainer;
    }

    List<DepositHistoryItem> getDepositHistory() {
        return depositHistory;
    }

    RecyclerView getDepositHistoryRecycler() {
        return depositHistoryRecycler;
    }

    // ------------------------------------------------------------------ amount, info and history

    /** Fills the amount field with a quick amount as a whole number. */
    void applyQuickAmount(double amount) {
        // The cast drops any fraction, so 250.75 shows as 250; the cursor then moves to the end of
        // the text.
        amountInput.setText(String.valueOf((int) amount));
        amountInput.setSelection(amountInput.getText().length());
    }

    private void setupQuickAmountButtons(String[] amounts) {
        // Old rows go at once; the builder runs after the container's layout pass.
        quickAmountContainer.removeAllViews();
        quickAmountContainer.post(new AmountButtonsBuilder(this, amounts));
    }

    private static double parseAmount(String value, double fallback) {
        // Null, blank and non-numeric text all give the fallback, and surrounding spaces are
        // ignored, so " 500 " gives 500.0.
        if (value == null || value.trim().isEmpty()) return fallback;
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String rupees(double amount) {
        // Whole amounts print without decimals and others with two: 500.0 shows ₹500 and 499.5
        // shows ₹499.50. Locale.ENGLISH keeps the digits and the decimal point the same on every
        // device.
        return amount == (long) amount
                ? String.format(Locale.ENGLISH, "₹%d", (long) amount)
                : String.format(Locale.ENGLISH, "₹%.2f", amount);
    }

    private void updateLimitText() {
        // A maximum of zero or less shows only the minimum, matching validateAmount, which then
        // skips the upper check.
        depositLimitText.setText(maxDeposit > 0
                ? "Min " + rupees(minDeposit) + " - Max " + rupees(maxDeposit)
                : "Min " + rupees(minDeposit));
    }

    /**
     * Runs without the loading overlay, so the screen stays usable while limits and methods load.
     */
    private void loadDepositInfo() {
        // The user id is fixed at 1 as on the other funds screens; the server goes by the token.
        apiService.getDepositInfo(sessionToken, 1, new DepositInfoCallback(this));
    }

    private void loadDepositHistory() {
        // DepositHistoryCallback dismisses the overlay on both outcomes.
        loadingHelper.showOverlayOnUi("Loading...", true);
        apiService.getDepositHistory(sessionToken, 1, new DepositHistoryCallback(this));
    }

    /**
     * Applies deposit-info: limits, quick amounts, wallet and the manual payment methods. Fields
     * the response lacks keep the values from the config.
     */
    void parseDepositInfo(JSONObject response) {
        // A response without success true changes nothing, so the current limits, buttons and
        // methods stay.
        if (!response.optBoolean("success", false)) {
            Log.w(TAG, "Deposit info returned success: false");
            return;
        }
        // Each limit falls back to its current value, so a missing or unreadable field keeps the
        // number already in use.
        minDeposit = parseAmount(response.optString("min_deposit", ""), minDeposit);
        maxDeposit = parseAmount(response.optString("max_deposit", ""), maxDeposit);
        updateLimitText();

        JSONArray quick = response.optJSONArray("quick_deposit_amounts");
        // An empty or missing array keeps the buttons that were already built.
        if (quick != null && quick.length() > 0) {
            String[] amounts = new String[quick.length()];
            for (int i = 0; i < quick.length(); i++) {
                // Entries are read as text, the same form the config's comma list gives the
                // builder.
                amounts[i] = quick.optString(i, "");
            }
            setupQuickAmountButtons(amounts);
        }

        // The balance goes into AppConfig before the header text is set again.
        if (response.has("wallet")) {
            appConfig.setWallet(response.optDouble("wallet", 0));
            WalletBalanceHelper.setBalanceText(walletText, this);
        }

        JSONArray data = response.optJSONArray("data");
        if (data != null) {
            // The list is replaced only when data is present; entries that are not objects are
            // skipped, and a missing id becomes 0.
            paymentDetails.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item == null) continue;
                PaymentDetail detail = new PaymentDetail();
                detail.id = item.optInt("id", 0);
                detail.qrCode = item.optString("qr_code", "");
                detail.upiId = item.optString("upi_id", "");
                detail.bankDetails = item.optString("bank_details", "");
                paymentDetails.add(detail);
            }
        }
    }

    /** Sums the completed deposits of this month and all pending ones over the whole history. */
    void refreshMonthlyDepositAndPending(List<DepositHistoryItem> items) {
        // Start of the current month in local time: on the 17th at 14:30 this gives the 1st at
        // 00:00:00.000.
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long monthStart = calendar.getTimeInMillis();

        double monthly = 0;
        double pending = 0;
        for (DepositHistoryItem item : items) {
            // Status is compared in lower case, so Completed and COMPLETED count alike; a null
            // status matches neither total.
            String type = item.type == null ? "" : item.type.toLowerCase(Locale.ROOT);
            if (type.equals("pending")) {
                pending += item.amount;
            } else if (type.equals("completed")) {
                // Completed deposits with a date that cannot be read are left out of the monthly
                // sum.
                Date date = parseDate(item.date);
                if (date != null && date.getTime() >= monthStart) {
                    monthly += item.amount;
                }
            }
        }
        // Both totals always show two decimals, unlike rupees(), so zero shows as ₹0.00.
        monthlyDepositText.setText(String.format(Locale.ENGLISH, "₹%.2f", monthly));
        pendingDepositText.setText(String.format(Locale.ENGLISH, "₹%.2f", pending));
    }

    /** Reads "dd-MM-yyyy hh:mm a" (deposit-history) or "yyyy-MM-dd HH:mm:ss"; null if neither. */
    private static Date parseDate(String value) {
        if (value == null || value.isEmpty()) return null;
        // The patterns are tried in order and the first one that parses wins; a failed parse falls
        // through to the next pattern.
        for (String pattern : new String[]{"dd-MM-yyyy hh:mm a", "yyyy-MM-dd HH:mm:ss"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(value);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    private void refreshAfterPayment() {
        // Reloads the header balance, the limits and methods, and the history after a payment
        // attempt ends, so the totals and the recent rows show the outcome.
        WalletBalanceHelper.refreshHeaderBalance(this);
        loadDepositInfo();
        loadDepositHistory();
    }

    // ------------------------------------------------------------------ method choice

    /**
     * Checks run in this order: empty, number, above zero, minimum, maximum. The first failure
     * shows its message and returns null.
     */
    private Double validateAmount() {
        String text = amountInput.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, "Please enter deposit amount", Toast.LENGTH_SHORT).show();
            return null;
        }
        double amount;
        try {
            amount = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter a valid amount", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (amount <= 0) {
            Toast.makeText(this, "Amount must be greater than 0", Toast.LENGTH_SHORT).show();
            return null;
        }
        // With a minimum of 100 and a maximum of 5000, 50 fails here, 6000 fails below, and both
        // 100 and 5000 pass.
        if (amount < minDeposit) {
            Toast.makeText(this, "Minimum deposit amount is " + rupees(minDeposit), Toast.LENGTH_SHORT).show();
            return null;
        }
        if (maxDeposit > 0 && amount > maxDeposit) {
            Toast.makeText(this, "Maximum deposit amount is " + rupees(maxDeposit), Toast.LENGTH_SHORT).show();
            return null;
        }
        return amount;
    }

    private void onDepositClick() {
        Double amount = validateAmount();
        if (amount != null) {
            showDepositMethodDialog(amount);
        }
    }

    private List<String> enabledDirectUpiTypes() {
        List<String> types = new ArrayList<>();
        // Without the master direct-UPI switch no type is offered, whatever the per-app flags say;
        // a flag counts only when it is exactly "1", so a null flag is off.
        if (!"1".equals(appConfig.getDirectUpi())) return types;
        if ("1".equals(appConfig.getDirectPaytm())) types.add("paytm");
        if ("1".equals(appConfig.getDirectGpay())) types.add("gpay");
        if ("1".equals(appConfig.getDirectPhonepe())) types.add("phonepe");
        return types;
    }

    private static String directUpiName(String type) {
        // Only the three codes from enabledDirectUpiTypes reach this switch, so the default branch
        // names the last of them.
        switch (type) {
            case "paytm": return "Paytm";
            case "gpay": return "Google Pay";
            default: return "PhonePe";
        }
    }

    /** Gateway types in the order and with the names DepositMethodsActivity uses. */
    private ArrayList<String> enabledGateways() {
        ArrayList<String> gateways = new ArrayList<>();
        if ("1".equals(appConfig.getImbGateway())) gateways.add("imbgateway");
        if ("1".equals(appConfig.getUpiGateway())) gateways.add("upigateway");
        if ("1".equals(appConfig.getPayKuber())) gateways.add("paykuber");
        if ("1".equals(appConfig.getPayminati())) gateways.add("payminati");
        if ("1".equals(appConfig.getWorldpayPayin())) gateways.add("worldpay");
        return gateways;
    }

    private static String gatewayName(String type) {
        // enabledGateways produces no other code, so the default branch names the last gateway
        // type.
        switch (type) {
            case "imbgateway": return "IMB Gateway";
            case "upigateway": return "UPI Gateway";
            case "paykuber": return "PayKuber";
            case "payminati": return "PayMinati";
            default: return "WorldPay";
        }
    }

    private void showDepositMethodDialog(double amount) {
        // depositMethods is rebuilt in label order, so the index of a clicked row is also the
        // index of its method group.
        depositMethods.clear();
        List<String> labels = new ArrayList<>();
        if (!enabledDirectUpiTypes().isEmpty()) {
            depositMethods.add("direct");
            labels.add("Direct UPI");
        }
        if (!enabledGateways().isEmpty()) {
            depositMethods.add("gateway");
            labels.add("Payment Gateway");
        }
        if ("1".equals(appConfig.getManualPaymentSystem())) {
            depositMethods.add("manual");
            labels.add("Manual Payment (UPI ID / QR / Bank)");
        }
        // When every method is switched off, the amount stays in the field and no dialog opens.
        if (depositMethods.isEmpty()) {
            Toast.makeText(this, "No deposit methods available", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("Add " + rupees(amount) + " by")
                .setItems(labels.toArray(new String[0]), new DepositDialogListener(this, amount, 1))
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static void onDepositMethodSelected(DepositActivity activity, double amount, DialogInterface dialog, int which) {
        dialog.dismiss();
        // The row index picks the group recorded when the dialog was built; any group other than
        // direct or gateway opens the manual options.
        switch (activity.depositMethods.get(which)) {
            case "direct":
                activity.showDirectUpiDialog(amount);
                break;
            case "gateway":
                activity.showGatewayDialog(amount);
                break;
            default:
                activity.showManualDepositOptions(amount);
                break;
        }
    }

    // ------------------------------------------------------------------ direct UPI

    private void showDirectUpiDialog(double amount) {
        // directUpiTypes is reloaded from the config each time, so its rows line up with these
        // labels.
        directUpiTypes.clear();
        directUpiTypes.addAll(enabledDirectUpiTypes());
        String[] labels = new String[directUpiTypes.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = directUpiName(directUpiTypes.get(i));
        }
        new AlertDialog.Builder(this)
                .setTitle("Direct UPI")
                .setItems(labels, new DepositDialogListener(this, amount, 0))
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static void handleDirectUpiDialogSelection(DepositActivity activity, double amount, DialogInterface dialog, int which) {
        dialog.dismiss();
        // The clicked row's index maps back to its type code through directUpiTypes.
        activity.startDirectUpiPayment(activity.directUpiTypes.get(which), amount);
    }

    /** start_direct_upi opens the payment on the server; its UPI link then goes to a UPI app. */
    private void startDirectUpiPayment(String type, double amount) {
        // The overlay stays up until the start request answers; both callbacks switch to the UI
        // thread before touching views.
        loadingHelper.showOverlayOnUi("Starting payment...", true);
        // A random UUID without hyphens, 32 hex characters, is sent as the payment's hash; a hash
        // in the server's response replaces it.
        String hashKey = UUID.randomUUID().toString().replace("-", "");
        // The method sent is the type code with direct_ in front of it.
        apiService.startDirectUpi(sessionToken, authManager.getUserId(), amount, "direct_" + type, hashKey,
                new ApiService.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        runOnUiThread(() -> {
                            loadingHelper.dismissIfVisible();
                            onDirectUpiStarted(response, hashKey, amount);
                        });
                    }

                    @Override
                    public void onError(String error) {
                        runOnUiThread(() -> {
                            loadingHelper.dismissIfVisible();
                            Toast.makeText(DepositActivity.this, error, Toast.LENGTH_LONG).show();
                        });
                    }
                });
    }

    private void onDirectUpiStarted(JSONObject response, String hashKey, double amount) {
        // A refused start shows the server's message, or a default, and goes no further.
        if (!response.optBoolean("success", false)) {
            Toast.makeText(this, response.optString("message", "Unable to start the payment"), Toast.LENGTH_LONG).show();
            return;
        }
        // upiPaymentHash must be set before the UPI app opens, because both cancel and verify send
        // it after the app returns.
        upiPaymentHash = response.optString("hash", hashKey);
        String upiUrl = response.optString("upi_url", "");
        // Without a ready link, one is built from the payee fields: for 250 it carries am=250.00,
        // the hash as tr and INR as cu, with the amount in Locale.ENGLISH so the decimal mark is a
        // dot.
        if (upiUrl.isEmpty()) {
            upiUrl = new Uri.Builder().scheme("upi").authority("pay")
                    .appendQueryParameter("pa", response.optString("upi_id", ""))
                    .appendQueryParameter("pn", response.optString("payee_name", ""))
                    .appendQueryParameter("am", String.format(Locale.ENGLISH, "%.2f", amount))
                    .appendQueryParameter("tr", upiPaymentHash)
                    .appendQueryParameter("cu", "INR")
                    .build().toString();
        }
        final String link = upiUrl;
        // The provider chosen in the dialog decides, through its code, which app receives the
        // link.
        new UpiProviderDialog(this, provider -> launchUpiApp(link, provider.getCode())).show();
    }

    private static String upiAppPackage(String code) {
        // Codes without a known package give null, and the link then goes to whichever app handles
        // it.
        switch (code) {
            case "gpay": return "com.google.android.apps.nbu.paisa.user";
            case "phonepe": return "com.phonepe.app";
            case "paytm": return "net.one97.paytm";
            case "bhim": return "in.org.npci.upiapp";
            case "amazonpay": return "in.amazon.mShop.android.shopping";
            default: return null;
        }
    }

    /** The chosen app gets the link when it is installed; otherwise any UPI app may take it. */
    private void launchUpiApp(String upiUrl, String code) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upiUrl));
        String pkg = upiAppPackage(code);
        if (pkg != null) {
            intent.setPackage(pkg);
            // A package that no installed app matches is cleared, so the link falls back to any
            // UPI handler instead of failing.
            if (intent.resolveActivity(getPackageManager()) == null) {
                intent.setPackage(null);
            }
        }
        try {
            // The request code routes the app's answer to onUpiResult; with no handler at all the
            // user gets a message instead.
            startActivityForResult(intent, REQUEST_UPI_PAYMENT);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No UPI app found to complete the payment", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The UPI app answers with a "response" extra such as
     * "txnId=..&responseCode=00&Status=SUCCESS&txnRef=..&ApprovalRefNo=..".
     */
    private void onUpiResult(Intent data) {
        // No data or an empty response counts as a cancel, and the pending payment is cancelled on
        // the server.
        String response = data != null ? data.getStringExtra("response") : null;
        if (response == null || response.isEmpty()) {
            Toast.makeText(this, "Payment cancelled", Toast.LENGTH_SHORT).show();
            cancelDirectUpiPayment();
            return;
        }
        String status = "";
        String txnId = "";
        String approvalRefNo = "";
        for (String pair : response.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without a key before '=' are skipped, keys are lower-cased so Status, txnId
            // and ApprovalRefNo match in any case, and values are URL-decoded: "Status=SUCCESS"
            // gives status SUCCESS.
            if (eq <= 0) continue;
            String key = pair.substring(0, eq).toLowerCase(Locale.ROOT);
            String value = Uri.decode(pair.substring(eq + 1));
            if (key.equals("status")) status = value;
            else if (key.equals("txnid")) txnId = value;
            else if (key.equals("approvalrefno")) approvalRefNo = value;
        }
        // Only an explicit FAILURE, in any case, cancels; SUCCESS, any other status or none at all
        // go on to verification.
        if (status.equalsIgnoreCase("FAILURE")) {
            Toast.makeText(this, "Payment failed", Toast.LENGTH_SHORT).show();
            cancelDirectUpiPayment();
            return;
        }
        verifyDirectUpiPayment(approvalRefNo, txnId);
    }

    private void cancelDirectUpiPayment() {
        // A failed cancel is ignored; the screen is refreshed only when the cancel succeeds.
        apiService.cancelPayment(sessionToken, upiPaymentHash, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> refreshAfterPayment());
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private void verifyDirectUpiPayment(String refNo, String refId) {
        loadingHelper.showOverlayOnUi("Verifying payment...", true);
        // The approval reference goes as refNo and the transaction id as refId, and the fifth
        // argument is null.
        apiService.verifyDirectUpi(sessionToken, upiPaymentHash, refNo, refId, null, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> {
                    loadingHelper.dismissIfVisible();
                    // Shows the server's message, or a default, and then reloads the balance,
                    // limits and history.
                    Toast.makeText(DepositActivity.this, response.optString("message", "Payment submitted"), Toast.LENGTH_LONG).show();
                    refreshAfterPayment();
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    loadingHelper.dismissIfVisible();
                    Toast.makeText(DepositActivity.this, error, Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    // ------------------------------------------------------------------ web gateway

    private void showGatewayDialog(double amount) {
        // The same list goes to the listener, so the clicked index maps back to its gateway code.
        ArrayList<String> gateways = enabledGateways();
        String[] labels = new String[gateways.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = gatewayName(gateways.get(i));
        }
        new AlertDialog.Builder(this)
                .setTitle("Payment Gateway")
                .setItems(labels, new GatewayClickListener(this, gateways, amount, 0))
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static void webGatewaySelectionClicked(DepositActivity activity, ArrayList gateways, double amount, DialogInterface dialog, int which) {
        dialog.dismiss();
        // gateways is the list the labels were built from, so which indexes the chosen code.
        String type = (String) gateways.get(which);
        // A confirmation comes before any request: Cancel stops here, and Proceed's listener
        // carries the chosen code and the amount.
        new AlertDialog.Builder(activity)
                .setTitle("Pay " + rupees(amount) + " via " + gatewayName(type))
                .setMessage("The payment page opens next. Your wallet is credited once the payment is confirmed.")
                .setPositiveButton("Proceed", new GatewayClickListener(activity, type, amount, 1))
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static void gatewaySelectionClicked(DepositActivity activity, String type, double amount, DialogInterface dialog, int which) {
        dialog.dismiss();
        // The confirmation is dismissed before the request's overlay shows.
        activity.startGatewayPayment(type, amount);
    }

    private void startGatewayPayment(String type, double amount) {
        // The overlay stays up until the start request answers, on either outcome.
        loadingHelper.showOverlayOnUi("Opening payment page...", true);
        apiService.startGatewayPayment(sessionToken, authManager.getUserId(), amount, type, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> {
                    loadingHelper.dismissIfVisible();
                    // payment_url is preferred, then url; the response needs both success and a
                    // non-empty link, otherwise its message is shown.
                    String url = response.optString("payment_url", response.optString("url", ""));
                    if (!response.optBoolean("success", false) || url.isEmpty()) {
                        Toast.makeText(DepositActivity.this, response.optString("message", "Unable to start the payment"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intent = new Intent(DepositActivity.this, PaymentWebViewActivity.class);
                    intent.putExtra(PaymentWebViewActivity.EXTRA_URL, url);
                    // The order id, gateway code and amount travel with the link, and the page's
                    // result comes back under REQUEST_GATEWAY_PAYMENT.
                    intent.putExtra(PaymentWebViewActivity.EXTRA_ORDER_ID, response.optString("order_id", ""));
                    intent.putExtra("gateway_type", type);
                    intent.putExtra("amount", amount);
                    startActivityForResult(intent, REQUEST_GATEWAY_PAYMENT);
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    loadingHelper.dismissIfVisible();
                    Toast.makeText(DepositActivity.this, error, Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    // ------------------------------------------------------------------ manual payment

    /**
     * Shows the first manual method of deposit-info (as ManualDepositActivity uses the first) with
     * its two routes: the UPI-ID form, or the QR / bank screen. Without one from deposit-info,
     * ManualDepositActivity loads them itself.
     */
    private void showManualDepositOptions(double amount) {
        manualAmount = amount;
        // Without methods from deposit-info, the manual screen opens directly with the amount.
        if (paymentDetails.isEmpty()) {
            openManualDeposit(amount);
            return;
        }
        PaymentDetail detail = paymentDetails.get(0);
        // 16dp in pixels: on a screen with density 2.0, pad is 32.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);

        // Each route's button appears only when its fields are non-empty; a method with none of
        // them shows just the title and Cancel.
        if (detail.upiId != null && !detail.upiId.isEmpty()) {
            addManualText(content, "UPI ID: " + detail.upiId);
            addManualButton(content, "Pay to UPI ID", new DepositClickListener(this, detail, 1));
        }
        if ((detail.qrCode != null && !detail.qrCode.isEmpty()) || (detail.bankDetails != null && !detail.bankDetails.isEmpty())) {
            addManualText(content, "Scan the QR code or transfer to the bank account, then upload the proof.");
            addManualButton(content, "QR Code / Bank Transfer", new DepositClickListener(this, detail, 0));
        }
        // The dialog is kept so that either button's handler can dismiss it before the next screen
        // opens.
        manualDialog = new AlertDialog.Builder(this)
                .setTitle("Manual Payment of " + rupees(amount))
                .setView(content)
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void addManualText(LinearLayout content, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        // An 8dp gap under each line, converted to pixels in the same way as pad.
        view.setPadding(0, 0, 0, (int) (8 * getResources().getDisplayMetrics().density));
        content.addView(view);
    }

    private void addManualButton(LinearLayout content, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setTypeface(button.getTypeface(), Typeface.BOLD);
        button.setOnClickListener(listener);
        // Buttons span the full width of the dialog content.
        content.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void openManualDeposit(double amount) {
        Intent intent = new Intent(this, ManualDepositActivity.class);
        // Only the amount travels in the intent.
        intent.putExtra("amount", amount);
        startActivity(intent);
    }

    /** Goes on to the QR / bank screens (ManualDepositActivity) for the amount. */
    public static void onManualDepositSubmitted(DepositActivity activity, PaymentDetail detail, View view) {
        if (activity.manualDialog != null) activity.manualDialog.dismiss();
        // The amount is the one saved when the manual dialog opened; detail plays no part on this
        // route.
        activity.openManualDeposit(activity.manualAmount);
    }

    /** Opens the UPI-ID proof form for this method. */
    public static void manualDepositFormClicked(DepositActivity activity, PaymentDetail detail, View view) {
        if (activity.manualDialog != null) activity.manualDialog.dismiss();
        Intent intent = new Intent(activity, UPIDepositActivity.class);
        intent.putExtra("amount", activity.manualAmount);
        // The UPI-ID form gets the amount, the method's id and its UPI ID.
        intent.putExtra("payment_detail_id", detail.id);
        intent.putExtra("upi_id", detail.upiId);
        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: the UPI path reads the app's response extra, and the gateway
        // path always refreshes.
        if (requestCode == REQUEST_UPI_PAYMENT) {
            onUpiResult(data);
        } else if (requestCode == REQUEST_GATEWAY_PAYMENT) {
            // An optional message from the payment page is shown before the refresh.
            String message = data != null ? data.getStringExtra("message") : null;
            if (message != null && !message.isEmpty()) {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
            refreshAfterPayment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that comes before onCreate created the overlay.
        if (loadingHelper != null) {
            loadingHelper.release();
        }
    }

    // ------------------------------------------------------------------ recent deposits

    /** The last deposits (at most five) in item_deposit_history rows. */
    public class DepositHistoryAdapter extends RecyclerView.Adapter<DepositHistoryAdapter.HistoryViewHolder> {
        /**
         * The same list object as the activity's depositHistory, so the activity's changes show
         * after a notify.
         */
        public final List<DepositHistoryItem> items;

        public DepositHistoryAdapter(List<DepositHistoryItem> items) {
            this.items = items;
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deposit_history, parent, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class HistoryViewHolder extends RecyclerView.ViewHolder {
            public final TextView methodText;
            public final TextView amountText;
            public final TextView statusText;
            public final TextView dateText;
            public final View statusIndicator;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                methodText = itemView.findViewById(R.id.deposit_method);
                amountText = itemView.findViewById(R.id.deposit_amount);
                statusText = itemView.findViewById(R.id.deposit_status);
                dateText = itemView.findViewById(R.id.deposit_datetime);
                statusIndicator = itemView.findViewById(R.id.status_indicator);
                // deposit-history carries no transaction id.
                itemView.findViewById(R.id.deposit_transaction_id).setVisibility(View.GONE);
            }

            public void bind(DepositHistoryItem item) {
                // An empty or missing remark shows as Deposit, and the amount always has two
                // decimals.
                methodText.setText(item.remark == null || item.remark.isEmpty() ? "Deposit" : item.remark);
                amountText.setText(String.format(Locale.ENGLISH, "₹%.2f", item.amount));
                statusText.setText(item.type);
                dateText.setText(item.date);
                // The status is matched in lower case, and any other or missing status gets grey.
                String status = item.type == null ? "" : item.type.toLowerCase(Locale.ROOT);
                switch (status) {
                    case "completed":
                        statusIndicator.setBackgroundResource(R.color.green_500);
                        break;
                    case "pending":
                        statusIndicator.setBackgroundResource(R.color.orange_500);
                        break;
                    case "failed":
                        statusIndicator.setBackgroundResource(R.color.red_500);
                        break;
                    default:
                        statusIndicator.setBackgroundResource(R.color.gray_500);
                        break;
                }
            }
        }
    }
}
