/*
 * Lets the user build a list of Half Sangam Family A bids and send them to the server in one
 * request. addBid checks an open digit, a three-digit close pana and a points value. It looks the
 * pana up in the static FAMILY_PANEL table to find its family, then adds one Bid for each pana in
 * that family to bidList, which BidAdapter shows directly. addBid and removeBid keep bidList and
 * the running totalPoints in step, and updateTotals enables the submit button only while that
 * total is positive. Submitting goes through a confirmation dialog to performFinalSubmission,
 * which joins the bids into comma-separated strings for ApiService.placeBet; BetCallback then
 * moves the result to the UI thread, dismisses the loading overlay and restores the submit button.
 */
package com.valmetec.nintyfive;

import androidx.annotation.NonNull;
import app.common.ViewUtils;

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

public class HalfSangamFamilyAActivity extends AppCompatActivity {

    // Header views
    private ImageView headerBack;
    /**
     * Shows the market name followed by the panel name in brackets, and scrolls as a marquee once
     * initViews selects it.
     */
    private TextView headerMarketName;
    private TextView headerWallet;

    // Input views
    private EditText openDigitInput;
    /**
     * Takes at most three digits; addBid accepts the value only if some FAMILY_PANEL group lists
     * it.
     */
    private EditText closeFamilyPanaInput;
    /**
     * Digits only, with no length cap; a value too large for an int fails parsing in addBid and is
     * reported as invalid points.
     */
    private EditText pointsInput;
    private Button addBidButton;
    /**
     * Package-private so BetCallback can re-enable it and restore its label after a response.
     */
    Button submitButton;

    // Bid list views
    private RecyclerView bidListRecycler;
    private TextView bidCountText;
    private TextView totalPointsText;

    /**
     * The adapter holds this same list object, so every change here must be followed by an adapter
     * notify call before the rows redraw.
     */
    private List<Bid> bidList;
    private BidAdapter bidAdapter;
    /**
     * Running sum of the points of every Bid in bidList. addBid adds points times the number of
     * panas added and removeBid subtracts one bid's points, so the list and this total must always
     * change together. Example: a six-pana family at 10 points adds 60.
     */
    private int totalPoints = 0;
    /**
     * Stays null when the intent has no market_name extra; that null is stored in every Bid and
     * passed to placeBet, while the header and the confirmation dialog show a fixed fallback name
     * instead.
     */
    private String marketName; // Will be set from intent
    private String panelName = "Half Sangam Family A";

    // Family Pana mapping - group key to all panas of that family
    private static final Map<String, String[]> FAMILY_PANEL = new HashMap<>();


    /**
     * Created at the end of onCreate and used by performFinalSubmission and by BetCallback, which
     * is why both helpers are package-private.
     */
    LoadingOverlay loadingHelper;
    SuccessOverlay successHelper;

    static {
        // Initialize Family Pana mapping
        FAMILY_PANEL.put("111", new String[]{"111", "116", "166", "666"});
        // In every entry the key is itself one of the group's panas, though not always the first;
        // each group holds four, six or eight panas, so one addBid call adds that many bids.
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
    public void attachBaseContext(Context base) {
        // Passes the context returned by LocaleHelper.setLocale to the superclass instead of the
        // raw base context.
        super.attachBaseContext(LocaleHelper.setLocale(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_half_sangam_family_a);

        WalletBalanceHelper.refreshHeaderBalance(this);

        // Created before setupRecyclerView because the adapter stores this list reference rather
        // than a copy.
        bidList = new ArrayList<>();
        initViews();
        setupRecyclerView();
        // Listeners are attached only after initViews has assigned the views they use.
        setupClickListeners();

        // The overlays are first needed at submission time, so they are built after the views.
        loadingHelper = new LoadingOverlay(this);
        successHelper = new SuccessOverlay(this);

    }

    /**
     * Looks up every view, applies the three input filters and sets the header title. The submit
     * button starts disabled until updateTotals sees a positive total.
     */
    private void initViews() {
        // Header
        headerBack = findViewById(R.id.header_back);
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);


        openDigitInput = findViewById(R.id.open_digit_input);
        closeFamilyPanaInput = findViewById(R.id.close_family_pana_input);
        pointsInput = findViewById(R.id.points_input);

        addBidButton = findViewById(R.id.add_bid_button);
        bidListRecycler = findViewById(R.id.bid_list_recycler);


        bidCountText = findViewById(R.id.bid_count_text);
        totalPointsText = findViewById(R.id.total_points_text);
        submitButton = findViewById(R.id.submit_button);


        // Initially disable submit button
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.5f);


        // Setup input constraints
        setupOpenDigitInput();
        setupFamilyPanaInputFilter(closeFamilyPanaInput);
        setupPointsInput();

        // Get market name from intent
        marketName = getIntent().getStringExtra("market_name");
        if (marketName != null) {
            ViewUtils.setHeaderTitle(new StringBuilder().append(marketName).append(" ["), panelName, "]", headerMarketName);
        } else {
            ViewUtils.setHeaderTitle(new StringBuilder("RAJDHANI NIGHT ["), panelName, "]", headerMarketName);
        }
        headerMarketName.setSelected(true); // Enable marquee scrolling
    }

