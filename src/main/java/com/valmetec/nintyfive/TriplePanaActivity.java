/*
 * Collects Triple Pana bids for one market from a three-digit field and a points field, keeps them
 * in a list shown by a RecyclerView, and sends them to the server in one request. addBid validates
 * the input, appends to bidList and adds to the running totalPoints, which decides whether submit
 * is enabled. The adapter shares that same list and calls back into removeBid to delete rows.
 * Submit goes through a confirmation dialog to performFinalSubmission, which joins the bids into
 * comma-separated strings and hands them to ApiService with a BetCallback that reports the result
 * on the UI thread and re-enables the submit button.
 */
package com.valmetec.nintyfive;

import app.common.BetHelper;
import app.common.ViewUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the bid list and its running total as activity state; addBid and removeBid always change
 * both together, so totalPoints equals the sum of points in bidList.
 */
public class TriplePanaActivity extends AppCompatActivity {
    
    // Valid Triple Pana numbers (000, 111, 222, 333, 444, 555, 666, 777, 888, 999)
    private static final String[] VALID_PANA_NUMBERS = {"000", "111", "222", "333", "444", "555", "666", "777", "888", "999"};

    // UI Components
    private ImageView headerBack;
    private TextView headerMarketName, headerWallet;
    private Button gameTypeButton, addBidButton, submitButton;
    private EditText digitInput, pointsInput;
    private RecyclerView bidListRecycler;
    private TextView bidCountText, totalPointsText;
    
    // Data
    private List<Bid> bidList = new ArrayList<>();
    /**
     * Built in setupRecyclerView over the same bidList instance, so it reads list changes
     * directly, but rows only redraw after the matching notify call.
     */
    private BidAdapter bidAdapter;
    /**
     * OPEN unless the intent marks the market close-only or the user picks CLOSE in the dialog;
     * each Bid copies the value current when it is added, so a later switch does not alter bids
     * already in the list.
     */
    private String selectedGameType = "OPEN";
    private String marketName;
    /**
     * Incremented in addBid and decremented in removeBid; updateTotals enables submit only while
     * this is above zero.
     */
    private int totalPoints = 0;
    /**
     * Shown in the header next to the market name and stored in every Bid.
     */
    private String panelName = "Triple Pana";
    /**
     * Created at the end of onCreate and released in onDestroy; used during submission and from
     * BetCallback.
     */
    private LoadingOverlay loadingHelper;
    private SuccessOverlay successHelper;

    @Override
    public void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper.setLocale before the superclass stores it,
        // so resources for this activity come from the returned context.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triple_pana);
        
        // Initialize wallet balance helper
        WalletBalanceHelper.refreshHeaderBalance(this);
        
        // initViews must run first, because setupRecyclerView and setupClickListeners use the
        // views it looks up.
        initViews();
        setupRecyclerView();
        setupClickListeners();
        loadingHelper = new LoadingOverlay(this);
        successHelper = new SuccessOverlay(this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks let this run even if onCreate never reached the helper construction.
        if (loadingHelper != null) loadingHelper.release();
        if (successHelper != null) successHelper.release();
    }
    
