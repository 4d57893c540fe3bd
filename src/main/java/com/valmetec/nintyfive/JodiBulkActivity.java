/*
 * Lets the user enter many two-digit numbers at once with a single points value. The numbers are
 * kept as a deduplicated list in a RecyclerView with a running total, and all of them are sent in
 * one bet request. addBulkBids checks the input, appends new Bid entries and adds points times the
 * added count to totalPoints; removeBid subtracts the removed entry's points; updateTotals derives
 * the submit button state from that total. Submitting goes through a confirmation dialog, then
 * performFinalSubmission builds matching comma-joined numbers, amounts and types strings and calls
 * ApiService.placeBet with a BidSubmitCallback. Every branch of the callback's response handlers
 * dismisses the loading overlay and restores the submit button.
 */
package com.valmetec.nintyfive;

import app.common.ConfirmCallback;
import app.common.StringUtils;
import androidx.annotation.NonNull;
import app.common.ViewUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JodiBulkActivity extends AppCompatActivity {

    private ImageView headerBack;

    private TextView headerWallet;
    private TextView headerMarketName;
    private EditText bulkJodiInput;
    private EditText pointsInput;
    private Button addBulkButton;
    private RecyclerView bidListRecycler;
    private TextView bidCountText;
    private TextView totalPointsText;
    private Button submitButton;

    /**
     * The adapter holds this same list instance, so every add or remove here must be followed by
     * an adapter notify call to keep the rows in sync.
     */
    private List<Bid> bidList = new ArrayList<>();
    private BidAdapter bidAdapter;
    /**
     * Kept up to date step by step rather than recomputed, so it equals the sum of points in
     * bidList only if every add and remove adjusts it; adding three numbers at 10 points raises it
     * by 30.
     */
    private int totalPoints = 0;
    private String marketName;
    /**
     * Shown in the header and stored in each Bid created by this screen.
     */
    private String panelName = "Jodi Bulk";

    // Helper classes
    private LoadingOverlay loadingHelper;
    private SuccessOverlay successHelper;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views, and setupRecyclerView relies on
        // bidListRecycler having been found by initViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jodi_bulk);

        WalletBalanceHelper.refreshHeaderBalance(this);

        initViews();
        setupRecyclerView();
        setupClickListeners();
        
        // Initialize helpers
        loadingHelper = new LoadingOverlay(this);
        successHelper = new SuccessOverlay(this);
    }

    private void initViews() {
        headerBack = findViewById(R.id.header_back);

        headerWallet = findViewById(R.id.header_wallet);
        headerMarketName = findViewById(R.id.header_market_name);
        bulkJodiInput = findViewById(R.id.bulk_jodi_input);
        pointsInput = findViewById(R.id.points_input);
        addBulkButton = findViewById(R.id.add_bulk_button);
        bidListRecycler = findViewById(R.id.bid_list_recycler);
        bidCountText = findViewById(R.id.bid_count_text);
        totalPointsText = findViewById(R.id.total_points_text);
        submitButton = findViewById(R.id.submit_button);

        // Starts disabled; updateTotals enables it only once totalPoints is positive.
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.5f);

        // Digits-only enforcement for Points field
        pointsInput.setFilters(new InputFilter[]{
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Rejects the whole inserted chunk if any character is not an ASCII digit:
                    // returning "" drops it, and returning null keeps the input unchanged. Pasting
                    // "12a" inserts nothing, "120" is accepted, and a minus sign can never be
                    // typed.
                    for (int i = start; i < end; i++) {
                        char c = source.charAt(i);
                        if (c < '0' || c > '9') {
                            return "";
                        }
                    }
                    return null;
                }
            }
        });

        // When the extra is missing, only the header shows a fallback label; marketName itself
        // stays null and is what each Bid and the request receive.
        marketName = getIntent().getStringExtra("market_name");
        if (marketName != null) {
            headerMarketName.setText(marketName + " [" + panelName + "]");
        } else {
            headerMarketName.setText("Unknown Market" + " [" + panelName + "]");
        }
        // Selecting the view is what lets a TextView set to marquee ellipsizing scroll long text.
        headerMarketName.setSelected(true);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setupRecyclerView() {
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }

    private void setupClickListeners() {
        headerBack.setOnClickListener(v -> onBackClicked(v));

        addBulkButton.setOnClickListener(v -> onAddBulkClicked(v));

        submitButton.setOnClickListener(v -> onSubmitClicked(v));
    }

    private void updateWalletDisplay() {
    }

    @SuppressLint("SetTextI18n")
    private void addBulkBids() {
        // Hide keyboard when add button is clicked
        hideKeyboard();
        
        String jodiNumbers = ViewUtils.getInputText(bulkJodiInput);
        String pointsStr = ViewUtils.getInputText(pointsInput);

        // Both inputs are required; nothing is parsed or added until both have text.
        if (jodiNumbers.isEmpty() || pointsStr.isEmpty()) {
            Toast.makeText(this, "Please enter both jodi numbers and points", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Because the filter admits only digits, parsing fails mainly on overflow, such as
            // "99999999999", which goes to the NumberFormatException catch; "0" parses but is
            // rejected just below.
            int points = Integer.parseInt(pointsStr);
            if (points <= 0) {
                Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }

            // Validate points amount
            if (!BetAmountValidator.validateBetAmount(this, points)) {
                return; // Validation failed
            }

            // Split by comma, space, or newline
            String[] jodiArray = jodiNumbers.split("[,\\s\\n]+");
            int addedCount = 0;

            for (String jodi : jodiArray) {
                jodi = jodi.trim();
                // Numbers are kept as strings, so a leading zero as in "05" is preserved.
                if (jodi.length() == 2 && jodi.matches("\\d{2}")) {
                    // Check if jodi already exists
                    boolean exists = false;
                    // Each new bid goes into bidList before the next token is checked, so repeats
                    // within one input are caught too: "11 11 22" adds two bids.
                    for (Bid existingBid : bidList) {
                        if (existingBid.getNumber().equals(jodi)) {
                            exists = true;
                            break;
                        }
                    }

                    if (!exists) {
                        Bid bid = new Bid(jodi, points, marketName, panelName);
                        bidList.add(bid);
                        addedCount++;
                    }
                }
            }

            if (addedCount > 0) {
                bidAdapter.notifyDataSetChanged();
                // Only newly added bids count toward the total; with 3 new numbers at 50 points,
                // totalPoints rises by 150.
                totalPoints += (points * addedCount);
                updateTotals();
                Toast.makeText(this, addedCount + " jodi(s) added successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "No valid jodi numbers found or all already exist", Toast.LENGTH_SHORT).show();
            }

            // Clear inputs
            bulkJodiInput.setText("");
            pointsInput.setText("");

        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("SetTextI18n")
    public void removeBid(int position) {
        try {
            // The bounds check makes removal a no-op for a position that no longer exists in the
            // list.
            if (position >= 0 && position < bidList.size()) {
                Bid removedBid = bidList.remove(position);
                // Subtracting the removed entry's own points keeps totalPoints equal to the sum of
                // the remaining list.
                totalPoints -= removedBid.getPoints();
                
                bidAdapter.notifyItemRemoved(position);
                // Rows after the removed one shift up, so they are rebound; removing index 1 of 5
                // leaves 4 items and rebinds 3 rows starting at index 1.
                bidAdapter.notifyItemRangeChanged(position, bidList.size() - position);
                updateTotals();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error removing bid", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateTotals() {
        ViewUtils.setCountText(bidList, bidCountText);
        totalPointsText.setText(String.valueOf(totalPoints));

        // The button follows the point total rather than the list size.
        if (totalPoints > 0) {
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
        }
    }

    private void submitBids() {
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }

        // Show confirmation dialog
        showConfirmationDialog();
    }

    private void showConfirmationDialog() {
        // The dialog is given the bid count and total points; onConfirmSubmit is the static entry
        // that runs performFinalSubmission.
        BidConfirmDialogs.showBidConfirmation(this, marketName, bidList.size(), totalPoints,
            new ConfirmCallback(this, 1));
    }

    @SuppressLint("SetTextI18n")
    private void performFinalSubmission() {
        Log.d("JodiBulk", "=== STARTING BET SUBMISSION ===");
        
        // Filter out any bids with 0 points
        List<Bid> validBids = new ArrayList<>();
        // Only bids with positive points reach the request; if none remain, the method returns
        // before any overlay is shown or the button is changed.
        for (Bid bid : bidList) {
            if (bid.getPoints() > 0) {
                validBids.add(bid);
            }
        }

        if (validBids.isEmpty()) {
            Log.d("JodiBulk", "No valid bids found");
            Toast.makeText(this, "No valid bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }
        
        StringUtils.logListSize("JodiBulk", new StringBuilder("Valid bids count: "), validBids);
        
        // Log all valid bids
        for (int i = 0; i < validBids.size(); i++) {
            Bid bid = validBids.get(i);
            Log.d("JodiBulk", StringUtils.newBuilderIntString(i, "Valid Bid ", ": Jodi=").append(bid.getNumber()).append(", Points=").append(bid.getPoints()).toString());
        }

        // Get session token
        SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
        // A missing key yields "", so the empty check below covers both an absent token and an
        // empty one.
        String sessionToken = prefs.getString("session_token", "");
        
        if (sessionToken.isEmpty()) {
            Log.e("JodiBulk", "No session token found");
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            return;
        }
        
        Log.d("JodiBulk", "Session token length: " + sessionToken.length());
        Log.d("JodiBulk", "Session token preview: [hidden]");

        // Show loading dialog
        loadingHelper.showLoading("Submitting Bid...", true);
        loadingHelper.setMessage("Please wait...");

        // Disable submit button and show loading state
        submitButton.setEnabled(false);
        submitButton.setText("Submitting...");
        
        Log.d("JodiBulk", "UI updated - submit button disabled and loading shown");

        // Prepare bet data for API: one entry per number
        StringBuilder numbersBuilder = new StringBuilder();
        StringBuilder pointsBuilder = new StringBuilder();
        
        // Numbers and amounts come from the same loop, so position i in each string describes the
        // same bid: bids 12 at 10 and 45 at 20 give "12,45" and "10,20".
        for (int i = 0; i < validBids.size(); i++) {
            Bid bid = validBids.get(i);
            
            // Add comma separator between items
            if (i > 0) {
                numbersBuilder.append(",");
                pointsBuilder.append(",");
            }
            
            // Add individual jodi number
            numbersBuilder.append(bid.getNumber());
            // Add individual points
            pointsBuilder.append(bid.getPoints());
        }
        
        String numbers = numbersBuilder.toString();
        String points = pointsBuilder.toString();
        
        Log.d("JodiBulk", "Prepared data - Numbers: '" + numbers + "', Amounts: '" + points + "'");
        Log.d("JodiBulk", "Timing parameter: null (regular game)");
        Log.d("JodiBulk", "Market name: " + marketName);
        
        // Create types parameter (one type per number)
        StringBuilder typesBuilder = new StringBuilder();
        // Builds one "CLOSE" per bid so the types list lines up with the numbers; two bids give
        // "CLOSE,CLOSE".
        for (int i = 0; i < validBids.size(); i++) {
            if (i > 0) {
                typesBuilder.append(",");
            }
            typesBuilder.append("CLOSE");
        }
        String types = typesBuilder.toString();
        
        Log.d("JodiBulk", "Types parameter: " + types);
        
        // Make API call
        Log.d("JodiBulk", "=== CALLING API SERVICE ===");
        // numbers, points and types were already copied out by toString above, so anything these
        // helpers append to the builders does not change the values sent.
        Log.d("JodiBulk", StringUtils.appendAndLogDebug(typesBuilder,
                ViewUtils.logAndStart("JodiBulk",
                        ViewUtils.appendLogAndStart(
                                StringUtils.appendAndLogDebug(pointsBuilder,
                                        StringUtils.appendAndLogDebug(numbersBuilder,
                                                ViewUtils.logAndStart("JodiBulk", "API Request Details:", "- Numbers: '"),
                                                "'", "JodiBulk", "- Amounts: '"),
                                        "'", "JodiBulk", "- Market: '"),
                                marketName, "'", "JodiBulk", "- Session: '").append("[hidden]'").toString(),
                        "- Types: '"),
                "'", "JodiBulk", "- Timing: '").append("null").append("'").toString());
        
        // The timing argument is null, and the callback is given this activity so it can update
        // the overlay and the button.
        ApiService.getInstance(this).placeBet(
            numbers, 
            points, 
            marketName,
            sessionToken,
            types,
            null, // timing (null for regular games)
            new BidSubmitCallback(this)
        );
        
        Log.d("JodiBulk", "API call initiated - waiting for response");
    }

    // Bid Model Class
    public static class Bid {
        /**
         * An immutable value object; the public fields and the getters expose the same four
         * values.
         */
        public final String number;
        public final String marketName;
        public final String panelName;
        public final int points;

        public Bid(String number, int points, String marketName, String panelName) {
            this.number = number;
            this.points = points;
            this.marketName = marketName;
            this.panelName = panelName;
        }

        public String getNumber() { return number; }
        public String getMarketName() { return marketName; }
        public String getPanelName() { return panelName; }
        public int getPoints() { return points; }
    }

    // RecyclerView Adapter
    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {
        public final Context context;
        /**
         * The activity's own list instance, so getItemCount reflects additions and removals right
         * away.
         */
        public final List<Bid> bidList;

        public BidAdapter(Context context, List<Bid> bidList) {
            this.context = context;
            this.bidList = bidList;
        }

        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_bid, parent, false);
            return new BidViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            Bid bid = bidList.get(position);

            holder.numberText.setText(bid.getNumber());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            // Every row is labelled "Bulk" regardless of the bid's contents.
            holder.gameTypeText.setText("Bulk");
            // The delete click uses the position captured when this row was bound.
            holder.deleteButton.setOnClickListener(v -> removeBidAt(position, v));
        }

        @Override
        public int getItemCount() {
            return bidList.size();
        }

        private void removeBidAt(int position, View v) {
            // Removal happens only when the adapter was created with a JodiBulkActivity context;
            // otherwise the click does nothing.
            if (context instanceof JodiBulkActivity) {
                ((JodiBulkActivity) context).removeBid(position);
            }
        }

        /**
         * Static forwarder to removeBidAt for the given adapter.
         */
        public static /* synthetic */ void handleDeleteClick(BidAdapter $this, int i, View v) {
            $this.removeBidAt(i, v);
        }

        public static class BidViewHolder extends RecyclerView.ViewHolder {
            public final TextView numberText;
            public final TextView pointsText;
            public final TextView gameTypeText;
            public final ImageView deleteButton;

            public BidViewHolder(@NonNull View itemView) {
                super(itemView);

                // The bid's number is shown in the view whose id is digit_text.
                numberText = itemView.findViewById(R.id.digit_text);
                pointsText = itemView.findViewById(R.id.points_text);
                gameTypeText = itemView.findViewById(R.id.game_type_text);
                deleteButton = itemView.findViewById(R.id.delete_button);
            }
        }
    }

    /**
     * Hide keyboard when add button is clicked
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when some view has focus, since its window token is needed.
        if (imm != null) {
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Release helpers
        if (loadingHelper != null) {
            loadingHelper.release();
        }
        if (successHelper != null) {
            successHelper.release();
        }
    }

    /**
     * Callback for bet submission with loading management
     */
    public static class BidSubmitCallback implements ApiService.ApiCallback {
        private final JodiBulkActivity activity;
        
        /**
         * Holds the activity so the handlers can reach its overlays and submit button.
         */
        BidSubmitCallback(JodiBulkActivity activity) {
            this.activity = activity;
        }

        /**
         * Static entry points that forward to the private response handlers.
         */
        public static void dispatchError(BidSubmitCallback callback, String error) {
            callback.showErrorResponse(error);
        }

        public static void dispatchSuccess(BidSubmitCallback callback, JSONObject response) {
            callback.showSuccessResponse(response);
        }
        
        /**
         * Only posts work to the main thread through runOnUiThread; the overlay, toasts and button
         * may be touched only there.
         */
        @Override
        public void onSuccess(JSONObject response) {
            // Stop loading and show success GIF on UI thread
            activity.runOnUiThread(new app.common.MainThreadTask(16, this, response));
        }

        private void showSuccessResponse(JSONObject response) {
            // Process successful response
            ViewUtils.appendAndLog(response, ViewUtils.logAndStart("JodiBulk", "=== API SUCCESS RESPONSE ===", "Full response: "), "JodiBulk");
            
            try {
                // Check if response contains error
                if (response.has("error")) {
                    String errorMsg = response.getString("error");
                    Log.e("JodiBulk", "Backend error: " + errorMsg);
                    activity.loadingHelper.dismissIfVisible();
                    Toast.makeText(activity, "Error: " + errorMsg, Toast.LENGTH_LONG).show();
                } else if (response.has("success")) {
                    // A success value that cannot be read as a boolean throws JSONException, which
                    // the catch below reports as a parse error.
                    boolean success = response.getBoolean("success");
                    if (success) {
                        Log.d("JodiBulk", "Bet placed successfully - showing success GIF");
                        // Stop loading dialog
                        activity.loadingHelper.dismissIfVisible();
                        
                        // Show success GIF
                        activity.successHelper.showAndHide("Bids submitted successfully!");
                    } else {
                        // optString supplies a fallback message when "message" is absent.
                        String message = response.optString("message", "Unknown error occurred");
                        Log.e("JodiBulk", "API returned success=false: " + message);
                        activity.loadingHelper.dismissIfVisible();
                        Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.e("JodiBulk", "Unexpected response format: " + response.toString());
                    activity.loadingHelper.dismissIfVisible();
                    Toast.makeText(activity, "Unexpected response from server", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.e("JodiBulk", "Error parsing API response: " + e.getMessage());
                activity.loadingHelper.dismissIfVisible();
                Toast.makeText(activity, "Error parsing server response", Toast.LENGTH_LONG).show();
            }
            
            // Re-enable submit button
            activity.submitButton.setEnabled(true);
            activity.submitButton.setText("Submit");
        }
        
        /**
         * Posts the error handling to the main thread, just as onSuccess does.
         */
        @Override
        public void onError(String error) {
            // Handle error on UI thread
            activity.runOnUiThread(new app.common.MainThreadTask(17, this, error));
        }

        private void showErrorResponse(String error) {
            // Handle error
            ViewUtils.logHeaderAndDetail("JodiBulk", "=== API ERROR RESPONSE ===", "Error: ", error, "JodiBulk");
            
            // Stop loading and show error
            activity.loadingHelper.dismissIfVisible();
            // Any error string passed here is shown with the "Network error" prefix.
            Toast.makeText(activity, "Network error: " + error, Toast.LENGTH_LONG).show();
            
            // Re-enable submit button
            activity.submitButton.setEnabled(true);
            activity.submitButton.setText("Submit");
        }
    }

    /**
     * Static entry that runs the final submission for the given activity.
     */
    public static /* synthetic */ void onConfirmSubmit(JodiBulkActivity $this) {
        $this.performFinalSubmission();
    }

    /**
     * Static forwarders to the click handlers; the listeners set in setupClickListeners call those
     * handlers directly.
     */
    public static /* synthetic */ void handleAddBulkClick(JodiBulkActivity $this, View v) {
        $this.onAddBulkClicked(v);
    }

    public static /* synthetic */ void handleBackClick(JodiBulkActivity $this, View v) {
        $this.onBackClicked(v);
    }

    public static /* synthetic */ void handleSubmitClick(JodiBulkActivity $this, View v) {
        $this.onSubmitClicked(v);
    }

    private void onAddBulkClicked(View view) {
        addBulkBids();
    }

    private void onBackClicked(View view) {
        // Closing the screen discards bidList and totalPoints along with the activity.
        finish();
    }

    private void onSubmitClicked(View view) {
        submitBids();
    }
}
