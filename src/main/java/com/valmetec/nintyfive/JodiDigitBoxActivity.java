/*
 * Shows a two-column grid of the hundred two-digit numbers 00 to 99, each with a points field, and
 * sends every entry with positive points as one bet request. The adapter's text watchers write
 * typed values into the shared DigitInput list and call onPointsChanged. That call recomputes
 * totalPoints, the bid count and the submit button state. Submitting hides the keyboard, asks for
 * confirmation, checks each amount with BetAmountValidator and requires a stored session token. It
 * then joins numbers, amounts and types into comma-separated strings for ApiService.placeBet.
 * BetResponseHandler gets the callback, moves to the UI thread, and either shows the success
 * overlay or restores the submit button with an error toast.
 */
package com.valmetec.nintyfive;

import androidx.annotation.NonNull;
import app.common.ViewUtils;

import android.content.Context;
import android.content.SharedPreferences;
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

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * JodiDigitBoxActivity - Jodi Digit Box game panel
 * Lets users enter points for jodi numbers 00-99 and place bets
 */
public class JodiDigitBoxActivity extends AppCompatActivity {

    // UI Components
    private TextView headerMarketName;
    private TextView headerWallet;

    /**
     * Grid of the hundred number rows; setupDigitGrid gives it its layout manager and adapter, so
     * initViews must have found it first.
     */
    private RecyclerView digitGridRecycler;
    private DigitAdapter digitAdapter;

    private TextView bidCountText;
    private TextView totalAmountText;
    private Button submitButton;

    // Data
    private List<DigitInput> digitInputList = new ArrayList<>();
    /**
     * Read from the intent extra market_name and may be null; it is passed unchanged to the
     * confirmation dialog and to placeBet.
     */
    private String marketName;
    /**
     * Sum of the positive points only; updateBidList recomputes it, so it stays 0 until the first
     * edit.
     */
    private int totalPoints = 0;
    /**
     * Shown in brackets after the market name; updatePanelName replaces it and redraws the header.
     */
    private String panelName = "Jodi Digit Box";

    // Bet type sent with each bid
    private String selectedStatus = "CLOSE";

    // Helpers
    private LoadingOverlay loadingHelper;
    /**
     * Created at the end of onCreate along with loadingHelper and released in onDestroy;
     * BetResponseHandler reaches both through the static accessors.
     */
    private SuccessOverlay successHelper;

    /**
     * Wraps the base context in one configured with the saved language, so resources loaded by
     * this activity use that locale.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jodi_digit_box);

        // Set status bar color using centralized utility
        StatusBarHelper.applyStatusBar(this);

        // initViews must run first because setupDigitGrid and updateTotals use the views it finds;
        // updateTotals then shows 0 bids and 0 points.
        initViews();
        setupDigitGrid();
        setupClickListeners();
        updateTotals();

        // Initialize helpers
        loadingHelper = new LoadingOverlay(this);
        successHelper = new SuccessOverlay(this);

    }

    @Override
    public void onDestroy() {
        // The helpers stay null if onCreate stopped before creating them, hence the null checks.
        super.onDestroy();

        // Cleanup helpers to prevent memory leaks
        if (loadingHelper != null) {
            loadingHelper.release();
        }
        if (successHelper != null) {
            successHelper.release();
        }
    }

    /**
     * The submit button starts disabled at half opacity; updateBidList enables it once some points
     * are positive.
     */
    private void initViews() {
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        digitGridRecycler = findViewById(R.id.digit_grid_recycler);
        bidCountText = findViewById(R.id.bid_count_text);
        totalAmountText = findViewById(R.id.total_amount_text);
        submitButton = findViewById(R.id.submit_button);

        // Initially disable submit button
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.5f);

        // Get data from intent
        marketName = getIntent().getStringExtra("market_name");

        if (marketName != null) {
            // Passes the market name with an opening bracket, the panel name and a closing bracket
            // to ViewUtils.setHeaderText; without the extra, a fixed fallback market name is used
            // instead.
            ViewUtils.setHeaderText(new StringBuilder().append(marketName).append(" ["), panelName, "]", headerMarketName);
        } else {
            ViewUtils.setHeaderText(new StringBuilder("SRIDEVI ["), panelName, "]", headerMarketName);
        }

