/*
 * Shows the signed-in user's deposit history. onCreate binds the views, sets up a RecyclerView
 * whose adapter shares the depositTransactions list, and then asks ApiService for the history. The
 * callback hands the JSON to parseAPIResponse on the UI thread, which rebuilds the shared list by
 * turning each entry into a DepositTransaction with a display status, a method label and an ID cut
 * from the remark. Every outcome, including login problems, API errors and parse errors, sets the
 * header text and calls notifyDataSetChanged, so the list and the header change together. A
 * loading overlay covers the request and is released in onDestroy.
 */
package com.valmetec.nintyfive;

import app.common.ViewUtils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepositHistoryActivity extends AppCompatActivity {
    private static final String TAG = "DepositHistory";


    private ImageView backButton;
    private RecyclerView depositHistoryRecycler;
    private TextView totalDepositsText;
    private ApiService apiService;
    private AuthManager authManager;
    /**
     * The adapter is given this same list object, so it must be cleared and refilled in place
     * rather than reassigned, and every change needs a notifyDataSetChanged afterwards.
     */
    private List<DepositTransaction> depositTransactions;
    private LoadingOverlay loadingHelper; // LoadingHelper instance

    @Override
    public void attachBaseContext(Context base) {
        // The context returned by LocaleHelper.setLocale replaces the base context before the
        // activity uses it, so string and layout resources resolve through that context.
        super.attachBaseContext(LocaleHelper.setLocale(base));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_history);

        // Initialize services
        apiService = ApiService.getInstance(this);
        authManager = AuthManager.getInstance(this);
        loadingHelper = new LoadingOverlay(this); // Initialize LoadingHelper in onCreate

        // Views must be looked up before loadDepositHistory runs, because it writes to
        // totalDepositsText and the recycler straight away.
        initializeViews();
        loadDepositHistory();
        setClickListeners();
    }

    private void initializeViews() {
        backButton = findViewById(R.id.back_button);
        depositHistoryRecycler = findViewById(R.id.deposit_history_recycler);
        totalDepositsText = findViewById(R.id.total_deposits_text);
    }

    /**
     * The empty list and its adapter are set up first, so the recycler has an adapter even when
     * this method returns early for a missing login or session; only after that is the request
     * started.
     */
    private void loadDepositHistory() {
        // Initialize data
        depositTransactions = new ArrayList<>();

        totalDepositsText.setText("Loading...");

        // Setup RecyclerView
        depositHistoryRecycler.setLayoutManager(new LinearLayoutManager(this));
        depositHistoryRecycler.setAdapter(new DepositHistoryAdapter(depositTransactions));

        // Load deposit history from API
        if (!authManager.isLoggedIn()) {
            totalDepositsText.setText("Please login to view deposit history");

            return;
        }

        String sessionToken = authManager.getSessionToken();
        // Being logged in is not enough on its own: a null or empty token also stops the request,
        // leaving the empty list and an explanatory message.
        if (sessionToken == null || sessionToken.isEmpty()) {
            totalDepositsText.setText("Session expired. Please login again.");

            return;
        }

        int userId = 1; // Fixed user ID

        Log.d(TAG, "Loading deposit history for user: " + userId);
        loadingHelper.showOverlayOnUi("Loading Deposit History...",true); // Show loading indicator via LoadingHelper with text

        // "all" is passed as the filter argument; both callbacks move their UI work onto the main
        // thread with runOnUiThread and then hide the overlay.
        apiService.getDepositHistory3(sessionToken, userId, "all", new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.d(TAG, "Deposit History API Response: " + result.toString());
                // parseAPIResponse runs on the UI thread so depositTransactions only changes there,
                // together with the notify that tells the RecyclerView.
                runOnUiThread(() -> parseAPIResponse(result));
                if (loadingHelper != null) loadingHelper.dismissIfVisible(); // Hide loading indicator

            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "Deposit History API Error: " + error);
              runOnUiThread(() -> {
                    totalDepositsText.setText("Error loading data: " + error);
                    // On error, clear list and notify
                    depositTransactions.clear();
                    depositHistoryRecycler.getAdapter().notifyDataSetChanged();
                });
                if (loadingHelper != null) loadingHelper.dismissIfVisible(); // Hide loading indicator
            }
        });
    }

    /**
     * Expects an object with success, data, total_deposit_amount and currency; missing keys fall
     * back to false, null, "0" and a default currency symbol. When success is false,
     * showNoDeposits empties the list. Any exception while reading entries lands in
     * showParseError, which also clears the list, so a partly filled set of rows never stays on
     * screen.
     */
    private void parseAPIResponse(JSONObject response) {
        try {
            boolean success = response.optBoolean("success", false);

            if (success) {
                JSONArray data = response.optJSONArray("data");
                String totalAmount = response.optString("total_deposit_amount", "0");
                String currency = response.optString("currency", "\u20b9");

                // Cleared before the loop so that a reload replaces the rows rather than appending
                // to them.
                depositTransactions.clear();

                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject transactionData = data.getJSONObject(i);

                        String date = transactionData.optString("date", "");
                        String amount = transactionData.optString("amount", "0");
                        String status = transactionData.optString("type", ""); // Status field from API
                        String remark = transactionData.optString("remark", "");

                        String method = "Payment"; // Default

                        // Extract transaction ID from remark
                        String transactionId = "";

                        // Only the text after the first "Ref: " is kept, trimmed: a remark "UPI
                        // deposit Ref: TX42 " gives "TX42", and any text after a second "Ref: " is
                        // dropped by split. Without the marker the ID stays empty and the row
                        // shows "ID: ".
                        if (remark.contains("Ref: ")) {
                            String[] parts = remark.split("Ref: ");

                            if (parts.length > 1) {
                                transactionId = parts[1].trim();
                            }
                        }
                        // Matching ignores case: "PENDING" becomes "Pending", while an unknown
                        // value such as "refunded" is kept unchanged and later gets the gray
                        // indicator.
                        String apiStatus = status.toLowerCase();
                        String displayStatus;
                        switch (apiStatus) {
                            case "completed":
                                displayStatus = "Completed";
                                break;
                            case "pending":
                                displayStatus = "Pending";
                                break;
                            case "failed":
                                displayStatus = "Failed";
                                break;
                            case "cancelled":
                                displayStatus = "Cancelled";
                                break;
                            default:
                                displayStatus = status; // Keep original status if not recognized
                                break;
                        }


                        // A completed entry is therefore labelled "Payment Completed" and every
                        // other status just "Payment".
                        if( "completed".equals(apiStatus)){
                            method += " Completed";
                        }

                        // The amount is stored as display text, the currency prefix followed by
                        // the raw amount string such as "500"; it is never parsed as a number, so
                        // malformed amounts pass through unchanged.
                        DepositTransaction transaction = new DepositTransaction(
                                method,
                                currency + amount,
                                displayStatus,
                                date,
                                transactionId
                        );

                        depositTransactions.add(transaction);
                    }
                }

                // Update UI on main thread
               runOnUiThread(() -> showDepositTotal(currency, totalAmount));

            } else {
                runOnUiThread(() -> showNoDeposits());
            }

        } catch (Exception e) {
            Log.e(TAG, "Error parsing API response", e);
            runOnUiThread(() -> showParseError());
        }
    }

    /**
     * The API's total is shown only when at least one row was parsed; a successful response with
     * an empty or absent data array shows "No deposits found" even if total_deposit_amount is
     * non-zero.
     */
    private void showDepositTotal(String currency, String totalAmount) {

        if (depositTransactions.isEmpty()) {
            totalDepositsText.setText("No deposits found");
        } else {
            totalDepositsText.setText(currency + totalAmount);
        }
        depositHistoryRecycler.getAdapter().notifyDataSetChanged();
    }

    private void showNoDeposits() {
        totalDepositsText.setText("No deposits found");
        // On no deposits, clear list and notify
        depositTransactions.clear();
        depositHistoryRecycler.getAdapter().notifyDataSetChanged();
    }

    private void showParseError() {
        totalDepositsText.setText("Error parsing data");
        // On parse error, clear list and notify
        depositTransactions.clear();
        depositHistoryRecycler.getAdapter().notifyDataSetChanged();
    }



    private void setClickListeners() {
        backButton.setOnClickListener(v -> finish());
    }

    // DepositTransaction class
    public static class DepositTransaction {
        /**
         * Row values are already formatted for display; the view holder copies them into text
         * views and only adds the "ID: " prefix.
         */
        public final String method;
        public final String amount;
        public final String status;
        public final String dateTime;
        public final String transactionId;

        public DepositTransaction(String method, String amount, String status, String dateTime, String transactionId) {
            this.method = method;
            this.amount = amount;
            this.status = status;
            this.dateTime = dateTime;
            this.transactionId = transactionId;
        }
    }

    // RecyclerView Adapter for Deposit History
    public class DepositHistoryAdapter extends RecyclerView.Adapter<DepositHistoryAdapter.DepositViewHolder> {

        /**
         * Holds the activity's list by reference, so getItemCount and onBindViewHolder always read
         * its current contents.
         */
        public final List<DepositTransaction> items;

        public DepositHistoryAdapter(List<DepositTransaction> items) {
            this.items = items;
        }

        @Override
        public DepositViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = ViewUtils.inflate(parent, R.layout.item_deposit_history, parent, false);
            return new DepositViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DepositViewHolder holder, int position) {
            DepositTransaction item = items.get(position);
            holder.bind(item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up the six child views once per inflated row, so bind only has to set their
         * values.
         */
        public class DepositViewHolder extends RecyclerView.ViewHolder {
            public final TextView methodText;
            public final TextView amountText;
            public final TextView statusText;
            public final TextView dateTimeText;
            public final TextView transactionIdText;
            public final View statusIndicator;

            public DepositViewHolder(View itemView) {
                super(itemView);
                methodText = itemView.findViewById(R.id.deposit_method);
                amountText = itemView.findViewById(R.id.deposit_amount);
                statusText = itemView.findViewById(R.id.deposit_status);
                dateTimeText = itemView.findViewById(R.id.deposit_datetime);
                transactionIdText = itemView.findViewById(R.id.deposit_transaction_id);
                statusIndicator = itemView.findViewById(R.id.status_indicator);
            }

            public void bind(DepositTransaction transaction) {
                methodText.setText(transaction.method);
                amountText.setText(transaction.amount);
                statusText.setText(transaction.status);
                dateTimeText.setText(transaction.dateTime);
                transactionIdText.setText("ID: " + transaction.transactionId);

                // Set status color
                String statusLower = transaction.status != null ? transaction.status.toLowerCase() : "";
                switch (statusLower) {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the overlay when the activity is destroyed; the callbacks also check
        // loadingHelper for null before dismissing it.
        if (loadingHelper != null) {
            loadingHelper.release(); // Ensure LoadingHelper is released via release() method
        }
    }
}
