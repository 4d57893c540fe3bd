/*
 * Builds "jodi" bids for one market from two sets of digits and a points amount, and submits them
 * in one request. addBid expands every left digit against every right digit into two-character
 * jodis, skips any jodi already listed, and keeps bidList and totalPoints in step. BidAdapter
 * shows that same list, and its delete buttons call back into removeBid. Submitting goes through a
 * confirmation dialog to performFinalSubmission. That method sends comma-joined parallel strings
 * to ApiService and leaves the submit button disabled until BetResponseHandler restores it.
 */
package com.valmetec.nintyfive;

import app.common.StringUtils;
import androidx.annotation.NonNull;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The activity owns bidList and totalPoints. addBid and removeBid are the only methods that change
 * them, and both refresh the counters through updateTotals.
 */
public class DigitBaseJodiActivity extends AppCompatActivity {

    // UI Components
    private ImageView headerBack;
    private TextView headerMarketName;
    private TextView headerWallet;
    private EditText leftDigitInput;
    private EditText rightDigitInput;
    private EditText pointsInput;
    private Button addBidButton;
    private RecyclerView bidListRecycler;
    private TextView bidCountText;
    private TextView totalPointsText;
    private Button submitButton;

    // Loading overlay helper
    private LoadingOverlay loadingHelper;

    // Success overlay helper
    private SuccessOverlay successHelper;

    // Data
    private List<Bid> bidList = new ArrayList<>();
    /**
     * Running sum of the points of every bid in bidList. addBid adds to it and removeBid subtracts
     * from it, and updateTotals uses it to decide whether submit is enabled.
     */
    private int totalPoints = 0;
    private String marketName;
    /**
     * Appended to the header title and stored in every Bid that this screen creates.
     */
    private String panelName = "Digit Base Jodi";

    // Adapter
    private BidAdapter bidAdapter;

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleHelper before the framework attaches it, so
        // resources load for the locale chosen there.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digit_base_jodi);

        WalletBalanceHelper.refreshHeaderBalance(this);

