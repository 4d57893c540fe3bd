/*
 * Runs a betting screen where points are entered for three-digit numbers arranged in ten groups,
 * then submitted as one bet request. setupDigitGrid fills allItemsList once with every group's
 * BidItems. Clicking a group header copies that group's shared BidItems into digitInputList, which
 * backs the two-column input grid, so points typed in any group stay in allItemsList. Each
 * accepted grid edit writes the item's points and calls onPointsChanged, which recomputes the
 * totals and toggles the submit button. Submit leads through a confirmation dialog to
 * performFinalSubmission, which validates amounts, joins numbers, amounts and per-bid statuses
 * into comma-separated strings and calls ApiService; BetResponseCallback handles the reply on the
 * UI thread. The isChangingGroup flag is set before adapter rebinds and cleared 100 ms later, and
 * the watchers ignore text changes while it is set.
 */
package com.valmetec.nintyfive;

import app.common.BetHelper;
import app.common.ActivityDialogClickListener;
import androidx.core.content.ContextCompat;
import app.common.ConfirmCallback;
import app.common.DialogClickListener;
import app.common.DialogDismissListener;
import app.common.HeaderClickListener;
import app.common.IntKeyedClickListener;
import androidx.annotation.NonNull;
import app.common.ViewUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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

public class SinglePanaBoxActivity extends AppCompatActivity {
    private RecyclerView groupHeadersRecycler, digitGridRecycler;
    private Button submitButton, statusButton, dateButton;
    private TextView headerMarketName, headerWallet;
    private TextView bidCountText;
    private TextView totalAmountText;

    /**
     * digitAdapter holds this exact list, so it is only cleared and refilled in place, never
     * reassigned. Its elements are the same BidItem objects held in allItemsList.
     */
    private List<BidItem> digitInputList = new ArrayList<>();  // Only selected group items
    private List<BidItem> groupHeaderList = new ArrayList<>(); // Group numbers
    /**
     * Holds 120 items, twelve per group, in group order 0 to 9. The main totals, the bid count,
     * the preview list and the submitted bids are all read from this list, not from the grid list.
     */
    private List<BidItem> allItemsList = new ArrayList<>();   // All items for storage
    /**
     * Sum of positive points across allItemsList. updateTotals, updateBidList and
     * onPointsInputChanged recompute it from scratch instead of adjusting it by each change.
     */
    private int totalPoints = 0;
    private LoadingOverlay loadingHelper;
    private SuccessOverlay successHelper;
    private String panelName = "Single Pana Box"; // Default panel name

    /**
     * Repeated once per bid as the types value and passed to BetHelper.resolveTimingAndTypes. It
     * changes only through the status dialog, or in initViews when a main market's extras force
     * CLOSE.
     */
    private String selectedStatus = "OPEN";

    /**
     * -1 means no group is shown. Header buttons highlight the digit equal to this value, and
     * onDigitClicked compares against it to decide whether to toggle back to the headers.
     */
    private int selectedGroup = -1;
    private GroupHeaderAdapter groupHeaderAdapter;
    private DigitInputAdapter digitAdapter;
    private String marketName;
    /**
     * Set true by showGroupItems and by preview deletes, and cleared only by a delayed post, so it
     * stays true for about 100 ms after each of them.
     */
    private boolean isChangingGroup = false; // Flag to prevent TextWatcher during set

