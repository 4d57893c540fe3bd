/*
 * Shows the signed-in user's jackpot bid history, one server page at a time, and filters it on the
 * device by status and session. On start it checks that jackpot is enabled and that a session
 * token exists, then calls loadPage(1); each response goes through parseResponse into allBids, and
 * applyClientFilters copies rows into pageBids, the list the adapter displays. Pages loaded
 * forward are appended to allBids so the status and session filters can cover every row fetched so
 * far, while the deposit/all type is sent to the server and forces a fresh reload when changed.
 * The pagination bar, totals and empty state are redrawn after each filter pass.
 */
package com.valmetec.nintyfive;

import app.common.StringUtils;
import androidx.core.content.ContextCompat;
import app.common.ViewUtils;
import app.common.NumberFormatter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetched rows live in two lists: allBids accumulates server pages and pageBids is what the
 * RecyclerView shows, with the adapter holding pageBids itself, so pageBids must be cleared and
 * refilled in place, never replaced.
 */
public class JackpotBidHistoryActivity extends AppCompatActivity {
    private static final String TAG = "JackpotBidHistory";
    private RecyclerView recyclerView;
    private BidAdapter adapter;
    private ImageView backButton;
    private TextView totalBidsText, totalAmountText, bidCountText;

    private LinearLayout emptyStateContainer;
    private LinearLayout paginationContainer;
    private LinearLayout btnPrev, btnNext;
    private LinearLayout pageNumbersContainer;
    private LoadingOverlay loadingHelper;

    private String sessionToken;
    private int userId;
    private ApiService apiService;
    /**
     * Same list object the adapter reads; refilled by applyClientFilters and followed by
     * notifyDataSetChanged.
     */
    private final List<BidItem> pageBids = new ArrayList<>();
    /**
     * Rows from every page fetched since the last reset, in load order; the client-side filters
     * run over this list.
     */
    private final List<BidItem> allBids = new ArrayList<>();
    /**
     * Index in allBids where the most recently parsed page begins, set just before that page is
     * appended.
     */
    private int pageStart = 0;

    /**
     * Sent to the server with each request; changing it in the filter dialog discards allBids and
     * reloads page 1.
     */
    private String selectedFilterType = "all"; // "all" or "deposit"
    /**
     * Status and session filters are applied on the device only and are never sent to the server.
     */
    private String selectedStatus = "All"; // "All", "Won", "Pending", "Lost"
    private String selectedSession = "All"; // "All", "Open", "Close"

    /**
     * Both are overwritten from the server's current_page and total_pages after each successful
     * response.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    private int totalCount = 0;
    private static final int PAGE_SIZE = 20;
    /**
     * Guards loadPage so only one request runs at a time; cleared in both the success and the
     * error callback.
     */
    private boolean isLoading = false;

    /**
     * One history row; parseResponse fills the data fields, while expanded is UI state toggled by
     * the row's arrow and kept on the object so it survives view recycling.
     */
    public static class BidItem {
        public String date, time, game, number, result, market, type, status, serial;
        public double amount, winAmount;
        public String winRatio;
        public String playedFor;
        public boolean expanded = false;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When jackpot is off the activity finishes before setContentView, so loadingHelper stays
        // null; onDestroy checks for that.
        super.onCreate(savedInstanceState);
        
