/*
 * Lets the user enter point amounts against ten fixed three-digit numbers made of one repeated
 * digit, keeps a live bid count and total, and sends every non-zero entry to the backend as a
 * single bet request. Each grid row writes straight into a shared list of DigitBid objects and
 * calls onPointsChanged, which recomputes the totals and enables or disables submit. Submitting
 * hides the keyboard, asks for confirmation, then performFinalSubmission validates the amounts and
 * the session, builds comma-joined lists and calls ApiService.placeBet. BetResponseCallback
 * returns to the UI thread to dismiss the loading overlay and either show the success overlay or
 * restore the submit button.
 */
package com.valmetec.nintyfive;

import app.common.BetHelper;
import androidx.annotation.NonNull;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

public class TriplePanaBoxActivity extends AppCompatActivity {

    private TextView headerMarketName;
    private TextView headerWallet;
    private Button dateButton;
    private Button statusButton;
    private RecyclerView digitGridRecycler;
    private TextView bidCountText;
    private TextView totalAmountText;
    private Button submitButton;

    /**
     * The adapter receives this same list instance, so edits typed into the grid are exactly what
     * the totals and the submission read.
     */
    private List<DigitBid> digitInputList = new ArrayList<>();
    private DigitAdapter digitAdapter;
    /**
     * Cached sum of positive points; showConfirmationDialog reads it directly, so it is only
     * current after updateTotals has run.
     */
    private int totalPoints = 0;
    private String marketName;
    private LoadingOverlay loadingHelper;
    private SuccessOverlay successHelper;
    /**
     * Sent once per bid in the types list; it changes through the status dialog or is forced to
     * CLOSE in initViews.
     */
    private String selectedStatus = "OPEN"; // Default status
    private String panelName = "Triple Pana Box"; // Default panel name

