/*
 * Lets the user build a list of two-digit red-bracket bids with points, then submits them all in
 * one request. Typed entries pass an input filter and addBid's checks against
 * VALID_RED_BRACKET_JODIS before becoming Bid objects in bidList. BidAdapter displays that list,
 * and its delete buttons call back into removeBid. addBid and removeBid keep totalPoints in step
 * with bidList, and updateTotals enables submit only while the total is positive. After a
 * confirmation dialog, performFinalSubmission joins the bids into comma lists for
 * ApiService.placeBet, and BetResponseCallback dismisses the loading overlay and either shows
 * success or restores the submit button.
 */
package com.valmetec.nintyfive;

import androidx.annotation.NonNull;
import app.common.ViewUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RedBracketActivity extends AppCompatActivity {

    /**
     * Twenty accepted two-digit values. addBid rejects anything not listed here, and
     * showRedJodiDigits prints them in this order, five per line.
     */
    private static final String[] VALID_RED_BRACKET_JODIS = {
        "11", "22", "33", "44", "55", "66", "77", "88", "99", "00",
        "16", "61", "27", "72", "38", "83", "49", "94", "50", "05"
    };

    private ImageView headerBack, infoIcon;
    private TextView headerMarketName, headerWallet;
    private EditText redBracketInput, pointsInput;
    private Button addBidButton, submitButton;
    private RecyclerView bidListRecycler;
    private TextView bidCountText, totalPointsText;
    
    /**
     * The same list object is handed to BidAdapter, so every add or remove here must be followed
     * by the matching notify call on bidAdapter.
     */
    private List<Bid> bidList = new ArrayList<>();
    private BidAdapter bidAdapter;
    private String marketName;
    /**
     * Running sum of the points in bidList: addBid adds and removeBid subtracts. It is shown in
     * the totals, passed to the confirmation dialog, and decides whether submit is enabled.
     */
    private int totalPoints = 0;
    
    /**
     * Appended in brackets to the market name in the header, and stored on each Bid.
     */
    private String panelName = "Red Bracket";
    private LoadingOverlay loadingHelper;
    private SuccessOverlay successHelper;

    @Override
    public void attachBaseContext(Context newBase) {
        // Whatever context LocaleHelper.setLocale returns becomes the base context, so every later
        // getString call in this activity resolves through it.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_bracket);
        WalletBalanceHelper.refreshHeaderBalance(this);

        // Order matters: initViews must find bidListRecycler and the buttons before
        // setupRecyclerView and setupClickListeners use them.
        initViews();
        setupRecyclerView();
        setupClickListeners();
        loadingHelper = new LoadingOverlay(this);
        successHelper = new SuccessOverlay(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover an onCreate that failed before the helpers were built.
        if (loadingHelper != null) {
            loadingHelper.release();
        }
        if (successHelper != null) {
            successHelper.release();
        }
    }
    
    private void updateWalletDisplay() {
    }
    
    private void initViews() {
        headerBack = findViewById(R.id.header_back);
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        infoIcon = findViewById(R.id.info_icon);
        redBracketInput = findViewById(R.id.red_bracket_input);
        pointsInput = findViewById(R.id.points_input);
        addBidButton = findViewById(R.id.add_bid_button);
        bidListRecycler = findViewById(R.id.bid_list_recycler);
        bidCountText = findViewById(R.id.bid_count_text);
        totalPointsText = findViewById(R.id.total_points_text);
        submitButton = findViewById(R.id.submit_button);
        
        // Initially disable submit button
        submitButton.setEnabled(false);
        // Starts dimmed and disabled because bidList is empty; after the first add or remove,
        // updateTotals controls this state.
        submitButton.setAlpha(0.5f);
        
        // Add input filter for red bracket input
        redBracketInput.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(2),
            new InputFilter() {
                // Computes the resulting length as inserted chars plus the chars of dest that are
                // not replaced. For example, dest "49" plus one more digit gives 1 + 2 = 3, so ""
                // is returned and the edit is dropped. Only a single typed digit is kept, so
                // pasting "16" as one chunk is rejected as well.
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // At most two characters in total, accepted one digit at a time
                    if (end - start + (dest.length() - (dend - dstart)) > 2) {
                        return "";
                    }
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
        
        // Add TextWatcher to validate numeric input while typing
        redBracketInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts text longer than two characters back to the first two if both are digits,
                // and otherwise clears the field. setSelection(2) puts the cursor after the kept
                // text. The setText call re-enters this listener, but the new length is at most
                // two, so the recursion stops.
                if (s.length() > 2) {
                    String text = s.toString().substring(0, 2);
                    if (!text.matches("\\d{2}")) {
                        redBracketInput.setText("");
                    } else {
                        redBracketInput.setText(text);
                        redBracketInput.setSelection(2);
                    }
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // May be null. In that case the header shows the unknown-market text, and null is what
        // gets stored on each Bid and passed to placeBet.
        marketName = getIntent().getStringExtra("market_name");
        if (marketName != null) {
            headerMarketName.setText(marketName + " [" + panelName + "]");
        } else {
            headerMarketName.setText(getString(R.string.unknown_market) + " [" + panelName + "]");
        }
        headerMarketName.setSelected(true);
    }
    
    private void setupRecyclerView() {
        // The adapter receives bidList itself, not a copy, which is why the activity's notify
        // calls keep the rows in sync.
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }
    
    private void setupClickListeners() {
        headerBack.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                hideKeyboard();
                finish();
            }
        });
        
        infoIcon.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                showRedJodiDigits();
            }
        });
        
        addBidButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                addBid();
            }
        });
        
        submitButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                submitBids();
            }
        });
    }

    /**
     * Checks run in order: both fields filled, exact two-digit shape, membership in
     * VALID_RED_BRACKET_JODIS, then parsing, positivity and BetAmountValidator. The first failure
     * returns with bidList and totalPoints unchanged; a BetAmountValidator failure returns without
     * a toast from here.
     */
    private void addBid() {
        hideKeyboard();
        String redBracket = ViewUtils.textOf(redBracketInput);
        String points = ViewUtils.textOf(pointsInput);

        if (redBracket.isEmpty() || points.isEmpty()) {
            Toast.makeText(this, getString(R.string.please_enter_both_red_bracket_points), Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (redBracket.length() != 2 || !redBracket.matches("\\d{2}")) {
            Toast.makeText(this, getString(R.string.please_enter_2_digits), Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Validate red bracket against valid jodis
        if (!Arrays.asList(VALID_RED_BRACKET_JODIS).contains(redBracket)) {
            Toast.makeText(this, getString(R.string.red_bracket_accepts_only), Toast.LENGTH_LONG).show();
            return;
        }
        
        try {
            // Throws NumberFormatException for non-numeric text or values beyond int range, for
            // example "99999999999", which is handled in the catch below.
            int pointsInt = Integer.parseInt(points);
            if (pointsInt <= 0) {
                Toast.makeText(this, getString(R.string.points_must_be_greater_than_zero), Toast.LENGTH_SHORT).show();
                return;
            }
            
            if (!BetAmountValidator.validateBetAmount(this, pointsInt)) {
                return;
            }
            
            Bid bid = new Bid(redBracket, pointsInt, marketName, panelName);
            bidList.add(bid);
            // The new bid is always at the last index, so notifyItemInserted(size - 1) updates
            // just that row.
            bidAdapter.notifyItemInserted(bidList.size() - 1);
            
            totalPoints += pointsInt;
            updateTotals();
            
            // The fields are cleared only after a successful add, so a rejected entry stays on
            // screen for editing.
            redBracketInput.setText("");
            pointsInput.setText("");
        } catch (NumberFormatException e) {
            Toast.makeText(this, getString(R.string.please_enter_valid_points), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Out-of-range positions, including RecyclerView's NO_POSITION of -1, are ignored. The list
     * removal, the subtraction and notifyItemRemoved happen together, so the total and the rows
     * match the list. For example, removing a 20-point bid from a total of 35 leaves 15.
     */
    public void removeBid(int position) {
        try {
            if (position >= 0 && position < bidList.size()) {
                Bid removedBid = bidList.remove(position);
                totalPoints -= removedBid.getPoints();
                bidAdapter.notifyItemRemoved(position);
                updateTotals();
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_removing_bid), Toast.LENGTH_SHORT).show();
        }
    }
    
    private void updateTotals() {
        ViewUtils.showCount(bidList, bidCountText);
        totalPointsText.setText(String.valueOf(totalPoints));
        
        // Enable/disable submit button based on points
        if (totalPoints > 0) {
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
        }
    }
    
    private void showRedJodiDigits() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.red_jodi_digits));
        
        // Every entry but the last is followed by ", ", and every fifth entry by a newline. The
        // twenty values therefore appear as four rows of five, each row except the last ending in
        // a comma.
        StringBuilder digitsText = new StringBuilder(getString(R.string.valid_red_jodi_digits) + "\n\n");
        for (int i = 0; i < VALID_RED_BRACKET_JODIS.length; i++) {
            digitsText.append(VALID_RED_BRACKET_JODIS[i]);
            if (i < VALID_RED_BRACKET_JODIS.length - 1) {
                digitsText.append(", ");
            }
            if ((i + 1) % 5 == 0) {
                digitsText.append("\n");
            }
        }
        
        builder.setMessage(digitsText.toString());
        builder.setPositiveButton(getString(R.string.ok), null);
        
        AlertDialog dialog = builder.create();
        dialog.show();

        // Closes the dialog after 5000 ms unless the user already pressed OK. dismissIfShowing
        // checks isShowing so that an already closed dialog is left alone.
        new Handler().postDelayed(() -> dismissIfShowing(dialog),
            5000);
    }

    private static void dismissIfShowing(AlertDialog dialog) {
        if (dialog.isShowing()) dialog.dismiss();
    }

    private void submitBids() {
        hideKeyboard();
        // This is a second guard, because updateTotals already keeps the button disabled while the
        // list is empty.
        if (bidList.isEmpty()) {
            Toast.makeText(this, getString(R.string.please_add_at_least_one_bid), Toast.LENGTH_SHORT).show();
            return;
        }
        
        showConfirmationDialog();
    }
    
    private void showConfirmationDialog() {
        // performFinalSubmission is passed as a method reference and runs only if the user
        // confirms in the dialog.
        BidConfirmDialogs.showBidConfirmation(this, marketName, bidList.size(), totalPoints, this::performFinalSubmission);
    }
    
    private void performFinalSubmission() {
        try {
            Log.d("RedBracket", "=== STARTING BET SUBMISSION ===");
            
            // Double-check bid list validity
            List<Bid> validBids = new ArrayList<>();
            // Filters into a new list without touching bidList, so the displayed rows stay as they
            // are even if a bid is skipped here.
            for (Bid bid : bidList) {
                if (bid != null && bid.getDigit() != null && !bid.getDigit().trim().isEmpty() && bid.getPoints() > 0) {
                    validBids.add(bid);
                }
            }
            
            if (validBids.isEmpty()) {
                Log.d("RedBracket", "No valid bids found after filtering");
                Toast.makeText(this, getString(R.string.no_valid_bids_to_submit), Toast.LENGTH_SHORT).show();
                return;
            }
            
            Log.d("RedBracket", "Valid bids count: " + validBids.size());
            for (int i = 0; i < validBids.size(); i++) {
                Bid bid = validBids.get(i);
                Log.d("RedBracket", "Valid Bid " + i + ": RedBracket=" + bid.getDigit() + ", Points=" + bid.getPoints());
            }
            
            // Get session token from SharedPreferences
            SharedPreferences sharedPreferences = getSharedPreferences("user_session", MODE_PRIVATE);
            // The "" default sends a missing key into the same empty-token branch. That return
            // happens before the overlay and button changes below, so nothing needs restoring.
            String sessionToken = sharedPreferences.getString("session_token", "");
            
            if (sessionToken == null || sessionToken.trim().isEmpty()) {
                Log.e("RedBracket", "Session token is null or empty");
                Toast.makeText(this, getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                return;
            }
            
            Log.d("RedBracket", "Session token length: " + sessionToken.length());
            
            // Show loading state on submit button and disable it
            loadingHelper.showOverlayOnUi("Submitting Bid...", true);
            loadingHelper.setTitleIfShown("Please wait...");
            submitButton.setEnabled(false);
            submitButton.setText(getString(R.string.submitting_ellipsis));
            
            Log.d("RedBracket", "UI updated - submit button disabled and loading shown");
            
            // Prepare data for API
            StringBuilder numbers = new StringBuilder();
            StringBuilder amounts = new StringBuilder();
            
            for (int i = 0; i < validBids.size(); i++) {
                Bid bid = validBids.get(i);
                
                if (i > 0) {
                    numbers.append(",");
                    amounts.append(",");
                }
                
                numbers.append(bid.getDigit());
                amounts.append(String.valueOf(bid.getPoints()));
            }
            
            Log.d("RedBracket", "Prepared data - Numbers: '" + numbers.toString() + "', Amounts: '" + amounts.toString() + "'");
            Log.d("RedBracket", "Timing parameter: null (regular game)");
            
            // Every bid is sent with type CLOSE
            String baseType = "CLOSE";
            // One CLOSE per bid keeps this list the same length as numbers and amounts; for
            // example, three bids give "CLOSE,CLOSE,CLOSE".
            StringBuilder typeBuilder = new StringBuilder();
            for (int i = 0; i < validBids.size(); i++) {
                if (i > 0) {
                    typeBuilder.append(",");
                }
                typeBuilder.append(baseType);
            }
            String type = typeBuilder.toString();
            
            Log.d("RedBracket", "Market name: " + marketName);
            Log.d("RedBracket", "Types parameter: " + type);
            
            Log.d("RedBracket", "=== CALLING API SERVICE ===");
            Log.d("RedBracket", "API Request Details:");
            Log.d("RedBracket", "- Numbers: '" + numbers.toString() + "'");
            Log.d("RedBracket", "- Amounts: '" + amounts.toString() + "'");
            Log.d("RedBracket", "- Market: '" + marketName + "'");
            Log.d("RedBracket", "- Session: '***'");
            Log.d("RedBracket", "- Types: '" + type + "'");
            Log.d("RedBracket", "- Timing: 'null'");
            
            // Call API to place bet
            ApiService.getInstance(this).placeBet(
                numbers.toString(),
                amounts.toString(),
                marketName,
                sessionToken,
                type,
                null,
                new BetResponseCallback(this)
            );
            
            Log.d("RedBracket", "API call initiated - waiting for response");
            
            // Don't redirect immediately - wait for API response
            
        } catch (Exception e) {
            // Reached only for exceptions thrown before placeBet returns; it undoes the overlay
            // and button changes made above.
            Log.e("RedBracket", "Exception in performFinalSubmission: " + e.getMessage());
            // Handle any errors during submission
            loadingHelper.dismissIfVisible();
            Toast.makeText(this, getString(R.string.error_submitting_bids, e.getMessage()), Toast.LENGTH_SHORT).show();
            submitButton.setEnabled(true);
            submitButton.setText("Submit");
        }
    }
    
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the focused view's window token; when nothing has focus, null is passed.
            imm.hideSoftInputFromWindow(getCurrentFocus() != null ? getCurrentFocus().getWindowToken() : null, 0);
        }
    }

    /**
     * Immutable record of one entry. performFinalSubmission sends only digit and points;
     * marketName and panelName are carried but not read in this file.
     */
    public static class Bid {
        public final String digit;
        public final int points;
        public final String marketName;
        public final String panelName;

        public Bid(String digit, int points, String marketName, String panelName) {
            this.digit = digit;
            this.points = points;
            this.marketName = marketName;
            this.panelName = panelName;
        }

        public String getDigit() { return digit; }
        public int getPoints() { return points; }
        public String getMarketName() { return marketName; }
        public String getPanelName() {return panelName; }
    }

    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {
        static void handleDeleteClick(BidAdapter adapter, int position, View view) { adapter.deleteBidAt(position, view); }

        public final Context context;
        /**
         * The same list instance the activity owns. The adapter only reads its size and items and
         * never changes it; removals go through the activity.
         */
        public final List bids;

        public BidAdapter(Context context, List<Bid> bids) {
            this.context = context;
            this.bids = bids;
        }

        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The parent is used for layout params, and false leaves attaching the row to
            // RecyclerView.
            View view = LayoutInflater.from(context).inflate(R.layout.item_bid, parent, false);
            return new BidViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            Bid bid = (Bid) bids.get(position);
            holder.digitText.setText(bid.getDigit());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            // Every row shows the same red label, whatever the bid.
            holder.gameTypeText.setText(context.getString(R.string.red));

            // The position is read from the holder at click time, and removeBid range-checks it
            // before touching the list.
            holder.deleteButton.setOnClickListener(v -> deleteBidAt(holder.getAdapterPosition(), v));
        }

        /**
         * Deletion is passed to the activity only when the context is a RedBracketActivity; with
         * any other context the click does nothing.
         */
        private void deleteBidAt(int position, View view) {
            if (context instanceof RedBracketActivity) {
                ((RedBracketActivity) context).removeBid(position);
            }
        }

        @Override
        public int getItemCount() { return bids.size(); }

        public static class BidViewHolder extends RecyclerView.ViewHolder {
            public final TextView digitText, pointsText, gameTypeText;
            public final ImageView deleteButton;

            public BidViewHolder(@NonNull android.view.View itemView) {
                super(itemView);
                digitText = itemView.findViewById(R.id.digit_text);
                pointsText = itemView.findViewById(R.id.points_text);
                gameTypeText = itemView.findViewById(R.id.game_type_text);
                deleteButton = itemView.findViewById(R.id.delete_button);
            }
        }
    }

    /**
     * Holds the activity so results can update its views. Both onSuccess and onError post their
     * work with runOnUiThread, so the views are touched on the UI thread whatever thread
     * ApiService calls back on.
     */
    static class BetResponseCallback implements ApiService.ApiCallback {
        static void dispatchResponse(BetResponseCallback callback, JSONObject response) { callback.handleResponse(response); }
        static void dispatchError(BetResponseCallback callback, String errorMessage) { callback.showError(errorMessage); }

        public final RedBracketActivity outer;

        BetResponseCallback(RedBracketActivity outer) {
            this.outer = outer;
        }

        @Override
        public void onSuccess(JSONObject response) {
            android.util.Log.d("RedBracket", "=== API SUCCESS RESPONSE ===");
            android.util.Log.d("RedBracket", "Full response: " + response.toString());
            outer.runOnUiThread(() -> handleResponse(response));
        }

        @Override
        public void onError(String error) {
            android.util.Log.e("RedBracket", "=== API ERROR RESPONSE ===");
            android.util.Log.e("RedBracket", "Error: " + error);
            outer.runOnUiThread(() -> showError(error));
        }

        /**
         * An "error" key takes precedence. Otherwise "success" decides, defaulting to false when
         * absent, and the message falls back to the success text. Every non-success branch
         * dismisses the overlay, shows a toast and re-enables submit.
         */
        private void handleResponse(JSONObject response) {
            RedBracketActivity activity = outer;
            try {
                if (response.has("error")) {
                    String errorMsg = response.optString("error", "Unknown error occurred");
                    android.util.Log.e("RedBracket", "Backend error: " + errorMsg);
                    activity.loadingHelper.dismissIfVisible();
                    Toast.makeText(activity, activity.getString(R.string.error_prefix, errorMsg), Toast.LENGTH_LONG).show();
                    activity.submitButton.setEnabled(true);
                    activity.submitButton.setText(activity.getString(R.string.submit));
                    return;
                }

                boolean success = response.optBoolean("success", false);
                String message = response.optString("message", "Bids submitted successfully!");

                if (success) {
                    android.util.Log.d("RedBracket", "Bet submission successful - showing success GIF");
                    activity.loadingHelper.dismissIfVisible();
                    // On success, the submit button is left disabled and bidList is not cleared
                    // here; what the user sees next is up to SuccessOverlay.showAndHide.
                    activity.successHelper.showAndHide(message);
                } else {
                    android.util.Log.e("RedBracket", "Bet submission failed: " + message);
                    activity.loadingHelper.dismissIfVisible();
                    Toast.makeText(activity, activity.getString(R.string.error_prefix, message), Toast.LENGTH_LONG).show();
                    activity.submitButton.setEnabled(true);
                    activity.submitButton.setText(activity.getString(R.string.submit));
                }

            } catch (Exception e) {
                android.util.Log.e("RedBracket", "Error processing response: " + e.getMessage());
                activity.loadingHelper.dismissIfVisible();
                Toast.makeText(activity, activity.getString(R.string.error_processing_response), Toast.LENGTH_SHORT).show();
                activity.submitButton.setEnabled(true);
                activity.submitButton.setText("Submit");
            }
        }

        /**
         * Handles failures reported through onError rather than through the response body,
         * restoring the overlay and button the same way the failure branches above do.
         */
        private void showError(String errorMessage) {
            RedBracketActivity activity = outer;
            activity.loadingHelper.dismissIfVisible();
            Toast.makeText(activity, activity.getString(R.string.error_prefix, errorMessage), Toast.LENGTH_LONG).show();
            activity.submitButton.setEnabled(true);
            activity.submitButton.setText("Submit");
        }
    }
}
