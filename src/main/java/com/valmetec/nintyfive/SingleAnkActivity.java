/*
 * Lets the user build a list of single-digit bids with point amounts and then submit them all in
 * one request. initViews reads the launch Intent for market name, game type and open/close flags,
 * and uses them to set the header and the OPEN/CLOSE choice. addBid validates the input and
 * appends to bidList, which BidAdapter shares by reference, so each change to the list is followed
 * by a notify call and updateTotals. addBid and removeBid keep totalPoints in step with bidList,
 * and that total decides whether submit is enabled. Submission runs submitBids, then a
 * confirmation dialog, then performFinalSubmission, which joins the bids into comma-separated
 * strings and hands the reply to BetResponseCallback.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SingleAnkActivity extends AppCompatActivity {
    
    private TextView headerMarketName;
    private TextView headerWallet;
    private ImageView headerBack;
    private Button gameTypeButton;
    private EditText digitInput;
    private EditText pointsInput;
    private Button addBidButton;
    private RecyclerView bidListRecycler;
    private TextView bidCountText;
    private TextView totalPointsText;
    private Button submitButton;
    
    /**
     * Created in onCreate and released in onDestroy; BetResponseCallback reaches it through
     * getLoadingHelper to dismiss it when a reply arrives.
     */
    private LoadingOverlay loadingHelper;
    private SuccessOverlay successHelper;
    
    /**
     * Backing list shared by reference with bidAdapter; change it only together with the matching
     * notifyItem call, or the RecyclerView shows stale rows.
     */
    private List<Bid> bidList = new ArrayList<>();
    private BidAdapter bidAdapter;
    private String marketName;
    /**
     * Game type stamped on each new bid: it starts as OPEN, the dialog can change it, and
     * initViews can force it to CLOSE.
     */
    private String selectedGameType = "OPEN";
    /**
     * Running sum of the points of every bid in bidList, adjusted on each add and remove rather
     * than recomputed.
     */
    private int totalPoints = 0;
    private String panelName = "Single Ank";
    
    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleHelper before the activity is built on it, so
        // every later resource lookup goes through the context that helper returns.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_ank);

        StatusBarHelper.apply(this);

        // Order matters: initViews must run first because setupRecyclerView and
        // setupClickListeners use the views it finds.
        initViews();
        setupRecyclerView();
        setupClickListeners();

        // Initialize helpers
        loadingHelper = new LoadingOverlay(this);
        // The helpers are built after the listeners are attached, but no click is handled before
        // onCreate returns on the main thread, so the listeners never see them null.
        successHelper = new SuccessOverlay(this);
    }
    
    /**
     * Release helpers when activity is destroyed
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null checks cover an onCreate that threw before the helpers were assigned.
        if (loadingHelper != null) {
            loadingHelper.release();
        }
        if (successHelper != null) {
            successHelper.release();
        }
    }
    
    private void initViews() {
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        headerBack = findViewById(R.id.header_back);
        gameTypeButton = findViewById(R.id.game_type_button);
        digitInput = findViewById(R.id.digit_input);
        pointsInput = findViewById(R.id.points_input);
        addBidButton = findViewById(R.id.add_bid_button);
        bidListRecycler = findViewById(R.id.bid_list_recycler);
        bidCountText = findViewById(R.id.bid_count_text);
        totalPointsText = findViewById(R.id.total_points_text);
        submitButton = findViewById(R.id.submit_button);
        
        // Disable submit button initially (will be enabled when bids are added)
        submitButton.setEnabled(false);
        // Starts disabled and dimmed; updateTotals enables it once totalPoints is above zero.
        submitButton.setAlpha(0.5f);
        
        // Set up input field enforcement for digit input (single digit only)
        digitInput.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(1),
            new InputFilter() {
                // The first check works out the length the field would have after the edit, new
                // text plus whatever is kept of the old: typing "3" after "5" gives 1 + (1 - 0) =
                // 2 and is refused, while replacing a selected "5" with "3" gives 1 + (1 - 1) = 1
                // and passes.
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Block more than one digit
                    if (end - start + (dest.length() - (dend - dstart)) > 1) {
                        return "";
                    }
                    // Only allow digits
                    if (source.length() == 1) {
                        // A one-character source passes only if it is 0 to 9. Any other source,
                        // including the empty source of a deletion, becomes "", and for a deletion
                        // that still lets the removal go through.
                        char c = source.charAt(0);
                        if (c >= '0' && c <= '9') {
                            return source;
                        }
                    }
                    return "";
                }
            }
        });
        
        digitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enforce input rules: only allow single digit
                if (s.length() > 1) {
                    // Second guard behind the filters: for text longer than one character, the
                    // first character is kept if it is a digit and otherwise the field is cleared.
                    // The setText call fires this watcher again, but with at most one character,
                    // so it does not loop.
                    String input = s.toString();
                    String sanitized = input.substring(0, 1);
                    if (Character.isDigit(sanitized.charAt(0))) {
                        digitInput.setText(sanitized);
                        // Puts the cursor after the single kept character.
                        digitInput.setSelection(1);
                    } else {
                        digitInput.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        // Set market name: Name [Panel]
        marketName = getIntent().getStringExtra("market_name");
        
        // Handle null or empty market name
        if (marketName == null || marketName.isEmpty()) {
            marketName = "KALYAN"; // Default fallback
        }
        
        // The header reads, for example, "KALYAN [Single Ank]" when no market name was passed;
        // setSelected is what lets a marquee TextView scroll.
        headerMarketName.setText(marketName + " [" + panelName + "]");
        headerMarketName.setSelected(true); // Enable marquee scrolling
        
        // Handle game type from intent
        String gameType = getIntent().getStringExtra("game_type");
        
        // Check if market is closed (is_open == 0 and is_close == 1)
        String isOpen = getIntent().getStringExtra("is_open");
        // Both flags arrive as strings, so they are compared with "0" and "1"; an absent extra is
        // null and simply fails the check.
        String isClose = getIntent().getStringExtra("is_close");
        
        // If gameType is null or "main", treat as main game type
        if (gameType == null || "main".equals(gameType)) {
            // If market is closed, set game type to CLOSE and disable toggle
            if ("0".equals(isOpen) && "1".equals(isClose)) {
                // Only main-type markets (game_type absent or "main") with is_open "0" and
                // is_close "1" reach this point. The game type is locked to CLOSE and the button
                // disabled, so the dialog cannot switch it back.
                selectedGameType = "CLOSE";
                gameTypeButton.setText("CLOSE");
                gameTypeButton.setEnabled(false);
                gameTypeButton.setAlpha(0.5f); // Make it look disabled
            }
        }
        
        // Hide OPEN/CLOSE button card for starline and jackpot games
        if ("starline".equals(gameType) || "jackpot".equals(gameType)) {
            // For starline and jackpot the whole container holding the toggle is hidden; since
            // CLOSE is forced only for main games, every bid here keeps OPEN.
            if (gameTypeButton != null) {
                // Find the parent card and hide it
                android.view.View card = (android.view.View) gameTypeButton.getParent();
                if (card != null) {
                    card.setVisibility(android.view.View.GONE);
                } else {
                    // If no parent found, just hide the button itself
                    gameTypeButton.setVisibility(android.view.View.GONE);
                }
            }
        }
    }
    
    private void setupRecyclerView() {
        // Passes bidList itself, so the adapter sees each add and remove the activity makes.
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }
    
    private void setupClickListeners() {
        // Header back button
        headerBack.setOnClickListener(v -> finish());

        // Game type button
        gameTypeButton.setOnClickListener(v -> showGameTypeDialog());

        // Add bid button
        addBidButton.setOnClickListener(v -> addBid());

        // Submit button
        submitButton.setOnClickListener(v -> submitBids());

        // Modern back press handling
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Same as the header back arrow, except that the keyboard is hidden first.
                hideKeyboard();
                finish();
            }
        });
    }
    
    /**
     * Hide the soft keyboard
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Get currently focused view
            android.view.View currentFocus = getCurrentFocus();
            // With nothing focused, hideSoftInputFromWindow is still called, with a null window
            // token, rather than skipped.
            if (currentFocus != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            } else {
                imm.hideSoftInputFromWindow(null, 0);
            }
        }
    }
    
    private void showGameTypeDialog() {
        String[] gameTypes = {"OPEN", "CLOSE"};
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_game_type));
        // which is the index of the tapped row, so 0 maps to OPEN and 1 to CLOSE; bids already
        // added keep the game type they were created with.
        builder.setItems(gameTypes, (dialog, which) -> {
            selectedGameType = gameTypes[which];
            gameTypeButton.setText(selectedGameType);
        });
        builder.show();
    }
    
    private void addBid() {
        // Hide keyboard when add bid is clicked
        hideKeyboard();
        
        // Checks then run in order: both fields present, one digit 0 to 9 (repeating the field's
        // own filters), points above zero, then the bet-amount rules.
        String digit = ViewUtils.getText(digitInput);
        String points = ViewUtils.getText(pointsInput);
        
        if (digit.isEmpty() || points.isEmpty()) {
            Toast.makeText(this, "Please enter both digit and points", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Validate single digit (0-9)
        if (digit.length() != 1 || !Character.isDigit(digit.charAt(0))) {
            Toast.makeText(this, "Please enter a single digit (0-9)", Toast.LENGTH_SHORT).show();
            return;
        }
        
        try {
            // Non-numeric text, or a value beyond int range such as 9999999999, throws
            // NumberFormatException and ends in the "valid points" Toast below.
            int pointsValue = Integer.parseInt(points);
            if (pointsValue <= 0) {
                Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // Validate bet amount
            if (!BetAmountValidator.validateBetAmount(this, pointsValue)) {
                // A false result from BetAmountValidator stops the add with nothing changed: list,
                // totals and inputs stay as they were.
                return;
            }
            
            // The bid captures the current selectedGameType, market and panel, so a later toggle
            // does not change it.
            Bid bid = new Bid(digit, pointsValue, selectedGameType, marketName, panelName);
            bidList.add(bid);
            // The new bid is the last element, so its index is size minus one.
            bidAdapter.notifyItemInserted(bidList.size() - 1);
            
            // Example: with two bids totalling 30, adding 20 gives 50, and updateTotals then shows
            // three bids and 50.
            totalPoints += pointsValue;
            updateTotals();
            
            // Clear inputs
            digitInput.setText("");
            // Inputs are cleared only after a bid is accepted; every rejection above leaves them
            // in place for the user to correct.
            pointsInput.setText("");
            
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void submitBids() {
        // Hide keyboard when submit is clicked
        hideKeyboard();
        
        // An empty list stops here, before the confirmation dialog ever opens.
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Show confirmation dialog
        showConfirmationDialog();
    }
    
    private void showConfirmationDialog() {
        // Count and total are passed as they stand now, and performFinalSubmission runs only
        // through the callback given here.
        BidConfirmDialogs.showBidConfirmation(
            this, 
            marketName, 
            bidList.size(), 
            totalPoints, 
            () -> performFinalSubmission()
        );
    }
    
    private void performFinalSubmission() {
        try {
            android.util.Log.d("DigitDisplay", "=== STARTING BET SUBMISSION ===");
            
            // Check if bidList is empty
            if (bidList.isEmpty()) {
                android.util.Log.e("DigitDisplay", "No bids to submit - bidList is empty");
                Toast.makeText(this, "No bids to submit", Toast.LENGTH_SHORT).show();
                return;
            }
            
            android.util.Log.d("DigitDisplay", "Bid list size: " + bidList.size());
            
            // Debug: Log all bids in the list
            for (int i = 0; i < bidList.size(); i++) {
                Bid bid = bidList.get(i);
                android.util.Log.d("DigitDisplay", "Bid " + i + ": Digit=" + bid.getDigit() + ", Points=" + bid.getPoints() + ", GameType=" + bid.getGameType());
            }
            
            // Get session token
            SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
            // Defaults to "" when no token is stored, so a missing token and an empty one both
            // fail the check below and nothing is sent.
            String sessionToken = prefs.getString("session_token", "");
            
            android.util.Log.d("DigitDisplay", "Session token length: " + (sessionToken != null ? sessionToken.length() : 0));
            android.util.Log.d("DigitDisplay", "Session token preview: " + (sessionToken != null ? "[hidden]" : "null"));
            
            if (sessionToken == null || sessionToken.isEmpty()) {
                android.util.Log.e("DigitDisplay", "Session token is empty or null");
                Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // Show loading overlay
            loadingHelper.showOverlayOnUi("Submitting Bid...", true);
            loadingHelper.setTitleIfShown("Please wait...");
            
            // Disable submit button
            submitButton.setEnabled(false);
            // The overlay and the disabled button are set before the request so the button cannot
            // be tapped again while it is pending; BetResponseCallback undoes both on failure.
            submitButton.setText("Submitting...");
            
            android.util.Log.d("DigitDisplay", "UI updated - submit button disabled and loading shown");
            
            // Prepare data for API call
            StringBuilder bidDigitsBuilder = new StringBuilder();
            StringBuilder bidPointsBuilder = new StringBuilder();
            
            // Digits and points are joined in the same loop, so position i in both strings belongs
            // to the same bid: bids 3/10 and 7/20 give "3,7" and "10,20".
            for (int i = 0; i < bidList.size(); i++) {
                Bid bid = bidList.get(i);
                if (i > 0) {
                    bidDigitsBuilder.append(",");
                    bidPointsBuilder.append(",");
                }
                bidDigitsBuilder.append(bid.getDigit());
                bidPointsBuilder.append(bid.getPoints());
            }
            
            String bidDigits = bidDigitsBuilder.toString();
            String bidPoints = bidPointsBuilder.toString();
            
            android.util.Log.d("DigitDisplay", "Prepared data - Numbers: '" + bidDigits + "', Amounts: '" + bidPoints + "'");
            
            // Get game type from BetHelper
            String gameType = BetHelper.getGameType(getIntent());
            
            // Prepare game type data - collect from all bids
            StringBuilder gameTypesBuilder = new StringBuilder();
            // Per-bid game types in list order, for example "OPEN,CLOSE" for the two bids above;
            // this string is not used for starline.
            for (int i = 0; i < bidList.size(); i++) {
                Bid bid = bidList.get(i);
                if (i > 0) {
                    gameTypesBuilder.append(",");
                }
                gameTypesBuilder.append(bid.getGameType());
            }
            
            // Get timing and types from BetHelper
            String[] timingAndTypes = BetHelper.getTimingAndTypes(gameType, selectedGameType);
            // gameType is the game kind from the Intent, read through BetHelper and separate from
            // the OPEN/CLOSE choice. In the returned pair, index 0 is the timing and index 1
            // decides the types field, and either may be null, as the logging below allows.
            String timing = timingAndTypes[0];
            // For starline keep the types from BetHelper
            String gameTypes;
            // For starline the types string from BetHelper is sent as is. For other games a null
            // from BetHelper sends no types, and any non-null value is replaced by the per-bid
            // list.
            if ("starline".equals(gameType)) {
                gameTypes = timingAndTypes[1];
            } else {
                // Use the collected bid types only if BetHelper provided a value
                gameTypes = timingAndTypes[1] != null ? gameTypesBuilder.toString() : null;
            }
            
            android.util.Log.d("DigitDisplay", "Market name: " + marketName);
            android.util.Log.d("DigitDisplay", "Game type: " + gameType);
            android.util.Log.d("DigitDisplay", "Timing: " + (timing != null ? timing : "null"));
            android.util.Log.d("DigitDisplay", "Types: " + (gameTypes != null ? gameTypes : "null"));
            
            // Validate market name is valid for the game type
            if (!BetHelper.isValidMarket(marketName, gameType)) {
                // Show toast notification to user
                Toast.makeText(this, "Invalid market name. Please contact admin.", Toast.LENGTH_LONG).show();
                // Dismiss loading
                loadingHelper.dismissIfVisible();
                // The overlay was shown before this check, so this exit dismisses it itself.
                return;
            }
            
            // Prepare additional debug data
            android.util.Log.d("DigitDisplay", "=== CALLING API SERVICE ===");
            android.util.Log.d("DigitDisplay", "API Request Details:");
            android.util.Log.d("DigitDisplay", "- Numbers: '" + bidDigits + "'");
            android.util.Log.d("DigitDisplay", "- Amounts: '" + bidPoints + "'");
            android.util.Log.d("DigitDisplay", "- Market: '" + marketName + "'");
            android.util.Log.d("DigitDisplay", "- Session: '[hidden]'");
            android.util.Log.d("DigitDisplay", "- Types: '" + (gameTypes != null ? gameTypes : "null") + "'");
            android.util.Log.d("DigitDisplay", "- Timing: '" + (timing != null ? timing : "null") + "'");
            
            BetHelper.logBetParams(gameType, marketName, timing, gameTypes);
            
            // Make API call
            ApiService.getInstance(this).placeBet(
                bidDigits,
                bidPoints,
                marketName,
                sessionToken,
                gameTypes, // types - comma-separated list of game types
                timing,
                new BetResponseCallback(this)
            );
            
            // The reply to this request goes to BetResponseCallback, which holds this activity so
            // it can reset the overlay and the button.
            android.util.Log.d("DigitDisplay", "API call initiated - waiting for response");
            
        } catch (Exception e) {
            // Anything thrown while preparing or starting the request gets the same reset the
            // callback performs on failure: overlay hidden, message shown, submit enabled and
            // relabelled.
            android.util.Log.e("DigitDisplay", "Exception in performFinalSubmission: " + e.getMessage(), e);
            loadingHelper.dismissIfVisible();
            Toast.makeText(this, "Error submitting bids", Toast.LENGTH_SHORT).show();
            submitButton.setEnabled(true);
            submitButton.setText("Submit");
        }
    }
    
    /**
     * Static accessors let BetResponseCallback reach the private helpers without widening the
     * fields.
     */
    static LoadingOverlay getLoadingHelper(SingleAnkActivity activity) {
        return activity.loadingHelper;
    }
    
    static SuccessOverlay getSuccessHelper(SingleAnkActivity activity) {
        return activity.successHelper;
    }
    
    /**
     * Package-visible so BetResponseCallback can re-enable and relabel the button.
     */
    Button getSubmitButton() {
        return submitButton;
    }
    
    /**
     * Remove bid from list (called from adapter)
     */
    public void removeBid(int position) {
        // The range check also absorbs -1, which getAdapterPosition returns when the row is no
        // longer bound, so a stale delete tap is ignored.
        if (position < 0 || position >= bidList.size()) {
            return;
        }
        
        Bid removedBid = bidList.remove(position);
        // Subtracts the removed bid's own points: removing a 20-point bid from a total of 50
        // leaves 30.
        totalPoints -= removedBid.getPoints();
        // notifyItemRemoved rather than a full refresh, so the rows below shift up, and their
        // delete handlers pick up the new positions at click time.
        bidAdapter.notifyItemRemoved(position);
        updateTotals();
    }
    
    private void updateTotals() {
        ViewUtils.setSizeText(bidList, bidCountText);
        totalPointsText.setText(String.valueOf(totalPoints));
        
        // Enable/disable submit button based on total points
        if (totalPoints > 0) {
            // Each bid holds at least 1 point, so a positive total means the list is non-empty and
            // zero means it is empty.
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
        }
    }
    
    private void updateWalletDisplay() {
    }

    
    // Inner classes
    public static class Bid {
        public final String digit;
        public final int points;
        public final String gameType;
        public final String marketName;
        public final String panelName;
        
        /**
         * Immutable record of one bid; the activity and adapter read only digit, points and game
         * type, for display and for the request.
         */
        public Bid(String digit, int points, String gameType, String marketName, String panelName) {
            this.digit = digit;
            this.points = points;
            this.gameType = gameType;
            this.marketName = marketName;
            this.panelName = panelName;
        }
        
        public String getDigit() {
            return digit;
        }
        
        public int getPoints() {
            return points;
        }
        
        public String getGameType() {
            return gameType;
        }
        
        public String getMarketName() {
            return marketName;
        }
        
        public String getPanelName() {
            return panelName;
        }
    }
    
    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {
        /**
         * Sends a delete for position to the adapter's context, which must be a SingleAnkActivity
         * or the cast throws ClassCastException.
         */
        static void onDeleteClick(BidAdapter adapter, int position, View view) { ((SingleAnkActivity) adapter.context).removeBid(position); }

        
        /**
         * bids is the activity's own bidList; the adapter only reads it and leaves every change to
         * the activity.
         */
        public final Context context;
        public final List<Bid> bids;
        
        public BidAdapter(Context context, List<Bid> bids) {
            this.context = context;
            this.bids = bids;
        }
        
        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row view itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_bid, parent, false);
            return new BidViewHolder(view);
        }
        
        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            Bid bid = bids.get(position);
            holder.digitText.setText(bid.getDigit());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            holder.gameTypeText.setText(bid.getGameType());
            
            // Set up delete button, using the holder's current position
            holder.deleteButton.setOnClickListener(v -> {
                // The position is read at click time, not captured from position, because rows
                // above may have been removed since this holder was bound; with any other context
                // the tap does nothing.
                if (context instanceof SingleAnkActivity) {
                    ((SingleAnkActivity) context).removeBid(holder.getAdapterPosition());
                }
            });
        }
        
        @Override
        public int getItemCount() {
            return bids.size();
        }
        
        /**
         * Holds the four row views, looked up once for each inflated row.
         */
        public static class BidViewHolder extends RecyclerView.ViewHolder {
            public final TextView digitText;
            public final TextView pointsText;
            public final TextView gameTypeText;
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
