/*
 * Lets a user type point amounts for the ten single digits in a two-column grid, keeps running
 * totals, and submits every positive entry as one comma-joined bet request. Intent extras set the
 * market name and game type, and decide whether only CLOSE bets are allowed. The adapter's text
 * watchers write straight into the shared digitInputList and call onPointsChanged, which
 * recomputes totalPoints and the footer. Submitting passes through a confirmation dialog, a
 * per-amount check, a session-token check and, for the starline type, a market-name format check
 * before ApiService.placeBet. BetCallback then switches to the UI thread to dismiss the loading
 * overlay and either show success or restore the submit button.
 */
package com.valmetec.nintyfive;

import app.common.StringUtils;
import app.common.ViewUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SingleDigitBoxActivity extends AppCompatActivity {
    
    /**
     * Holds one entry per digit in grid order 1 to 9, then 0. The adapter keeps this same list
     * instance, so typing in a row changes these objects directly.
     */
    private List<DigitInput> digitInputList = new ArrayList<>();
    /**
     * Sum of positive points across digitInputList, recomputed by updateBidList. submitBids stops
     * while it is 0.
     */
    private int totalPoints = 0;
    private String marketName;
    /**
     * Read from the game_type extra, with main as the default. The values starline and jackpot
     * change both the status control and the request fields.
     */
    private String gameType;
    private String panelName = "Single Digit Box"; // Default panel name
    /**
     * Sent as the type of every bid for non-starline games. It is forced to CLOSE and locked when
     * the intent says the market is no longer open.
     */
    private String selectedStatus = "OPEN"; // Default status (OPEN or CLOSE)
    
    // UI Views
    private TextView headerMarketName;
    private TextView headerWallet;
    private Button dateButton;
    private Button statusButton;
    private RecyclerView digitGridRecycler;
    private TextView totalPointsText;
    private TextView bidCountText;
    private TextView totalAmountText;
    private Button submitButton;
    
    private DigitAdapter digitAdapter;
    /**
     * Both overlays are created at the end of onCreate and released in onDestroy. BetCallback
     * reaches them through its activity reference.
     */
    private LoadingOverlay loadingHelper;
    private SuccessOverlay successHelper;
    
    @Override
    public void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.setLocale becomes the base context, so strings and
        // layouts loaded later resolve against it.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_digit_box);
        
        // Refresh header wallet balance
        WalletBalanceHelper.refreshHeaderBalance(this);
        
        // Order matters here: initViews binds the views that the grid, listeners and totals use,
        // and updateTotals runs once so the footer shows zeros before any input.
        initViews();
        setupDigitGrid();
        setupClickListeners();
        updateTotals();
        loadingHelper = new LoadingOverlay(this);
        successHelper = new SuccessOverlay(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where onCreate never got as far as creating the overlays.
        if (loadingHelper != null) loadingHelper.release();
        if (successHelper != null) successHelper.release();
    }
    
    private void initViews() {
        // Header
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);

        // Top controls
        dateButton = findViewById(R.id.date_button);
        statusButton = findViewById(R.id.status_button);
        
        // Digit grid
        digitGridRecycler = findViewById(R.id.digit_grid_recycler);
        
        // Bottom controls
        totalPointsText = findViewById(R.id.total_points_text);
        bidCountText = findViewById(R.id.bid_count_text);
        totalAmountText = findViewById(R.id.total_amount_text);
        submitButton = findViewById(R.id.submit_button);
        
        // Get intent data
        marketName = getIntent().getStringExtra("market_name");
        gameType = getIntent().getStringExtra("game_type");
        
        // Fallback: if game_type is null, treat as main market
        if (gameType == null) {
            gameType = "main"; // Default to main market
        }
        
        // Debug log for market name and game type
        StringUtils.appendAndLog(ViewUtils.appendLabelled(new StringBuilder("Market name from intent: '"), this.marketName, "'", "SingleDigitBox", "Game type from intent: '"), this.gameType, "'", "SingleDigitBox");
        
        // Validate market name and set header
        if (marketName != null && !marketName.trim().isEmpty()) {
            // The name is trimmed so the starline pattern check in performFinalSubmission sees no
            // outer spaces. A null or blank extra becomes Unknown Market, which that check later
            // rejects for starline games.
            marketName = marketName.trim();
        } else {
            Log.e("SingleDigitBox", "ERROR: Empty market name!");
            marketName = "Unknown Market";
        }
        
        // Set header with market name and panel name
        if (marketName != null) {
            // The header shows the market name followed by the panel name in square brackets, so
            // market X gives X [Single Digit Box].
            ViewUtils.setHeaderText(new StringBuilder().append(marketName).append(" ["), panelName, "]", headerMarketName);
        } else {
            ViewUtils.setHeaderText(new StringBuilder("SRIDEVI ["), panelName, "]", headerMarketName);
        }
        headerMarketName.setSelected(true);
        
        // Hide status button for starline and jackpot games
        if ("starline".equals(gameType) || "jackpot".equals(gameType)) {
            if (statusButton != null) {
                // Hide the parent container
                View parentContainer = (View) statusButton.getParent();
                if (parentContainer != null) {
                    parentContainer.setVisibility(View.GONE);
                } else {
                    // Fallback: just hide the button
                    statusButton.setVisibility(View.GONE);
                }
            }
        }

        // Apply open/close logic for main markets
        if (gameType == null || "main".equals(gameType)) {
            String isOpen = getIntent().getStringExtra("is_open");
            String isClose = getIntent().getStringExtra("is_close");
            // Only the exact pair is_open 0 and is_close 1 locks the status. Any other
            // combination, including missing extras, leaves the OPEN/CLOSE choice to the user.
            if ("0".equals(isOpen) && "1".equals(isClose)) {
                // Market is closed, only allow CLOSE bets
                selectedStatus = "CLOSE";
                statusButton.setText("CLOSE");
                statusButton.setEnabled(false);
                // Disabling the button is what makes showStatusDialog return early, so the lock
                // cannot be undone through the dialog.
                statusButton.setAlpha(0.5f);
            }
        }

        // Set current date
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", java.util.Locale.getDefault());
        String currentDate = dateFormat.format(new Date());
        dateButton.setText(currentDate);
    }
    
    private void setupDigitGrid() {
        // Initialize digit inputs for 0-9
        digitInputList.clear();
        // Builds 1 through 9 and then appends 0, so with two columns the rows read 1 2, 3 4, 5 6,
        // 7 8, 9 0.
        for (int i = 1; i <= 9; i++) {
            digitInputList.add(new DigitInput(String.valueOf(i), 0));
        }
        digitInputList.add(new DigitInput("0", 0));
        
        // The adapter receives the list itself, not a copy, which is how edits in the grid reach
        // submission.
        digitAdapter = new DigitAdapter(this, digitInputList);
        digitGridRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        digitGridRecycler.setAdapter(digitAdapter);
    }

    /**
     * Called before finishing and before the confirmation dialog so the soft keyboard does not
     * stay over them. The focused view's window token is used when one exists.
     */
    private void hideKeyboard() {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = getCurrentFocus();
            imm.hideSoftInputFromWindow(view != null ? view.getWindowToken() : null, 0);
        }
    }
    
    private void setupClickListeners() {
        // Back button
        findViewById(R.id.header_back).setOnClickListener(v -> {
            hideKeyboard();
            finish();
        });
        
        // Status button
        statusButton.setOnClickListener(v -> showStatusDialog());
        
        // Submit button
        submitButton.setOnClickListener(v -> submitBids());
        
        // Back press dispatcher
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                hideKeyboard();
                finish();
            }
        });
    }
    
    private void showStatusDialog() {
        // This guard keeps a locked CLOSE status from being changed.
        if (!statusButton.isEnabled()) return;
        String[] items = {"OPEN", "CLOSE"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_status));
        builder.setItems(items, (dialog, which) -> {
            // which is the tapped index, so 0 picks OPEN and 1 picks CLOSE.
            selectedStatus = items[which];
            statusButton.setText(selectedStatus);
        });
        builder.show();
    }
    
    private void submitBids() {
        // totalPoints counts only positive entries, so a grid of blanks, zeros or negatives stops
        // here with a toast.
        if (totalPoints == 0) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }

        // Hide keyboard before showing dialog
        hideKeyboard();

        // Show confirmation dialog first
        showConfirmationDialog();
    }

    private void showConfirmationDialog() {
        // performFinalSubmission is passed as the callback. The dialog gets the current bid count
        // and total, for example 2 and 30 for rows 3=10 and 7=20.
        BidConfirmDialogs.showBidConfirmation(this, marketName, getBidCount(), totalPoints, this::performFinalSubmission);
    }
    
    private void performFinalSubmission() {
        try {
            Log.d("SingleDigitBox", "=== STARTING BET SUBMISSION ===");
            
            // Create list of valid bids with points > 0 and validate amounts
            List<DigitInput> validBids = new ArrayList<>();
            // Checks each positive amount in grid order. The first amount BetAmountValidator
            // rejects shows its message and ends the whole submission, so no partial batch is
            // sent.
            for (DigitInput digitInput : digitInputList) {
                if (digitInput.getPoints() > 0) {
                    // Validate bet amount
                    BetAmountValidator.ValidationResult validation = BetAmountValidator.checkBetAmount(this, digitInput.getPoints());
                    if (!validation.valid) {
                        // Show validation message dialog
                        BetAmountAlertDialog alertDialog = new BetAmountAlertDialog(this, "Invalid Bet Amount", validation.message, () -> {
                        });
                        alertDialog.show();
                        return;
                    }
                    validBids.add(digitInput);
                }
            }
            
            // Second empty check, made on the list as it stands at the moment of confirming.
            if (validBids.isEmpty()) {
                Log.e("SingleDigitBox", "No bids to submit - validBids is empty");
                Toast.makeText(this, "No bids to submit", Toast.LENGTH_SHORT).show();
                return;
            }
            
            Log.d("SingleDigitBox", "Valid bids count: " + validBids.size());
            for (int i = 0; i < validBids.size(); i++) {
                DigitInput bid = validBids.get(i);
                Log.d("SingleDigitBox", "Valid Bid " + i + ": Digit=" + bid.getDigit() + ", Points=" + bid.getPoints());
            }
            
            // Get session token
            android.content.SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
            // A missing key gives the empty default, which the check below treats as an expired
            // session.
            String sessionToken = prefs.getString("session_token", "");
            
            Log.d("SingleDigitBox", "Session token length: " + (sessionToken != null ? sessionToken.length() : 0));
            Log.d("SingleDigitBox", "Session token preview: " + (sessionToken != null ? "***" : "null"));
            
            if (sessionToken == null || sessionToken.isEmpty()) {
                Log.e("SingleDigitBox", "Session token is empty or null");
                Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // Show loading overlay and disable submit button
            loadingHelper.showOverlayOnUi("Submitting Bid...", true);
            loadingHelper.setTitleIfShown("Please wait...");
            submitButton.setEnabled(false);
            submitButton.setText("Submitting...");
            Log.d("SingleDigitBox", "UI updated - submit button disabled and loading shown");
            
            // Prepare comma-separated strings for API
            StringBuilder digits = new StringBuilder();
            StringBuilder points = new StringBuilder();
            StringBuilder status = new StringBuilder();
            
            // Joins the three fields in the same order, with commas only between items. Bids 3=10
            // and 7=20 under OPEN give 3,7 then 10,20 then OPEN,OPEN, so the nth item of each
            // string belongs to the same bid.
            for (int i = 0; i < validBids.size(); i++) {
                DigitInput validBid = validBids.get(i);
                if (i > 0) {
                    digits.append(",");
                    points.append(",");
                    status.append(",");
                }
                digits.append(validBid.getDigit());
                points.append(validBid.getPoints());
                status.append(selectedStatus); // Add status for each bid
            }
            
            Log.d("SingleDigitBox", "Prepared data - Numbers: '" + digits.toString() + "', Amounts: '" + points.toString() + "'");
            
            // Get game type from Intent
            String gameType = getIntent().getStringExtra("game_type");
            if (gameType == null) {
                gameType = "main"; // Default to main market
            }
            
            Log.d("SingleDigitBox", "Game type from Intent: " + gameType);
            
            // Prepare types and timing based on game type
            String types = null;
            String timing = null;
            
            // Exactly one of types and timing is set. Starline sends timing 1 with null types;
            // main, jackpot and any other value send the per-bid status list with null timing.
            if ("starline".equals(gameType)) {
                // For starline games, send timing: 1
                timing = "1";
                Log.d("SingleDigitBox", "Starline bet detected - timing: " + timing + ", types: " + types);
            } else {
                // For main and jackpot games, send types
                types = status.toString(); // Selected status repeated once per bid
                Log.d("SingleDigitBox", "Main/Jackpot bet detected - timing: " + timing + ", types: " + types);
            }
            
            Log.d("SingleDigitBox", "Market name: " + marketName);
            Log.d("SingleDigitBox", "Selected status: " + selectedStatus);
            
            // Extra validation for Starline games - ensure market name is proper format
            if ("starline".equals(gameType)) {
                if (marketName == null || marketName.trim().isEmpty()) {
                    Log.e("SingleDigitBox", "ERROR: Empty market name for Starline game");
                    Toast.makeText(this, "Invalid market name. Please contact admin.", Toast.LENGTH_LONG).show();
                    loadingHelper.dismissIfVisible();
                    submitButton.setEnabled(true);
                    submitButton.setText("Submit");
                    return;
                }
                
                // Starline market names should be in format like "10:30 AM"
                if (!marketName.matches("\\d{1,2}:\\d{2} [AP]M")) {
                    Log.e("SingleDigitBox", "ERROR: Invalid Starline market format: '" + marketName + "'");
                    Log.e("SingleDigitBox", "Expected format: 'HH:MM AM/PM' (e.g., '10:30 AM')");
                    Toast.makeText(this, "Invalid market format. Please contact admin.", Toast.LENGTH_LONG).show();
                    loadingHelper.dismissIfVisible();
                    submitButton.setEnabled(true);
                    submitButton.setText("Submit");
                    return;
                }
                
                Log.d("SingleDigitBox", "Starline market validation passed: '" + marketName + "'");
            }
            
            // Call ApiService placeBet method with conditional parameters
            Log.d("SingleDigitBox", "=== CALLING API SERVICE ===");
            Log.d("SingleDigitBox", "API Request Details:");
            Log.d("SingleDigitBox", "- Numbers: '" + digits.toString() + "'");
            Log.d("SingleDigitBox", "- Amounts: '" + points.toString() + "'");
            Log.d("SingleDigitBox", "- Market: '" + marketName + "'");
            Log.d("SingleDigitBox", "- Session: '***'");
            Log.d("SingleDigitBox", "- Types: '" + (types != null ? types : "null") + "'");
            Log.d("SingleDigitBox", "- Timing: '" + (timing != null ? timing : "null") + "'");
            Log.d("SingleDigitBox", "- Game Type: '" + gameType + "'");

            // This only starts the request. The result arrives later through BetCallback, which is
            // why the overlay stays up when this method returns.
            ApiService.getInstance(this).placeBet(
                digits.toString(),
                points.toString(),
                marketName,
                sessionToken,
                types,
                timing,
                new BetCallback(this)
            );
            
            Log.d("SingleDigitBox", "API call initiated - waiting for response");
            
        } catch (Exception e) {
            // Any exception while building or starting the request undoes the loading state and
            // also restores the button's full opacity.
            Log.e("SingleDigitBox", "Exception in performFinalSubmission: " + e.getMessage(), e);
            loadingHelper.dismissIfVisible();
            Toast.makeText(SingleDigitBoxActivity.this, "Error submitting bids", Toast.LENGTH_SHORT).show();
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
            submitButton.setText("Submit");
        }
    }


    
    /**
     * Public entry point that the adapter's text watchers call after each edit.
     */
    public void onPointsChanged() {
        updateBidList();
    }
    
    /**
     * Rebuilds the header from the current market name and the new panel name, in the same
     * bracketed format initViews uses.
     */
    public void updatePanelName(String panelName) {
        this.panelName = panelName;
        if (marketName != null) {
            ViewUtils.setHeaderText(new StringBuilder().append(marketName).append(" ["), this.panelName, "]", headerMarketName);
        } else {
            ViewUtils.setHeaderText(new StringBuilder("SRIDEVI ["), this.panelName, "]", headerMarketName);
        }
        headerMarketName.setSelected(true);
    }
    
    private void updateBidList() {
        // Only positive amounts count, so rows 3=10, 7=20 and 5=-4 total 30. The submit button is
        // then enabled at full opacity only when the total is above 0.
        totalPoints = 0;
        for (DigitInput bid : digitInputList) {
            if (bid.getPoints() > 0) {
                totalPoints += bid.getPoints();
            }
        }
        updateTotals();
        
        // Enable/disable submit button based on total points
        if (totalPoints > 0) {
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
        }
    }
    
    private void updateTotals() {
        totalPointsText.setText("Total Points : " + totalPoints);
        // The bid count is recomputed from the list each time. The points label and the amount
        // label both show the same totalPoints value.
        bidCountText.setText(String.valueOf(getBidCount()));
        totalAmountText.setText(String.valueOf(totalPoints));
    }
    
    // API Callback class
    static class BetCallback implements ApiService.ApiCallback {
        static void invokeHandleResponse(BetCallback callback, JSONObject response) { callback.handleResponse(response); }
        static void invokeShowError(BetCallback callback, String error) { callback.showError(error); }

        /**
         * Reference to the screen whose overlay and submit button the response updates.
         */
        private final SingleDigitBoxActivity activity;
        
        BetCallback(SingleDigitBoxActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public void onSuccess(JSONObject response) {
            ViewUtils.logApiResponse(response, ViewUtils.buildLogMessage("SingleDigitBox", "=== API SUCCESS RESPONSE ===", "Full response: "), "SingleDigitBox");
            // UI work is posted with runOnUiThread so the overlay, toast and button changes run on
            // the main thread, whatever thread delivers the response.
            activity.runOnUiThread(() -> handleResponse(response));
        }
        
        private void handleResponse(JSONObject response) {
            try {
                // Check for backend error in response
                if (response.has("error")) {
                    String errorMessage = response.optString("error", "Unknown error occurred");
                    Log.e("SingleDigitBox", "Backend error: " + errorMessage);
                    activity.loadingHelper.dismissIfVisible();
                    Toast.makeText(activity, "Error: " + errorMessage, Toast.LENGTH_LONG).show();
                    activity.submitButton.setEnabled(true);
                    activity.submitButton.setAlpha(1.0f);
                    activity.submitButton.setText("Submit");
                    return;
                }
                
                // A missing success field counts as failure. The message falls back to a generic
                // success text, and status is only logged.
                boolean success = response.optBoolean("success", false);
                String message = response.optString("message", "Bids submitted successfully!");
                int status = response.optInt("status", 0);
                
                Log.d("SingleDigitBox", "Response success: " + success);
                Log.d("SingleDigitBox", "Response message: " + message);
                Log.d("SingleDigitBox", "Response status: " + status);
                
                if (success) {
                    Log.d("SingleDigitBox", "Bet submission successful - showing success GIF");
                    activity.loadingHelper.dismissIfVisible();
                    // On success the server message, or the fallback text, is handed to the
                    // success overlay.
                    activity.successHelper.showAndHide(message);
                } else {
                    Log.e("SingleDigitBox", "Bet submission failed - success=false");
                    activity.loadingHelper.dismissIfVisible();
                    Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
                    activity.submitButton.setEnabled(true);
                    activity.submitButton.setAlpha(1.0f);
                    activity.submitButton.setText("Submit");
                }
            } catch (Exception e) {
                Log.e("SingleDigitBox", "Exception in onSuccess: " + e.getMessage(), e);
                activity.loadingHelper.dismissIfVisible();
                Toast.makeText(activity, "Error processing response", Toast.LENGTH_SHORT).show();
                activity.submitButton.setEnabled(true);
                activity.submitButton.setAlpha(1.0f);
                activity.submitButton.setText("Submit");
            }
        }
        
        @Override
        public void onError(String error) {
            ViewUtils.logApiError("SingleDigitBox", "=== API ERROR RESPONSE ===", "Error message: ", error, "SingleDigitBox");
            activity.runOnUiThread(() -> showError(error));
        }
        
        /**
         * Failure path for errors reported through onError, using the same restore steps as a
         * rejected response.
         */
        private void showError(String error) {
            activity.loadingHelper.dismissIfVisible();
            Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
            activity.submitButton.setEnabled(true);
            activity.submitButton.setAlpha(1.0f);
            activity.submitButton.setText("Submit");
        }
    }
    
    // Helper method to get bid count
    private int getBidCount() {
        // Counts rows with positive points, the same filter performFinalSubmission uses, so rows
        // 3=10, 7=20 and 5=0 give 2.
        int count = 0;
        for (DigitInput digitInput : digitInputList) {
            if (digitInput.getPoints() > 0) {
                count++;
            }
        }
        return count;
    }
    
    // Data class for digit input
    public static class DigitInput {
        /**
         * digit is both the label and the value sent. points is edited in place by the adapter and
         * may be zero or negative, which every consumer here filters out.
         */
        public final String digit;
        public int points;
        
        public DigitInput(String digit, int points) {
            this.digit = digit;
            this.points = points;
        }
        
        public String getDigit() { return digit; }
        public int getPoints() { return points; }
        public void setPoints(int points) { this.points = points; }
    }
    
    // Adapter for digit grid
    public static class DigitAdapter extends RecyclerView.Adapter<DigitAdapter.DigitViewHolder> {
        public final List<DigitInput> digits;
        public final Context context;
        /**
         * Set only when the context is this activity. Otherwise edits still update the list but no
         * totals are refreshed.
         */
        public SingleDigitBoxActivity activity;
        
        public DigitAdapter(Context context, List<DigitInput> digits) {
            this.context = context;
            this.digits = digits;
            if (context instanceof SingleDigitBoxActivity) {
                this.activity = (SingleDigitBoxActivity) context;
            }
        }
        
        @NonNull
        @Override
        public DigitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, so RecyclerView attaches the row itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_digit_input, parent, false);
            return new DigitViewHolder(view);
        }
        
        @Override
        public void onBindViewHolder(@NonNull DigitViewHolder holder, int position) {
            DigitInput digitInput = digits.get(position);
            holder.digitText.setText(digitInput.getDigit());
            // Removing the watcher from the holder's previous binding before setText stops a
            // recycled row from writing this row's text into the earlier row's DigitInput.
            if (holder.watcher != null) holder.pointsInput.removeTextChangedListener(holder.watcher);
            // Zero or negative points show as an empty field rather than a number.
            holder.pointsInput.setText(digitInput.getPoints() > 0 ? String.valueOf(digitInput.getPoints()) : "");
            
            holder.watcher = new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                
                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Empty text counts as 0. Text that is not an int, such as a lone minus
                        // sign or a number beyond int range, goes to the catch, which stores 0.
                        int points = s.toString().isEmpty() ? 0 : Integer.parseInt(s.toString());
                        digitInput.setPoints(points);
                        if (activity != null) {
                            activity.onPointsChanged();
                        }
                    } catch (NumberFormatException e) {
                        digitInput.setPoints(0);
                    }
                }
            };
            holder.pointsInput.addTextChangedListener(holder.watcher);
        }
        
        @Override
        public int getItemCount() {
            // Ten rows for the list that setupDigitGrid builds.
            return digits.size();
        }
        
        public static class DigitViewHolder extends RecyclerView.ViewHolder {
            public final TextView digitText;
            public final EditText pointsInput;
            /**
             * Keeps the watcher attached at the last bind so the next bind can remove it.
             */
            private android.text.TextWatcher watcher;
            
            public DigitViewHolder(@NonNull View itemView) {
                super(itemView);
                digitText = itemView.findViewById(R.id.digit_text);
                pointsInput = itemView.findViewById(R.id.points_input);
            }
        }
    }
}
