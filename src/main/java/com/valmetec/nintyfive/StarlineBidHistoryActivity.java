/*
 * Shows one server-paged page of the user's Starline bids with summary totals, page-number buttons
 * and a filter dialog. onCreate checks the config flag, binds views, reads the session and asks
 * for page 1. Every request goes through loadPage, whose callback hands the JSON to parseResponse;
 * that method refills the shared pageBids list the adapter reads, recomputes the totals and
 * redraws the empty state and the pagination bar. Filter state (three status flags and
 * selectedMarkets) lives in fields and is sent with every request, so a filter takes effect by
 * changing those fields and reloading page 1.
 */
package com.valmetec.nintyfive;

import androidx.core.content.ContextCompat;
import app.common.StringUtils;
import app.common.NumberFormatter;
import app.common.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the user's Starline bid history.
 *
 * Features:
 * - Pagination support
 * - Server-side filtering by markets, status (Won/Lost/Pending)
 */
public class StarlineBidHistoryActivity extends AppCompatActivity {

    private static final String TAG = "StarlineBidHistory";

    // UI refs
    private ImageView backButton;
    private TextView totalBidsText;
    private TextView totalAmountText;
    private TextView totalWinningsText;
    private TextView bidCountText;
    private RecyclerView recyclerView;
    private LinearLayout emptyStateContainer;
    private LinearLayout paginationContainer;
    private LinearLayout btnPrev;
    private LinearLayout btnNext;
    private LinearLayout pageNumbersContainer;

    // Data
    private final List<BidRecord> pageBids = new ArrayList<>();
    /**
     * Built over pageBids by setupRecycler and holds that same list object, so parseResponse must
     * clear and refill pageBids in place and then notify this adapter; assigning a new list to
     * pageBids would leave the adapter showing the old one.
     */
    private BidAdapter adapter;

    // Abstractions
    private ApiService apiService;
    /**
     * Stays null when onCreate leaves early because Starline is disabled, which is why onDestroy
     * checks it before releasing.
     */
    private LoadingOverlay loadingHelper;

    // Session / pagination
    private String sessionToken;
    /**
     * Must be above zero, together with a non-empty token, for onCreate to load anything.
     */
    private int userId;
    /**
     * Read here only as the fallback for per_page in parseResponse; the server decides how many
     * bids a page holds.
     */
    private static final int PAGE_SIZE = 20;

    // Server-side filter state
    private final List<String> availableMarkets = new ArrayList<>();
    /**
     * A LinkedHashSet keeps markets in the order they were checked and holds each one once, so the
     * CSV built from it has no repeats. Empty means no market filter, and getSelectedMarketsCsv
     * then returns null.
     */
    private final LinkedHashSet<String> selectedMarkets = new LinkedHashSet<>();
    /**
     * Sent with every request; changed only by the Apply and Clear buttons of the filter dialog.
     */
    private boolean filterWin = false;
    private boolean filterLoss = false;
    private boolean filterPending = false;

    // State
    private int currentPage = 1;
    /**
     * Starts at 1, so the Next button does nothing until a response has set the real count;
     * parseResponse overwrites it each time.
     */
    private int totalPages = 1;
    private int totalCount = 0;
    /**
     * Set by loadPage and cleared on both callback paths. While it is true, further loadPage calls
     * return at once, so clicks made during a request are dropped, not queued.
     */
    private boolean isLoading = false;