    @Override
    public void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.setLocale is what the superclass receives, so
        // resource lookups in this activity go through it.
        Context context = LocaleHelper.setLocale(newBase);
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triple_pana_box);

        com.valmetec.nintyfive.StatusBarHelper.apply(this);

        // initViews must run first because the grid setup and updateTotals write to views it looks
        // up; with every bid at zero, updateTotals shows 0 bids and 0 points.
        initViews();
        setupDigitGrid();
        setupClickListeners();
        updateTotals();

        // Initialize loading and success helpers
        loadingHelper = new LoadingOverlay(this);
        // The overlays are used only after a confirmed submission, which cannot happen until
        // onCreate has returned.
        successHelper = new SuccessOverlay(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens before onCreate reached the overlay
        // assignments.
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
        dateButton = findViewById(R.id.date_button);
        statusButton = findViewById(R.id.status_button);
        digitGridRecycler = findViewById(R.id.digit_grid_recycler);
        bidCountText = findViewById(R.id.bid_count_text);
        totalAmountText = findViewById(R.id.total_amount_text);
        submitButton = findViewById(R.id.submit_button);

        // Initially disable the submit button until user enters points
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.5f);

        // Get market name from intent and format as "market name [panel name]"
        marketName = getIntent().getStringExtra("market_name");
        if (marketName != null) {
            // For a market extra of "X" the header reads "X [Triple Pana Box]"; updatePanelName
            // rebuilds it the same way.
            headerMarketName.setText(marketName + " [" + panelName + "]");
        } else {
            // A fixed fallback name is shown when the launching intent carries no market_name
            // extra.
            headerMarketName.setText("SRIDEVI [" + panelName + "]");
        }

        // Enable marquee scrolling for long text
        headerMarketName.setSelected(true);

        // Set current date
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        // Shows today's date as two-digit day, two-digit month and four-digit year; nothing in
        // this screen lets it change.
        String currentDate = dateFormat.format(new Date());
        dateButton.setText(currentDate);

        String type = BetHelper.getGameType(getIntent());
        // Hide status dropdown for Starline and Jackpot
        if ("starline".equals(type) || "jackpot".equals(type)) {
            // Hiding the button's parent removes the whole status row; only when the button has no
            // parent is the button itself hidden.
            if (statusButton != null) {
                View parent = (View) statusButton.getParent();
                if (parent != null) {
                    parent.setVisibility(View.GONE);
                } else {
                    statusButton.setVisibility(View.GONE);
                }
            }
        }

        // A missing game type is handled as main. Only is_open "0" together with is_close "1"
        // forces CLOSE and locks the button; any other pair leaves OPEN and selectable.
        if (type == null || "main".equals(type)) {
            String isOpen = getIntent().getStringExtra("is_open");
            String isClose = getIntent().getStringExtra("is_close");
            if ("0".equals(isOpen) && "1".equals(isClose)) {
                selectedStatus = "CLOSE";
                statusButton.setText("CLOSE");
                statusButton.setEnabled(false);
                statusButton.setAlpha(0.5f);
            }
        }
    }

    private void setupDigitGrid() {
        digitInputList.clear();
        // Each value becomes one row starting at zero points, so the grid always has ten rows.
        String[] triplePanaNumbers = {"000", "111", "222", "333", "444", "555", "666", "777", "888", "999"};

        for (int i = 0; i < triplePanaNumbers.length; i++) {
            digitInputList.add(new DigitBid(triplePanaNumbers[i], 0));
        }

        digitAdapter = new DigitAdapter(this, digitInputList);
        // Two columns turn the ten rows into five lines.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        digitGridRecycler.setLayoutManager(layoutManager);
        digitGridRecycler.setAdapter(digitAdapter);
    }

    private void setupClickListeners() {
        findViewById(R.id.header_back).setOnClickListener(v -> onBackPressed());

        statusButton.setOnClickListener(v -> showStatusDialog());

        submitButton.setOnClickListener(v -> submitBids());
    }

    public void showStatusDialog() {
        // Stops the dialog from reopening once initViews has locked the status to CLOSE.
        if (!statusButton.isEnabled()) {
            return;
        }
        String[] statusOptions = {"OPEN", "CLOSE"};

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_status));
        builder.setItems(statusOptions, (dialog, which) -> {
            // which is the tapped index, so 0 selects OPEN and 1 selects CLOSE.
            selectedStatus = statusOptions[which];
            statusButton.setText(selectedStatus);
        });
        builder.show();
    }

    private void updateBidList() {
        // Recomputes the sum and then refreshes the labels and the button, so the button state
        // always follows the latest edit. Example: 10 on "111" and 20 on "555" gives 30 and an
        // enabled button.
        totalPoints = 0;
        for (DigitBid bid : digitInputList) {
            if (bid.getPoints() > 0) {
                totalPoints += bid.getPoints();
            }
        }

        updateTotals();

        // Enable/disable submit button based on whether user has entered points
        boolean hasPoints = totalPoints > 0;
        submitButton.setEnabled(hasPoints);
        submitButton.setAlpha(hasPoints ? 1.0f : 0.5f);
    }

    private void updateTotals() {
        totalPoints = 0;
        for (DigitBid bid : digitInputList) {
            if (bid.getPoints() > 0) {
                totalPoints += bid.getPoints();
            }
        }

        // Only entries above zero count, so with the example above the label shows 2 while the
        // eight empty rows are ignored.
        int bidCount = getBidCount();
        bidCountText.setText(String.valueOf(bidCount));
        totalAmountText.setText(String.valueOf(totalPoints));
    }

    private int getBidCount() {
        // Zero and negative values are excluded here just as they are from the total.
        int count = 0;
        for (DigitBid bid : digitInputList) {
            if (bid.getPoints() > 0) {
                count++;
            }
        }
        return count;
    }

    public void submitBids() {
        // Hide keyboard before showing confirmation dialog
        hideKeyboard();
        showConfirmationDialog();
    }

    private void showConfirmationDialog() {
        // Covers a tap that arrives while every row is empty or zero.
        if (totalPoints == 0) {
            Toast.makeText(this, "Please enter points for at least one triple pana number", Toast.LENGTH_SHORT).show();
            return;
        }

        int bidCount = getBidCount();
        // performFinalSubmission runs only if the user confirms the dialog.
        BidConfirmDialogs.showBidConfirmation(this, marketName, bidCount, totalPoints,
                () -> performFinalSubmission());
    }

    private void performFinalSubmission() {
        try {
            Log.d("TriplePanaBox", "=== STARTING BET SUBMISSION ===");

            // Prepare digit bids
            List<DigitBid> validBids = new ArrayList<>();
            // Each positive amount is checked on its own; the first one that fails shows the alert
            // and abandons the whole submission, so nothing is sent.
            for (DigitBid bid : digitInputList) {
                if (bid.getPoints() > 0) {
                    BetAmountValidator.ValidationResult validation =
                            BetAmountValidator.checkBetAmount(this, bid.getPoints());
                    if (!validation.valid) {
                        new BetAmountAlertDialog(this, "Invalid Bet Amount", validation.message,
                                () -> { }).show();
                        return;
                    }
                    validBids.add(bid);
                }
            }

            if (validBids.isEmpty()) {
                Log.e("TriplePanaBox", "No bids to submit - validBids is empty");
                Toast.makeText(this, "No bids to submit", Toast.LENGTH_SHORT).show();
                return;
            }

            Log.d("TriplePanaBox", "Valid bids count: " + validBids.size());
            for (int i = 0; i < validBids.size(); i++) {
                DigitBid bid = validBids.get(i);
                Log.d("TriplePanaBox", "Valid Bid " + i + ": TriplePanaNumber=" + bid.getNumber() + ", Points=" + bid.getPoints());
            }

            // Get session token
            android.content.SharedPreferences prefs = getSharedPreferences("user_session",
                    Context.MODE_PRIVATE);
            // A missing key yields the empty default, which triggers the session-expired branch
            // below.
            String sessionToken = prefs.getString("session_token", "");

            Log.d("TriplePanaBox", "Session token length: " + (sessionToken != null ? sessionToken.length() : 0));
            Log.d("TriplePanaBox", "Session token preview: "
                    + (sessionToken != null ? "***" : "null"));

            if (sessionToken == null || sessionToken.isEmpty()) {
                Log.e("TriplePanaBox", "Session token is empty or null");
                Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Show loading dialog
            loadingHelper.showOverlayOnUi("Submitting Bid...", true);
            loadingHelper.setTitleIfShown("Please wait...");

            // Disable submit button to prevent double submission
            submitButton.setEnabled(false);
            submitButton.setText("Submitting...");

            Log.d("TriplePanaBox", "UI updated - submit button disabled and loading shown");

            // Prepare API call data
            StringBuilder digits = new StringBuilder();
            StringBuilder amounts = new StringBuilder();

            // Numbers and amounts are joined in the same order, so position n in one list matches
            // position n in the other. Example: "111,555" with "10,20".
            for (int i = 0; i < validBids.size(); i++) {
                DigitBid bid = validBids.get(i);
                if (i > 0) {
                    digits.append(",");
                    amounts.append(",");
                }
                digits.append(bid.getNumber());
                amounts.append(bid.getPoints());
            }

            Log.d("TriplePanaBox", "Prepared data - Numbers: '" + digits.toString() + "', Amounts: '" + amounts.toString() + "'");

            // Get game type, timing and types from BetHelper
            String gameType = BetHelper.getGameType(getIntent());
            StringBuilder modesList = new StringBuilder();
            // Repeats the current status once per bid, for example "OPEN,OPEN" for two bids.
            for (int i = 0; i < validBids.size(); i++) {
                if (i > 0) modesList.append(",");
                modesList.append(selectedStatus);
            }
            String[] finalParams = BetHelper.resolveTimingAndTypes(gameType, selectedStatus);
            // Index 0 of the result is taken as the timing and index 1 as the types.
            String timing = finalParams[0];
            String typesFinal = finalParams[1];

            // Override typesFinal with one status per bid for non-starline games
            if (!"starline".equals(gameType) && typesFinal != null) {
                typesFinal = modesList.toString();
            }

            Log.d("TriplePanaBox", "Market name: " + marketName);
            Log.d("TriplePanaBox", "Game type: " + gameType);
            Log.d("TriplePanaBox", "Timing: " + (timing != null ? timing : "null"));
            Log.d("TriplePanaBox", "Types: " + (typesFinal != null ? typesFinal : "null"));

            if (!BetHelper.isValidMarketName(marketName, gameType)) {
                Toast.makeText(this, "Invalid market name. Please contact admin.", Toast.LENGTH_LONG).show();
                loadingHelper.dismissIfVisible();
                return;
            }

            Log.d("TriplePanaBox", "=== CALLING API SERVICE ===");
            Log.d("TriplePanaBox", "API Request Details:");
            Log.d("TriplePanaBox", "- Numbers: '" + digits.toString() + "'");
            Log.d("TriplePanaBox", "- Amounts: '" + amounts.toString() + "'");
            Log.d("TriplePanaBox", "- Market: '" + marketName + "'");
            Log.d("TriplePanaBox", "- Session: '***'");
            Log.d("TriplePanaBox", "- Types: '" + (typesFinal != null ? typesFinal : "null") + "'");
            Log.d("TriplePanaBox", "- Timing: '" + (timing != null ? timing : "null") + "'");

            BetHelper.logBetStart(gameType, marketName, timing, typesFinal);

            // Call backend API
            ApiService.getInstance(this).placeBet(
                    digits.toString(),
                    amounts.toString(),
                    marketName,
                    sessionToken,
                    typesFinal,
                    timing,
                    new BetResponseCallback(this));

            Log.d("TriplePanaBox", "API call initiated - waiting for response");
        } catch (Exception e) {
            // Any exception before the call hides the overlay and restores the button to its
            // enabled, full-opacity Submit state.
            Log.e("TriplePanaBox", "Exception in performFinalSubmission: " + e.getMessage(), e);
            loadingHelper.dismissIfVisible();
            Toast.makeText(this, "Error submitting bids", Toast.LENGTH_SHORT).show();
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
            submitButton.setText("Submit");
        }
    }

    /**
     * Hide the keyboard
     */
    private void hideKeyboard() {
        android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View currentFocus = getCurrentFocus();
            // With no focused view a null window token is passed instead of skipping the call.
            imm.hideSoftInputFromWindow(currentFocus != null ? currentFocus.getWindowToken() : null, 0);
        }
    }

    // Method to be called from adapter when points are changed
    public void onPointsChanged() {
        updateBidList();
    }

    /**
     * Update the panel name dynamically
     *
     * @param newPanelName The new panel name to display
     */
    public void updatePanelName(String newPanelName) {
        // Stores the new name first so the header rebuild below picks it up, using the same
        // fallback rule as initViews.
        this.panelName = newPanelName;
        if (marketName != null) {
            headerMarketName.setText(marketName + " [" + panelName + "]");
        } else {
            headerMarketName.setText("SRIDEVI [" + panelName + "]");
        }
        // Enable marquee scrolling for long text
        headerMarketName.setSelected(true);
    }

    /**
     * These package-private accessors give BetResponseCallback access to the overlays and the
     * button without exposing the fields.
     */
    LoadingOverlay getLoadingHelper() {
        return loadingHelper;
    }

    Button getSubmitButton() {
        return submitButton;
    }

    SuccessOverlay getSuccessHelper() {
        return successHelper;
    }

    // ====== DigitBid Class ======
    public static class DigitBid {
        public final String number;
        public int points;

        public DigitBid(String number, int points) {
            this.number = number;
            this.points = points;
        }

        public String getNumber() {
            return number;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }
    }

    // ====== DigitAdapter Class ======
    public static class DigitAdapter extends RecyclerView.Adapter<DigitAdapter.DigitViewHolder> {
        /**
         * Binds each DigitBid to one row holding a label and a points field, writing edits back
         * into the shared list.
         */
        public final Context context;
        public final List<DigitBid> items;
        public TriplePanaBoxActivity activity;

        public DigitAdapter(Context context, List<DigitBid> items) {
            this.context = context;
            this.items = items;
            // activity is set only for a TriplePanaBoxActivity context; with any other context,
            // edits still update the bids but no totals refresh happens.
            if (context instanceof TriplePanaBoxActivity) {
                this.activity = (TriplePanaBoxActivity) context;
            }
        }

        @NonNull
        @Override
        public DigitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_triple_pana_input, parent, false);
            return new DigitViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DigitViewHolder holder, int position) {
            DigitBid bid = items.get(position);
            holder.digitText.setText(bid.getNumber());
            EditText pointsInput = holder.pointsInput;

            // Recycled holders still carry the previous row's watcher. It is removed before
            // setText would fire it.
            if (pointsInput.getTag() != null) {
                pointsInput.removeTextChangedListener((android.text.TextWatcher) pointsInput.getTag());
            }

            // Zero is shown as an empty field rather than "0", matching the empty-input rule in
            // the watcher.
            pointsInput.setText(bid.getPoints() > 0 ? String.valueOf(bid.getPoints()) : "");

            // The watcher captures the bid for this position, so after recycling each field writes
            // only to the row it is currently bound to.
            android.text.TextWatcher textWatcher = new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(android.text.Editable s) {
                    try {
                        String inputText = s.toString();
                        // Empty text maps to zero; text that fails to parse, such as a number too
                        // large for an int, falls to the catch and also sets zero.
                        int points = inputText.isEmpty() ? 0 : Integer.parseInt(inputText);
                        bid.setPoints(points);
                        if (activity != null) activity.onPointsChanged();
                    } catch (NumberFormatException e) {
                        bid.setPoints(0);
                        if (activity != null) activity.onPointsChanged();
                    }
                }
            };

            // The watcher is attached only after setText, so filling the field during binding does
            // not call back into the activity; the tag keeps it for removal on the next bind.
            pointsInput.addTextChangedListener(textWatcher);
            pointsInput.setTag(textWatcher);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static class DigitViewHolder extends RecyclerView.ViewHolder {
            public final TextView digitText;
            public final EditText pointsInput;

            public DigitViewHolder(@NonNull View itemView) {
                super(itemView);
                digitText = itemView.findViewById(R.id.digit_text);
                pointsInput = itemView.findViewById(R.id.points_input);
            }
        }
    }