        // Enable marquee for scrolling text
        headerMarketName.setSelected(true);
    }

    /**
     * Rebuilds the shared list with one zero-point entry per number, so a position equals its
     * numeric value; clearing first keeps a second call from doubling the list to 200 rows.
     */
    private void setupDigitGrid() {
        // Create 100 digit combinations (00-99)
        digitInputList.clear();
        for (int i = 0; i <= 99; i++) {
            // Zero-pads to two characters, e.g. 7 becomes "07" while 45 stays "45".
            String digit = String.format("%02d", i);
            digitInputList.add(new DigitInput(digit, 0));
        }

        // The adapter keeps this same list object, so the points it stores are what updateBidList,
        // getBidCount and performFinalSubmission read.
        digitAdapter = new DigitAdapter(this, digitInputList);
        digitGridRecycler.setLayoutManager(new GridLayoutManager(this, 2)); // 2 columns for digit input
        digitGridRecycler.setAdapter(digitAdapter);
    }


    private void setupClickListeners() {
        // Header back button
        findViewById(R.id.header_back).setOnClickListener(v -> {
            // Hide keyboard before going back
            hideKeyboard();
            onBackPressed();
        });

        // Submit button
        submitButton.setOnClickListener(v -> submitBids());
    }


    /**
     * Called by the adapter's text watchers after every edit to any points field, including
     * clearing one.
     */
    public void onPointsChanged() {
        updateBidList();
    }

    /**
     * With no focused view a null token is passed; if the input method service is unavailable
     * nothing happens.
     */
    private void hideKeyboard() {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) 
            getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus() != null ? getCurrentFocus().getWindowToken() : null, 0);
        }
    }

    /**
     * Recomputes the total from scratch on each call. Zero and negative entries are skipped
     * (Integer.parseInt accepts a leading minus). E.g. 07=10, 45=20 and all others 0 give 30.
     */
    private void updateBidList() {
        totalPoints = 0;

        for (DigitInput digitInput : digitInputList) {
            if (digitInput.getPoints() > 0) {
                totalPoints += digitInput.getPoints();
            }
        }

        updateTotals();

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
     * Relies on totalPoints already being current; only the bid count is recounted here.
     */
    private void updateTotals() {
        int bidCount = getBidCount();
        bidCountText.setText(String.valueOf(bidCount));
        totalAmountText.setText(String.valueOf(totalPoints));
    }

    /**
     * Uses the same points > 0 test as updateBidList, so the count and the total cover the same
     * entries; the example above gives 2.
     */
    private int getBidCount() {
        int count = 0;
        for (DigitInput digitInput : digitInputList) {
            if (digitInput.getPoints() > 0) {
                count++;
            }
        }
        return count;
    }

    private void submitBids() {
        // Hide keyboard first
        hideKeyboard();

        // Show confirmation dialog
        showConfirmationDialog();
    }

    /**
     * Refuses while totalPoints is zero; otherwise shows the count and total, and only the
     * dialog's confirm callback calls performFinalSubmission.
     */
    private void showConfirmationDialog() {
        if (totalPoints == 0) {
            Toast.makeText(this, "Please enter points for at least one jodi number", Toast.LENGTH_SHORT).show();
            return;
        }

        int bidCount = getBidCount();
        // Show bid confirmation dialog using centralized helper
        BidConfirmDialogs.showBidConfirmation(this, marketName, bidCount, totalPoints, () -> {
            // User confirmed, proceed with submission
            performFinalSubmission();
        });
    }

    /**
     * Returns after starting the request; the outcome arrives later through BetResponseHandler,
     * which restores the UI on failure.
     */
    private void performFinalSubmission() {
        try {
            Log.d("JodiDigitBox", "=== STARTING BET SUBMISSION ===");

            // Validate bet amounts before submission
            List<DigitInput> validBids = new ArrayList<>();

            // Process each digit input
            for (DigitInput digitInput : digitInputList) {
                if (digitInput.getPoints() > 0) {
                    // Validate bet amount
                    BetAmountValidator.ValidationResult validation =
                            BetAmountValidator.checkBetAmount(this, digitInput.getPoints());

                    // The first rejected amount shows its message and ends the whole submission,
                    // so nothing is sent even when other entries are valid; the button stays
                    // enabled.
                    if (!validation.valid) {
                        // Show validation error; closing it needs no action
                        BetAmountAlertDialog errorDialog = new BetAmountAlertDialog(this,
                                "Invalid Bet Amount", validation.message, () -> {
                        });
                        errorDialog.show();
                        return; // Stop submission if any bid is invalid
                    }

                    validBids.add(digitInput);
                }
            }

            if (validBids.isEmpty()) {
                Log.e("JodiDigitBox", "No bids to submit - validBids is empty");
                Toast.makeText(this, "No bids to submit", Toast.LENGTH_SHORT).show();
                return;
            }

            Log.d("JodiDigitBox", "Valid bids count: " + validBids.size());

            // Debug each valid bid
            for (int i = 0; i < validBids.size(); i++) {
                DigitInput input = validBids.get(i);
                Log.d("JodiDigitBox", "Valid Bid " + i + ": JodiNumber=" + input.getJodiNumber() + ", Points=" + input.getPoints());
            }

            // Get session token
            SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
            // With an empty default, a missing token and a stored empty one are treated alike and
            // both stop the submission below.
            String sessionToken = prefs.getString("session_token", "");

            Log.d("JodiDigitBox", "Session token length: " + (sessionToken != null ? sessionToken.length() : 0));
            Log.d("JodiDigitBox", "Session token preview: " + (sessionToken != null ? "[hidden]" : "null"));

            if (sessionToken == null || sessionToken.isEmpty()) {
                Log.e("JodiDigitBox", "Session token is empty or null");
                Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Show loading with additional info
            loadingHelper.showOverlayOnUi("Submitting Bid...", true);
            loadingHelper.setTitleIfShown("Please wait...");
            // Disabling here keeps a second tap from sending a duplicate request while this one is
            // pending; every later failure path enables it again.
            submitButton.setEnabled(false);
            submitButton.setText("Submitting...");

            Log.d("JodiDigitBox", "UI updated - submit button disabled and loading shown");

            // Prepare comma-separated data for API
            StringBuilder digits = new StringBuilder();
            StringBuilder points = new StringBuilder();
            StringBuilder types = new StringBuilder();

            // Builds three parallel lists with one item per valid bid in grid order, e.g. 07=10
            // and 45=20 give "07,45", "10,20" and "CLOSE,CLOSE".
            for (int i = 0; i < validBids.size(); i++) {
                DigitInput input = validBids.get(i);

                // A comma goes before every item but the first, so no list has a leading or
                // trailing separator.
                if (i > 0) {
                    digits.append(",");
                    points.append(",");
                    types.append(",");
                }
                digits.append(input.getJodiNumber());
                points.append(input.getPoints());
                types.append(selectedStatus); // Add type for each bet
            }

            Log.d("JodiDigitBox", "Prepared data - Numbers: '" + digits.toString() + "', Amounts: '" + points.toString() + "'");

            // Timing is not used for regular games
            String timing = null;
            Log.d("JodiDigitBox", "Timing parameter: " + (timing != null ? "'" + timing + "'" : "null (regular game)"));
            Log.d("JodiDigitBox", "Market name: " + marketName);
            Log.d("JodiDigitBox", "Selected status: " + selectedStatus);
            Log.d("JodiDigitBox", "Types parameter: " + types.toString());

            // Call API
            Log.d("JodiDigitBox", "=== CALLING API SERVICE ===");
            Log.d("JodiDigitBox", "API Request Details:");
            Log.d("JodiDigitBox", "- Numbers: '" + digits.toString() + "'");
            Log.d("JodiDigitBox", "- Amounts: '" + points.toString() + "'");
            Log.d("JodiDigitBox", "- Market: '" + marketName + "'");
            Log.d("JodiDigitBox", "- Session: '[hidden]'");
            Log.d("JodiDigitBox", "- Types: '" + types.toString() + "'");
            Log.d("JodiDigitBox", "- Timing: '" + (timing != null ? timing : "null") + "'");

            // The three comma-joined strings go out with a null timing; the handler gets this
            // activity so it can update its views when the reply comes.
            ApiService.getInstance(this).placeBet(
                    digits.toString(),
                    points.toString(),
                    marketName,
                    sessionToken,
                    types.toString(),
                    timing,
                    new BetResponseHandler(this)
            );

            Log.d("JodiDigitBox", "API call initiated - waiting for response");

        } catch (Exception e) {
            // Undoes the loading state and re-enables the button so the user can try again.
            Log.e("JodiDigitBox", "Exception in performFinalSubmission: " + e.getMessage(), e);
            loadingHelper.dismissIfVisible();
            Toast.makeText(this, "Error submitting bids", Toast.LENGTH_SHORT).show();
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
            submitButton.setText("Submit");
        }
    }

    /**
     * Update the panel name shown in the header
     */
    public void updatePanelName(String newPanelName) {
        // Needs initViews to have run, since headerMarketName is used directly; the header is
        // rebuilt the same way initViews builds it.
        this.panelName = newPanelName;
        // Update header with new panel name
        if (marketName != null) {
            ViewUtils.setHeaderText(new StringBuilder().append(marketName).append(" ["), this.panelName, "]", headerMarketName);
        } else {
            ViewUtils.setHeaderText(new StringBuilder("SRIDEVI ["), this.panelName, "]", headerMarketName);
        }

        // Keep marquee enabled
        headerMarketName.setSelected(true);
    }

    // Accessors used by BetResponseHandler
    public static LoadingOverlay getLoadingHelper(JodiDigitBoxActivity activity) {
        return activity.loadingHelper;
    }

    /**
     * These accessors return the activity's current fields; the two helpers are null until the end
     * of onCreate.
     */
    public static Button getSubmitButton(JodiDigitBoxActivity activity) {
        return activity.submitButton;
    }

    public static SuccessOverlay getSuccessHelper(JodiDigitBoxActivity activity) {
        return activity.successHelper;
    }

    // DigitInput class to hold jodi number and points
    public static class DigitInput {
        /**
         * Two-digit label fixed at construction and sent as is in the numbers list.
         */
        public final String jodiNumber;
        /**
         * Last value typed for this number; 0 when the field is empty or cannot be parsed, and it
         * can be negative.
         */
        public int points;

        public DigitInput(String jodiNumber, int points) {
            this.jodiNumber = jodiNumber;
            this.points = points;
        }

        public String getJodiNumber() {
            return jodiNumber;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }
    }

    // RecyclerView Adapter class
    public static class DigitAdapter extends RecyclerView.Adapter<DigitAdapter.DigitViewHolder> {

        public final Context context;
        public final List<DigitInput> items;
        /**
         * Set only when the context is a JodiDigitBoxActivity; when null, edits are still stored
         * but the totals are not refreshed.
         */
        public JodiDigitBoxActivity activity;

        public DigitAdapter(Context context, List<DigitInput> items) {
            this.context = context;
            this.items = items;
            if (context instanceof JodiDigitBoxActivity) {
                this.activity = (JodiDigitBoxActivity) context;
            }
        }

        @NonNull
        @Override
        public DigitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_jodi_digit_input, parent, false);
            return new DigitViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DigitViewHolder holder, int position) {
            // Rows are recycled, so each bind must reset the row for this position.
            DigitInput input = items.get(position);
            holder.digitText.setText(input.getJodiNumber());

            // Remove the watcher of the previous binding before setting text
            EditText pointsInput = holder.pointsInput;
            // The tag holds the watcher from the previous bind; left attached, the setText below
            // would fire it and overwrite the points of the entry that row showed before.
            if (pointsInput.getTag() != null) {
                pointsInput.removeTextChangedListener((android.text.TextWatcher) pointsInput.getTag());
            }

            // Show stored points, blank for zero
            pointsInput.setText(input.getPoints() > 0 ? String.valueOf(input.getPoints()) : "");

            // Store entered points and refresh totals
            android.text.TextWatcher textWatcher = new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(android.text.Editable s) {
                    try {
                        // Empty text stores 0; text that Integer.parseInt rejects, such as a value
                        // above 2147483647, also stores 0 in the catch while the field keeps
                        // showing it.
                        int points = s.toString().isEmpty() ? 0 : Integer.parseInt(s.toString());
                        input.setPoints(points);

                        // Refresh totals
                        if (activity != null) {
                            activity.onPointsChanged();
                        }
                    } catch (NumberFormatException e) {
                        input.setPoints(0);
                        if (activity != null) {
                            activity.onPointsChanged();
                        }
                    }
                }
            };

            // Added only after setText, so filling the field during binding does not call
            // onPointsChanged; the tag lets the next bind remove it.
            pointsInput.addTextChangedListener(textWatcher);
            pointsInput.setTag(textWatcher);
        }

        @Override
        public int getItemCount() {
            // One row per list entry, 100 after setupDigitGrid.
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
 * Handles the bet placement response for JodiDigitBoxActivity.
 */
static class BetResponseHandler implements ApiService.ApiCallback {
    
    /**
     * Used to post work to the UI thread and to reach the overlays and the submit button.
     */
    private final JodiDigitBoxActivity activity;
    
    public BetResponseHandler(JodiDigitBoxActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Logs the response, then posts an ApiResponseRunnable carrying this handler and the response
     * to the UI thread instead of touching views here.
     */
    @Override
    public void onSuccess(JSONObject response) {
        ViewUtils.logJsonResponse(response, ViewUtils.buildLogMessage("JodiDigitBox", "=== API SUCCESS RESPONSE ===", "Full response: "), "JodiDigitBox");
        // Must run on UI thread
        activity.runOnUiThread(new ApiResponseRunnable(20, this, response));
    }
    
    /**
     * Same as onSuccess but carries the error text and a different code into the runnable.
     */
    @Override
    public void onError(String error) {
        ViewUtils.logLabeled("JodiDigitBox", "=== API ERROR RESPONSE ===", "Error message: ", error, "JodiDigitBox");
        // Must run on UI thread
        activity.runOnUiThread(new ApiResponseRunnable(21, this, error));
    }

    /**
     * Runs [handleResponse] on the UI thread.
     */
    public static void dispatchSuccess(BetResponseHandler handler, JSONObject response) {
        // Forwards straight to the private handler; it does no thread switching of its own.
        handler.handleResponse(response);
    }

    /**
     * Runs [showError] on the UI thread.
     */
    public static void dispatchError(BetResponseHandler handler, String error) {
        handler.showError(error);
    }

    /**
     * Shows an error toast for bet placement failure.
     */
    private void showError(String error) {
        // Dismisses the loading overlay if shown, shows the error in a long toast, and re-enables
        // the button with its normal label.
        JodiDigitBoxActivity host = activity;
        JodiDigitBoxActivity.getLoadingHelper(host).dismissIfVisible();
        Toast.makeText(host, "Error: " + error, Toast.LENGTH_LONG).show();
        JodiDigitBoxActivity.getSubmitButton(host).setEnabled(true);
        JodiDigitBoxActivity.getSubmitButton(host).setText("Submit");
    }

    /**
     * Handles successful API response — shows GIF success or error toast.
     */
    private void handleResponse(JSONObject response) {
        // An "error" key wins even over success true. Otherwise success defaults to false, and the
        // default message is used in both outcomes; status is only logged. E.g.
        // {"success":true,"message":"Done"} shows the overlay with Done, while
        // {"message":"Closed"} shows "Error: Closed".
        JodiDigitBoxActivity host = activity;
        try {
            if (response.has("error")) {
                String errorMsg = response.optString("error", "Unknown error occurred");
                Log.e("JodiDigitBox", "Backend error: " + errorMsg);
                JodiDigitBoxActivity.getLoadingHelper(host).dismissIfVisible();
                Toast.makeText(host, "Error: " + errorMsg, Toast.LENGTH_LONG).show();
                JodiDigitBoxActivity.getSubmitButton(host).setEnabled(true);
                JodiDigitBoxActivity.getSubmitButton(host).setAlpha(1.0f);
                JodiDigitBoxActivity.getSubmitButton(host).setText("Submit");
                return;
            }

            boolean success = response.optBoolean("success", false);
            String message = response.optString("message", "Bids submitted successfully!");
            int status = response.optInt("status", 0);

            Log.d("JodiDigitBox", "Response success: " + success);
            Log.d("JodiDigitBox", "Response message: " + message);
            Log.d("JodiDigitBox", "Response status: " + status);

            if (success) {
                Log.d("JodiDigitBox", "Bet submission successful - showing success GIF");
                JodiDigitBoxActivity.getLoadingHelper(host).dismissIfVisible();
                JodiDigitBoxActivity.getSuccessHelper(host).showAndHide(message);
            } else {
                Log.e("JodiDigitBox", "Bet submission failed - success=false");
                JodiDigitBoxActivity.getLoadingHelper(host).dismissIfVisible();
                Toast.makeText(host, "Error: " + message, Toast.LENGTH_LONG).show();
                JodiDigitBoxActivity.getSubmitButton(host).setEnabled(true);
                JodiDigitBoxActivity.getSubmitButton(host).setAlpha(1.0f);
                JodiDigitBoxActivity.getSubmitButton(host).setText("Submit");
            }
        } catch (Exception e) {
            // Any exception while reading the response ends like an error: overlay dismissed,
            // toast shown, button re-enabled.
            Log.e("JodiDigitBox", "Exception in onSuccess: " + e.getMessage(), e);
            JodiDigitBoxActivity.getLoadingHelper(host).dismissIfVisible();
            Toast.makeText(host, "Error processing response", Toast.LENGTH_SHORT).show();
            JodiDigitBoxActivity.getSubmitButton(host).setEnabled(true);
            JodiDigitBoxActivity.getSubmitButton(host).setText("Submit");
        }
    }
}
}
