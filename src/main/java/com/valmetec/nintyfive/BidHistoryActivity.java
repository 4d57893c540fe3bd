/*
 * Shows the user's main-market bids one server page at a time and filters that page by status and
 * session. loadPage asks ApiService for a page of PAGE_SIZE rows. parseResponse turns its data
 * rows into BidItems in loadedBids, and applyClientFilters copies the matching ones into pageBids,
 * which the adapter shows by reference, then fills the totals. currentPage, totalPages and
 * totalCount come from the response and drive the prev/next buttons and the page-number strip.
 * isLoading keeps requests to one at a time, and the filter dialog only changes selectedStatus and
 * selectedSession and then refilters the page already held.
 */
package com.valmetec.nintyfive;

import app.common.NumberFormatter;
import app.common.StringUtils;
import app.common.ViewUtils;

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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main-market bid history (MyBids "Bid History"): bet-history, paged by the server. The rows are
 * ledger rows whose "exp" object holds the bet, as in the Jackpot bid history; the status and
 * session filters apply to the page shown.
 */
public class BidHistoryActivity extends AppCompatActivity {
    private static final String TAG = "BidHistory";
    /**
     * Sent as the page size of every bet-history request; the paging numbers that come back are
     * used as the server gives them.
     */
    private static final int PAGE_SIZE = 20;

    private RecyclerView recyclerView;
    private BidHistoryAdapter adapter;
    /**
     * Summary texts, refilled by applyClientFilters after each load and each filter change.
     */
    private TextView totalBidsText, totalAmountText, totalWinningsText, bidCountText;
    private LinearLayout emptyStateContainer;
    private LinearLayout paginationContainer;
    /**
     * Prev and next are LinearLayouts used as buttons; initViews wires their clicks and
     * updatePaginationUI enables or disables them.
     */
    private LinearLayout btnPrev, btnNext;
    private LinearLayout pageNumbersContainer;
    private LoadingOverlay loadingHelper;

    /**
     * Read once in onCreate; when it is empty the session-expired flow runs and no page is
     * requested.
     */
    private String sessionToken;
    private int userId;
    private ApiService apiService;
    /**
     * Every row parsed from the last page received, before filtering; parseResponse clears it on
     * each successful load.
     */
    private final List<BidItem> loadedBids = new ArrayList<>();
    /**
     * The filtered rows on screen; the adapter holds this same list, so it is cleared and refilled
     * in place and never replaced.
     */
    private final List<BidItem> pageBids = new ArrayList<>();

    private String selectedStatus = "All"; // "All", "Won", "Pending", "Lost"
    private String selectedSession = "All"; // "All", "Open", "Close"

    /**
     * Set to the requested page before the request goes out, then to the server's current_page
     * once a response is parsed.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    private int totalCount = 0;
    /**
     * True from the start of loadPage until its callback finishes, whether by success, a parse
     * exception or an error.
     */
    private boolean isLoading = false;

    /**
     * One shown bid. parseResponse sets every string field to a non-null value in both of its
     * branches, and bind relies on that when it calls isEmpty and trim. expanded is per-row UI
     * state that is lost on the next load, because a new item is built for each row.
     */
    public static class BidItem {
        public String date, time, game, number, result, market, type, status, playedFor, winRatio;
        public double amount, winAmount;
        public boolean expanded = false;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper before the activity uses it, so getString and
        // the layout resolve through the returned context.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_history);
        loadingHelper = new LoadingOverlay(this);
        apiService = ApiService.getInstance(this);

        // Views are found first, because the adapter, the navigation and the later paging code all
        // use the fields set here.
        initViews();
        // As in the Starline and Jackpot bid histories, the server knows the user by the session;
        // the id sent is 1.
        SharedPreferences sp = getSharedPreferences("user_session", MODE_PRIVATE);
        sessionToken = sp.getString("session_token", "");
        userId = 1;

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BidHistoryAdapter(pageBids);
        recyclerView.setAdapter(adapter);
        setupBottomNavigation();

        // With no token no request is made, and the adapter and navigation set up above stay in
        // place with empty lists.
        if (sessionToken.isEmpty()) {
            AuthFlowHelper.handleSessionExpired(this);
            return;
        }
        loadPage(1);
    }

