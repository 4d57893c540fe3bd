/*
 * Lets a user build a list of three-digit pana bets, each checked against fixed tables of single,
 * double or triple panas, and submit them together. onCreate finds the views, installs the input
 * filters, then sets up the RecyclerView and the listeners. addBid validates digits, points, table
 * membership and duplicates, then appends a Bid and refreshes the totals. bidList is shared by
 * reference with BidAdapter, and addBid and removeBid keep totalPoints in step with it. Submission
 * goes from submitBids to a confirmation dialog to performFinalSubmission, which joins the bids
 * into comma lists, calls ApiService.placeBet and leaves the result to BetSubmitCallback.
 */
package com.valmetec.nintyfive;

import app.common.BetHelper;
import androidx.annotation.NonNull;
import app.common.StringUtils;
import app.common.ViewUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class ChoicePanaSpDpTpActivity extends AppCompatActivity {

    /**
     * Immutable record of one bid that keeps the game type, market and panel in force when it was
     * added. The constructor takes panaType before gameType, the reverse of the field order, so
     * callers must pass arguments in constructor order.
     */
    public static class Bid {
        public final String pana;
        public final int points;
        public final String gameType;
        public final String panaType;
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

    private ImageView headerBack;
    private TextView headerMarketName;
    private TextView headerWallet;
    private CheckBox spCheckBox, dpCheckBox, tpCheckBox;
    private Button gameTypeButton;
    private EditText leftDigitInput;
    private EditText middleDigitInput;
    private EditText rightDigitInput;
    private EditText pointsInput;
    private Button addBidButton;
    private RecyclerView bidListRecycler;
    private TextView bidCountText;
    private TextView totalPointsText;
    private Button submitButton;

    private String marketName;
    /**
     * Fixed panel label shown in the header and copied into every Bid.
     */
    private String panelName = "Choice Pana SP DP TP";
    /**
     * Game type stamped onto new bids. Only the dialog or the close-only rule in initViews changes
     * it, so bids already in the list keep the value they were added with.
     */
    private String selectedGameType = "OPEN";
    /**
     * BidAdapter is given this same list instance, so every change to it must be followed by an
     * adapter notify call.
     */
    private List<Bid> bidList = new ArrayList<>();
    private BidAdapter bidAdapter;
    /**
     * Running sum of the points in bidList. addBid adds to it and removeBid subtracts from it, and
     * updateTotals uses it to enable submit.
     */
    private int totalPoints = 0;
    private LoadingOverlay loadingHelper;
    private SuccessOverlay successHelper;

 

    // Single pana arrays
    private static final Map<String, String[]> SINGLE_PANA_MAP = new HashMap<>();
    // Double pana arrays
    private static final Map<String, String[]> DOUBLE_PANA_MAP = new HashMap<>();
    // Triple pana arrays
    private static final Map<String, String[]> TRIPLE_PANA_MAP = new HashMap<>();

    static {
        // 0: [127, 136, 145, 190, 235, 280, 370, 389, 460, 479, 569, 578]
        // 1: [128, 137, 146, 236, 245, 290, 380, 470, 489, 560, 579, 678]
        // 2: [129, 138, 147, 156, 237, 246, 345, 390, 480, 570, 589, 679]
        // 3: [120, 139, 148, 157, 238, 247, 256, 346, 490, 580, 670, 689]
        // 4: [130, 149, 158, 167, 239, 248, 257, 347, 356, 590, 680, 789]
        // 5: [140, 159, 168, 230, 249, 258, 267, 348, 357, 456, 690, 780]
        // 6: [123, 150, 169, 178, 240, 259, 268, 349, 358, 367, 457, 790]
        // 7: [124, 160, 278, 179, 250, 269, 340, 359, 368, 458, 467, 890]
        // 8: [125, 134, 170, 189, 260, 279, 350, 369, 468, 378, 459, 567]
        // 9: [126, 135, 180, 234, 270, 289, 360, 379, 450, 469, 478, 568]
        // Single pana arrays
        SINGLE_PANA_MAP.put("0", new String[]{"127", "136", "145", "190", "235", "280", "370", "389", "460", "479", "569", "578"});
        // addBid searches only the values of these maps and never the keys, so a pana counts as
        // valid for its type if it appears in any group. For example, 127 sits in group 0 and
        // passes with SP checked, while 112 appears only in DOUBLE_PANA_MAP and is rejected under
        // SP.
        SINGLE_PANA_MAP.put("1", new String[]{"128", "137", "146", "236", "245", "290", "380", "470", "489", "560", "579", "678"});
        SINGLE_PANA_MAP.put("2", new String[]{"129", "138", "147", "156", "237", "246", "345", "390", "480", "570", "589", "679"});
        SINGLE_PANA_MAP.put("3", new String[]{"120", "139", "148", "157", "238", "247", "256", "346", "490", "580", "670", "689"});
        SINGLE_PANA_MAP.put("4", new String[]{"130", "149", "158", "167", "239", "248", "257", "347", "356", "590", "680", "789"});
        SINGLE_PANA_MAP.put("5", new String[]{"140", "159", "168", "230", "249", "258", "267", "348", "357", "456", "690", "780"});
        SINGLE_PANA_MAP.put("6", new String[]{"123", "150", "169", "178", "240", "259", "268", "349", "358", "367", "457", "790"});
        SINGLE_PANA_MAP.put("7", new String[]{"124", "160", "278", "179", "250", "269", "340", "359", "368", "458", "467", "890"});
        SINGLE_PANA_MAP.put("8", new String[]{"125", "134", "170", "189", "260", "279", "350", "369", "468", "378", "459", "567"});
        SINGLE_PANA_MAP.put("9", new String[]{"126", "135", "180", "234", "270", "289", "360", "379", "450", "469", "478", "568"});

        // Double pana arrays
        // 0: [118, 226, 244, 299, 334, 488, 550, 668, 677]
        // 1: [100, 119, 155, 227, 335, 344, 399, 588, 669]
        // 2: [110, 200, 228, 255, 336, 499, 660, 688, 778]
        // 3: [166, 229, 300, 337, 355, 445, 599, 779, 788]
        // 4: [112, 220, 266, 338, 400, 446, 455, 699, 770]
        // 5: [113, 122, 177, 339, 366, 447, 500, 799, 889]
        // 6: [114, 277, 330, 448, 466, 556, 600, 880, 899]
        // 7: [115, 133, 188, 223, 377, 449, 557, 566, 700]
        // 8: [116, 224, 233, 288, 440, 477, 558, 800, 990]
        // 9: [117, 144, 199, 225, 388, 559, 577, 667, 900]
        
        DOUBLE_PANA_MAP.put("0", new String[]{"118", "226", "244", "299", "334", "488", "550", "668", "677"});
        // Each double group holds nine panas. With DP checked, 100 matches group 1 and is
        // accepted.
        DOUBLE_PANA_MAP.put("1", new String[]{"100", "119", "155", "227", "335", "344", "399", "588", "669"});
        DOUBLE_PANA_MAP.put("2", new String[]{"110", "200", "228", "255", "336", "499", "660", "688", "778"});
        DOUBLE_PANA_MAP.put("3", new String[]{"166", "229", "300", "337", "355", "445", "599", "779", "788"});
        DOUBLE_PANA_MAP.put("4", new String[]{"112", "220", "266", "338", "400", "446", "455", "699", "770"});
        DOUBLE_PANA_MAP.put("5", new String[]{"113", "122", "177", "339", "366", "447", "500", "799", "889"});
        DOUBLE_PANA_MAP.put("6", new String[]{"114", "277", "330", "448", "466", "556", "600", "880", "899"});
        DOUBLE_PANA_MAP.put("7", new String[]{"115", "133", "188", "223", "377", "449", "557", "566", "700"});
        DOUBLE_PANA_MAP.put("8", new String[]{"116", "224", "233", "288", "440", "477", "558", "800", "990"});
        DOUBLE_PANA_MAP.put("9", new String[]{"117", "144", "199", "225", "388", "559", "577", "667", "900"});

        // Triple pana arrays
        TRIPLE_PANA_MAP.put("0", new String[]{"000"});
        // Each triple group holds one pana, so with TP checked only the ten values in this map
        // pass, for example 555; any other digits, such as 123, are rejected.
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
        // Wraps the base context with LocaleHelper before the activity uses it, so resource and
        // string lookups go through the context it returns.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_pana_sp_dp_tp);
        StatusBarHelper.applyStatusBar(this);
        
        // initViews must run first, because setupRecyclerView and setupClickListeners use the
        // views it finds. The overlays are created afterwards, so they are still null while
        // initViews runs.
        initViews();
        setupRecyclerView();
        setupClickListeners();
        
        // Initialize loading helper
        loadingHelper = new LoadingOverlay(this);
        
        // Initialize success helper
        successHelper = new SuccessOverlay(this);
        
    
    }

    @Override
    public void onDestroy() {
        // The null checks cover an onCreate that stopped before the overlays were created.
        super.onDestroy();
        
        // Release the loading helper
        if (loadingHelper != null) {
            loadingHelper.release();
        }
        
        // Release the success helper
        if (successHelper != null) {
            successHelper.release();
        }
    }

    // ===== Click handlers =====
    private void handleBackClick(View v) { finish(); }
    private void handleGameTypeClick(View v) { showGameTypeDialog(); }
    private void handleAddBidClick(View v) { addBid(); }
    private void handleSubmitClick(View v) { submitBids(); }

    /**
     * Checking one of the three boxes unchecks the other two, so at most one is checked. Those
     * setChecked(false) calls re-enter the sibling handlers with isChecked false, which do
     * nothing, so there is no loop. Unchecking a box leaves none selected, and addBid reports that
     * case.
     */
    private void handleSpChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            dpCheckBox.setChecked(false);
            tpCheckBox.setChecked(false);
        }
    }

    private void handleDpChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            spCheckBox.setChecked(false);
            tpCheckBox.setChecked(false);
        }
    }

    private void handleTpChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            spCheckBox.setChecked(false);
            dpCheckBox.setChecked(false);
        }
    }

    private void handleGameTypeSelected(String[] options, DialogInterface dialog, int which) {
        // which is an index into the same options array the dialog was built from, so 0 gives OPEN
        // and 1 gives CLOSE.
        selectedGameType = options[which];
        gameTypeButton.setText(selectedGameType);
    }

    private void initViews() {
        headerBack = findViewById(R.id.header_back);
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        spCheckBox = findViewById(R.id.sp_checkbox);
        dpCheckBox = findViewById(R.id.dp_checkbox);
        tpCheckBox = findViewById(R.id.tp_checkbox);
        gameTypeButton = findViewById(R.id.game_type_button);
        leftDigitInput = findViewById(R.id.left_digit_input);
        middleDigitInput = findViewById(R.id.middle_digit_input);
        rightDigitInput = findViewById(R.id.right_digit_input);
        pointsInput = findViewById(R.id.points_input);
        addBidButton = findViewById(R.id.add_bid_button);
        bidListRecycler = findViewById(R.id.bid_list_recycler);
        bidCountText = findViewById(R.id.bid_count_text);
        totalPointsText = findViewById(R.id.total_points_text);
        submitButton = findViewById(R.id.submit_button);

        // Initially disable submit button
        submitButton.setEnabled(false);
        // Submit stays dimmed and disabled until updateTotals sees a positive total.
        submitButton.setAlpha(0.5f);

        // Set input filters for digits (0-9 only) and length limits
        InputFilter digitFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Accepts an insertion only when it is a single digit character. Anything else,
                // including a pasted string of several characters, is replaced by empty text, so
                // nothing is inserted. A deletion arrives as an empty source and remains a
                // deletion.
                if (source.length() == 1) {
                    char c = source.charAt(0);
                    if (c >= '0' && c <= '9') {
                        return source;
                    }
                }
                return "";
            }
        };

        // Apply filters to all input fields
        leftDigitInput.setFilters(new InputFilter[]{digitFilter, new InputFilter.LengthFilter(1)});
        // Together with LengthFilter(1), each digit box holds at most one digit from 0 to 9.
        middleDigitInput.setFilters(new InputFilter[]{digitFilter, new InputFilter.LengthFilter(1)});
        rightDigitInput.setFilters(new InputFilter[]{digitFilter, new InputFilter.LengthFilter(1)});
        
        // Points input should only accept digits
        pointsInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rejects the whole inserted chunk if any character is not a digit; otherwise it
                // returns null, which keeps the text as typed. Length is not limited, so oversized
                // numbers are caught later by parseInt in addBid.
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (!(c >= '0' && c <= '9')) {
                        return "";
                    }
                }
                return null; // Keep the original
            }
        }});

        // Get market name and display
        marketName = getIntent().getStringExtra("market_name");
        // A missing market_name extra falls back to the unknown_market string. In both cases the
        // header is built from the name, then the panel label in brackets.
        if (marketName != null) {
            ViewUtils.setHeaderText(new StringBuilder().append(marketName).append(" ["), panelName, "]", headerMarketName);
        } else {
            ViewUtils.setHeaderText(new StringBuilder().append(getString(R.string.unknown_market)).append(" ["), panelName, "]", headerMarketName);
        }
        headerMarketName.setSelected(true);

        // Set default values
        gameTypeButton.setText(selectedGameType);
        
        // Set default selection - TP (Triple Pana) 
        tpCheckBox.setChecked(true);
        
        // Handle market status and game type restrictions
        String gameType = getIntent().getStringExtra("game_type");
        // For main games, or when game_type is absent, a market with is_open 0 and is_close 1
        // forces CLOSE and locks the button, so every bid added is CLOSE. Any other combination
        // leaves OPEN and the selector available.
        if (gameType == null || "main".equals(gameType)) {
            String isOpen = getIntent().getStringExtra("is_open");
            String isClose = getIntent().getStringExtra("is_close");
            if ("0".equals(isOpen) && "1".equals(isClose)) {
                selectedGameType = "CLOSE";
                gameTypeButton.setText(getString(R.string.close_uppercase));
                // Disable the game type button for close-only games
                gameTypeButton.setEnabled(false);
                gameTypeButton.setAlpha(0.5f);
            }
        }
        
        // Hide the game type button for starline and jackpot games
        if ("starline".equals(gameType) || "jackpot".equals(gameType)) {
            // Starline and jackpot hide the selector but leave selectedGameType at its default
            // OPEN, which is still stamped on each bid.
            if (gameTypeButton != null) {
                gameTypeButton.setVisibility(android.view.View.GONE);
            }
        }

        setupAutoFocus();
    }

    private void setupAutoFocus() {
        // Auto-focus to next input when current is filled
        leftDigitInput.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once a box holds its single digit, focus moves to the next box, so typing left,
                // middle and right lands in points. Clearing a box makes its length 0, so focus
                // stays where it is.
                if (s.length() == 1) {
                    middleDigitInput.requestFocus();
                }
            }
            
            @Override
            public void afterTextChanged(android.text.Editable s) { }
        });

        middleDigitInput.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    rightDigitInput.requestFocus();
                }
            }
            
            @Override
            public void afterTextChanged(android.text.Editable s) { }
        });

        rightDigitInput.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    pointsInput.requestFocus();
                }
            }
            
            @Override
            public void afterTextChanged(android.text.Editable s) { }
        });
    }

    private void setupClickListeners() {
        // Runs after initViews, so the default TP check and any forced CLOSE set there do not go
        // through these handlers.
        headerBack.setOnClickListener(v -> handleBackClick(v));

        gameTypeButton.setOnClickListener(v -> handleGameTypeClick(v));

        addBidButton.setOnClickListener(v -> handleAddBidClick(v));

        submitButton.setOnClickListener(v -> handleSubmitClick(v));

        // Single pana checkbox
        spCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> handleSpChecked(buttonView, isChecked));

        // Double pana checkbox
        dpCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> handleDpChecked(buttonView, isChecked));

        // Triple pana checkbox
        tpCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> handleTpChecked(buttonView, isChecked));
    }

    private void setupRecyclerView() {
        // Passes bidList itself, not a copy, so the adapter always shows the current list.
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }

    private void addBid() {
        // Hide keyboard
        hideKeyboard();

        String leftDigit = ViewUtils.getText(leftDigitInput);
        String middleDigit = ViewUtils.getText(middleDigitInput);
        String rightDigit = ViewUtils.getText(rightDigitInput);
        String pointsStr = ViewUtils.getText(pointsInput);

        // The empty check comes before the format check, so a missing field gets the all-fields
        // message rather than the single-digit one.
        if (leftDigit.isEmpty() || middleDigit.isEmpty() || rightDigit.isEmpty() || pointsStr.isEmpty()) {
            Toast.makeText(this, getString(R.string.please_enter_all_digits_points), Toast.LENGTH_SHORT).show();
            return;
        }

        // Re-checks in code the one-digit rule that the filters enforce at input.
        if (leftDigit.length() != 1 || middleDigit.length() != 1 || rightDigit.length() != 1 ||
            !leftDigit.matches("\\d") || !middleDigit.matches("\\d") || !rightDigit.matches("\\d")) {
            Toast.makeText(this, getString(R.string.please_enter_single_digits), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // A value beyond the int range, such as 99999999999, makes parseInt throw
            // NumberFormatException; the catch at the end then shows please_enter_valid_points. A
            // value of 0 passes the filter and is rejected just below.
            int points = Integer.parseInt(pointsStr);
            
            // Points must be positive
            if (points <= 0) {
                Toast.makeText(this, getString(R.string.points_must_be_greater_than_zero), Toast.LENGTH_SHORT).show();
                return;
            }
            
            // Validate the bet amount
            if (!BetAmountValidator.validateBetAmount(this, points)) {
                // When validateBetAmount returns false, this method simply returns and shows no
                // toast of its own.
                return;
            }

            // Combine digits to form the pana
            String pana = leftDigit + middleDigit + rightDigit;
            // The digits are joined left to right, so 1, 2 and 7 give 127. panaType is decided by
            // whichever checkbox is checked, testing SP first, then DP, then TP.
            String panaType;

            // Validate based on selected pana type
            if (spCheckBox.isChecked()) {
                panaType = "SP";
                // Check if pana exists in single pana arrays
                boolean isValid = false;
                // Linear scan of all 120 single panas; the inner break and the outer check stop
                // both loops at the first match.
                for (String[] panas : SINGLE_PANA_MAP.values()) {
                    for (String validPana : panas) {
                        if (validPana.equals(pana)) {
                            isValid = true;
                            break;
                        }
                    }
                    if (isValid) break;
                }
                if (!isValid) {
                    Toast.makeText(this, getString(R.string.invalid_single_pana, pana), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (dpCheckBox.isChecked()) {
                panaType = "DP";
                // Check if pana exists in double pana arrays
                boolean isValid = false;
                // The same scan over the 90 double panas.
                for (String[] panas : DOUBLE_PANA_MAP.values()) {
                    for (String validPana : panas) {
                        if (validPana.equals(pana)) {
                            isValid = true;
                            break;
                        }
                    }
                    if (isValid) break;
                }
                if (!isValid) {
                    Toast.makeText(this, getString(R.string.invalid_double_pana, pana), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (tpCheckBox.isChecked()) {
                panaType = "TP";
                // Check if pana exists in triple pana arrays
                boolean isValid = false;
                for (String[] panas : TRIPLE_PANA_MAP.values()) {
                    for (String validPana : panas) {
                        if (validPana.equals(pana)) {
                            isValid = true;
                            break;
                        }
                    }
                    if (isValid) break;
                }
                if (!isValid) {
                    Toast.makeText(this, getString(R.string.invalid_triple_pana, pana), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // Reached when all three boxes are unchecked, which can happen because unchecking
                // one box does not check another.
                Toast.makeText(this, getString(R.string.please_select_sp_dp_tp), Toast.LENGTH_SHORT).show();
                return;
            }

            // Check for duplicate bids
            boolean isDuplicate = false;
            // Duplicates are judged by pana alone, not by pana type or game type, so adding 127 as
            // OPEN and then 127 as CLOSE rejects the second.
            for (Bid existingBid : bidList) {
                if (existingBid.getPana().equals(pana)) {
                    isDuplicate = true;
                    break;
                }
            }

            if (isDuplicate) {
                Toast.makeText(this, getString(R.string.pana_already_exists, pana), Toast.LENGTH_SHORT).show();
                return;
            }

            // Create new bid object
            Bid newBid = new Bid(pana, points, panaType, selectedGameType, marketName, panelName);
            // The bid is appended and the adapter notified, then totalPoints grows before
            // updateTotals, so the count, the total and the submit state all reflect the new bid
            // together.
            bidList.add(newBid);
            bidAdapter.notifyDataSetChanged();

            totalPoints += points;
            updateTotals();

            // Show success message
            Toast.makeText(this, getString(R.string.pana_added_successfully, pana, panaType), Toast.LENGTH_SHORT).show();

            // Inputs are cleared only after a successful add; every early return above keeps what
            // the user typed.
            leftDigitInput.setText("");
            middleDigitInput.setText("");
            rightDigitInput.setText("");
            pointsInput.setText("");
            
           
        } catch (NumberFormatException e) {
            Toast.makeText(this, getString(R.string.please_enter_valid_points), Toast.LENGTH_SHORT).show();
        }
    }

    private void updateTotals() {
        // Submit is enabled exactly when totalPoints is positive. Because every bid needs points
        // above zero, that matches a non-empty list.
        ViewUtils.updateBidCount(bidList, bidCountText);
        totalPointsText.setText(String.valueOf(totalPoints));
        
        // Enable/disable submit button based on totals
        if (totalPoints > 0) {
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
        }
    }

    private void showGameTypeDialog() {
        // Only OPEN and CLOSE are offered; the chosen label becomes selectedGameType for bids
        // added afterwards.
        String[] options = {"OPEN", "CLOSE"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_game_type));
        builder.setItems(options, (dialog, which) -> handleGameTypeSelected(options, dialog, which));
        builder.show();
    }

    private void submitBids() {
        // Check if we have bids to submit
        if (bidList.isEmpty()) {
            // An empty list stops here. Otherwise nothing is sent until the user confirms the
            // dialog.
            Toast.makeText(this, getString(R.string.please_add_at_least_one_bid_generic), Toast.LENGTH_SHORT).show();
            return;
        }

        // Show confirmation dialog before placing bid
        showConfirmationDialog();
    }

    // ===== Confirmation dialog handling =====
    private void showConfirmationDialog() {
        // performFinalSubmission runs only from the dialog's confirm callback, after the bid count
        // and total have been shown to the user.
        BidConfirmDialogs.showBidConfirmation(this, marketName, bidList.size(), totalPoints, () -> performFinalSubmission());
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the window token of the focused view; with nothing focused, the keyboard is
            // left as it is.
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
    
    private void updateWalletDisplay() {
    }

    public void removeBid(int position) {
        try {
            // Positions out of range are ignored without a message.
            if (position >= 0 && position < bidList.size()) {
                Bid bid = bidList.remove(position);
                totalPoints -= bid.getPoints();
                bidAdapter.notifyItemRemoved(position);
                // Rebinding the rows after the removed one matters. onBindViewHolder captures each
                // row's position in its delete listener, so without this the later rows would
                // delete by their old index. For example, after removing row 0, the old row 1
                // would still pass 1.
                bidAdapter.notifyItemRangeChanged(position, bidList.size() - position);
                updateTotals();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error removing bid", Toast.LENGTH_SHORT).show();
        }
    }

    private void performFinalSubmission() {
        Log.d("ChoicePana", "=== STARTING BET SUBMISSION ===");
        
        // The token is read from the user_session preferences on each submission. A missing or
        // empty token ends with the session_expired toast and no request.
        String sessionToken = getSharedPreferences("user_session", MODE_PRIVATE).getString("session_token", null);

        if (sessionToken != null && !sessionToken.isEmpty()) {
            Log.d("ChoicePana", "Session token found");
            
            if (bidList.isEmpty()) {
                Log.e("ChoicePana", "No bids to submit");
                Toast.makeText(this, getString(R.string.no_bids_to_submit), Toast.LENGTH_SHORT).show();
                return;
            }
            
            StringBuilder numbers = new StringBuilder();
            StringBuilder amounts = new StringBuilder();
            StringBuilder gameTypes = new StringBuilder();
            
            // Count valid bids and build the data
            List<Bid> validBids = new ArrayList<>();
            // Only bids with positive points are sent.
            for (Bid bid : bidList) {
                if (bid.getPoints() > 0) {
                    validBids.add(bid);
                }
            }
            
            if (validBids.isEmpty()) {
                Log.e("ChoicePana", "No valid bids found");
                Toast.makeText(this, getString(R.string.no_valid_bids_to_submit), Toast.LENGTH_SHORT).show();
                return;
            }
            
            StringUtils.logListSize("ChoicePana", new StringBuilder("Valid bids count: "), validBids);
            
            for (int i = 0; i < validBids.size(); i++) {
                Bid bid = validBids.get(i);
                Log.d("ChoicePana", StringUtils.newBuilderIntString(i, "Valid Bid ", ": Pana=").append(bid.getPana()).append(", Points=").append(bid.getPoints()).append(", PanaType=").append(bid.getPanaType()).append(", GameType=").append(bid.getGameType()).toString());
            }
            
            // Builds three comma-joined strings in the same bid order, so they line up by index.
            // For example, bids 127/50/OPEN and 000/10/CLOSE give numbers 127,000, amounts 50,10
            // and types OPEN,CLOSE.
            for (int i = 0; i < validBids.size(); i++) {
                Bid bid = validBids.get(i);
                if (i > 0) {
                    numbers.append(",");
                    amounts.append(",");
                    gameTypes.append(",");
                }
                numbers.append(bid.getPana());
                amounts.append(bid.getPoints());
                gameTypes.append(bid.getGameType());
            }
            
            // Extract market information from intent
            String gameKey = BetHelper.extractGameKey(getIntent());
            String[] resolved = BetHelper.resolveTimingAndTypes(gameKey, selectedGameType);
            String apiBetTiming = resolved[0];
            String apiBetTypes = resolved[1];
            
            // Use the per-bid game types unless starline or no types were resolved
            if (!"starline".equals(gameKey) && apiBetTypes != null) {
                // Outside starline, a non-null resolved types value is replaced by the per-bid
                // list, so each bid's OPEN or CLOSE is sent. For starline, or when types resolved
                // to null, the resolved value is kept.
                apiBetTypes = gameTypes.toString();
            }
            
            Log.d("ChoicePana", "Market name: " + marketName);
            Log.d("ChoicePana", "Game type: " + gameKey);
            Log.d("ChoicePana", "Timing: " + (apiBetTiming != null ? apiBetTiming : "null"));
            Log.d("ChoicePana", "Types: " + (apiBetTypes != null ? apiBetTypes : "null"));
            
            // Validate market name before proceeding
            if (!BetHelper.isValidMarket(marketName, gameKey)) {
                // An invalid market stops here, before the attempt is recorded and before the
                // overlay is shown.
                Toast.makeText(this, getString(R.string.invalid_market_name), Toast.LENGTH_LONG).show();
                loadingHelper.dismissIfVisible();
                return;
            }
            
            // Log API request details
            Log.d("ChoicePana", "=== API REQUEST DETAILS ===");
            Log.d("ChoicePana", "- Numbers: '" + numbers.toString() + "'");
            Log.d("ChoicePana", "- Amounts: '" + amounts.toString() + "'");
            Log.d("ChoicePana", "- Market: '" + marketName + "'");
            Log.d("ChoicePana", "- Types: '" + (apiBetTypes != null ? apiBetTypes : "null") + "'");
            Log.d("ChoicePana", "- Timing: '" + (apiBetTiming != null ? apiBetTiming : "null") + "'");

            // Record the bet attempt
            BetHelper.recordBetAttempt(gameKey, marketName, apiBetTiming, apiBetTypes);
            
            // Show loading overlay and feedback
            loadingHelper.showOverlayOnUi("Submitting Bid...", true);
            // The overlay and the disabled submitting button stay until either BetSubmitCallback
            // handler clears them; meanwhile the disabled button blocks a second submit.
            loadingHelper.setTitleIfShown("Please wait...");
            submitButton.setEnabled(false);
            submitButton.setText(getString(R.string.submitting_ellipsis));
            
            // Call the API with the timing and types parameters
            ApiService apiService = ApiService.getInstance(this);
            // Each request gets a fresh BetSubmitCallback that holds this activity and reports the
            // outcome on the UI thread.
            apiService.placeBet(numbers.toString(), amounts.toString(), marketName, sessionToken, apiBetTypes, apiBetTiming, new BetSubmitCallback(this));
        } else {
            Log.e("ChoicePana", "No session token found");
            Toast.makeText(this, getString(R.string.session_expired), Toast.LENGTH_LONG).show();
        }
    }

    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {
        public final List<Bid> bids;
        public final Context context;
        /**
         * Static route into removeBidAt for code outside the adapter.
         */
        public static void onDeleteClicked(BidAdapter adapter, int position, View v) { adapter.removeBidAt(position, v); }

        public BidAdapter(Context context, List<Bid> bids) {
            this.context = context;
            this.bids = bids;
        }

        private void removeBidAt(int position, View v) {
            // Removal works only when the adapter's context is this activity. The adapter never
            // edits the list itself; it asks the activity, so totalPoints stays in step with the
            // list.
            if (context instanceof ChoicePanaSpDpTpActivity) {
                ((ChoicePanaSpDpTpActivity) context).removeBid(position);
            }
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
            holder.digitText.setText(bid.getPana());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            holder.gameTypeText.setText(bid.getGameType());

            // The listener captures the bound position. removeBid's range notify rebinds the later
            // rows, so these positions stay correct after a deletion.
            holder.deleteButton.setOnClickListener(new ViewClickDispatcher2(this, position, 0));
        }

        @Override
        public int getItemCount() {
            return bids.size();
        }

        public static class BidViewHolder extends RecyclerView.ViewHolder {
            /**
             * Looks the row views up once per holder, so binding only sets text and the delete
             * listener.
             */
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

    /**
     * Static accessors let code outside the class, such as BetSubmitCallback, read private state.
     * The overlays they return are null until onCreate has created them.
     */
    public static LoadingOverlay getLoadingHelper(ChoicePanaSpDpTpActivity activity) { return activity.loadingHelper; }
    public static EditText getMiddleDigitInput(ChoicePanaSpDpTpActivity activity) { return activity.middleDigitInput; }
    public static EditText getPointsInput(ChoicePanaSpDpTpActivity activity) { return activity.pointsInput; }
    public static EditText getRightDigitInput(ChoicePanaSpDpTpActivity activity) { return activity.rightDigitInput; }
    public static Button getSubmitButton(ChoicePanaSpDpTpActivity activity) { return activity.submitButton; }
    public static SuccessOverlay getSuccessHelper(ChoicePanaSpDpTpActivity activity) { return activity.successHelper; }
    /**
     * Static forwarders that let code outside the class invoke the private click, checkbox, dialog
     * and submission handlers with the same effects as the listeners set up here.
     */
    public static void onAddBidClicked(ChoicePanaSpDpTpActivity activity, View v) { activity.handleAddBidClick(v); }
    public static void onBackClicked(ChoicePanaSpDpTpActivity activity, View v) { activity.handleBackClick(v); }
    public static void onDpCheckedChanged(ChoicePanaSpDpTpActivity activity, CompoundButton buttonView, boolean isChecked) { activity.handleDpChecked(buttonView, isChecked); }
    public static void onGameTypeClicked(ChoicePanaSpDpTpActivity activity, View v) { activity.handleGameTypeClick(v); }
    public static void onGameTypeSelected(ChoicePanaSpDpTpActivity activity, String[] options, DialogInterface dialog, int which) { activity.handleGameTypeSelected(options, dialog, which); }
    public static void onSpCheckedChanged(ChoicePanaSpDpTpActivity activity, CompoundButton buttonView, boolean isChecked) { activity.handleSpChecked(buttonView, isChecked); }
    public static void onSubmitClicked(ChoicePanaSpDpTpActivity activity, View v) { activity.handleSubmitClick(v); }
    public static void onTpCheckedChanged(ChoicePanaSpDpTpActivity activity, CompoundButton buttonView, boolean isChecked) { activity.handleTpChecked(buttonView, isChecked); }
    public static void runFinalSubmission(ChoicePanaSpDpTpActivity activity) { activity.performFinalSubmission(); }
}
