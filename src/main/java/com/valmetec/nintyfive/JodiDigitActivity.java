/*
 * Lets the user build a list of two-digit bids with point amounts, confirm them and submit them as
 * one bet request. addBid validates the inputs, appends to bidList and adds to the running
 * totalPoints. removeBid is reached from the adapter's delete buttons and subtracts from that
 * total. updateTotals refreshes the counters and the submit button after each change. Submit opens
 * a confirmation dialog whose callback, performFinalSubmission, joins the bids into
 * comma-separated strings for ApiService. It passes an ApiCallbackHandler, which reaches this
 * activity's overlays and button through the static accessors. The overlays are created in
 * onCreate and released in onDestroy.
 */
package com.valmetec.nintyfive;

import androidx.annotation.NonNull;

import android.content.Context;
import android.content.Intent;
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
import java.util.List;

public class JodiDigitActivity extends AppCompatActivity {

    // UI Components
    private ImageView headerBack;
    
    private TextView headerMarketName, headerWallet;

    // Input views
    private EditText digitInput, pointsInput;
    private Button addBidButton;

    private RecyclerView bidListRecycler;

    // Statistics views
    private TextView bidCountText, totalPointsText;
    private Button submitButton;

    // Data
    private List<Bid> bidList = new ArrayList<>();
    /**
     * Wraps the same bidList instance, not a copy, so each add or remove on the list must be
     * followed by the matching notify call here.
     */
    private BidAdapter bidAdapter;
    private String marketName;
    /**
     * No method here reassigns it, so each bid and each entry of the types string is "CLOSE".
     */
    private String selectedGameType = "CLOSE";
    /**
     * Running sum of points in bidList, adjusted in addBid and removeBid rather than recomputed.
     * updateTotals reads it to decide whether Submit is enabled.
     */
    private int totalPoints = 0;
    /**
     * Appended to the header title and stored on every bid.
     */
    private final String panelName = "Jodi Digit";
    private LoadingOverlay loadingHelper;
    private SuccessOverlay successHelper;

    @Override
    public void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.setLocale becomes the activity's base context, so
        // it is in place before any resources are read.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jodi_digit);

        WalletBalanceHelper.refreshHeaderBalance(this);

        initViews();
        setupRecyclerView();
        setupClickListeners();
        // performFinalSubmission and ApiCallbackHandler use both overlays without null checks, so
        // they must be built here.
        loadingHelper = new LoadingOverlay(this);
        successHelper = new SuccessOverlay(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover an onCreate that threw before the overlays were created.
        if (loadingHelper != null) {
            loadingHelper.release();
        }
        if (successHelper != null) {
            successHelper.release();
        }
    }

    private void initViews() {
        // Header
        headerBack = findViewById(R.id.header_back);

        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);

        // Input view
        digitInput = findViewById(R.id.digit_input);
        pointsInput = findViewById(R.id.points_input);
        addBidButton = findViewById(R.id.add_bid_button);

        // Main content
        bidListRecycler = findViewById(R.id.bid_list_recycler);

