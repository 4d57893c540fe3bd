/*
 * Shows a list of withdrawal requests together with the total of the successful ones. onCreate
 * reads the session token, binds the views and an adapter over one shared list, shows a loading
 * overlay and asks ApiService for the history with a WithdrawalHistoryCallback. That callback
 * later calls the static bridge methods on the UI thread. They either parse the JSON reply into
 * WithdrawalTransaction rows and recompute the total, or empty the list and reset the total to
 * zero. The callback dismisses the overlay, and onDestroy releases it.
 */
package com.valmetec.nintyfive;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalHistoryActivity extends AppCompatActivity {
    private static final String TAG = "WithdrawalHistory";

    private RecyclerView withdrawalHistoryRecycler;
    private ImageView backButton;
    private TextView totalWithdrawalsText;

    /**
     * Created once in initializeViews and handed to the adapter as the same instance; parsing
     * clears and refills it in place, so reassigning the field would leave the adapter showing a
     * stale list.
     */
    private List<WithdrawalTransaction> withdrawalTransactions;
    private ApiService apiService;
    private AuthManager authManager;
    private String sessionToken;
    /**
     * Set to 1 by every branch of getSessionData and sent unchanged with the history request.
     */
    private int userId;
    private LoadingOverlay loadingHelper;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_history);

        apiService = ApiService.getInstance(this);
        authManager = AuthManager.getInstance(this);
        loadingHelper = new LoadingOverlay(this);

        // Order matters: initializeViews creates the list and adapter that the response handlers
        // use, so it must run before loadWithdrawalHistory, since the callback may touch them as
        // soon as a reply arrives.
        getSessionData();
        initializeViews();
        loadWithdrawalHistory();
        setClickListeners();
    }

    private void getSessionData() {
        sessionToken = authManager.getSessionToken();

        // The stored user ID is only checked for presence; the default ID is used either way
        try {
            String userIdStr = authManager.getUserId();
            if (userIdStr != null && !userIdStr.isEmpty()) {
                userId = 1;
                Log.d(TAG, "Using default user ID: " + userId);
            } else {
                userId = 1; // Default fallback
                Log.d(TAG, "No user ID found, using default: " + userId);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting user ID", e);
            userId = 1; // Default fallback
        }

        if (sessionToken == null || sessionToken.isEmpty()) {
            Log.e(TAG, "Session token is null or empty");
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            // finish() does not stop onCreate, so the remaining setup still runs;
            // loadWithdrawalHistory repeats the token check and sends no request in this case.
            finish();
        }
    }

    private void initializeViews() {
        backButton = findViewById(R.id.back_button);
        withdrawalHistoryRecycler = findViewById(R.id.withdrawal_history_recycler);
        totalWithdrawalsText = findViewById(R.id.total_withdrawals_text);

        withdrawalTransactions = new ArrayList<>();

        withdrawalHistoryRecycler.setLayoutManager(new LinearLayoutManager(this));
        withdrawalHistoryRecycler.setAdapter(new TransactionAdapter(withdrawalTransactions));
    }

    private void loadWithdrawalHistory() {
        // Returns before the overlay is shown, so nothing needs dismissing on this path.
        if (apiService == null || sessionToken == null || sessionToken.isEmpty()) {
            Log.e(TAG, "API service or session token not available");
            Toast.makeText(this, "Unable to load withdrawal history. Please login again.", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d(TAG, "Loading withdrawal history for user ID: " + userId);
        if (loadingHelper != null) {
            loadingHelper.showOverlayOnUi("Loading Withdrawal History...", true);
        }

        // The reply arrives later through WithdrawalHistoryCallback, which renders the result and
        // dismisses the overlay shown above, on success and on error alike.
        apiService.getWithdrawHistory(sessionToken, userId, new WithdrawalHistoryCallback(this));
    }

    /**
     * The three static methods below let WithdrawalHistoryCallback, a separate class, reach this
     * Activity's private overlay and rendering methods.
     */
    public static LoadingOverlay getLoadingHelper(WithdrawalHistoryActivity activity) {
        return activity.loadingHelper;
    }

    /**
     * Any JSONException propagates to the caller, whose catch shows an error toast and the empty
     * list.
     */
    public static void parseResponseSafely(WithdrawalHistoryActivity activity, JSONObject response) throws JSONException {
        activity.parseWithdrawalHistoryResponse(response);
    }

    public static void showEmptyList(WithdrawalHistoryActivity activity) {
        activity.updateUIWithEmptyList();
    }

    /**
     * Clears the list before anything else, so a failed or partial response never mixes with rows
     * from an earlier load.
     */
    private void parseWithdrawalHistoryResponse(JSONObject response) throws JSONException {
        Log.d(TAG, "Parsing withdrawal history response: " + response.toString());

        // Clear existing data
        withdrawalTransactions.clear();

        // Check response structure
        boolean success = response.optBoolean("success", false); // Default to false
        String msg = response.optString("msg", null); // Default to null

        // A missing success counts as failure: a reply of {"success":false} with no msg shows the
        // toast Failed to fetch withdrawal history and an empty list.
        if (!success) {
            String errorMsg = msg != null ? msg : "Failed to fetch withdrawal history";
            Log.e(TAG, "API returned success: false - " + errorMsg);
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
            updateUIWithEmptyList();
            return;
        }

        JSONArray dataArray = response.optJSONArray("data");

        // A missing or non-array data value is treated as an empty history rather than as an
        // error.
        if (dataArray == null) {
            Log.w(TAG, "Data array is null or missing");
            updateUIWithEmptyList();
            return;
        }

        Log.d(TAG, "Found " + dataArray.length() + " withdrawal records");

        for (int i = 0; i < dataArray.length(); i++) {
            // A non-object element makes getJSONObject throw, and the catch skips only that
            // record. Fields absent from an object become empty strings, so later code never sees
            // null fields.
            try {
                JSONObject transactionObj = dataArray.getJSONObject(i);

                String amount = transactionObj.optString("amount", "");
                String ac = transactionObj.optString("ac", "");
                String date = transactionObj.optString("date", "");
                String status = transactionObj.optString("status", "");
                String bank = transactionObj.optString("bank", "");
                String holder = transactionObj.optString("holder", "");
                String ifsc = transactionObj.optString("ifsc", "");

                WithdrawalTransaction transaction = new WithdrawalTransaction(
                        amount, ac, date, status, bank, holder, ifsc
                );

                withdrawalTransactions.add(transaction);
                Log.d(TAG, "Parsed transaction: " + amount + " - " + status);

            } catch (JSONException e) {
                Log.e(TAG, "Error parsing transaction at index " + i, e);
            }
        }

        updateUI();
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Sums only rows whose status equals successful, ignoring case, after stripping the rupee sign
     * and commas: ₹1,250.50 becomes 1250.50 and adds 1250.5. Pending or cancelled rows, and
     * amounts that still fail to parse, are left out.
     */
    private void updateUI() {
        // Calculate total successful withdrawals
        double totalWithdrawals = 0;
        for (WithdrawalTransaction transaction : withdrawalTransactions) {
            String status = transaction.status;
            String amountStr = transaction.amount;

            if ("successful".equalsIgnoreCase(status)) {
                try {
                    String numericValue = amountStr.replace("₹", "").replace(",", "").trim();
                    totalWithdrawals += Double.parseDouble(numericValue);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Error parsing amount: " + amountStr, e);
                }
            }
        }

        // String.format uses the default locale, so the decimal separator follows the device:
        // 1250.5 is shown as ₹1250.50 where the separator is a dot.
        totalWithdrawalsText.setText(String.format("₹%.2f", totalWithdrawals));
        // initializeViews normally leaves an adapter in place; the else branch builds a new one
        // over the same list.
        TransactionAdapter adapter = (TransactionAdapter) withdrawalHistoryRecycler.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            withdrawalHistoryRecycler.setAdapter(new TransactionAdapter(withdrawalTransactions));
        }
    }

    /**
     * Unlike updateUI, it does not create an adapter when none is set; it only empties the shared
     * list and resets the total.
     */
    private void updateUIWithEmptyList() {
        withdrawalTransactions.clear();
        totalWithdrawalsText.setText("₹0.00");
        TransactionAdapter adapter = (TransactionAdapter) withdrawalHistoryRecycler.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingHelper != null) {
            // Pairs with the LoadingOverlay created in onCreate.
            loadingHelper.release();
        }
    }

    /**
     * One row of history as received; amounts and dates stay strings and are formatted only for
     * display.
     */
    public static class WithdrawalTransaction {
        public final String amount;
        public final String accountNumber;
        public final String date;
        public final String status;
        public final String bankName;
        public final String holderName;
        public final String ifscCode;

        public WithdrawalTransaction(String amount, String accountNumber, String date, String status,
                                     String bankName, String holderName, String ifscCode) {
            this.amount = amount;
            this.accountNumber = accountNumber;
            this.date = date;
            this.status = status;
            this.bankName = bankName;
            this.holderName = holderName;
            this.ifscCode = ifscCode;
        }

        /**
         * Precedence: the bank name, then the generic Bank Account when only an account number
         * exists, otherwise N/A.
         */
        public String getBankLabel() {
            if (bankName != null && !bankName.isEmpty()) {
                return bankName;
            }
            if (accountNumber != null && !accountNumber.isEmpty()) {
                return "Bank Account";
            }
            return "N/A";
        }

        /**
         * Without an account number, the fixed text is returned even if a bank name exists.
         * Otherwise the present parts are joined by newlines in the order bank, A/C, IFSC, Holder:
         * bank X, account 123 and holder Y with no IFSC give X, A/C: 123 and Holder: Y on three
         * lines.
         */
        public String formatBankDetails() {
            if (accountNumber == null || accountNumber.isEmpty()) {
                return "Bank details not available";
            }

            StringBuilder details = new StringBuilder();
            if (bankName != null && !bankName.isEmpty()) {
                details.append(bankName);
            }
            if (accountNumber != null && !accountNumber.isEmpty()) {
                if (details.length() > 0) details.append("\n");
                details.append("A/C: ").append(accountNumber);
            }
            if (ifscCode != null && !ifscCode.isEmpty()) {
                if (details.length() > 0) details.append("\n");
                details.append("IFSC: ").append(ifscCode);
            }
            if (holderName != null && !holderName.isEmpty()) {
                if (details.length() > 0) details.append("\n");
                details.append("Holder: ").append(holderName);
            }

            return details.toString();
        }

        /**
         * Reads yyyy-MM-dd HH:mm:ss and rewrites it as a two-digit day, short month name, year and
         * 12-hour time with an AM/PM marker, both in the default locale. Empty input gives N/A,
         * and any other shape is returned unchanged.
         */
        public String formatDate() {
            if (date == null || date.isEmpty()) {
                return "N/A";
            }
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());
                Date parsedDate = inputFormat.parse(date);
                if (parsedDate != null) {
                    return outputFormat.format(parsedDate);
                }
            } catch (Exception e) {
                // Unparseable dates are shown as received
            }
            return date;
        }
    }

    /**
     * Holds a reference to the list it is given, not a copy, so calling notifyDataSetChanged after
     * the Activity refills that list is enough to redraw.
     */
    public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {
        public final List<WithdrawalTransaction> items;

        public TransactionAdapter(List<WithdrawalTransaction> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdrawal_history, parent, false);
            return new TransactionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TransactionViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class TransactionViewHolder extends RecyclerView.ViewHolder {
            public final TextView amountText;

            public final TextView statusText;

            public final TextView dateText;
            public final View indicatorView;

            public TransactionViewHolder(View itemView) {
                super(itemView);
                amountText = itemView.findViewById(R.id.withdrawal_amount);
                statusText = itemView.findViewById(R.id.withdrawal_status);
                dateText = itemView.findViewById(R.id.withdrawal_datetime);
                indicatorView = itemView.findViewById(R.id.status_indicator);
            }

            public void bind(WithdrawalTransaction transaction) {
                amountText.setText(transaction.amount);
                // Lowercasing makes the three known statuses match in any case, so PENDING shows
                // Pending Approval in orange; any other status is shown exactly as received, in
                // gray. status is never null for rows built by parseWithdrawalHistoryResponse.
                String statusRaw = transaction.status.toLowerCase();

                String displayText;
                int color;

                switch (statusRaw) {
                    case "successful":
                        displayText = "Successfully Processed";
                        color = Color.parseColor("#2E7D32");
                        break;
                    case "pending":
                        displayText = "Pending Approval";
                        color = Color.parseColor("#F59E0B"); // Orange
                        break;
                    case "cancelled":
                        displayText = "Cancelled";
                        color = Color.parseColor("#D32F2F"); // Red
                        break;
                    default:
                        displayText = transaction.status;
                        color = Color.parseColor("#777777"); // Gray
                        break;
                }

                statusText.setText(displayText);
                statusText.setTextColor(color);
                dateText.setText(transaction.formatDate());
                // The side indicator reuses the status color, so the two always match.
                indicatorView.setBackgroundColor(color);
            }
        }
    }
}