/**
 * Receives the outcome of placeBet and applies it to the owning activity's overlays and submit
 * button.
 */
static class BetResponseCallback implements ApiService.ApiCallback {
    /**
     * These helpers call the display methods directly on the caller's thread, without the
     * runOnUiThread hop that onSuccess and onError use.
     */
    static void dispatchSuccess(BetResponseCallback callback, JSONObject response) { callback.showResponse(response); }
    static void dispatchError(BetResponseCallback callback, String error) { callback.showError(error); }

    private final TriplePanaBoxActivity owner;

    public BetResponseCallback(TriplePanaBoxActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject response) {
        Log.d("TriplePanaBox", "=== API SUCCESS RESPONSE ===");
        Log.d("TriplePanaBox", "Full response: " + response.toString());

        // The response may arrive off the main thread, so view work is posted to the UI thread.
        owner.runOnUiThread(() -> showResponse(response));
    }

    @Override
    public void onError(String error) {
        Log.e("TriplePanaBox", "=== API ERROR RESPONSE ===");
        Log.e("TriplePanaBox", "Error message: " + error);

        owner.runOnUiThread(() -> showError(error));
    }

    private void showError(String error) {
        // Hides the loading overlay, shows the error text and makes the button tappable again with
        // its Submit label.
        owner.getLoadingHelper().dismissIfVisible();
        Toast.makeText(owner, "Error: " + error, Toast.LENGTH_LONG).show();

        // Re-enable submit button
        owner.getSubmitButton().setEnabled(true);
        owner.getSubmitButton().setText("Submit");
    }

