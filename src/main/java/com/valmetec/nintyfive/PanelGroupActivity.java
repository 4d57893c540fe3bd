/*
 * Screen for entering group bets on three-digit panels: the user types one panel and a point
 * amount, and the activity finds the FAMILY_PANEL_MAP list that contains that panel and adds one
 * bid for each panel in that list, skipping panels already present. The bids live in bidList,
 * which BidAdapter shares by reference, and totalPoints is updated on each add and remove and
 * decides whether submit is enabled. Submitting goes through a confirmation dialog.
 * performFinalSubmission then joins the bids into comma-separated strings and calls
 * ApiService.placeBet, and BetCallback reports the outcome on the UI thread and re-enables the
 * submit button.
 */
package com.valmetec.nintyfive;

import app.common.BetHelper;
import androidx.annotation.NonNull;
import app.common.StringUtils;
import app.common.ViewUtils;

import android.app.AlertDialog;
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

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanelGroupActivity extends AppCompatActivity {

    private ImageView headerBack;
    private TextView headerMarketName, headerWallet;
    private Button gameTypeButton;
    private EditText digitInput, pointsInput;
    private Button addBidButton;
    private RecyclerView bidListRecycler;
    private TextView bidCountText, totalPointsText;
    private Button submitButton;
    private LoadingOverlay loadingHelper;
    private SuccessOverlay successHelper;
    private String marketName;

    /**
     * Holds every bid shown on screen. BidAdapter receives this same list object, so after each
     * change the activity must call one of the adapter's notify methods for the rows to update.
     */
    private List<Bid> bidList = new ArrayList<>();
    private BidAdapter bidAdapter;
    /**
     * Running sum of points across bidList, changed by addBid and removeBid rather than recomputed
     * from the list. For example, adding a four-panel group at 10 points adds 40.
     */
    private int totalPoints = 0;
    /**
     * Shown inside the brackets of the header and copied into every Bid created here.
     */
    private String panelName = "Panel Group"; // Default panel name
    /**
     * Either OPEN or CLOSE. It is copied into each Bid when the bid is added, so changing it later
     * leaves bids already in the list unchanged.
     */
    private String selectedGameType = "OPEN"; // Default game type

    // Family panels mapping for panel groups
    private static final Map<String, String[]> FAMILY_PANEL_MAP = new HashMap<String, String[]>() {{
        // Family 111
        put("111", new String[]{"111", "116", "166", "666"});
        
        // Family 112
        put("112", new String[]{"112", "117", "126", "167", "266", "667"});
        
        // Family 113
        put("113", new String[]{"113", "118", "136", "168", "366", "668"});
        
        // Family 114
        put("114", new String[]{"114", "119", "146", "169", "466", "669"});
        
        // Family 115
        put("115", new String[]{"110", "115", "156", "160", "566", "660"});
        
        // Family 122
        put("122", new String[]{"122", "127", "177", "226", "267", "677"});
        
        // Family 123
        put("123", new String[]{"123", "128", "137", "178", "236", "268", "367", "678"});
        
        // Family 124
        put("124", new String[]{"124", "129", "147", "179", "246", "269", "467", "679"});
        
        // Family 125
        put("125", new String[]{"120", "125", "157", "170", "256", "260", "567", "670"});
        
        // Family 133
        put("133", new String[]{"133", "138", "188", "336", "368", "688"});
        
        // Family 134
        put("134", new String[]{"134", "139", "148", "189", "346", "369", "468", "689"});
        
        // Family 135
        put("135", new String[]{"130", "135", "158", "180", "356", "360", "568", "680"});
        
        // Family 144
        put("144", new String[]{"144", "149", "199", "446", "469", "699"});
        
        // Family 145
        put("145", new String[]{"140", "145", "159", "190", "456", "460", "569", "690"});
        
        // Family 155
        put("155", new String[]{"100", "150", "155", "556", "560", "600"});
        
        // Family 222
        put("222", new String[]{"222", "227", "277", "777"});
        
        // Family 223
        put("223", new String[]{"223", "228", "237", "278", "377", "778"});
        
        // Family 224
        put("224", new String[]{"224", "229", "247", "279", "477", "779"});
        
        // Family 225
        put("225", new String[]{"220", "225", "257", "270", "577", "770"});
        
        // Family 233
        put("233", new String[]{"233", "238", "288", "337", "378", "788"});
        
        // Family 234
        put("234", new String[]{"234", "239", "248", "289", "347", "379", "478", "789"});
        
        // Family 235
        put("235", new String[]{"230", "235", "258", "280", "357", "370", "578", "780"});
        
        // Family 244
        put("244", new String[]{"244", "249", "299", "447", "479", "799"});
        
        // Family 245
        put("245", new String[]{"240", "245", "259", "290", "457", "470", "579", "790"});
        
        // Family 255
        put("255", new String[]{"200", "250", "255", "557", "570", "700"});
        
        // Family 333
        put("333", new String[]{"333", "338", "388", "888"});
        
        // Family 334
        put("334", new String[]{"334", "339", "348", "389", "488", "889"});
        
        // Family 335
        put("335", new String[]{"330", "335", "358", "380", "588", "880"});
        
        // Family 344
        put("344", new String[]{"344", "349", "399", "448", "489", "899"});
        
        // Family 345
        put("345", new String[]{"340", "345", "359", "390", "458", "480", "589", "890"});
        
        // Family 355
        put("355", new String[]{"300", "350", "355", "558", "580", "800"});
        
        // Family 444
        put("444", new String[]{"444", "449", "499", "999"});
        
        // Family 445
        put("445", new String[]{"440", "445", "459", "490", "599", "990"});
        
        // Family 455
        put("455", new String[]{"400", "450", "455", "559", "590", "900"});
        
        // Family 555
        put("555", new String[]{"000", "500", "550", "555"});
    }};

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is replaced by the one LocaleHelper.setLocale returns, before the
        // activity loads any resources from it.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up every view with
        // findViewById. setupRecyclerView and setupClickListeners then use the fields that
        // initViews filled in.
        setContentView(R.layout.activity_panel_group);
        
        StatusBarHelper.apply(this);
        
        initViews();
        setupRecyclerView();
        setupClickListeners();
        // Both overlays are created here and are used later by performFinalSubmission and
        // BetCallback.
        loadingHelper = new LoadingOverlay(this);
        successHelper = new SuccessOverlay(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each overlay is released only if it was created, so a failure partway through onCreate
        // does not cause a null dereference here.
        if (loadingHelper != null) {
            loadingHelper.release();
        }
        if (successHelper != null) {
            successHelper.release();
        }
    }

    /**
     * Binds the views, installs the input filters, and reads the intent extras market_name,
     * game_type, is_open and is_close to set the header text and the OPEN/CLOSE control.
     */
    private void initViews() {
        headerBack = findViewById(R.id.header_back);
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        gameTypeButton = findViewById(R.id.game_type_button);
        digitInput = findViewById(R.id.digit_input);
        pointsInput = findViewById(R.id.points_input);
        addBidButton = findViewById(R.id.add_bid_button);
        bidListRecycler = findViewById(R.id.bid_list_recycler);
        bidCountText = findViewById(R.id.bid_count_text);
        totalPointsText = findViewById(R.id.total_points_text);
        submitButton = findViewById(R.id.submit_button);
        
        // Initialize submit button as disabled
        submitButton.setEnabled(false);
        // Submit stays disabled and dimmed until updateTotals sees totalPoints above zero.
        submitButton.setAlpha(0.5f);
        
        // Limit digit input to 3 characters max and only allow numbers
        digitInput.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(3),
            new InputFilter() {
                // Runs after the LengthFilter on each edit. source[start, end) is the text being
                // inserted, and dest[dstart, dend) is the range it replaces.
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Reject input that would exceed 3 characters
                    if (end - start + (dend - dstart + dest.length()) > 3) {
                        // Rejects the edit when the inserted length plus the replaced range plus
                        // the current length exceeds 3. For example, typing one digit into a field
                        // holding "12" gives 1 + 0 + 2 = 3, so the edit is accepted.
                        return "";
                    }
                    // Check if new character is a number
                    if (source.length() == 1) {
                        // Only a single inserted character is checked. A digit is kept and any
                        // other character is replaced with nothing.
                        char c = source.charAt(0);
                        if (c >= '0' && c <= '9') {
                            return source;
                        } else {
                            return "";
                        }
                    }
                    // Edits that are not one character end here: pasted text is dropped, while
                    // deletions, whose source is already empty, still remove their range.
                    return "";
                }
            }
        });
        
        // Only allow numbers in points input
        pointsInput.setFilters(new InputFilter[]{
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Allow only numbers
                    for (int i = start; i < end; i++) {
                        // One non-digit anywhere in the inserted chunk rejects the whole chunk, so
                        // pasting "12a" inserts nothing.
                        if (source.charAt(i) < '0' || source.charAt(i) > '9') {
                            return "";
                        }
                    }
                    // Returning null tells the framework to keep the inserted text as it is.
                    return null;
                }
            }
        });
        
        // Add text watcher to digit input
        digitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text longer than three characters is cut back. The first three characters are
                // kept only when all are digits; otherwise the field is cleared. The setText call
                // fires this listener again, but that second call sees three characters or fewer
                // and does nothing.
                if (s.length() > 3) {
                    String newString = s.toString().substring(0, 3);
                    if (newString.matches("\\d{3}")) {
                        digitInput.setText(newString);
                        // Places the cursor after the three kept digits.
                        digitInput.setSelection(3);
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
            // The header reads as the market name followed by the panel name in brackets, or
            // "Unknown Market" when the intent has no market_name.
            ViewUtils.setHeaderText(new StringBuilder().append(marketName).append(" ["), panelName, "]", headerMarketName);
        } else {
            ViewUtils.setHeaderText(new StringBuilder("Unknown Market ["), panelName, "]", headerMarketName);
        }
        
        // Enable scrolling for long text
        headerMarketName.setSelected(true);
        
        // Initialize game type button
        gameTypeButton.setText(selectedGameType);
        
        // If no game_type is provided, default to 'main'
        String gameType = getIntent().getStringExtra("game_type");
        // A missing game_type is treated as "main", so the open/closed check below applies.
        if (gameType == null) {
            gameType = "main";
        }
        
        if ("main".equals(gameType)) {
            // Check if open game is closed using is_open field
            String isOpen = getIntent().getStringExtra("is_open");
            String isClose = getIntent().getStringExtra("is_close");
            
            // Only the exact pair is_open "0" and is_close "1" forces CLOSE and locks the button.
            // Any other values, including missing extras, keep the OPEN default and leave the
            // button usable.
            if ("0".equals(isOpen) && "1".equals(isClose)) {
                // Open session is disabled
                selectedGameType = "CLOSE";
                gameTypeButton.setText("CLOSE");
                
                // Disable and make button non-clickable
                gameTypeButton.setEnabled(false);
                gameTypeButton.setAlpha(0.5f);
            }
        }
        
        // If game_type is starline or jackpot, hide the OPEN/CLOSE button container
        if ("starline".equals(gameType) || "jackpot".equals(gameType)) {
            // For starline and jackpot the whole parent container of the button is hidden. The
            // button alone is hidden only when it has no parent.
            if (gameTypeButton != null) {
                View button_container = (View) gameTypeButton.getParent();
                if (button_container != null) {
                    button_container.setVisibility(View.GONE);
                } else {
                    gameTypeButton.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setupRecyclerView() {
        // The adapter gets the activity itself as its context, which is what lets deleteBidAt call
        // back into removeBid.
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }

    private void setupClickListeners() {
        headerBack.setOnClickListener(v -> finish());
        gameTypeButton.setOnClickListener(v -> showGameTypeDialog());
        addBidButton.setOnClickListener(v -> addBid());
        submitButton.setOnClickListener(v -> submitBids());
    }


    private void showGameTypeDialog() {
        String[] gameTypes = {"OPEN", "CLOSE"};
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_game_type));
        // which is the index of the tapped row, so it maps straight into gameTypes.
        builder.setItems(gameTypes, (dialog, which) -> {
            selectedGameType = gameTypes[which];
            gameTypeButton.setText(selectedGameType);
        });
        builder.show();
    }

    /**
     * Does nothing when the input service is unavailable or no view has focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    /**
     * Validates the panel and points, then adds one bid for every panel in the matching family
     * list. Panels already in bidList are skipped, and totalPoints grows only by the bids actually
     * added.
     */
    private void addBid() {
        hideKeyboard();
        String panel = ViewUtils.getText(digitInput);
        String pointsStr = ViewUtils.getText(pointsInput);
        
        if (panel.isEmpty() || pointsStr.isEmpty()) {
            Toast.makeText(this, "Please enter both panel and points", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Validate panel format (3 digits)
        if (panel.length() != 3 || !panel.matches("\\d{3}")) {
            // After the length check, the regex also rejects any non-digit characters.
            Toast.makeText(this, "Please enter 3 digits (000-999)", Toast.LENGTH_SHORT).show();
            return;
        }
        
        try {
            // Text that is all digits but too large for an int, such as "99999999999", throws here
            // and ends up at the NumberFormatException handler.
            int points = Integer.parseInt(pointsStr);
            if (points <= 0) {
                Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // Validate bet amount
            if (!BetAmountValidator.validateBetAmount(this, points)) {
                // BetAmountValidator is given the activity and presumably shows its own message,
                // since this branch returns without a toast.
                return;
            }
            
            // Find which group this panel belongs to
            String groupKey = findGroupForPanel(panel);
            // A three-digit string that appears in no family list is rejected, and nothing is
            // added.
            if (groupKey == null) {
                Toast.makeText(this, "Invalid panel group", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // Get all panels in the group
            String[] groupPanels = FAMILY_PANEL_MAP.get(groupKey);
            
            // Add bids for all panels in the group
            int addedCount = 0;
            // Example: entering 116 with 10 points finds key "111" and walks 111, 116, 166 and
            // 666. If 166 is already listed, three bids are added and totalPoints rises by 30.
            for (String groupPanel : groupPanels) {
                // Check if this panel already exists in our bid list
                boolean exists = false;
                // Duplicates are matched by panel string only, so an existing bid blocks a new one
                // even if its points or game type differ.
                for (Bid existingBid : bidList) {
                    if (existingBid.getPanel().equals(groupPanel)) {
                        exists = true;
                        break;
                    }
                }
                
                if (!exists) {
                    // Every new bid records the family key, the current selectedGameType, the
                    // market name and the panel name.
                    Bid newBid = new Bid(groupPanel, points, groupKey, selectedGameType, marketName, panelName);
                    bidList.add(newBid);
                    addedCount++;
                }
            }
            
            if (addedCount > 0) {
                bidAdapter.notifyDataSetChanged();
                // Only the bids actually added count toward the total, which keeps totalPoints
                // equal to the sum over bidList.
                totalPoints += (points * addedCount);
                updateTotals();
                
                Toast.makeText(this, "Panel " + groupKey + ": " + addedCount + " panel(s) added", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "All panels from group " + groupKey + " already exist", Toast.LENGTH_SHORT).show();
            }
            
            // Clear inputs
            digitInput.setText("");
            // Both inputs are cleared after any successful parse, even when every panel was
            // already present.
            pointsInput.setText("");
            
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Linear scan of the families, returning the key of the first list that contains the panel, or
     * null when none does. HashMap iteration order is unspecified, so if a panel appeared in more
     * than one list, the key returned would depend on that order.
     */
    private String findGroupForPanel(String panel) {
        for (Map.Entry<String, String[]> entry : FAMILY_PANEL_MAP.entrySet()) {
            if (Arrays.asList(entry.getValue()).contains(panel)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private void updateTotals() {
        ViewUtils.setBidCount(bidList, bidCountText);
        // Shows the running total rather than a sum computed from bidList.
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
     * Empty lists are stopped here, before any dialog is shown.
     */
    private void submitBids() {
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Show confirmation dialog
        showConfirmationDialog();
    }
    
    private void showConfirmationDialog() {
        // performFinalSubmission is passed to the dialog as the action it should run, along with
        // the bid count and total for display.
        BidConfirmDialogs.showBidConfirmation(this, marketName, bidList.size(), totalPoints, this::performFinalSubmission);
    }
    
    private void updateWalletDisplay() {
    }
    
    /**
     * Checks the stored session and the bids, builds the request strings, validates the market,
     * shows the loading overlay, and sends the request. Submit stays disabled until BetCallback
     * restores it.
     */
    private void performFinalSubmission() {
        Log.d("PanelGroup", "=== STARTING BET SUBMISSION ===");
        
        // Check if user is logged in
        SharedPreferences sharedPreferences = getSharedPreferences("user_session", MODE_PRIVATE);
        // The token comes from the user_session preferences, and a missing or empty token stops
        // submission before any request is built.
        String sessionToken = sharedPreferences.getString("session_token", null);
        
        if (sessionToken == null || sessionToken.isEmpty()) {
            Log.e("PanelGroup", "No session token found");
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_LONG).show();
            return;
        } else {
            Log.d("PanelGroup", "Session token found");
        }
        
        // Validate bid list
        if (bidList.isEmpty()) {
            Log.e("PanelGroup", "No bids to submit");
            Toast.makeText(this, "No bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Double-check that all bids have valid points
        List<Bid> validBids = new ArrayList<>();
        // Only bids with positive points are sent. addBid never creates any other kind, so here
        // this normally keeps every bid.
        for (Bid bid : bidList) {
            if (bid.getPoints() > 0) {
                validBids.add(bid);
            }
        }
        
        if (validBids.isEmpty()) {
            Log.e("PanelGroup", "No valid bids found");
            Toast.makeText(this, "No valid bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }
        
        StringUtils.logListSize("PanelGroup", new StringBuilder("Valid bids count: "), validBids);
        
        // Log all valid bids
        for (int i = 0; i < validBids.size(); i++) {
            Bid bid = validBids.get(i);
            Log.d("PanelGroup", "Valid Bid " + i + ": Panel=" + bid.getPanel() + 
                  ", Points=" + bid.getPoints() + ", GroupKey=" + bid.getGroupKey() + 
                  ", GameType=" + bid.getGameType());
        }
        
        // Prepare bet data for API
        StringBuilder numbers = new StringBuilder();
        StringBuilder amounts = new StringBuilder();
        StringBuilder types = new StringBuilder();

        // Builds three parallel lists in bid order, with a comma before every entry after the
        // first. For example, bids 111/10/OPEN and 116/10/OPEN give numbers "111,116", amounts
        // "10,10" and types "OPEN,OPEN".
        for (int i = 0; i < validBids.size(); i++) {
            Bid bid = validBids.get(i);
            if (i > 0) {
                numbers.append(",");
                amounts.append(",");
                types.append(",");
            }
            numbers.append(bid.getPanel());
            amounts.append(bid.getPoints());
            types.append(bid.getGameType());
        }

        String gameType = BetHelper.getMarketType(getIntent());
        String[] timingAndTypes = BetHelper.parseTimingAndTypes(gameType, selectedGameType);
        // The helper's first element is the timing value sent with the request.
        String timing = timingAndTypes[0];
        // Starline keeps the helper's types; other markets send the per-bid game types
        String finalTypes = timingAndTypes[1] != null ? 
                ("starline".equals(gameType) ? timingAndTypes[1] : types.toString()) : null;

        Log.d("PanelGroup", "Market name: " + marketName);
        Log.d("PanelGroup", "Game type: " + gameType);
        Log.d("PanelGroup", "Timing: " + (timing != null ? timing : "null"));
        Log.d("PanelGroup", "Types: " + (finalTypes != null ? finalTypes : "null"));
        
        // Validate market name
        if (!BetHelper.isValidMarket(marketName, gameType)) {
            // On an invalid market the request is never sent. dismissIfVisible is called in case
            // the overlay is showing.
            Toast.makeText(this, "Invalid market name. Please contact admin.", Toast.LENGTH_LONG).show();
            loadingHelper.dismissIfVisible();
            return;
        }
        
        // Log request details line by line
        StringUtils.appendAndLog(ViewUtils.appendText(ViewUtils.newLogBuilder("PanelGroup",
                ViewUtils.appendText(
                    StringUtils.appendAndLogDebug(amounts, StringUtils.appendAndLogDebug(numbers, 
                        ViewUtils.newLogBuilder("PanelGroup", "=== API REQUEST DETAILS ===", 
                            "- Numbers: '"), "'", "PanelGroup", "- Amounts: '"), "'", "PanelGroup", "- Market: '"), 
                    marketName, "'", "PanelGroup", "- Session: '").append("...'").toString(), "- Types: '"),
                finalTypes != null ? finalTypes : "null", "'", "PanelGroup", "- Timing: '"),
                timing != null ? timing : "null", "'", "PanelGroup");
        
        BetHelper.saveBetDetails(gameType, marketName, timing, finalTypes);
        
        // Show loading overlay
        loadingHelper.showOverlayOnUi("Submitting Bid...", true);
        // The title is changed only if the overlay was actually shown.
        loadingHelper.setTitleIfShown("Please wait...");
        
        // Disabling submit stops a second tap from sending a duplicate request while this one is
        // in flight. Both BetCallback paths turn it back on.
        submitButton.setEnabled(false);
        submitButton.setText("Submitting...");

        // Make API call
        ApiService.getInstance(this).placeBet(numbers.toString(), amounts.toString(), marketName, sessionToken, finalTypes, timing, new BetCallback(this));
    }
    
    /**
     * Receives the placeBet result and switches to the UI thread before touching the activity's
     * views and overlays. The static helpers simply forward to showSuccess and showError.
     */
    static class BetCallback implements ApiService.ApiCallback {
        static void handleSuccess(BetCallback callback, JSONObject response) { callback.showSuccess(response); }
        static void handleError(BetCallback callback, String error) { callback.showError(error); }

        private final PanelGroupActivity activity;

        BetCallback(PanelGroupActivity activity) { this.activity = activity; }

        /**
         * runOnUiThread runs the handler straight away when already on the UI thread, and
         * otherwise posts it there.
         */
        @Override public void onSuccess(final JSONObject response) {
            activity.runOnUiThread(() -> showSuccess(response));
        }

        @Override public void onError(final String error) {
            activity.runOnUiThread(() -> showError(error));
        }

        /**
         * Interprets the JSON body in a fixed order: an error key wins, then a success flag, and
         * anything else is reported as an unexpected format. Example:
         * {"success":false,"message":"x"} shows "Error: x".
         */
        private void showSuccess(JSONObject response) {
            PanelGroupActivity act = activity;
            ViewUtils.logJsonResponse(response, ViewUtils.newLogBuilder("PanelGroup", 
                "=== API SUCCESS RESPONSE ===", "Full response: "), "PanelGroup");

            try {
                // Check for error field first
                if (response.has("error")) {
                    // A body with an error key is treated as failure even if it also has success
                    // set to true.
                    String error = response.getString("error");
                    Log.e("PanelGroup", "Backend error: " + error);
                    act.loadingHelper.dismissIfVisible();
                    Toast.makeText(act, "Error: " + error, Toast.LENGTH_LONG).show();
                } else if (response.has("success")) {
                    // getBoolean throws if success is not a boolean or a "true"/"false" string,
                    // and that exception lands in the catch below.
                    boolean success = response.getBoolean("success");
                    if (success) {
                        Log.d("PanelGroup", "Bet placed successfully - showing success GIF");
                        act.loadingHelper.dismissIfVisible();
                        act.successHelper.showAndHide("Bets placed successfully!");
                    } else {
                        // When the message key is missing, the default text is shown instead.
                        String message = response.optString("message", "Unknown error occurred");
                        Log.e("PanelGroup", "API returned success=false: " + message);
                        act.loadingHelper.dismissIfVisible();
                        Toast.makeText(act, "Error: " + message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.e("PanelGroup", "Unexpected response format: " + response.toString());
                    act.loadingHelper.dismissIfVisible();
                    Toast.makeText(act, "Unexpected response from server", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.e("PanelGroup", "Error parsing API response: " + e.getMessage());
                act.loadingHelper.dismissIfVisible();
                Toast.makeText(act, "Error parsing server response", Toast.LENGTH_LONG).show();
            } finally {
                // The finally block re-enables submit and restores its label on every path,
                // including parse failures.
                act.submitButton.setEnabled(true);
                act.submitButton.setText("Submit Bids");
            }
        }

        private void showError(String error) {
            PanelGroupActivity act = activity;
            // Logs the transport-level error, then clears the overlay and restores the button the
            // same way the success path does.
            ViewUtils.appendAndLogError("PanelGroup", "=== API ERROR ===", "Error: ", error, "PanelGroup");
            act.loadingHelper.dismissIfVisible();
            Toast.makeText(act, "Error: " + error, Toast.LENGTH_LONG).show();
            act.submitButton.setEnabled(true);
            act.submitButton.setText("Submit Bids");
        }
    }
    
    
    /**
     * Removes the bid at an adapter position and subtracts its points from totalPoints. Positions
     * out of range are ignored without a message.
     */
    public void removeBid(int position) {
        try {
            if (position >= 0 && position < bidList.size()) {
                Bid bid = bidList.remove(position);
                totalPoints -= bid.getPoints();
                
                // After notifyItemRemoved, the range-changed call rebinds every later row. This
                // matters because each row's delete listener captured its old position in
                // onBindViewHolder.
                bidAdapter.notifyItemRemoved(position);
                bidAdapter.notifyItemRangeChanged(position, bidList.size() - position);
                
                updateTotals();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error removing bid", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Immutable record of one placed panel bid. groupKey is the family key the panel was found
     * under, and is shown in the list as "P" plus the key.
     */
    public static class Bid {
        public final String panel;
        public final int points;
        public final String groupKey;
        public final String gameType;
        public final String marketName;
        public final String panelName;
        
        public Bid(String panel, int points, String groupKey, String gameType, String marketName, String panelName) {
            this.panel = panel;
            this.points = points;
            this.groupKey = groupKey;
            this.gameType = gameType;
            this.marketName = marketName;
            this.panelName = panelName;
        }
        
        public String getPanel() { return panel; }
        public int getPoints() { return points; }
        public String getGroupKey() { return groupKey; }
        public String getGameType() { return gameType; }
        public String getMarketName() { return marketName; }
        public String getPanelName() { return panelName; }
    }

    /**
     * Shows bidList rows and sends delete taps back to the activity. It never changes the list
     * itself.
     */
    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {
        static void onDeleteClicked(BidAdapter adapter, int position, View v) { adapter.deleteBidAt(position, v); }

        public final Context context;
        public final List<Bid> bids;

        public BidAdapter(Context context, List<Bid> bids) {
            this.context = context;
            // This list is held by reference, so getItemCount and onBindViewHolder always read the
            // activity's current bidList.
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
            Bid bid = bids.get(position);
            
            // Each row shows the panel, its points and the family key.
            holder.digitText.setText(bid.getPanel());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            holder.gameTypeText.setText("P" + bid.getGroupKey());
            
            // Set up delete button click listener
            holder.deleteButton.setOnClickListener(v -> deleteBidAt(position, v));
        }
        
        /**
         * Deletion happens only when the context is a PanelGroupActivity. With any other context
         * the tap does nothing.
         */
        private void deleteBidAt(int position, View v) {
            if (context instanceof PanelGroupActivity) {
                ((PanelGroupActivity) context).removeBid(position);
            }
        }

        @Override
        public int getItemCount() {
            return bids.size();
        }

        /**
         * Caches the four row views so binding does not repeat findViewById.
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
