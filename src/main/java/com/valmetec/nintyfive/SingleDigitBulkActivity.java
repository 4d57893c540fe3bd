/*
 * Runs a bulk bid screen for single digits. The player types a point value, taps digits to add
 * that value to each, long-presses a digit to clear it, picks OPEN or CLOSE where allowed, and
 * submits. The activity owns a list of DigitEntry objects, and the grid adapter shares that same
 * list, so taps change the entries in place and call back into updateTotals. Submission runs
 * through a confirmation dialog into performFinalSubmission. That method builds comma-joined
 * request strings and hands BidResponseCallback to ApiService, and the callback later restores or
 * finishes the UI on the main thread.
 */
package com.valmetec.nintyfive;

import app.common.BetHelper;
import androidx.core.content.ContextCompat;
import app.common.ViewUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Screen state lives in these fields. Adapter taps write into digitList and read
 * selectedPointsValue, and submission reads digitList, selectedStatus and marketName.
 */
public class SingleDigitBulkActivity extends AppCompatActivity {
    
    // Views
    private TextView headerMarketName, headerWallet, bidCountText, totalAmountText, currentPointsText;
    private RecyclerView digitGridRecycler;
    private Button submitButton, statusButton;
    private EditText pointsInput;
    private String marketName;
    
    // Loading and Success
    private LoadingOverlay loadingHelper;
    private SuccessOverlay successHelper;
    
    // Data
    private List<DigitEntry> digitList = new ArrayList<>();
    /**
     * Sum of points over all entries, rebuilt from scratch by updateTotals. Both the submit
     * listener and the confirmation dialog use it as the gate for submitting.
     */
    private int totalPoints = 0;
    private DigitGridAdapter digitAdapter;
    /**
     * Amount added to a digit on each tap. The points input's watcher keeps it at 0 unless the
     * field holds a positive integer.
     */
    private int selectedPointsValue = 0;
    private String panelName = "Single Digit Bulk";
    /**
     * Only "OPEN" or "CLOSE" are assigned here. It is repeated once per bid in the types string at
     * submission.
     */
    private String selectedStatus = "OPEN";
    
    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before the activity uses it, so the
        // resources loaded later follow the locale it applies.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_digit_bulk);
        
        // Apply status bar
        StatusBarHelper.applyStatusBar(this);
        