        // Initialize views
        initViews();
        // initViews must run first, because the RecyclerView and the click targets used here are
        // looked up there.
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
        // These null checks cover the case where onCreate did not get as far as creating the
        // helpers.
        if (loadingHelper != null) {
            loadingHelper.release();
        }
        if (successHelper != null) {
            successHelper.release();
        }
    }

    private void initViews() {
        // Header views
        headerBack = findViewById(R.id.header_back);
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);

        // Input views
        leftDigitInput = findViewById(R.id.left_digit_input);
        rightDigitInput = findViewById(R.id.right_digit_input);
        pointsInput = findViewById(R.id.points_input);
        addBidButton = findViewById(R.id.add_bid_button);

        // List views
        bidListRecycler = findViewById(R.id.bid_list_recycler);
        bidCountText = findViewById(R.id.bid_count_text);
        totalPointsText = findViewById(R.id.total_points_text);

        // Submit button
        submitButton = findViewById(R.id.submit_button);
        // Initially disable the submit button
        submitButton.setEnabled(false);
        // Submit starts disabled and dimmed; updateTotals enables it once totalPoints is above
        // zero.
        submitButton.setAlpha(0.5f);


        InputFilter dbJodiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Limit to 9 characters
                int resultingLength = (dest.length() + (dend - dstart)) +
                        (end - start);

                // Returning "" rejects the whole insertion, so a paste that would push past the
                // limit adds nothing at all.
                if (resultingLength > 9) {
                    return "";
                }

                // Only allow numeric input (0-9)
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (c < '0' || c > '9') {
                        return "";
                    }
                }
                return null;
            }
        };

        // Apply the filter to both input fields
        leftDigitInput.setFilters(new InputFilter[]{dbJodiFilter});
        rightDigitInput.setFilters(new InputFilter[]{dbJodiFilter});

        // Digit-only filter for points input (no length limit)
        InputFilter digitFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only allow numeric input (0-9)
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (c < '0' || c > '9') {
                        return "";
                    }
                }
                return null;
            }
        };
        pointsInput.setFilters(new InputFilter[]{digitFilter});

        leftDigitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DigitBaseJodiActivity activity = DigitBaseJodiActivity.this;
                // Each edit removes repeated digits, so a digit can appear only once per side and
                // cannot produce the same jodi twice from one field.
                filterDuplicateDigits(activity, getLeftDigitInput(activity), s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        rightDigitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DigitBaseJodiActivity activity = DigitBaseJodiActivity.this;
                filterDuplicateDigits(activity, getRightDigitInput(activity), s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Set market name from intent and update header
        marketName = getIntent().getStringExtra("market_name");
        if (marketName != null) {
            headerMarketName.setText(marketName + " [" + panelName + "]");
        } else {
            headerMarketName.setText("Unknown Market [" + panelName + "]");
        }

        // Make the header market name scroll if it's too long
        headerMarketName.setSelected(true);
    }

    private void setupRecyclerView() {
        // The adapter keeps a reference to bidList itself. Changes made by addBid and removeBid
        // show up once the adapter is notified.
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }

    private void setupClickListeners() {
        // Back button
        headerBack.setOnClickListener(v -> finish());

        // Add bid button
        addBidButton.setOnClickListener(v -> addBid());

        // Submit button
        submitButton.setOnClickListener(v -> submitBids());
    }

    private void addBid() {
        // Hide keyboard
        hideKeyboard();

        String leftDigits = ViewUtils.textOf(leftDigitInput);
        String rightDigits = ViewUtils.textOf(rightDigitInput);
        String pointsStr = ViewUtils.textOf(pointsInput);

        // Validate input
        if (leftDigits.isEmpty() || rightDigits.isEmpty() || pointsStr.isEmpty()) {
            Toast.makeText(this, "Please enter left digits, right digits, and points", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // A value too large for an int throws NumberFormatException here; the catch below
            // shows "Please enter valid points" and leaves the inputs as typed.
            int points = Integer.parseInt(pointsStr);
            if (points <= 0) {
                Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }

            // Validate bet amount
            if (!BetAmountValidator.validateBetAmount(this, points)) {
                return;
            }

            // Generate combinations
            List<String> combinations = generateCombinations(leftDigits, rightDigits);
            if (combinations.isEmpty()) {
                Toast.makeText(this, "No valid combinations found", Toast.LENGTH_SHORT).show();
                return;
            }

            // Check for duplicates and add non-duplicate Jodis
            int addedCount = 0;
            for (String jodi : combinations) {
                boolean duplicateExists = false;

                // Check against all jodis in the list
                for (Bid existingBid : bidList) {
                    if (existingBid.getJodi().equals(jodi)) {
                        duplicateExists = true;
                        break;
                    }
                }

                // Only add if no duplicate exists
                if (!duplicateExists) {
                    Bid newBid = new Bid(jodi, points, leftDigits, rightDigits, marketName, panelName);
                    bidList.add(newBid);
                    addedCount++;
                }
            }

            if (addedCount > 0) {
                bidAdapter.notifyDataSetChanged();
                // Only the bids actually added are counted. Example: 4 combinations at 10 points
                // with one already listed adds 3, so totalPoints rises by 30.
                totalPoints += points * addedCount;
                updateTotals();
                Toast.makeText(this, addedCount + " jodi(s) added successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "All combinations already exist in the list", Toast.LENGTH_SHORT).show();
            }

            // Clear inputs
            leftDigitInput.setText("");
            rightDigitInput.setText("");
            pointsInput.setText("");

        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds every left/right pair in left-major order. Its length is left.length() times
     * right.length(), and it is empty only when one side is empty.
     */
    private List<String> generateCombinations(String leftDigits, String rightDigits) {
        List<String> combinations = new ArrayList<>();
        for (char left : leftDigits.toCharArray()) {
            for (char right : rightDigits.toCharArray()) {
                combinations.add(String.valueOf(left) + String.valueOf(right));
            }
        }
        return combinations;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = getCurrentFocus();
            if (view != null) {
                // Only a focused view supplies a window token; with no focus, nothing is hidden.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private void updateTotals() {
        // Bid count and points are refreshed together, so the labels and the submit button state
        // always follow bidList and totalPoints.
        ViewUtils.setSizeText(bidList, bidCountText);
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

    /**
     * Keeps the first occurrence of each character in order. For example, "1231" becomes "123".
     */
    private void removeDuplicateDigits(EditText editText, CharSequence s) {
        if (s.length() > 0) {
            Set<Character> seenDigits = new HashSet<>();
            StringBuilder newText = new StringBuilder();

            for (int i = 0; i < s.length(); i++) {
                char digit = s.charAt(i);
                if (!seenDigits.contains(digit)) {
                    seenDigits.add(digit);
                    newText.append(digit);
                }
            }

            // setText fires the TextWatcher again. The second pass finds no repeats, so the
            // lengths match and the recursion stops there.
            if (newText.length() != s.length()) {
                editText.setText(newText.toString());
                // The cursor moves to the end of the text, because setText would otherwise reset
                // it.
                editText.setSelection(newText.length());
            }
        }
    }

    private void showConfirmationDialog() {
        // performFinalSubmission runs only if the user confirms the dialog, which shows the count
        // and the total.
        BidConfirmDialogs.showBidConfirmation(
                this,
                marketName,
                bidList.size(),  // bidCount
                totalPoints,     // totalPoints
                this::performFinalSubmission
        );
    }

    private void performFinalSubmission() {
        Log.d("DigitBaseJodi", "=== STARTING BET SUBMISSION ===");

        // Filter out any bids with zero or negative points
        List<Bid> validBids = new ArrayList<>();
        for (Bid bid : bidList) {
            if (bid.getPoints() > 0) {
                validBids.add(bid);
            }
        }

        if (validBids.isEmpty()) {
            Log.d("DigitBaseJodi", "No valid bids found");
            Toast.makeText(this, "No valid bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d("DigitBaseJodi", "Valid bids count: " + validBids.size());
        for (int i = 0; i < validBids.size(); i++) {
            Bid bid = validBids.get(i);
            Log.d("DigitBaseJodi", "Valid Bid " + i + ": Jodi=" + bid.getJodi() +
                    ", Points=" + bid.getPoints());
        }

        // Get session token from SharedPreferences
        SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
        String sessionToken = prefs.getString("session_token", "");

        // The method returns before the overlay is shown and the button is disabled, so this exit
        // leaves nothing to undo.
        if (sessionToken.isEmpty()) {
            Log.e("DigitBaseJodi", "No session token found");
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d("DigitBaseJodi", "Session token length: " + sessionToken.length());

        // SHOW LOADING OVERLAY AND DISABLE SUBMIT BUTTON
        loadingHelper.showOverlayOnUi("Submitting Bid...", true);
        loadingHelper.setTitleIfShown("Please wait...");
        submitButton.setEnabled(false);
        submitButton.setText("Submitting...");

        Log.d("DigitBaseJodi", "UI updated - submit button disabled and loading shown");

        // Prepare data for API
        StringBuilder numbersBuilder = new StringBuilder();
        StringBuilder amountsBuilder = new StringBuilder();

        // numbers and amounts are parallel, position for position. Two bids, 13 and 14 at 10
        // points each, give "13,14" and "10,10".
        for (int i = 0; i < validBids.size(); i++) {
            Bid bid = validBids.get(i);
            if (i > 0) {
                numbersBuilder.append(",");
                amountsBuilder.append(",");
            }
            numbersBuilder.append(bid.getJodi());
            amountsBuilder.append(bid.getPoints());
        }

        String numbers = numbersBuilder.toString();
        String amounts = amountsBuilder.toString();

        Log.d("DigitBaseJodi", "Prepared data - Numbers: '" + numbers + "', Amounts: '" + amounts + "'");
        Log.d("DigitBaseJodi", "Timing parameter: " + "null (regular game)");
        Log.d("DigitBaseJodi", "Market name: " + marketName);

        // Prepare types array
        StringBuilder typesBuilder = new StringBuilder();
        // One "CLOSE" entry per bid keeps types the same length as numbers, so two bids give
        // "CLOSE,CLOSE".
        for (int i = 0; i < validBids.size(); i++) {
            if (i > 0) typesBuilder.append(",");
            typesBuilder.append("CLOSE");
        }
        String types = typesBuilder.toString();

        Log.d("DigitBaseJodi", "Types parameter: " + types);
        Log.d("DigitBaseJodi", "=== CALLING API SERVICE ===");

        // Log the final API request details, one line per field
        StringBuilder apiLogBuilder = ViewUtils.logAndBegin("DigitBaseJodi", "API Request Details:", "- Numbers: '");
        apiLogBuilder = StringUtils.appendAndLogDebug(numbersBuilder, apiLogBuilder, "'", "DigitBaseJodi", "- Amounts: '");
        apiLogBuilder = StringUtils.appendAndLogDebug(amountsBuilder, apiLogBuilder, "'", "DigitBaseJodi", "- Market: '");
        apiLogBuilder = ViewUtils.appendLogAndBegin(apiLogBuilder, marketName, "'", "DigitBaseJodi", "- Session: '");
        // The session token is logged as "***", never as its value.
        apiLogBuilder = ViewUtils.logAndBegin("DigitBaseJodi", apiLogBuilder.append("***'").toString(), "- Types: '");
        apiLogBuilder = StringUtils.appendAndLogDebug(typesBuilder, apiLogBuilder, "'", "DigitBaseJodi", "- Timing: '");
        Log.d("DigitBaseJodi", apiLogBuilder.append("null").append("'").toString());

        // Place the bet
        ApiService.getInstance(this).placeBet(
                numbers,          // betNumbers as String
                amounts,          // boardAmounts as String
                marketName,       // marketName
                sessionToken,     // sessionToken
                types,           // types array as String
                null,            // timing
                new BetResponseHandler(this)  // response callback
        );

        Log.d("DigitBaseJodi", "API call initiated - waiting for response");
    }


    /**
     * An empty list stops here, so the confirmation dialog never opens with zero bids.
     */
    private void submitBids() {
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }

        // Show confirmation dialog instead of directly submitting
        showConfirmationDialog();
    }

    private void updateWalletDisplay() {

    }

    // Bid data class
    public static class Bid {
        /**
         * jodi is the key used by addBid's duplicate check and is the value sent in the numbers
         * string.
         */
        public final String jodi;
        public final int points;
        public final String leftDigit;
        public final String rightDigit;
        public final String marketName;
        public final String panelName;

        public Bid(String jodi, int points, String leftDigit, String rightDigit, String marketName, String panelName) {
            this.jodi = jodi;
            this.points = points;
            this.leftDigit = leftDigit;
            this.rightDigit = rightDigit;
            this.marketName = marketName;
            this.panelName = panelName;
        }

        public String getJodi() { return jodi; }
        public int getPoints() { return points; }
        public String getLeftDigit() { return leftDigit; }
        public String getRightDigit() { return rightDigit; }
        public String getMarketName() { return marketName; }
        public String getPanelName() { return panelName; }
    }


    // Bid Adapter
    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {

        /**
         * This is the same list object as the activity's bidList, so the adapter reads it and
         * never mutates it itself.
         */
        public final List<Bid> bids;
        public final Context context;

        public BidAdapter(Context context, List<Bid> bids) {
            this.context = context;
            this.bids = bids;
        }

        public static void onDeleteClick(BidAdapter adapter, int position, View view) {
            adapter.deleteBidAt(position, view);
        }

        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_bid, parent, false);
            return new BidViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            Bid bid = bids.get(position);
            holder.digitText.setText(bid.getJodi());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            holder.gameTypeText.setText("DB"); // Always DB for this screen

            // The listener captures position at bind time. removeBid refreshes the rows after the
            // removed one, so their captured positions stay current.
            holder.deleteButton.setOnClickListener(new ViewClickDispatcher2(this, position, 1));
        }

        private void deleteBidAt(int position, View view) {
            // Deletion works only when the adapter's context is this activity; with any other
            // context, a tap does nothing.
            if (context instanceof DigitBaseJodiActivity) {
                ((DigitBaseJodiActivity) context).removeBid(position);
            }
        }

        @Override
        public int getItemCount() {
            return bids.size();
        }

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

    public void removeBid(int position) {
        try {
            // A stale or out-of-range position is ignored quietly instead of throwing.
            if (position >= 0 && position < bidList.size()) {
                Bid removedBid = bidList.remove(position);
                totalPoints -= removedBid.getPoints();

                bidAdapter.notifyItemRemoved(position);
                // Rebinding the rows that shifted up updates the positions their delete listeners
                // capture in onBindViewHolder. Without it, a later delete could remove the wrong
                // bid.
                bidAdapter.notifyItemRangeChanged(position, bidList.size() - position);
                updateTotals();

            }
        } catch (Exception e) {
            Toast.makeText(this, "Error removing bid", Toast.LENGTH_SHORT).show();
        }
    }

    // Static accessors for helper classes in this package
    public static void onBackClick(DigitBaseJodiActivity activity, View view) {
        activity.finish();
    }
    public static void onAddClick(DigitBaseJodiActivity activity, View view) {
        activity.addBid();
    }
    public static void onSubmitClick(DigitBaseJodiActivity activity, View view) {
        activity.submitBids();
    }
    public static void forwardFinalSubmission(DigitBaseJodiActivity activity) {
        activity.performFinalSubmission();
    }
    public static LoadingOverlay getLoadingHelper(DigitBaseJodiActivity activity) {
        return activity.loadingHelper;
    }
    public static SuccessOverlay getSuccessHelper(DigitBaseJodiActivity activity) {
        return activity.successHelper;
    }
    public static Button getSubmitButton(DigitBaseJodiActivity activity) {
        return activity.submitButton;
    }
    public static EditText getLeftDigitInput(DigitBaseJodiActivity activity) {
        return activity.leftDigitInput;
    }
    public static EditText getRightDigitInput(DigitBaseJodiActivity activity) {
        return activity.rightDigitInput;
    }
    public static void filterDuplicateDigits(DigitBaseJodiActivity activity, EditText editText, CharSequence s) {
        activity.removeDuplicateDigits(editText, s);
    }

}
