/*
 * Lets the user build a batch of sangam bets from two three-digit panas and submit them to the
 * server in one call. Each entered pana is mapped through the static FAMILY_PANEL table to its
 * group. Every pairing of an open-group member with a close-group member becomes one BidItem in
 * bidList, and all of them carry the same points. bidList and totalPoints are shared state: the
 * activity adds to them, BidAdapter renders the same list and calls back into removeBid, and
 * updateTotals refreshes the counters and the submit button after each change. Submitting goes
 * through a confirmation dialog, then performFinalSubmission joins the bids into comma-separated
 * strings for ApiService, and BetSubmitCallback restores the UI on the main thread when the reply
 * arrives.
 */
package com.valmetec.nintyfive;

import app.common.StringUtils;
import app.common.ViewUtils;
import androidx.annotation.NonNull;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Views are bound once in initViews and must exist before any listener or adapter method below
 * runs.
 */
public class FullSangamFamilyActivity extends AppCompatActivity {
    
    private ImageView headerBack;
    private TextView headerMarketName, headerWallet;
    private EditText openFamilyPanaInput, closeFamilyPanaInput, pointsInput;
    private Button addBidButton;
    private RecyclerView bidListRecycler;
    private TextView bidCountText, totalPointsText;
    private Button submitButton;
    
    /**
     * Backing list for the RecyclerView. The adapter keeps this same instance, so every change
     * here needs a notify call on bidAdapter before it shows on screen.
     */
    private List<BidItem> bidList = new ArrayList<>();
    private BidAdapter bidAdapter;
    /**
     * Running sum of points over bidList. addBid adds points times the rows added, and removeBid
     * subtracts one row's points. updateTotals uses it to decide whether submit is enabled.
     */
    private int totalPoints = 0;
    private LoadingOverlay loadingHelper;
    private SuccessOverlay successHelper;
    /**
     * Read from the launching intent's "market_name" extra and may be null. When it is null, the
     * header and the confirmation dialog fall back to a fixed default name, while BidItem and the
     * API call receive the null as it is.
     */
    private String marketName;
    
