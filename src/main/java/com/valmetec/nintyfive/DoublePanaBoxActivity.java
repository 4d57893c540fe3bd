/*
 * Lets the user stake points on three-digit double pana numbers that are split into ten groups,
 * then sends every non-zero stake as a single bet request. setupDigitGrid builds ninety DigitItem
 * objects in allItemsList. showGroupItems puts the nine references for the chosen group into
 * digitInputList, so edits made through the grid's text watchers land directly on those objects.
 * Every edit recalculates the total and the bid count from allItemsList and turns the submit
 * button on or off. Submitting asks for confirmation, validates each amount, joins numbers,
 * amounts and types into comma-separated strings and calls ApiService.placeBet. BetCallback then
 * handles the reply on the UI thread through the static accessors.
 */
package com.valmetec.nintyfive;

import androidx.core.content.ContextCompat;
import androidx.annotation.NonNull;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Holds all screen state. The adapters and BetCallback read and write its private fields through
 * their activity or owner reference, so everything runs on the one activity instance.
 */
public class DoublePanaBoxActivity extends AppCompatActivity {

    private TextView headerMarketName, headerWallet;
    private Button dateButton, statusButton, submitButton;
    private RecyclerView groupHeadersRecycler, digitGridRecycler;
    private TextView bidCountText, totalAmountText;
    /**
     * Holds the items the grid shows right now. Its entries are the same objects as in
     * allItemsList, not new ones, and its contents are replaced on every group switch or collapse.
     */
    private List<DigitItem> digitInputList = new ArrayList<>();
    private List<DigitItem> groupHeaderList = new ArrayList<>();
    /**
     * Holds ninety items, nine per group for groups 0 to 9, in group order. It is the only source
     * for totals, bid count, preview and submission.
     */
    private List<DigitItem> allItemsList = new ArrayList<>();
    /**
     * Sum of positive points over allItemsList. It is recomputed from zero on every refresh rather
     * than adjusted by deltas.
     */
    private int totalPoints = 0;

    private String marketName;
    /**
     * Appears inside square brackets after the market name in the header.
     */
    private String panelName = "Double Pana Box";
    /**
     * Starts as OPEN. It becomes CLOSE either through the status dialog or through intent flags
     * that also lock the button, and is later repeated once per bid in the types string.
     */
    private String selectedStatus = "OPEN";
    /**
     * Holds the group whose items fill the grid, or -1 when the grid is collapsed. The header
     * adapter compares it with each header's digit to choose the highlight.
     */
    private int selectedGroup = -1;
    /**
     * Stays true for 100 ms after each group switch and after each preview deletion. While it is
     * true, every grid text watcher returns without reading the text.
     */
    private boolean isChangingGroup = false; // Flag to prevent updateBidList during adapter updates

    /**
     * Both overlays are created at the end of onCreate and released in onDestroy. Only the
     * submission path and BetCallback use them.
     */
    private LoadingOverlay loadingHelper;
    private SuccessOverlay successHelper;

    /**
     * These static accessors let BetCallback, a separate nested class, reach the private overlay
     * and button fields when the network reply arrives.
     */
    public static LoadingOverlay getLoadingHelper(DoublePanaBoxActivity activity) {
        return activity.loadingHelper;
    }

    public static Button getSubmitButton(DoublePanaBoxActivity activity) {
        return activity.submitButton;
    }

