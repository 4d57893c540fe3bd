/*
 * Lets a user build a list of three-digit pana bids from one digit and a point value, then sends
 * them all as one bet request. The user ticks one of SP, DP or TP and enters a digit 0-9 and
 * points. addBid expands the digit through the matching static table into one Bid for each pana
 * not already listed, and keeps totalPoints in step with bidList. BidAdapter draws that same
 * shared list and routes delete taps back to removeBid. Submitting passes through a confirmation
 * dialog to performFinalSubmission, which joins the bids into comma-separated fields and calls
 * ApiService.placeBet. BetCallback then clears the loading overlay and restores the submit button
 * on the UI thread.
 */
package com.valmetec.nintyfive;

import app.common.BetHelper;
import app.common.StringUtils;
import androidx.annotation.NonNull;
import app.common.ViewUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * The static tables below map each digit key "0" to "9" to the panas a bid on that digit expands
 * into. addBid looks them up with the digit string exactly as typed, so the keys must stay
 * one-character strings.
 */
public class SpDpTpActivity extends AppCompatActivity {

    private ImageView headerBack;
    private TextView headerMarketName;
    private TextView headerWallet;
    private CheckBox spCheckBox;
    private CheckBox dpCheckBox;
    private CheckBox tpCheckBox;
    private Button gameTypeButton;
    private EditText digitInput;
    private EditText pointsInput;
    private Button addBidButton;
    private RecyclerView bidListRecycler;
    private TextView bidCountText;
    private TextView totalPointsText;
    private Button submitButton;
    
    /**
     * Shared by reference with BidAdapter, so every change to this list must be followed by a
     * notify call on the adapter before the rows redraw.
     */
    private List<Bid> bidList = new ArrayList<>();
    private BidAdapter bidAdapter;
    /**
     * Running sum of the points of every Bid in bidList. addBid and removeBid adjust it step by
     * step instead of recomputing it, so both must update it whenever they change the list.
     */
    private int totalPoints = 0;
    private String marketName;
    /**
     * Fixed label shown in the header title and copied into every Bid.
     */
    private String panelName = "SP DP TP";
    /**
     * OPEN or CLOSE. It is stamped onto each Bid as the bid is added, so changing it later leaves
     * bids already in the list unchanged.
     */
    private String selectedGameType = "OPEN";
    private LoadingOverlay loadingHelper;
    private SuccessOverlay successHelper;

    // Single Pana mapping (digit -> pana)
    static final Map<String, String[]> SINGLE_PANA_MAP = new HashMap<>();
    // Double Pana mapping (digit -> pana)
    static final Map<String, String[]> DOUBLE_PANA_MAP = new HashMap<>();
    // Triple Pana mapping (digit -> pana)
    static final Map<String, String[]> TRIPLE_PANA_MAP = new HashMap<>();