    // Family panel: group key mapped to its member panas
    private static final Map<String, String[]> FAMILY_PANEL = new HashMap<>();
    static {
        // 111 Family - 111, 116, 166, 666
        FAMILY_PANEL.put("111", new String[]{"111", "116", "166", "666"});
        
        // 112 Family - 112, 117, 126, 167, 266, 667
        FAMILY_PANEL.put("112", new String[]{"112", "117", "126", "167", "266", "667"});
        
        // 113 Family - 113, 118, 136, 168, 366, 668
        FAMILY_PANEL.put("113", new String[]{"113", "118", "136", "168", "366", "668"});
        
        // 114 Family - 114, 119, 146, 169, 466, 669
        FAMILY_PANEL.put("114", new String[]{"114", "119", "146", "169", "466", "669"});
        
        // 115 Family - 110, 115, 156, 160, 566, 660
        FAMILY_PANEL.put("115", new String[]{"110", "115", "156", "160", "566", "660"});
        
        // 122 Family - 122, 127, 177, 226, 267, 677
        FAMILY_PANEL.put("122", new String[]{"122", "127", "177", "226", "267", "677"});
        
        // 123 Family - 123, 128, 137, 178, 236, 268, 367, 678
        FAMILY_PANEL.put("123", new String[]{"123", "128", "137", "178", "236", "268", "367", "678"});
        
        // 124 Family - 124, 129, 147, 179, 246, 269, 467, 679
        FAMILY_PANEL.put("124", new String[]{"124", "129", "147", "179", "246", "269", "467", "679"});
        
        // 125 Family - 120, 125, 157, 170, 256, 260, 567, 670
        FAMILY_PANEL.put("125", new String[]{"120", "125", "157", "170", "256", "260", "567", "670"});
        
        // 133 Family - 133, 138, 188, 336, 368, 688
        FAMILY_PANEL.put("133", new String[]{"133", "138", "188", "336", "368", "688"});
        
        // 134 Family - 134, 139, 148, 189, 346, 369, 468, 689
        FAMILY_PANEL.put("134", new String[]{"134", "139", "148", "189", "346", "369", "468", "689"});
        
        // 135 Family - 130, 135, 158, 180, 356, 360, 568, 680
        FAMILY_PANEL.put("135", new String[]{"130", "135", "158", "180", "356", "360", "568", "680"});
        
        // 144 Family - 144, 149, 199, 446, 469, 699
        FAMILY_PANEL.put("144", new String[]{"144", "149", "199", "446", "469", "699"});
        
        // 145 Family - 140, 145, 159, 190, 456, 460, 569, 690
        FAMILY_PANEL.put("145", new String[]{"140", "145", "159", "190", "456", "460", "569", "690"});
        
        // 155 Family - 100, 150, 155, 556, 560, 600
        FAMILY_PANEL.put("155", new String[]{"100", "150", "155", "556", "560", "600"});
        
        // 222 Family - 222, 227, 277, 777
        FAMILY_PANEL.put("222", new String[]{"222", "227", "277", "777"});
        
        // 223 Family - 223, 228, 237, 278, 377, 778
        FAMILY_PANEL.put("223", new String[]{"223", "228", "237", "278", "377", "778"});
        
        // 224 Family - 224, 229, 247, 279, 477, 779
        FAMILY_PANEL.put("224", new String[]{"224", "229", "247", "279", "477", "779"});
        
        // 225 Family - 220, 225, 257, 270, 577, 770
        FAMILY_PANEL.put("225", new String[]{"220", "225", "257", "270", "577", "770"});
        
        // 233 Family - 233, 238, 288, 337, 378, 788
        FAMILY_PANEL.put("233", new String[]{"233", "238", "288", "337", "378", "788"});
        
        // 234 Family - 234, 239, 248, 289, 347, 379, 478, 789
        FAMILY_PANEL.put("234", new String[]{"234", "239", "248", "289", "347", "379", "478", "789"});
        
        // 235 Family - 230, 235, 258, 280, 357, 370, 578, 780
        FAMILY_PANEL.put("235", new String[]{"230", "235", "258", "280", "357", "370", "578", "780"});
        
        // 244 Family - 244, 249, 299, 447, 479, 799
        FAMILY_PANEL.put("244", new String[]{"244", "249", "299", "447", "479", "799"});
        
        // 245 Family - 240, 245, 259, 290, 457, 470, 579, 790
        FAMILY_PANEL.put("245", new String[]{"240", "245", "259", "290", "457", "470", "579", "790"});
        
        // 255 Family - 200, 250, 255, 557, 570, 700
        FAMILY_PANEL.put("255", new String[]{"200", "250", "255", "557", "570", "700"});
        
        // 333 Family - 333, 338, 388, 888
        FAMILY_PANEL.put("333", new String[]{"333", "338", "388", "888"});
        
        // 334 Family - 334, 339, 348, 389, 488, 889
        FAMILY_PANEL.put("334", new String[]{"334", "339", "348", "389", "488", "889"});
        
        // 335 Family - 330, 335, 358, 380, 588, 880
        FAMILY_PANEL.put("335", new String[]{"330", "335", "358", "380", "588", "880"});
        
        // 344 Family - 344, 349, 399, 448, 489, 899
        FAMILY_PANEL.put("344", new String[]{"344", "349", "399", "448", "489", "899"});
        
        // 345 Family - 340, 345, 359, 390, 458, 480, 589, 890
        FAMILY_PANEL.put("345", new String[]{"340", "345", "359", "390", "458", "480", "589", "890"});
        
        // 355 Family - 300, 350, 355, 558, 580, 800
        FAMILY_PANEL.put("355", new String[]{"300", "350", "355", "558", "580", "800"});
        
        // 444 Family - 444, 449, 499, 999
        FAMILY_PANEL.put("444", new String[]{"444", "449", "499", "999"});
        
        // 445 Family - 440, 445, 459, 490, 599, 990
        FAMILY_PANEL.put("445", new String[]{"440", "445", "459", "490", "599", "990"});
        
        // 455 Family - 400, 450, 455, 559, 590, 900
        FAMILY_PANEL.put("455", new String[]{"400", "450", "455", "559", "590", "900"});
        
        // 555 Family - 000, 500, 550, 555
        FAMILY_PANEL.put("555", new String[]{"000", "500", "550", "555"});
    }
    