        // Check if Jackpot is disabled
        String delhiEnable = AppConfig.getInstance(this).getDelhiEnable();
        Log.d(TAG, "=== JackpotBidHistoryActivity onCreate ===");
        Log.d(TAG, "delhi_enable: " + delhiEnable);
        // Only the exact string "1" enables jackpot; null or any other value leads to the toast
        // and finish.
        if (!"1".equals(delhiEnable)) {
            Log.w(TAG, "⚠ Jackpot is disabled - redirecting back");
            Toast.makeText(this, "Jackpot is currently unavailable", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        
        setContentView(R.layout.activity_bid_history);
        loadingHelper = new LoadingOverlay(this);
        apiService = ApiService.getInstance(this);

        // Views must be looked up before setupRecycler and setupPagination attach to them, so this
        // order matters.
        initViews();
        readSession();
        setupRecycler();
        setupPagination();
        setupBottomNavigation();

        // Without a session token the session-expired flow takes over and no request is made.
        if (sessionToken == null || sessionToken.isEmpty() || userId <= 0) {
            AuthFlowHelper.handleSessionExpired(this);
            return;
        }

        allBids.clear();
        loadPage(1);
    }

    private void initViews() {
        backButton = findViewById(R.id.back_button);
        totalBidsText = findViewById(R.id.total_bids_text);
        totalAmountText = findViewById(R.id.total_amount_text);
        bidCountText = findViewById(R.id.bid_count_text);
        recyclerView = findViewById(R.id.bid_recycler);
        emptyStateContainer = findViewById(R.id.empty_state_container);
        paginationContainer = findViewById(R.id.pagination_container);
        btnPrev = findViewById(R.id.btn_prev);
        btnNext = findViewById(R.id.btn_next);
        pageNumbersContainer = findViewById(R.id.page_numbers_container);

        // Listeners are attached only when the view exists in the layout, since the layout may not
        // contain every view.
        if (backButton != null) backButton.setOnClickListener(this::onBackClick);
        View filterButton = findViewById(R.id.filter_button);
        if (filterButton != null) filterButton.setOnClickListener(this::onFilterClick);
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BidAdapter(pageBids);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The token defaults to an empty string when the key is absent, which keeps the length call in
     * the log line and the emptiness check in onCreate from failing.
     */
    private void readSession() {
        SharedPreferences sp = getSharedPreferences("user_session", MODE_PRIVATE);
        sessionToken = sp.getString("session_token", "");

        try {
            String userIdStr = sp.getString("user_id", "");
            if (!userIdStr.isEmpty()) {
                userId = 1;
                Log.d(TAG, "Using default user ID: " + userId);
            } else {
                userId = 1;
                Log.d(TAG, "No user_id found, using default: " + userId);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error reading user_id", e);
            userId = 1;
        }

        Log.d(TAG, "Session loaded - UserID: " + userId + ", Token length: " + sessionToken.length());
    }

    /**
     * Prev and Next do nothing at the first and last page; the checks live in onPrevClick and
     * onNextClick.
     */
    private void setupPagination() {
        if (btnPrev != null) btnPrev.setOnClickListener(this::onPrevClick);
        if (btnNext != null) btnNext.setOnClickListener(this::onNextClick);
    }

    /**
     * Each bottom-bar item opens its screen; all but the chart item also finish this activity.
     */
    private void setupBottomNavigation() {
        View navMyBid = findViewById(R.id.nav_my_bid);
        View navFund = findViewById(R.id.nav_fund);
        View navPassbook = findViewById(R.id.nav_passbook);
        View navHome = findViewById(R.id.nav_home);
        View navChart = findViewById(R.id.nav_chart);

        if (navMyBid != null) navMyBid.setOnClickListener(this::onMyBidsClick);
        if (navFund != null) navFund.setOnClickListener(this::onFundsClick);
        if (navPassbook != null) navPassbook.setOnClickListener(this::onPassbookClick);
        if (navHome != null) navHome.setOnClickListener(this::onHomeClick);
        if (navChart != null) navChart.setOnClickListener(this::onChartClick);
    }

    /** Reached by its click dispatcher as JackpotBidHistoryActivity.X(activity, view). */
    public static void onBackClick(JackpotBidHistoryActivity activity, View v) { activity.onBackClick(v); }
    public static void onFilterClick(JackpotBidHistoryActivity activity, View v) { activity.onFilterClick(v); }
    public static void onMyBidsClick(JackpotBidHistoryActivity activity, View v) { activity.onMyBidsClick(v); }
    public static void onFundsClick(JackpotBidHistoryActivity activity, View v) { activity.onFundsClick(v); }
    public static void onPassbookClick(JackpotBidHistoryActivity activity, View v) { activity.onPassbookClick(v); }
    public static void onHomeClick(JackpotBidHistoryActivity activity, View v) { activity.onHomeClick(v); }
    public static void onChartClick(JackpotBidHistoryActivity activity, View v) { activity.onChartClick(v); }
    public static void onPrevClick(JackpotBidHistoryActivity activity, View v) { activity.onPrevClick(v); }
    public static void onNextClick(JackpotBidHistoryActivity activity, View v) { activity.onNextClick(v); }

    /**
     * Opens home as a new start and closes this screen, instead of returning to whatever was below
     * it.
     */
    private void onBackClick(View v) {
        startActivity(new Intent(JackpotBidHistoryActivity.this, HomeActivity.class));
        finish();
    }

    private void onFilterClick(View v) {
        showFilterDialog();
    }

    private void onMyBidsClick(View v) {
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target to the top of
        // the task instead of creating another.
        Intent intent = new Intent(JackpotBidHistoryActivity.this, MyBidsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void onFundsClick(View v) {
        Intent intent = new Intent(JackpotBidHistoryActivity.this, FundsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void onPassbookClick(View v) {
        Intent intent = new Intent(JackpotBidHistoryActivity.this, PassbookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void onHomeClick(View v) {
        Intent intent = new Intent(JackpotBidHistoryActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike the other bottom-bar targets this does not call finish, so this screen stays below
     * the chart.
     */
    private void onChartClick(View v) {
        Intent intent = new Intent(JackpotBidHistoryActivity.this, MarketChartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    private void onPrevClick(View v) {
        if (currentPage > 1) loadPage(currentPage - 1);
    }

    private void onNextClick(View v) {
        if (currentPage < totalPages) loadPage(currentPage + 1);
    }

    /**
     * Page buttons call loadPage directly; loadPage's isLoading guard drops clicks while a request
     * is running.
     */
    private void onPageButtonClick(int page, View v) {
        loadPage(page);
    }

    /**
     * Requests one server page of PAGE_SIZE rows for the current filter type; on success
     * parseResponse appends or replaces rows and redraws, on any failure a toast is shown. The
     * page number is stored before the request, and parseResponse may replace it with the server's
     * value.
     */
    private void loadPage(int page) {
        // A second call while a request is running is dropped, not queued, so a rapid double tap
        // on Next moves one page.
        if (isLoading) return;
        isLoading = true;

        // Needed to tell a forward move, whose rows are appended, from a jump back or reload,
        // which starts over. Example: from page 3, loading page 4 keeps pages 1 to 3 in allBids,
        // while loading page 2 clears them first.
        int previousPage = currentPage;
        currentPage = page;
        // Page 1, or any page not after the current one, starts a fresh accumulation; later pages
        // are appended to allBids, so the client-side filters can cover every page loaded so far.
        if (page == 1 || page <= previousPage) {
            allBids.clear();
        }

        loadingHelper.showLoading("Loading Jackpot Bids...", true);

        // The callback writes currentPage, totalPages and both lists, so they must only be changed
        // from the callback or the UI thread flow that starts it.
        apiService.getJackpotBetHistory(sessionToken, userId, currentPage, PAGE_SIZE, selectedFilterType,
                new ApiService.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // Any exception thrown while reading the JSON or redrawing is caught
                            // here so isLoading is still reset in the finally block.
                            parseResponse(response);
                        } catch (Exception e) {
                            Log.e(TAG, "Parse error", e);
                            Toast.makeText(JackpotBidHistoryActivity.this,
                                    "Parse error", Toast.LENGTH_SHORT).show();
                        } finally {
                            isLoading = false;
                            loadingHelper.hide();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        StringUtils.logError("API error: ", error, TAG);
                        Toast.makeText(JackpotBidHistoryActivity.this,
                                "Failed: " + error, Toast.LENGTH_SHORT).show();
                        // Resetting the flag here lets the user retry; allBids may already have
                        // been cleared by loadPage, so the list keeps its old rows on screen until
                        // the next redraw.
                        isLoading = false;
                        loadingHelper.hide();
                    }
                });
    }

    /**
     * Reads paging totals and the data array, turns each object into a BidItem, appends the batch
     * to allBids and redraws through applyClientFilters. Missing total_pages defaults to 1, which
     * hides the pagination bar.
     */
    private void parseResponse(JSONObject json) {
        // The server's page number wins over the requested one; if absent, the requested page
        // stays.
        currentPage = json.optInt("current_page", currentPage);
        json.optInt("per_page", PAGE_SIZE);
        // total_count is the server-wide total shown in the header while no client filter is
        // active.
        totalCount = json.optInt("total_count", 0);
        totalPages = json.optInt("total_pages", 1);

        List<BidItem> items = new ArrayList<>();
        JSONArray data = json.optJSONArray("data");

        StringUtils.logIntDebug(new StringBuilder("Parsing response - total_count: ").append(totalCount)
                .append(", dataArray length: "), data != null ? data.length() : 0, TAG);

        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                // Entries that are not JSON objects are skipped, so serial numbers can jump past
                // them.
                JSONObject item = data.optJSONObject(i);
                if (item != null) {
                    BidItem bid = new BidItem();

                    // Parse date
                    String dateStr = item.optString("date", "");
                    // Splits on whitespace into at most three parts, so a value A B C gives date A
                    // and time "B C", and anything after the second gap stays in the time. With no
                    // whitespace the whole value becomes the date and the time is empty.
                    String[] dateParts = dateStr.split("\\s+", 3);
                    if (dateParts.length >= 2) {
                        bid.date = dateParts[0];
                        String timeStr = dateParts[1];
                        if (dateParts.length > 2) timeStr += " " + dateParts[2];
                        bid.time = timeStr;
                    } else {
                        bid.date = dateStr;
                        bid.time = "";
                    }

                    // amount arrives as a string; anything not parseable, including an empty
                    // string, counts as 0 rather than failing the whole page.
                    String amountStr = item.optString("amount", "0");
                    try {
                        bid.amount = Double.parseDouble(amountStr);
                    } catch (NumberFormatException e) {
                        bid.amount = 0;
                    }

                    item.optString("remark", "");
                    item.optString("before_wallet", "");
                    item.optString("after_wallet", "");

                    // Parse exp object
                    JSONObject exp = item.optJSONObject("exp");
                    // The exp object carries the game details; without it the row falls back to
                    // the top-level type in the else branch.
                    if (exp != null) {
                        bid.game = exp.optString("game", "");
                        String status = exp.optString("status", "");
                        bid.status = status;

                        // The raw status is kept for filtering, while result holds the text shown
                        // on the row; both "Lost" and "Lose" map to the same message, and unknown
                        // statuses are shown as they are.
                        if (status.equalsIgnoreCase("Won")) {
                            bid.result = "Congratulations! You Won";
                        } else if (status.equalsIgnoreCase("Pending")) {
                            bid.result = "Pending";
                        } else if (status.equalsIgnoreCase("Lost") || status.equalsIgnoreCase("Lose")) {
                            bid.result = "Better Luck Next Time";
                        } else {
                            bid.result = status;
                        }

                        bid.market = exp.optString("market", "");
                        bid.number = exp.optString("number", "");
                        bid.type = exp.optString("type", "");
                        bid.playedFor = exp.optString("played_for", "");
                        bid.winRatio = exp.optString("win_ratio", "");
                        // optDouble yields 0 when win_amount is missing or not a number, and bind
                        // shows "-" for any value that is not positive.
                        bid.winAmount = exp.optDouble("win_amount", 0);

                        // Use index + 1 as serial
                        bid.serial = String.valueOf(i + 1);

                        // Get bid_amount from exp if available
                        double expBidAmount = exp.optDouble("bid_amount", 0);
                        // A positive bid_amount in exp replaces the top-level amount; zero or
                        // missing keeps the parsed top-level value.
                        if (expBidAmount > 0) {
                            bid.amount = expBidAmount;
                        }
                    } else {
                        // No exp object: fall back to the top-level type
                        bid.game = "";
                        // The top-level type doubles as result and status, and type is left empty,
                        // so such rows never match an Open or Close session filter.
                        bid.result = item.optString("type", "");
                        bid.status = bid.result;
                        bid.market = "";
                        bid.number = "";
                        bid.serial = String.valueOf(i + 1);
                        bid.winAmount = 0;
                        bid.winRatio = "";
                        bid.playedFor = "";
                        bid.type = "";
                    }

                    // Ensure serial is set
                    if (bid.serial == null || bid.serial.isEmpty()) {
                        String remark = item.optString("remark", "");
                        if (!remark.isEmpty()) {
                            bid.serial = remark;
                        } else {
                            bid.serial = String.valueOf(i + 1);
                        }
                    }

                    items.add(bid);
                }
            }
        }

        // Set before addAll so it points at the first new row; after a reset allBids is empty and
        // pageStart is 0.
        pageStart = allBids.size();
        allBids.addAll(items);
        applyClientFilters();

        Log.d(TAG, "Parsed " + items.size() + " bids, total: " + allBids.size() +
                ", filtered: " + pageBids.size());

        // Update pagination if no filters are active
        if (selectedStatus.equals("All") && selectedSession.equals("All")) {
            updatePaginationUI();
        }
    }

    /**
     * Apply client-side filters (status and session)
     */
    private void applyClientFilters() {
        // With nothing loaded, the shown list is cleared and the empty state appears; totals keep
        // their previous text.
        if (allBids == null || allBids.isEmpty()) {
            pageBids.clear();
            adapter.notifyDataSetChanged();
            updateEmptyState();
            return;
        }

        // If filters are "All", use pagination with all bids
        if (selectedStatus.equals("All") && selectedSession.equals("All")) {
            pageBids.clear();
            // Only the most recently appended page is shown: with 20 rows from page 1 and 5
            // from page 2, indexes 20 to 24.
            int startIndex = pageStart;
            // subList is copied into pageBids by addAll, so later changes to allBids do not alter
            // the displayed rows.
            pageBids.addAll(allBids.subList(startIndex, allBids.size()));

            // Calculate total for the current page
            double total = 0;
            for (BidItem bid : pageBids) {
                total += bid.amount;
            }

            // The header amount is the sum of the bids shown, not of all bids on the server; the
            // pattern passed has no decimal places.
            ViewUtils.setAmountText("%.0f", new Object[]{total}, "₹", totalAmountText);
            if (bidCountText != null) {
                bidCountText.setText(pageBids.size() + " bids");
            }
            // In this mode the header count is the server's total_count, while bidCountText counts
            // only the rows on screen.
            totalBidsText.setText(String.valueOf(totalCount));

            updatePaginationUI();
        } else {
            // Apply filters to all bids (shows all filtered results, no pagination)
            List<BidItem> filtered = new ArrayList<>();

            // Every loaded row is tested, not only the latest page, so results grow as the user
            // pages forward before filtering.
            for (BidItem bid : allBids) {
                boolean matchesStatus = true;
                boolean matchesSession = true;

                // Status filter
                if (!selectedStatus.equals("All")) {
                    // When a raw status exists it must match exactly, ignoring case, with "lose"
                    // accepted for Lost. Without one, the shown result text is searched instead,
                    // so "Better Luck Next Time" matches Lost and "Congratulations! You Won"
                    // matches Won.
                    if (bid.status != null && !bid.status.isEmpty()) {
                        String status = bid.status.toLowerCase();
                        if (selectedStatus.equals("Won")) {
                            matchesStatus = status.equals("won");
                        } else if (selectedStatus.equals("Pending")) {
                            matchesStatus = status.equals("pending");
                        } else if (selectedStatus.equals("Lost")) {
                            matchesStatus = status.equals("lost") || status.equals("lose");
                        }
                    } else {
                        String result = bid.result != null ? bid.result.toLowerCase() : "";
                        if (selectedStatus.equals("Won")) {
                            matchesStatus = result.contains("congratulations") || result.contains("win");
                        } else if (selectedStatus.equals("Pending")) {
                            matchesStatus = result.contains("pending");
                        } else if (selectedStatus.equals("Lost")) {
                            matchesStatus = result.contains("lost") || result.contains("lose") ||
                                    result.contains("better luck");
                        }
                    }
                }

                // Session filter (Open/Close) based on type field
                if (!selectedSession.equals("All")) {
                    // Session matching compares the bid's type to "Open" or "Close" ignoring case;
                    // a missing type never matches.
                    String type = bid.type != null ? bid.type : "";
                    matchesSession = type.equalsIgnoreCase(selectedSession);
                }

                if (matchesStatus && matchesSession) {
                    filtered.add(bid);
                }
            }

            pageBids.clear();
            pageBids.addAll(filtered);

            double total = 0;
            for (BidItem b : filtered) {
                total += b.amount;
            }

            ViewUtils.setAmountText("%.0f", new Object[]{total}, "₹", totalAmountText);
            if (bidCountText != null) {
                bidCountText.setText(filtered.size() + " bids");
            }
            // Here the header count is the number of filtered rows, since the server total no
            // longer applies.
            totalBidsText.setText(String.valueOf(filtered.size()));

            if (paginationContainer != null) {
                paginationContainer.setVisibility(View.GONE);
            }
        }

        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * Builds the filter dialog in code with three radio groups, each pre-checked from the current
     * selection. Apply reads the groups back; Clear resets everything and reloads page 1; Cancel
     * changes nothing.
     */
    private void showFilterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Filter Jackpot Bids");

        ScrollView scrollView = new ScrollView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 24, 32, 24);

        // API Filter Type (All/Deposit)
        TextView typeLabel = new TextView(this);
        typeLabel.setText("API Filter Type:");
        typeLabel.setTextSize(16);
        typeLabel.setTextColor(getResources().getColor(android.R.color.black));
        typeLabel.setPadding(0, 0, 0, 12);
        layout.addView(typeLabel);

        RadioGroup typeGroup = new RadioGroup(this);
        typeGroup.setOrientation(RadioGroup.VERTICAL);

        RadioButton allRadio = new RadioButton(this);
        allRadio.setText("All");
        // Generated IDs let the Apply handler compare getCheckedRadioButtonId against each button.
        allRadio.setId(View.generateViewId());
        allRadio.setChecked(selectedFilterType.equals("all"));
        typeGroup.addView(allRadio);

        RadioButton depositRadio = new RadioButton(this);
        depositRadio.setText("Deposit");
        depositRadio.setId(View.generateViewId());
        depositRadio.setChecked(selectedFilterType.equals("deposit"));
        typeGroup.addView(depositRadio);

        layout.addView(typeGroup);

        // Status Filter
        TextView statusLabel = new TextView(this);
        statusLabel.setText("Status:");
        statusLabel.setTextSize(16);
        statusLabel.setTextColor(getResources().getColor(android.R.color.black));
        statusLabel.setPadding(0, 24, 0, 12);
        layout.addView(statusLabel);

        RadioGroup statusGroup = new RadioGroup(this);
        statusGroup.setOrientation(RadioGroup.VERTICAL);

        String[] statuses = {"All", "Won", "Pending", "Lost"};
        RadioButton[] statusRadios = new RadioButton[statuses.length];
        for (int i = 0; i < statuses.length; i++) {
            statusRadios[i] = new RadioButton(this);
            statusRadios[i].setText(statuses[i]);
            statusRadios[i].setId(View.generateViewId());
            statusRadios[i].setChecked(selectedStatus.equals(statuses[i]));
            statusGroup.addView(statusRadios[i]);
        }
        layout.addView(statusGroup);

        // Session Filter
        TextView sessionLabel = new TextView(this);
        sessionLabel.setText("Session:");
        sessionLabel.setTextSize(16);
        sessionLabel.setTextColor(getResources().getColor(android.R.color.black));
        sessionLabel.setPadding(0, 24, 0, 12);
        layout.addView(sessionLabel);

        RadioGroup sessionGroup = new RadioGroup(this);
        sessionGroup.setOrientation(RadioGroup.VERTICAL);

        String[] sessions = {"All", "Open", "Close"};
        RadioButton[] sessionRadios = new RadioButton[sessions.length];
        for (int i = 0; i < sessions.length; i++) {
            sessionRadios[i] = new RadioButton(this);
            sessionRadios[i].setText(sessions[i]);
            sessionRadios[i].setId(View.generateViewId());
            sessionRadios[i].setChecked(selectedSession.equals(sessions[i]));
            sessionGroup.addView(sessionRadios[i]);
        }
        layout.addView(sessionGroup);

        scrollView.addView(layout);
        builder.setView(scrollView);

        builder.setPositiveButton("Apply", (dialog, which) -> {
            String previousFilterType = selectedFilterType;
            // If no button in a group is checked, the ID matches none and that selection keeps its
            // previous value.
            int checkedTypeId = typeGroup.getCheckedRadioButtonId();
            if (checkedTypeId == allRadio.getId()) {
                selectedFilterType = "all";
            } else if (checkedTypeId == depositRadio.getId()) {
                selectedFilterType = "deposit";
            }

            int checkedStatusId = statusGroup.getCheckedRadioButtonId();
            for (int i = 0; i < statusRadios.length; i++) {
                if (statusRadios[i].getId() == checkedStatusId) {
                    selectedStatus = statuses[i];
                    break;
                }
            }

            int checkedSessionId = sessionGroup.getCheckedRadioButtonId();
            for (int i = 0; i < sessionRadios.length; i++) {
                if (sessionRadios[i].getId() == checkedSessionId) {
                    selectedSession = sessions[i];
                    break;
                }
            }

            // If API filter type changed, reload data from API
            if (!previousFilterType.equals(selectedFilterType)) {
                allBids.clear();
                pageBids.clear();
                loadPage(1);
            } else {
                applyClientFilters();
            }
        });

        // Clear always refetches page 1, even if only a client-side filter was set.
        builder.setNegativeButton("Clear", (dialog, which) -> {
            selectedFilterType = "all";
            selectedStatus = "All";
            selectedSession = "All";
            allBids.clear();
            pageBids.clear();
            loadPage(1);
        });

        builder.setNeutralButton("Cancel", null);
        builder.show();
    }

    /**
     * Shows up to five page buttons around the current page. Example: page 7 of 8 gives startPage
     * 5 and endPage 8, four buttons; page 1 of 10 gives pages 1 to 5. With one page or fewer the
     * bar is hidden.
     */
    private void updatePaginationUI() {
        if (paginationContainer == null) return;

        if (totalPages <= 1) {
            paginationContainer.setVisibility(View.GONE);
            return;
        }

        paginationContainer.setVisibility(View.VISIBLE);
        // Prev and Next are assumed present whenever the container exists, since they are used
        // here without null checks.
        btnPrev.setEnabled(currentPage > 1);
        btnNext.setEnabled(currentPage < totalPages);

        pageNumbersContainer.removeAllViews();
        int startPage = Math.max(1, currentPage - 2);
        int endPage = Math.min(totalPages, startPage + 4);

        for (int i = startPage; i <= endPage; i++) {
            pageNumbersContainer.addView(createPageButton(i));
        }
    }

    /**
     * Every page button gets the same background; the current page differs only by white text
     * instead of black.
     */
    private TextView createPageButton(int pageNumber) {
        TextView btn = new TextView(this);
        btn.setText(String.valueOf(pageNumber));
        btn.setPadding(16, 12, 16, 12);
        // The page number is captured per button, so each click loads its own page through
        // loadPage.
        btn.setOnClickListener(v -> onPageButtonClick(pageNumber, v));

        if (pageNumber == currentPage) {
            btn.setBackgroundResource(R.drawable.pagination_page_button_background);
            btn.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            btn.setBackgroundResource(R.drawable.pagination_page_button_background);
            btn.setTextColor(getResources().getColor(android.R.color.black));
        }
        return btn;
    }

    /**
     * Shows the empty-state view exactly when pageBids is empty and hides the list, and the
     * reverse otherwise.
     */
    private void updateEmptyState() {
        boolean isEmpty = pageBids.isEmpty();
        emptyStateContainer.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Binds BidItem rows to item_bid_history; the list passed in is kept by reference, so the
     * activity's changes to pageBids show after a notify call.
     */
    public class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {
        public final List<BidItem> bids;

        public BidAdapter(List<BidItem> bids) {
            this.bids = bids;
        }

        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = ViewUtils.inflate(parent, R.layout.item_bid_history, parent, false);
            return new BidViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            BidItem bid = bids.get(position);
            holder.bind(bid);
        }

        @Override
        public int getItemCount() {
            return bids.size();
        }

        public class BidViewHolder extends RecyclerView.ViewHolder {
            public final ImageView bidIcon, expandArrow;
            public final TextView gameTypeText, numberText, amountText, dateTimeText, resultText;
            public final LinearLayout expandedDetails;
            public final TextView marketText, typeText, playedForText, winRatioText, detailedAmountText, winAmountText;

            public BidViewHolder(@NonNull View itemView) {
                super(itemView);
                bidIcon = itemView.findViewById(R.id.bid_icon);
                gameTypeText = itemView.findViewById(R.id.bid_game_type);
                numberText = itemView.findViewById(R.id.bid_number);
                amountText = itemView.findViewById(R.id.bid_amount);
                resultText = itemView.findViewById(R.id.bid_result);
                dateTimeText = itemView.findViewById(R.id.bid_date_time);
                expandArrow = itemView.findViewById(R.id.expand_arrow);

                expandedDetails = itemView.findViewById(R.id.expanded_details);
                marketText = itemView.findViewById(R.id.bid_market);
                typeText = itemView.findViewById(R.id.bid_type);
                playedForText = itemView.findViewById(R.id.bid_played_for);
                winRatioText = itemView.findViewById(R.id.bid_win_ratio);
                detailedAmountText = itemView.findViewById(R.id.bid_detailed_amount);
                winAmountText = itemView.findViewById(R.id.bid_win_amount);
            }

            /**
             * Fills every view in the row, including the expandable details, each time; views are
             * recycled, so every field is set on every bind and none is left from an earlier row.
             */
            public void bind(BidItem bid) {
                bidIcon.setImageResource(R.drawable.ic_wallet);

                String gameType = getGameLabel(bid.game);
                gameTypeText.setText(gameType);
                numberText.setText("Number: " + bid.number);
                ViewUtils.setAmountText("%.0f", new Object[]{bid.amount}, "₹", amountText);

                dateTimeText.setText(bid.date + " " + bid.time);
                resultText.setText(bid.result);
                // Colour follows the shown result text, not the raw status.
                applyStatusStyle(resultText, bid.result);

                // Market + Type
                String marketValue = (bid.market != null && !bid.market.trim().isEmpty())
                        ? bid.market : "-";
                if (bid.type != null && !bid.type.isEmpty() && !marketValue.equals("-")) {
                    String typeUpper = bid.type.toUpperCase();
                    if (!marketValue.toLowerCase().contains(typeUpper.toLowerCase())) {
                        marketValue = marketValue + " (" + typeUpper + ")";
                    }
                }
                marketText.setText(marketValue);

                // For jackpot, show Jackpot type
                String typeValue = (bid.type != null && !bid.type.isEmpty())
                        ? "Type: Jackpot (" + bid.type.toUpperCase() + ")" : "Type: Jackpot";
                typeText.setText(typeValue);

                // Use played_for if available, otherwise use game type
                String playedForValue = "Played For: " +
                        (bid.playedFor != null && !bid.playedFor.isEmpty() ?
                                bid.playedFor : getGameLabel(bid.game));
                playedForText.setText(playedForValue);

                // The ratio string is formatted by NumberFormatter and suffixed with "x"; an empty
                // ratio shows "-".
                if (bid.winRatio != null && !bid.winRatio.isEmpty()) {
                    String formattedRatio = NumberFormatter.format(bid.winRatio);
                    winRatioText.setText(formattedRatio + "x");
                } else {
                    winRatioText.setText("-");
                }

                ViewUtils.setAmountText("%.0f", new Object[]{bid.amount}, "₹", detailedAmountText);

                if (bid.winAmount > 0) {
                    ViewUtils.setAmountText("%.0f", new Object[]{bid.winAmount}, "₹", winAmountText);
                } else {
                    winAmountText.setText("-");
                }

                // Visibility and arrow rotation come from the item's expanded flag, so a recycled
                // view shows the state of the row it now holds.
                expandedDetails.setVisibility(bid.expanded ? View.VISIBLE : View.GONE);
                expandArrow.setRotation(bid.expanded ? 180f : 0f);
                expandArrow.setOnClickListener(v -> toggleExpanded(bid, v));
            }

            static void onExpandClick(BidViewHolder holder, BidItem bid, View v) { holder.toggleExpanded(bid, v); }

            /**
             * Flips the flag on the BidItem itself and asks the adapter to rebind that position,
             * which redraws the details and the arrow.
             */
            private void toggleExpanded(BidItem bid, View v) {
                bid.expanded = !bid.expanded;
                notifyItemChanged(getAdapterPosition());
            }

            /**
             * Matching is by substring on the lower-cased text: "congratulations" or "win" gives
             * green, "lost", "lose" or "better luck" gives red, and anything else, including null
             * or "Pending", gives orange.
             */
            public void applyStatusStyle(TextView textView, String status) {
                // Color and background follow the status text
                String s = status != null ? status.toLowerCase() : "";

                if (s.contains("congratulations") || s.contains("win")) {
                    textView.setTextColor(ContextCompat.getColor(textView.getContext(),
                            android.R.color.holo_green_dark));
                    textView.setBackgroundResource(R.drawable.status_completed_background);
                } else if (s.contains("lost") || s.contains("lose") || s.contains("better luck")) {
                    textView.setTextColor(ContextCompat.getColor(textView.getContext(),
                            android.R.color.holo_red_dark));
                    textView.setBackgroundResource(R.drawable.status_failed_background);
                } else {
                    textView.setTextColor(ContextCompat.getColor(textView.getContext(),
                            android.R.color.holo_orange_dark));
                    textView.setBackgroundResource(R.drawable.status_pending_background);
                }
            }

            /**
             * Checks run in order and the first match wins, so "triple" and "double" are tested
             * before the single-pana and single-digit cases, and "single_pana" is caught before
             * the plain "single" check. Example: "triple_panna" yields "Triple Pana", not "Single
             * Pana". An unmatched name yields "Jackpot" and null yields "Unknown".
             */
            public String getGameLabel(String game) {
                // Map API game names to display labels
                if (game == null) return "Unknown";
                String g = game.toLowerCase();

                if (g.contains("triple")) return "Triple Pana";
                if (g.contains("double")) return "Double Pana";
                if (g.contains("single_pana") || g.contains("panna") || g.contains("singlepana")) return "Single Pana";
                if (g.contains("half_sangam") || g.contains("half")) return "Half Sangam";
                if (g.contains("full_sangam") || g.contains("full")) return "Full Sangam";
                if (g.contains("jodi")) return "Jodi";
                if (g.contains("single") || g.contains("digit")) return "Single Digit";

                return "Jackpot";
            }
        }
    }

    /**
     * Releases the loading overlay; it is null when onCreate finished early because jackpot was
     * disabled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingHelper != null) {
            loadingHelper.release();
        }
    }
}