    private void initViews() {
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

        View backButton = findViewById(R.id.back_button);
        // Back starts HomeActivity without REORDER_TO_FRONT and finishes this screen, while the
        // Home tab below brings an existing Home instance to the front.
        if (backButton != null) backButton.setOnClickListener(v -> openAndFinish(HomeActivity.class, false));
        View filterButton = findViewById(R.id.filter_button);
        if (filterButton != null) filterButton.setOnClickListener(v -> showFilterDialog());
        // These bounds checks match the enabled state set in updatePaginationUI, so a tap at
        // either end does nothing.
        if (btnPrev != null) btnPrev.setOnClickListener(v -> {
            if (currentPage > 1) loadPage(currentPage - 1);
        });
        if (btnNext != null) btnNext.setOnClickListener(v -> {
            if (currentPage < totalPages) loadPage(currentPage + 1);
        });
    }

    private void setupBottomNavigation() {
        View navMyBid = findViewById(R.id.nav_my_bid);
        View navFund = findViewById(R.id.nav_fund);
        View navPassbook = findViewById(R.id.nav_passbook);
        View navHome = findViewById(R.id.nav_home);
        View navChart = findViewById(R.id.nav_chart);

        // Each tab brings an existing instance of its screen to the front when one is in the task,
        // or starts one, and then closes this history.
        if (navMyBid != null) navMyBid.setOnClickListener(v -> openAndFinish(MyBidsActivity.class, true));
        if (navFund != null) navFund.setOnClickListener(v -> openAndFinish(FundsActivity.class, true));
        if (navPassbook != null) navPassbook.setOnClickListener(v -> openAndFinish(PassbookActivity.class, true));
        if (navHome != null) navHome.setOnClickListener(v -> openAndFinish(HomeActivity.class, true));
        // The chart leaves this screen open, so Back from the chart returns here.
        if (navChart != null) navChart.setOnClickListener(v -> {
            Intent intent = new Intent(this, MarketChartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        });
    }

    /**
     * Starts target and finishes this activity; reorderToFront adds the flag that reuses a running
     * instance of target.
     */
    private void openAndFinish(Class<?> target, boolean reorderToFront) {
        Intent intent = new Intent(this, target);
        if (reorderToFront) intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Loads one server page; page comes from prev, next, a page-number tap, or 1 at start.
     */
    private void loadPage(int page) {
        // Only one request runs at a time; taps while a page loads are dropped.
        if (isLoading) return;
        isLoading = true;
        currentPage = page;

        // The overlay stays up until the callback hides it on success, parse failure or error.
        loadingHelper.showLoading("Loading Bids...", true);

        apiService.getBetHistory(sessionToken, userId, currentPage, PAGE_SIZE, null,
                new ApiService.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // parseResponse rebuilds the rows and the paging strip; any exception it
                        // throws becomes a parse-error toast instead of a crash.
                        try {
                            parseResponse(response);
                        } catch (Exception e) {
                            Log.e(TAG, "Parse error", e);
                            Toast.makeText(BidHistoryActivity.this,
                                    getString(R.string.parse_error), Toast.LENGTH_SHORT).show();
                        } finally {
                            // Reset in finally so that a thrown parse error still frees paging for
                            // the next tap.
                            isLoading = false;
                            loadingHelper.hide();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        StringUtils.logError("API error: ", error, TAG);
                        Toast.makeText(BidHistoryActivity.this,
                                getString(R.string.failed, error), Toast.LENGTH_SHORT).show();
                        // On error the rows from the previous page stay on screen; only the flag
                        // and the overlay are reset.
                        isLoading = false;
                        loadingHelper.hide();
                    }
                });
    }

    private void parseResponse(JSONObject json) {
        // Missing keys fall back: current_page to the page just requested, total_count to 0, and
        // total_pages to 1, which hides the pagination strip.
        currentPage = json.optInt("current_page", currentPage);
        totalCount = json.optInt("total_count", 0);
        totalPages = json.optInt("total_pages", 1);

        // Cleared even when data is missing, so a response without data shows the empty state.
        loadedBids.clear();
        JSONArray data = json.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                // Entries that are not JSON objects are skipped without adding a row.
                if (item == null) continue;
                BidItem bid = new BidItem();

                // "05-06-2025 10:15 AM" gives date "05-06-2025" and time "10:15 AM".
                String[] dateParts = item.optString("date", "").split("\\s+", 2);
                bid.date = dateParts[0];
                bid.time = dateParts.length > 1 ? dateParts[1] : "";
                try {
                    // A non-numeric top-level amount becomes 0; a positive exp bid_amount replaces
                    // it below, so an amount of "abc" with a bid_amount of 50 shows 50.
                    bid.amount = Double.parseDouble(item.optString("amount", "0"));
                } catch (NumberFormatException e) {
                    bid.amount = 0;
                }

                JSONObject exp = item.optJSONObject("exp");
                if (exp != null) {
                    bid.game = exp.optString("game", "");
                    bid.status = exp.optString("status", "");
                    // Won maps to the congratulations line and Lost or Lose to the better-luck
                    // line, matched ignoring case; any other status, such as Pending, is shown as
                    // it came.
                    if (bid.status.equalsIgnoreCase("Won")) {
                        bid.result = "Congratulations! You Won";
                    } else if (bid.status.equalsIgnoreCase("Lost") || bid.status.equalsIgnoreCase("Lose")) {
                        bid.result = "Better Luck Next Time";
                    } else {
                        bid.result = bid.status;
                    }
                    bid.market = exp.optString("market", "");
                    bid.number = exp.optString("number", "");
                    bid.type = exp.optString("type", "");
                    bid.playedFor = exp.optString("played_for", "");
                    bid.winRatio = exp.optString("win_ratio", "");
                    bid.winAmount = exp.optDouble("win_amount", 0);
                    double expBidAmount = exp.optDouble("bid_amount", 0);
                    // A zero or missing bid_amount keeps the top-level amount parsed above.
                    if (expBidAmount > 0) bid.amount = expBidAmount;
                } else {
                    // Without exp the top-level type is the status shown.
                    bid.game = "";
                    bid.result = item.optString("type", "");
                    bid.status = bid.result;
                    bid.market = "";
                    bid.number = "";
                    bid.type = "";
                    bid.playedFor = "";
                    bid.winRatio = "";
                }
                loadedBids.add(bid);
            }
        }
        applyClientFilters();
        updatePaginationUI();
    }

    /** Status and session filters on the loaded page; "All" and "All" show the page as it came. */
    private void applyClientFilters() {
        pageBids.clear();
        for (BidItem bid : loadedBids) {
            // Lowercased once so the exact-word checks below ignore case; the Lost filter also
            // keeps rows whose status is Lose.
            String status = bid.status.toLowerCase();
            boolean matchesStatus = selectedStatus.equals("All")
                    || (selectedStatus.equals("Won") && status.equals("won"))
                    || (selectedStatus.equals("Pending") && status.equals("pending"))
                    || (selectedStatus.equals("Lost") && (status.equals("lost") || status.equals("lose")));
            // Session is matched against the bet's type ignoring case; rows built without exp have
            // an empty type, so they pass only when the session is All.
            boolean matchesSession = selectedSession.equals("All") || bid.type.equalsIgnoreCase(selectedSession);
            if (matchesStatus && matchesSession) pageBids.add(bid);
        }
        adapter.notifyDataSetChanged();

        // Winnings add only rows whose status is Won, so a Pending row with a win_amount adds
        // nothing.
        double totalAmount = 0;
        double totalWinnings = 0;
        for (BidItem bid : pageBids) {
            totalAmount += bid.amount;
            if (bid.status.equalsIgnoreCase("Won")) totalWinnings += bid.winAmount;
        }
        // The amount totals and bid count cover the rows on screen; the bid total is the server's
        // total_count unless a filter is set.
        boolean filtered = !selectedStatus.equals("All") || !selectedSession.equals("All");
        // With no filter and a total_count of 57 this shows 57, although only the 20 rows of the
        // page are listed; with Won selected and 3 matches it shows 3.
        totalBidsText.setText(String.valueOf(filtered ? pageBids.size() : totalCount));
        ViewUtils.setAmountText("%.0f", new Object[]{totalAmount}, "₹", totalAmountText);
        ViewUtils.setAmountText("%.0f", new Object[]{totalWinnings}, "₹", totalWinningsText);
        bidCountText.setText(pageBids.size() + " bids");

        // An empty pageBids, from an empty page or from a filter that matches nothing, swaps the
        // list for the empty-state view.
        boolean isEmpty = pageBids.isEmpty();
        emptyStateContainer.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds the dialog in code; the radios are read only when Apply is pressed, so changing them
     * and then pressing Cancel leaves both filters as they were.
     */
    private void showFilterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Filter Bids");

        ScrollView scrollView = new ScrollView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 24, 32, 24);

        String[] statuses = {"All", "Won", "Pending", "Lost"};
        String[] sessions = {"All", "Open", "Close"};
        RadioButton[] statusRadios = addRadioGroup(layout, getString(R.string.status), statuses, selectedStatus);
        RadioButton[] sessionRadios = addRadioGroup(layout, "Session", sessions, selectedSession);

        scrollView.addView(layout);
        builder.setView(scrollView);

        // Each radio array lines up index for index with its option array, so the checked index
        // picks the option string.
        builder.setPositiveButton(getString(R.string.apply), (dialog, which) -> {
            for (int i = 0; i < statuses.length; i++) {
                if (statusRadios[i].isChecked()) selectedStatus = statuses[i];
            }
            for (int i = 0; i < sessions.length; i++) {
                if (sessionRadios[i].isChecked()) selectedSession = sessions[i];
            }
            applyClientFilters();
        });
        // Clear resets both filters to All and refilters the held page without a new request.
        builder.setNegativeButton(getString(R.string.clear), (dialog, which) -> {
            selectedStatus = "All";
            selectedSession = "All";
            applyClientFilters();
        });
        builder.setNeutralButton(getString(R.string.cancel), null);
        builder.show();
    }

    /**
     * Adds a label and a radio group to layout and returns the buttons in option order, with the
     * button equal to selected checked.
     */
    private RadioButton[] addRadioGroup(LinearLayout layout, String label, String[] options, String selected) {
        TextView labelView = new TextView(this);
        labelView.setText(label);
        labelView.setTextSize(16);
        labelView.setTextColor(getResources().getColor(android.R.color.black));
        labelView.setPadding(0, 24, 0, 12);
        layout.addView(labelView);

        RadioGroup group = new RadioGroup(this);
        group.setOrientation(RadioGroup.VERTICAL);
        RadioButton[] radios = new RadioButton[options.length];
        for (int i = 0; i < options.length; i++) {
            radios[i] = new RadioButton(this);
            radios[i].setText(options[i]);
            // A generated id is given because RadioGroup tracks its one checked button by id;
            // checking after addView lets the group uncheck the others.
            radios[i].setId(View.generateViewId());
            group.addView(radios[i]);
            radios[i].setChecked(selected.equals(options[i]));
        }
        layout.addView(group);
        return radios;
    }

    /** Hidden with one page; otherwise up to five page numbers starting two before the current. */
    private void updatePaginationUI() {
        if (totalPages <= 1) {
            paginationContainer.setVisibility(View.GONE);
            return;
        }
        paginationContainer.setVisibility(View.VISIBLE);
        btnPrev.setEnabled(currentPage > 1);
        btnNext.setEnabled(currentPage < totalPages);

        pageNumbersContainer.removeAllViews();
        // At page 7 of 10 this shows pages 5 to 9; at page 10 of 10 it starts at 8 and shows only
        // 8, 9 and 10, because the window is not moved back at the end.
        int startPage = Math.max(1, currentPage - 2);
        int endPage = Math.min(totalPages, startPage + 4);
        for (int i = startPage; i <= endPage; i++) {
            final int pageNumber = i;
            TextView btn = new TextView(this);
            btn.setText(String.valueOf(pageNumber));
            btn.setPadding(16, 12, 16, 12);
            // Tapping the number of the current page requests that page again.
            btn.setOnClickListener(v -> loadPage(pageNumber));
            btn.setBackgroundResource(R.drawable.pagination_page_button_background);
            // The current page is drawn in white text and the others in black.
            btn.setTextColor(getResources().getColor(pageNumber == currentPage
                    ? android.R.color.white : android.R.color.black));
            pageNumbersContainer.addView(btn);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingHelper != null) {
            // Releases the overlay created in onCreate.
            loadingHelper.release();
        }
    }

    /**
     * Shows pageBids; it keeps the activity's own list, so applyClientFilters changes what it
     * shows and then notifies it.
     */
    public class BidHistoryAdapter extends RecyclerView.Adapter<BidHistoryAdapter.BidViewHolder> {
        public final List<BidItem> bids;

        public BidHistoryAdapter(List<BidItem> bids) {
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
            holder.bind(bids.get(position));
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

            // Click entry point used by ViewClickDispatcher
            public static void onItemClick(BidViewHolder holder, BidItem bid, View view) {
                // Runs the same toggle as the arrow, so both paths flip the same flag on the bid.
                holder.toggleExpanded(bid, view);
            }

            /**
             * Fills the row from bid, including the expanded details, whose visibility and arrow
             * rotation follow bid.expanded each time the row is bound.
             */
            public void bind(BidItem bid) {
                bidIcon.setImageResource(R.drawable.ic_wallet);
                gameTypeText.setText(getGameLabel(bid.game));
                numberText.setText(getString(R.string.number_label, bid.number));
                ViewUtils.setAmountText("%.0f", new Object[]{bid.amount}, "₹", amountText);
                dateTimeText.setText(bid.date + " " + bid.time);
                resultText.setText(bid.result);
                // The style is chosen from the result line rather than the raw status, which is
                // why the checks look for congratulations and better luck.
                applyStatusStyle(resultText, bid.result);

                marketText.setText(bid.market.trim().isEmpty() ? "-" : bid.market);
                typeText.setText(getString(R.string.type_label, bid.type.isEmpty() ? "-" : bid.type.toUpperCase()));
                playedForText.setText(getString(R.string.played_for,
                        bid.playedFor.isEmpty() ? getGameLabel(bid.game) : bid.playedFor));
                winRatioText.setText(bid.winRatio.isEmpty() ? "-" : NumberFormatter.format(bid.winRatio) + "x");
                ViewUtils.setAmountText("%.0f", new Object[]{bid.amount}, "₹", detailedAmountText);
                if (bid.winAmount > 0) {
                    ViewUtils.setAmountText("%.0f", new Object[]{bid.winAmount}, "₹", winAmountText);
                } else {
                    winAmountText.setText("-");
                }

                expandedDetails.setVisibility(bid.expanded ? View.VISIBLE : View.GONE);
                expandArrow.setRotation(bid.expanded ? 180f : 0f);
                // The listener is set again on every bind, so it refers to the bid now held by
                // this recycled row.
                expandArrow.setOnClickListener(v -> toggleExpanded(bid, v));
            }

            private void toggleExpanded(BidItem bid, View v) {
                bid.expanded = !bid.expanded;
                // The flag lives on the BidItem, so the rebind triggered here and any later
                // recycling of the row show the same expanded state.
                notifyItemChanged(getAdapterPosition());
            }

            /** Green for a win, red for a loss, orange for anything else (pending). */
            public void applyStatusStyle(TextView textView, String status) {
                // A null status is treated as empty and gets the orange style.
                String s = status != null ? status.toLowerCase() : "";
                if (s.contains("congratulations") || s.contains("win")) {
                    textView.setTextColor(ContextCompat.getColor(textView.getContext(), android.R.color.holo_green_dark));
                    textView.setBackgroundResource(R.drawable.status_completed_background);
                } else if (s.contains("lost") || s.contains("lose") || s.contains("better luck")) {
                    textView.setTextColor(ContextCompat.getColor(textView.getContext(), android.R.color.holo_red_dark));
                    textView.setBackgroundResource(R.drawable.status_failed_background);
                } else {
                    textView.setTextColor(ContextCompat.getColor(textView.getContext(), android.R.color.holo_orange_dark));
                    textView.setBackgroundResource(R.drawable.status_pending_background);
                }
            }

            /** Substring checks in this order, as in the Jackpot bid history. */
            public String getGameLabel(String game) {
                // single_pana matches neither triple nor double, so it returns Single Pana before
                // the broader single check; double_panna returns Double Pana, and an empty game
                // returns Main.
                String g = game.toLowerCase();
                if (g.contains("triple")) return "Triple Pana";
                if (g.contains("double")) return "Double Pana";
                if (g.contains("single_pana") || g.contains("panna") || g.contains("singlepana")) return "Single Pana";
                if (g.contains("half")) return "Half Sangam";
                if (g.contains("full")) return "Full Sangam";
                if (g.contains("jodi")) return "Jodi";
                if (g.contains("single") || g.contains("digit")) return "Single Digit";
                return "Main";
            }
        }
    }
}