    /**
     * Label shown in brackets after the market name in the header; it is also stored in each
     * BidItem.
     */
    private String panelName = "Full Sangam Family";

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is replaced by the one LocaleHelper returns before anything else uses
        // it, so resources resolve for that locale.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_sangam_family);
        
        StatusBarHelper.apply(this);
        
        // initViews must run first, because the recycler setup and the click listeners use the
        // fields it fills; calling them earlier would dereference null views.
        initViews();
        setupRecyclerView();
        setupClickListeners();
        
        // Initialize loading overlay
        loadingHelper = new LoadingOverlay(this);
        
        // Initialize success overlay
        successHelper = new SuccessOverlay(this);
    }

    private void initViews() {
        headerBack = findViewById(R.id.header_back);
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        openFamilyPanaInput = findViewById(R.id.open_family_pana_input);
        closeFamilyPanaInput = findViewById(R.id.close_family_pana_input);
        pointsInput = findViewById(R.id.points_input);
        addBidButton = findViewById(R.id.add_bid_button);
        bidListRecycler = findViewById(R.id.bid_list_recycler);
        bidCountText = findViewById(R.id.bid_count_text);
        totalPointsText = findViewById(R.id.total_points_text);
        submitButton = findViewById(R.id.submit_button);
        
        // Initially disable submit button as there are no bids
        submitButton.setEnabled(false);
        // Half opacity marks the disabled state, and updateTotals keeps the enabled flag and alpha
        // in step from then on.
        submitButton.setAlpha(0.5f);
        
        // Set input filters for family pana inputs (digits only, max 3 digits)
        setupFamilyPanaInputFilter(openFamilyPanaInput);
        setupFamilyPanaInputFilter(closeFamilyPanaInput);
        
        // Set input filter for points (only digits, no letters/special chars)
        pointsInput.setFilters(new InputFilter[]{
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Only allow digits
                    for (int i = start; i < end; i++) {
                        char c = source.charAt(i);
                        if (c < '0' || c > '9') {
                            // Returning an empty string drops the whole inserted chunk when any
                            // character in it is not a digit, so pasting "12a" inserts nothing
                            // rather than "12".
                            return "";
                        }
                    }
                    // null tells the framework to keep the source text unchanged.
                    return null;
                }
            }
        });
        
        // Get market data from intent
        marketName = getIntent().getStringExtra("market_name");
        String panel = panelName;
        
        if (marketName != null) {
            // The header reads as the market name followed by the panel label in brackets, e.g. a
            // market "X" gives "X [Full Sangam Family]".
            ViewUtils.setLabelText(new StringBuilder().append(marketName).append(" ["), panel, "]", headerMarketName);
        } else {
            ViewUtils.setLabelText(new StringBuilder("RAJDHANI NIGHT ["), panelName, "]", headerMarketName);
        }
        
        // Enable marquee effect for long text
        headerMarketName.setSelected(true);
    }

    private void setupClickListeners() {
        headerBack.setOnClickListener(v -> onBackClicked(v));
        addBidButton.setOnClickListener(v -> onAddBidClicked(v));
        submitButton.setOnClickListener(v -> onSubmitClicked(v));
    }

    private void setupRecyclerView() {
        // The adapter receives bidList itself, which is why addBid and removeBid only mutate the
        // list and then notify.
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }
    
    /**
     * Two filters run in order on every edit, whether typed or set by code: LengthFilter caps the
     * field at three characters, then the custom filter admits an insertion only when it is a
     * single digit.
     */
    private void setupFamilyPanaInputFilter(EditText input) {
        input.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(3), // Max 3 characters
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Reject input that would make the text longer than 3 characters
                    if (dest.length() - (dend - dstart) + (end - start) > 3) {
                        // The resulting length is the current length, minus the replaced span,
                        // plus the inserted span. With "12" and one digit typed at the end that is
                        // 2 - 0 + 1 = 3, which passes, while a fourth digit gives 4 and is
                        // refused.
                        return "";
                    }
                    
                    // Accept a single typed digit only
                    if (source.length() == 1) {
                        // Multi-character inserts, such as a paste of "123", fall through to the
                        // final return and are dropped even when every character is a digit.
                        char c = source.charAt(0);
                        if (c >= '0' && c <= '9') {
                            return source;
                        }
                    }
                    // For a deletion the source is empty, so returning an empty replacement lets
                    // the deletion go ahead unchanged.
                    return "";
                }
            }
        });
        
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Backstop for text longer than three characters reaching the field: keep the
                // first three if they are all digits, otherwise clear the field. The setText call
                // re-enters this watcher with at most three characters, so it does not recurse
                // again.
                if (text.length() > 3) {
                    // Keep only first 3 characters
                    text = text.substring(0, 3);
                    if (text.matches("\\d{3}")) {
                        input.setText(text);
                        // Puts the cursor after the third digit, since setText resets the
                        // selection.
                        input.setSelection(3);
                    } else {
                        input.setText("");
                    }
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void onBackClicked(View v) {

        finish();
    }

    private void onAddBidClicked(View v) {

        addBid();
    }

    private void onSubmitClicked(View v) {

        submitBids();
    }

    private void addBid() {
        // The keyboard is hidden first, whatever the outcome of the checks below.
        hideKeyboard();
        
        String openFamilyPana = ViewUtils.getText(openFamilyPanaInput);
        String closeFamilyPana = ViewUtils.getText(closeFamilyPanaInput);
        String pointsStr = ViewUtils.getText(pointsInput);
        
        // Validate input
        if (openFamilyPana.isEmpty() || closeFamilyPana.isEmpty() || pointsStr.isEmpty()) {
            Toast.makeText(this, "Please enter Open Family Pana, Close Family Pana, and Points", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // The regex demands exactly three digits, so "007" passes and "07" does not. Leading zeros
        // survive because the pana is handled as a string throughout.
        if (openFamilyPana.length() != 3 || !openFamilyPana.matches("\\d{3}")) {
            Toast.makeText(this, "Please enter valid 3-digit Open Family Pana (000-999)", Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (closeFamilyPana.length() != 3 || !closeFamilyPana.matches("\\d{3}")) {
            Toast.makeText(this, "Please enter valid 3-digit Close Family Pana (000-999)", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Validate family panas exist in our panel
        String openFamilyGroup = findFamilyGroupKey(openFamilyPana);
        // A null group means the pana appears neither as a key nor as a member in any FAMILY_PANEL
        // list.
        if (openFamilyGroup == null) {
            Toast.makeText(this, "Open Family Pana '" + openFamilyPana + "' is not a valid Family Pana", Toast.LENGTH_SHORT).show();
            return;
        }
        
        String closeFamilyGroup = findFamilyGroupKey(closeFamilyPana);
        if (closeFamilyGroup == null) {
            Toast.makeText(this, "Close Family Pana '" + closeFamilyPana + "' is not a valid Family Pana", Toast.LENGTH_SHORT).show();
            return;
        }
        
        try {
            // parseInt can still fail on a digits-only string beyond int range, such as
            // "99999999999"; the catch below turns that into a toast.
            int points = Integer.parseInt(pointsStr);
            
            // Zero is refused here, which keeps every stored BidItem positive and lets
            // updateTotals treat totalPoints > 0 as having bids.
            if (points <= 0) {
                Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }

            // Validate bet amount against wallet
            if (!BetAmountValidator.validateBetAmount(this, points)) {
                // Only the per-row points value is passed to BetAmountValidator. On a false result
                // it returns here with nothing added and the inputs left filled.
                return;
            }
            
            // Get all combinations from both family groups
            String[] openFamily = FAMILY_PANEL.get(openFamilyGroup);
            // Both lookups are non-null because findFamilyGroupKey returns either an existing key
            // or null, and null was rejected above.
            String[] closeFamily = FAMILY_PANEL.get(closeFamilyGroup);
            
            // Check for duplicates first
            boolean hasDuplicates = false;
            // All-or-nothing check: if any one open-close pairing is already in bidList, the whole
            // family pair is rejected and nothing from it is added. Once a match is found, the
            // three breaks leave the inner, middle and outer loops in turn.
            for (String openNum : openFamily) {
                for (String closeNum : closeFamily) {
                    // The combination text "open - close", e.g. "111 - 123", is both the display
                    // label and the identity used for duplicate detection.
                    String sangamCombination = openNum + " - " + closeNum;
                    
                    for (BidItem bid : bidList) {
                        if (bid.getSangam().equals(sangamCombination)) {
                            hasDuplicates = true;
                            break;
                        }
                    }
                    if (hasDuplicates) break;
                }
                if (hasDuplicates) break;
            }
            
            if (hasDuplicates) {
                Toast.makeText(this, "Some combinations from these Family Panas already exist", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // Add all combinations
            int addedCount = 0;
            // Adds the full cross product in table order. A 4-member family against an 8-member
            // family yields 4 x 8 = 32 rows.
            for (String openNum : openFamily) {
                for (String closeNum : closeFamily) {
                    String sangamCombination = openNum + " - " + closeNum;
                    
                    BidItem newBid = new BidItem(sangamCombination, points, marketName, panelName);
                    bidList.add(newBid);
                    addedCount++;
                }
            }
            
            // The whole list is redrawn because many rows are appended at once.
            bidAdapter.notifyDataSetChanged();
            // Every new row carries the same points, so 32 rows at 10 points raise the total by
            // 320.
            totalPoints += points * addedCount;
            updateTotals();
            
            Toast.makeText(this, "Added " + addedCount + " Full Sangam Family combinations", Toast.LENGTH_SHORT).show();
            
            // Clear inputs including points
            openFamilyPanaInput.setText("");
            closeFamilyPanaInput.setText("");
            pointsInput.setText("");
            
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resolves a pana to the key of its family. A pana that is itself a key returns at once;
     * otherwise the map is scanned and the first family whose member list contains the pana wins.
     * HashMap iteration order is unspecified, so if a pana were listed under more than one key,
     * the group chosen would depend on that order. Returns null when nothing matches.
     */
    private String findFamilyGroupKey(String pana) {
        // First check if it's directly a key
        if (FAMILY_PANEL.containsKey(pana)) {
            return pana;
        }
        
        // Then check if it belongs to any family
        for (Map.Entry<String, String[]> entry : FAMILY_PANEL.entrySet()) {
            for (String familyMember : entry.getValue()) {
                if (familyMember.equals(pana)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }
    
    public void removeBid(int position) {
        try {
            if (position >= 0 && position < bidList.size()) {
                BidItem removedBid = bidList.remove(position);
                // Only the removed row's points are subtracted, which keeps totalPoints equal to
                // the sum over bidList.
                totalPoints -= removedBid.getPoints();
                bidAdapter.notifyItemRemoved(position);
                // Rebinding the rows after the removed one refreshes their delete listeners, which
                // capture the position at bind time; without this they would keep their old, now
                // shifted, positions.
                bidAdapter.notifyItemRangeChanged(position, bidList.size() - position);
                updateTotals();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error removing bid", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void updateTotals() {
        ViewUtils.setBidCount(bidList, bidCountText);
        totalPointsText.setText(String.valueOf(totalPoints));
        
        // Enable/disable submit button based on total points
        boolean hasBids = totalPoints > 0;
        // Submit is enabled whenever the total is positive; since every row has positive points,
        // this matches a non-empty list.
        submitButton.setEnabled(hasBids);
        submitButton.setAlpha(hasBids ? 1.0f : 0.5f);
    }

    private void submitBids() {
        // An empty list stops here before any dialog is shown.
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Show confirmation dialog instead of directly submitting
        showConfirmationDialog();
    }
    
    private void showConfirmationDialog() {
        String market = marketName != null ? marketName : "RAJDHANI NIGHT";
        
        // The dialog receives the market, bid count and total for display; submission proceeds
        // through the callback passed as the last argument.
        BidConfirmDialogs.showBidConfirmation(this, market, bidList.size(), totalPoints, () -> performFinalSubmission());
    }
    
    /**
     * Static entry point that runs the submission for a given activity without going through the
     * dialog.
     */
    public static void runFinalSubmission(FullSangamFamilyActivity activity) {
        activity.performFinalSubmission();
    }

    /**
     * Submission steps in order: require a stored session token, keep only rows with positive
     * points, join them into three parallel comma-separated strings, show the loading overlay,
     * disable submit and hand the strings to ApiService. Every early return leaves the overlay
     * hidden and the button untouched.
     */
    private void performFinalSubmission() {
        Log.d("FullSangamFamily", "=== STARTING BET SUBMISSION ===");
        
        // Get stored session token
        SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
        // The token comes from the private "user_session" preferences; a missing or empty value
        // ends the attempt with a toast.
        String sessionToken = prefs.getString("session_token", null);
        
        if (sessionToken == null || sessionToken.isEmpty()) {
            Log.e("FullSangamFamily", "No session token found");
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_LONG).show();
            return;
        }
        
        Log.d("FullSangamFamily", "Session token found");

        
        // Validate bids before submission
        if (bidList.isEmpty()) {
            Log.e("FullSangamFamily", "No bids to submit");
            Toast.makeText(this, "No bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Filter out invalid bids (points = 0)
        List<BidItem> validBids = new ArrayList<>();
        for (BidItem bid : bidList) {
            // addBid already refuses points of zero or less, so every row it creates passes this
            // check.
            if (bid.getPoints() > 0) {
                validBids.add(bid);
            }
        }
        
        if (validBids.isEmpty()) {
            Log.e("FullSangamFamily", "No valid bids found");
            Toast.makeText(this, "No valid bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }
        
        StringUtils.logListSize("FullSangamFamily", new StringBuilder("Valid bids count: "), validBids);

        
        // Log each valid bid
        for (int i = 0; i < validBids.size(); i++) {
            BidItem bid = validBids.get(i);
            Log.d("FullSangamFamily", StringUtils.newBuilderIntString(i, "Valid Bid ", ": Sangam=").append(bid.getSangam()).append(", Points=").append(bid.getPoints()).toString());
        }
        
        // Prepare API call data
        StringBuilder numbersBuilder = new StringBuilder();
        StringBuilder amountsBuilder = new StringBuilder();
        StringBuilder typesBuilder = new StringBuilder();
        
        // The three builders advance together, so the i-th entry of each string belongs to the
        // same bid. Two rows "111 - 123" and "111 - 128" at 10 points give numbers "111 - 123,111
        // - 128", amounts "10,10" and types "CLOSE,CLOSE". The comma is only a separator, so the
        // sangam text is sent with its " - " spacing unchanged.
        for (int i = 0; i < validBids.size(); i++) {
            BidItem bid = validBids.get(i);
            if (i > 0) {
                numbersBuilder.append(",");
                amountsBuilder.append(",");
                typesBuilder.append(",");
            }
            numbersBuilder.append(bid.getSangam());
            amountsBuilder.append(bid.getPoints());
            typesBuilder.append("CLOSE"); // Every bid is sent with the CLOSE type
        }
        
        String selectedNumbers = numbersBuilder.toString();
        String selectedAmounts = amountsBuilder.toString();
        String selectedTypes = typesBuilder.toString();
        
        // Log API request details
        Log.d("FullSangamFamily", "=== API REQUEST DETAILS ===");
        Log.d("FullSangamFamily", "- Numbers: '" + selectedNumbers + "'");
        Log.d("FullSangamFamily", "- Amounts: '" + selectedAmounts + "'");
        Log.d("FullSangamFamily", "- Market: '" + marketName + "'");
        // The token itself is kept out of the log.
        Log.d("FullSangamFamily", "- Session: '[hidden]'");

        Log.d("FullSangamFamily", "- Types: '" + selectedTypes + "'");
        Log.d("FullSangamFamily", "- Timing: 'null'");
        
        // Show loading dialog
        loadingHelper.showOverlay("Submitting Bid...", true);
        loadingHelper.setTitle("Please wait...");
        
        // Disable submit button during API call
        submitButton.setEnabled(false);
        // BetSubmitCallback re-enables the button and restores the "Submit Bids" label in every
        // outcome.
        submitButton.setText("Submitting...");
        
        // Make API call with session token for authentication (timing = null)
        ApiService.getInstance(this).placeBet(
            selectedNumbers, 
            selectedAmounts, 
            marketName,
            sessionToken,
            selectedTypes,
            null, // timing = null
            new BetSubmitCallback(this)
        );
    }

    // Accessors used by BetSubmitCallback
    public static LoadingOverlay getLoadingHelper(FullSangamFamilyActivity activity) {
        // These static accessors let the nested callback class reach the activity's private
        // helpers.
        return activity.loadingHelper;
    }

    public static Button getSubmitButton(FullSangamFamilyActivity activity) {
        return activity.submitButton;
    }

    public static SuccessOverlay getSuccessHelper(FullSangamFamilyActivity activity) {
        return activity.successHelper;
    }
    
    private void updateWalletDisplay() {
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingHelper != null) {
            // The null checks cover an activity destroyed before onCreate finished creating the
            // overlays.
            loadingHelper.release();
        }
        
        if (successHelper != null) {
            successHelper.release();
        }
    }

    /**
     * Renders bidList as one row per BidItem. The adapter holds no state of its own and sends
     * deletes back to the activity, which keeps the list and the totals in step.
     */
    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {
        /**
         * Performs the same delete as the row button for a given adapter and position.
         */
        static void onDeleteClick(BidAdapter adapter, int position, View v) { adapter.deleteItem(position, v); }

        public final Context context;
        public final List<BidItem> bidList;

        public BidAdapter(Context context, List<BidItem> bidList) {
            this.context = context;
            this.bidList = bidList;
        }

        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_full_sangam_family_bid, parent, false);
            return new BidViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            BidItem bid = bidList.get(position);
            holder.sangamText.setText(bid.getSangam());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            // The listener captures the position at bind time; removeBid's range notification
            // rebinds later rows so these positions stay current.
            holder.deleteButton.setOnClickListener(v -> deleteItem(position, v));
        }

        /**
         * Acts only when the adapter was created with the activity as its context; any other
         * context makes the delete a no-op.
         */
        private void deleteItem(int position, View v) {
            // Update activity's list
            if (context instanceof FullSangamFamilyActivity) {
                ((FullSangamFamilyActivity) context).removeBid(position);
            }
        }

        @Override
        public int getItemCount() {
            return bidList.size();
        }

        public static class BidViewHolder extends RecyclerView.ViewHolder {
            public final TextView sangamText, pointsText;
            public final ImageView deleteButton;

            /**
             * Looks up the row views once, so onBindViewHolder only has to set text and listeners.
             */
            public BidViewHolder(@NonNull View itemView) {
                super(itemView);
                sangamText = itemView.findViewById(R.id.sangam_text);
                pointsText = itemView.findViewById(R.id.points_text);
                deleteButton = itemView.findViewById(R.id.delete_button);
            }
        }
    }

    /**
     * Immutable record of one bid row. The sangam string is the identity used for duplicate checks
     * and the value sent as the bet number.
     */
    public static class BidItem {
        public final String sangam;
        public final int points;
        public final String marketName;
        public final String panelName;

        public BidItem(String sangam, int points, String marketName, String panelName) {
            this.sangam = sangam;
            this.points = points;
            this.marketName = marketName;
            this.panelName = panelName;
        }

        public String getSangam() { return sangam; }
        public int getPoints() { return points; }
        public String getMarketName() { return marketName; }
        public String getPanelName() { return panelName; }
    }

    private void hideKeyboard() {
        // Hides the soft keyboard from whichever view has focus; nothing happens when no view is
        // focused.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

/**
 * API callback for Full Sangam Family bet submissions.
 * Dismisses the loading overlay and reports the result on the UI thread.
 */
static class BetSubmitCallback implements ApiService.ApiCallback {
    /**
     * Run the success or error handling directly on the caller's thread, without the runOnUiThread
     * hop that onSuccess and onError use.
     */
    static void dispatchSuccess(BetSubmitCallback callback, JSONObject response) { callback.handleResponse(response); }
    static void dispatchError(BetSubmitCallback callback, String error) { callback.showError(error); }


    public final FullSangamFamilyActivity activity;

    public BetSubmitCallback(FullSangamFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // runOnUiThread runs the handler immediately when called on the main thread and posts it
        // otherwise, so the view updates in handleResponse happen on the main thread whichever
        // thread delivers the reply.
        activity.runOnUiThread(() -> handleResponse(response));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> showError(error));
    }

    /**
     * Failure reported by ApiService: hide the loading overlay, show the message, and restore the
     * submit button to its idle label.
     */
    private void showError(String error) {
        Log.e("FullSangamFamily", "=== API ERROR ===");
        Log.e("FullSangamFamily", "Error: " + error);

        FullSangamFamilyActivity.getLoadingHelper(activity).dismissIfVisible();
        Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();

        FullSangamFamilyActivity.getSubmitButton(activity).setEnabled(true);
        FullSangamFamilyActivity.getSubmitButton(activity).setText("Submit Bids");
    }

    /**
     * Classifies the reply by its keys. An "error" key wins even if "success" is also present.
     * Otherwise a "success" of true shows the success overlay, and false shows "message" or a
     * default text. A reply with neither key is reported as unexpected. Parse errors, such as a
     * non-boolean success value, land in the catch, and the finally block restores the submit
     * button on every path.
     */
    private void handleResponse(JSONObject response) {
        Log.d("FullSangamFamily", "=== API SUCCESS RESPONSE ===");
        Log.d("FullSangamFamily", "Full response: " + response);

        try {
            if (response.has("error")) {
                String errorMsg = response.getString("error");
                Log.e("FullSangamFamily", "Backend error: " + errorMsg);
                FullSangamFamilyActivity.getLoadingHelper(activity).dismissIfVisible();
                Toast.makeText(activity, "Error: " + errorMsg, Toast.LENGTH_LONG).show();
            } else if (response.has("success")) {
                if (response.getBoolean("success")) {
                    Log.d("FullSangamFamily", "Bet placed successfully - showing success GIF");
                    FullSangamFamilyActivity.getLoadingHelper(activity).dismissIfVisible();
                    // The loading overlay is dismissed before the success overlay appears, so the
                    // two are not shown together.
                    FullSangamFamilyActivity.getSuccessHelper(activity).showAndHide("Bets placed successfully!");
                } else {
                    // optString falls back to the default text when "message" is absent.
                    String errorMsg = response.optString("message", "Unknown error occurred");
                    Log.e("FullSangamFamily", "API returned success=false: " + errorMsg);
                    FullSangamFamilyActivity.getLoadingHelper(activity).dismissIfVisible();
                    Toast.makeText(activity, "Error: " + errorMsg, Toast.LENGTH_LONG).show();
                }
            } else {
                Log.e("FullSangamFamily", "Unexpected response format: " + response.toString());
                FullSangamFamilyActivity.getLoadingHelper(activity).dismissIfVisible();
                Toast.makeText(activity, "Unexpected response from server", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("FullSangamFamily", "Error parsing API response: " + e.getMessage());
            FullSangamFamilyActivity.getLoadingHelper(activity).dismissIfVisible();
            Toast.makeText(activity, "Error parsing server response", Toast.LENGTH_LONG).show();
        } finally {
            FullSangamFamilyActivity.getSubmitButton(activity).setEnabled(true);
            FullSangamFamilyActivity.getSubmitButton(activity).setText("Submit Bids");
        }
    }
}
}
