/*
 * Collects Half Sangam Family B bets and sends them to the server. The user enters a three-digit
 * pana, one close digit and a points value. addBid resolves the pana to its group in FAMILY_PANEL
 * and appends one BidItem per group member, each labelled "pana - digit" and carrying the same
 * points. bidList is shared by reference with BidAdapter, and totalPoints is kept in step by
 * addBid and removeBid; updateTotals uses it to enable or disable submit. Submitting goes through
 * a confirmation dialog to performFinalSubmission, which joins the bids into comma-separated
 * strings for ApiService.placeBet, and BetCallback then restores the UI on the main thread.
 */
package com.valmetec.nintyfive;

import androidx.annotation.NonNull;
import app.common.StringUtils;
import app.common.ViewUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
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

public class HalfSangamFamilyBActivity extends AppCompatActivity {
    
    private ImageView headerBack;
    private TextView headerMarketName;
    private TextView headerWallet;
    private EditText openFamilyPanaInput;
    private EditText closeDigitInput;
    private EditText pointsInput;
    private Button addBidButton;
    private RecyclerView bidListRecycler;
    private TextView bidCountText;
    private TextView totalPointsText;
    private Button submitButton;
    
    private BidAdapter bidAdapter;
    /**
     * The adapter holds this same list instance, so it must be changed in place and never
     * reassigned, or the RecyclerView would keep showing the old list.
     */
    private List<BidItem> bidList = new ArrayList<>();
    /**
     * Running sum of the points of every entry in bidList, updated incrementally rather than
     * recomputed; it must change with every add and remove so the submit button state stays
     * correct.
     */
    private int totalPoints = 0;
    
    private String marketName;
    /**
     * Appears in the header title and is stored in every BidItem created here.
     */
    private String panelName = "Half Sangam Family B";
    private LoadingOverlay loadingHelper;
    private SuccessOverlay successHelper;
    
    // Family Pana lookup table for Half Sangam Family B
    private static final Map<String, String[]> FAMILY_PANEL = new HashMap<>();
    
    static {
        // Populate family panel map
        FAMILY_PANEL.put("111", new String[]{"111", "116", "166", "666"});
        // Each key maps to its group of three-digit members, and groups hold 4, 6 or 8 entries. A
        // lookup accepts either a key or any member, so typing "116" selects the "111" group and
        // adds all four of its members.
        FAMILY_PANEL.put("112", new String[]{"112", "117", "126", "167", "266", "667"});
        FAMILY_PANEL.put("113", new String[]{"113", "118", "136", "168", "366", "668"});
        FAMILY_PANEL.put("114", new String[]{"114", "119", "146", "169", "466", "669"});
        FAMILY_PANEL.put("115", new String[]{"110", "115", "156", "160", "566", "660"});
        FAMILY_PANEL.put("122", new String[]{"122", "127", "177", "226", "267", "677"});
        FAMILY_PANEL.put("123", new String[]{"123", "128", "137", "178", "236", "268", "367", "678"});
        FAMILY_PANEL.put("124", new String[]{"124", "129", "147", "179", "246", "269", "467", "679"});
        FAMILY_PANEL.put("125", new String[]{"120", "125", "157", "170", "256", "260", "567", "670"});
        FAMILY_PANEL.put("133", new String[]{"133", "138", "188", "336", "368", "688"});
        FAMILY_PANEL.put("134", new String[]{"134", "139", "148", "189", "346", "369", "468", "689"});
        FAMILY_PANEL.put("135", new String[]{"130", "135", "158", "180", "356", "360", "568", "680"});
        FAMILY_PANEL.put("144", new String[]{"144", "149", "199", "446", "469", "699"});
        FAMILY_PANEL.put("145", new String[]{"140", "145", "159", "190", "456", "460", "569", "690"});
        FAMILY_PANEL.put("155", new String[]{"100", "150", "155", "556", "560", "600"});
        FAMILY_PANEL.put("222", new String[]{"222", "227", "277", "777"});
        FAMILY_PANEL.put("223", new String[]{"223", "228", "237", "278", "377", "778"});
        FAMILY_PANEL.put("224", new String[]{"224", "229", "247", "279", "477", "779"});
        FAMILY_PANEL.put("225", new String[]{"220", "225", "257", "270", "577", "770"});
        FAMILY_PANEL.put("233", new String[]{"233", "238", "288", "337", "378", "788"});
        FAMILY_PANEL.put("234", new String[]{"234", "239", "248", "289", "347", "379", "478", "789"});
        FAMILY_PANEL.put("235", new String[]{"230", "235", "258", "280", "357", "370", "578", "780"});
        FAMILY_PANEL.put("244", new String[]{"244", "249", "299", "447", "479", "799"});
        FAMILY_PANEL.put("245", new String[]{"240", "245", "259", "290", "457", "470", "579", "790"});
        FAMILY_PANEL.put("255", new String[]{"200", "250", "255", "557", "570", "700"});
        FAMILY_PANEL.put("333", new String[]{"333", "338", "388", "888"});
        FAMILY_PANEL.put("334", new String[]{"334", "339", "348", "389", "488", "889"});
        FAMILY_PANEL.put("335", new String[]{"330", "335", "358", "380", "588", "880"});
        FAMILY_PANEL.put("344", new String[]{"344", "349", "399", "448", "489", "899"});
        FAMILY_PANEL.put("345", new String[]{"340", "345", "359", "390", "458", "480", "589", "890"});
        FAMILY_PANEL.put("355", new String[]{"300", "350", "355", "558", "580", "800"});
        FAMILY_PANEL.put("444", new String[]{"444", "449", "499", "999"});
        FAMILY_PANEL.put("445", new String[]{"440", "445", "459", "490", "599", "990"});
        FAMILY_PANEL.put("455", new String[]{"400", "450", "455", "559", "590", "900"});
        FAMILY_PANEL.put("555", new String[]{"000", "500", "550", "555"});
    }
    
    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped before anything is inflated, so layouts and strings resolve
        // in the locale chosen by LocaleHelper.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_half_sangam_family_b);
        