    public static SuccessOverlay getSuccessHelper(DoublePanaBoxActivity activity) {
        return activity.successHelper;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper before the activity attaches to it, so
        // resources resolve through the returned context.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_double_pana_box);

        // Refresh header wallet immediately on open
        WalletBalanceHelper.refreshHeaderBalance(this);

        // initViews must run first. setupDigitGrid needs the two recyclers, and updateTotals
        // writes to the count and total views that initViews looks up.
        initViews();
        setupDigitGrid();
        setupClickListeners();
        updateTotals();

        // Initialize common loading and success handlers
        loadingHelper = new LoadingOverlay(this);
        // The overlays are created after the grid, which is fine because they are only used once a
        // click starts a submission, and that can only happen after onCreate returns.
        successHelper = new SuccessOverlay(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover an activity destroyed before onCreate reached the overlay
        // constructors.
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
        groupHeadersRecycler = findViewById(R.id.group_headers_recycler);
        digitGridRecycler = findViewById(R.id.digit_grid_recycler);
        bidCountText = findViewById(R.id.bid_count_text);
        totalAmountText = findViewById(R.id.total_amount_text);
        submitButton = findViewById(R.id.submit_button);

        // Initialize submit button as disabled
        submitButton.setEnabled(false);
        // The button stays dimmed and disabled until updateBidList sees a positive total.
        submitButton.setAlpha(0.5f);

        // Set market name from intent
        marketName = getIntent().getStringExtra("market_name");
        // The header reads as market name plus bracketed panel name, for example "X [Double Pana
        // Box]". A missing extra falls back to a fixed market label.
        if (marketName != null) {
            headerMarketName.setText(marketName + " [" + panelName + "]");
        } else {
            headerMarketName.setText("SRIDEVI [" + panelName + "]");
        }
        // Enable marquee
        headerMarketName.setSelected(true);

        // Set current date
        Calendar calendar = Calendar.getInstance();
        // The date is only displayed. The submission path never reads it.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String currentDate = dateFormat.format(calendar.getTime());
        dateButton.setText(currentDate);

        // Hide open/close status button for StarLine and Jackpot games
        String gameType = app.common.BetHelper.getGameType(getIntent());
        // Jackpot is treated the same as starline here, so both hide the status control.
        boolean isStarLine = "starline".equals(gameType) || "jackpot".equals(gameType);
        if (isStarLine && statusButton != null) {
            // Hides the parent container when there is one, so the surrounding row collapses as
            // well. Otherwise only the button is hidden.
            View container = (View) statusButton.getParent();
            if (container != null) {
                container.setVisibility(View.GONE);
            } else {
                statusButton.setVisibility(View.GONE);
            }
        }

        // Sync default status from intent for main games
        if (gameType == null || "main".equals(gameType)) {
            String isOpen = getIntent().getStringExtra("is_open");
            String isClose = getIntent().getStringExtra("is_close");
            // Only the exact pair is_open "0" and is_close "1" switches to CLOSE and locks the
            // button. Any other pair, including missing extras, keeps OPEN and leaves the dialog
            // usable.
            if ("0".equals(isOpen) && "1".equals(isClose)) {
                selectedStatus = "CLOSE";
                statusButton.setText(getString(R.string.close_uppercase));
                statusButton.setEnabled(false);
                statusButton.setAlpha(0.5f);
            }
        }
    }

    private void setupDigitGrid() {
        // Any exception while building lists or adapters is printed and swallowed. Setup stops at
        // that point, and onCreate carries on with the remaining steps.
        try {

        // Create group headers (0-9)
        groupHeaderList.clear();
        for (int i = 0; i <= 9; i++) {
            String groupName = String.valueOf(i);
            // Header items carry 0 points and are used only by the horizontal group bar, never by
            // totals.
            groupHeaderList.add(new DigitItem(groupName, 0, true));
        }
        
        // Create all individual items for all groups
        allItemsList.clear();
        // Ten groups of nine numbers give ninety items in group order. For example, group 0 fills
        // positions 0 to 8, starting with 118.
        for (int groupNum = 0; groupNum <= 9; groupNum++) {
            String[] displayedNumbers = getGroupNumbers(groupNum);
            for (String item : displayedNumbers) {
                allItemsList.add(new DigitItem(item, 0, false));
            }
        }
        
        // Setup group headers adapter
        groupHeaderAdapter = new GroupHeaderAdapter(this, groupHeaderList);
        groupHeadersRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        groupHeadersRecycler.setAdapter(groupHeaderAdapter);
        
        // Setup digit grid adapter
        digitAdapter = new DigitAdapter(this, digitInputList);
            digitGridRecycler.setLayoutManager(new GridLayoutManager(this, 2));
            digitGridRecycler.setAdapter(digitAdapter);
            
            // Show first group by default
            showGroupItems(0);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the nine numbers for groups 0 to 9 and an empty array for any other value. In every
     * entry exactly two digits are equal, and the last digit of the digit sum equals the group.
     * For example, 339 gives 3+3+9=15, so it sits in group 5. Because of that, each number belongs
     * to one group only.
     */
    private String[] getGroupNumbers(int groupNum) {
        switch (groupNum) {
            case 0: return new String[]{"118", "226", "244", "299", "334", "488", "550", "668", "677"};
            case 1: return new String[]{"100", "119", "155", "227", "335", "344", "399", "588", "669"};
            case 2: return new String[]{"110", "200", "228", "255", "336", "499", "660", "688", "778"};
            case 3: return new String[]{"166", "229", "300", "337", "355", "445", "599", "779", "788"};
            case 4: return new String[]{"112", "220", "266", "338", "400", "446", "455", "699", "770"};
            case 5: return new String[]{"113", "122", "177", "339", "366", "447", "500", "799", "889"};
            case 6: return new String[]{"114", "277", "330", "448", "466", "556", "600", "880", "899"};
            case 7: return new String[]{"115", "133", "188", "223", "377", "449", "557", "566", "700"};
            case 8: return new String[]{"116", "224", "233", "288", "440", "477", "558", "800", "990"};
            case 9: return new String[]{"117", "144", "199", "225", "388", "559", "577", "667", "900"};
            default: return new String[0];
        }
    }

    private void setupClickListeners() {
        // Back button
        findViewById(R.id.header_back).setOnClickListener(v -> onBackPressed());
        
        // Status button
        statusButton.setOnClickListener(v -> showStatusDialog());
        
        // Submit button
        submitButton.setOnClickListener(v -> submitBids());
    }

    private void showStatusDialog() {
        // Only allow dialog if status button is enabled
        if (!statusButton.isEnabled()) return;
        
        // The picked label is stored as is in selectedStatus and shown on the button.
        String[] statusOptions = {"OPEN", "CLOSE"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_status));
        builder.setItems(statusOptions, (dialog, which) -> {
            // which is the tapped row index, so 0 maps to OPEN and 1 maps to CLOSE.
            selectedStatus = statusOptions[which];
            statusButton.setText(selectedStatus);
        });
        builder.show();
    }

    private void showPreviewDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_preview_list, null);
        RecyclerView recyclerView = dialogView.findViewById(R.id.preview_recycler);
        TextView dialogBidCount = dialogView.findViewById(R.id.preview_bid_count);
        TextView dialogTotalAmount = dialogView.findViewById(R.id.preview_total_amount);
        ImageView backButton = dialogView.findViewById(R.id.preview_back_button);
        Button cancelButton = dialogView.findViewById(R.id.preview_cancel_button);
        Button confirmButton = dialogView.findViewById(R.id.preview_confirm_button);

        // Get all items with points > 0
        List<DigitItem> previewItems = new ArrayList<>();
        // The preview rows refer to the same objects as allItemsList, not new ones, and only items
        // with positive points are included.
        for (DigitItem item : allItemsList) {
            if (item.getPoints() > 0) {
                previewItems.add(item);
            }
        }

        // Setup adapter
        PreviewAdapter adapter = new PreviewAdapter(this, previewItems, dialogBidCount, dialogTotalAmount);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Update summary
        updatePreviewTotals(dialogBidCount, dialogTotalAmount, previewItems);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();

        // Make dialog full screen
        alertDialog.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Button listeners
        backButton.setOnClickListener(v -> alertDialog.dismiss());
        cancelButton.setOnClickListener(v -> alertDialog.dismiss());
        // The stakes already live in allItemsList, so confirming only recalculates the totals,
        // resets the button label and reports the total in a toast.
        confirmButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            // Add all items to bid list (already added during input)
            updateTotals();
            submitButton.setText("Submit");
            android.widget.Toast.makeText(this, "Bids added to list! Total: " + totalPoints + " points", android.widget.Toast.LENGTH_SHORT).show();
        });

        alertDialog.show();
    }

    private void showConfirmationDialog() {
        // A zero total means no positive stake exists, so no confirmation dialog is shown.
        if (totalPoints == 0) {
            Toast.makeText(this, "Please enter points for at least one double pana number", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Passes the positive-item count, the total and performFinalSubmission as the callback to
        // BidConfirmDialogs.
        BidConfirmDialogs.showBidConfirmation(this, marketName, getBidCount(), totalPoints, this::performFinalSubmission);
    }

    private void submitBids() {
        // Hide keyboard when submitting bids
        hideKeyboard();
        showConfirmationDialog();
    }

    /**
     * Both adapters are created in setupDigitGrid. PreviewAdapter also reaches them to rebind the
     * grid after a deletion.
     */
    private DoublePanaBoxActivity.DigitAdapter digitAdapter;
    private DoublePanaBoxActivity.GroupHeaderAdapter groupHeaderAdapter;
    
    // Callback method for points changes
    public void onPointsChanged() {
    // Update bid list and enable/disable submit button
        updateBidList();
    }
    
    // Method to update header title when panel changes
    public void updatePanelName(String panelName) {
        // Rebuilds the header in the same "market [panel]" format and fallback that initViews
        // uses.
        this.panelName = panelName;
        if (marketName != null) {
            headerMarketName.setText(marketName + " [" + this.panelName + "]");
        } else {
            headerMarketName.setText("SRIDEVI [" + this.panelName + "]");
        }
        headerMarketName.setSelected(true);
    }
    
    // Method to hide keyboard
    private void hideKeyboard() {
        // When no view has focus, a null window token is passed.
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            android.view.View currentFocus = getCurrentFocus();
            imm.hideSoftInputFromWindow(currentFocus != null ? currentFocus.getWindowToken() : null, 0);
            
        }
    }
    
    // Method to handle point input changes
    public void onPointsInputChanged() {
        // Update totals when points are entered in input fields
        totalPoints = 0;
        for (DigitItem item : allItemsList) {
            if (item.getPoints() > 0) {
                totalPoints += item.getPoints();
            }
        }
        updateTotals();
    }

    /**
     * Items whose points are zero or below are not counted as bids.
     */
    private int getBidCount() {
        int count = 0;
        for (DigitItem item : allItemsList) {
            if (item.getPoints() > 0) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * Entering 10 on 118 and 20 on 226 gives total 30 and count 2 and enables the button. Clearing
     * both returns to 0 and disables it again.
     */
    private void updateBidList() {
        // Update totals based on items with points > 0
        totalPoints = 0;
        for (DigitItem item : allItemsList) {
            if (item.getPoints() > 0) {
                totalPoints += item.getPoints();
            }
        }
        updateTotals();
        // Enable/disable submit button based on total points (don't change button text here)
        if (totalPoints > 0) {
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
        }
    }

    /**
     * Shows plain numbers with no currency sign. It does not change the submit button's state.
     */
    private void updateTotals() {
        totalPoints = 0;
        for (DigitItem item : allItemsList) {
            if (item.getPoints() > 0) {
                totalPoints += item.getPoints();
            }
        }
        bidCountText.setText(String.valueOf(getBidCount()));
        totalAmountText.setText(String.valueOf(totalPoints));
    }

    /**
     * The local totalPoints shadows the field, so the activity's total is untouched. Rows of 10
     * and 20 show count 2 and ₹30.
     */
    private void updatePreviewTotals(TextView bidCountText, TextView totalAmountText, List<DigitItem> previewItems) {
        int bidCount = 0;
        int totalPoints = 0;
        
        for (DigitItem item : previewItems) {
            if (item.getPoints() > 0) {
                bidCount++;
                totalPoints += item.getPoints();
            }
        }
        
        bidCountText.setText(String.valueOf(bidCount));
        totalAmountText.setText("₹" + totalPoints);
    }

    /**
     * Static entry point that runs the same submission as the confirmation callback.
     */
    public static void submitFinal(DoublePanaBoxActivity activity) {
        activity.performFinalSubmission();
    }

    /**
     * The checks run in this order: each amount, an empty list, the session token, then the
     * overlay and button changes, then the market check, then the network call. Any early return
     * before the overlay leaves the screen as it was.
     */
    private void performFinalSubmission() {
        try {
            Log.d("DoublePanaBox", "=== STARTING BET SUBMISSION ===");
            
            // Prepare bid data
            List<DigitItem> validBids = new ArrayList<>();
            // Validate each bet amount
            for (DigitItem item : allItemsList) {
                if (item.getPoints() > 0) {
                    // The first amount that fails validation shows its message and stops the whole
                    // submission, so no bet request is sent.
                    BetAmountValidator.ValidationResult result = BetAmountValidator.checkBetAmount(this, item.getPoints());
                    if (!result.valid) {
                        new BetAmountAlertDialog(this, "Invalid Bet Amount", result.message, () -> {
                            // No action on dismiss
                        }).show();
                        return;
                    }

                    validBids.add(item);
                }
            }
            
            if (validBids.isEmpty()) {
                Log.e("DoublePanaBox", "No bids to submit - validBids is empty");
                Toast.makeText(this, "No bids to submit", Toast.LENGTH_SHORT).show();
                return;
            }
            
            Log.d("DoublePanaBox", "Valid bids count: " + validBids.size());
            
            // Log each valid bid for debugging
            for (int i = 0; i < validBids.size(); i++) {
                DigitItem bid = validBids.get(i);
                Log.d("DoublePanaBox", "Valid Bid " + i + ": DoublePanaNumber=" + bid.getNumber() + ", Points=" + bid.getPoints());
            }
            
            // Get session token
            String sessionToken = getSharedPreferences("user_session", MODE_PRIVATE)
                    .getString("session_token", "");
            
            Log.d("DoublePanaBox", "Session token length: " + (sessionToken != null ? sessionToken.length() : 0));
            Log.d("DoublePanaBox", "Session token preview: " + (sessionToken != null ? "[hidden]" : "null"));
            
            // A missing token stops here, before the overlay appears.
            if (sessionToken == null || sessionToken.isEmpty()) {
                Log.e("DoublePanaBox", "Session token is empty or null");
                Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
                return;
            }

            loadingHelper.showOverlayOnUi("Submitting Bid...", true);
            loadingHelper.setTitleIfShown("Please wait...");
            
            // Disable submit button on main thread
            submitButton.setEnabled(false);
            submitButton.setText(getString(R.string.submitting_ellipsis));
            Log.d("DoublePanaBox", "UI updated - submit button disabled and loading shown");
            
            // Prepare comma-separated data for API
            StringBuilder doublePanaNumbers = new StringBuilder();
            StringBuilder amounts = new StringBuilder();
            
            // Numbers and amounts are joined in the same order so their positions pair up. For
            // example, 118 with 10 and 226 with 20 give "118,226" and "10,20".
            for (int i = 0; i < validBids.size(); i++) {
                DigitItem bid = validBids.get(i);
                if (i > 0) {
                    doublePanaNumbers.append(",");
                    amounts.append(",");
                }
                doublePanaNumbers.append(bid.getNumber());
                amounts.append(bid.getPoints());
            }
            
            Log.d("DoublePanaBox", "Prepared data - Numbers: '" + doublePanaNumbers.toString() + "', Amounts: '" + amounts.toString() + "'");

            // Get game type from intent
            String gameType = app.common.BetHelper.getGameType(getIntent());
            
            // Resolve timing and types based on game type and status
            String[] timingAndTypes = app.common.BetHelper.resolveTimingAndTypes(gameType, selectedStatus);
            String timing = timingAndTypes[0];
            String types = timingAndTypes[1];
            
            // For any game type except starline, a non-null types value is replaced by
            // selectedStatus repeated once per bid. Three bids under CLOSE give
            // "CLOSE,CLOSE,CLOSE". Starline, or a null types value, keeps what
            // resolveTimingAndTypes returned.
            if (!"starline".equals(gameType) && types != null) {
                // For non-starline games, create comma-separated types based on status for each bid
                StringBuilder typesBuilder = new StringBuilder();
                for (int i = 0; i < validBids.size(); i++) {
                    if (i > 0) typesBuilder.append(",");
                    typesBuilder.append(selectedStatus);
                }
                types = typesBuilder.toString();
            }
            
            Log.d("DoublePanaBox", "Market name: " + marketName);
            Log.d("DoublePanaBox", "Game type: " + gameType);
            Log.d("DoublePanaBox", "Timing: " + (timing != null ? timing : "null"));
            Log.d("DoublePanaBox", "Types: " + (types != null ? types : "null"));
            
            // Validate market name
            if (!app.common.BetHelper.isValidMarket(marketName, gameType)) {
                Toast.makeText(this, "Invalid market name. Please contact admin.", Toast.LENGTH_LONG).show();
                loadingHelper.dismissIfVisible();
                return;
            }
            
            // Call API service
            Log.d("DoublePanaBox", "=== CALLING API SERVICE ===");
            Log.d("DoublePanaBox", "API Request Details:");
            Log.d("DoublePanaBox", "- Numbers: '" + doublePanaNumbers.toString() + "'");
            Log.d("DoublePanaBox", "- Amounts: '" + amounts.toString() + "'");
            Log.d("DoublePanaBox", "- Market: '" + marketName + "'");
            Log.d("DoublePanaBox", "- Session: '[hidden]'");
            Log.d("DoublePanaBox", "- Types: '" + (types != null ? types : "null") + "'");
            Log.d("DoublePanaBox", "- Timing: '" + (timing != null ? timing : "null") + "'");
            
            // Log the submission with proper format for debugging
            app.common.BetHelper.logSubmission(gameType, marketName, timing, types);
            
            // Passes the joined strings in the same positional order. The reply arrives later
            // through BetCallback rather than as a return value.
            ApiService.getInstance(this).placeBet(
                doublePanaNumbers.toString(),
                amounts.toString(),
                marketName,
                sessionToken,
                types,
                timing,
                new BetCallback(this)
            );
            
            Log.d("DoublePanaBox", "API call initiated - waiting for response");
            
        } catch (Exception e) {
            // Any exception thrown up to the call dismisses the overlay and restores the button to
            // enabled, full opacity and the Submit label.
            Log.e("DoublePanaBox", "Exception in performFinalSubmission: " + e.getMessage(), e);
            loadingHelper.dismissIfVisible();
            Toast.makeText(this, "Error submitting bids", Toast.LENGTH_SHORT).show();
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
            submitButton.setText("Submit");
        }
    }
    
    // Data class
    public static class DigitItem {
        /**
         * Holds the three-digit string for a bet item or the group digit for a header item.
         */
        public final String number;
        /**
         * The only mutable field. Every list that holds the object sees a change to it.
         */
        public int points;
        public final boolean isGroupHeader;
        /**
         * The two-argument form always creates a non-header item.
         */
        public DigitItem(String number, int points) {
            this.number = number;
            this.points = points;
            this.isGroupHeader = false;
        }
        public DigitItem(String number, int points, boolean isGroupHeader) {
            this.number = number;
            this.points = points;
            this.isGroupHeader = isGroupHeader;
        }
        public String getNumber() { return number; }
        public int getPoints() { return points; }
        public boolean isGroupHeader() { return isGroupHeader; }
        public void setPoints(int points) { this.points = points; }
    }

    // Adapter for horizontal group headers
    public static class GroupHeaderAdapter extends RecyclerView.Adapter<GroupHeaderAdapter.HeaderViewHolder> {
        public final Context context;
        public final List<DigitItem> items;
        public DoublePanaBoxActivity activity;

        public GroupHeaderAdapter(Context context, List<DigitItem> items) {
            this.context = context;
            this.items = items;
            // activity stays null when the context is not this activity, and then taps do nothing.
            if (context instanceof DoublePanaBoxActivity) {
                this.activity = (DoublePanaBoxActivity) context;
            }
        }

        public static class HeaderViewHolder extends RecyclerView.ViewHolder {
            public final Button button;
            public HeaderViewHolder(@NonNull View itemView) {
                super(itemView);
                button = itemView.findViewById(R.id.group_button);
            }
        }

        @NonNull
        @Override
        public DoublePanaBoxActivity.GroupHeaderAdapter.HeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_group_header, parent, false);
            return new DoublePanaBoxActivity.GroupHeaderAdapter.HeaderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DoublePanaBoxActivity.GroupHeaderAdapter.HeaderViewHolder holder, int position) {
            DigitItem item = items.get(position);
            holder.button.setText(item.getNumber());
            
            // Highlight the currently selected group
            if (activity != null && activity.selectedGroup == Integer.parseInt(item.getNumber())) {
                holder.button.setBackgroundResource(R.drawable.button_primary);
                holder.button.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
            } else {
                holder.button.setBackgroundResource(R.drawable.button_round_unselected);
                holder.button.setTextColor(ContextCompat.getColor(activity, R.color.black));
                holder.button.setElevation(0f);
            }
            
            // Holders are reused, so each bind replaces the listener with one tied to the item now
            // shown.
            holder.button.setOnClickListener(v -> onGroupClick(item, v));
        }

        /**
         * Static helper that forwards to the private click handler.
         */
        static void dispatchClick(GroupHeaderAdapter adapter, DigitItem item, View v) { adapter.onGroupClick(item, v); }

        private void onGroupClick(DigitItem item, View v) {
                if (activity != null) {
                    // Always loads the tapped group, so tapping the selected one just reloads it;
                    // there is no collapse here.
                    int selectedGroup = Integer.parseInt(item.getNumber());
                    activity.showGroupItems(selectedGroup);
                }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
    
    // Adapter for digit grid
    public static class DigitAdapter extends RecyclerView.Adapter<DigitAdapter.DigitViewHolder> {
        public final Context context;
        public final List<DigitItem> items;
        public DoublePanaBoxActivity activity;

        public DigitAdapter(Context context, List<DigitItem> items) {
            this.context = context;
            this.items = items;
            if (context instanceof DoublePanaBoxActivity) {
                this.activity = (DoublePanaBoxActivity) context;
            }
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

        @NonNull
        @Override
        public DoublePanaBoxActivity.DigitAdapter.DigitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_double_pana_input, parent, false);
            return new DoublePanaBoxActivity.DigitAdapter.DigitViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DoublePanaBoxActivity.DigitAdapter.DigitViewHolder holder, int position) {
            DigitItem item = items.get(position);
            holder.digitText.setText(item.getNumber());
            
            // Header items hide the input and act as a toggle. All other items show the input and
            // drop any click listener.
            if (item.isGroupHeader()) {
                // This is a group header - hide input and make clickable
                holder.pointsInput.setVisibility(View.GONE);
                holder.digitText.setBackgroundResource(R.drawable.button_round_primary);
                holder.digitText.setTextColor(ContextCompat.getColor(activity, R.color.on_primary));
                holder.digitText.setTextSize(14);
                holder.digitText.setPadding(16, 12, 16, 12); // Button-like padding
                
                // Tapping a header item in the grid toggles between showing that group and
                // collapsing to no items.
                holder.itemView.setOnClickListener(v -> onHeaderClick(item, v));
            } else {
                // This is an individual digit item - show input field in same view
                holder.pointsInput.setVisibility(View.VISIBLE);
                holder.digitText.setBackgroundResource(R.drawable.circle_white_bg);
                holder.digitText.setTextColor(ContextCompat.getColor(activity, R.color.yellow_500));
                holder.digitText.setTextSize(12);
                holder.digitText.setPadding(8, 8, 8, 8);
                
                // Set up text watcher
                if (holder.pointsInput.getTag() != null) {
                    holder.pointsInput.removeTextChangedListener((TextWatcher) holder.pointsInput.getTag());
                }
                
                // Zero or fewer points show as an empty box rather than "0".
                holder.pointsInput.setText(item.getPoints() > 0 ? String.valueOf(item.getPoints()) : "");
                
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Skip updates while groups are being changed
                        if (activity != null && activity.isChangingGroup) {
                            return;
                        }
                        
                        try {
                            // Empty text means 0 points. Text that is not a valid int, such as a
                            // value too large for int, throws and falls into the catch.
                            int points = s.toString().isEmpty() ? 0 : Integer.parseInt(s.toString());
                            item.setPoints(points);
                            
                            // Update the corresponding item in allItemsList
                            for (DigitItem allItem : activity.allItemsList) {
                                // item is normally the same object as its allItemsList entry, and
                                // each number occurs once, so the first match is the only one.
                                if (allItem.getNumber().equals(item.getNumber())) {
                                    allItem.setPoints(points);
                                    break;
                                }
                            }
                            
                            // Notify parent activity about point change
                            if (activity != null) {
                                activity.onPointsChanged();
                            }
                        } catch (NumberFormatException e) {
                            // Bad input resets the shown item to 0 and still refreshes totals and
                            // the button.
                            item.setPoints(0);
                            
                            if (activity != null) {
                                activity.onPointsChanged();
                            }
                        }
                    }
                };
                
                holder.pointsInput.addTextChangedListener(watcher);
                holder.pointsInput.setTag(watcher);
                // Clears any header toggle left on a reused holder.
                holder.itemView.setOnClickListener(null);
            }
        }

        /**
         * Static helper that forwards to the private header handler.
         */
        static void dispatchClick(DigitAdapter adapter, DigitItem item, View v) { adapter.onHeaderClick(item, v); }

        private void onHeaderClick(DigitItem item, View v) {
                    if (activity != null) {
                        int selectedGroup = Integer.parseInt(item.getNumber());
                        
                        // Toggle: if same item clicked, collapse to headers; otherwise show items
                        if (activity.selectedGroup == selectedGroup) {
                            // Collapse to show headers only
                            activity.showGroupHeaders();
                        } else {
                            // Show items for this group
                            activity.showGroupItems(selectedGroup);
                        }
                    }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
    
    /**
     * Empties the grid and sets the selection to -1. Both adapters rebind, so no header stays
     * highlighted.
     */
    private void showGroupHeaders() {
        // Collapse to show only group headers
        digitInputList.clear();
        selectedGroup = -1; // Reset selected group to trigger UI updates
        digitAdapter.notifyDataSetChanged();
        groupHeaderAdapter.notifyDataSetChanged(); // Update group header colors
    }
    
    /**
     * For example, showGroupItems(2) fills the grid with 110, 200 through 778, taken from
     * allItemsList, so points entered earlier reappear in their boxes.
     */
    private void showGroupItems(int groupNum) {
        try {
            // Hide keyboard when switching groups
            isChangingGroup = true;
            hideKeyboard();
            
            // Just update the digit input list and notify adapters
            digitInputList.clear();
            
            // Show only items for the selected group from our existing allItemsList
            String[] groupNumbers = getGroupNumbers(groupNum);
            for (String number : groupNumbers) {
                // Find the existing item in allItemsList to preserve points
                DigitItem existingItem = findItemByNumber(number);
                // Reusing the object from allItemsList is what makes grid edits reach the totals
                // and the submission.
                if (existingItem != null) {
                    digitInputList.add(existingItem);
                } else {
                    // If not found, create new item (shouldn't happen but safety check)
                    digitInputList.add(new DigitItem(number, 0, false));
                }
            }
            // selectedGroup is set before the notify calls so the header rebind highlights the new
            // group.
            selectedGroup = groupNum;
            
            // Notify adapters to update UI
            if (digitAdapter != null) {
                digitAdapter.notifyDataSetChanged();
            }
            
            // Update group header colors
            if (groupHeaderAdapter != null) {
                groupHeaderAdapter.notifyDataSetChanged();
            }
            
            // Reset flag after a short delay to allow UI updates
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> {
                // Lowers the flag 100 ms later on the main thread.
                isChangingGroup = false;
            }, 100);
            
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the flag is lowered at once instead of after the delay.
            isChangingGroup = false;
        }
    }
    
    private DigitItem findItemByNumber(String number) {
        // Linear scan over ninety items. Returns null when the number is absent.
        for (DigitItem item : allItemsList) {
            if (item.getNumber().equals(number)) {
                return item;
            }
        }
        return null;
    }
    
    // Preview Adapter for RecyclerView
    public static class PreviewAdapter extends RecyclerView.Adapter<DoublePanaBoxActivity.PreviewAdapter.PreviewViewHolder> {
        public final Context context;
        public final List<DigitItem> items;
        public final TextView bidCountText;
        public final TextView totalAmountText;
        public DoublePanaBoxActivity activity;

        public PreviewAdapter(Context context, List<DigitItem> items, TextView bidCountText, TextView totalAmountText) {
            this.context = context;
            this.items = items;
            this.bidCountText = bidCountText;
            this.totalAmountText = totalAmountText;
            if (context instanceof DoublePanaBoxActivity) {
                this.activity = (DoublePanaBoxActivity) context;
            }
        }

        public static class PreviewViewHolder extends RecyclerView.ViewHolder {
            public final ImageView deleteButton;
            public final TextView numberView;
            public final TextView pointsView;

            public PreviewViewHolder(@NonNull View itemView) {
                super(itemView);
                deleteButton = itemView.findViewById(R.id.preview_delete_button);
                numberView = itemView.findViewById(R.id.preview_number);
                pointsView = itemView.findViewById(R.id.preview_points);
            }
        }

        @NonNull
        @Override
        public DoublePanaBoxActivity.PreviewAdapter.PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_preview_bid, parent, false);
            return new DoublePanaBoxActivity.PreviewAdapter.PreviewViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DoublePanaBoxActivity.PreviewAdapter.PreviewViewHolder holder, int position) {
            DigitItem item = items.get(position);
            holder.numberView.setText(item.getNumber());
            holder.pointsView.setText(String.valueOf(item.getPoints()));
            
            // Reads the position at tap time through the holder, because earlier deletions shift
            // rows after binding.
            holder.deleteButton.setOnClickListener(v -> onDeleteClick(holder, v));
        }

        static void dispatchClick(PreviewAdapter adapter, PreviewViewHolder holder, View v) { adapter.onDeleteClick(holder, v); }

        private void onDeleteClick(PreviewViewHolder holder, View v) {
                int currentPosition = holder.getAdapterPosition();
                // NO_POSITION means the holder no longer maps to a row, for example while its
                // removal is still animating, so the tap is ignored.
                if (currentPosition != RecyclerView.NO_POSITION) {
                    DigitItem itemToDelete = items.get(currentPosition);
                    
                    // Remove points from the corresponding item in allItemsList
                    for (DigitItem allItem : activity.allItemsList) {
                        if (allItem.getNumber().equals(itemToDelete.getNumber())) {
                            // Zeroing the item in allItemsList drops the stake from totals, bid
                            // count and submission, and its grid box shows empty on rebind.
                            allItem.setPoints(0);
                            break;
                        }
                    }
                    
                    // Remove from preview items list
                    items.remove(currentPosition);
                    notifyItemRemoved(currentPosition);
                    // Rows after the removed one are rebound so their held positions match the
                    // shortened list.
                    notifyItemRangeChanged(currentPosition, items.size());
                    
                    // Flag to prevent updateBidList during adapter updates
                    activity.isChangingGroup = true;
                    
                    // Update main activity totals
                    activity.updateTotals();
                    
                    // Update the digit adapter to show the removed value (but respect isChangingGroup flag)
                    if (activity.digitAdapter != null) {
                        activity.digitAdapter.notifyDataSetChanged();
                    }
                    
                    // Also refresh group headers to update any visual indicators
                    if (activity.groupHeaderAdapter != null) {
                        activity.groupHeaderAdapter.notifyDataSetChanged();
                    }
                    
                    // Update preview dialog totals
                    activity.updatePreviewTotals(bidCountText, totalAmountText, items);
                    
                    // Reset flag after a short delay to allow UI updates
                    new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> {
                        activity.isChangingGroup = false;
                    }, 100);
                }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
    

