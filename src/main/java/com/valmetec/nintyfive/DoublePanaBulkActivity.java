/*
 * Lets a user build a bulk list of double pana bids by entering points and tapping a digit, then
 * sends the whole list as one bet request. Each tap looks up that digit's nine panas in a fixed
 * table, skips those already listed, and appends the rest with the current points and game type. A
 * running total grows with each append, and submit is enabled only while that total is positive.
 * The list is shared by reference with the RecyclerView adapter, so each change is followed by a
 * notify call. After confirmation, the bids are joined into parallel comma-separated strings and
 * sent with the session token to ApiService, and ApiResponseHandler handles the reply.
 */
package com.valmetec.nintyfive;

import app.common.BetHelper;
import app.common.CallbackAdapter;
import app.common.DialogClickListener;
import app.common.StringUtils;
import androidx.annotation.NonNull;
import app.common.PageClickListener;
import app.common.ViewClickListener;
import app.common.ViewUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoublePanaBulkActivity extends AppCompatActivity {
    private ImageView headerBack;
    private TextView headerMarketName;
    private TextView headerWallet;
    private Button gameTypeButton;
    private EditText pointsInput;
    /**
     * Indexed by digit, so digitButtons[d] is the button for digit d; initViews fills all ten
     * before setupClickListeners attaches listeners.
     */
    private Button[] digitButtons = new Button[10];
    private RecyclerView bidListRecycler;
    private TextView bidCountText;
    private TextView totalPointsText;
    private Button submitButton;

    private BidAdapter bidAdapter;
    /**
     * This is the same list instance handed to BidAdapter, so every change must be paired with an
     * adapter notify call and a totalPoints update.
     */
    private List<BidEntry> bidList = new ArrayList<>();
    /**
     * Sum of points over bidList, kept up to date step by step by addPanaGroup and removeBid
     * rather than recomputed.
     */
    private int totalPoints = 0;
    private String marketName;
    private String panelName = "Double Pana Bulk";
    /**
     * Either "OPEN" or "CLOSE". It is copied into each bid when the bid is added, so changing it
     * later leaves existing rows as they are.
     */
    private String selectedGameType = "OPEN";
    private LoadingOverlay loadingHelper;
    private SuccessOverlay successHelper;

    // Double Pana groups mapping - each digit maps to its double pana values
    private static final Map<String, String[]> DOUBLE_PANA_GROUPS = new HashMap<>();
    static {
        // Ten keys "0" to "9", each holding nine three-character pana strings; addPanaGroup looks
        // a key up with String.valueOf(digit).
        DOUBLE_PANA_GROUPS.put("0", new String[]{"118", "226", "244", "299", "334", "488", "550", "668", "677"});
        DOUBLE_PANA_GROUPS.put("1", new String[]{"100", "119", "155", "227", "335", "344", "399", "588", "669"});
        DOUBLE_PANA_GROUPS.put("2", new String[]{"110", "200", "228", "255", "336", "499", "660", "688", "778"});
        DOUBLE_PANA_GROUPS.put("3", new String[]{"166", "229", "300", "337", "355", "445", "599", "779", "788"});
        DOUBLE_PANA_GROUPS.put("4", new String[]{"112", "220", "266", "338", "400", "446", "455", "699", "770"});
        DOUBLE_PANA_GROUPS.put("5", new String[]{"113", "122", "177", "339", "366", "447", "500", "799", "889"});
        DOUBLE_PANA_GROUPS.put("6", new String[]{"114", "277", "330", "448", "466", "556", "600", "880", "899"});
        DOUBLE_PANA_GROUPS.put("7", new String[]{"115", "133", "188", "223", "377", "449", "557", "566", "700"});
        DOUBLE_PANA_GROUPS.put("8", new String[]{"116", "224", "233", "288", "440", "477", "558", "800", "990"});
        DOUBLE_PANA_GROUPS.put("9", new String[]{"117", "144", "199", "225", "388", "559", "577", "667", "900"});
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Resources read later, such as getString(R.string.close), come from the context returned
        // by LocaleHelper.setLocale.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_double_pana_bulk);
        StatusBarHelper.applyStatusBar(this);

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
        // Guarded so that release is called only on overlays that were actually created.
        if (loadingHelper != null) loadingHelper.release();
        if (successHelper != null) successHelper.release();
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
        // Submit starts disabled and dimmed; updateTotals turns it on once totalPoints is above
        // zero.
        submitButton.setEnabled(false);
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

        // Set input filter for points
        pointsInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Each inserted chunk is all or nothing. A single non-digit, as in pasting "12a",
                // returns "" and drops the whole insertion, while returning null keeps the input
                // unchanged.
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (c < '0' || c > '9') {
                        return "";
                    }
                }
                return null;
            }
        }});

        // Get market name and game type from intent
        marketName = getIntent().getStringExtra("market_name");
        if (marketName != null) {
            // The header is built from the market name (or "Unknown Market"), then " [", panelName
            // and "]", and ViewUtils.setHeaderText puts it on the view.
            ViewUtils.setHeaderText(new StringBuilder().append(marketName).append(" ["), panelName, "]", headerMarketName);
        } else {
            ViewUtils.setHeaderText(new StringBuilder("Unknown Market ["), panelName, "]", headerMarketName);
        }
        // A TextView marquee scrolls only while the view is selected, so this lets a long header
        // scroll if its layout uses marquee ellipsizing.
        headerMarketName.setSelected(true);

        // Set initial game type text
        gameTypeButton.setText(selectedGameType);

        // Handle game type based on category and market status
        String gameCategory = getIntent().getStringExtra("game_type"); // main, starline, jackpot
        // A missing category is treated the same as "main".
        if (gameCategory == null || "main".equals(gameCategory)) {
            // For main games, check market open/close status
            String isOpenStr = getIntent().getStringExtra("is_open");
            String isCloseStr = getIntent().getStringExtra("is_close");
            
            // Only the exact pair is_open "0" and is_close "1" locks the type to CLOSE; any other
            // combination, including missing extras, leaves OPEN selectable.
            if ("0".equals(isOpenStr) && "1".equals(isCloseStr)) {
                // Open is closed, force CLOSE
                selectedGameType = "CLOSE";
                gameTypeButton.setText(getString(R.string.close));
                // The disabled button also makes showGameTypeDialog return early, so the dialog
                // never opens while the type is locked.
                gameTypeButton.setEnabled(false);
                gameTypeButton.setAlpha(0.5f);
            }
        }
        
        // Hide game type section for starline and jackpot categories
        if ("starline".equals(gameCategory) || "jackpot".equals(gameCategory)) {
            // Hide entire game type layout - hide parent layout
            if (gameTypeButton != null) {
                // The whole containing layout is hidden when there is one; selectedGameType keeps
                // its default "OPEN" for these categories.
                android.view.View parent = (android.view.View) gameTypeButton.getParent();
                if (parent != null) {
                    parent.setVisibility(android.view.View.GONE);
                } else {
                    gameTypeButton.setVisibility(android.view.View.GONE);
                }
            }
        }
    }

    private void setupRecyclerView() {
        // The adapter gets bidList itself, not a copy, so it always shows the activity's current
        // list.
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }

    private void setupClickListeners() {
        headerBack.setOnClickListener(new ViewClickListener(this, 0));
        gameTypeButton.setOnClickListener(new ViewClickListener(this, 1));
        submitButton.setOnClickListener(new ViewClickListener(this, 2));

        // Set up digit buttons for Double Pana groups
        for (int i = 0; i < 10; i++) {
            final int digit = i;
            // The digit is passed to each listener as a value, so button i always adds the group
            // for digit i.
            digitButtons[i].setOnClickListener(new PageClickListener(this, digit, 1));
        }
    }

    private void showGameTypeDialog() {
        // If game type is fixed (closed), do not open dialog
        if (!gameTypeButton.isEnabled()) return;
        String[] types = {"OPEN", "CLOSE"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_game_type));
        // The listener receives the types array so the chosen index can be mapped back to "OPEN"
        // or "CLOSE".
        builder.setItems(types, new DialogClickListener(this, types, 4));
        builder.show();
    }

    private void handleBackClick(View view) {
        finish();
    }

    private void handleGameTypeClick(View view) {
        showGameTypeDialog();
    }

    private void handleSubmitClick(View view) {
        submitBids();
    }

    private void handleDigitClick(int digit, View view) {
        addPanaGroup(digit);
    }

    private void handleGameTypeSelected(String[] types, DialogInterface dialog, int which) {
        // The chained assignment stores the choice for future bids and shows it on the button;
        // bids already in the list keep their old type.
        String type = selectedGameType = types[which];
        gameTypeButton.setText(type);
    }

    // Entry points used by the click listeners and callbacks
    public static void runFinalSubmission(DoublePanaBulkActivity activity) {
        activity.performFinalSubmission();
    }

    public static void onBackClick(DoublePanaBulkActivity activity, View view) {
        activity.handleBackClick(view);
    }

    public static void onGameTypeClick(DoublePanaBulkActivity activity, View view) {
        activity.handleGameTypeClick(view);
    }

    public static void onSubmitClick(DoublePanaBulkActivity activity, View view) {
        activity.handleSubmitClick(view);
    }

    public static void onGameTypeSelected(DoublePanaBulkActivity activity, String[] types, DialogInterface dialog, int which) {
        activity.handleGameTypeSelected(types, dialog, which);
    }

    public static void onDigitClick(DoublePanaBulkActivity activity, int digit, View view) {
        activity.handleDigitClick(digit, view);
    }

    /**
     * These static accessors let ApiResponseHandler, in the same package, reach the activity's
     * private overlay and button fields.
     */
    public static LoadingOverlay getLoadingHelper(DoublePanaBulkActivity activity) {
        return activity.loadingHelper;
    }

    public static Button getSubmitButton(DoublePanaBulkActivity activity) {
        return activity.submitButton;
    }

    public static SuccessOverlay getSuccessHelper(DoublePanaBulkActivity activity) {
        return activity.successHelper;
    }

    
    private void hideKeyboard() {
        // Nothing is hidden when no view has focus, because the window token comes from the
        // focused view.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
    
    private void addPanaGroup(int digit) {
        // Hide keyboard first before any validation
        hideKeyboard();

        // Empty input stops here. Digit-only text that still fails parseInt, such as
        // "99999999999", which is beyond int range, falls into the NumberFormatException catch.
        String pointsStr = ViewUtils.getText(pointsInput);
        if (pointsStr.isEmpty()) {
            Toast.makeText(this, "Please enter points first", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            int points = Integer.parseInt(pointsStr);
            if (points <= 0) {
                Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }

            // Validate bet amount
            if (!BetAmountValidator.validateBetAmount(this, points)) {
                return;
            }

            // Get all pana values for this digit
            String[] panaArray = DOUBLE_PANA_GROUPS.get(String.valueOf(digit));
            // Only a digit outside 0 to 9 reaches this, since the table has every key from "0" to
            // "9".
            if (panaArray == null) {
                Toast.makeText(this, "Invalid digit", Toast.LENGTH_SHORT).show();
                return;
            }

            // Check for duplicates and add valid entries
            int addedCount = 0;
            // Duplicates are judged by pana alone. A pana already listed under OPEN is skipped
            // even when CLOSE is now selected, and tapping the same digit twice adds nothing the
            // second time.
            for (String pana : panaArray) {
                boolean isDuplicate = false;
                
                // Check if this pana already exists
                for (BidEntry bid : bidList) {
                    if (bid.getPana().equals(pana)) {
                        isDuplicate = true;
                        break;
                    }
                }
                
                // Add only if not duplicate
                if (!isDuplicate) {
                    BidEntry newBid = new BidEntry(pana, points, selectedGameType, marketName, panelName);
                    bidList.add(newBid);
                    addedCount++;
                }
            }
            
            if (addedCount > 0) {
                // Up to nine rows may be appended at once, so the whole data set is refreshed
                // instead of single insert notifications.
                bidAdapter.notifyDataSetChanged();
                // The total grows by points times the number actually added: 10 points with all
                // nine panas new adds 90, and with three already present it adds 60.
                totalPoints += points * addedCount;
                updateTotals();
                Toast.makeText(this, "Digit " + digit + ": " + addedCount + " double pana(s) added", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "All double pana from digit " + digit + " already exist", Toast.LENGTH_SHORT).show();
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from BidAdapter's delete handler; a position outside the list bounds is ignored.
     */
    public void removeBid(int position) {
        try {
            if (position >= 0 && position < bidList.size()) {
                BidEntry removedBid = bidList.remove(position);
                // Subtracts that row's own points, so totalPoints stays equal to the sum of the
                // remaining bids.
                totalPoints -= removedBid.getPoints();
                bidAdapter.notifyItemRemoved(position);
                // Each row's delete listener holds the position it was bound with, so the rows
                // after the removed one are rebound to pick up their new positions; removing index
                // 2 of 9 rebinds indexes 2 to 7 of the 8 left.
                bidAdapter.notifyItemRangeChanged(position, bidList.size() - position);
                updateTotals();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error removing bid", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateTotals() {
        ViewUtils.updateCount(bidList, bidCountText);
        // The points label always mirrors totalPoints, while the count display is left to
        // ViewUtils.updateCount.
        totalPointsText.setText(String.valueOf(totalPoints));
        
        // Enable/disable submit button based on total points
        if (totalPoints > 0) {
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
        }
    }

    private void updateWalletDisplay() {}

    private void submitBids() {
        // An empty list is refused before any confirmation dialog is shown.
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }

        // Show confirmation dialog
        showConfirmationDialog();
    }

    private void showConfirmationDialog() {
        // The dialog shows the bid count and total only; the request itself is built in
        // performFinalSubmission.
        BidConfirmDialogs.showBidConfirmation(this, marketName, bidList.size(), totalPoints, new CallbackAdapter(this, 18));
    }

    private void performFinalSubmission() {
        Log.d("DoublePanaBulk", "=== STARTING BET SUBMISSION ===");

        List<BidEntry> validBids = new ArrayList<>();

        // Collect valid bids
        for (BidEntry bid : bidList) {
            // Only bids with positive points are sent; if none remain, the method returns before
            // showing the overlay or making a request.
            if (bid.getPoints() > 0) {
                validBids.add(bid);
            }
        }

        if (validBids.isEmpty()) {
            Log.d("DoublePanaBulk", "No valid bids found");
            Toast.makeText(this, "No valid bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }

        StringUtils.logListSize("DoublePanaBulk", new StringBuilder("Valid bids count: "), validBids);
        
        // Log all bid details
        for (int i = 0; i < validBids.size(); i++) {
            BidEntry bid = validBids.get(i);
            Log.d("DoublePanaBulk", StringUtils.newBuilderIntString(i, "Valid Bid ", ": Pana=").append(bid.getPana()).append(", Points=").append(bid.getPoints()).append(", GameType=").append(bid.getGameType()).toString());
        }

        // Get session token
        String sessionToken = getSharedPreferences("user_session", MODE_PRIVATE)
                .getString("session_token", "");

        // A missing token is read as "" and treated as an expired session, before any overlay
        // appears.
        if (sessionToken.isEmpty()) {
            Log.e("DoublePanaBulk", "No session token found");
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Token characters are never written to the log
        String hiddenToken = sessionToken.replaceAll(".", "*");

        Log.d("DoublePanaBulk", "Session token length: " + sessionToken.length());
        Log.d("DoublePanaBulk", ViewUtils.maskToken(hiddenToken, 20, 0, new StringBuilder("Session token preview: "), "..."));

        // Show loading overlay and disable submit button
        loadingHelper.showOverlayOnUi("Submitting Bid...", true);
        loadingHelper.setTitleIfShown("Please wait...");
        submitButton.setEnabled(false);
        submitButton.setText(getString(R.string.submitting_ellipsis));

        Log.d("DoublePanaBulk", "UI updated - submit button disabled and loading shown");

        // Prepare bet data
        StringBuilder numbers = new StringBuilder();
        StringBuilder amounts = new StringBuilder();
        StringBuilder gameTypesList = new StringBuilder();

        // Builds three parallel comma-separated lists in bid order, with a comma before every item
        // except the first. For example, bids 118/10/OPEN and 226/10/OPEN give "118,226", "10,10"
        // and "OPEN,OPEN".
        for (int i = 0; i < validBids.size(); i++) {
            BidEntry bid = validBids.get(i);
            if (i > 0) {
                numbers.append(",");
                amounts.append(",");
                gameTypesList.append(",");
            }
            numbers.append(bid.getPana());
            amounts.append(bid.getPoints());
            gameTypesList.append(bid.getGameType());
        }

        Log.d("DoublePanaBulk", "Prepared data - Numbers: '" + numbers.toString() + "', Amounts: '" + amounts.toString() + "'");

        // Get game category and timing
        String gameCategory = BetHelper.getGameCategory(getIntent());
        // splitTiming returns the timing in slot 0 and the types in slot 1.
        String[] res = BetHelper.splitTiming(gameCategory, selectedGameType);
        String gameTimingLocal = res[0];
        String types = res[1];

        // Outside starline, a non-null types from splitTiming is replaced by the per-bid list, so
        // each number carries its own game type; starline keeps the value as returned.
        if (!"starline".equals(gameCategory) && types != null) {
            types = gameTypesList.toString();
        }

        Log.d("DoublePanaBulk", "Market name: " + marketName);
        Log.d("DoublePanaBulk", "Game type: " + gameCategory);
        Log.d("DoublePanaBulk", "Timing: " + (gameTimingLocal != null ? gameTimingLocal : "null"));
        Log.d("DoublePanaBulk", "Types: " + (types != null ? types : "null"));

        // The market is checked after the loading overlay is already showing, so this failure path
        // dismisses the overlay before returning.
        if (!BetHelper.isValidMarket(marketName, gameCategory)) {
            Toast.makeText(this, "Invalid market name. Please contact admin.", Toast.LENGTH_LONG).show();
            loadingHelper.dismissIfVisible();
            return;
        }

        Log.d("DoublePanaBulk", "=== CALLING API SERVICE ===");
        Log.d("DoublePanaBulk", "API Request Details:");
        StringUtils.appendAndLog(ViewUtils.appendLogPart(ViewUtils.newLogBuilder("DoublePanaBulk", ViewUtils.maskToken(hiddenToken, 20, 0, ViewUtils.appendLogPart(StringUtils.appendAndLogDebug(amounts, StringUtils.appendAndLogDebug(numbers, new StringBuilder("- Numbers: '"), "'", "DoublePanaBulk", "- Amounts: '"), "'", "DoublePanaBulk", "- Market: '"), marketName, "'", "DoublePanaBulk", "- Session: '"), "...'"), "- Types: '"), types != null ? types : "null", "'", "DoublePanaBulk", "- Timing: '"), gameTimingLocal != null ? gameTimingLocal : "null", "'", "DoublePanaBulk");
        // Remember the last bet details
        BetHelper.saveLastBet(gameCategory, marketName, gameTimingLocal, types);
        // The unmasked session token is sent here, and the reply goes to a new ApiResponseHandler
        // bound to this activity, which later re-enables submit.
        ApiService.getInstance(this).placeBet(
                numbers.toString(),
                amounts.toString(),
                marketName,
                sessionToken,
                types,
                gameTimingLocal,
                new ApiResponseHandler(this)
        );

        // This only logs; the UI changes for the result are made in ApiResponseHandler.
        Log.d("DoublePanaBulk", "API call initiated - waiting for response");
    }

    // BidEntry class
    public static class BidEntry {
        /**
         * Every field is final and set once in the constructor, so a bid never changes after it is
         * added; the getters just return these fields.
         */
        public final String pana;
        public final int points;
        public final String gameType;
        public final String marketName;
        public final String panelName;

        public BidEntry(String pana, int points, String gameType, String marketName, String panelName) {
            this.pana = pana;
            this.points = points;
            this.gameType = gameType;
            this.marketName = marketName;
            this.panelName = panelName;
        }

        public String getGameType() { return gameType; }
        public String getMarketName() { return marketName; }
        public String getPana() { return pana; }
        public String getPanelName() { return panelName; }
        public int getPoints() { return points; }
    }

    // BidAdapter for RecyclerView
    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {
        public final Context context;
        /**
         * Raw List holding the activity's bidList; onBindViewHolder casts each element back to
         * BidEntry.
         */
        public final List bids;

        public BidAdapter(Context context, List<BidEntry> bids) {
            this.context = context;
            this.bids = bids;
        }

        public static void onDeleteClick(BidAdapter adapter, int position, View view) {
            adapter.handleDeleteClick(position, view);
        }

        private void handleDeleteClick(int position, View view) {
            Context ctx = context;
            // Deletion works only when the adapter was built with this activity as its context;
            // with any other context a tap does nothing.
            if (ctx instanceof DoublePanaBulkActivity) {
                ((DoublePanaBulkActivity) ctx).removeBid(position);
            }
        }

        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to the list itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_bid, parent, false);
            return new BidViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            BidEntry bid = (BidEntry) bids.get(position);
            holder.digitText.setText(bid.getPana());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            holder.gameTypeText.setText(bid.getGameType());

            // A new listener is made on every bind with the position at that moment, which is why
            // removeBid rebinds the rows after a removed one.
            holder.deleteButton.setOnClickListener(new BidRemoveListener(this, position, 3));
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

            /**
             * Row views are looked up once per holder and reused across binds.
             */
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