    /**
     * Pairs a one-character LengthFilter with a filter that passes only a single digit character;
     * pasted text longer than one character is replaced by an empty string.
     */
    private void setupOpenDigitInput() {
        // Allow only 1 digit (0-9)
        openDigitInput.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(1),
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                                         Spanned dest, int dstart, int dend) {
                    // Adds the incoming length, the replaced range and the current text length.
                    // With one digit already present, typing another gives 1 + 0 + 1 = 2, so the
                    // new digit is dropped until the old one is deleted.
                    int inputLength = end - start + (dend - dstart + dest.length());

                    if (inputLength > 1) {
                        return "";
                    }

                    if (source.length() == 1) {
                        char c = source.charAt(0);
                        if (c >= '0' && c <= '9') {
                            return source;
                        }
                    }
                    // For a deletion the source is empty, and returning an empty replacement still
                    // removes the range, so deleting stays possible.
                    return "";
                }
            }
        });

    }

    /**
     * Uses the same pattern as the open digit filter, with a three-character limit. Typing into an
     * empty field gives sums of 1, 2 and 3, all accepted, while a fourth digit gives 1 + 0 + 3 = 4
     * and is dropped. Any three digits pass here; addBid checks later whether they form a family
     * pana.
     */
    private void setupFamilyPanaInputFilter(EditText editText) {
        // Close Family Pana: accepts any 3 digits (any number combination)
        editText.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(3),
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                                         Spanned dest, int dstart, int dend) {
                    int inputLength = end - start + (dend - dstart + dest.length());
                    if (inputLength > 3) return "";

                    if (source.length() == 1) {
                        char c = source.charAt(0);
                        if (c >= '0' && c <= '9') {
                            return source;
                        }
                        return "";
                    }
                    return "";
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int st, int c, int a) {}
            public void onTextChanged(CharSequence s, int st, int b, int c) {
                // Always allow any 3-digit combination
                if (s.length() > 3) {
                    // Reached only when the text is longer than three characters; it keeps the
                    // first three when they are all digits and moves the cursor to the end,
                    // otherwise it clears the field.
                    String input = s.toString().substring(0, 3);
                    if (input.matches("\\d{3}")) {
                        editText.setText(input);
                        editText.setSelection(3);
                    } else {
                        editText.setText("");
                    }
                }
            }
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Unlike the other two inputs, this has no length limit; a chunk containing any non-digit,
     * such as a pasted '1a', is dropped whole.
     */
    private void setupPointsInput() {
        pointsInput.setFilters(new InputFilter[] {
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                                         Spanned dest, int dstart, int dend) {
                    for (int i = start; i < end; i++) {
                        char c = source.charAt(i);
                        if (c < '0' || c > '9') {
                            return ""; // Reject non-numeric characters
                        }
                    }
                    return null; // Accept the input
                }
            }
        });
    }

    private void setupRecyclerView() {
        // The adapter receives the activity as its context, which its delete handler needs in
        // order to call removeBid.
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }

    private void setupClickListeners() {
        // Header back button
        headerBack.setOnClickListener(v -> onBackClicked(v));

        // Add bid button
        addBidButton.setOnClickListener(v -> onAddBidClicked(v));

        // Submit button
        submitButton.setOnClickListener(v -> onSubmitClicked(v));
    }


    public void onBackClicked(View view) {
        finish();
    }

    public void onAddBidClicked(View view) {
        addBid();
    }

    public void onSubmitClicked(View view) {
        submitBids();
    }

    /**
     * Checks run in this order: all fields present, one digit, three digits, a known family pana,
     * then points above zero that BetAmountValidator accepts. The first failure shows a toast and
     * adds nothing. On success each pana of the matched family becomes its own Bid carrying the
     * full points value, and the inputs are cleared.
     */
    private void addBid() {
        // Runs before validation so the keyboard closes even when a toast follows.
        hideKeyboard();
        String openDigit = ViewUtils.getText(openDigitInput);
        String closeFamilyPana = ViewUtils.getText(closeFamilyPanaInput);
        String pointsStr = ViewUtils.getText(pointsInput);

        // Validate inputs
        if (openDigit.isEmpty() || closeFamilyPana.isEmpty() || pointsStr.isEmpty()) {
            Toast.makeText(this, "Please enter Open Digit, Close Family Pana, and Points",
                Toast.LENGTH_SHORT).show();
            return;
        }

        // Validate open digit (1 digit)
        if (openDigit.length() != 1 || !openDigit.matches("\\d")) {
            Toast.makeText(this, "Please enter valid Open Digit (0-9)", Toast.LENGTH_SHORT).show();
            return;
        }

        // Validate close family pana (3 digits)
        if (closeFamilyPana.length() != 3 || !closeFamilyPana.matches("\\d{3}")) {
            Toast.makeText(this, "Please enter valid 3-digit Close Family Pana (000-999)",
                Toast.LENGTH_SHORT).show();
            return;
        }

        // Find group by close family pana
        String groupKey = findFamilyGroupKey(closeFamilyPana);
        if (groupKey == null) {
            Toast.makeText(this, "Close Family Pana '" + closeFamilyPana + "' is not a valid Family Pana",
                Toast.LENGTH_SHORT).show();
            return;
        }

        int points;
        try {
            // Leading zeros are accepted, so '007' gives 7; a value beyond the int range throws
            // and is handled by the catch below.
            points = Integer.parseInt(pointsStr);
            if (points <= 0) {
                Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }

            // Validate bet amount
            if (!BetAmountValidator.validateBetAmount(this, points)) {
                return;
            }

        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
            return;
        }

        // Get all combinations from the group
        String[] combinations = FAMILY_PANEL.get(groupKey);

        // Check for duplicates
        boolean hasDuplicate = false;
        // If any one pana of the family is already listed with the same open digit, the whole
        // family is refused. For example, after adding open 4 with pana 110, entering 4 with 566
        // resolves to the same '115' group and is rejected. A different open digit produces
        // different texts and is allowed.
        for (String combo : combinations) {
            String fullName = openDigit + " - " + combo;
            for (Bid bid : bidList) {
                if (bid.getText().equals(fullName)) {
                    hasDuplicate = true;
                    break;
                }
            }
            if (hasDuplicate) break;
        }

        if (hasDuplicate) {
            Toast.makeText(this, "Some combinations from this Family Pana already exist",
                Toast.LENGTH_SHORT).show();
            return;
        }

        // Add all combinations of the group to the bid list
        int addedCount = 0;
        // Example: open digit 4, pana 110 and 10 points add '4 - 110', '4 - 115', '4 - 156', '4 -
        // 160', '4 - 566' and '4 - 660' at 10 each, raising totalPoints by 60.
        for (String combo : combinations) {
            String fullBidText = openDigit + " - " + combo;
            Bid newBid = new Bid(fullBidText, points, marketName, panelName);
            bidList.add(newBid);
            addedCount++;
        }

        // Several rows are appended at once, so the whole data set is refreshed.
        bidAdapter.notifyDataSetChanged();
        totalPoints += (points * addedCount);
        updateTotals();

        Toast.makeText(this, "Added " + addedCount + " Half Sangam Family A combinations",
            Toast.LENGTH_SHORT).show();

        // Clear inputs
        openDigitInput.setText("");
        closeFamilyPanaInput.setText("");
        pointsInput.setText("");
    }

    /**
     * Returns the input itself when it is a key. Otherwise it returns the key of the first group,
     * in HashMap iteration order, whose array contains the input, or null when no group lists it.
     */
    private String findFamilyGroupKey(String closeFamilyPana) {
        // Check if it matches the group key (quick lookup)
        if (FAMILY_PANEL.containsKey(closeFamilyPana)) {
            return closeFamilyPana;
        }

        // Search through all groups to find matching combination
        for (Map.Entry<String, String[]> entry : FAMILY_PANEL.entrySet()) {
            for (String combo : entry.getValue()) {
                if (combo.equals(closeFamilyPana)) {
                    return entry.getKey();
                }
            }
        }

        return null;
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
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

    /**
     * Removes a single Bid, not its whole family: removing one of six bids at 10 points lowers the
     * total by 10. notifyItemRangeChanged rebinds the rows after the removed one, because
     * onBindViewHolder captures each row's position in its delete listener; without the rebind,
     * those rows would delete the wrong index. Positions outside the list are ignored.
     */
    public void removeBid(int position) {
        try {
            if (position >= 0 && position < bidList.size()) {
                Bid removedBid = bidList.remove(position);
                totalPoints -= removedBid.getPoints();
                bidAdapter.notifyItemRemoved(position);
                bidAdapter.notifyItemRangeChanged(position, bidList.size() - position);
                updateTotals();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error removing bid", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run after every change to bidList or totalPoints; the submit button is enabled only
     * while the total is above zero.
     */
    private void updateTotals() {
        ViewUtils.updateBidCount(bidList, bidCountText);
        totalPointsText.setText(String.valueOf(totalPoints));

        // Enable/disable submit button based on total bid amount
        if (totalPoints > 0) {
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
        }
    }

    /**
     * Checks that the list is not empty, then hands off to the confirmation dialog; nothing is
     * sent from here.
     */
    private void submitBids() {
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }
        showConfirmationDialog();
    }

    private void showConfirmationDialog() {
        // The fallback name is for display only; marketName itself stays null for the request.
        String marketNameForDialog = marketName != null ? marketName : "RAJDHANI NIGHT";

        // performFinalSubmission is the action handed to the dialog, together with the bid count
        // and the running total.
        BidConfirmDialogs.showBidConfirmation(
            this,
            marketNameForDialog,
            bidList.size(),
            totalPoints,
            () -> performFinalSubmission()
        );
    }

    /**
     * Runs the submission for the given activity directly, without the confirmation dialog.
     */
    public static void submitFinal(HalfSangamFamilyAActivity activity) {
        activity.performFinalSubmission();
    }

    /**
     * Reads the session token, collects the bids with positive points and joins them into three
     * parallel comma-separated strings, one entry per bid in list order. Example: '4 - 110' and '4
     * - 115' at 10 points give numbers '4 - 110,4 - 115', amounts '10,10' and types 'CLOSE,CLOSE'.
     * It then shows the loading overlay, disables the submit button and calls placeBet; only
     * BetCallback restores the button.
     */
    private void performFinalSubmission() {
        Log.d("HalfSangamFamilyA", "=== STARTING BET SUBMISSION ===");

        // Get session token
        SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
        // A missing or empty token stops here, before any overlay is shown or the button is
        // changed, so nothing needs undoing.
        String sessionToken = prefs.getString("session_token", null);

        if (sessionToken == null || sessionToken.isEmpty()) {
            Log.e("HalfSangamFamilyA", "No session token found");
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_LONG).show();
            return;
        }

        Log.d("HalfSangamFamilyA", "Session token found");

        // Prepare bet data
        if (bidList.isEmpty()) {
            Log.e("HalfSangamFamilyA", "No bids to submit");
            Toast.makeText(this, "No bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }

        // Filter valid bids
        List<Bid> validBids = new ArrayList<>();
        // Every bid made by addBid has points above zero, so for those bids this filter keeps the
        // whole list.
        for (Bid bid : bidList) {
            if (bid.getPoints() > 0) {
                validBids.add(bid);
            }
        }

        if (validBids.isEmpty()) {
            Log.e("HalfSangamFamilyA", "No valid bids found");
            Toast.makeText(this, "No valid bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d("HalfSangamFamilyA", "Valid bids count: " + validBids.size());
        for (int i = 0; i < validBids.size(); i++) {
            Bid bid = validBids.get(i);
            Log.d("HalfSangamFamilyA", "Valid Bid " + i + ": HalfSangamFamilyA=" + bid.getText() + ", Points=" + bid.getPoints());
        }

        // Build API request strings
        StringBuilder numbersBuilder = new StringBuilder();
        StringBuilder amountsBuilder = new StringBuilder();
        StringBuilder typesBuilder = new StringBuilder();

        for (int i = 0; i < validBids.size(); i++) {
            Bid bid = validBids.get(i);
            // A separator goes before every entry except the first, which keeps the three strings
            // aligned by index.
            if (i > 0) {
                numbersBuilder.append(",");
                amountsBuilder.append(",");
                typesBuilder.append(",");
            }
            numbersBuilder.append(bid.getText());
            amountsBuilder.append(bid.getPoints());
            typesBuilder.append("CLOSE");
        }

        Log.d("HalfSangamFamilyA", "=== API REQUEST DETAILS ===");
        Log.d("HalfSangamFamilyA", "- Numbers: '" + numbersBuilder.toString() + "'");
        Log.d("HalfSangamFamilyA", "- Amounts: '" + amountsBuilder.toString() + "'");
        Log.d("HalfSangamFamilyA", "- Market: '" + marketName + "'");
        Log.d("HalfSangamFamilyA", "- Session: '***'");
        Log.d("HalfSangamFamilyA", "- Types: '" + typesBuilder.toString() + "'");
        Log.d("HalfSangamFamilyA", "- Timing: 'null'");

        // Show loading dialog
        loadingHelper.showOverlayOnUi("Submitting Bid...", true);
        loadingHelper.setTitleIfShown("Please wait...");

        // Disable submit button during submission
        submitButton.setEnabled(false);
        // BetCallback resets this label to 'Submit Bids' on both the success and the error path.
        submitButton.setText("Submitting...");

        // Call API
        ApiService apiService = ApiService.getInstance(this);
        // The callback holds this activity and uses its overlays and submit button when the
        // response comes back.
        apiService.placeBet(
            numbersBuilder.toString(),
            amountsBuilder.toString(),
            marketName,
            sessionToken,
            typesBuilder.toString(),
            null, // timings - null for half sangam bets
            new BetCallback(this)
        );
    }

    @Override
    public void onDestroy() {
        // The null checks cover a destroy that happens before onCreate reached the overlay
        // constructors.
        super.onDestroy();

        if (loadingHelper != null) {
            loadingHelper.release();
        }

        if (successHelper != null) {
            successHelper.release();
        }
    }

    private void updateWalletDisplay() {}


    // Bid data class
    public static class Bid {
        /**
         * Formatted as '<open digit> - <pana>', for example '4 - 110'; addBid's duplicate check
         * compares this text, and it is sent as the bet number.
         */
        public final String text;
        public final String marketName;
        public final String panelName;
        /**
         * Points for this single pana, not for the whole family.
         */
        public final int points;

        public Bid(String text, int points, String marketName, String panelName) {
            this.text = text;
            this.points = points;
            this.marketName = marketName;
            this.panelName = panelName;
        }

        public String getText() { return text; }
        public String getMarketName() { return marketName; }
        public String getPanelName() { return panelName; }
        public int getPoints() { return points; }
    }

    // Bid Adapter
    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {
        /**
         * Forwards a row click to the same delete path that the row's own delete button uses.
         */
        static void onItemClick(BidAdapter adapter, int position, View view) { adapter.onDeleteClicked(position, view); }

        public final Context context;
        /**
         * The same list object as the activity's bidList, so removals made there show here once
         * the notify calls run.
         */
        public final List<Bid> bids;

        public BidAdapter(Context context, List<Bid> bids) {
            this.context = context;
            this.bids = bids;
        }


        /**
         * Removal works only when the context is a HalfSangamFamilyAActivity; with any other
         * context, delete clicks do nothing.
         */
        private void onDeleteClicked(int position, View view) {
            if (context instanceof HalfSangamFamilyAActivity) {
                ((HalfSangamFamilyAActivity) context).removeBid(position);
            }
        }

        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated without being attached, as RecyclerView adds it to the parent
            // itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_half_sangam_family_a_bid, parent, false);
            return new BidViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            Bid bid = bids.get(position);
            holder.textView.setText(bid.getText());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));

            // The position is captured when the row is bound, which is why removeBid rebinds the
            // rows that follow a removal.
            holder.deleteButton.setOnClickListener(v -> onDeleteClicked(position, v));
        }

        @Override
        public int getItemCount() {
            return bids.size();
        }

        public static class BidViewHolder extends RecyclerView.ViewHolder {
            public final TextView textView;
            public final TextView pointsText;
            public final ImageView deleteButton;

            public BidViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.half_sangam_family_a_text);
                pointsText = itemView.findViewById(R.id.points_text);
                deleteButton = itemView.findViewById(R.id.delete_button);
            }
        }
    }

/**
 * Receives the placeBet result and applies it to the activity's overlays and submit button.
 */
static class BetCallback implements ApiService.ApiCallback {
    /**
     * These helpers call the handlers on the current thread, skipping runOnUiThread, so they must
     * be called from the UI thread.
     */
    static void dispatchSuccess(BetCallback callback, JSONObject result) { callback.handleSuccess(result); }
    static void dispatchError(BetCallback callback, String error) { callback.showError(error); }

    private final HalfSangamFamilyAActivity activity;

    public BetCallback(HalfSangamFamilyAActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // Posts to the UI thread because the handler touches views, overlays and Toasts, whatever
        // thread delivers the response.
        activity.runOnUiThread(() -> handleSuccess(result));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> showError(error));
    }

    /**
     * An 'error' key is checked first and wins even when 'success' is also present. Otherwise a
     * 'success' flag chooses between the success overlay and the 'message' text, which defaults to
     * 'Unknown error occurred'. A 'success' value that getBoolean cannot read as a boolean throws,
     * and the catch reports it as a parse error.
     */
    private void handleSuccess(JSONObject result) {
        HalfSangamFamilyAActivity act = activity;

        ViewUtils.logJsonResponse(result, 
            ViewUtils.createLogBuilder("HalfSangamFamilyA", "=== API SUCCESS RESPONSE ===", "Full response: "),
            "HalfSangamFamilyA");

        // The finally block restores the submit button on every path, including a parse failure.
        try {
            if (result.has("error")) {
                String errorMsg = result.getString("error");
                Log.e("HalfSangamFamilyA", "Backend error: " + errorMsg);

                act.loadingHelper.dismissIfVisible();
                Toast.makeText(act, "Error: " + errorMsg, Toast.LENGTH_LONG).show();

            } else if (result.has("success")) {
                boolean success = result.getBoolean("success");
                if (success) {
                    Log.d("HalfSangamFamilyA", "Bet placed successfully - showing success GIF");

                    // Dismiss loading and show success GIF overlay
                    act.loadingHelper.dismissIfVisible();
                    act.successHelper.showAndHide("Bets placed successfully!");

                } else {
                    // success: false
                    String errorMsg = result.optString("message", "Unknown error occurred");
                    Log.e("HalfSangamFamilyA", "API returned success=false: " + errorMsg);

                    act.loadingHelper.dismissIfVisible();
                    Toast.makeText(act, "Error: " + errorMsg, Toast.LENGTH_LONG).show();
                }
            } else {
                // Unknown response format
                Log.e("HalfSangamFamilyA", "Unexpected response format: " + result.toString());

                act.loadingHelper.dismissIfVisible();
                Toast.makeText(act, "Unexpected response from server", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Log.e("HalfSangamFamilyA", "Error parsing API response: " + e.getMessage());

            act.loadingHelper.dismissIfVisible();
            Toast.makeText(act, "Error parsing server response", Toast.LENGTH_LONG).show();
        } finally {
            // Re-enable submit button
            act.submitButton.setEnabled(true);
            act.submitButton.setText("Submit Bids");
        }
    }

    /**
     * Handles a failure reported without a response body. Like handleSuccess, it dismisses the
     * loading overlay and restores the button, and it leaves bidList in place so the same bids can
     * be submitted again.
     */
    private void showError(String error) {
        ViewUtils.logApiError("HalfSangamFamilyA", "=== API ERROR ===", "Error: ", error, "HalfSangamFamilyA");

        HalfSangamFamilyAActivity act = activity;
        act.loadingHelper.dismissIfVisible();
        Toast.makeText(act, "Error: " + error, Toast.LENGTH_LONG).show();

        // Re-enable submit button
        act.submitButton.setEnabled(true);
        act.submitButton.setText("Submit Bids");
    }
}
}