/**
 * Receives the placeBet reply. Both callback methods move to the UI thread, then handleResponse or
 * showError settle the overlay and the button. forwardSuccess and forwardError call the same
 * private handlers directly.
 */
static class BetCallback implements ApiService.ApiCallback {
  static void forwardSuccess(BetCallback callback, JSONObject response) { callback.handleResponse(response); }
  static void forwardError(BetCallback callback, String message) { callback.showError(message); }

  /**
   * All UI work goes through this activity and the static accessors it exposes.
   */
  public final DoublePanaBoxActivity owner;

  public BetCallback(DoublePanaBoxActivity activity) {
    this.owner = activity;
  }

  /**
   * Dismisses the overlay and re-enables the button with the Submit label. It does not change the
   * button's alpha.
   */
  private void showError(String message) {
    DoublePanaBoxActivity activity = this.owner;
    DoublePanaBoxActivity.getLoadingHelper(activity).dismissIfVisible();
    Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
    DoublePanaBoxActivity.getSubmitButton(activity).setEnabled(true);
    DoublePanaBoxActivity.getSubmitButton(activity).setText("Submit");
  }

  private void handleResponse(JSONObject response) {
    DoublePanaBoxActivity activity = this.owner;
    try {
      // An "error" key wins over everything else, even when a success flag is also present.
      if (response.has("error")) {
        String error = response.optString("error", "Unknown error occurred");
        Log.e("DoublePanaBox", "Backend error: " + error);
        DoublePanaBoxActivity.getLoadingHelper(activity).dismissIfVisible();
        Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
        DoublePanaBoxActivity.getSubmitButton(activity).setEnabled(true);
        DoublePanaBoxActivity.getSubmitButton(activity).setAlpha(1.0F);
        DoublePanaBoxActivity.getSubmitButton(activity).setText("Submit");
        return;
      }

      // A missing success key counts as failure. A missing message falls back to the success text,
      // which the failure toast would then show.
      boolean success = response.optBoolean("success", false);
      String message = response.optString("message", "Bids submitted successfully!");
      int status = response.optInt("status", 0);
      Log.d("DoublePanaBox", "Response success: " + success);
      Log.d("DoublePanaBox", "Response message: " + message);
      Log.d("DoublePanaBox", "Response status: " + status);
      // On success the overlay gives way to the success overlay. The submit button stays disabled
      // with its submitting label.
      if (success) {
        Log.d("DoublePanaBox", "Bet submission successful - showing success GIF");
        DoublePanaBoxActivity.getLoadingHelper(activity).dismissIfVisible();
        DoublePanaBoxActivity.getSuccessHelper(activity).showAndHide(message);
        return;
      }

      Log.e("DoublePanaBox", "Bet submission failed - success=false");
      DoublePanaBoxActivity.getLoadingHelper(activity).dismissIfVisible();
      Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
      DoublePanaBoxActivity.getSubmitButton(activity).setEnabled(true);
      DoublePanaBoxActivity.getSubmitButton(activity).setAlpha(1.0F);
      DoublePanaBoxActivity.getSubmitButton(activity).setText("Submit");
    } catch (Exception e) {
      Log.e("DoublePanaBox", "Exception in onSuccess: " + e.getMessage(), e);
      DoublePanaBoxActivity.getLoadingHelper(activity).dismissIfVisible();
      Toast.makeText(activity, "Error processing response", Toast.LENGTH_SHORT).show();
      DoublePanaBoxActivity.getSubmitButton(activity).setEnabled(true);
      DoublePanaBoxActivity.getSubmitButton(activity).setText("Submit");
    }
  }

  @Override
  public void onError(String error) {
    Log.e("DoublePanaBox", "=== API ERROR RESPONSE ===");
    Log.e("DoublePanaBox", "Error message: " + error);
    // Toasts and view changes must run on the main thread, so the handler is posted there
    // whichever thread delivers the callback.
    this.owner.runOnUiThread(() -> showError(error));
  }

  @Override
  public void onSuccess(JSONObject response) {
    Log.d("DoublePanaBox", "=== API SUCCESS RESPONSE ===");
    Log.d("DoublePanaBox", "Full response: " + response.toString());
    // Logs the full body first, then handles it on the main thread.
    this.owner.runOnUiThread(() -> handleResponse(response));
  }
}
}