    private void showResponse(JSONObject response) {
        try {
            // Check if response contains error field (backend error)
            if (response.has("error")) {
                String errorMessage = response.optString("error", "Unknown error occurred");
                Log.e("TriplePanaBox", "Backend error: " + errorMessage);

                owner.getLoadingHelper().dismissIfVisible();

                // Show error message
                Toast.makeText(owner, "Error: " + errorMessage, Toast.LENGTH_LONG).show();

                // Re-enable submit button
                owner.getSubmitButton().setEnabled(true);
                owner.getSubmitButton().setAlpha(1.0f);
                owner.getSubmitButton().setText("Submit");
                return;
            }

            // A missing success flag counts as false and leads to the failure branch; status is
            // read only for the log.
            boolean success = response.optBoolean("success", false);
            String message = response.optString("message", "Bids submitted successfully!");
            int status = response.optInt("status", 0);

            Log.d("TriplePanaBox", "Response success: " + success);
            Log.d("TriplePanaBox", "Response message: " + message);
            Log.d("TriplePanaBox", "Response status: " + status);

            // On success the button is left disabled and the success overlay shows the server
            // message or the default text.
            if (success) {
                Log.d("TriplePanaBox", "Bet submission successful - showing success GIF");

                // Hide loading and show success GIF
                owner.getLoadingHelper().dismissIfVisible();
                owner.getSuccessHelper().showAndHide(message);
            } else {
                Log.e("TriplePanaBox", "Bet submission failed - success=false");

                // Hide loading and show error
                owner.getLoadingHelper().dismissIfVisible();
                Toast.makeText(owner, "Error: " + message, Toast.LENGTH_LONG).show();

                // Re-enable submit button
                owner.getSubmitButton().setEnabled(true);
                owner.getSubmitButton().setAlpha(1.0f);
                owner.getSubmitButton().setText("Submit");
            }
        } catch (Exception e) {
            Log.e("TriplePanaBox", "Exception in onSuccess: " + e.getMessage(), e);

            owner.getLoadingHelper().dismissIfVisible();
            Toast.makeText(owner, "Error processing response", Toast.LENGTH_SHORT).show();

            owner.getSubmitButton().setEnabled(true);
            owner.getSubmitButton().setText("Submit");
        }
    }
}
}