        // Statistics
        bidCountText = findViewById(R.id.bid_count_text);
        totalPointsText = findViewById(R.id.total_points_text);
        submitButton = findViewById(R.id.submit_button);
        // Submit starts disabled and dimmed; updateTotals enables it once totalPoints is above
        // zero.
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.5f);

        // LengthFilter caps the text at two characters, and the custom filter below also screens
        // each edit.
        digitInput.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(2),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Rejects an edit when inserted length plus replaced length plus current
                        // length exceeds 2. Typing "7" after "4" gives 1+0+1=2 and passes, while a
                        // third digit gives 1+0+2=3 and is dropped.
                        if (end - start + dend - dstart + dest.length() > 2) return "";
                        // Only a single digit character is accepted; a paste of "12" or any letter
                        // returns "" and is discarded. A deletion has an empty source and also
                        // returns "", so the removal still happens.
                        if (source.length() == 1) {
                            char c = source.charAt(0);
                            if (c >= '0' && c <= '9') return source;
                        }
                        return "";
                    }
                }
        });
        digitInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If more than two characters still reach the field, the first two are kept when
                // both are digits and the cursor moves to the end; otherwise the field is cleared.
                // The setText call re-enters this watcher, but with two or fewer characters it
                // does nothing.
                if (s.length() > 2) {
                    String clean = s.toString().substring(0, 2);
                    if (clean.matches("\\d{2}")) {
                        digitInput.setText(clean);
                        digitInput.setSelection(2);
                    } else {
                        digitInput.setText("");
                    }
                }
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        // Get market name from intent
        Intent intent = getIntent();
        // When market_name is absent, the header keeps its layout text and marketName stays null.
        // Each bid and the API call then receive that null.
        marketName = intent.getStringExtra("market_name");
        if (marketName != null) {
            headerMarketName.setText(marketName + " [" + panelName + "]");
        }

        // A TextView must be selected for marquee scrolling to run, if the layout enables it.
        headerMarketName.setSelected(true);
    }

    private void setupRecyclerView() {
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }
    private void setupClickListeners() {
        // Header back
        headerBack.setOnClickListener(v -> {
            // Hides the keyboard before leaving so it does not stay open over the previous screen.
            hideKeyboard();
            onBackPressed();
        });

        // Input listeners
        addBidButton.setOnClickListener(v -> addBid());
        // Submit button
        submitButton.setOnClickListener(v -> submitBids());

    }
    private void addBid() {
        hideKeyboard();
        // Checks run in order: both fields filled, a two-digit code, a positive integer, then
        // BetAmountValidator. Any failure returns with both inputs left as typed.
        String digit = digitInput.getText().toString().trim();
        String pointsText = pointsInput.getText().toString().trim();

        // Emptiness is tested after trim, so a points field of "  " counts as empty.
        if (digit.isEmpty() || pointsText.isEmpty()) {
            Toast.makeText(this, "Please enter both digit and points", Toast.LENGTH_SHORT).show();
            return;
        }

        // Validate digit is 2 digits
        if (digit.length() != 2 || !digit.matches("\\d{2}")) {
            Toast.makeText(this, "Please enter 2 digits (00-99)", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // parseInt throws for non-numeric text and for values beyond int range, such as
            // "3000000000", which lands in the catch below.
            int points = Integer.parseInt(pointsText);
            if (points <= 0) {
                Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }

            // Validate bet amount
            if (!BetAmountValidator.validateBetAmount(this, points)) {
                // No toast is shown on this path; the bid is simply not added.
                return;
            }

            Bid bid = new Bid(digit, points, selectedGameType, marketName, panelName);
            // The bid is appended, the adapter is told about the new last index, and then the
            // running total grows. updateTotals needs totalPoints to already include this bid.
            bidList.add(bid);
            bidAdapter.notifyItemInserted(bidList.size() - 1);
            totalPoints += points;

            updateTotals();

            // Clear inputs
            digitInput.setText("");
            pointsInput.setText("");

        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
        }
    }
    public void removeBid(int position) {
        // Out-of-range positions are ignored. This covers a delete tap whose holder reports
        // RecyclerView.NO_POSITION (-1).
        if (position >= 0 && position < bidList.size()) {
            Bid bid = bidList.remove(position);
            // The total is adjusted before the refresh so the display matches the list. For
            // example, bids of 10 and 25 with the 10 removed leave totalPoints at 25.
            totalPoints -= bid.getPoints();
            bidAdapter.notifyItemRemoved(position);
            updateTotals();
        }
    }
    private void updateTotals() {
        bidCountText.setText(String.valueOf(bidList.size()));
        totalPointsText.setText(String.valueOf(totalPoints));
        // addBid accepts only positive points, so totalPoints > 0 holds exactly when the list is
        // non-empty.
        final boolean hasBids = totalPoints > 0; // totalPoints tracked incrementally
        submitButton.setEnabled(hasBids);
        submitButton.setAlpha(hasBids ? 1.0f : 0.5f);
    }

    private void submitBids() {
        hideKeyboard();
        // With an empty list the confirmation dialog is never opened.
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }

        showConfirmationDialog();
    }

    private void showConfirmationDialog() {
        // performFinalSubmission runs only if the dialog invokes the callback. The count and total
        // shown are read from bidList and totalPoints at this moment.
        BidConfirmDialogs.showBidConfirmation(this, marketName, bidList.size(), totalPoints, this::performFinalSubmission);
    }

    private void performFinalSubmission() {
        try {
            Log.d("JodiDigit", "=== STARTING BET SUBMISSION ===");

            // Keeps bids with a non-blank digit and positive points. addBid already enforces both,
            // so normally every bid passes.
            final List<Bid> filteredBidList = new ArrayList<>();
            for (Bid bid : bidList) {
                if (bid != null && bid.getDigit() != null && !bid.getDigit().trim().isEmpty() && bid.getPoints() > 0) {
                    filteredBidList.add(bid);
                }
            }

            if (filteredBidList.isEmpty()) {
                Log.d("JodiDigit", "No valid bids found after filtering");
                Toast.makeText(this, "No valid bids to submit", Toast.LENGTH_SHORT).show();
                return;
            }

            Log.d("JodiDigit", "Valid bids count: " + filteredBidList.size());
            for (int i = 0; i < filteredBidList.size(); i++) {
                Bid bid = filteredBidList.get(i);
                Log.d("JodiDigit", "Valid Bid " + i + ": Digit=" + bid.getDigit() + ", Points=" + bid.getPoints() + ", GameType=" + bid.getGameType());
            }

            // A missing or blank token stops the submission before any UI change, so Submit stays
            // enabled and no overlay appears.
            String sessionToken = getSharedPreferences("user_session", MODE_PRIVATE).getString("session_token", "");
            if (sessionToken == null || sessionToken.trim().isEmpty()) {
                Log.e("JodiDigit", "Session token is null or empty");
                Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
                return;
            }

            Log.d("JodiDigit", "Session token length: " + sessionToken.length());
            Log.d("JodiDigit", "Session token preview: ***");

            // From here the screen is locked: overlay shown and Submit disabled until
            // ApiCallbackHandler or the catch below restores it.
            loadingHelper.showOverlayOnUi("Submitting Bid...", true);
            loadingHelper.setTitleIfShown("Please wait...");
            submitButton.setEnabled(false);
            submitButton.setText("Submitting...");

            Log.d("JodiDigit", "UI updated - submit button disabled and loading shown");


            StringBuilder digitsBuilder = new StringBuilder();
            StringBuilder pointsBuilder = new StringBuilder();


            // Builds parallel lists with one entry per bid in the same order. Bids 07/10 and 45/25
            // give numbers "07,45" and amounts "10,25".
            for (int i = 0; i < filteredBidList.size(); i++) {
                Bid bid = filteredBidList.get(i);
                if (i > 0) {
                    digitsBuilder.append(",");
                    pointsBuilder.append(",");
                }
                digitsBuilder.append(bid.getDigit());
                pointsBuilder.append(bid.getPoints());
            }



            final String numbers = digitsBuilder.toString();
            final String amounts = pointsBuilder.toString();

            // Log prepared parameters
            Log.d("JodiDigit", "Prepared data - Numbers: '" + numbers + "', Amounts: '" + amounts + "'");

            // Always null on this screen; the log below calls that the regular game.
            final String timing = null;
            Log.d("JodiDigit", "Timing parameter: null (regular game)");

            Log.d("JodiDigit", "Market name: " + marketName);
            Log.d("JodiDigit", "Selected game type: " + selectedGameType);


            StringBuilder typesBuilder = new StringBuilder();
            // One game type per bid keeps types aligned with numbers and amounts; two bids give
            // "CLOSE,CLOSE".
            for (int i = 0; i < filteredBidList.size(); i++) {
                if (i > 0) typesBuilder.append(",");
                typesBuilder.append(selectedGameType);
            }
            final String types = typesBuilder.toString();
            Log.d("JodiDigit", "Types parameter: " + types);


            Log.d("JodiDigit", "=== CALLING API SERVICE ===");
            Log.d("JodiDigit", "API Request Details:");
            Log.d("JodiDigit", "- Numbers: '" + numbers + "'");
            Log.d("JodiDigit", "- Amounts: '" + amounts + "'");
            Log.d("JodiDigit", "- Market: '" + marketName + "'");
            Log.d("JodiDigit", "- Session: '***'");
            Log.d("JodiDigit", "- Types: '" + types + "'");
            Log.d("JodiDigit", "- Timing: '" + timing + "'");
            // Get API service instance and make the call
            ApiService.getInstance(this).placeBet(
                    numbers,           // numbers
                    amounts,           // amounts
                    marketName,        // market
                    sessionToken,      // session
                    types,             // types
                    timing,            // timing
                    new ApiCallbackHandler(this)
            );

            // The outcome is handled in ApiCallbackHandler, not in this method.
            Log.d("JodiDigit", "API call initiated - waiting for response");
        } catch (Exception e) {
            // An exception anywhere in the try, including from placeBet, undoes the submitting
            // state: overlay dismissed, Submit re-enabled and relabelled.
            Log.e("JodiDigit", "Exception in performFinalSubmission: " + e.getMessage());
            loadingHelper.dismissIfVisible();
            Toast.makeText(this, "Error submitting bids: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            submitButton.setEnabled(true);
            submitButton.setText("Submit");
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus() != null ? getCurrentFocus().getWindowToken() : null, 0);
        }
    }

    private void updateWalletDisplay() {
    }

    // Accessors used by ApiCallbackHandler
    public static LoadingOverlay getLoadingHelper(JodiDigitActivity activity) {
        // Returns the instance's field directly, which stays null until onCreate has built the
        // overlay.
        return activity.loadingHelper;
    }

    public static Button getSubmitButton(JodiDigitActivity activity) {
        return activity.submitButton;
    }

    public static SuccessOverlay getSuccessHelper(JodiDigitActivity activity) {
        return activity.successHelper;
    }

        // ==================== BID CLASS ====================
        public static class Bid {
        /**
         * Each bid also keeps its market and panel name. Only digit, points and game type are read
         * in this activity.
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

    // ==================== BID ADAPTER CLASS ====================
    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {
        static void onDeleteClick(BidAdapter adapter, int position, View view) { ((JodiDigitActivity) adapter.context).removeBid(position); }


        /**
         * Same list object the activity owns. The adapter only reads it, and the activity sends
         * the insert and remove notifications.
         */
        public final List<Bid> bidList;
        public final Context context;

        public BidAdapter(Context context, List<Bid> bidList) {
            this.context = context;
            this.bidList = bidList;
        }

        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_bid, parent, false);
            return new BidViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            // Rebinds the texts and replaces the delete listener each time a holder is reused for
            // a new position.
            Bid bid = bidList.get(position);

            holder.digitText.setText(bid.getDigit());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            holder.gameTypeText.setText(bid.getGameType());

            holder.deleteButton.setOnClickListener(view -> {
                // Position at click time; earlier removals shift the items
                int currentPosition = holder.getAdapterPosition();
                if (context instanceof JodiDigitActivity) {
                    ((JodiDigitActivity) context).removeBid(currentPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            return bidList.size();
        }

        /**
         * Looks up the row's views once from item_bid so binding does not search the layout again.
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