    @Override
    public void attachBaseContext(Context base) {
        // Wraps the base context before the activity uses it, so every resource lookup here goes
        // through the context LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.setLocale(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leave the screen when Starline is disabled in the app config
        String starlineEnable = AppConfig.getInstance(this).getStarlineEnable();
        Log.d(TAG, "=== StarlineBidHistoryActivity onCreate ===");
        Log.d(TAG, "starline_enable: " + starlineEnable);

        // Only the exact string "1" enables the screen; null or any other value shows a toast and
        // finishes before setContentView, so no view field is set and loadingHelper stays null.
        if (!"1".equals(starlineEnable)) {
            Log.w(TAG, "⚠ Starline is disabled - redirecting back");
            android.widget.Toast.makeText(this, getString(R.string.starline_unavailable), android.widget.Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_bid_history);

        // Initialize helpers
        loadingHelper = new LoadingOverlay(this);
        apiService = ApiService.getInstance(this);

        // Order matters: views must be found before setupRecycler and setupPagination attach to
        // them, and readSession must run before the session check below.
        initViews();
        readSession();
        setupRecycler();
        setupPagination();
        setupBottomNavigation();

        // An empty token goes to the session-expired flow instead of making a request.
        if (sessionToken != null && !sessionToken.isEmpty() && userId > 0) {
            loadPage(1, true);
        } else {
            AuthFlowHelper.handleSessionExpired(this);
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.back_button);
        totalBidsText = findViewById(R.id.total_bids_text);
        totalAmountText = findViewById(R.id.total_amount_text);
        totalWinningsText = findViewById(R.id.total_winnings_text);
        bidCountText = findViewById(R.id.bid_count_text);

        recyclerView = findViewById(R.id.bid_recycler);
        emptyStateContainer = findViewById(R.id.empty_state_container);
        paginationContainer = findViewById(R.id.pagination_container);
        btnPrev = findViewById(R.id.btn_prev);
        btnNext = findViewById(R.id.btn_next);
        pageNumbersContainer = findViewById(R.id.page_numbers_container);

        if (backButton != null) {
            backButton.setOnClickListener(this::onBackButtonClick);
        }

        // The filter button is optional in the layout; without it the dialog cannot be opened and
        // only unfiltered pages load.
        View filterButton = findViewById(R.id.filter_button);
        if (filterButton != null) {
            filterButton.setOnClickListener(this::onFilterButtonClick);
        }
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BidAdapter(pageBids);
        recyclerView.setAdapter(adapter);
    }

    private void setupPagination() {
        if (btnPrev != null) btnPrev.setOnClickListener(this::onPrevPageClick);
        if (btnNext != null) btnNext.setOnClickListener(this::onNextPageClick);
    }

    private void setupBottomNavigation() {
        View nav_my_bid = findViewById(R.id.nav_my_bid);
        View nav_fund = findViewById(R.id.nav_fund);
        View nav_passbook = findViewById(R.id.nav_passbook);
        View nav_home = findViewById(R.id.nav_home);
        View nav_chart = findViewById(R.id.nav_chart);

        if (nav_my_bid != null) nav_my_bid.setOnClickListener(this::onMyBidsNavClick);
        if (nav_fund != null) nav_fund.setOnClickListener(this::onFundsNavClick);
        if (nav_passbook != null) nav_passbook.setOnClickListener(this::onPassbookNavClick);
        if (nav_home != null) nav_home.setOnClickListener(this::onHomeNavClick);
        if (nav_chart != null) nav_chart.setOnClickListener(this::onChartNavClick);
    }

    /** Reached by its click dispatcher as StarlineBidHistoryActivity.X(activity, view). */
    public static void onMyBidsNavClick(StarlineBidHistoryActivity activity, View v) { activity.onMyBidsNavClick(v); }
    public static void onBackButtonClick(StarlineBidHistoryActivity activity, View v) { activity.onBackButtonClick(v); }
    public static void onFilterButtonClick(StarlineBidHistoryActivity activity, View v) { activity.onFilterButtonClick(v); }
    public static void onFundsNavClick(StarlineBidHistoryActivity activity, View v) { activity.onFundsNavClick(v); }
    public static void onPassbookNavClick(StarlineBidHistoryActivity activity, View v) { activity.onPassbookNavClick(v); }
    public static void onHomeNavClick(StarlineBidHistoryActivity activity, View v) { activity.onHomeNavClick(v); }
    public static void onChartNavClick(StarlineBidHistoryActivity activity, View v) { activity.onChartNavClick(v); }
    public static void onPrevPageClick(StarlineBidHistoryActivity activity, View v) { activity.onPrevPageClick(v); }
    public static void onNextPageClick(StarlineBidHistoryActivity activity, View v) { activity.onNextPageClick(v); }

    private void onBackButtonClick(View v) {
        // Goes to HomeActivity explicitly and finishes, instead of returning to whatever screen
        // was below this one.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    private void onFilterButtonClick(View v) {
        showFilterDialog();
    }

    private void onMyBidsNavClick(View v) {
        Intent intent = new Intent(this, MyBidsActivity.class);
        // REORDER_TO_FRONT brings an existing MyBidsActivity forward rather than stacking a new
        // one, and finish removes this screen. The funds, passbook and home handlers follow the
        // same pattern.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void onFundsNavClick(View v) {
        Intent intent = new Intent(this, FundsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void onPassbookNavClick(View v) {
        Intent intent = new Intent(this, PassbookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void onHomeNavClick(View v) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void onChartNavClick(View v) {
        Intent intent = new Intent(this, MarketChartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Unlike the other navigation targets this one does not finish, so Back from the chart
        // returns to this screen.
        startActivity(intent);
    }

    private void onPrevPageClick(View v) {
        // Keeps the requested page at 1 or above; updatePaginationUI also disables the button on
        // the first page.
        if (currentPage > 1) {
            loadPage(currentPage - 1, false);
        }
    }

    private void onNextPageClick(View v) {
        // Keeps the requested page within totalPages as last reported by the server.
        if (currentPage < totalPages) {
            loadPage(currentPage + 1, false);
        }
    }

    private void onPageNumberClick(int pageNumber, View v) {
        // The number comes from a button that updatePaginationUI built within 1..totalPages.
        loadPage(pageNumber, false);
    }

    private void readSession() {
        SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
        // A missing token reads as an empty string, never null here, and onCreate treats that as
        // an expired session.
        sessionToken = prefs.getString("session_token", "");

        try {
            String userIdStr = prefs.getString("user_id", "");
            if (!userIdStr.isEmpty()) {
                userId = 1; // Default fallback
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
     * currentPage is set before the request so the call sends it; parseResponse later replaces it
     * with the server's current_page. The overlay is shown for every load, while showLoading is
     * only passed on to ApiService.
     */
    private void loadPage(int pageNumber, boolean showLoading) {
        if (isLoading) return;

        isLoading = true;
        currentPage = pageNumber;

        loadingHelper.showOverlayOnUi("Loading Starline Bids...", true);

        apiService.getStarlineBidHistory(
                sessionToken,
                userId,
                currentPage,
                getSelectedMarketsCsv(),
                filterWin,
                filterLoss,
                filterPending,
                showLoading,
                new ApiService.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // Runs on the callback's thread and touches views, so ApiService is
                            // expected to deliver callbacks on the UI thread.
                            parseResponse(response);
                        } catch (Exception e) {
                            Log.e(TAG, "Parse error", e);
                            Toast.makeText(StarlineBidHistoryActivity.this,
                                    getString(R.string.parse_error), Toast.LENGTH_SHORT).show();
                        } finally {
                            // In finally so a parse failure still clears the flag and hides the
                            // overlay; without it every later loadPage call would return at once.
                            isLoading = false;
                            loadingHelper.dismissIfVisible();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        StringUtils.logError("API error: ", error, TAG);
                        Toast.makeText(StarlineBidHistoryActivity.this,
                                getString(R.string.failed, error), Toast.LENGTH_SHORT).show();
                        // The error path clears the same state as the success path, so a failed
                        // load does not block the next one.
                        isLoading = false;
                        loadingHelper.dismissIfVisible();
                    }
                }
        );
    }

    private String getSelectedMarketsCsv() {
        // Example: markets checked as "Alpha" then "Beta" give "Alpha,Beta"; with none checked it
        // returns null rather than an empty string.
        if (selectedMarkets.isEmpty()) return null;
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String market : selectedMarkets) {
            if (!first) sb.append(",");
            sb.append(market);
            first = false;
        }
        return sb.toString();
    }

    private void parseResponse(JSONObject response) {
        // Missing keys fall back as follows: current_page keeps the requested page, total_count
        // becomes 0 and total_pages 1, which hides the pagination bar.
        currentPage = response.optInt("current_page", currentPage);
        response.optInt("per_page", PAGE_SIZE);
        totalCount = response.optInt("total_count", 0);
        totalPages = response.optInt("total_pages", 1);

        // Markets list
        availableMarkets.clear();
        // The market list is replaced on every response, so the dialog offers the markets from the
        // latest page load; null or blank entries are skipped.
        JSONArray marketsArr = response.optJSONArray("markets");
        if (marketsArr != null) {
            for (int i = 0; i < marketsArr.length(); i++) {
                String m = marketsArr.optString(i, null);
                if (m != null && !m.trim().isEmpty()) availableMarkets.add(m);
            }
        }

        List<BidRecord> parsed = new ArrayList<>();
        JSONArray bidsArr = response.optJSONArray("bids");
        if (bidsArr != null) {
            for (int i = 0; i < bidsArr.length(); i++) {
                JSONObject item = bidsArr.optJSONObject(i);
                // Entries that are not JSON objects are skipped so one bad item does not abort the
                // whole page.
                if (item == null) continue;

                BidRecord record = new BidRecord();
                record.date = item.optString("date", "");
                record.amount = item.optDouble("amount", 0);
                record.time = item.optString("time", "");
                item.optString("bid_id", "");
                record.game = item.optString("game", "");
                record.bidStatus = item.optString("bid_status", "");
                // A missing status becomes -1, which never matches the winning code 1 used in the
                // totals below.
                record.statusCode = item.optInt("status", -1);
                record.market = item.optString("market", "");
                record.number = item.optString("number", "");
                record.winRatio = item.optDouble("win_ratio", 0);
                record.winAmount = item.optDouble("win_amount", 0);

                parsed.add(record);
            }
        }

        // Refilled in place because the adapter holds this exact list; notifyDataSetChanged then
        // redraws every row.
        pageBids.clear();
        pageBids.addAll(parsed);
        adapter.notifyDataSetChanged();

        // Shows the server's total_count across all pages, while the amount and winnings below sum
        // only the bids on this page.
        totalBidsText.setText(String.valueOf(totalCount));

        double totalAmount = 0;
        double totalWinnings = 0;
        // Example: three bids of 10, 20 and 50 where only the third has status 1 and win_amount 95
        // give a total amount of 80 and winnings of 95.
        for (BidRecord rec : parsed) {
            totalAmount += rec.amount;
            // Only status code 1 counts, and only with a positive win amount; win amounts on other
            // statuses are ignored.
            if (rec.statusCode == 1 && rec.winAmount > 0) {
                totalWinnings += rec.winAmount;
            }
        }

        // "%.0f" prints whole rupees with half-up rounding, e.g. 99.6 prints as 100 after the
        // rupee sign.
        ViewUtils.setPrefixedFormattedText("%.0f", new Object[]{totalAmount}, "₹", totalAmountText);
        if (totalWinningsText != null) {
            ViewUtils.setPrefixedFormattedText("%.0f", new Object[]{totalWinnings}, "₹", totalWinningsText);
        }

        if (bidCountText != null) {
            // Counts the records on this page, which can differ from total_count shown above.
            bidCountText.setText(pageBids.size() + " bids");
        }

        updateEmptyState();
        updatePaginationUI();
    }

    private void updateEmptyState() {
        boolean isEmpty = pageBids.isEmpty();
        // Exactly one of the empty message and the list is visible at a time.
        emptyStateContainer.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void updatePaginationUI() {
        if (paginationContainer == null) return;

        // With one page or fewer the whole bar is hidden and no page buttons are built.
        if (totalPages <= 1) {
            paginationContainer.setVisibility(View.GONE);
            return;
        }

        paginationContainer.setVisibility(View.VISIBLE);
        btnPrev.setEnabled(currentPage > 1);
        btnNext.setEnabled(currentPage < totalPages);

        pageNumbersContainer.removeAllViews();
        int maxPagesToShow = 5;
        // Shows up to five pages starting two before the current one. Example with 8 pages: page 1
        // shows 1 to 5, page 6 shows 4 to 8, page 8 shows 6 to 8 because endPage is capped at
        // totalPages.
        int startPage = Math.max(1, currentPage - 2);
        int endPage = Math.min(totalPages, startPage + maxPagesToShow - 1);

        for (int i = startPage; i <= endPage; i++) {
            TextView pageButton = createPageButton(i);
            pageNumbersContainer.addView(pageButton);
        }
    }

    /**
     * Padding is in raw pixels; the current page gets white text and the others black.
     */
    private TextView createPageButton(final int pageNumber) {
        TextView button = new TextView(this);
        button.setText(String.valueOf(pageNumber));
        button.setPadding(16, 12, 16, 12);
        // pageNumber is final and captured, so each button loads its own page.
        button.setOnClickListener(v -> onPageNumberClick(pageNumber, v));

        if (pageNumber == currentPage) {
            button.setBackgroundResource(R.drawable.pagination_page_button_background);
            button.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            button.setBackgroundResource(R.drawable.pagination_page_button_background);
            button.setTextColor(getResources().getColor(android.R.color.black));
        }
        return button;
    }

    /**
     * Rebuilt in code on each open, so every checkbox starts from the current filter fields and
     * the latest market list.
     */
    private void showFilterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.filter_starline_bids));

        ScrollView scrollView = new ScrollView(this);
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(32, 24, 32, 24);

        // Status Section
        TextView statusTitle = new TextView(this);
        statusTitle.setText(getString(R.string.status));
        statusTitle.setTextSize(16);
        statusTitle.setTextColor(getResources().getColor(android.R.color.black));
        statusTitle.setPadding(0, 0, 0, 12);
        mainLayout.addView(statusTitle);

        CheckBox cbWin = new CheckBox(this);
        cbWin.setText(getString(R.string.won));
        // Status boxes are preset from the fields, and their values are copied back only when
        // Apply is pressed.
        cbWin.setChecked(filterWin);
        cbWin.setPadding(0, 8, 0, 8);
        mainLayout.addView(cbWin);

        CheckBox cbLoss = new CheckBox(this);
        cbLoss.setText(getString(R.string.lost));
        cbLoss.setChecked(filterLoss);
        cbLoss.setPadding(0, 8, 0, 8);
        mainLayout.addView(cbLoss);

        CheckBox cbPending = new CheckBox(this);
        cbPending.setText(getString(R.string.pending));
        cbPending.setChecked(filterPending);
        cbPending.setPadding(0, 8, 0, 16);
        mainLayout.addView(cbPending);

        // The market section appears only when the last response listed markets; otherwise a
        // message says none are available.
        if (!availableMarkets.isEmpty()) {
            TextView marketsTitle = new TextView(this);
            marketsTitle.setText(getString(R.string.markets));
            marketsTitle.setTextSize(16);
            marketsTitle.setTextColor(getResources().getColor(android.R.color.black));
            marketsTitle.setPadding(0, 16, 0, 12);
            mainLayout.addView(marketsTitle);

            LinearLayout marketsContainer = new LinearLayout(this);
            marketsContainer.setOrientation(LinearLayout.VERTICAL);
            marketsContainer.setPadding(0, 0, 0, 16);

            for (final String market : availableMarkets) {
                CheckBox marketCheckbox = new CheckBox(this);
                marketCheckbox.setText(market);
                marketCheckbox.setChecked(selectedMarkets.contains(market));
                marketCheckbox.setPadding(0, 8, 0, 8);
                // Unlike the status boxes, each toggle writes to selectedMarkets at once, before
                // any dialog button is pressed.
                marketCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) selectedMarkets.add(market);
                    else selectedMarkets.remove(market);
                });
                marketsContainer.addView(marketCheckbox);
            }
            mainLayout.addView(marketsContainer);
        } else {
            TextView noMarketsText = new TextView(this);
            noMarketsText.setText(getString(R.string.no_markets_available));
            noMarketsText.setTextSize(14);
            noMarketsText.setTextColor(getResources().getColor(android.R.color.darker_gray));
            noMarketsText.setPadding(0, 16, 0, 16);
            mainLayout.addView(noMarketsText);
        }

        scrollView.addView(mainLayout);
        builder.setView(scrollView);

        // Apply reloads from page 1 because the filtered result may have fewer pages than the
        // current page number.
        builder.setPositiveButton(getString(R.string.apply), (dialog, which) -> {
            filterWin = cbWin.isChecked();
            filterLoss = cbLoss.isChecked();
            filterPending = cbPending.isChecked();
            loadPage(1, false);
        });

        // Clear resets every filter field, including the market set, and reloads page 1 with no
        // filters.
        builder.setNegativeButton(getString(R.string.clear), (dialog, which) -> {
            filterWin = false;
            filterLoss = false;
            filterPending = false;
            selectedMarkets.clear();
            loadPage(1, false);
        });

        // A null listener just closes the dialog with no reload.
        builder.setNeutralButton(getString(R.string.cancel), null);
        builder.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early because Starline was disabled.
        if (loadingHelper != null) {
            loadingHelper.release();
        }
    }

    // -----------------------------
    // Models
    // -----------------------------
    public static class BidRecord {
        /**
         * Filled field by field in parseResponse. expanded is view state set only by
         * toggleExpanded, starts false, and is lost when the next response replaces the records.
         */
        public String date, time, game, bidStatus, market, number;
        public int statusCode;
        public double amount, winRatio, winAmount;
        public boolean expanded;
    }

    // -----------------------------
    // Adapter & ViewHolder
    // -----------------------------
    public class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {

        /**
         * The same list object as the activity's pageBids, so changes made there show here after a
         * notify call.
         */
        public final List<BidRecord> bids;

        public BidAdapter(List<BidRecord> bids) {
            this.bids = bids;
        }

        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = ViewUtils.inflate(parent, R.layout.item_bid_history, parent, false);
            return new BidViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            // Holders are reused, so bindBid sets every shown field on each bind.
            holder.bindBid(bids.get(position));
        }

        @Override
        public int getItemCount() {
            return bids.size();
        }

        public class BidViewHolder extends RecyclerView.ViewHolder {
            public final ImageView iconView, expandArrow;
            public final TextView gameTypeText, numberText, amountText, resultText, dateTimeText;
            public final LinearLayout expandedDetails;
            public final TextView marketText, typeText, playedForText, winRatioText, detailedAmountText, winAmountText;

            public BidViewHolder(@NonNull View itemView) {
                super(itemView);

                iconView = itemView.findViewById(R.id.bid_icon);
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
             * Every view is written on each bind, including the "-" placeholders, so a recycled
             * row never keeps text from the bid it showed before.
             */
            public void bindBid(BidRecord bid) {
                iconView.setImageResource(R.drawable.ic_wallet);

                String gameType = formatGameType(bid.game);
                gameTypeText.setText(gameType);

                String bidNumber = getString(R.string.number_label, bid.number);
                numberText.setText(bidNumber);

                ViewUtils.setPrefixedFormattedText("%.0f", new Object[]{bid.amount}, "₹", amountText);

                String dateTime = bid.date + " " + bid.time;
                dateTimeText.setText(dateTime);

                String status = bid.bidStatus;
                resultText.setText(status);
                applyStatusStyle(resultText, status);

                marketText.setText(bid.market);
                typeText.setText(getString(R.string.type_label, "Starline"));
                // Uses the same game-type label as the row header, inside the played-for string.
                playedForText.setText(getString(R.string.played_for, formatGameType(bid.game)));

                // A missing or zero win ratio shows "-" instead of "0x".
                if (bid.winRatio > 0) {
                    winRatioText.setText(NumberFormatter.format(bid.winRatio) + "x");
                } else {
                    winRatioText.setText("-");
                }

                ViewUtils.setPrefixedFormattedText("%.0f", new Object[]{bid.amount}, "₹", detailedAmountText);

                if (bid.winAmount > 0) {
                    ViewUtils.setPrefixedFormattedText("%.0f", new Object[]{bid.winAmount}, "₹", winAmountText);
                } else {
                    winAmountText.setText("-");
                }

                // Visibility and arrow rotation follow bid.expanded, so the expanded state
                // survives scrolling and view recycling.
                expandedDetails.setVisibility(bid.expanded ? View.VISIBLE : View.GONE);
                expandArrow.setRotation(bid.expanded ? 180f : 0f);

                // Reset on each bind so the listener always points at the bid now bound to this
                // holder.
                expandArrow.setOnClickListener(v -> toggleExpanded(bid, v));
            }

            /**
             * Static entry that forwards to the given holder's toggleExpanded.
             */
            static void onExpandClickBridge(BidViewHolder holder, BidRecord bid, View v) { holder.toggleExpanded(bid, v); }

            private void toggleExpanded(BidRecord bid, View v) {
                // The flag is stored on the record, not the view; notifyItemChanged rebinds this
                // row so bindBid applies the new state.
                bid.expanded = !bid.expanded;
                notifyItemChanged(getAdapterPosition());
            }

            /**
             * Case-insensitive substring checks in a fixed order: "triple" and "double" come
             * first, so "triple_panna" maps to Triple Pana, and the pana checks come before
             * "single", so "single_pana" is not taken as Single Digit. Null gives "Unknown" and
             * anything unmatched gives "Starline".
             */
            public String formatGameType(String type) {
                if (type == null) {
                    return "Unknown";
                }
                String t = type.toLowerCase();
                if (t.contains("triple")) {
                    return "Triple Pana";
                }
                if (t.contains("double")) {
                    return "Double Pana";
                }
                if (t.contains("single_pana") || t.contains("panna") || t.contains("singlepana")) {
                    return "Single Pana";
                }
                if (t.contains("single") || t.contains("digit")) {
                    return "Single Digit";
                }
                return "Starline";
            }

            /**
             * Null is treated as empty and styled as pending. Win words are checked first, so a
             * status containing both "win" and "lost" gets the green style; "You Lost" gets red,
             * and any other text gets orange.
             */
            public void applyStatusStyle(TextView view, String status) {
                String s = status == null ? "" : status.toLowerCase();

                if (s.contains("congratulations") || s.contains("win")) {
                    view.setTextColor(ContextCompat.getColor(view.getContext(), android.R.color.holo_green_dark));
                    view.setBackgroundResource(R.drawable.status_completed_background);
                } else if (s.contains("lost") || s.contains("lose")) {
                    view.setTextColor(ContextCompat.getColor(view.getContext(), android.R.color.holo_red_dark));
                    view.setBackgroundResource(R.drawable.status_failed_background);
                } else {
                    view.setTextColor(ContextCompat.getColor(view.getContext(), android.R.color.holo_orange_dark));
                    view.setBackgroundResource(R.drawable.status_pending_background);
                }
            }
        }
    }
}