        StatusBarHelper.apply(this);
        // initViews must run before setupRecyclerView and setupClickListeners, because both
        // dereference the view fields it assigns. The overlays are created afterwards, which works
        // because the listeners only reach them when clicked.
        initViews();
        setupRecyclerView();
        setupClickListeners();
        loadingHelper = new LoadingOverlay(this);
        successHelper = new SuccessOverlay(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where the activity is destroyed before onCreate reached
        // the overlay constructors.
        if (loadingHelper != null) loadingHelper.release();
        if (successHelper != null) successHelper.release();
    }
    
    private void updateWalletDisplay() {
    }
    
    private void initViews() {
        headerBack = findViewById(R.id.header_back);
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        openFamilyPanaInput = findViewById(R.id.open_family_pana_input);
        closeDigitInput = findViewById(R.id.close_digit_input);
        pointsInput = findViewById(R.id.points_input);
        addBidButton = findViewById(R.id.add_bid_button);
        bidListRecycler = findViewById(R.id.bid_list_recycler);
        bidCountText = findViewById(R.id.bid_count_text);
        totalPointsText = findViewById(R.id.total_points_text);
        submitButton = findViewById(R.id.submit_button);
        
        // Disable submit button initially
        submitButton.setEnabled(false);
        // Submit starts disabled and dimmed; only updateTotals turns it on, once totalPoints is
        // above zero.
        submitButton.setAlpha(0.5f);
        
        // Set input filters
        setupFamilyPanaInputFilter(openFamilyPanaInput);
        // The close digit accepts exactly one digit character per edit. The lambda counts the
        // inserted length plus the replaced range plus the current text. For example, typing into
        // "5" gives 1 + (0 + 1) = 2, which is rejected. Deleting "5" also gives 2, but the empty
        // result is the deletion itself, so clearing still works. Multi-character pastes are
        // rejected because the source length must be 1.
        closeDigitInput.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(1),
            (source, start, end, dest, dstart, dend) -> {
                if (end - start + (dend - dstart + dest.length()) > 1) return "";
                if (source.length() == 1) {
                    char c = source.charAt(0);
                    if (c >= '0' && c <= '9') return source;
                }
                return "";
            }
        });
        
        // Rejects the whole inserted chunk if any character is not a digit, and returns null to
        // accept it unchanged. There is no length cap, so an oversized number reaches parseInt and
        // is handled by the NumberFormatException catch in addBid.
        pointsInput.setFilters(new InputFilter[]{
            (source, start, end, dest, dstart, dend) -> {
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (c < '0' || c > '9') return "";
                }
                return null;
            }
        });
        
        // Get market name from intent
        marketName = getIntent().getStringExtra("market_name");
        if (marketName != null) {
            ViewUtils.setFormattedTitle(new StringBuilder().append(marketName).append(" ["), panelName, "]", headerMarketName);
        } else {
            ViewUtils.setFormattedTitle(new StringBuilder("RAJDHANI NIGHT ["), panelName, "]", headerMarketName);
        }
        // Selecting the TextView is what lets a marquee-ellipsized title scroll.
        headerMarketName.setSelected(true);
    }
    
    private void setupFamilyPanaInputFilter(EditText input) {
        // Same single-character rule as the close digit, capped at three digits. A paste of "123"
        // is rejected even though it would fit, because only one-character sources pass.
        input.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(3),
            (source, start, end, dest, dstart, dend) -> {
                if (end - start + (dend - dstart + dest.length()) > 3) return "";
                if (source.length() == 1) {
                    char c = source.charAt(0);
                    if (c >= '0' && c <= '9') return source;
                }
                return "";
            }
        });
        
        // Backstop for any text longer than three characters that gets past the filters. It keeps
        // the first three characters if they are all digits and otherwise clears the field. The
        // setText call re-enters onTextChanged, but the length is then at most 3, so it does not
        // loop.
        input.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 3) {
                    String truncated = s.toString().substring(0, 3);
                    if (truncated.matches("\\d{3}")) {
                        input.setText(truncated);
                        input.setSelection(3);
                    } else {
                        input.setText("");
                    }
                }
            }
            @Override public void afterTextChanged(android.text.Editable s) {}
        });
    }
    
    private void setupRecyclerView() {
        // Passes the same bidList instance, so the activity's adds and removes are what the
        // adapter renders after each notify call.
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }
    
    private void setupClickListeners() {
        headerBack.setOnClickListener(v -> finish());
        addBidButton.setOnClickListener(v -> addBid());
        submitButton.setOnClickListener(v -> submitBids());
    }
    
    private void addBid() {
        hideKeyboard();
        
        String openFamilyPana = ViewUtils.getInputText(openFamilyPanaInput);
        String closeDigit = ViewUtils.getInputText(closeDigitInput);
        String pointsStr = ViewUtils.getInputText(pointsInput);
        
        // The checks run in order: all fields present, then a three-digit pana, then a known
        // family, then a single close digit, then positive points. The first failure shows its
        // toast and leaves the inputs untouched so the user can correct them.
        if (openFamilyPana.isEmpty() || closeDigit.isEmpty() || pointsStr.isEmpty()) {
            Toast.makeText(this, "Please enter Open Family Pana, Close Digit, and Points", Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (openFamilyPana.length() != 3 || !openFamilyPana.matches("\\d{3}")) {
            Toast.makeText(this, "Please enter valid 3-digit Open Family Pana (000-999)", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Check if Family Pana exists in our lookup table (direct key or value match)
        String familyKey = findFamilyGroupKey(openFamilyPana);
        if (familyKey == null) {
            Toast.makeText(this, "Open Family Pana '" + openFamilyPana + "' is not a valid Family Pana", Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (closeDigit.length() != 1 || !closeDigit.matches("\\d")) {
            Toast.makeText(this, "Please enter valid Close Digit (0-9)", Toast.LENGTH_SHORT).show();
            return;
        }
        
        try {
            // Values above Integer.MAX_VALUE throw here and land in the catch at the end of this
            // method.
            int points = Integer.parseInt(pointsStr);
            if (points <= 0) {
                Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // A false result from the validator stops the add; this method shows no toast of its
            // own for it.
            if (!BetAmountValidator.validateBetAmount(this, points)) {
                return;
            }
            
            // Cannot be null, because familyKey was just taken from this map's keys.
            String[] familyNumbers = FAMILY_PANEL.get(familyKey);
            
            // Check if any combination already exists
            boolean alreadyExists = false;
            for (String familyNum : familyNumbers) {
                String numberWithClose = familyNum + " - " + closeDigit;
                for (BidItem existingBid : bidList) {
                    if (existingBid.getNumber().equals(numberWithClose)) {
                        alreadyExists = true;
                        break;
                    }
                }
                if (alreadyExists) break;
            }
            
            if (alreadyExists) {
                Toast.makeText(this, "Some combinations from this Family Pana already exist", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // Add every combination from the family panel
            int addedCount = 0;
            // Appends every member with the same points, so addedCount always ends equal to
            // familyNumbers.length. For example, 10 points on "123" adds 8 bids and raises
            // totalPoints by 80.
            for (String familyNum : familyNumbers) {
                String numberWithClose = familyNum + " - " + closeDigit;
                BidItem newBid = new BidItem(numberWithClose, points, marketName, panelName);
                bidList.add(newBid);
                addedCount++;
            }
            
            // A full refresh is used because several rows are appended at once.
            bidAdapter.notifyDataSetChanged();
            totalPoints += points * addedCount;
            updateTotals();
            
            Toast.makeText(this, "Added " + addedCount + " Half Sangam Family B combinations", Toast.LENGTH_SHORT).show();
            
            // Clear inputs
            openFamilyPanaInput.setText("");
            closeDigitInput.setText("");
            pointsInput.setText("");
            
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * The direct key check answers in constant time. Otherwise, every member array is scanned
     * linearly and the key of the first array containing the input is returned.
     */
    private String findFamilyGroupKey(String input) {
        // Direct key match
        if (FAMILY_PANEL.containsKey(input)) return input;
        // Check if input is a member of any family
        for (Map.Entry<String, String[]> entry : FAMILY_PANEL.entrySet()) {
            for (String val : entry.getValue()) {
                if (val.equals(input)) return entry.getKey();
            }
        }
        return null;
    }
    
    private void updateTotals() {
        // The submit button is enabled exactly when totalPoints is positive, so removing the last
        // bid disables it again.
        ViewUtils.updateBidCount(bidList, bidCountText);
        totalPointsText.setText(String.valueOf(totalPoints));
        
        if (totalPoints > 0) {
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
        }
    }
    
    /**
     * Called from the adapter's delete button. Out-of-range positions are ignored, and the removed
     * item's points are subtracted so totalPoints keeps matching the list.
     */
    public void removeBid(int position) {
        try {
            if (position >= 0 && position < bidList.size()) {
                BidItem removedBid = bidList.remove(position);
                totalPoints -= removedBid.getPoints();
                
                bidAdapter.notifyItemRemoved(position);
                // Rebinds every row after the removed one. This refreshes the positions captured
                // by their delete listeners in onBindViewHolder, which would otherwise point one
                // slot too far.
                bidAdapter.notifyItemRangeChanged(position, bidList.size() - position);
                
                updateTotals();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error removing bid", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void submitBids() {
        // Guards the empty case separately from the button state, giving a message instead of
        // opening the dialog.
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }
        
        showConfirmationDialog();
    }
    
    private void showConfirmationDialog() {
        // The default label is used only for the dialog text; the possibly null marketName is what
        // goes to the API.
        String market = marketName != null ? marketName : "RAJDHANI NIGHT";
        // The dialog receives performFinalSubmission as its confirm action, so nothing is sent
        // unless the user confirms.
        BidConfirmDialogs.showBidConfirmation(this, market, bidList.size(), totalPoints, this::performFinalSubmission);
    }
    
    /**
     * Static entry point that lets other classes trigger the private submission for a given
     * activity.
     */
    public static void submitFinal(HalfSangamFamilyBActivity activity) {
        activity.performFinalSubmission();
    }

    private void performFinalSubmission() {
        Log.d("HalfSangamFamilyB", "=== STARTING BET SUBMISSION ===");
        
        // Reads the token from the "user_session" preferences. A missing or empty token stops
        // submission before any overlay or network call.
        SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
        String sessionToken = prefs.getString("session_token", null);
        
        if (sessionToken == null || sessionToken.isEmpty()) {
            Log.e("HalfSangamFamilyB", "No session token found");
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_LONG).show();
            return;
        }
        
        Log.d("HalfSangamFamilyB", "Session token found");
        
        if (bidList.isEmpty()) {
            Log.e("HalfSangamFamilyB", "No bids to submit");
            Toast.makeText(this, "No bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Filter out any bids with 0 points
        List<BidItem> validBids = new ArrayList<>();
        for (BidItem bid : bidList) {
            if (bid.getPoints() > 0) {
                validBids.add(bid);
            }
        }
        
        if (validBids.isEmpty()) {
            Log.e("HalfSangamFamilyB", "No valid bids found");
            Toast.makeText(this, "No valid bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }
        
        StringUtils.logListSize("HalfSangamFamilyB", new StringBuilder("Valid bids count: "), validBids);
        
        for (int i = 0; i < validBids.size(); i++) {
            BidItem bid = validBids.get(i);
            Log.d("HalfSangamFamilyB", StringUtils.newBuilderIntString(i, "Valid Bid ", ": HalfSangamFamilyB=")
                .append(bid.getNumber()).append(", Points=").append(bid.getPoints()).toString());
        }
        
        // Builds three parallel lists joined by commas, with matching entries at the same index.
        // For example, bids "111 - 4" at 10 and "116 - 4" at 10 give numbers "111 - 4,116 - 4",
        // amounts "10,10" and types "CLOSE,CLOSE".
        StringBuilder numbers = new StringBuilder();
        StringBuilder amounts = new StringBuilder();
        StringBuilder biddingTypes = new StringBuilder();
        
        for (int i = 0; i < validBids.size(); i++) {
            BidItem bid = validBids.get(i);
            if (i > 0) {
                numbers.append(",");
                amounts.append(",");
                biddingTypes.append(",");
            }
            numbers.append(bid.getNumber());
            amounts.append(bid.getPoints());
            biddingTypes.append("CLOSE");
        }
        
        Log.d("HalfSangamFamilyB", "=== API REQUEST DETAILS ===");
        Log.d("HalfSangamFamilyB", "- Numbers: '" + numbers + "'");
        Log.d("HalfSangamFamilyB", "- Amounts: '" + amounts + "'");
        Log.d("HalfSangamFamilyB", "- Market: '" + marketName + "'");
        Log.d("HalfSangamFamilyB", "- Types: '" + biddingTypes + "'");
        Log.d("HalfSangamFamilyB", "- Timing: 'null'");
        
        // The overlay is shown and the button is disabled with new text so a second tap cannot
        // resend. BetCallback restores both on every outcome.
        loadingHelper.showOverlayOnUi("Submitting Bid...", true);
        loadingHelper.setTitleIfShown("Please wait...");
        
        submitButton.setEnabled(false);
        submitButton.setText("Submitting...");
        
        ApiService apiService = ApiService.getInstance(this);
        // The timing argument is passed as null, matching the logged "Timing" value. The callback
        // holds the activity so it can update the overlays and button.
        apiService.placeBet(numbers.toString(), amounts.toString(), marketName, sessionToken, 
            biddingTypes.toString(), null, new BetCallback(this));
    }
    
    /**
     * Hides the soft keyboard using the focused view's window token; with nothing focused, it does
     * nothing.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
    
    // Accessors used by BetCallback
    LoadingOverlay getLoadingHelper() {
        return loadingHelper;
    }
    
    Button getSubmitButton() {
        return submitButton;
    }
    
    SuccessOverlay getSuccessHelper() {
        return successHelper;
    }
    
    // ==================== Inner Classes ====================
    
    public static class BidItem {
        /**
         * Immutable record of one bid. number is the "pana - digit" label, which is both shown in
         * the list and sent as the bet number.
         */
        public final String number;
        public final int points;
        public final String market;
        public final String panel;
        
        public BidItem(String number, int points, String market, String panel) {
            this.number = number;
            this.points = points;
            this.market = market;
            this.panel = panel;
        }
        
        public String getNumber() { return number; }
        public int getPoints() { return points; }
        public String getMarket() { return market; }
        public String getPanel() { return panel; }
    }
    
    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {
        /**
         * Static forwarder to the private delete routine, taking the adapter explicitly.
         */
        static void onDeleteClick(BidAdapter adapter, int position, View view) { adapter.deleteBidAt(position, view); }

        public final Context context;
        /**
         * The same list object as the activity's bidList, read directly on every bind and count.
         */
        public final List<BidItem> bids;
        
        public BidAdapter(Context context, List<BidItem> bids) {
            this.context = context;
            this.bids = bids;
        }
        
        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_half_sangam_family_b_bid, parent, false);
            return new BidViewHolder(view);
        }
        
        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            // Views are recycled, so both text fields are set on every bind to overwrite the
            // previous row's values.
            BidItem bid = bids.get(position);
            holder.numberText.setText(bid.getNumber());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            
            // The listener captures the bind-time position. It stays correct only because
            // removeBid rebinds the shifted rows after each removal.
            holder.deleteButton.setOnClickListener(v -> 
                deleteBidAt(position, v));
        }
        
        @Override
        public int getItemCount() {
            return bids.size();
        }
        
        /**
         * Deletion works only when the adapter was built with this activity as its context; with
         * any other context, a tap does nothing.
         */
        private void deleteBidAt(int position, View view) {
            if (context instanceof HalfSangamFamilyBActivity) {
                ((HalfSangamFamilyBActivity) context).removeBid(position);
            }
        }
        
        public static class BidViewHolder extends RecyclerView.ViewHolder {
            public final TextView numberText;
            public final TextView pointsText;
            public final ImageView deleteButton;
            
            public BidViewHolder(@NonNull View itemView) {
                super(itemView);
                // These ids must exist in the item layout inflated in onCreateViewHolder, or the
                // fields are null and onBindViewHolder fails.
                numberText = itemView.findViewById(R.id.half_sangam_family_b_text);
                pointsText = itemView.findViewById(R.id.points_text);
                deleteButton = itemView.findViewById(R.id.delete_button);
            }
        }
    }

// Handles the place-bet response and updates the activity on the UI thread
static class BetCallback implements ApiService.ApiCallback {
    /**
     * Both helpers call the handlers directly without posting to the UI thread. They must
     * therefore be called on the main thread, because the handlers touch views and show toasts.
     */
    static void reportSuccess(BetCallback callback, JSONObject response) { callback.handleResponse(response); }
    static void reportError(BetCallback callback, String error) { callback.showError(error); }

    private final HalfSangamFamilyBActivity activity;
    
    public BetCallback(HalfSangamFamilyBActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(JSONObject response) {
        // The response may arrive off the main thread, so handling is posted with runOnUiThread
        // before any view is touched.
        activity.runOnUiThread(() -> handleResponse(response));
    }
    
    /**
     * Checks "error" before "success", so a response carrying both keys is treated as an error. A
     * true "success" shows the success overlay; false shows "message", or a default when it is
     * absent. A response with neither key is reported as unexpected.
     */
    private void handleResponse(JSONObject response) {
        ViewUtils.logResponse(response,
            ViewUtils.logAndBuild("HalfSangamFamilyB", "=== API SUCCESS RESPONSE ===", "Full response: "),
            "HalfSangamFamilyB");
        
        try {
            if (response.has("error")) {
                String errorMessage = response.getString("error");
                Log.e("HalfSangamFamilyB", "Backend error: " + errorMessage);
                activity.getLoadingHelper().dismissIfVisible();
                Toast.makeText(activity, "Error: " + errorMessage, Toast.LENGTH_LONG).show();
            } else if (response.has("success")) {
                // getBoolean throws if the value is not a boolean; the catch below then reports a
                // parsing error.
                boolean success = response.getBoolean("success");
                
                if (success) {
                    Log.d("HalfSangamFamilyB", "Bet placed successfully - showing success GIF");
                    activity.getLoadingHelper().dismissIfVisible();
                    activity.getSuccessHelper().showAndHide("Bets placed successfully!");
                } else {
                    String message = response.optString("message", "Unknown error occurred");
                    Log.e("HalfSangamFamilyB", "API returned success=false: " + message);
                    activity.getLoadingHelper().dismissIfVisible();
                    Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
                }
            } else {
                Log.e("HalfSangamFamilyB", "Unexpected response format: " + response.toString());
                activity.getLoadingHelper().dismissIfVisible();
                Toast.makeText(activity, "Unexpected response from server", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("HalfSangamFamilyB", "Error parsing API response: " + e.getMessage());
            activity.getLoadingHelper().dismissIfVisible();
            Toast.makeText(activity, "Error parsing server response", Toast.LENGTH_LONG).show();
        } finally {
            // Runs on every outcome, including exceptions, so the button is always re-enabled and
            // relabelled after a response.
            activity.getSubmitButton().setEnabled(true);
            activity.getSubmitButton().setText("Submit Bids");
        }
    }
    
    @Override
    public void onError(String error) {
        // Errors are posted to the UI thread for the same reason as successes.
        activity.runOnUiThread(() -> showError(error));
    }
    
    /**
     * Mirrors the response path: it logs, hides the loading overlay, shows the error text, and
     * restores the submit button so the user can retry.
     */
    private void showError(String error) {
        ViewUtils.logErrorDetails("HalfSangamFamilyB", "=== API ERROR ===", "Error: ", error,
            "HalfSangamFamilyB");
        
        activity.getLoadingHelper().dismissIfVisible();
        
        Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
        
        activity.getSubmitButton().setEnabled(true);
        activity.getSubmitButton().setText("Submit Bids");
    }
}
}
