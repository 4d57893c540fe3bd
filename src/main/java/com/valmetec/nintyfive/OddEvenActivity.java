/*
 * Screen for building a list of odd/even bets on one market and sending them in a single request.
 * The user ticks Odd or Even, which exclude each other, and enters points; each add expands into
 * five entries, one per digit of that parity, appended to bidList, which the adapter shows
 * directly, while totalPoints keeps their running sum. Submit asks for confirmation, then filters
 * the entries, joins digits, amounts and game types into parallel comma-separated strings and
 * calls ApiService.placeBet once. BidResponseCallback then updates the overlays and submit button
 * through the static accessors. The OPEN/CLOSE game type comes from intent flags or a dialog and
 * is stamped onto each entry when it is added.
 */
package com.valmetec.nintyfive;

import app.common.BetHelper;
import androidx.annotation.NonNull;
import app.common.ViewUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class OddEvenActivity extends AppCompatActivity {
    private TextView headerMarketName;
    private TextView headerWallet;
    private ImageView headerBack;
    private Button gameTypeButton;
    private CheckBox oddCheckBox, evenCheckBox;
    private EditText pointsInput;
    private Button addBidButton;
    private RecyclerView bidListRecycler;
    private TextView bidCountText;
    private TextView totalPointsText;
    private Button submitButton;

    private BidAdapter bidAdapter;
    /**
     * The same list instance is handed to BidAdapter, so every change here must be followed by an
     * adapter notify call to appear on screen.
     */
    private List<BidEntry> bidList = new ArrayList<>();
    /**
     * Kept in step by addBid and removeBid instead of being recomputed from bidList; updateTotals
     * uses it to decide whether the submit button is enabled.
     */
    private int totalPoints = 0;
    private String panelName = "ODD EVEN";
    private String marketName;
    /**
     * Copied into each entry at the moment it is added, so changing it later does not alter
     * entries already in the list.
     */
    private String selectedGameType = "OPEN";
    /**
     * Created in onCreate and read by BidResponseCallback through loadingHelperOf.
     */
    private LoadingOverlay loadingHelper;
    private SuccessOverlay successHelper;

    @Override
    public void attachBaseContext(android.content.Context newBase) {
        // Wraps the base context with LocaleHelper before the activity uses it, so resources
        // resolve in the locale that helper picks.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odd_even);

        WalletBalanceHelper.refreshHeaderBalance(this);

        initViews();
        setupRecyclerView();
        setupClickListeners();
        loadingHelper = new LoadingOverlay(this);
        successHelper = new SuccessOverlay(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens before onCreate reached the creation of the
        // overlays.
        if (loadingHelper != null) loadingHelper.release();
        if (successHelper != null) successHelper.release();
    }

    private void initViews() {
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        headerBack = findViewById(R.id.header_back);
        gameTypeButton = findViewById(R.id.game_type_button);
        oddCheckBox = findViewById(R.id.odd_checkbox);
        evenCheckBox = findViewById(R.id.even_checkbox);
        pointsInput = findViewById(R.id.points_input);
        addBidButton = findViewById(R.id.add_bid_button);
        bidListRecycler = findViewById(R.id.bid_list_recycler);
        bidCountText = findViewById(R.id.bid_count_text);
        totalPointsText = findViewById(R.id.total_points_text);
        submitButton = findViewById(R.id.submit_button);

        // Initially disable submit button
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.5f);

        marketName = getIntent().getStringExtra("market_name");
        if (marketName != null) {
            // The header combines the market name, or a fallback when the extra is missing, with
            // panelName in brackets.
            ViewUtils.formatItem(new StringBuilder().append(marketName).append(" ["), panelName, "]", headerMarketName);
        } else {
            ViewUtils.formatItem(new StringBuilder("Unknown Market ["), panelName, "]", headerMarketName);
        }

        // Enable marquee scrolling for game header
        headerMarketName.setSelected(true);

        // Get game type from intent and set up game type button
        String gameType = getIntent().getStringExtra("game_type");
        // For a missing or "main" game type, is_open "0" together with is_close "1" fixes the type
        // to CLOSE and disables the button so it cannot be switched back; any other combination,
        // including missing extras, keeps OPEN.
        if (gameType == null || "main".equals(gameType)) {
            String openBid = getIntent().getStringExtra("is_open");
            String closeBid = getIntent().getStringExtra("is_close");
            if ("0".equals(openBid) && "1".equals(closeBid)) {
                selectedGameType = "CLOSE";
                gameTypeButton.setText("CLOSE");
                gameTypeButton.setEnabled(false);
                gameTypeButton.setAlpha(0.5f);
            }
        }
        // For starline and jackpot the button's parent row is hidden, or the button alone if it
        // has no parent; selectedGameType keeps its value and is still stamped on new entries.
        if ("starline".equals(gameType) || "jackpot".equals(gameType)) {
            if (gameTypeButton != null) {
                View parent = (View) gameTypeButton.getParent();
                if (parent != null) {
                    parent.setVisibility(View.GONE);
                } else {
                    gameTypeButton.setVisibility(View.GONE);
                }
            }
        }

        // Add listeners to ensure only one checkbox can be selected
        oddCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onFirstCheckedChanged(this, buttonView, isChecked);
        });

        evenCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onSecondCheckedChanged(this, buttonView, isChecked);
        });
    }

    /**
     * Checking Odd unchecks Even. The listener call this triggers on Even carries isChecked false
     * and does nothing, so the two never loop. Unchecking never checks the other box, so both can
     * be clear at once.
     */
    public static void onFirstCheckedChanged(OddEvenActivity activity, CompoundButton buttonView, boolean isChecked) {
        CheckBox evenCheckBox = activity.evenCheckBox;
        if (isChecked && evenCheckBox.isChecked()) {
            evenCheckBox.setChecked(false);
        }
    }

    /**
     * Mirror of the Odd handler: checking Even unchecks Odd.
     */
    public static void onSecondCheckedChanged(OddEvenActivity activity, CompoundButton buttonView, boolean isChecked) {
        CheckBox oddCheckBox = activity.oddCheckBox;
        if (isChecked && oddCheckBox.isChecked()) {
            oddCheckBox.setChecked(false);
        }
    }

    private void setupRecyclerView() {
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }

    private void setupClickListeners() {
        headerBack.setOnClickListener(v -> {
            hideKeyboard();
            finish();
        });

        gameTypeButton.setOnClickListener(v -> showGameTypeDialog());

        addBidButton.setOnClickListener(v -> addBid());

        submitButton.setOnClickListener(v -> submitBids());
    }

    private void updateWalletDisplay() {
    }

    private void addBid() {
        hideKeyboard();
        String points = ViewUtils.getText(pointsInput);

        if (points.isEmpty()) {
            Toast.makeText(this, "Please enter points", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!oddCheckBox.isChecked() && !evenCheckBox.isChecked()) {
            Toast.makeText(this, "Please select Odd or Even", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Non-numeric text or a value outside int range throws NumberFormatException, which
            // the catch below turns into a toast.
            int pointsValue = Integer.parseInt(points);
            if (pointsValue <= 0) {
                Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }

            // Validate bet amount
            if (!BetAmountValidator.validateBetAmount(this, pointsValue)) {
                return;
            }

            // Determine odd or even based on checkbox
            String oddEven = oddCheckBox.isChecked() ? "Odd" : "Even";
            
            // Generate individual entries for each odd or even digit
            String[] oddEvenDigits = oddEven.equals("Odd") ? 
                new String[]{"1", "3", "5", "7", "9"} : 
                new String[]{"0", "2", "4", "6", "8"};
            
            // Example: 10 points on Odd adds five entries for 1, 3, 5, 7 and 9 with 10 points
            // each, and totalPoints grows by 50.
            for (String digit : oddEvenDigits) {
                BidEntry bid = new BidEntry(digit, pointsValue, oddEven, selectedGameType, marketName, panelName);
                bidList.add(bid);
            }
            
            // A full refresh is used because five rows are appended at once.
            bidAdapter.notifyDataSetChanged();
            totalPoints += (pointsValue * oddEvenDigits.length);
            updateTotals();
            
            // Clear input
            pointsInput.setText("");
            // Both boxes are cleared, so the next add requires a fresh Odd or Even choice.
            oddCheckBox.setChecked(false);
            evenCheckBox.setChecked(false);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
        }
    }

    private void showConfirmationDialog() {
        // performFinalSubmission runs only when the user confirms; the dialog is given the current
        // entry count and total.
        BidConfirmDialogs.showBidConfirmation(this, marketName, bidList.size(), totalPoints,  this::performFinalSubmission);
    }

    private void showGameTypeDialog() {
        String[] gameTypes = {"OPEN", "CLOSE"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_game_type));
        builder.setItems(gameTypes, (dialog, which) -> {
            // Only entries added after this choice receive the new type.
            selectedGameType = gameTypes[which];
            gameTypeButton.setText(selectedGameType);
        });
        builder.show();
    }

    private void submitBids() {
        hideKeyboard();
        // This check still applies when the list is empty, even though updateTotals normally keeps
        // the button disabled then.
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }

        // Show confirmation dialog
        showConfirmationDialog();
    }

    private void performFinalSubmission() {
        try {
            android.util.Log.d("OddEven", "=== STARTING BET SUBMISSION ===");
            
            // Filter out any invalid bids
            List<BidEntry> validBids = new ArrayList<>();
            // Drops null entries, blank digits and non-positive points. Entries made by addBid
            // always pass, so validBids normally matches bidList.
            for (BidEntry bid : bidList) {
                if (bid != null && bid.digit() != null && !bid.digit().trim().isEmpty() && bid.points() > 0) {
                    validBids.add(bid);
                }
            }
            
            if (validBids.isEmpty()) {
                android.util.Log.d("OddEven", "No valid bids found after filtering");
                Toast.makeText(this, "No valid bids to submit", Toast.LENGTH_SHORT).show();
                return;
            }
            
            android.util.Log.d("OddEven", "Valid bids count: " + validBids.size());
            for (int i = 0; i < validBids.size(); i++) {
                BidEntry bid = validBids.get(i);
                android.util.Log.d("OddEven", "Valid Bid " + i + ": Digit=" + bid.digit() + ", Points=" + bid.points() + ", GameType=" + bid.gameType());
            }
            
            // Get session token
            SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
            // Reads the token from the "user_session" preferences; a missing token becomes "" and
            // is rejected below before any UI changes.
            String sessionToken = prefs.getString("session_token", "");
            
            if (sessionToken == null || sessionToken.trim().isEmpty()) {
                android.util.Log.e("OddEven", "Session token is null or empty");
                Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
                return;
            }
            
            android.util.Log.d("OddEven", "Session token length: " + sessionToken.length());
            
            // Update UI to show loading state
            loadingHelper.showOverlayOnUi("Submitting Bid...", true);
            loadingHelper.setTitleIfShown("Please wait...");
            submitButton.setEnabled(false);
            submitButton.setText("Submitting...");
            
            android.util.Log.d("OddEven", "UI updated - submit button disabled and loading shown");
            
            // Prepare bid data for single request
            StringBuilder numbers = new StringBuilder();
            StringBuilder amounts = new StringBuilder();
            
            // Builds parallel lists in which the same index means the same bid. Example: Even with
            // 20 points gives numbers "0,2,4,6,8" and amounts "20,20,20,20,20".
            for (int i = 0; i < validBids.size(); i++) {
                BidEntry bid = validBids.get(i);
                if (i > 0) {
                    numbers.append(",");
                    amounts.append(",");
                }
                numbers.append(bid.digit());
                amounts.append(bid.points());
            }
            
            android.util.Log.d("OddEven", "Prepared data - Numbers: '" + numbers.toString() + "', Amounts: '" + amounts.toString() + "'");
            
            // Determine timing and types from intent/selected
            String gtRaw = BetHelper.getGameType(getIntent());
            StringBuilder typesSb = new StringBuilder();
            // A third parallel list holds each entry's own game type, such as
            // "OPEN,OPEN,OPEN,OPEN,OPEN".
            for (int i = 0; i < validBids.size(); i++) {
                BidEntry bid = validBids.get(i);
                if (i > 0) typesSb.append(",");
                typesSb.append(bid.gameType());
            }
            String[] parts = BetHelper.buildBetParts(gtRaw, selectedGameType);
            String timing = parts[0];
            // For any game type other than starline, when BetHelper gives a non-null type part,
            // the per-entry type list is sent; otherwise that part is sent as returned, which may
            // be null.
            String typeVal = !"starline".equals(gtRaw) && parts[1] != null ? typesSb.toString() : parts[1];

            // Log debug info
            android.util.Log.d("OddEven", "Market name: " + marketName);
            android.util.Log.d("OddEven", "Game type: " + gtRaw);
            android.util.Log.d("OddEven", "Timing: " + (timing != null ? timing : "null"));
            android.util.Log.d("OddEven", "Types: " + (typeVal != null ? typeVal : "null"));

            // Validate market name
            if (!BetHelper.isValidMarket(marketName, gtRaw)) {
                Toast.makeText(this, "Invalid market name. Please contact admin.", Toast.LENGTH_LONG).show();
                loadingHelper.dismissIfVisible();
                return;
            }

            // Single API call to place all bids
            android.util.Log.d("OddEven", "=== CALLING API SERVICE ===");
            android.util.Log.d("OddEven", "API Request Details:");
            android.util.Log.d("OddEven", "- Numbers: '" + numbers.toString() + "'");
            android.util.Log.d("OddEven", "- Amounts: '" + amounts.toString() + "'");
            android.util.Log.d("OddEven", "- Market: '" + marketName + "'");
            // The session token is masked in the log, while its length is logged earlier.
            android.util.Log.d("OddEven", "- Session: '***'");
            android.util.Log.d("OddEven", "- Types: '" + (typeVal != null ? typeVal : "null") + "'");
            android.util.Log.d("OddEven", "- Timing: '" + (timing != null ? timing : "null") + "'");

            // Record the bet details
            BetHelper.recordBet(gtRaw, marketName, timing, typeVal);

            ApiService apiService = ApiService.getInstance(this);
            // The call returns before the reply arrives; from here on the UI is updated by
            // BidResponseCallback.
            apiService.placeBet(
                numbers.toString(), 
                amounts.toString(), 
                marketName, 
                sessionToken, 
                typeVal, 
                timing, 
                new BidResponseCallback(this)
            );
            
            android.util.Log.d("OddEven", "API call initiated - waiting for response");
            return;
            
        } catch (Exception e) {
            // An exception anywhere in building or starting the request hides the overlay and
            // restores the submit button.
            ViewUtils.logError(e, new StringBuilder("Exception in performFinalSubmission: "), "OddEven");
            loadingHelper.dismissIfVisible();
            Toast.makeText(this, "Error submitting bids: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            submitButton.setEnabled(true);
            submitButton.setText("Submit");
        }
    }

    private void updateTotals() {
        ViewUtils.updateCount(bidList, bidCountText);
        totalPointsText.setText(String.valueOf(totalPoints));
        
        // Enable submit button only if there are bids
        if (totalPoints > 0) {
            // Every entry has positive points, so a positive total amounts to the list holding at
            // least one entry.
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
        }
    }

    /**
     * A position outside the list is ignored. Only the single entry is removed, so deleting one
     * digit of a five-entry group of 10 points lowers a total of 50 to 40.
     */
    public void removeBid(int position) {
        try {
            if (position >= 0 && position < bidList.size()) {
                BidEntry removedBid = bidList.remove(position);
                totalPoints -= removedBid.points();
                bidAdapter.notifyItemRemoved(position);
                // Rebinds the shifted rows so their delete listeners, which capture the position
                // at bind time, get their new indexes.
                bidAdapter.notifyItemRangeChanged(position, bidList.size() - position);
                updateTotals();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error removing bid", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These accessors expose private state so BidResponseCallback can update the overlays and
     * button.
     */
    public static LoadingOverlay loadingHelperOf(OddEvenActivity activity) {
        return activity.loadingHelper;
    }

    public static Button submitButtonOf(OddEvenActivity activity) {
        return activity.submitButton;
    }

    public static SuccessOverlay successHelperOf(OddEvenActivity activity) {
        return activity.successHelper;
    }

    /**
     * Immutable bid row. side holds "Odd" or "Even", and gameType holds the OPEN/CLOSE value
     * chosen when the entry was added; market and panel are stored but not read by the submission
     * code here.
     */
    public static class BidEntry {
        public final String digit;
        public final int points;
        public final String side;
        public final String gameType;
        public final String market;
        public final String panel;

        public BidEntry(String digit, int points, String side, String gameType, String market, String panel) {
            this.digit = digit;
            this.points = points;
            this.side = side;
            this.gameType = gameType;
            this.market = market;
            this.panel = panel;
        }

        public String digit() {
            return digit;
        }

        public int points() {
            return points;
        }

        public String side() {
            return side;
        }

        public String gameType() {
            return gameType;
        }

        public String market() {
            return market;
        }

        public String panel() {
            return panel;
        }
    }

    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {
        /**
         * Static route to removeItem, the same handler the delete button uses.
         */
        static void onItemClick(BidAdapter adapter, int position, View v) { adapter.removeItem(position, v); }

        public final Context context;
        public final List<BidEntry> bids;

        public BidAdapter(Context context, List<BidEntry> bids) {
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
            BidEntry bid = bids.get(position);
            holder.digitText.setText(bid.digit());
            holder.pointsText.setText(String.valueOf(bid.points()));
            holder.gameTypeText.setText(bid.side());
            // The position is captured when the row is bound and goes stale after a removal until
            // the row is bound again.
            holder.deleteButton.setOnClickListener(v -> removeItem(position, v));
        }

        private void removeItem(int position, View v) {
            // Removal happens only when the adapter's context is this activity; with any other
            // context the tap does nothing.
            if (context instanceof OddEvenActivity) {
                OddEvenActivity activity = (OddEvenActivity) context;
                activity.removeBid(position);
            }
        }

        @Override
        public int getItemCount() {
            return bids.size();
        }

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
    
    private void hideKeyboard() {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) 
            getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the focused view's window token; with nothing focused, a null token is passed.
            imm.hideSoftInputFromWindow(getCurrentFocus() != null ? getCurrentFocus().getWindowToken() : null, 0);
        }
    }
    
}