    static {
        // Single Pana mappings (12 pana per digit)
        SINGLE_PANA_MAP.put("0", new String[]{"127", "136", "145", "190", "235", "280", "370", "389", "460", "479", "569", "578"});
        SINGLE_PANA_MAP.put("1", new String[]{"128", "137", "146", "236", "245", "290", "380", "470", "489", "560", "579", "678"});
        SINGLE_PANA_MAP.put("2", new String[]{"129", "138", "147", "156", "237", "246", "345", "390", "480", "570", "589", "679"});
        SINGLE_PANA_MAP.put("3", new String[]{"120", "139", "148", "157", "238", "247", "256", "346", "490", "580", "670", "689"});
        SINGLE_PANA_MAP.put("4", new String[]{"130", "149", "158", "167", "239", "248", "257", "347", "356", "590", "680", "789"});
        SINGLE_PANA_MAP.put("5", new String[]{"140", "159", "168", "230", "249", "258", "267", "348", "357", "456", "690", "780"});
        SINGLE_PANA_MAP.put("6", new String[]{"123", "150", "169", "178", "240", "259", "268", "349", "358", "367", "457", "790"});
        SINGLE_PANA_MAP.put("7", new String[]{"124", "160", "278", "179", "250", "269", "340", "359", "368", "458", "467", "890"});
        SINGLE_PANA_MAP.put("8", new String[]{"125", "134", "170", "189", "260", "279", "350", "369", "468", "378", "459", "567"});
        SINGLE_PANA_MAP.put("9", new String[]{"126", "135", "180", "234", "270", "289", "360", "379", "450", "469", "478", "568"});

        // Double Pana mappings (9 pana per digit)
        DOUBLE_PANA_MAP.put("0", new String[]{"118", "226", "244", "299", "334", "488", "550", "668", "677"});
        DOUBLE_PANA_MAP.put("1", new String[]{"100", "119", "155", "227", "335", "344", "399", "588", "669"});
        DOUBLE_PANA_MAP.put("2", new String[]{"110", "200", "228", "255", "336", "499", "660", "688", "778"});
        DOUBLE_PANA_MAP.put("3", new String[]{"166", "229", "300", "337", "355", "445", "599", "779", "788"});
        DOUBLE_PANA_MAP.put("4", new String[]{"112", "220", "266", "338", "400", "446", "455", "699", "770"});
        DOUBLE_PANA_MAP.put("5", new String[]{"113", "122", "177", "339", "366", "447", "500", "799", "889"});
        DOUBLE_PANA_MAP.put("6", new String[]{"114", "277", "330", "448", "466", "556", "600", "880", "899"});
        DOUBLE_PANA_MAP.put("7", new String[]{"115", "133", "188", "223", "377", "449", "557", "566", "700"});
        DOUBLE_PANA_MAP.put("8", new String[]{"116", "224", "233", "288", "440", "477", "558", "800", "990"});
        DOUBLE_PANA_MAP.put("9", new String[]{"117", "144", "199", "225", "388", "559", "577", "667", "900"});

        // Triple Pana mappings (single pana per digit)
        TRIPLE_PANA_MAP.put("0", new String[]{"000"});
        TRIPLE_PANA_MAP.put("1", new String[]{"111"});
        TRIPLE_PANA_MAP.put("2", new String[]{"222"});
        TRIPLE_PANA_MAP.put("3", new String[]{"333"});
        TRIPLE_PANA_MAP.put("4", new String[]{"444"});
        TRIPLE_PANA_MAP.put("5", new String[]{"555"});
        TRIPLE_PANA_MAP.put("6", new String[]{"666"});
        TRIPLE_PANA_MAP.put("7", new String[]{"777"});
        TRIPLE_PANA_MAP.put("8", new String[]{"888"});
        TRIPLE_PANA_MAP.put("9", new String[]{"999"});
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with the one LocaleHelper.setLocale returns before the activity
        // attaches it, so resources loaded later come from that context.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_dp_tp);

        WalletBalanceHelper.refreshHeaderBalance(this);

        // initViews must run before setupRecyclerView and setupClickListeners, because both use
        // the views it looks up. The overlays are built last and are first needed at submission.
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

    private void updateWalletDisplay() {
    }

    private void initViews() {
        headerBack = findViewById(R.id.header_back);
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        spCheckBox = findViewById(R.id.sp_checkbox);
        dpCheckBox = findViewById(R.id.dp_checkbox);
        tpCheckBox = findViewById(R.id.tp_checkbox);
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
        // Submit starts disabled and half transparent. updateTotals turns it on once totalPoints
        // is above zero.
        submitButton.setAlpha(0.5f);

        // Set up digit input filter - only allow single digits 0-9
        digitInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(1),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // An edit whose inserted text is not exactly one character from 0 to 9 is
                        // replaced by nothing. A deletion arrives with an empty source, so
                        // returning empty still lets it through. LengthFilter(1) runs first, so
                        // typing "5" after "4" keeps only "4".
                        if (source.length() == 1) {
                            char c = source.charAt(0);
                            if (c >= 48 && c <= 57) { // 0-9
                                return source;
                            }
                        }
                        return "";
                    }
                }
        });

        // Set up points input filter - allow only digits
        pointsInput.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Rejects the whole inserted text if any character between start and end
                        // is not a digit, and returns null to accept it unchanged. There is no
                        // length limit, so an over-long number reaches Integer.parseInt and is
                        // caught in addBid.
                        for (int i = start; i < end; i++) {
                            char c = source.charAt(i);
                            if (c < 48 || c > 57) {
                                return "";
                            }
                        }
                        return null;
                    }
                }
        });

        // Get market name from intent
        marketName = getIntent().getStringExtra("market_name");
        // The market_name extra may be absent. marketName then stays null and is passed as null
        // into each Bid and into the request.
        if (marketName != null) {
            headerMarketName.setText(marketName + " [" + panelName + "]");
        } else {
            headerMarketName.setText("Unknown Market [" + panelName + "]");
        }
        
        headerMarketName.setSelected(true);

        // Set default game type
        gameTypeButton.setText(selectedGameType);

        // Set SP as default selected
        spCheckBox.setChecked(true);
        
        // Restrict game type depending on the open/close flags
        String gameType = getIntent().getStringExtra("game_type");
        // Applies only to the main game type, or when no game_type extra is given. If is_open is
        // "0" and is_close is "1", CLOSE is forced and the button is disabled, so the dialog
        // cannot switch back to OPEN. Any other pair of flags keeps the OPEN default.
        if (gameType == null || "main".equals(gameType)) {
            String isOpen = getIntent().getStringExtra("is_open");
            String isClose = getIntent().getStringExtra("is_close");
            
            if ("0".equals(isOpen) && "1".equals(isClose)) {
                // Open session not available - only allow CLOSE
                selectedGameType = "CLOSE";
                gameTypeButton.setText("CLOSE");
                gameTypeButton.setEnabled(false);
                gameTypeButton.setAlpha(0.5f);
            }
        }

        // Hide game type button for starline/jackpot games.
        if ("starline".equals(gameType) || "jackpot".equals(gameType)) {
            // Starline and jackpot hide the selector, but selectedGameType keeps its value, and
            // performFinalSubmission still hands it to BetHelper.resolveTimingAndTypes.
            if (gameTypeButton != null) {
                gameTypeButton.setVisibility(View.GONE);
            }
        }
    }

    private void setupRecyclerView() {
        // The adapter gets the activity as its context, and its delete handler casts that context
        // back to reach removeBid.
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }

    private void setupClickListeners() {
        headerBack.setOnClickListener(v -> onBackClick(v));
        gameTypeButton.setOnClickListener(v -> onGameTypeClick(v));
        addBidButton.setOnClickListener(v -> onAddBidClick(v));
        submitButton.setOnClickListener(v -> onSubmitClick(v));

        // Checkbox listeners
        spCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSpChecked(buttonView, isChecked));
        dpCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onDpChecked(buttonView, isChecked));
        tpCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onTpChecked(buttonView, isChecked));
    }

    public void onBackClick(View v) {
        finish();
    }

    public void onGameTypeClick(View v) {
        showGameTypeDialog();
    }

    public void onAddBidClick(View v) {
        addBid();
    }

    public void onSubmitClick(View v) {
        submitBids();
    }

    /**
     * Checking one type unchecks the other two, so the three boxes act like radio buttons. Each
     * uncheck re-enters the other listeners with isChecked false, which do nothing, so there is no
     * loop. Unticking the checked box leaves none selected, a case addBid reports.
     */
    private void onSpChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            dpCheckBox.setChecked(false);
            tpCheckBox.setChecked(false);
        }
    }

    private void onDpChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            spCheckBox.setChecked(false);
            tpCheckBox.setChecked(false);
        }
    }

    private void onTpChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            spCheckBox.setChecked(false);
            dpCheckBox.setChecked(false);
        }
    }

    private void showGameTypeDialog() {
        String[] options = {"OPEN", "CLOSE"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_game_type));
        // The options array is passed along so onGameTypeSelected can map the tapped index back to
        // its label.
        builder.setItems(options, (dialog, which) -> onGameTypeSelected(options, dialog, which));
        builder.show();
    }

    private void onGameTypeSelected(String[] options, DialogInterface dialog, int which) {
        // which is the index of the tapped item, so 0 gives OPEN and 1 gives CLOSE.
        selectedGameType = options[which];
        gameTypeButton.setText(selectedGameType);
    }

    private void addBid() {
        // The keyboard is hidden before any validation, so it closes even when the input is
        // rejected.
        hideKeyboard();
        
        String digit = ViewUtils.textOf(digitInput);
        String pointsStr = ViewUtils.textOf(pointsInput);

        if (digit.isEmpty() || pointsStr.isEmpty()) {
            Toast.makeText(this, "Please enter both digit and points", Toast.LENGTH_SHORT).show();
            return;
        }

        // Repeats the rule of the digit filter, so only a key from 0 to 9 is ever looked up below.
        if (digit.length() != 1 || !digit.matches("\\d")) {
            Toast.makeText(this, "Please enter single digit (0-9)", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Digits that do not fit in an int throw NumberFormatException and end in the catch
            // below. Zero, including "000", is rejected next.
            int points = Integer.parseInt(pointsStr);
            if (points <= 0) {
                Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }

            // Validate the bet amount
            if (!BetAmountValidator.validateBetAmount(this, points)) {
                return;
            }

            // The first ticked box wins, checked in SP, DP, TP order. The checkbox listeners keep
            // at most one box ticked.
            String[] panaOptions;
            String panaType = "";
            
            // Check which checkbox is selected and get appropriate pana
            if (spCheckBox.isChecked()) {
                panaOptions = SINGLE_PANA_MAP.get(digit);
                panaType = "SP";
            } else if (dpCheckBox.isChecked()) {
                panaOptions = DOUBLE_PANA_MAP.get(digit);
                panaType = "DP";
            } else if (tpCheckBox.isChecked()) {
                panaOptions = TRIPLE_PANA_MAP.get(digit);
                panaType = "TP";
            } else {
                Toast.makeText(this, "Please select SP, DP, or TP", Toast.LENGTH_SHORT).show();
                return;
            }
            
            if (panaOptions == null) {
                Toast.makeText(this, "Invalid digit", Toast.LENGTH_SHORT).show();
                return;
            }

            // Counts only panas not already in the list. That count drives both the increase in
            // the total and the toast text.
            int bidsAdded = 0;
            for (String pana : panaOptions) {
                // Check if this pana already exists
                boolean exists = false;
                // Duplicates are judged by pana alone, ignoring points and game type. Adding digit
                // 3 as SP for OPEN and then again for CLOSE adds nothing the second time.
                for (Bid existingBid : bidList) {
                    if (existingBid.getPana().equals(pana)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    bidList.add(new Bid(pana, points, panaType, selectedGameType, marketName, panelName));
                    bidsAdded++;
                }
            }
            
            if (bidsAdded > 0) {
                // The new rows are appended in one batch of up to twelve, so the whole data set is
                // refreshed at once.
                bidAdapter.notifyDataSetChanged();
                // Example: SP digit 3 with 10 points, when 120 and 139 are already listed, adds
                // the other 10 panas, so totalPoints grows by 10 × 10 = 100.
                totalPoints += (points * bidsAdded);
                updateTotals();
                
                Toast.makeText(this, "Digit " + digit + " (" + panaType + "): " + bidsAdded + " pana(s) added", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "All pana from digit " + digit + " (" + panaType + ") already exist", Toast.LENGTH_SHORT).show();
            }

            // Clear inputs
            digitInput.setText("");
            // Inputs are cleared even when nothing was added, but they are kept after every
            // validation failure above so the user can correct them.
            pointsInput.setText("");

        } catch (NumberFormatException e) {
            // Reached when the points digits do not fit in an int.
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
        }
    }

    public void removeBid(int position) {
        try {
            // position is the value the row captured when it was bound. A value out of range is
            // ignored.
            if (position >= 0 && position < bidList.size()) {
                Bid bid = bidList.remove(position);
                // Subtracts this bid's own points, so bids added at different point values keep
                // the total correct.
                totalPoints -= bid.getPoints();
                bidAdapter.notifyItemRemoved(position);
                // Rebinding the rows after the removed one refreshes the position each delete
                // listener captured. Without this, tapping delete on a later row would remove the
                // bid that follows it.
                bidAdapter.notifyItemRangeChanged(position, bidList.size() - position);
                updateTotals();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error removing bid", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateTotals() {
        ViewUtils.showCount(bidList, bidCountText);
        totalPointsText.setText(String.valueOf(totalPoints));
        
        // Submit is enabled exactly when the running total is positive. Removing the last bid
        // brings the total back to 0 and disables the button.
        if (totalPoints > 0) {
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
        }
    }

    private void submitBids() {
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }

        // Show confirmation dialog
        showConfirmationDialog();
    }

    private void showConfirmationDialog() {
        // performFinalSubmission runs from the callback handed to BidConfirmDialogs. The count and
        // total passed here are read when the dialog opens.
        BidConfirmDialogs.showBidConfirmation(this, marketName, bidList.size(), totalPoints, 
            () -> performFinalSubmission());
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // With no focused view there is no window token to hide the keyboard from, so nothing
            // is done.
            View focusedView = getCurrentFocus();
            if (focusedView != null) {
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }
    }

    private void performFinalSubmission() {
        Log.d("SpDpTp", "=== STARTING BET SUBMISSION ===");
        
        // Check session token
        SharedPreferences prefs = getSharedPreferences("user_session", Context.MODE_PRIVATE);
        // The token is read from session_token in the private user_session preferences and sent
        // with the bet. A null or empty token stops submission before any bid is examined.
        String sessionToken = prefs.getString("session_token", null);
        
        if (sessionToken == null || sessionToken.isEmpty()) {
            Log.e("SpDpTp", "No session token found");
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_LONG).show();
            return;
        }
        
        Log.d("SpDpTp", "Session token found");
        
        // Check if we have valid bids
        if (bidList.isEmpty()) {
            Log.e("SpDpTp", "No bids to submit");
            Toast.makeText(this, "No bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Filter bids with points > 0
        List<Bid> validBids = new ArrayList<>();
        // Only bids with points above zero go into the request.
        for (Bid bid : bidList) {
            if (bid.getPoints() > 0) {
                validBids.add(bid);
            }
        }
        
        if (validBids.isEmpty()) {
            Log.e("SpDpTp", "No valid bids found");
            Toast.makeText(this, "No valid bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }
        
        StringUtils.logListSize("SpDpTp", new StringBuilder("Valid bids count: "), validBids);
        // Logs one line for each bid, giving its pana, points, pana type and game type.
        for (int i = 0; i < validBids.size(); i++) {
            Bid bid = validBids.get(i);
            Log.d("SpDpTp", StringUtils.newBuilderIntString(i, "Valid Bid ", ": Pana=")
                .append(bid.getPana()).append(", Points=").append(bid.getPoints())
                .append(", PanaType=").append(bid.getPanaType())
                .append(", GameType=").append(bid.getGameType()).toString());
        }
        
        // Prepare data for API call
        StringBuilder numbers = new StringBuilder();
        StringBuilder amounts = new StringBuilder();
        StringBuilder types = new StringBuilder();
        
        // Builds three parallel comma-joined lists, where entry i of each belongs to the same bid.
        // Bids 127 and 136 at 10 points under OPEN give numbers "127,136", amounts "10,10" and
        // types "OPEN,OPEN". The SP, DP or TP pana type is not part of the request.
        for (int i = 0; i < validBids.size(); i++) {
            Bid bid = validBids.get(i);
            if (i > 0) {
                numbers.append(",");
                amounts.append(",");
                types.append(",");
            }
            numbers.append(bid.getPana());
            amounts.append(bid.getPoints());
            types.append(bid.getGameType());
        }
        
        // Use BetHelper utility methods
        String gameType = BetHelper.getGameType(getIntent());
        // Element 0 is used as the timing and element 1 as the type value BetHelper resolves from
        // the intent's game type and the OPEN or CLOSE choice.
        String[] gameTypeAndTiming = BetHelper.resolveTimingAndTypes(gameType, selectedGameType);
        // Per-bid types are sent only outside starline and only when BetHelper returns a non-null
        // type. Otherwise apiTypes takes the resolved value, which may be null.
        String timing = gameTypeAndTiming[0];
        
        // Starline keeps the resolved types; otherwise the per-bid game types are sent
        String apiTypes = !"starline".equals(gameType) && gameTypeAndTiming[1] != null
                ? types.toString() : gameTypeAndTiming[1];
        
        // Debug logging
        Log.d("SpDpTp", "Market name: " + marketName);
        Log.d("SpDpTp", "Game type: " + gameType);
        Log.d("SpDpTp", "Timing: " + (timing != null ? timing : "null"));
        Log.d("SpDpTp", "Types: " + (apiTypes != null ? apiTypes : "null"));
        
        // Validate market name
        if (!BetHelper.isValidMarketName(marketName, gameType)) {
            // Stops before any request when BetHelper rejects the market name for this game type.
            // The submit button stays enabled.
            Toast.makeText(this, "Invalid market name. Please contact admin.", Toast.LENGTH_LONG).show();
            loadingHelper.dismissIfVisible();
            return;
        }
        
        // Log API call details
        StringUtils.appendAndLog(ViewUtils.appendLogAndBegin(ViewUtils.logAndBegin("SpDpTp",
            ViewUtils.appendLogAndBegin(StringUtils.appendAndLogDebug(amounts, StringUtils.appendAndLogDebug(numbers,
            ViewUtils.logAndBegin("SpDpTp", "=== API REQUEST DETAILS ===", "- Numbers: '"), "'", "SpDpTp", "- Amounts: '"),
            "'", "SpDpTp", "- Market: '"), marketName, "'", "SpDpTp", "- Session: '").append("***'").toString(),
            "- Types: '"), apiTypes != null ? apiTypes : "null", "'", "SpDpTp", "- Timing: '"),
            timing != null ? timing : "null", "'", "SpDpTp");
        
        // The nested helper chain above logs the numbers, amounts, market, types and timing,
        // writing *** in place of the session token. checkBetParams then gets the same values that
        // placeBet receives.
        BetHelper.checkBetParams(gameType, marketName, timing, apiTypes);
        
        loadingHelper.show("Submitting Bid...", true);
        loadingHelper.setMessage("Please wait...");
        // Submit is disabled and relabelled until BetCallback restores it, which blocks a second
        // request while this one is pending.
        submitButton.setEnabled(false);
        submitButton.setText("Submitting...");
        ApiService apiService = ApiService.getInstance(this);
        // BetCallback keeps a reference to this activity and updates its overlay and submit button
        // when placeBet answers.
        apiService.placeBet(numbers.toString(), amounts.toString(), marketName, 
            sessionToken, apiTypes, timing, new BetCallback(this));
    }

    // Accessors used by BetCallback
    public static LoadingOverlay getLoadingHelper(SpDpTpActivity activity) {
        return activity.loadingHelper;
    }

    public static Button getSubmitButton(SpDpTpActivity activity) {
        return activity.submitButton;
    }

    public static SuccessOverlay getSuccessHelper(SpDpTpActivity activity) {
        return activity.successHelper;
    }
    
    // Adapter for bid list
    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {
        /**
         * Renders the activity's own bidList, so row positions match bidList indexes, and
         * removeBid relies on that.
         */
        static void forwardDeleteClick(BidAdapter adapter, int position, View v) { adapter.onDeleteClick(position, v); }

        
        public final Context context;
        /**
         * The same List instance the activity changes. The adapter only reads it.
         */
        public final List<Bid> bids;
        
        public BidAdapter(Context context, List<Bid> bids) {
            this.context = context;
            this.bids = bids;
        }
        
        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated without attaching it to parent, because the RecyclerView
            // attaches rows itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_bid, parent, false);
            return new BidViewHolder(view);
        }
        
        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            Bid bid = bids.get(position);
            holder.digitText.setText(bid.getPana());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            holder.gameTypeText.setText(bid.getGameType());
            
            // The listener captures position at bind time, so the position stays fixed until the
            // row is bound again.
            holder.deleteButton.setOnClickListener(v -> onDeleteClick(position, v));
        }
        
        private void onDeleteClick(int position, View v) {
            // Deletion works only when the adapter's context is an SpDpTpActivity. With any other
            // context a tap does nothing.
            if (context instanceof SpDpTpActivity) {
                ((SpDpTpActivity) context).removeBid(position);
            }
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
    }
    
    // Bid data class
    public static class Bid {
        /**
         * Fields are final and set only by the constructor, so a Bid never changes after it is
         * added.
         */
        public final String pana; // 3-digit pana
        public final int points;
        public final String panaType; // "SP", "DP", "TP"
        /**
         * OPEN or CLOSE at the time of adding. The types field of the request carries this value.
         */
        public final String gameType;
        /**
         * May be null when the market_name extra was missing.
         */
        public final String marketName;
        public final String panelName;
        
        public Bid(String pana, int points, String panaType, String gameType, String marketName, String panelName) {
            this.pana = pana;
            this.points = points;
            this.panaType = panaType;
            this.gameType = gameType;
            this.marketName = marketName;
            this.panelName = panelName;
        }
        
        public String getPana() { return pana; }
        public int getPoints() { return points; }
        public String getPanaType() { return panaType; }
        public String getGameType() { return gameType; }
        public String getMarketName() { return marketName; }
        public String getPanelName() { return panelName; }
    }

/**
 * Receives the placeBet result and moves handling onto the UI thread, because handling touches the
 * overlays, toasts and submit button of the activity it was built with.
 */
static class BetCallback implements ApiService.ApiCallback {
    /**
     * These helpers call the handlers directly, without the runOnUiThread hop, so callers must
     * already be on the UI thread.
     */
    static void forwardSuccess(BetCallback callback, JSONObject response) { callback.handleResponse(response); }
    static void forwardError(BetCallback callback, String error) { callback.showError(error); }

    private final SpDpTpActivity activity;

    public BetCallback(SpDpTpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // runOnUiThread runs the handler at once when already on the UI thread, and posts it
        // otherwise.
        activity.runOnUiThread(() -> handleResponse(response));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> showError(error));
    }

    private void handleResponse(JSONObject response) {
        // Log the full response for debugging
        ViewUtils.appendJsonAndLog(response, ViewUtils.logAndBegin("SpDpTp", "=== API SUCCESS RESPONSE ===", "Full response: "), "SpDpTp");
        
        // Checked in order: an error key wins even when success is also present, then success true
        // or false, and anything else is treated as an unexpected format.
        try {
            // Check for backend error response
            if (response.has("error")) {
                String errorMessage = response.getString("error");
                Log.e("SpDpTp", "Backend error: " + errorMessage);
                SpDpTpActivity.getLoadingHelper(activity).dismissIfVisible();
                Toast.makeText(activity, "Error: " + errorMessage, Toast.LENGTH_LONG).show();
                return;
            }
            
            // Check if response has success field
            if (response.has("success")) {
                // getBoolean throws when success is neither a boolean nor a true or false string,
                // and that lands in the catch below.
                boolean success = response.getBoolean("success");
                if (success) {
                    // Bet placed successfully - show success GIF
                    Log.d("SpDpTp", "Bet placed successfully - showing success GIF");
                    SpDpTpActivity.getLoadingHelper(activity).dismissIfVisible();
                    SpDpTpActivity.getSuccessHelper(activity).showAndHide("Bets placed successfully!");
                } else {
                    // Handle API error (success: false)
                    String errorMessage = response.optString("message", "Unknown error occurred");
                    // The message falls back to a fixed text when the response has none.
                    Log.e("SpDpTp", "API returned success=false: " + errorMessage);
                    SpDpTpActivity.getLoadingHelper(activity).dismissIfVisible();
                    Toast.makeText(activity, "Error: " + errorMessage, Toast.LENGTH_LONG).show();
                }
            } else {
                // Handle unexpected response format
                Log.e("SpDpTp", "Unexpected response format: " + response.toString());
                SpDpTpActivity.getLoadingHelper(activity).dismissIfVisible();
                Toast.makeText(activity, "Unexpected response from server", Toast.LENGTH_LONG).show();
            }
            
        } catch (Exception e) {
            // Any exception while reading the response dismisses the overlay and shows a generic
            // toast.
            Log.e("SpDpTp", "Error parsing API response: " + e.getMessage());
            SpDpTpActivity.getLoadingHelper(activity).dismissIfVisible();
            Toast.makeText(activity, "Error parsing server response", Toast.LENGTH_LONG).show();
        } finally {
            // Re-enable the submit button for both success and error cases
            SpDpTpActivity.getSubmitButton(activity).setEnabled(true);
            // The finally block restores the button on every path, including the early return
            // after a backend error.
            SpDpTpActivity.getSubmitButton(activity).setText("Submit Bids");
        }
    }

    private void showError(String error) {
        // Follows the failure paths of handleResponse: log, dismiss the loading overlay, toast the
        // message, then restore the submit button.
        ViewUtils.logErrorDetails("SpDpTp", "=== API ERROR ===", "Error: ", error, "SpDpTp");
        SpDpTpActivity.getLoadingHelper(activity).dismissIfVisible();
        Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
        SpDpTpActivity.getSubmitButton(activity).setEnabled(true);
        SpDpTpActivity.getSubmitButton(activity).setText("Submit Bids");
    }
}
}