        // Views must be looked up first, because the grid, listener and totals setup steps all
        // dereference the fields that initViews fills.
        initViews();
        setupDigitGrid();
        setupClickListeners();
        setupBackPressedDispatcher();
        // Runs once on the empty grid, which shows "0 digits selected" and leaves submit disabled
        // and dimmed until a digit gets points.
        updateTotals();
        // Initialize helpers
        loadingHelper = new LoadingOverlay(this);
        // The overlays are created after the views are wired. They are first used at submission
        // and released in onDestroy.
        successHelper = new SuccessOverlay(this);
    }
    
    private void initViews() {
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        statusButton = findViewById(R.id.status_button);
        digitGridRecycler = findViewById(R.id.digit_grid_recycler);
        // If the layout lacks the grid, the user only gets a log line and a toast here.
        // setupDigitGrid's try/catch then reports its own failure instead of crashing.
        if (digitGridRecycler == null) {
            android.util.Log.e("SingleDigitBulk", "RecyclerView not found!");
            Toast.makeText(this, "RecyclerView not found!", Toast.LENGTH_LONG).show();
        } else {
            android.util.Log.d("SingleDigitBulk", "RecyclerView found successfully");
        }
        bidCountText = findViewById(R.id.bid_count_text);
        totalAmountText = findViewById(R.id.total_amount_text);
        submitButton = findViewById(R.id.submit_button);
        pointsInput = findViewById(R.id.points_input);
        currentPointsText = findViewById(R.id.current_points_text);
        
        // Get market name from intent and set it as the title
        marketName = getIntent().getStringExtra("market_name");
        // Header reads "<market> [<panel>]" and falls back to a fixed market label when the intent
        // carries no market name. updatePanelName repeats the same logic.
        if (marketName != null) {
            ViewUtils.setHeaderText(
                new StringBuilder().append(marketName).append(" ["), 
                panelName, 
                "]", 
                headerMarketName
            );
        } else {
            ViewUtils.setHeaderText(
                new StringBuilder("SRIDEVI ["), 
                panelName, 
                "]", 
                headerMarketName
            );
        }
        
        // Hide status button for Starline and JackPot
        String gameType = BetHelper.getGameType(getIntent());
        // Starline and jackpot bids never show the status picker, so selectedStatus keeps its
        // default "OPEN" for them.
        if ("starline".equals(gameType) || "jackpot".equals(gameType)) {
            if (statusButton != null) {
                statusButton.setVisibility(View.GONE);
            }
        }
        
        // For New Bid: If market is already closed, set status to CLOSE automatically
        if (gameType == null || "main".equals(gameType)) {
            // The two flags arrive as strings. Only the exact pair is_open "0" and is_close "1"
            // counts as closed, and any missing or other value leaves the status user-selectable.
            String isOpen = getIntent().getStringExtra("is_open");
            String isClose = getIntent().getStringExtra("is_close");
            
            // If market is already closed, set status to CLOSE
            if ("0".equals(isOpen) && "1".equals(isClose)) {
                // Locks the status to CLOSE. The disabled button also makes showStatusDialog
                // return early, so the choice cannot be reverted.
                selectedStatus = "CLOSE";
                statusButton.setText("CLOSE");
                statusButton.setEnabled(false); // Disable button so user can't change status
                statusButton.setAlpha(0.5f); // Make it look disabled
            }
        }
    }
    
    private void setupDigitGrid() {
        try {
            // Clear existing list
            digitList.clear();
            
            // Create 12 items (10 digits + 2 empty for 3x4 grid)
            int[] digits = {1, 2, 3, 4, 5, 6, 7, 8, 9, -1, 0, -1}; // -1 represents empty spaces
            
            // The array yields 12 entries laid out three per row: 1 2 3, 4 5 6, 7 8 9, then blank,
            // 0, blank. Each -1 becomes an entry with an empty digit, which bind hides and
            // submission filters out.
            for (int i = 0; i < digits.length; i++) {
                if (digits[i] == -1) {
                    // Empty space
                    digitList.add(new DigitEntry("", 0));
                } else {
                    // Digit item
                    digitList.add(new DigitEntry(String.valueOf(digits[i]), 0));
                }
            }
            
            android.util.Log.d("SingleDigitBulk", "Created " + digitList.size() + " digit items");
            
            // Three columns keep the 12 entries in a 4-row keypad shape. Changing the span count
            // would break the keypad arrangement of the array above.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            digitGridRecycler.setLayoutManager(gridLayoutManager);
            // The adapter receives digitList itself, not a copy, so point changes made in the view
            // holders are what updateTotals and performFinalSubmission read.
            digitAdapter = new DigitGridAdapter(digitList, this);
            digitGridRecycler.setAdapter(digitAdapter);
            
            android.util.Log.d("SingleDigitBulk", "Adapter set with " + digitAdapter.getItemCount() + " items");
            
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error setting up digit grid: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    
    private void setupClickListeners() {
        findViewById(R.id.header_back).setOnClickListener(v -> onBackPressed());
        
        statusButton.setOnClickListener(v -> showStatusDialog());
        
        // Setup points input with auto point addition
        pointsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit recomputes selectedPointsValue from the whole field. Empty text, "0",
                // "-5", or a number too large for int (NumberFormatException) all reset it to 0,
                // which makes digit taps show "Please set points value first".
                String value = s.toString().trim();
                if (!value.isEmpty()) {
                    try {
                        int points = Integer.parseInt(value);
                        // For example, typing "25" makes each later digit tap add 25. Changing the
                        // field does not alter points already added to digits.
                        if (points > 0) {
                            // Store the selected points value for auto addition
                            selectedPointsValue = points;
                            
                            // Update current points display
                            currentPointsText.setText("Current Points: " + points);
                        } else {
                            selectedPointsValue = 0;
                            currentPointsText.setText("Current Points: 0");
                        }
                    } catch (NumberFormatException e) {
                        selectedPointsValue = 0;
                        currentPointsText.setText("Current Points: 0");
                    }
                } else {
                    selectedPointsValue = 0;
                    currentPointsText.setText("Current Points: 0");
                }
            }
        });
        
        submitButton.setOnClickListener(v -> {
            // Repeats the check even though updateTotals already disables the button at 0, so the
            // toast covers any click that still gets through.
            if (totalPoints > 0) {
                showConfirmationDialog();
            } else {
                Toast.makeText(this, "Please select at least one digit", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    private void setupBackPressedDispatcher() {
        // Back navigation, whether by the system or by the header arrow via onBackPressed, is
        // routed to this callback and simply finishes the activity.
        getOnBackPressedDispatcher().addCallback(this, new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
    }
    
    private void showStatusDialog() {
        // If button is disabled (CLOSE status), don't show dialog
        if (!statusButton.isEnabled()) {
            // A disabled button means the status was locked to CLOSE in initViews.
            return;
        }
        
        final String[] statuses = {"OPEN", "CLOSE"};
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_status));
        builder.setItems(statuses, (dialog, which) -> {
            // which is the tapped row index into statuses, so 0 gives OPEN and 1 gives CLOSE.
            selectedStatus = statuses[which];
            statusButton.setText(selectedStatus);
            // After a pick, the header is replaced by the market name and today's date, dropping
            // the panel label that initViews set.
            updateHeader();
        });
        builder.show();
    }
    
    private void hideKeyboard() {
        // Only a focused view supplies the window token needed to hide the soft keyboard. With
        // nothing focused the method does nothing.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
    
    
    
    private void updateHeader() {
        Calendar calendar = Calendar.getInstance();
        // The date uses the device's default locale and the dd/MM/yyyy pattern, for example
        // "07/03/2025".
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String dateStr = dateFormat.format(calendar.getTime());
        // Ensure marquee is active by selecting the header so long text scrolls.
        headerMarketName.setText(marketName + " - " + dateStr);
        // Ensure marquee is active
        headerMarketName.setSelected(true);
    }
    
    private void updateTotals() {
        // Recomputed from every entry rather than adjusted by the change. For example, digit 3 at
        // 20 and digit 5 at 10 give "2 digits selected" and "Total: ₹30".
        totalPoints = 0;
        int bidCount = 0;
        
        for (DigitEntry entry : digitList) {
            totalPoints += entry.points;
            if (entry.points > 0) {
                bidCount++;
            }
        }
        
        bidCountText.setText(bidCount + " digits selected");
        totalAmountText.setText("Total: ₹" + totalPoints);
        // Submit is enabled and fully opaque only while some points exist. Otherwise it is
        // disabled and drawn at half alpha.
        submitButton.setEnabled(totalPoints > 0);
        submitButton.setAlpha(totalPoints > 0 ? 1.0f : 0.5f);
    }
    
    
    private void showConfirmationDialog() {
        // Counts the same entries as updateTotals (points above zero) for the dialog text.
        int bidCount = getBidCount();
        
        // performFinalSubmission is passed as the callback, so nothing is sent to the server
        // except through this dialog.
        BidConfirmDialogs.showBidConfirmation(
            this,
            marketName,
            bidCount,
            totalPoints,
            this::performFinalSubmission
        );
    }
    
    private int getBidCount() {
        // Blank grid entries always keep 0 points because they are hidden, so they never add to
        // the count.
        int bidCount = 0;
        for (DigitEntry entry : digitList) {
            if (entry.points > 0) {
                bidCount++;
            }
        }
        return bidCount;
    }
    
    
    private void performFinalSubmission() {
        try {
            android.util.Log.d("SingleDigitBulk", "=== STARTING BET SUBMISSION ===");
            
            // Prepare data for API (exclude entries with 0 points)
            List<DigitEntry> validEntries = new ArrayList<>();
            // Keeps only real digits with points, preserving grid order. For example, entries 7:30
            // and 0:10 are kept as 7 then 0.
            for (DigitEntry entry : digitList) {
                if (entry != null && entry.digit != null && !entry.digit.trim().isEmpty() && entry.points > 0) {
                    // Validate bet amount
                    com.valmetec.nintyfive.BetAmountValidator.ValidationResult validationResult = 
                        com.valmetec.nintyfive.BetAmountValidator.checkBetAmount(this, entry.points);
                    // The first entry that fails validation stops the whole submission with an
                    // alert, so no partial batch is sent. Because the UI was not yet changed,
                    // nothing needs restoring here.
                    if (!validationResult.valid) {
                        // Nothing to do when the alert is dismissed
                        new com.valmetec.nintyfive.BetAmountAlertDialog(this, "Invalid Bet Amount", 
                            validationResult.message, () -> { }).show();
                        return; // Stop processing if any entry fails validation
                    }
                    validEntries.add(entry);
                }
            }
            
            // This is reachable only if every entry with points was filtered out, since the
            // confirmation step already required a positive total.
            if (validEntries.isEmpty()) {
                android.util.Log.d("SingleDigitBulk", "No valid bids found after filtering");
                Toast.makeText(this, "No valid bids to submit", Toast.LENGTH_SHORT).show();
                return;
            }
            
            android.util.Log.d("SingleDigitBulk", "Valid bids count: " + validEntries.size());
            
            // Log all valid bids for debugging
            for (int i = 0; i < validEntries.size(); i++) {
                DigitEntry entry = validEntries.get(i);
                android.util.Log.d("SingleDigitBulk", "Valid Bid " + i + ": Digit=" + entry.digit + ", Points=" + entry.points);
            }
            
            // Get session token from SharedPreferences
            SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
            // A missing key returns the empty-string default, so a missing token and an empty one
            // are rejected the same way.
            String sessionToken = prefs.getString("session_token", "");
            
            // This check runs before the loading overlay appears, so on failure the submit button
            // stays in its normal state.
            if (sessionToken == null || sessionToken.trim().isEmpty()) {
                android.util.Log.e("SingleDigitBulk", "Session token is null or empty");
                Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
                return;
            }
            
            android.util.Log.d("SingleDigitBulk", "Session token length: " + sessionToken.length());
            android.util.Log.d("SingleDigitBulk", "Session token preview: [hidden]");
            
            // Show loading immediately and update submit button state
            loadingHelper.showOverlayOnUi("Submitting Bid...", true);
            loadingHelper.setTitleIfShown("Please wait...");
            submitButton.setEnabled(false);
            submitButton.setText("Submitting...");
            android.util.Log.d("SingleDigitBulk", "UI updated - submit button disabled and loading shown");
            
            // Prepare digits and points arrays (only valid entries)
            StringBuilder digitsBuilder = new StringBuilder();
            // The digits and amounts strings are built in the same order, so positions pair up.
            // Entries 7:30 and 0:10 give "7,0" and "30,10".
            StringBuilder pointsBuilder = new StringBuilder();
            
            for (int i = 0; i < validEntries.size(); i++) {
                DigitEntry entry = validEntries.get(i);
                if (i > 0) {
                    digitsBuilder.append(",");
                    pointsBuilder.append(",");
                }
                digitsBuilder.append(entry.digit);
                pointsBuilder.append(entry.points);
            }
            
            android.util.Log.d("SingleDigitBulk", "Prepared data - Numbers: '" + digitsBuilder.toString() + "', Amounts: '" + pointsBuilder.toString() + "'");
            
            // Prepare timing and types based on game type and selected status
            String gameType = BetHelper.getGameType(getIntent());
            // One copy of selectedStatus per valid bid. Three bids under CLOSE give
            // "CLOSE,CLOSE,CLOSE".
            StringBuilder typesBuilder = new StringBuilder();
            for (int i = 0; i < validEntries.size(); i++) {
                if (i > 0) typesBuilder.append(",");
                typesBuilder.append(selectedStatus);
            }
            // Determine timing and types using helper
            String[] timingWRT = BetHelper.splitTimingAndTypes(gameType, selectedStatus);
            // BetHelper returns a two-element array with timing first and types second. Either one
            // may be null, and the log lines below print null explicitly.
            String timing = timingWRT[0];
            String types = timingWRT[1];
            // For every game type except starline, a non-null helper types value is replaced by
            // the per-bid list built above. Starline keeps the helper's value as is.
            if (!"starline".equals(gameType) && types != null) {
                // Outside Starline one type is sent per bid
                types = typesBuilder.toString();
            }
            
            android.util.Log.d("SingleDigitBulk", "Market name: " + marketName);
            android.util.Log.d("SingleDigitBulk", "Game type: " + gameType);
            android.util.Log.d("SingleDigitBulk", "Timing: " + (timing != null ? timing : "null"));
            android.util.Log.d("SingleDigitBulk", "Types: " + (types != null ? types : "null"));
            
            // Validate market name before API call
            if (!BetHelper.isValidMarketName(marketName, gameType)) {
                // The market name is checked after the overlay is shown, so this branch dismisses
                // the overlay before returning.
                Toast.makeText(this, "Invalid market name. Please contact admin.", Toast.LENGTH_LONG).show();
                loadingHelper.dismissIfVisible();
                return;
            }
            
            // Log the exact data being sent to API
            android.util.Log.d("SingleDigitBulk", "=== CALLING API SERVICE ===");
            android.util.Log.d("SingleDigitBulk", "API Request Details:");
            android.util.Log.d("SingleDigitBulk", "- Numbers: '" + digitsBuilder.toString() + "'");
            android.util.Log.d("SingleDigitBulk", "- Amounts: '" + pointsBuilder.toString() + "'");
            android.util.Log.d("SingleDigitBulk", "- Market: '" + marketName + "'");
            android.util.Log.d("SingleDigitBulk", "- Session: '[hidden]'");
            android.util.Log.d("SingleDigitBulk", "- Types: '" + (types != null ? types : "null") + "'");
            android.util.Log.d("SingleDigitBulk", "- Timing: '" + (timing != null ? timing : "null") + "'");
            BetHelper.logBetRequest(gameType, marketName, timing, types);

            // Make API call
            ApiService.getInstance(this).placeBet(
                digitsBuilder.toString(), 
                pointsBuilder.toString(), 
                marketName, 
                sessionToken,
                types,
                timing,
                new BidResponseCallback(this)
            );
            
            // placeBet returns before the server answers. The loading overlay and the disabled
            // button stay until BidResponseCallback handles the result.
            android.util.Log.d("SingleDigitBulk", "API call initiated - waiting for response");
            
        } catch (Exception e) {
            // Any exception during preparation or the call setup lands here. The handler undoes
            // the loading state and restores the submit button so the user can retry.
            ViewUtils.logException(e, new StringBuilder("Exception in performFinalSubmission: "), "SingleDigitBulk");
            loadingHelper.dismissIfVisible();
            Toast.makeText(this, "Error submitting bids: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            submitButton.setEnabled(true);
            submitButton.setText("Submit");
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Overlays are released only if onCreate got far enough to create them.
        if (loadingHelper != null) loadingHelper.release();
        if (successHelper != null) successHelper.release();
    }
    
    // Called from adapter when points change
    public void onDigitPointsChanged() {
        // Adapter taps and long presses call this after changing an entry, so the totals and the
        // submit button state stay in step with the grid.
        updateTotals();
    }
    
    // Update panel name when game type or bidding mode changes
    public void updatePanelName(String newPanelName) {
        // Rebuilds the header in the same "<market> [<panel>]" form used by initViews.
        this.panelName = newPanelName;
        if (marketName != null) {
            ViewUtils.setHeaderText(
                new StringBuilder().append(marketName).append(" ["), 
                panelName, 
                "]", 
                headerMarketName
            );
        } else {
            ViewUtils.setHeaderText(
                new StringBuilder("SRIDEVI ["), 
                panelName, 
                "]", 
                headerMarketName
            );
        }
    }
    
    // Data class for digit entries
    public static class DigitEntry {
        /**
         * An empty string marks a blank keypad cell. Real cells hold a single character from "0"
         * to "9".
         */
        public final String digit;
        /**
         * Points stay mutable so that view holders can add to or reset the shared entry in place.
         */
        public int points;
        
        public DigitEntry(String digit, int points) {
            this.digit = digit;
            this.points = points;
        }
    }
    
    // Adapter for RecyclerView
    public class DigitGridAdapter extends RecyclerView.Adapter<DigitGridAdapter.DigitViewHolder> {
        /**
         * Both fields point at the activity's list and instance, so holders read
         * selectedPointsValue and call hideKeyboard and onDigitPointsChanged directly.
         */
        public final List<DigitEntry> digits;
        public final SingleDigitBulkActivity activity;
        
        public DigitGridAdapter(List<DigitEntry> digits, SingleDigitBulkActivity activity) {
            this.digits = digits;
            this.activity = activity;
        }
        
        /**
         * Each cell is inflated with attachToRoot false, as RecyclerView requires, since it
         * attaches the view itself.
         */
        @NonNull
        @Override
        public DigitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = ViewUtils.inflate(parent, R.layout.item_single_digit_bulk, parent, false);
            return new DigitViewHolder(view);
        }
        
        @Override
        public void onBindViewHolder(@NonNull DigitViewHolder holder, int position) {
            // Position maps straight to the list index, so position 9 and position 11 are the two
            // blank cells.
            DigitEntry entry = digits.get(position);
            holder.bind(entry);
        }
        
        @Override
        public int getItemCount() {
            return digits.size();
        }
        
        public class DigitViewHolder extends RecyclerView.ViewHolder {
            public final Button digitButton;
            public final TextView pointsText;
            
            public DigitViewHolder(@NonNull View itemView) {
                super(itemView);
                // These two views from the cell layout carry the digit label and its accumulated
                // points.
                digitButton = itemView.findViewById(R.id.digit_button);
                pointsText = itemView.findViewById(R.id.points_text);
                
                // Force square shape after layout is ready
                itemView.post(() -> forceSquareView(itemView));
            }

            /**
             * Makes a cell square by matching its height to its width. It is posted from the
             * constructor so that the width is known, and if the width is still 0 it leaves the
             * layout params untouched.
             */
            static void forceSquareView(View itemView) {
                    if (itemView.getWidth() > 0) {
                        ViewGroup.LayoutParams params = itemView.getLayoutParams();
                        // Only changing the height when it differs avoids a relayout for cells
                        // that are already square.
                        if (params != null && params.height != itemView.getWidth()) {
                            params.height = itemView.getWidth();
                            itemView.setLayoutParams(params);
                        }
                    }
            }
            
            public void bind(DigitEntry entry) {
                // Handle empty space (digit is empty string)
                if (entry.digit.isEmpty()) {
                    // INVISIBLE rather than GONE keeps the blank cell's space, so 0 stays in the
                    // middle column of the last row.
                    itemView.setVisibility(View.INVISIBLE);
                    return;
                }
                
                // Show the item for actual digits
                itemView.setVisibility(View.VISIBLE);
                
                // Optimize text setting
                if (!digitButton.getText().toString().equals(entry.digit)) {
                    // Views are recycled, so each bound field is compared with the entry and set
                    // only when it differs.
                    digitButton.setText(entry.digit);
                }
                
                String points = String.valueOf(entry.points);
                if (!pointsText.getText().toString().equals(points)) {
                    pointsText.setText(points);
                }
                
                // Optimize selected state
                boolean isSelected = entry.points > 0;
                // The selected state marks any digit with points and drives the button's
                // highlighted look.
                if (digitButton.isSelected() != isSelected) {
                    digitButton.setSelected(isSelected);
                }
                
                // Set text color
                digitButton.setTextColor(ContextCompat.getColor(activity, R.color.on_primary));
                
                // The points label shows only for digits with points above zero.
                int visibility = isSelected ? View.VISIBLE : View.GONE;
                if (pointsText.getVisibility() != visibility) {
                    pointsText.setVisibility(visibility);
                }
                
                // Single click for adding points
                digitButton.setOnClickListener(v -> addPoints(entry, v));
                
                // Long click for reset
                digitButton.setOnLongClickListener(v -> {
                    // Hide keyboard when clicking
                    activity.hideKeyboard();
                    
                    // Reset points to 0
                    entry.points = 0;
                    // The long-press reset mirrors the state bind would give an entry with 0
                    // points, then refreshes the totals. Returning true at the end consumes the
                    // press, so the click listener does not also add points.
                    pointsText.setText("0");
                    digitButton.setSelected(false);
                    
                    // Set text color explicitly
                    digitButton.setTextColor(ContextCompat.getColor(activity, R.color.on_primary));
                    
                    pointsText.setVisibility(View.GONE);
                    
                    // Totals must be recomputed after the reset, or the bid count and the submit
                    // button state would go stale.
                    activity.onDigitPointsChanged();
                    return true;
                });
            }

            /**
             * Static entry point that forwards to the holder's private addPoints.
             */
            static void invokeAddPoints(DigitViewHolder holder, DigitEntry entry, View v) { holder.addPoints(entry, v); }

            /**
             * Adds the current point value to the entry on every tap. With the value at 10, three
             * taps on digit 4 give 30. The tap is rejected while the value is 0.
             */
            private void addPoints(DigitEntry entry, View v) {
                    // Hide keyboard when clicking
                    activity.hideKeyboard();
                    
                    // Check if points value is set
                    if (activity.selectedPointsValue <= 0) {
                        // This shows while the points field is empty, zero, negative or not a
                        // valid int.
                        Toast.makeText(activity, "Please set points value first", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    
                    // Add points
                    entry.points += activity.selectedPointsValue;
                    // The cell is updated directly instead of via notifyItemChanged, so the
                    // holder's views and the entry stay in step without a rebind.
                    pointsText.setText(String.valueOf(entry.points));
                    digitButton.setSelected(true);
                    
                    // Set text color explicitly
                    digitButton.setTextColor(ContextCompat.getColor(activity, R.color.on_primary));
                    
                    pointsText.setVisibility(View.VISIBLE);
                    
                    // Refreshes the bid count, the total and the submit button enabled state.
                    activity.onDigitPointsChanged();
            }
        }
    }
    
    // Accessors used by the bid response callback
    LoadingOverlay getLoadingHelper() {
        // Package-private so that BidResponseCallback can reach the overlay and button without
        // touching the fields.
        return loadingHelper;
    }
    
    Button getSubmitButton() {
        return submitButton;
    }
    
    SuccessOverlay getSuccessHelper() {
        return successHelper;
    }

/**
 * Receives the placeBet result for one submission and keeps a reference to the activity that
 * started it. Each path except a successful response dismisses loading and resets the submit
 * button.
 */
static class BidResponseCallback implements ApiService.ApiCallback {
    /**
     * These static helpers forward straight to the response and error handlers.
     */
    static void deliverSuccess(BidResponseCallback callback, JSONObject response) { callback.handleResponse(response); }
    static void deliverError(BidResponseCallback callback, String error) { callback.showError(error); }

    /**
     * All UI changes go through this activity's accessors.
     */
    private final SingleDigitBulkActivity activity;
    
    public BidResponseCallback(SingleDigitBulkActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Logs the raw response, then moves the handling to the main thread, because the toasts and
     * view changes below need it.
     */
    @Override
    public void onSuccess(JSONObject response) {
        ViewUtils.logJsonResponse(response,
            ViewUtils.buildLogMessage("SingleDigitBulk", "=== API SUCCESS RESPONSE ===", "Full response: "), 
            "SingleDigitBulk");
        // runOnUiThread runs immediately when the caller is already on the main thread and posts
        // otherwise, so this works whichever thread ApiService calls from.
        activity.runOnUiThread(() -> handleResponse(response));
    }
    
    /**
     * Transport or request failures arrive as a string and are shown through the same UI reset as
     * a backend rejection.
     */
    @Override
    public void onError(String error) {
        ViewUtils.logErrorResponse("SingleDigitBulk", 
            "=== API ERROR RESPONSE ===", 
            "Error: ", 
            error, 
            "SingleDigitBulk");
        // As in onSuccess, the UI work is moved onto the main thread.
        activity.runOnUiThread(() -> showError(error));
    }
    
    /**
     * Parses the backend's answer and decides between the success overlay and an error toast with
     * a reset submit button.
     */
    private void handleResponse(JSONObject response) {
        try {
            
            // Any "error" key wins, even if "success" is also present and true.
            if (response.has("error")) {
                String error = response.optString("error", "Unknown error occurred");
                android.util.Log.e("SingleDigitBulk", "Backend error: " + error);
                
                // Hide loading and show error
                activity.getLoadingHelper().dismissIfVisible();
                Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
                
                // Re-enable submit button
                activity.getSubmitButton().setEnabled(true);
                activity.getSubmitButton().setText("Submit");
                return;
            }
            
            // Without a "success" field the response counts as a failure. For example,
            // {"message":"x"} shows "Error: x".
            boolean success = response.optBoolean("success", false);
            String message = response.optString("message", "Bids submitted successfully!");
            
            // On success the submit button is not re-enabled and keeps its "Submitting..." text.
            // The success overlay takes over the screen instead.
            if (success) {
                android.util.Log.d("SingleDigitBulk", "Bet submission successful - showing success GIF");
                // Use ResultCallback to show success GIF and message
                activity.getLoadingHelper().dismissIfVisible();
                // The server message is shown, or the default "Bids submitted successfully!" when
                // none is given.
                activity.getSuccessHelper().showAndHide(message);
            } else {
                // This is a failure the backend reported without an "error" key. The user sees its
                // message and can retry.
                android.util.Log.e("SingleDigitBulk", "Bet submission failed: " + message);
                
                // Hide loading and show error
                activity.getLoadingHelper().dismissIfVisible();
                Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
                
                // Re-enable submit button
                activity.getSubmitButton().setEnabled(true);
                activity.getSubmitButton().setText("Submit");
            }
            
        } catch (Exception e) {
            // Covers any exception thrown while reading the response. It resets the UI the same
            // way as a backend error.
            android.util.Log.e("SingleDigitBulk", "Error processing response: " + e.getMessage());
            activity.getLoadingHelper().dismissIfVisible();
            Toast.makeText(activity, "Error processing response", Toast.LENGTH_SHORT).show();
            activity.getSubmitButton().setEnabled(true);
            activity.getSubmitButton().setText("Submit");
        }
    }
    
    /**
     * Called with the error string from onError, on the main thread.
     */
    private void showError(String error) {
        // Hide loading and show error
        activity.getLoadingHelper().dismissIfVisible();
        Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
        
        // Re-enable submit button
        activity.getSubmitButton().setEnabled(true);
        // Restores the label that performFinalSubmission replaced with "Submitting...".
        activity.getSubmitButton().setText("Submit");
    }
}
}