    private void initViews() {
        headerBack = findViewById(R.id.header_back);
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        gameTypeButton = findViewById(R.id.game_type_button);
        digitInput = findViewById(R.id.digit_input);
        pointsInput = findViewById(R.id.points_input);
        addBidButton = findViewById(R.id.add_bid_button);
        bidListRecycler = findViewById(R.id.bid_list_recycler);
        bidCountText = findViewById(R.id.bid_count_text);
        totalPointsText = findViewById(R.id.total_points_text);
        submitButton = findViewById(R.id.submit_button);
        
        // Initialize submit button as disabled
        submitButton.setEnabled(false);
        // Starts disabled because the list starts empty; updateTotals enables it once totalPoints
        // is positive.
        submitButton.setAlpha(0.5f);

        // Setup Triple Pana digit input with validation
        digitInput.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(3),
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Counts the incoming characters plus the replaced range plus the existing
                    // text; for example, appending one digit to "12" gives 1 + 0 + 2 = 3, which
                    // passes, while appending to "123" gives 4, which is rejected.
                    int resultingLength = end - start + (dend - dstart + dest.length());
                    if (resultingLength > 3) {
                        return "";
                    }
                    // Only a single typed digit passes. A multi-character paste is rejected. An
                    // empty source, which is a deletion, returns empty, so the deletion goes
                    // through.
                    if (source.length() == 1) {
                        char inChar = source.charAt(0);
                        if (inChar >= '0' && inChar <= '9') {
                            return source;
                        }
                        return "";
                    }
                    return "";
                }
            }
        });
        
        // Add text watcher to cut input longer than 3 digits
        digitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Backstop for text that gets past the filters. It keeps the first three
                // characters only if all are digits and otherwise clears the field. setText
                // re-enters this watcher, but the new length is at most 3, so it stops there.
                if (s.length() > 3) {
                    String input = s.toString().substring(0, 3);
                    if (input.matches("\\d{3}")) {
                        digitInput.setText(input);
                        // Puts the cursor after the third digit, since setText would otherwise
                        // reset it.
                        digitInput.setSelection(3);
                    } else {
                        digitInput.setText("");
                    }
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Get market name
        marketName = getIntent().getStringExtra("market_name");
        // With no market_name extra the header keeps its layout text, and bids carry a null market
        // name.
        if (marketName != null) {
            headerMarketName.setText(marketName + " [" + panelName + "]");
        }
        
        // Enable marquee scrolling for market name
        headerMarketName.setSelected(true);

        // Conditionally show OPEN/CLOSE toggle
        String gameType = getIntent().getStringExtra("game_type");
        // For main-market bets, or when no type is given, the market is locked to CLOSE only when
        // is_open is "0" and is_close is "1"; any other pair, including missing extras, leaves the
        // OPEN/CLOSE toggle usable.
        if (gameType == null || "main".equals(gameType)) {
            String isOpen = getIntent().getStringExtra("is_open");
            String isClose = getIntent().getStringExtra("is_close");
            boolean closeOnly = "0".equals(isOpen) && "1".equals(isClose);
            if (closeOnly) {
                selectedGameType = "CLOSE";
                gameTypeButton.setText("CLOSE");
                gameTypeButton.setEnabled(false);
                gameTypeButton.setAlpha(0.5f);
            }
        }

        // Starline and jackpot bets have no OPEN/CLOSE choice, so the whole row holding the button
        // is hidden, or just the button if it has no parent.
        if ("starline".equals(gameType) || "jackpot".equals(gameType)) {
            if (gameTypeButton != null) {
                View gameTypeRow = (View) gameTypeButton.getParent();
                if (gameTypeRow != null) gameTypeRow.setVisibility(View.GONE); else gameTypeButton.setVisibility(View.GONE);
            }
        }
    }
    
    private void setupRecyclerView() {
        // Passes the activity as context; removeBidAt depends on that to reach removeBid.
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }
    
    private void setupClickListeners() {
        // Hides the keyboard before leaving so it does not stay open over the previous screen.
        headerBack.setOnClickListener(v -> {
            hideKeyboard();
            onBackPressed();
        });
        
        gameTypeButton.setOnClickListener(v -> showGameTypeDialog());
        
        addBidButton.setOnClickListener(v -> addBid());
        
        submitButton.setOnClickListener(v -> submitBids());
    }
    
    private void showGameTypeDialog() {
        String[] gameTypes = {"OPEN", "CLOSE"};
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_game_type));
        // which is the tapped index into gameTypes, so 0 selects OPEN and 1 selects CLOSE.
        builder.setItems(gameTypes, (dialog, which) -> {
            selectedGameType = gameTypes[which];
            gameTypeButton.setText(selectedGameType);
        });
        builder.show();
    }
    
    /**
     * Checks run in order: both fields filled, exactly three digits, one of the ten listed
     * triples, positive points, then BetAmountValidator. Each failure returns early and leaves
     * both fields as they are.
     */
    private void addBid() {
        hideKeyboard();
        String digit = ViewUtils.readText(digitInput);
        String pointsStr = ViewUtils.readText(pointsInput);

        if (digit.isEmpty() || pointsStr.isEmpty()) {
            Toast.makeText(this, "Please enter both digit and points", Toast.LENGTH_SHORT).show();
            return;
        }

        // Ensure digit is exactly 3 digits
        if (digit.length() != 3 || !digit.matches("\\d{3}")) {
            Toast.makeText(this, "Please enter 3 digits", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Validate that digit is a valid Triple Pana number
        if (!Arrays.asList(VALID_PANA_NUMBERS).contains(digit)) {
            Toast.makeText(this, "Invalid Triple Pana number. Please enter a valid number (000-999).", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // A value too large for int, such as "99999999999", throws NumberFormatException and
            // ends in the catch below, like non-numeric text.
            int points = Integer.parseInt(pointsStr);
            if (points <= 0) {
                Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // Validate bet amount
            if (!BetAmountValidator.validateBetAmount(this, points)) { return; }

            // Add bid
            Bid bid = new Bid(digit, points, selectedGameType, marketName, panelName);
            bidList.add(bid);
            // The new bid is always at the last index, so only that row is inserted.
            bidAdapter.notifyItemInserted(bidList.size() - 1);

            totalPoints += points;
            updateTotals();

            // Reset input fields for next entry
            digitInput.setText("");
            pointsInput.setText("");

        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
        }
    }

    private void hideKeyboard() {
        // Passes a null token when nothing has focus.
        android.view.inputmethod.InputMethodManager imm = 
            (android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(
                getCurrentFocus() != null ? getCurrentFocus().getWindowToken() : null, 0);
        }
    }
    
    private void updateTotals() {
        // Refreshes both the count and the total after every add or remove, and the submit button
        // state follows from the new total.
        ViewUtils.setCountText(bidList, bidCountText);
        totalPointsText.setText(String.valueOf(totalPoints));

        // Enable/disable submit button based on total points
        if (totalPoints > 0) {
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f); // Full opacity
        } else {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f); // Semi-transparent
        }
    }
    
    private void updateWalletDisplay() {
    }
    
    private void submitBids() {
        hideKeyboard();
        // updateTotals keeps the button disabled while the total is zero, but this check also
        // covers the empty list directly.
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }
        showConfirmationDialog();
    }
    
    private void showConfirmationDialog() {
        // performFinalSubmission runs only if the user confirms in the dialog, which shows the bid
        // count and total points.
        BidConfirmDialogs.showBidConfirmation(this, marketName, bidList.size(), totalPoints, this::performFinalSubmission);
    }
    
    private void performFinalSubmission() {
        Log.d("TriplePana", "=== STARTING BET SUBMISSION ===");
        
        // Get session token from SharedPreferences
        SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
        // Without a stored token the submission stops before any request, and the bids stay in the
        // list.
        String sessionToken = prefs.getString("session_token", null);
        
        if (sessionToken == null || sessionToken.isEmpty()) {
            Log.e("TriplePana", "No session token found");
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_LONG).show();
            return;
        }
        
        Log.d("TriplePana", "Session token found");
        
        if (bidList.isEmpty()) {
            Log.e("TriplePana", "No bids to submit");
            Toast.makeText(this, "No bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Filter out invalid bids
        List<Bid> validBids = new ArrayList<>();
        // addBid only admits positive points, so this normally keeps every bid in bidList.
        for (Bid bid : bidList) {
            if (bid.getPoints() > 0) {
                validBids.add(bid);
            }
        }
        
        if (validBids.isEmpty()) {
            Log.e("TriplePana", "No valid bids found");
            Toast.makeText(this, "No valid bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }
        
        Log.d("TriplePana", "Valid bids count: " + validBids.size());
        for (int i = 0; i < validBids.size(); i++) {
            Bid bid = validBids.get(i);
            Log.d("TriplePana", "Valid Bid " + i + ": TriplePanaNumber=" + bid.getDigit() + 
                  ", Points=" + bid.getPoints() + ", GameType=" + bid.getGameType());
        }
        
        // Build bid data - Send all bids in a single request
        StringBuilder digits = new StringBuilder();
        StringBuilder points = new StringBuilder();
        StringBuilder gameTypes = new StringBuilder();
        
        // Builds three parallel lists in the same order; for example, bids ("000", 10, OPEN) and
        // ("555", 20, CLOSE) give "000,555", "10,20" and "OPEN,CLOSE".
        for (int i = 0; i < validBids.size(); i++) {
            Bid bid = validBids.get(i);
            if (i > 0) {
                digits.append(",");
                points.append(",");
                gameTypes.append(",");
            }
            
            // For Triple Pana, use the digit as-is
            digits.append(bid.getDigit());
            
            points.append(bid.getPoints());
            gameTypes.append(bid.getGameType());
        }
        
        // Determine bet type based on game type using centralized helper
        String gameType = BetHelper.getGameType(getIntent());
        // Index 0 of the result is read as timing and index 1 as types; either may be null, which
        // the logging below allows for.
        String[] timingAndTypes = BetHelper.getTimingAndTypes(gameType, selectedGameType);
        String timing = timingAndTypes[0];
        String types = timingAndTypes[1];

        // For OPEN/CLOSE games, use the bid's game type instead of the global dropdown selection
        if (!"starline".equals(gameType) && types != null) {
            types = gameTypes.toString();
        }

        Log.d("TriplePana", "Market name: " + marketName);
        Log.d("TriplePana", "Game type: " + gameType);
        Log.d("TriplePana", "Timing: " + (timing != null ? timing : "null"));
        Log.d("TriplePana", "Types: " + (types != null ? types : "null"));
        
        // Validate market name
        if (!BetHelper.isValidMarket(marketName, gameType)) {
            Toast.makeText(this, "Invalid market name. Please contact admin.", Toast.LENGTH_LONG).show();
            loadingHelper.dismissIfVisible();
            return;
        }

        // Log final values
        Log.d("TriplePana", "=== API REQUEST DETAILS ===");
        Log.d("TriplePana", "- Numbers: '" + digits + "'");
        Log.d("TriplePana", "- Amounts: '" + points + "'");
        Log.d("TriplePana", "- Market: '" + marketName + "'");
        Log.d("TriplePana", "- Session: '[hidden]'");
        Log.d("TriplePana", "- Types: '" + (types != null ? types : "null") + "'");
        Log.d("TriplePana", "- Timing: '" + (timing != null ? timing : "null") + "'");
        
        // Record the pending bet using centralized helper
        BetHelper.markBetPending(gameType, marketName, timing, types);
        
        // Show loading indicator
        loadingHelper.showOverlayOnUi("Submitting Bid...", true);
        loadingHelper.setTitleIfShown("Please wait...");
        // The button stays disabled until BetCallback restores it, which blocks a second
        // submission while the request is in flight.
        submitButton.setEnabled(false);
        submitButton.setText("Submitting...");
        
        // Send all bids in a single request as comma separated strings
        ApiService.getInstance(this).placeBet(
            digits.toString(),          // comma separated numbers
                points.toString(),          // comma separated amounts
                marketName,
                sessionToken,
                types,
                timing,
                new BetCallback(this)
            );
        }

    /**
     * Keeps the activity that started the request and posts every outcome with runOnUiThread, so
     * views and toasts are handled on the UI thread whatever thread ApiService calls from.
     */
    static class BetCallback implements ApiService.ApiCallback {
        static void relaySuccess(BetCallback callback, JSONObject response) { callback.onSuccess(response); }
        static void relayError(BetCallback callback, String message) { callback.onError(message); }

        private final TriplePanaActivity activity;

        BetCallback(TriplePanaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(() -> {
                Log.d("TriplePana", "=== API SUCCESS RESPONSE ===");
                Log.d("TriplePana", "Full response: " + response);
                            
                try {
                    // An "error" key wins over "success". A true success shows the success
                    // overlay. A false success shows the message, or a default text. A response
                    // with neither key is treated as unexpected.
                    if (response.has("error")) {
                        String errorMessage = response.getString("error");
                        Log.e("TriplePana", "Backend error: " + errorMessage);
                        activity.loadingHelper.dismissIfVisible();
                        Toast.makeText(activity, "Error: " + errorMessage, Toast.LENGTH_LONG).show();
                    } else if (response.has("success")) {
                        boolean success = response.getBoolean("success");
                        if (success) {
                            Log.d("TriplePana", "Bet placed successfully - showing success GIF");
                            activity.loadingHelper.dismissIfVisible();
                            activity.successHelper.showAndHide("Bets placed successfully!");
                        } else {
                            String msg = response.optString("message", "Unknown error occurred");
                            Log.e("TriplePana", "API returned success=false: " + msg);
                            activity.loadingHelper.dismissIfVisible();
                            Toast.makeText(activity, "Error: " + msg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Log.e("TriplePana", "Unexpected response format: " + response.toString());
                        activity.loadingHelper.dismissIfVisible();
                        Toast.makeText(activity, "Unexpected response from server", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.e("TriplePana", "Error parsing API response: " + e.getMessage());
                    activity.loadingHelper.dismissIfVisible();
                    Toast.makeText(activity, "Error parsing server response", Toast.LENGTH_LONG).show();
                } finally {
                    // Runs for every branch, including parse failures, so the button always comes
                    // back with its label after a response.
                    activity.submitButton.setEnabled(true);
                    activity.submitButton.setText("Submit Bids");
                }
            });
        }

        @Override
        public void onError(String message) {
            activity.runOnUiThread(() -> {
                Log.e("TriplePana", "=== API ERROR ===");
                Log.e("TriplePana", "Error: " + message);
                // Network or server failures follow the same cleanup as a failed response: the
                // overlay is dismissed, the message is shown, and the button is restored.
                activity.loadingHelper.dismissIfVisible();
                Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
                activity.submitButton.setEnabled(true);
                activity.submitButton.setText("Submit Bids");
            });
        }
    }

    /**
     * The range check rejects -1, the RecyclerView NO_POSITION a holder reports once it is no
     * longer bound, as well as any index past the end.
     */
    public void removeBid(int position) {
        if (position >= 0 && position < bidList.size()) {
            Bid removedBid = bidList.remove(position);
            totalPoints -= removedBid.getPoints();
            bidAdapter.notifyItemRemoved(position);
            updateTotals();
        }
    }
    
    // Bid model class
    public static class Bid {
        /**
         * Immutable bid record; every field is final and also exposed through a getter.
         */
        public final String digit;
        public final int points;
        public final String gameType;
        public final String marketName;
        public final String panelName;
        
        public Bid(String digit, int points, String gameType, String marketName, String panelName) {
            this.digit = digit;
            this.points = points;
            this.gameType = gameType;
            this.marketName = marketName;
            this.panelName = panelName;
        }
        
        public String getDigit() { return digit; }
        public int getPoints() { return points; }
        public String getGameType() { return gameType; }
        public String getMarketName() { return marketName; }
        public String getPanelName() { return panelName; }
    }
    
    // Bid adapter
    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {
        static void onDeleteClick(BidAdapter adapter, int position, View v) { adapter.removeBidAt(position, v); }

        public final Context context;
        /**
         * Raw List that is the activity's bidList, so getItemCount tracks adds and removes without
         * copying.
         */
        public final List bids;

        public BidAdapter(Context context, List<Bid> bids) {
            this.context = context;
            this.bids = bids;
        }

        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_bid, parent, false);
            return new BidViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            // The cast is needed because bids is a raw List.
            Bid bid = (Bid) bids.get(position);
            holder.digitText.setText(bid.getDigit());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            holder.gameTypeText.setText(bid.getGameType());

            // Use the current position, since removals shift items without rebinding them
            holder.deleteButton.setOnClickListener(v -> removeBidAt(holder.getAdapterPosition(), v));
        }

        @Override
        public int getItemCount() {
            return bids.size();
        }

        /**
         * Acts only when the adapter was built with a TriplePanaActivity context, as
         * setupRecyclerView does; the view argument is not used.
         */
        private void removeBidAt(int position, View v) {
            if (context instanceof TriplePanaActivity) {
                ((TriplePanaActivity) context).removeBid(position);
            }
        }
        
        /**
         * Looks up the four item views once per inflated row, so binding only sets text and the
         * click listener.
         */
        public static class BidViewHolder extends RecyclerView.ViewHolder {
            public final TextView digitText, pointsText, gameTypeText;
            public final ImageView deleteButton;
            public BidViewHolder(@NonNull View itemView) {
                super(itemView);
                digitText = itemView.findViewById(R.id.digit_text);
                pointsText = itemView.findViewById(R.id.points_text);
                gameTypeText = itemView.findViewById(R.id.game_type_text);
                deleteButton = itemView.findViewById(R.id.delete_button);
            }
        }
    }
}