    @Override
    public void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper becomes the base context, so strings and resources
        // load in the locale it applies, before onCreate inflates any layout.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    /**
     * The order matters: initViews must find the views before setupDigitGrid attaches adapters to
     * the recyclers and before updateTotals writes the count and amount labels.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_pana_box);
        
        // Refresh header balance
        WalletBalanceHelper.refreshHeaderBalance(this);

        initViews();
        setupDigitGrid();
        setupClickListeners();
        updateTotals();
        // The overlays are created last; only the submission path and the response callback use
        // them.
        loadingHelper = new LoadingOverlay(this);
        successHelper = new SuccessOverlay(this);
    }

    /**
     * Binds views, builds the header title from the market_name extra, shows today's date, and
     * adjusts the status button from the game type and the is_open/is_close extras.
     */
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
        // Initially disable submit button
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.5f);
        // Set market name from intent with panel name in brackets
        String marketName = getIntent().getStringExtra("market_name");
        // The local variable shadows the field. Only a non-null extra is stored, so the field
        // stays null when the extra is missing, while the title still gets a fixed fallback name.
        if (marketName != null) {
            this.marketName = marketName;
            ViewUtils.setHeaderTitle(new StringBuilder().append(marketName).append(" ["), panelName, "]", headerMarketName);
        } else {
            ViewUtils.setHeaderTitle(new StringBuilder("SRIDEVI ["), panelName, "]", headerMarketName);
        }

        // Start scrolling animation
        headerMarketName.setSelected(true);

        // Set current date
        Calendar calendar = Calendar.getInstance();
        // The date is for display only; performFinalSubmission does not read it.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String currentDate = dateFormat.format(calendar.getTime());
        dateButton.setText(currentDate);

        // Hide/disable UI based on game type
        String gameType = BetHelper.getGameType(getIntent());

        // Hide STATUS button for starline and jackpot
        if ("starline".equals(gameType) || "jackpot".equals(gameType)) {
            if (statusButton != null) {
                // Hide parent layout if status button is inside a layout
                View statusParent = (View) statusButton.getParent();
                // Hiding the parent removes the whole container that holds the button, together
                // with any siblings inside it.
                if (statusParent != null) {
                    statusParent.setVisibility(View.GONE);
                } else {
                    statusButton.setVisibility(View.GONE);
                }
            }
        }
        
        // Handle is_open/is_close logic for main market
        if (gameType == null || gameType.equals("main")) {
            // A null game type counts as main. Only the exact pair is_open "0" with is_close "1"
            // forces CLOSE. Any other combination, including missing extras, leaves OPEN with the
            // button enabled.
            String isOpen = getIntent().getStringExtra("is_open");
            String isClose = getIntent().getStringExtra("is_close");

            // If is_open="0" and is_close="1", disable status button and set to CLOSE
            if ("0".equals(isOpen) && "1".equals(isClose)) {
                selectedStatus = "CLOSE";
                statusButton.setText("CLOSE");
                // showStatusDialog returns early for a disabled button, so this also keeps the
                // status dialog from opening.
                statusButton.setEnabled(false);
                statusButton.setAlpha(0.5f);
            }
        }
    }

    /**
     * Any exception is printed and swallowed, so onCreate goes on with whatever lists and adapters
     * were built up to that point.
     */
    private void setupDigitGrid() {
        try {
            // Create group headers (0-9)
            groupHeaderList.clear();
            // Ten header items for digits 0 to 9, each with zero points and isHeader true.
            // GroupHeaderAdapter parses these numbers back into group indexes.
            for (int i = 0; i <= 9; i++) {
                String digit = String.valueOf(i);
                groupHeaderList.add(new BidItem(digit, 0, true)); // true for header
            }

            // Initialize all items for storage (but don't show them)
            allItemsList.clear();
            // 10 groups of 12 strings give 120 non-header items with zero points. These are the
            // only BidItem objects the grid edits.
            for (int i = 0; i <= 9; i++) {
                String[] numbers = getGroupNumbers(i);
                for (String number : numbers) {
                    allItemsList.add(new BidItem(number, 0, false)); // single pana items
                }
            }

            // Setup group headers RecyclerView
            groupHeaderAdapter = new GroupHeaderAdapter(this, groupHeaderList);
            LinearLayoutManager headerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            groupHeadersRecycler.setLayoutManager(headerLayoutManager);
            groupHeadersRecycler.setAdapter(groupHeaderAdapter);

            // Setup digit input grid RecyclerView
            digitAdapter = new DigitInputAdapter(this, digitInputList);
            // Two columns, so a group of twelve numbers lays out as six rows.
            digitGridRecycler.setLayoutManager(new GridLayoutManager(this, 2));
            digitGridRecycler.setAdapter(digitAdapter);

            // Show group 0 by default
            showGroupItems(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new array of twelve three-digit strings for groups 0 to 9, and an empty array for
     * any other value. An empty array makes showGroupItems display an empty grid.
     */
    private String[] getGroupNumbers(int group) {
        switch (group) {
            case 0:
                return new String[]{"127", "136", "145", "190", "235", "280", "370", "389", "460", "479", "569", "578"};
            case 1:
                return new String[]{"128", "137", "146", "236", "245", "290", "380", "470", "489", "560", "579", "678"};
            case 2:
                return new String[]{"129", "138", "147", "156", "237", "246", "345", "390", "480", "570", "589", "679"};
            case 3:
                return new String[]{"120", "139", "148", "157", "238", "247", "256", "346", "490", "580", "670", "689"};
            case 4:
                return new String[]{"130", "149", "158", "167", "239", "248", "257", "347", "356", "590", "680", "789"};
            case 5:
                return new String[]{"140", "159", "168", "230", "249", "258", "267", "348", "357", "456", "690", "780"};
            case 6:
                return new String[]{"123", "150", "169", "178", "240", "259", "268", "349", "358", "367", "457", "790"};
            case 7:
                return new String[]{"124", "160", "278", "179", "250", "269", "340", "359", "368", "458", "467", "890"};
            case 8:
                return new String[]{"125", "134", "170", "189", "260", "279", "350", "369", "468", "378", "459", "567"};
            case 9:
                return new String[]{"126", "135", "180", "234", "270", "289", "360", "379", "450", "469", "478", "568"};
            default:
                return new String[]{};
        }
    }

    /**
     * Swaps the grid contents to one group's items and rebinds both adapters. isChangingGroup is
     * raised first so the rebind does not feed text into the points.
     */
    private void showGroupItems(int group) {
        try {
            // Prevent TextWatcher from firing during clear/set
            isChangingGroup = true;

            // Hide keyboard
            hideKeyboard();

            // Clear previous items
            digitInputList.clear();

            String[] groupNumbers = getGroupNumbers(group);

            // Add items with preserved points from allItemsList
            for (String number : groupNumbers) {
                // Every number listed by getGroupNumbers was stored by setupDigitGrid, so the
                // shared object is found. Reusing it is what keeps typed points when switching
                // groups.
                BidItem existingItem = findItemByNumber(number);
                if (existingItem != null) {
                    digitInputList.add(existingItem);
                } else {
                    digitInputList.add(new BidItem(number, 0, false));
                }
            }

            // Set before the notify calls so the header rebind highlights the newly selected
            // digit.
            selectedGroup = group;

            // Notify adapters about the change
            if (digitAdapter != null) {
                digitAdapter.notifyDataSetChanged();
            }
            if (groupHeaderAdapter != null) {
                groupHeaderAdapter.notifyDataSetChanged();
            }

            // Re-enable TextWatcher after a short delay (after UI updates)
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Posted to the main looper, so it runs after the rebinds that
                    // notifyDataSetChanged queues for a later layout pass. Text changes typed
                    // within that window are ignored and not stored.
                    isChangingGroup = false;
                }
            }, 100); // 100ms delay to ensure UI has updated

        } catch (Exception e) {
            e.printStackTrace();
            // Without this reset an exception would leave the flag true, and every later edit
            // would be dropped.
            isChangingGroup = false; // Reset flag on error
        }
    }

    /**
     * Empties the grid and sets -1 so that no header is highlighted. Points are untouched because
     * they live on the shared items in allItemsList.
     */
    private void showGroupHeaders() {
        // Clear the RecyclerView to hide group items (points stay in allItemsList)
        digitInputList.clear();
        selectedGroup = -1;

        // Notify the adapters to update the UI
        digitAdapter.notifyDataSetChanged();
        groupHeaderAdapter.notifyDataSetChanged();
    }


    /**
     * Linear scan over the 120 items. It returns the first item whose number matches, or null when
     * none does.
     */
    private BidItem findItemByNumber(String number) {
        for (BidItem item : allItemsList) {
            if (item.getNumber().equals(number)) {
                return item;
            }
        }
        return null;
    }

    private void setupClickListeners() {
        findViewById(R.id.header_back).setOnClickListener(new HeaderClickListener(this, 0));
        statusButton.setOnClickListener(new HeaderClickListener(this, 1));
        submitButton.setOnClickListener(new HeaderClickListener(this, 2));
    }

    private void invokeBackClick(View view) {
        onBackPressed();
    }

    private void invokeStatusClick(View view) {
        showStatusDialog();
    }

    private void invokeSubmitClick(View view) {
        submitBids();
    }

    /**
     * These static entry points forward to the private instance methods, so code outside the
     * activity can trigger back, status and submit.
     */
    public static void onBackClick(SinglePanaBoxActivity activity, View view) {
        activity.invokeBackClick(view);
    }

    public static void onStatusClick(SinglePanaBoxActivity activity, View view) {
        activity.invokeStatusClick(view);
    }

    public static void onSubmitClick(SinglePanaBoxActivity activity, View view) {
        activity.invokeSubmitClick(view);
    }

    /**
     * Offers OPEN and CLOSE. The chosen index comes back through onStatusSelected into
     * invokeStatusSelected.
     */
    private void showStatusDialog() {
        // Prevent dialog from showing if button is disabled
        if (!statusButton.isEnabled()) {
            return;
        }
        
        String[] options = {"OPEN", "CLOSE"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_status));
        builder.setItems(options, new DialogClickListener(this, options, 17));
        builder.show();
    }

    /**
     * which indexes the options array: 0 gives OPEN, 1 gives CLOSE. The button text mirrors the
     * stored status.
     */
    private void invokeStatusSelected(String[] options, DialogInterface dialog, int which) {
        selectedStatus = options[which];
        statusButton.setText(selectedStatus);
    }

    public static void onStatusSelected(SinglePanaBoxActivity activity, String[] options, DialogInterface dialog, int which) {
        activity.invokeStatusSelected(options, dialog, which);
    }

    /**
     * When nothing has focus, a null window token is passed.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View currentFocus = getCurrentFocus();
            imm.hideSoftInputFromWindow(currentFocus != null ? currentFocus.getWindowToken() : null, 0);
        }
    }

    /**
     * The keyboard is hidden before the confirmation dialog appears over the grid.
     */
    private void submitBids() {
        // Hide keyboard first
        hideKeyboard();

        // Show bid confirmation dialog
        showConfirmationDialog();
    }

    private void showConfirmationDialog() {
        // Sums skip points of zero or below, so a grid holding only entries such as -5 also ends
        // here.
        if (totalPoints == 0) {
            Toast.makeText(this, "Please enter points for at least one single pana number", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Shows the bid count and total for confirmation. Confirming reaches
        // performFinalSubmission through the static confirmSubmission.
        BidConfirmDialogs.showBidConfirmation(this, marketName, getBidCount(), totalPoints, new ConfirmCallback(this, 20));
    }

    public static void confirmSubmission(SinglePanaBoxActivity activity) {
        activity.performFinalSubmission();
    }

    /**
     * Counts items in allItemsList with points above zero. For example, 10 on 127, 20 on 128 and 0
     * everywhere else gives 2.
     */
    private int getBidCount() {
        int count = 0;
        for (BidItem item : allItemsList) {
            if (item.getPoints() > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Validates each positive amount, checks the session token and market, then sends three
     * parallel comma-separated lists. Any exception restores the submit button.
     */
    private void performFinalSubmission() {
        try {
            Log.d("SinglePanaBox", "=== STARTING BET SUBMISSION ===");

            // Prepare data for API
            List<BidItem> validBids = new ArrayList<>();
            // The first amount that fails BetAmountValidator ends the whole submission; no partial
            // set is sent.
            for (BidItem item : allItemsList) {
                if (item.getPoints() > 0) {
                    // Bet amount validation
                    BetAmountValidator.ValidationResult validation = 
                        BetAmountValidator.checkBetAmount(this, item.getPoints());
                    // This return happens before the loading overlay or the button change, so the
                    // UI stays as it was apart from the alert.
                    if (!validation.valid) {
                        // Show error alert and stop bet submission
                        new BetAmountAlertDialog(this, "Invalid Bet Amount", validation.message, 
                            new IntKeyedClickListener(9)).show();
                        return;
                    }
                    validBids.add(item);
                }
            }

            if (validBids.isEmpty()) {
                Log.e("SinglePanaBox", "No bids to submit - validBids is empty");
                Toast.makeText(this, "No bids to submit", Toast.LENGTH_SHORT).show();
                return;
            }

            Log.d("SinglePanaBox", "Valid bids count: " + validBids.size());
            for (int i = 0; i < validBids.size(); i++) {
                BidItem item = validBids.get(i);
                Log.d("SinglePanaBox", "Valid Bid " + i + ": SinglePanaNumber=" + item.getNumber() + ", Points=" + item.getPoints());
            }

            // Get session token from shared preferences
            String sessionToken = getSharedPreferences("user_session", MODE_PRIVATE).getString("session_token", "");
            Log.d("SinglePanaBox", "Session token length: " + (sessionToken != null ? sessionToken.length() : 0));
            Log.d("SinglePanaBox", "Session token preview: " + (sessionToken != null ? "***" : "null"));

            // The preference default is an empty string, so a missing key ends here with the
            // session message.
            if (sessionToken == null || sessionToken.isEmpty()) {
                Log.e("SinglePanaBox", "Session token is empty or null");
                Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Show loading first - fast response
            loadingHelper.showOverlayOnUi("Submitting Bid...", true);
            loadingHelper.setTitleIfShown("Please wait...");

            // Disable submit button to prevent multiple clicks
            submitButton.setEnabled(false);
            // The button stays disabled with this text until a failure path in BetResponseCallback
            // or the catch below restores it.
            submitButton.setText("Submitting...");
            Log.d("SinglePanaBox", "UI updated - submit button disabled and loading shown");

            // Prepare comma-separated values
            StringBuilder numberBuilder = new StringBuilder();
            StringBuilder amountBuilder = new StringBuilder();
            // Numbers and amounts share the same index order. For example, 127 with 10 and 128
            // with 20 give "127,128" and "10,20".
            for (int i = 0; i < validBids.size(); i++) {
                BidItem bid = validBids.get(i);
                if (i > 0) {
                    numberBuilder.append(",");
                    amountBuilder.append(",");
                }
                numberBuilder.append(bid.getNumber());
                amountBuilder.append(bid.getPoints());
            }

            Log.d("SinglePanaBox", "Prepared data - Numbers: '" + numberBuilder.toString() + "', Amounts: '" + amountBuilder.toString() + "'");

            // Get game type to determine dataType and session value
            String gameType = BetHelper.getGameType(getIntent());

            // Determine dataType and session based on game type
            String dataType;
            String sessionValue;
            
            // Prepare types (session), one selectedStatus per bid
            StringBuilder typesBuilder = new StringBuilder();
            // One status per bid, in the same order. Two bids under CLOSE give "CLOSE,CLOSE".
            for (int i = 0; i < validBids.size(); i++) {
                if (i > 0) {
                    typesBuilder.append(",");
                }
                typesBuilder.append(selectedStatus); // OPEN/CLOSE
            }
            
            // Use BetHelper to resolve timing and types
            String[] timingAndTypes = BetHelper.resolveTimingAndTypes(gameType, selectedStatus);
            // Index 0 is sent as timing. Index 1 decides whether any types value is sent at all.
            dataType = timingAndTypes[0];
            sessionValue = timingAndTypes[1];
            
            // Except for starline, send the per-bid types when types are resolved
            if (!"starline".equals(gameType) && sessionValue != null) {
                // For a non-starline game with a non-null resolved value, the per-bid list
                // replaces it, for example "OPEN,OPEN". Starline keeps the resolved value, and
                // null stays null.
                sessionValue = typesBuilder.toString();
            }

            // Log timing and types information
            Log.d("SinglePanaBox", "Market name: " + marketName);
            Log.d("SinglePanaBox", "Game type: " + gameType);
            Log.d("SinglePanaBox", "Timing: " + (dataType != null ? dataType : "null"));
            Log.d("SinglePanaBox", "Types: " + (sessionValue != null ? sessionValue : "null"));

            // Validate market
            if (!BetHelper.isValidMarket(marketName, gameType)) {
                // This check runs after the loading overlay was shown, so the overlay is dismissed
                // here.
                Toast.makeText(this, "Invalid market name. Please contact admin.", Toast.LENGTH_LONG).show();
                loadingHelper.dismissIfVisible();
                return;
            }

            Log.d("SinglePanaBox", "=== CALLING API SERVICE ===");
            Log.d("SinglePanaBox", "API Request Details:");
            Log.d("SinglePanaBox", "- Numbers: '" + numberBuilder.toString() + "'");
            Log.d("SinglePanaBox", "- Amounts: '" + amountBuilder.toString() + "'");
            Log.d("SinglePanaBox", "- Market: '" + marketName + "'");
            Log.d("SinglePanaBox", "- Session: '***'");
            Log.d("SinglePanaBox", "- Types: '" + (sessionValue != null ? sessionValue : "null") + "'");
            Log.d("SinglePanaBox", "- Timing: '" + (dataType != null ? dataType : "null") + "'");
            // Record bet before API call
            BetHelper.recordBet(gameType, marketName, dataType, sessionValue);
            
            // Call API
            ApiService.getInstance(this).placeBet(
                numberBuilder.toString(),
                amountBuilder.toString(),
                marketName,
                sessionToken,
                sessionValue, // types
                dataType, // timing
                new BetResponseCallback(this)
            );
            // The outcome is delivered to BetResponseCallback, which moves its handling onto the
            // UI thread.
            Log.d("SinglePanaBox", "API call initiated - waiting for response");

        } catch (Exception e) {
            // Any exception from building the request or from calling placeBet lands here. The
            // overlay is closed and the button is restored to its enabled, opaque state.
            Log.e("SinglePanaBox", "Exception in performFinalSubmission: " + e.getMessage(), e);
            loadingHelper.dismissIfVisible();
            Toast.makeText(this, "Error submitting bids", Toast.LENGTH_SHORT).show();

            // Re-enable submit button on error
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
            submitButton.setText("Submit");
        }
    }

    /**
     * The null checks cover an onCreate that stopped before the overlays were created.
     */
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

    /**
     * Called by the grid's TextWatcher after each accepted edit.
     */
    public void onPointsChanged() {
        updateBidList();
    }
    
    /**
     * Recomputes the total and the labels but leaves the submit button's enabled state alone,
     * unlike onPointsChanged.
     */
    public void onPointsInputChanged() {
        // Update totals when user changes point values in EditText
        totalPoints = 0;
        for (BidItem item : allItemsList) {
            if (item.getPoints() > 0) {
                totalPoints += item.getPoints();
            }
        }
        updateTotals();
    }

    /**
     * Rebuilds the header title in the same "market [panel]" format as initViews.
     * setSelected(true) keeps the marquee scrolling after the text changes.
     */
    public void updatePanelName(String panelName) {
        this.panelName = panelName;
        if (marketName != null) {
            ViewUtils.setHeaderTitle(new StringBuilder().append(marketName).append(" ["), this.panelName, "]", headerMarketName);
        } else {
            ViewUtils.setHeaderTitle(new StringBuilder("SRIDEVI ["), this.panelName, "]", headerMarketName);
        }
        headerMarketName.setSelected(true);
    }

    /**
     * The submit button is enabled exactly when the positive total is above zero; otherwise it is
     * disabled and dimmed to half opacity.
     */
    private void updateBidList() {
        totalPoints = 0;

        // Calculate totals from all items
        for (BidItem item : allItemsList) {
            if (item.getPoints() > 0) {
                totalPoints += item.getPoints();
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
     * Writes both footer labels. The count comes from a second pass over allItemsList through
     * getBidCount.
     */
    private void updateTotals() {
        totalPoints = 0;

        // Calculate totals from all items
        for (BidItem item : allItemsList) {
            if (item.getPoints() > 0) {
                totalPoints += item.getPoints();
            }
        }

        // Update UI texts
        bidCountText.setText(String.valueOf(getBidCount()));
        totalAmountText.setText(String.valueOf(totalPoints));
    }

    /**
     * Lists the items with positive points in a full-screen dialog. Because these are the shared
     * objects, a delete there changes the grid data too.
     */
    private void showPreviewDialog() {
        // Inflate dialog layout
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_preview_list, null);

        RecyclerView previewRecycler = dialogView.findViewById(R.id.preview_recycler);
        TextView previewBidCount = dialogView.findViewById(R.id.preview_bid_count);
        TextView previewTotalAmount = dialogView.findViewById(R.id.preview_total_amount);
        ImageView backButton = dialogView.findViewById(R.id.preview_back_button);
        Button cancelButton = dialogView.findViewById(R.id.preview_cancel_button);
        Button confirmButton = dialogView.findViewById(R.id.preview_confirm_button);

        // Prepare preview data - only items with points > 0
        List<BidItem> previewItems = new ArrayList<>();
        for (BidItem item : allItemsList) {
            if (item.getPoints() > 0) {
                previewItems.add(item);
            }
        }

        // Setup adapter
        PreviewAdapter previewAdapter = new PreviewAdapter(this, previewItems, previewBidCount, previewTotalAmount);
        previewRecycler.setLayoutManager(new LinearLayoutManager(this));
        previewRecycler.setAdapter(previewAdapter);

        // Fills the dialog's own count and amount labels before the dialog is shown.
        updatePreviewTotals(previewBidCount, previewTotalAmount, previewItems);

        // Create AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();

        // Set fullscreen
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window flags and layout are applied before show so the dialog opens full screen over a
        // transparent background.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Button listeners
        backButton.setOnClickListener(new DialogDismissListener(dialog, 4));
        cancelButton.setOnClickListener(new DialogDismissListener(dialog, 5));
        confirmButton.setOnClickListener(new ActivityDialogClickListener(this, dialog, 4));

        dialog.show();
    }

    /**
     * Static no-op. onInvalidAmountDismissed reaches it, so that callback performs no work of its
     * own.
     */
    private static void doNothing() {
    }

    public static void onInvalidAmountDismissed() {
        doNothing();
    }

    /**
     * Dismiss helpers take the view only to match the click-handler signature; they ignore it.
     */
    private static void dismissDialogOnClick(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    public static void dismissPreviewDialog(AlertDialog dialog, View v) {
        dismissDialogOnClick(dialog, v);
    }

    /**
     * Closes the preview and recomputes totals from allItemsList. The toast reports the refreshed
     * total, for example "Total: 30 points".
     */
    private void invokeConfirmPreview(AlertDialog dialog, View v) {
        dialog.dismiss();
        // Items are already added to allItemsList when user entered points
        // Just update the totals
        updateTotals();
        submitButton.setText("Submit");

        Toast.makeText(this, "Bids added to list! Total: " + totalPoints + " points", Toast.LENGTH_SHORT).show();
    }

    public static void onPreviewConfirm(SinglePanaBoxActivity activity, AlertDialog dialog, View v) {
        activity.invokeConfirmPreview(dialog, v);
    }

    private static void invokeDismissPreviewDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    public static void closePreviewDialog(AlertDialog dialog, View v) {
        invokeDismissPreviewDialog(dialog, v);
    }

    /**
     * Counts and sums only positive points in the given list. Unlike the main total label, the
     * amount gets a prefix character. For example, items 10 and 20 give 2 and 30.
     */
    private void updatePreviewTotals(TextView bidCountText, TextView totalAmountText, List<BidItem> items) {
        int bidCount = 0;
        int total = 0;

        for (BidItem item : items) {
            if (item.getPoints() > 0) {
                bidCount++;
                total += item.getPoints();
            }
        }

        bidCountText.setText(String.valueOf(bidCount));
        totalAmountText.setText("\u20b9" + total);
    }

    /**
     * One betting number with its points. The same instance is shared by allItemsList, the grid
     * list and the preview list, so setPoints on any of them is seen by all.
     */
    public static class BidItem {
        public final String number;
        public int points;
        public final boolean isHeader;

        public BidItem(String number, int points) {
            this.number = number;
            this.points = points;
            this.isHeader = false;
        }

        public BidItem(String number, int points, boolean isHeader) {
            this.number = number;
            this.points = points;
            this.isHeader = isHeader;
        }

        public int getPoints() {
            return points;
        }

        public String getNumber() {
            return number;
        }

        public boolean isHeader() {
            return isHeader;
        }

        public void setPoints(int points) {
            this.points = points;
        }
    }

    /**
     * Shows the ten group digits as buttons. A click reaches onGroupHeaderClicked and switches the
     * grid to that group.
     */
    public static class GroupHeaderAdapter extends RecyclerView.Adapter<GroupHeaderAdapter.GroupHeaderViewHolder> {
        public final Context context;
        public final List items;
        public SinglePanaBoxActivity activity;

        public GroupHeaderAdapter(Context context, List<BidItem> items) {
            this.context = context;
            this.items = items;
            // activity is only set when the context is this activity. Otherwise header clicks do
            // nothing.
            if (context instanceof SinglePanaBoxActivity) {
                this.activity = (SinglePanaBoxActivity) context;
            }
        }

        public static void onHeaderClick(GroupHeaderAdapter adapter, BidItem item, View view) {
            adapter.onGroupHeaderClicked(item, view);
        }

        @Override
        @NonNull
        public GroupHeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_group_header, parent, false);
            return new GroupHeaderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull GroupHeaderViewHolder holder, int position) {
            BidItem item = (BidItem) items.get(position);
            Button button = holder.button;

            button.setText(item.getNumber());

            // Highlight selected group
            if (activity != null && activity.selectedGroup == Integer.parseInt(item.getNumber())) {
                // With selectedGroup at -1 no digit matches, so all ten buttons render unselected.
                button.setBackgroundResource(R.drawable.button_primary);
                button.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
            } else {
                button.setBackgroundResource(R.drawable.button_round_unselected);
                button.setTextColor(ContextCompat.getColor(activity, R.color.black));
                button.setElevation(0f);
            }

            // Click listener - show group items
            button.setOnClickListener(new ViewClickDispatcher(11, this, item));
        }

        /**
         * Always reloads the group, even when it is already selected, which also re-raises
         * isChangingGroup.
         */
        private void onGroupHeaderClicked(BidItem item, View view) {
            if (activity != null) {
                int group = Integer.parseInt(item.getNumber());
                activity.showGroupItems(group);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static class GroupHeaderViewHolder extends RecyclerView.ViewHolder {
            public final Button button;

            public GroupHeaderViewHolder(@NonNull View itemView) {
                super(itemView);
                button = itemView.findViewById(R.id.group_button);
            }
        }
    }

    /**
     * Binds the points grid. Each row's EditText gets a TextWatcher that writes typed points into
     * the row's shared BidItem.
     */
    public static class DigitInputAdapter extends RecyclerView.Adapter<DigitInputAdapter.DigitInputViewHolder> {
        public final Context context;
        public final List items;
        public SinglePanaBoxActivity activity;

        public DigitInputAdapter(Context context, List<BidItem> items) {
            this.context = context;
            this.items = items;
            if (context instanceof SinglePanaBoxActivity) {
                this.activity = (SinglePanaBoxActivity) context;
            }
        }

        public static void onItemClick(DigitInputAdapter adapter, BidItem item, View view) {
            adapter.onDigitClicked(item, view);
        }

        @Override
        @NonNull
        public DigitInputViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_single_pana_input, parent, false);
            return new DigitInputViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DigitInputViewHolder holder, int position) {
            BidItem item = (BidItem) items.get(position);

            holder.digitText.setText(item.getNumber());

            if (item.isHeader()) {
                // Style as header - show only digit, hide points input (clickable)
                holder.pointsInput.setVisibility(View.GONE);
                holder.digitText.setBackgroundResource(R.drawable.button_round_primary);
                holder.digitText.setTextColor(ContextCompat.getColor(activity, R.color.on_primary));

                // Click to go back to group headers
                holder.itemView.setOnClickListener(new ViewClickDispatcher(13, this, item));
            } else {
                // Style as input - show points input
                holder.pointsInput.setVisibility(View.VISIBLE);
                
                // Input rows restyle the digit label on every bind because recycled views may
                // carry styling from an earlier bind.
                holder.digitText.setBackgroundResource(R.drawable.circle_white_bg);
                holder.digitText.setTextColor(ContextCompat.getColor(activity, R.color.yellow_500));
                
                // Set smaller text size
                holder.digitText.setTextSize(12f);
                holder.digitText.setPadding(8, 8, 8, 8);

                // Remove previous TextWatcher if any
                if (holder.pointsInput.getTag() != null) {
                    // The tag holds the watcher from the previous bind. Removing it matters
                    // because a recycled view's old watcher is tied to the old item and would
                    // write this row's text into it.
                    holder.pointsInput.removeTextChangedListener((TextWatcher) holder.pointsInput.getTag());
                }

                // Zero shows as an empty box. The new watcher is attached only after this setText,
                // so filling the box does not write points back.
                holder.pointsInput.setText(item.getPoints() > 0 ? String.valueOf(item.getPoints()) : "");

                // Create new TextWatcher
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        // CRITICAL: Check if group is currently changing - if yes, ignore!
                        if (activity != null && isGroupChanging(activity)) {
                            return;
                        }
                        // While the group-changing flag is set the edit is dropped: the text stays
                        // in the box but the item keeps its old points.
                        try {
                            // An empty box means 0. "25" sets 25 points and then recomputes totals
                            // through onPointsChanged.
                            int points = s.toString().isEmpty() ? 0 : Integer.parseInt(s.toString());
                            // Update item in list
                            item.setPoints(points);
                            // Also update in allItemsList
                            for (BidItem bidItem : getAllItemsList(activity)) {
                                // item is already the object stored in allItemsList, so this
                                // lookup finds the same instance and sets the same value again.
                                if (bidItem.getNumber().equals(item.getNumber())) {
                                    bidItem.setPoints(points);
                                    break;
                                }
                            }
                            if (activity != null) {
                                activity.onPointsChanged();
                            }
                        } catch (NumberFormatException e) {
                            // Reached for text that is not an int, such as a lone "-" or a value
                            // beyond int range. Points drop to 0 while the text stays as typed.
                            item.setPoints(0);
                            if (activity != null) {
                                activity.onPointsChanged();
                            }
                        }
                    }
                };

                holder.pointsInput.addTextChangedListener(watcher);
                // Stored so the next bind of this recycled holder can detach it.
                holder.pointsInput.setTag(watcher);

                // Disable item click for input items (handled by EditText)
                holder.itemView.setOnClickListener(null);
            }
        }

        /**
         * Toggles between a group and the header-only state. It parses the item's number as the
         * group index.
         */
        private void onDigitClicked(BidItem item, View view) {
            if (activity != null) {
                int group = Integer.parseInt(item.getNumber());
                // If this group is already showing, go back to headers
                if (activity.selectedGroup == group) {
                    activity.showGroupHeaders();
                } else {
                    // Otherwise show the group items
                    activity.showGroupItems(group);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static class DigitInputViewHolder extends RecyclerView.ViewHolder {
            public final TextView digitText;
            public final EditText pointsInput;

            public DigitInputViewHolder(@NonNull View itemView) {
                super(itemView);
                digitText = itemView.findViewById(R.id.digit_text);
                pointsInput = itemView.findViewById(R.id.points_input);
            }
        }
    }


    // ========== ACCESSOR METHODS FOR STATIC INNER CLASSES ==========
    
    public static boolean isGroupChanging(SinglePanaBoxActivity activity) {
        // These static accessors give the static nested adapters and callbacks access to private
        // activity state. They return the live fields themselves, not copies.
        return activity.isChangingGroup;
    }
    
    public static int getSelectedGroup(SinglePanaBoxActivity activity) {
        return activity.selectedGroup;
    }

    /**
     * The live list: changing its items' points changes the totals and the next submission.
     */
    public static List<BidItem> getAllItemsList(SinglePanaBoxActivity activity) {
        return activity.allItemsList;
    }
    
    public static GroupHeaderAdapter getGroupHeaderAdapter(SinglePanaBoxActivity activity) {
        return activity.groupHeaderAdapter;
    }
    public static void invokeUpdateTotals(SinglePanaBoxActivity activity) {
        activity.updateTotals();
    }
    public static DigitInputAdapter getDigitAdapter(SinglePanaBoxActivity activity) {
        return activity.digitAdapter;
    }

    public static LoadingOverlay getLoadingHelper(SinglePanaBoxActivity activity) {
        return activity.loadingHelper;
    }

    public static Button getSubmitButton(SinglePanaBoxActivity activity) {
        return activity.submitButton;
    }

    public static SuccessOverlay getSuccessHelper(SinglePanaBoxActivity activity) {
        return activity.successHelper;
    }

    /**
     * PreviewAdapter sets this flag before its rebinds, and PreviewDeleteResetRunnable clears it
     * about 100 ms later.
     */
    public static void setChangingGroup(SinglePanaBoxActivity activity, boolean changing) {
        activity.isChangingGroup = changing;
    }

    public static void invokeShowGroupHeaders(SinglePanaBoxActivity activity) {
        activity.showGroupHeaders();
    }

    public static void invokeShowGroupItems(SinglePanaBoxActivity activity, int group) {
        activity.showGroupItems(group);
    }
    
    public static void invokeUpdatePreviewTotals(SinglePanaBoxActivity activity, TextView bidCount, TextView totalAmount, List<BidItem> items) {
        activity.updatePreviewTotals(bidCount, totalAmount, items);
    }

    /**
     * Backs the preview dialog's list of bids with positive points. Deleting a row zeroes that
     * bid's points and refreshes the activity's grid and totals.
     */
    public static class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder> {

        public final Context context;
        public final List<BidItem> items;
        public final TextView bidCountView;
        public final TextView totalView;
        public SinglePanaBoxActivity activity;

        public PreviewAdapter(Context context,
                              List<BidItem> items,
                              TextView bidCountView,
                              TextView totalView) {
            this.context = context;
            this.items = items;
            this.bidCountView = bidCountView;
            this.totalView = totalView;
            if (context instanceof SinglePanaBoxActivity) {
                this.activity = (SinglePanaBoxActivity) context;
            }
        }

        /**
         * Static entry to the private delete handler.
         */
        public static void invokeOnDelete(PreviewAdapter adapter, PreviewViewHolder holder, View v) {
            adapter.onDeleteClicked(holder, v);
        }

        @NonNull
        @Override
        public PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_preview_bid, parent, false);
            return new PreviewViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PreviewViewHolder holder, int position) {
            BidItem item = items.get(position);

            holder.numberText.setText(item.getNumber());
            holder.pointsText.setText(String.valueOf(item.getPoints()));

            // The listener keeps the holder, not the position, so the current position is read
            // when the click happens.
            holder.deleteButton.setOnClickListener(new ViewClickDispatcher(12, this, holder));
        }

        /**
         * Resets the bid to zero in allItemsList, drops its preview row, and then refreshes the
         * grid, totals and preview labels under the group-changing flag.
         */
        private void onDeleteClicked(PreviewViewHolder holder, View view) {
            int pos = holder.getAdapterPosition();
            // A holder whose row is already being removed reports NO_POSITION, so a second quick
            // tap is ignored.
            if (pos == RecyclerView.NO_POSITION) return;

            BidItem item = items.get(pos);

            // Set selected item points to 0 (don't remove the item, just reset points)
            for (BidItem bidItem : getAllItemsList(activity)) {
                // The preview item is the same object as the stored one, so this sets its points
                // to 0 as well.
                if (bidItem.getNumber().equals(item.getNumber())) {
                    bidItem.setPoints(0); // Set points to 0, don't remove the item
                    break;
                }
            }

            // Also remove from preview list (UI only)
            items.remove(pos);
            notifyItemRemoved(pos);
            // Rows after the removed one shift up by one, so they are rebound to keep their
            // positions correct.
            notifyItemRangeChanged(pos, items.size());

            // CRITICAL: Set changing group flag BEFORE notifying adapters
            // This prevents EditText listeners from firing during UI updates
            setChangingGroup(activity, true);

            // Recalculate and update totals from allItemsList
            invokeUpdateTotals(activity);
            
            // Rebind ONLY once - both adapters together
            if (getDigitAdapter(activity) != null) {
                // If the deleted number's group is on screen, the rebind shows its box as empty.
                getDigitAdapter(activity).notifyDataSetChanged();
            }
            if (getGroupHeaderAdapter(activity) != null) {
                getGroupHeaderAdapter(activity).notifyDataSetChanged();
            }
            
            // Update preview totals
            invokeUpdatePreviewTotals(activity, bidCountView, totalView, items);
            
            // Reset the flag after UI updates complete
            new Handler(Looper.getMainLooper()).postDelayed(new PreviewDeleteResetRunnable(this), 100);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static class PreviewViewHolder extends RecyclerView.ViewHolder {
            public final TextView numberText;
            public final TextView pointsText;
            public final ImageView deleteButton;

            public PreviewViewHolder(@NonNull View itemView) {
                super(itemView);
                numberText = itemView.findViewById(R.id.preview_number);
                pointsText = itemView.findViewById(R.id.preview_points);
                deleteButton = itemView.findViewById(R.id.preview_delete_button);
            }
        }
    }

/**
 * Receives the bet result from ApiService. Each branch runs through activity.runOnUiThread,
 * because the UI handlers touch views.
 */
static class BetResponseCallback implements ApiService.ApiCallback {

    /**
     * Static entry points to the private showError and showSuccess handlers.
     */
    public static void dispatchError(BetResponseCallback callback, String message) {
        callback.showError(message);
    }

    public static void dispatchSuccess(BetResponseCallback callback, JSONObject response) {
        callback.showSuccess(response);
    }

    @Override
    public void onSuccess(JSONObject data) {
        ViewUtils.logJson(data, ViewUtils.logHeader("SinglePanaBox", "=== API SUCCESS RESPONSE ===", "Full response: "), "SinglePanaBox");
        // The JSON is logged first, then handed to an ApiCallbackRunnable that runs on the UI
        // thread.
        ApiCallbackRunnable action = new ApiCallbackRunnable(this, data, 17);

        activity.runOnUiThread(action);
    }

    @Override
    public void onError(String error) {
        ViewUtils.logApiMessage("SinglePanaBox", "=== API ERROR RESPONSE ===", "Error message: ", error, "SinglePanaBox");
        ApiCallbackRunnable action = new ApiCallbackRunnable(this, error, 16);

        activity.runOnUiThread(action);
    }

    /**
     * Transport-level error path. It closes the overlay and re-enables the button, but does not
     * reset its alpha.
     */
    private void showError(String message) {
        SinglePanaBoxActivity.getLoadingHelper(activity).dismissIfVisible();
        Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
        SinglePanaBoxActivity.getSubmitButton(activity).setEnabled(true);
        SinglePanaBoxActivity.getSubmitButton(activity).setText("Submit");
    }

    /**
     * Interprets the server reply: an "error" key wins over everything else, then the success flag
     * decides between the success overlay and an error toast.
     */
    private void showSuccess(JSONObject response) {
        try {
            // Check for errors
            if (response.has("error")) {
                // An "error" key is treated as failure even when the reply also carries success
                // true.
                String error = response.optString("error", "Unknown error occurred");
                Log.e("SinglePanaBox", "Backend error: " + error);
                SinglePanaBoxActivity.getLoadingHelper(activity).dismissIfVisible();
                Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
                SinglePanaBoxActivity.getSubmitButton(activity).setEnabled(true);
                SinglePanaBoxActivity.getSubmitButton(activity).setAlpha(1.0f);
                SinglePanaBoxActivity.getSubmitButton(activity).setText("Submit");
                return;
            }

            // Check success flag
            boolean success = response.optBoolean("success", false);
            // Defaults apply when keys are missing. An absent success flag counts as failure and
            // shows the default message text as an error.
            String message = response.optString("message", "Bids submitted successfully!");
            int status = response.optInt("status", 0);

            Log.d("SinglePanaBox", "Response success: " + success);
            Log.d("SinglePanaBox", "Response message: " + message);
            Log.d("SinglePanaBox", "Response status: " + status);

            // Only the failure paths restore the submit button. After success it keeps the
            // disabled state and text set by performFinalSubmission.
            if (success) {
                Log.d("SinglePanaBox", "Bet submission successful - showing success GIF");
                SinglePanaBoxActivity.getLoadingHelper(activity).dismissIfVisible();
                // Show success message
                SinglePanaBoxActivity.getSuccessHelper(activity).showAndHide(message);
            } else {
                Log.e("SinglePanaBox", "Bet submission failed - success=false");
                SinglePanaBoxActivity.getLoadingHelper(activity).dismissIfVisible();
                Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();

                // Re-enable submit button on error
                SinglePanaBoxActivity.getSubmitButton(activity).setEnabled(true);
                SinglePanaBoxActivity.getSubmitButton(activity).setAlpha(1.0f);
                SinglePanaBoxActivity.getSubmitButton(activity).setText("Submit");
            }

        } catch (Exception e) {
            Log.e("SinglePanaBox", "Exception in onSuccess: " + e.getMessage(), e);
            SinglePanaBoxActivity.getLoadingHelper(activity).dismissIfVisible();
            Toast.makeText(activity, "Error processing response", Toast.LENGTH_SHORT).show();

            // Re-enable submit button on error
            SinglePanaBoxActivity.getSubmitButton(activity).setEnabled(true);
            SinglePanaBoxActivity.getSubmitButton(activity).setText("Submit");
        }
    }

    /**
     * The activity whose overlays, button and UI thread these handlers use.
     */
    public final SinglePanaBoxActivity activity;

    public BetResponseCallback(SinglePanaBoxActivity activity) {
        this.activity = activity;
    }
}
}
