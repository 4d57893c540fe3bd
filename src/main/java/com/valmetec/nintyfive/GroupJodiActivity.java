/*
 * Screen for building and submitting Group Jodi bets. The user types one two-digit jodi and a
 * point amount, and the code expands it to every jodi in the same group from a fixed table, adding
 * each jodi not yet listed as a bid with those points. Bids live in one list shared with the
 * RecyclerView adapter, and a running totalPoints sum tracks them; every add or remove must update
 * both and call updateTotals, which also gates the submit button. Submitting asks for
 * confirmation, joins the bids into comma-separated numbers, amounts and CLOSE types, sends them
 * with the stored session token, and lets BetCallback restore the UI when the answer arrives.
 */
package com.valmetec.nintyfive;

import androidx.annotation.NonNull;
import app.common.StringUtils;
import app.common.ViewUtils;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupJodiActivity extends AppCompatActivity {
    private ImageView headerBack;
    private TextView headerMarketName;
    private TextView headerWallet;
    private EditText digitInput;
    private EditText pointsInput;
    private Button addBidButton;
    private RecyclerView bidListRecycler;
    private TextView bidCountText;
    private TextView totalPointsText;
    private Button submitButton;

    /**
     * Read from the launching Intent in initViews. It stays null when the extra is absent, and
     * that null is passed on to each Bid and to the API call.
     */
    private String marketName;
    private String panelName = "Group Jodi"; // Panel name

    /**
     * The same list instance is handed to BidAdapter, so the adapter sees changes without copying.
     * After each change, the matching notify call is still required for the RecyclerView to
     * redraw.
     */
    private List<Bid> bidList = new ArrayList<>();
    private BidAdapter bidAdapter;
    /**
     * Kept in step with bidList by addBid and removeBid rather than recomputed, so any new way of
     * changing the list must adjust this total too.
     */
    private int totalPoints = 0;

    /**
     * Both overlays are created at the end of onCreate and released in onDestroy; BetCallback
     * reaches them through the getters below.
     */
    private LoadingOverlay loadingHelper;
    private SuccessOverlay successHelper;

    // Group Jodi Map - 15 groups with their respective numbers
    private static final Map<String, String[]> GROUP_JODI_MAP = new HashMap<>();

    static {
        // Read each key's two digits modulo 5 to get a pair of classes. The group holds every
        // two-digit number whose digits fall into those classes in either order. For key 12 the
        // digit sets are {1,6} and {2,7}, giving 12, 17, 62 and 67 plus their reverses. Ten pairs
        // of different classes give eight jodis each and five same-class pairs give four, so each
        // of the 100 values 00 to 99 appears in exactly one group.
        GROUP_JODI_MAP.put("12", new String[]{"12", "17", "21", "26", "62", "67", "71", "76"});
        GROUP_JODI_MAP.put("13", new String[]{"13", "18", "31", "36", "63", "68", "81", "86"});
        GROUP_JODI_MAP.put("14", new String[]{"14", "19", "41", "46", "64", "69", "91", "96"});
        GROUP_JODI_MAP.put("15", new String[]{"01", "06", "10", "15", "51", "56", "60", "65"});
        GROUP_JODI_MAP.put("23", new String[]{"23", "28", "32", "37", "73", "78", "82", "87"});
        GROUP_JODI_MAP.put("24", new String[]{"24", "29", "42", "47", "74", "79", "92", "97"});
        GROUP_JODI_MAP.put("25", new String[]{"02", "07", "20", "25", "52", "57", "70", "75"});
        GROUP_JODI_MAP.put("34", new String[]{"34", "39", "43", "48", "84", "89", "93", "98"});
        GROUP_JODI_MAP.put("35", new String[]{"03", "08", "30", "35", "53", "58", "80", "85"});
        GROUP_JODI_MAP.put("45", new String[]{"04", "09", "40", "45", "54", "59", "90", "95"});
        GROUP_JODI_MAP.put("00", new String[]{"00", "55", "05", "50"});
        GROUP_JODI_MAP.put("11", new String[]{"11", "66", "16", "61"});
        GROUP_JODI_MAP.put("22", new String[]{"22", "77", "27", "72"});
        GROUP_JODI_MAP.put("33", new String[]{"33", "88", "38", "83"});
        GROUP_JODI_MAP.put("44", new String[]{"44", "99", "49", "94"});
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is replaced by the one LocaleHelper returns before the activity loads
        // any resources, so resources are resolved through that context.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_jodi);

        // Refresh wallet balance header
        WalletBalanceHelper.refreshHeaderBalance(this);

        // initViews must run first because the adapter and click listeners use the views it looks
        // up. The overlays are only needed once a submission starts.
        initViews();
        setupRecyclerView();
        setupClickListeners();
        loadingHelper = new LoadingOverlay(this);
        successHelper = new SuccessOverlay(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingHelper != null) {
            loadingHelper.release();
        }
        if (successHelper != null) {
            successHelper.release();
        }
    }

    private void initViews() {
        headerBack = findViewById(R.id.header_back);
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        digitInput = findViewById(R.id.digit_input);
        pointsInput = findViewById(R.id.points_input);
        addBidButton = findViewById(R.id.add_bid_button);
        bidListRecycler = findViewById(R.id.bid_list_recycler);
        bidCountText = findViewById(R.id.bid_count_text);
        totalPointsText = findViewById(R.id.total_points_text);
        submitButton = findViewById(R.id.submit_button);
        
        // Initially disable submit button
        submitButton.setEnabled(false);
        // Half opacity marks the disabled state; updateTotals switches enabled and alpha together
        // as the total crosses zero.
        submitButton.setAlpha(0.5f);
        
        // Add input filter to enforce 2-digit input and number-only
        digitInput.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(2),
            new InputFilter() {
                // Runs after the LengthFilter and adds the inserted length, the replaced span and
                // the current text. Typing "2" after "1" gives 1 + 0 + 1 = 2 and is kept, while a
                // third keystroke on "12" gives 1 + 0 + 2 = 3 and is dropped. Only a one-character
                // source is accepted, so a paste of several characters such as "45" is rejected
                // whole even into an empty field.
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Reject input once the combined length exceeds 2
                    if (end - start + (dend - dstart + dest.length()) > 2) {
                        return "";
                    }
                    
                    // Allow only a single digit (0-9)
                    if (source.length() == 1) {
                        char c = source.charAt(0);
                        if (c >= '0' && c <= '9') {
                            return source;
                        }
                    }
                    return "";
                }
            }
        });
        
        // Add input filter for points field - numbers only
        pointsInput.setFilters(new InputFilter[] {
            new InputFilter() {
                // Returning null keeps the inserted text as is, while returning an empty string
                // drops it. Any non-digit in the inserted range drops the whole insertion, so
                // pasting "12a" adds nothing.
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Only digits (0-9)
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
        
        // Add text watcher for additional number validation
        digitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text longer than two characters is cut back to its first two when both are
                // digits, and cleared otherwise: "123" becomes "12" and "1a3" is cleared. The
                // setText calls re-enter this watcher, but with two or fewer characters the check
                // is false, so there is no loop.
                if (s.length() > 2) {
                    // Trim to maximum 2 digits
                    String number = s.toString().substring(0, 2);
                    if (number.matches("\\d{2}")) {
                        digitInput.setText(number);
                        digitInput.setSelection(2);
                    } else {
                        digitInput.setText("");
                    }
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
        
        // Get market name from intent
        marketName = getIntent().getStringExtra("market_name");
        if (marketName != null) {
            // The fallback label only affects the header; marketName itself stays null.
            ViewUtils.appendAndSetText(new StringBuilder().append(marketName).append(" ["), panelName, "]", headerMarketName);
        } else {
            ViewUtils.appendAndSetText(new StringBuilder("Unknown Market ["), panelName, "]", headerMarketName);
        }
        // Enable marquee scrolling for long text
        headerMarketName.setSelected(true);
    }

    private void setupRecyclerView() {
        // The adapter gets this activity as its Context, which its delete handler needs in order
        // to call back into removeBid.
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }

    private void setupClickListeners() {
        // Back button
        headerBack.setOnClickListener(this::onBackClick);

        // Add bid button
        addBidButton.setOnClickListener(this::onAddBidClick);

        // Submit button
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onAddBidClick(View view) {
        addBid();
    }

    private void onSubmitClick(View view) {
        submitBids();
    }

    private void addBid() {
        // Hide keyboard first
        hideKeyboard();
        
        // Checks run in order: both fields present, exactly two digits, an integer above zero,
        // then BetAmountValidator. Each failure returns early and leaves both inputs as typed.
        String jodiDigit = ViewUtils.getText(digitInput);
        String pointsStr = ViewUtils.getText(pointsInput);

        // Validation
        if (jodiDigit.isEmpty() || pointsStr.isEmpty()) {
            Toast.makeText(this, "Please enter both digit and points", Toast.LENGTH_SHORT).show();
            return;
        }

        // Validate that digit is exactly 2 digits (00-99)
        if (jodiDigit.length() != 2 || !jodiDigit.matches("\\d{2}")) {
            Toast.makeText(this, "Please enter 2 digits (00-99)", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Throws NumberFormatException when the digits exceed int range, e.g. "99999999999";
            // the catch at the end reports this as invalid points.
            int points = Integer.parseInt(pointsStr);

            if (points <= 0) {
                Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }

            // Validate bet amount
            if (!BetAmountValidator.validateBetAmount(this, points)) {
                return;
            }

            // Find which group this jodi belongs to
            String group = findGroupForDigit(jodiDigit);
            if (group == null) {
                Toast.makeText(this, "Invalid group jodi", Toast.LENGTH_SHORT).show();
                return;
            }

            // Get all jodis from the group
            String[] groupJodis = GROUP_JODI_MAP.get(group);
            int addedCount = 0;

            // Add all jodis from the group
            for (String jodi : groupJodis) {
                // Check for duplicate bid
                boolean isDuplicate = false;
                // Duplicates are judged by digit alone, across all bids. Entering 62 with 10
                // points when 17 is already listed adds the other seven jodis of group 12 and
                // leaves 17 at its old points.
                for (Bid existingBid : bidList) {
                    if (existingBid.getDigit().equals(jodi)) {
                        isDuplicate = true;
                        break;
                    }
                }

                // Add only if not duplicate
                if (!isDuplicate) {
                    Bid newBid = new Bid(jodi, points, group, marketName, panelName);
                    bidList.add(newBid);
                    addedCount++;
                }
            }

            if (addedCount > 0) {
                bidAdapter.notifyDataSetChanged();
                // Only newly added bids count: with 7 added at 10 points, totalPoints grows by 70.
                totalPoints += points * addedCount;
                updateTotals();

                String message = "Group " + group + ": " + addedCount + " jodi(s) added";
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "All jodis from group " + group + " already exist", Toast.LENGTH_SHORT).show();
            }

            // Clear inputs
            digitInput.setText("");
            pointsInput.setText("");

        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scans every group's array. Because each two-digit value sits in exactly one group, the
     * HashMap's iteration order does not change the result.
     */
    private String findGroupForDigit(String jodiDigit) {
        for (Map.Entry<String, String[]> entry : GROUP_JODI_MAP.entrySet()) {
            String[] jodis = entry.getValue();
            if (Arrays.asList(jodis).contains(jodiDigit)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private void hideKeyboard() {
        // Nothing happens when no view has focus, since there is then no window token to hide the
        // keyboard from.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    /**
     * Out-of-range positions are ignored. Each row's delete listener captures the position it was
     * bound at, so after a removal the rows after it are rebound through notifyItemRangeChanged to
     * give their listeners current positions. Removing index 2 of 8 rebinds the five rows now at 2
     * to 6.
     */
    public void removeBid(int position) {
        try {
            if (position >= 0 && position < bidList.size()) {
                Bid removedBid = bidList.remove(position);
                // Subtracting the removed bid's own points keeps totalPoints equal to the sum of
                // the remaining bids.
                totalPoints -= removedBid.getPoints();
                bidAdapter.notifyItemRemoved(position);
                bidAdapter.notifyItemRangeChanged(position, bidList.size() - position);
                updateTotals();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error removing bid", Toast.LENGTH_SHORT).show();
        }
    }

    private void showConfirmationDialog() {
        // Passes the bid count and total, along with performFinalSubmission as the callback for
        // the dialog to run.
        BidConfirmDialogs.showBidConfirmation(this, marketName, bidList.size(), totalPoints,
            this::performFinalSubmission);
    }

    /**
     * Starts submission directly, without the confirmation dialog. It must be called on the UI
     * thread, since submission updates views.
     */
    public static void submitFinalBridge(GroupJodiActivity activity) {
        activity.performFinalSubmission();
    }

    private void performFinalSubmission() {
        Log.d("GroupJodi", "=== STARTING BET SUBMISSION ===");
        
        // Filter out bids with zero or negative points
        List<Bid> validBids = new ArrayList<>();
        // Only bids above zero points are sent. An empty result stops here with a Toast, before
        // any UI state changes.
        for (Bid bid : bidList) {
            if (bid.getPoints() > 0) {
                validBids.add(bid);
            }
        }
        
        if (validBids.isEmpty()) {
            Log.d("GroupJodi", "No valid bids found");
            Toast.makeText(this, "No valid bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }
        
        StringUtils.logListSize("GroupJodi", new StringBuilder("Valid bids count: "), validBids);
        for (int i = 0; i < validBids.size(); i++) {
            Bid bid = validBids.get(i);
            Log.d("GroupJodi", StringUtils.newBuilderIntString(i, "Valid Bid ", ": Jodi=").append(bid.getDigit()).append(", Points=").append(bid.getPoints()).toString());
        }
        
        // Get user session data
        SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
        // An absent token reads as an empty string. In that case the user is told to log in again,
        // nothing is sent and the submit button stays enabled.
        String sessionToken = prefs.getString("session_token", "");
        
        if (sessionToken.isEmpty()) {
            Log.e("GroupJodi", "No session token found");
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            return;
        }
        
        Log.d("GroupJodi", "Session token length: " + sessionToken.length());
        
        // Show loading overlay and disable submit button immediately
        loadingHelper.showOverlayOnUi("Submitting Bid...", true);
        loadingHelper.setTitleIfShown("Please wait...");
        // The button is disabled before the request so that a second tap cannot start a duplicate
        // submission; BetCallback re-enables it and resets its text.
        submitButton.setEnabled(false);
        submitButton.setText("Submitting...");
        Log.d("GroupJodi", "UI updated - submit button disabled and loading shown");
        
        // Prepare bet data in the format expected by API
        StringBuilder numbers = new StringBuilder();
        StringBuilder amounts = new StringBuilder();
        
        // Build numbers and amounts arrays
        for (int i = 0; i < validBids.size(); i++) {
            Bid bid = validBids.get(i);
            // The three comma-separated strings are index-aligned. Bids 12 at 10 points and 17 at
            // 20 give numbers "12,17", amounts "10,20" and, below, types "CLOSE,CLOSE".
            if (i > 0) {
                numbers.append(",");
                amounts.append(",");
            }
            numbers.append(bid.getDigit());
            amounts.append(bid.getPoints());
        }
        
        Log.d("GroupJodi", "Prepared data - Numbers: '" + numbers.toString() + "', Amounts: '" + amounts.toString() + "'");
        
        // Timing stays null; the bet type is carried by the types parameter
        String timing = null;
        Log.d("GroupJodi", "Timing parameter: " + (timing != null ? timing : "null") + " (regular game)");
        
        Log.d("GroupJodi", "Market name: " + marketName);
        
        // Use CLOSE type for every GroupJodi bid
        StringBuilder typesBuilder = new StringBuilder();
        // One CLOSE entry per valid bid keeps types the same length as numbers and amounts.
        for (int i = 0; i < validBids.size(); i++) {
            if (i > 0) {
                typesBuilder.append(",");
            }
            typesBuilder.append("CLOSE");
        }
        String types = typesBuilder.toString();
        
        Log.d("GroupJodi", "Types parameter: " + types);
        
        Log.d("GroupJodi", "=== CALLING API SERVICE ===");
        // Each step logs the finished line and starts the next one
        StringBuilder details = ViewUtils.newDebugBuilder("GroupJodi", "API Request Details:", "- Numbers: '");
        // The session token itself is not written to the log here; only its length above and the
        // "[hidden]" placeholder appear.
        details = StringUtils.appendAndLogDebug(numbers, details, "'", "GroupJodi", "- Amounts: '");
        details = StringUtils.appendAndLogDebug(amounts, details, "'", "GroupJodi", "- Market: '");
        details = ViewUtils.appendValueLogAndContinue(details, marketName, "'", "GroupJodi", "- Session: '");
        details = ViewUtils.newDebugBuilder("GroupJodi", details.append("[hidden]'").toString(), "- Types: '");
        details = StringUtils.appendAndLogDebug(typesBuilder, details, "'", "GroupJodi", "- Timing: '");
        Log.d("GroupJodi", details.append("null").append("'").toString());
        
        // Call API with market name and CLOSE types
        ApiService.getInstance(this).placeBet(
                numbers.toString(),
                amounts.toString(),
                marketName,  // Use market name instead of panel name
                sessionToken,
                types,  // Bet type per bid (CLOSE)
                null,  // Timing is not used here
                new BetCallback(this)
        );
        
        // Returns before the response arrives; the loading overlay stays up until BetCallback
        // dismisses it.
        Log.d("GroupJodi", "API call initiated - waiting for response");
    }

    private void updateTotals() {
        // Called after every change to bidList or totalPoints. The submit button follows
        // totalPoints > 0, which, with positive-point bids, matches a non-empty list.
        ViewUtils.setCountText(bidList, bidCountText);
        totalPointsText.setText(String.valueOf(totalPoints));
        
        // Enable submit button only if there are bids
        if (totalPoints > 0) {
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
        }
    }

    private void submitBids() {
        // Confirmation is only offered when at least one bid exists.
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }

        showConfirmationDialog();
    }

    private void updateWalletDisplay() {}

    public LoadingOverlay getLoadingHelper() {
        return loadingHelper;
    }

    public Button getSubmitButton() {
        return submitButton;
    }

    public SuccessOverlay getSuccessHelper() {
        return successHelper;
    }

    // Data class for Bid
    public static class Bid {
        public final String digit;
        public final int points;
        /**
         * The group key the digit was expanded from, shown in the list as "G" plus the key.
         */
        public final String group;
        public final String market;
        public final String panel;

        public Bid(String digit, int points, String group, String market, String panel) {
            this.digit = digit;
            this.points = points;
            this.group = group;
            this.market = market;
            this.panel = panel;
        }

        public String getGroup() {
            return group;
        }

        public String getDigit() {
            return digit;
        }

        public String getMarket() {
            return market;
        }

        public String getPanel() {
            return panel;
        }

        public int getPoints() {
            return points;
        }
    }

    // RecyclerView Adapter
    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {
        /**
         * Lets outside code trigger the same delete handling as a row's delete icon.
         */
        static void onRemoveClickBridge(BidAdapter adapter, int position, View view) { adapter.onRemoveClick(position, view); }

        public final Context context;
        /**
         * A raw List holding the activity's Bid objects, so onBindViewHolder casts each element
         * back to Bid.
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
            Bid bid = (Bid) bids.get(position);
            holder.digitText.setText(bid.getDigit());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            // Group key 12 is shown as "G12".
            holder.gameTypeText.setText("G" + bid.getGroup());

            // The position is captured at bind time, which is why removeBid rebinds the rows that
            // follow a removal.
            holder.deleteButton.setOnClickListener(v -> onRemoveClick(position, v));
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

        private void onRemoveClick(int position, View view) {
            // Removal only happens when the adapter was built with a GroupJodiActivity as its
            // Context; with any other Context the tap does nothing.
            if (context instanceof GroupJodiActivity) {
                ((GroupJodiActivity) context).removeBid(position);
            }
        }
    }
}
