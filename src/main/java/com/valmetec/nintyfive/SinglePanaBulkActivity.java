/*
 * Lets the user build a list of three-digit "pana" bids by picking a digit, places them through
 * one API request, and reports the server's reply. Each digit button looks up a fixed group of
 * twelve panas and adds one Bid per pana not already listed, all at the points typed in the input
 * field. The activity, its BidAdapter and the delete buttons all share the same bidList, and the
 * activity keeps the running totalPoints in step with it. Submitting asks for confirmation, then
 * joins the bids into comma-separated strings and passes them to ApiService. BidResponseCallback
 * handles the reply on the UI thread and re-enables the submit button.
 */
package com.valmetec.nintyfive;

import app.common.StringUtils;
import app.common.BetHelper;
import app.common.ViewUtils;
import androidx.annotation.NonNull;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class SinglePanaBulkActivity extends AppCompatActivity {

    /**
     * Maps each digit key "0" through "9" to its group of panas; addPanaGroup looks up a group by
     * String.valueOf(digit), so only those ten keys are ever requested.
     */
    private static final Map<String, String[]> PANA_GROUPS = new HashMap<>();

    static {
        // Every group holds exactly twelve three-character strings, so a group tap adds at most
        // twelve bids.
        PANA_GROUPS.put("0", new String[]{"127", "136", "145", "190", "235", "280", "370", "389", "460", "479", "569", "578"});
        PANA_GROUPS.put("1", new String[]{"128", "137", "146", "236", "245", "290", "380", "470", "489", "560", "579", "678"});
        PANA_GROUPS.put("2", new String[]{"129", "138", "147", "156", "237", "246", "345", "390", "480", "570", "589", "679"});
        PANA_GROUPS.put("3", new String[]{"120", "139", "148", "157", "238", "247", "256", "346", "490", "580", "670", "689"});
        PANA_GROUPS.put("4", new String[]{"130", "149", "158", "167", "239", "248", "257", "347", "356", "590", "680", "789"});
        PANA_GROUPS.put("5", new String[]{"140", "159", "168", "230", "249", "258", "267", "348", "357", "456", "690", "780"});
        PANA_GROUPS.put("6", new String[]{"123", "150", "169", "178", "240", "259", "268", "349", "358", "367", "457", "790"});
        PANA_GROUPS.put("7", new String[]{"124", "160", "278", "179", "250", "269", "340", "359", "368", "458", "467", "890"});
        PANA_GROUPS.put("8", new String[]{"125", "134", "170", "189", "260", "279", "350", "369", "468", "378", "459", "567"});
        PANA_GROUPS.put("9", new String[]{"126", "135", "180", "234", "270", "289", "360", "379", "450", "469", "478", "568"});
    }

    // UI Components
    private ImageView headerBack;
    private TextView headerMarketName;
    private TextView headerWallet;
    private Button gameTypeButton;
    private EditText pointsInput;
    /**
     * Indexed by digit, so digitButtons[i] adds the group for digit i; setupClickListeners relies
     * on all ten slots being filled by initViews.
     */
    private Button[] digitButtons = new Button[10];
    private RecyclerView bidListRecycler;
    private TextView bidCountText;
    private TextView totalPointsText;
    private Button submitButton;

    // Data
    private BidAdapter bidAdapter;
    /**
     * This same list instance is handed to BidAdapter, so every add or remove here must be
     * followed by an adapter notify call for the RecyclerView to match.
     */
    private List<SinglePanaBulkActivity.Bid> bidList = new ArrayList<>();
    /**
     * Running sum of points over bidList, raised in addPanaGroup and lowered in removeBid rather
     * than recomputed; updateTotals uses it to enable or disable submit.
     */
    private int totalPoints = 0;
    private String marketName;
    private String panelName = "Single Pana Bulk";
    /**
     * Copied into each Bid when it is created, so changing it later leaves bids that are already
     * listed unchanged.
     */
    private String selectedGameType = "OPEN";

    // Loading Helper
    private LoadingOverlay loadingHelper;

    // Success Helper
    private SuccessOverlay successHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_pana_bulk);

        // Refresh wallet balance
        WalletBalanceHelper.refreshHeaderBalance(this);

        // initViews must run first because the recycler and click setup both dereference the views
        // it looks up.
        initViews();
        setupRecyclerView();
        setupClickListeners();

        // Initialize loading helper
        loadingHelper = new LoadingOverlay(this);

        // Initialize success helper
        successHelper = new SuccessOverlay(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both overlays so they don't outlive the activity.
        if (loadingHelper != null) {
            loadingHelper.release();
        }
        if (successHelper != null) {
            successHelper.release();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale from LocaleHelper, so getString and layout
        // resources resolve in that locale.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    private void initViews() {
        headerBack = findViewById(R.id.header_back);
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        gameTypeButton = findViewById(R.id.game_type_button);
        pointsInput = findViewById(R.id.points_input);

        bidListRecycler = findViewById(R.id.bid_list_recycler);
        bidCountText = findViewById(R.id.bid_count_text);
        totalPointsText = findViewById(R.id.total_points_text);
        submitButton = findViewById(R.id.submit_button);

        // Initialize submit button as disabled
        submitButton.setEnabled(false);
        // Starts dimmed and disabled because the list is empty; updateTotals is the only place
        // that turns it back on.
        submitButton.setAlpha(0.5f);

        // Initialize digit buttons
        digitButtons[0] = findViewById(R.id.digit_0);
        digitButtons[1] = findViewById(R.id.digit_1);
        digitButtons[2] = findViewById(R.id.digit_2);
        digitButtons[3] = findViewById(R.id.digit_3);
        digitButtons[4] = findViewById(R.id.digit_4);
        digitButtons[5] = findViewById(R.id.digit_5);
        digitButtons[6] = findViewById(R.id.digit_6);
        digitButtons[7] = findViewById(R.id.digit_7);
        digitButtons[8] = findViewById(R.id.digit_8);
        digitButtons[9] = findViewById(R.id.digit_9);

        // Prevent decimal values in points input
        pointsInput.setFilters(new android.text.InputFilter[] {
            new android.text.InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                                         android.text.Spanned dest, int dstart, int dend) {
                    // Checks every character of the inserted chunk, whether typed or pasted.
                    for (int i = start; i < end; i++) {
                        char c = source.charAt(i);
                        if (c < '0' || c > '9') {
                            // Returning an empty string drops the whole insertion, so pasting
                            // "12a" inserts nothing at all rather than just "12".
                            return "";
                        }
                    }
                    // Null tells the framework to keep the input unchanged; this filter still lets
                    // through digit strings too long for an int, which parseInt later rejects.
                    return null;
                }
            }
        });

        // Get data from intent
        marketName = getIntent().getStringExtra("market_name");
        // The header reads as the market name followed by the panel name in square brackets, with
        // a fallback label when the intent carries no market name.
        if (marketName != null) {
            ViewUtils.setFormattedText(new StringBuilder().append(marketName).append(" ["), panelName, "]", headerMarketName);
        } else {
            ViewUtils.setFormattedText(new StringBuilder("Unknown Market ["), panelName, "]", headerMarketName);
        }

        // Enable marquee scrolling for header market name
        headerMarketName.setSelected(true);

        // Set game type button text
        gameTypeButton.setText(selectedGameType);

        // Handle gameType logic for main games
        String gameType = getIntent().getStringExtra("game_type");
        // A missing game_type is treated as a main game.
        if (gameType == null || "main".equals(gameType)) {
            String isOpen = getIntent().getStringExtra("is_open");
            String isClose = getIntent().getStringExtra("is_close");
            // Only when is_open is "0" and is_close is "1" is the type forced to CLOSE and the
            // selector disabled; any other combination keeps the default OPEN and a working
            // selector.
            if ("0".equals(isOpen) && "1".equals(isClose)) {
                // Only close bids accepted
                selectedGameType = "CLOSE";
                gameTypeButton.setText("CLOSE");
                gameTypeButton.setEnabled(false);
                gameTypeButton.setAlpha(0.5f);
            }
        }

        // Hide game type button for Starline and Jackpot
        if ("starline".equals(gameType) || "jackpot".equals(gameType)) {
            // Hides the button's parent container so any label beside it goes too, and falls back
            // to hiding only the button.
            if (gameTypeButton != null) {
                View parentView = (View) gameTypeButton.getParent();
                if (parentView != null) {
                    parentView.setVisibility(View.GONE);
                } else {
                    gameTypeButton.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setupRecyclerView() {
        // The adapter gets the live bidList, not a copy.
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }

    private void setupClickListeners() {
        headerBack.setOnClickListener(v -> handleBackClick(v));
        gameTypeButton.setOnClickListener(v -> handleGameTypeClick(v));
        submitButton.setOnClickListener(v -> handleSubmitClick(v));

        // Setup digit buttons
        for (int i = 0; i < 10; i++) {
            // A final copy of the loop counter so each lambda captures its own digit.
            final int digit = i;
            digitButtons[i].setOnClickListener(v -> handleDigitClick(digit, v));
        }
    }

    private void handleBackClick(View v) {
        finish();
    }

    private void handleGameTypeClick(View v) {
        showGameTypeDialog();
    }

    private void handleSubmitClick(View v) {
        submitBids();
    }

    private void handleDigitClick(int digit, View v) {
        addPanaGroup(digit);
    }

    private void showGameTypeDialog() {
        // Keeps the dialog closed when initViews has locked the type to CLOSE.
        if (!gameTypeButton.isEnabled()) {
            return; // Do not show dialog if button is disabled
        }
        String[] gameTypes = {"OPEN", "CLOSE"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_game_type));
        builder.setItems(gameTypes, (dialog, which) -> handleGameTypeSelected(gameTypes, dialog, which));
        builder.show();
    }

    private void handleGameTypeSelected(String[] gameTypes, DialogInterface dialog, int which) {
        // Affects only bids added after this point; existing rows keep the type they were created
        // with.
        selectedGameType = gameTypes[which];
        gameTypeButton.setText(selectedGameType);
    }

    private void addPanaGroup(int digit) {
        // Runs before validation so the keyboard closes even when the tap is rejected.
        hideKeyboard(); // Hide keyboard immediately when digit button clicked
        String pointsStr = ViewUtils.getText(pointsInput);
        // An empty field stops here, before parseInt.
        if (pointsStr.isEmpty()) {
            Toast.makeText(this, "Please enter points first", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // A digit-only string that overflows int, such as "99999999999", throws
            // NumberFormatException and reaches the catch below.
            int points = Integer.parseInt(pointsStr);
            if (points <= 0) {
                Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }

            // Validate bet amount
            if (!BetAmountValidator.validateBetAmount(this, points)) {
                // When BetAmountValidator rejects the amount, nothing is added.
                return; // Validation failed
            }

            // Get all pana from the selected digit group
            String[] panaArray = PANA_GROUPS.get(String.valueOf(digit));
            // Only a digit outside 0–9 would miss a key here.
            if (panaArray == null) {
                Toast.makeText(this, "Invalid digit", Toast.LENGTH_SHORT).show();
                return;
            }

            int addedCount = 0;
            // A linear scan of bidList for each pana; bids added earlier in this same loop are
            // included, so a repeat is never added twice.
            for (String pana : panaArray) {
                // Skip pana that are already in the list
                boolean exists = false;
                for (SinglePanaBulkActivity.Bid bid : bidList) {
                    // Duplicates are detected by pana alone, so a pana already listed as OPEN is
                    // skipped even when adding as CLOSE or at different points.
                    if (bid.getPana().equals(pana)) {
                        exists = true;
                        break;
                    }
                }

                if (!exists) {
                    SinglePanaBulkActivity.Bid bid = new SinglePanaBulkActivity.Bid(pana, points, selectedGameType, marketName, panelName);
                    bidList.add(bid);
                    addedCount++;
                }
            }

            // The notify and total update happen only when something was added.
            if (addedCount > 0) {
                bidAdapter.notifyDataSetChanged();
                // For example, 10 points on digit 3 with an empty list adds 12 bids and raises the
                // total by 120; tapping 3 again adds 0 and shows the "already exist" toast.
                totalPoints += (points * addedCount);
                updateTotals();
                Toast.makeText(this, "Digit " + digit + ": " + addedCount + " pana(s) added", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "All pana from digit " + digit + " already exist", Toast.LENGTH_SHORT).show();
            }

        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
        }
    }

    private void submitBids() {
        // Guards the confirmation dialog, although submit is normally disabled while the list is
        // empty.
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }

        showConfirmationDialog();
    }

    private void showConfirmationDialog() {
        // The submission runs only from the confirm callback, with the count and total shown to
        // the user beforehand.
        BidConfirmDialogs.showBidConfirmation(this, marketName, bidList.size(), totalPoints,
                () -> performFinalSubmission());
    }

    /** Starts the final submission once the user has confirmed */
    public static void triggerFinalSubmission(SinglePanaBulkActivity activity) {
        // Public static entry point that starts the same submission path as confirming the dialog.
        activity.performFinalSubmission();
    }

    /** Accessors for BidResponseCallback */
    public static LoadingOverlay getLoadingHelper(SinglePanaBulkActivity activity) { return activity.loadingHelper; }
    /**
     * Static getters that let BidResponseCallback reach the private submit button and overlays.
     */
    public static Button getSubmitButton(SinglePanaBulkActivity activity) { return activity.submitButton; }
    public static SuccessOverlay getSuccessHelper(SinglePanaBulkActivity activity) { return activity.successHelper; }

    private void performFinalSubmission() {
        Log.d("SinglePanaBulk", "=== STARTING BET SUBMISSION ===");

        // Only check for valid bids (greater than 0)
        List<SinglePanaBulkActivity.Bid> validBids = new ArrayList<>();
        // Keeps only bids with positive points; the string building and API call below use this
        // filtered list, not bidList.
        for (SinglePanaBulkActivity.Bid bid : bidList) {
            if (bid.getPoints() > 0) validBids.add(bid);
        }

        if (validBids.isEmpty()) {
            Log.d("SinglePanaBulk", "No valid bids found");
            Toast.makeText(this, "No valid bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }

        StringUtils.logListSize("SinglePanaBulk", new StringBuilder("Valid bids count: "), validBids);
        for (int i = 0; i < validBids.size(); i++) {
            SinglePanaBulkActivity.Bid bid = validBids.get(i);
            Log.d("SinglePanaBulk", "Valid Bid " + i + ": Pana=" + bid.getPana() + ", Points=" + bid.getPoints() + ", GameType=" + bid.getGameType());
        }

        // Reads the token saved in the "user_session" preferences; a missing or empty token stops
        // submission before any UI is locked.
        SharedPreferences pref = getSharedPreferences("user_session", Context.MODE_PRIVATE);
        String token = pref.getString("session_token", "");
        if (token.isEmpty()) {
            Log.e("SinglePanaBulk", "No session token found");
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("SinglePanaBulk", "Session token length: " + token.length());
        Log.d("SinglePanaBulk", "Session token preview: ***");

        // Show loading dialog
        loadingHelper.showOverlayOnUi("Submitting Bid...", true);
        // Changes the title only if the overlay is already showing.
        loadingHelper.setTitleIfShown("Please wait...");

        // Disable submit button
        submitButton.setEnabled(false);
        // The button stays disabled with this label until BidResponseCallback resets it, which
        // prevents a second submission while the request is pending.
        submitButton.setText("Submitting...");
        Log.d("SinglePanaBulk", "UI updated - submit button disabled and loading shown");


        // Three parallel strings whose entries line up by index, one per valid bid.
        StringBuilder bidsBuilder = new StringBuilder();
        StringBuilder pointsBuilder = new StringBuilder();
        StringBuilder gameTypeBuilder = new StringBuilder();

        for (int i = 0; i < validBids.size(); i++) {
            SinglePanaBulkActivity.Bid bid = validBids.get(i);
            // A comma goes before every entry except the first, so no string has a leading or
            // trailing comma.
            if (i > 0) {
                bidsBuilder.append(",");
                pointsBuilder.append(",");
                gameTypeBuilder.append(",");
            }
            bidsBuilder.append(bid.getPana());
            pointsBuilder.append(bid.getPoints());
            gameTypeBuilder.append(bid.getGameType()); // Use individual bid's game type
        }

        // For example, 127 at 10 as OPEN followed by 136 at 10 as CLOSE gives numbers "127,136",
        // amounts "10,10" and a type list "OPEN,CLOSE".
        String numbers = bidsBuilder.toString();
        String amounts = pointsBuilder.toString();
        Log.d("SinglePanaBulk", "Prepared data - Numbers: '" + numbers + "', Amounts: '" + amounts + "'");

        // Get timing and types from gameType using centralized helper
        String gameType = BetHelper.getGameCategory(getIntent());
        // BetHelper returns a pair: timing at index 0 and types at index 1, both derived from the
        // intent's game category and the current selector value.
        String[] timingAndTypes = BetHelper.resolveTimingAndTypes(gameType, selectedGameType);
        String timing = timingAndTypes[0];
        String types = timingAndTypes[1];

        // Except for Starline, send each bid's own game type when types are set
        if (!"starline".equals(gameType) && types != null) {
            // Replaces the helper's single types value with the per-bid list, so mixed OPEN and
            // CLOSE bids each keep their own type; a null types value is left as null.
            types = gameTypeBuilder.toString();
        }

        Log.d("SinglePanaBulk", "Market name: " + marketName);
        Log.d("SinglePanaBulk", "Game type: " + gameType);
        Log.d("SinglePanaBulk", "Timing: " + timing);
        Log.d("SinglePanaBulk", "Types: " + types);

        // Bid validation
        if (!BetHelper.isValidMarket(marketName, gameType)) {
            // Stops before any network call and only dismisses the loading overlay.
            Toast.makeText(this, "Invalid market name. Please contact admin.", Toast.LENGTH_LONG).show();
            loadingHelper.dismissIfVisible();
            return;
        }

        Log.d("SinglePanaBulk", "=== CALLING API SERVICE ===");
        Log.d("SinglePanaBulk", "API Request Details:");
        Log.d("SinglePanaBulk", "- Numbers: '" + numbers + "'");
        Log.d("SinglePanaBulk", "- Amounts: '" + amounts + "'");
        Log.d("SinglePanaBulk", "- Market: '" + marketName + "'");
        Log.d("SinglePanaBulk", "- Session: '***'");
        Log.d("SinglePanaBulk", "- Types: '" + types + "'");
        Log.d("SinglePanaBulk", "- Timing: '" + timing + "'");

        // Log bet details using shared helper
        BetHelper.logBetDetails(gameType, marketName, timing, types);

        ApiService apiService = ApiService.getInstance(this);
        // The request is asynchronous; this method returns at once and the callback finishes the
        // UI work.
        apiService.placeBet(numbers, amounts, marketName, token, types, timing, new BidResponseCallback(this));
        Log.d("SinglePanaBulk", "API call initiated - waiting for response");
    }

    private void updateWalletDisplay() {
    }

    /**
     * Refreshes the count label and total from the current list and totalPoints; submit is enabled
     * exactly when the total is above zero.
     */
    private void updateTotals() {
        ViewUtils.setBidCount(bidList, bidCountText);
        totalPointsText.setText(String.valueOf(totalPoints));

        // Enable/disable submit button based on total points
        if (totalPoints > 0) {
            // Full opacity marks the enabled state, matching the 0.5 alpha used when disabled.
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
        }
    }

    private void hideKeyboard() {
        // Hides the soft keyboard using the window token of whichever view has focus.
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = getCurrentFocus();
            // With nothing focused there is no token, and the keyboard is left alone.
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Called from the adapter's delete button with the row position that was bound to that row.
     */
    public void removeBid(int position) {
        try {
            // A stale or out-of-range position is ignored without any change.
            if (position >= 0 && position < bidList.size()) {
                SinglePanaBulkActivity.Bid removedBid = bidList.remove(position);
                // Subtracts only the removed bid's points, keeping the running total equal to the
                // list's sum.
                totalPoints -= removedBid.getPoints();
                bidAdapter.notifyItemRemoved(position);
                // Rebinds every row after the removed one, because each row's delete listener
                // captured its old position; without this, deleting row 2 of 5 would leave the
                // last row still bound to position 4, which no longer exists.
                bidAdapter.notifyItemRangeChanged(position, bidList.size() - position);
                updateTotals();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error removing bid", Toast.LENGTH_SHORT).show();
        }
    }

    // Bid data class
    public static class Bid {
        /**
         * The fields are final, so a bid's pana, points and type are fixed once it is added.
         */
        public final String pana;
        public final int points;
        public final String gameType;
        public final String marketName;
        public final String panelName;

        public Bid(String pana, int points, String gameType, String marketName, String panelName) {
            this.pana = pana;
            this.points = points;
            this.gameType = gameType;
            this.marketName = marketName;
            this.panelName = panelName;
        }

        // Getters
        public String getPana() { return pana; }
        public int getPoints() { return points; }
        public String getGameType() { return gameType; }
        public String getMarketName() { return marketName; }
        public String getPanelName() { return panelName; }
    }

    // Bid adapter class
    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {
        public final Context context;
        /**
         * A raw List holding the activity's own bidList reference, so items are cast back to Bid
         * when bound.
         */
        public final List bids;

        public BidAdapter(Context context, List<SinglePanaBulkActivity.Bid> bids) {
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
            // The cast relies on the list holding only Bid objects.
            SinglePanaBulkActivity.Bid bid = (SinglePanaBulkActivity.Bid) bids.get(position);
            holder.digitText.setText(bid.getPana());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            holder.gameTypeText.setText(bid.getGameType());
                // Captures the position at bind time; removeBid re-notifies the following rows so
                // these captured values stay current after a delete.
                holder.deleteButton.setOnClickListener(v -> BidAdapter.onDeleteClick(this, position, v));
        }

        private void deleteBid(int position, View v) {
            // Deletion works only when the adapter was built with a SinglePanaBulkActivity as its
            // context; otherwise the tap does nothing.
            if (context instanceof SinglePanaBulkActivity) {
                ((SinglePanaBulkActivity) context).removeBid(position);
            }
        }

        /**
         * Static forwarding method used by the row click lambda.
         */
        public static void onDeleteClick(BidAdapter ctx, int pos, View v) { ctx.deleteBid(pos, v); }

        @Override
        public int getItemCount() {
            // Reads the shared list directly, so the count always reflects the activity's latest
            // changes.
            return bids.size();
        }

        /**
         * Caches the four row views from item_bid so binding does not repeat findViewById calls.
         */
        public static class BidViewHolder extends RecyclerView.ViewHolder {
            public final TextView digitText;
            public final TextView pointsText;
            public final TextView gameTypeText;
            public final android.widget.ImageView deleteButton;

            public BidViewHolder(@NonNull View itemView) {
                super(itemView);
                digitText = itemView.findViewById(R.id.digit_text);
                pointsText = itemView.findViewById(R.id.points_text);
                gameTypeText = itemView.findViewById(R.id.game_type_text);
                deleteButton = itemView.findViewById(R.id.delete_button);
            }
        }
    }

/** API callback — handles network result and UI updates */
static class BidResponseCallback implements ApiService.ApiCallback {
    /**
     * The activity whose overlays and submit button this callback updates.
     */
    public final SinglePanaBulkActivity activity;

    public BidResponseCallback(SinglePanaBulkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Moves handling onto the UI thread, since toasts and view changes must run there and
        // ApiService may call back from another thread.
        activity.runOnUiThread(() -> dispatchSuccess(this, response));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> dispatchError(this, error));
    }

    private void showApiSuccess(JSONObject response) {
        SinglePanaBulkActivity host = this.activity;
        ViewUtils.appendAndLog(response,
                ViewUtils.newTaggedBuilder("SinglePanaBulk", "=== API SUCCESS RESPONSE ===", "Full response: "),
                "SinglePanaBulk");

        try {
            // An "error" key takes precedence, so a reply holding both "error" and "success":true
            // is shown as an error.
            if (response.has("error")) {
                String error = response.getString("error");
                Log.e("SinglePanaBulk", "Backend error: " + error);
                SinglePanaBulkActivity.getLoadingHelper(host).dismissIfVisible();
                Toast.makeText(host, "Error: " + error, Toast.LENGTH_LONG).show();
            } else if (response.has("success")) {
                // getBoolean throws for a value it cannot read as a boolean, and that case falls
                // through to the parse-error catch.
                boolean success = response.getBoolean("success");
                if (success) {
                    Log.d("SinglePanaBulk", "Bet placed successfully - showing success GIF");
                    SinglePanaBulkActivity.getLoadingHelper(host).dismissIfVisible();
                    SinglePanaBulkActivity.getSuccessHelper(host).showAndHide("Bids submitted successfully!");
                } else {
                    // Falls back to a generic message when the server sends none.
                    String message = response.optString("message", "Unknown error occurred");
                    Log.e("SinglePanaBulk", "API returned success=false: " + message);
                    SinglePanaBulkActivity.getLoadingHelper(host).dismissIfVisible();
                    Toast.makeText(host, "Error: " + message, Toast.LENGTH_LONG).show();
                }
            } else {
                Log.e("SinglePanaBulk", "Unexpected response format: " + response.toString());
                SinglePanaBulkActivity.getLoadingHelper(host).dismissIfVisible();
                Toast.makeText(host, "Unexpected response from server", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Reached by JSON read failures in any branch above; the overlay is still dismissed.
            Log.e("SinglePanaBulk", "Error parsing API response: " + e.getMessage());
            SinglePanaBulkActivity.getLoadingHelper(host).dismissIfVisible();
            Toast.makeText(host, "Error parsing server response", Toast.LENGTH_LONG).show();
        }

        // Runs after every branch, success and failure alike, so the button always returns to an
        // active "Submit" state.
        SinglePanaBulkActivity.getSubmitButton(host).setEnabled(true);
        SinglePanaBulkActivity.getSubmitButton(host).setText("Submit");
    }

    private void showApiError(String error) {
        ViewUtils.logWithValue("SinglePanaBulk", "=== API ERROR RESPONSE ===", "Error: ", error, "SinglePanaBulk");
        SinglePanaBulkActivity host = this.activity;

        // Dismisses the overlay and re-enables submit, like the success path, so the user can
        // retry.
        SinglePanaBulkActivity.getLoadingHelper(host).dismissIfVisible();
        Toast.makeText(host, "Network error: " + error, Toast.LENGTH_LONG).show();
        SinglePanaBulkActivity.getSubmitButton(host).setEnabled(true);
        SinglePanaBulkActivity.getSubmitButton(host).setText("Submit");
    }

    /**
     * Static forwarders called from the runOnUiThread lambdas to reach the private handlers.
     */
    public static void dispatchSuccess(BidResponseCallback ctx, JSONObject response) { ctx.showApiSuccess(response); }
    public static void dispatchError(BidResponseCallback ctx, String error) { ctx.showApiError(error); }
}
}
