/*
 * Loads a user's won bets page by page, then lists them with the total won, amount staked, best
 * win, a won-per-staked rate and the longest run of days with a win, all narrowed by a market
 * filter. onCreate checks the subclass's disabledMessage and the stored session token, then calls
 * loadPage(1). loadPage asks the subclass's requestPage for each page in turn and parses it with
 * parsePage into allWins, until the last page or an empty one. When loading ends, availableMarkets
 * is rebuilt, and applyFilter copies the matching wins into shownWins, which the adapter reads,
 * and refreshes every statistic. Subclasses choose the endpoint, the entry and adapter types, and
 * the kind label shown in each row.
 */
package com.valmetec.nintyfive;

import app.common.ItemWinHistoryBinding;
import app.common.NumberFormatter;
import app.common.StarlineWinHistoryBinding;
import app.common.StringUtils;
import app.common.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The win history screen shared by WinHistoryActivity (main markets, win-bet-history),
 * StarlineWinHistoryActivity (games with win=1) and JackpotWinHistoryActivity
 * (jackpot-win-bet-history): layout activity_starline_win_history, rows item_win_history.
 *
 * The layout has no page buttons, so every page is fetched in turn and the statistics cover all
 * wins. The filter picks markets among the loaded wins.
 */
public abstract class WinHistoryBaseActivity extends AppCompatActivity {

    private static final String TAG = "WinHistory";
    /**
     * Page size sent with every request; subclasses pass it to their endpoint in requestPage.
     */
    protected static final int PAGE_SIZE = 20;

    /**
     * Statistic views filled by applyFilter: totalWinsText counts every loaded win, and the others
     * cover only the wins that pass the market filter.
     */
    private TextView totalWinsText, totalWinningsText, totalAmountText, bestWinText, winRateText,
            winStreakText, winCountText;
    private RecyclerView winRecycler;
    private WinAdapter adapter;

    protected ApiService apiService;
    private LoadingOverlay loadingHelper;
    protected String sessionToken;
    protected int userId;

    /**
     * Every win loaded so far across all pages, in server order; onCreate clears it before the
     * first page so the list does not double up.
     */
    private final List<WinEntry> allWins = new ArrayList<>();
    /**
     * The subset of allWins that the adapter shows and the statistics cover; applyFilter rebuilds
     * it each time it runs.
     */
    private final List<WinEntry> shownWins = new ArrayList<>();
    /**
     * Distinct non-empty markets of allWins in first-seen order, offered as checkboxes in the
     * filter dialog.
     */
    private final List<String> availableMarkets = new ArrayList<>();
    /**
     * Markets ticked in the dialog; an empty set means no filter, so every win is shown.
     */
    private final LinkedHashSet<String> selectedMarkets = new LinkedHashSet<>();
    /**
     * Page count from the latest response, 1 until a response says otherwise.
     */
    private int totalPages = 1;

    /** Null when this history may be shown, else the message shown before the screen closes. */
    protected String disabledMessage() {
        return null;
    }

    /** "Main", "Starline" or "Jackpot": shown in each row's type line. */
    protected abstract String kindName();

    /**
     * Must start the request for the given 1-based page and report to callback; loadPage chains
     * its calls through this method.
     */
    protected abstract void requestPage(int page, ApiService.ApiCallback callback);

    /**
     * Creates the object parsePage fills for each row, so a subclass can supply its own WinEntry
     * type.
     */
    protected abstract WinEntry newEntry();

    /**
     * Called once in onCreate; the adapter it returns must read shownWins through the WinAdapter
     * base.
     */
    protected abstract WinAdapter newAdapter();

    @Override
    public void attachBaseContext(Context base) {
        // Wraps the context with LocaleHelper's locale before the activity uses it, so resources
        // follow that setting.
        super.attachBaseContext(LocaleHelper.setLocale(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked first: a disabled history shows its message and finishes before any view or
        // service is set up, which leaves loadingHelper null.
        String disabled = disabledMessage();
        if (disabled != null) {
            Toast.makeText(this, disabled, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Every kind uses the starline win history binding's root as its screen; the views below
        // are found by id inside it.
        setContentView(StarlineWinHistoryBinding.inflate(getLayoutInflater()).getRoot());
        loadingHelper = new LoadingOverlay(this);
        apiService = ApiService.getInstance(this);

        totalWinsText = findViewById(R.id.total_wins_text);
        totalWinningsText = findViewById(R.id.total_winnings_text);
        totalAmountText = findViewById(R.id.total_amount_text);
        bestWinText = findViewById(R.id.best_win_text);
        winRateText = findViewById(R.id.win_rate_text);
        winStreakText = findViewById(R.id.win_streak_text);
        winCountText = findViewById(R.id.win_count_text);
        winRecycler = findViewById(R.id.win_recycler);

        ImageView backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this::onBackButtonClick);
        View filterButton = findViewById(R.id.filter_button);
        filterButton.setOnClickListener(v -> showFilterDialog());

        // The adapter is attached before loading starts, so the notifyDataSetChanged in
        // applyFilter always has a list to refresh.
        winRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = newAdapter();
        winRecycler.setAdapter(adapter);

        // As in the bid histories, the server knows the user by the session; the id sent is 1.
        SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
        sessionToken = prefs.getString("session_token", "");
        userId = 1;

        // Without a token no page is requested; AuthFlowHelper deals with the expired session
        // instead.
        if (sessionToken.isEmpty()) {
            AuthFlowHelper.handleSessionExpired(this);
            return;
        }
        allWins.clear();
        // The overlay stays up across all the chained page requests and is dismissed only when
        // loading ends or fails.
        loadingHelper.showOverlayOnUi("Loading Wins...", true);
        loadPage(1);
    }

    private void onBackButtonClick(View v) {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /** Fetches the given page and then the next one, until the server's last page. */
    private void loadPage(int page) {
        // Each success either requests the next page or finishes loading, so pages are fetched one
        // at a time and never in parallel.
        requestPage(page, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                List<WinEntry> parsed = new ArrayList<>();
                try {
                    // Read before parsing, so a parse failure still keeps the page count from this
                    // response.
                    totalPages = response.optInt("total_pages", 1);
                    parsePage(response, parsed);
                } catch (Exception e) {
                    Log.e(TAG, "Parse error", e);
                    Toast.makeText(WinHistoryBaseActivity.this, getString(R.string.parse_error), Toast.LENGTH_SHORT).show();
                }
                // Rows parsed before an exception are kept; a page that fails at its first row
                // adds nothing and so ends the loop below.
                allWins.addAll(parsed);
                // The server's current_page decides the next request; when it is absent, the page
                // that was asked for is used.
                int current = response.optInt("current_page", page);
                // Loading stops at the last page, or at an empty page even when total_pages is
                // higher. With total_pages 5, pages 1 and 2 full and page 3 empty, exactly three
                // requests are made.
                if (!parsed.isEmpty() && current < totalPages) {
                    loadPage(current + 1);
                    return;
                }
                loadingHelper.dismissIfVisible();
                // Rebuilt from all loaded wins, skipping empty markets and duplicates, so the
                // dialog lists each market once.
                availableMarkets.clear();
                for (WinEntry win : allWins) {
                    if (!win.market.isEmpty() && !availableMarkets.contains(win.market)) availableMarkets.add(win.market);
                }
                applyFilter();
            }

            @Override
            public void onError(String error) {
                StringUtils.logError("API error: ", error, TAG);
                Toast.makeText(WinHistoryBaseActivity.this, getString(R.string.failed, error), Toast.LENGTH_SHORT).show();
                // On failure the wins loaded from earlier pages are still shown, while
                // availableMarkets keeps whatever it held before.
                loadingHelper.dismissIfVisible();
                applyFilter();
            }
        });
    }

    /**
     * Rows of win-bet-history and jackpot-win-bet-history: ledger rows ("data") whose "exp" object
     * holds the bet; "date" is "dd-MM-yyyy hh:mm a". StarlineWinHistoryActivity reads "bids".
     */
    protected void parsePage(JSONObject response, List<WinEntry> out) {
        // A response without a "data" array adds no rows, and null elements in it are skipped.
        JSONArray data = response.optJSONArray("data");
        if (data == null) return;
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) continue;
            WinEntry win = newEntry();
            // Splits at the first run of whitespace: "dd-MM-yyyy hh:mm a" gives date "dd-MM-yyyy"
            // and time "hh:mm a". A value without whitespace leaves time empty, and a missing date
            // leaves both empty.
            String[] dateParts = item.optString("date", "").split("\\s+", 2);
            win.date = dateParts[0];
            win.time = dateParts.length > 1 ? dateParts[1] : "";
            try {
                // The ledger amount is the fallback stake; a non-numeric value becomes 0 instead
                // of failing the whole page.
                win.amount = Double.parseDouble(item.optString("amount", "0"));
            } catch (NumberFormatException e) {
                win.amount = 0;
            }
            JSONObject exp = item.optJSONObject("exp");
            // Rows without an "exp" object keep empty bet fields and a winAmount of 0.
            if (exp != null) {
                win.game = exp.optString("game", "");
                win.market = exp.optString("market", "");
                win.number = exp.optString("number", "");
                win.session = exp.optString("type", "");
                win.playedFor = exp.optString("played_for", "");
                win.winRatio = exp.optString("win_ratio", "");
                win.winAmount = exp.optDouble("win_amount", 0);
                // A positive bid_amount in exp replaces the ledger amount; a value of 0 or a
                // missing one keeps the ledger amount.
                double bidAmount = exp.optDouble("bid_amount", 0);
                if (bidAmount > 0) win.amount = bidAmount;
            }
            out.add(win);
        }
    }

    private void applyFilter() {
        // Keeps a win when no market is selected or when its market is selected, so wins with an
        // empty market appear only while nothing is selected.
        shownWins.clear();
        for (WinEntry win : allWins) {
            if (selectedMarkets.isEmpty() || selectedMarkets.contains(win.market)) shownWins.add(win);
        }
        adapter.notifyDataSetChanged();

        // Sums over the shown wins only. Two wins staking 10 and 40 that paid 90 and 360 give
        // winnings 450, amount 50, best 360 and a rate of 9 before formatting.
        double totalWinnings = 0, totalAmount = 0, bestWin = 0;
        for (WinEntry win : shownWins) {
            totalWinnings += win.winAmount;
            totalAmount += win.amount;
            bestWin = Math.max(bestWin, win.winAmount);
        }
        // Counts all loaded wins, unlike the shown count beside it, so this number does not change
        // with the filter.
        totalWinsText.setText(String.valueOf(allWins.size()));
        winCountText.setText(shownWins.size() + " wins");
        ViewUtils.setAmountText("%.0f", new Object[]{totalWinnings}, "₹", totalWinningsText);
        ViewUtils.setAmountText("%.0f", new Object[]{totalAmount}, "₹", totalAmountText);
        ViewUtils.setAmountText("%.0f", new Object[]{bestWin}, "₹", bestWinText);
        // Win rate: what the wins paid for each point staked on them, shown like a win ratio.
        winRateText.setText(totalAmount > 0 ? NumberFormatter.format(totalWinnings / totalAmount) + "x" : "-");
        // The streak follows the filter as well, since it is computed from shownWins.
        winStreakText.setText(longestStreak(shownWins) + " days");
    }

    /** The longest run of consecutive calendar days with at least one win. */
    private static int longestStreak(List<WinEntry> wins) {
        // A new formatter is made on each call. It parses in UTC, so dividing epoch milliseconds
        // by one day's length gives whole day numbers with no daylight-saving offset.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The sorted set drops repeat wins on the same day and yields the days in ascending order,
        // which the run count depends on.
        TreeSet<Long> days = new TreeSet<>();
        for (WinEntry win : wins) {
            try {
                days.add(format.parse(win.date).getTime() / 86_400_000L);
            } catch (ParseException e) {
                // A row without a readable date does not count towards a streak.
            }
        }
        int best = 0, run = 0;
        long previous = Long.MIN_VALUE;
        for (long day : days) {
            // A day right after the previous one extends the run, and any gap restarts it: days
            // 100, 101 and 103 give runs 1, 2 and 1 and a best of 2. No dated wins give 0.
            run = day == previous + 1 ? run + 1 : 1;
            best = Math.max(best, run);
            previous = day;
        }
        return best;
    }

    /**
     * Market checkboxes change the selection at once; Apply shows the chosen markets, Clear
     * shows all again.
     */
    private void showFilterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.markets));

        ScrollView scrollView = new ScrollView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 24, 32, 24);

        // With no loaded markets the dialog shows a notice instead, and Apply or Clear then just
        // reapply the empty selection.
        if (!availableMarkets.isEmpty()) {
            for (final String market : availableMarkets) {
                CheckBox marketCheckbox = new CheckBox(this);
                marketCheckbox.setText(market);
                // Each box starts from the current selection, so reopening the dialog shows the
                // earlier ticks.
                marketCheckbox.setChecked(selectedMarkets.contains(market));
                marketCheckbox.setPadding(0, 8, 0, 8);
                // The listener edits selectedMarkets at once, so ticks changed before Cancel stay
                // selected and take effect at the next applyFilter.
                marketCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) selectedMarkets.add(market);
                    else selectedMarkets.remove(market);
                });
                layout.addView(marketCheckbox);
            }
        } else {
            TextView noMarketsText = new TextView(this);
            noMarketsText.setText(getString(R.string.no_markets_available));
            noMarketsText.setPadding(0, 16, 0, 16);
            layout.addView(noMarketsText);
        }

        scrollView.addView(layout);
        builder.setView(scrollView);
        // Apply only redraws with the selection the checkboxes already edited; Clear empties the
        // selection first, so every win shows.
        builder.setPositiveButton(getString(R.string.apply), (dialog, which) -> applyFilter());
        builder.setNegativeButton(getString(R.string.clear), (dialog, which) -> {
            selectedMarkets.clear();
            applyFilter();
        });
        builder.setNeutralButton(getString(R.string.cancel), null);
        builder.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early for a disabled history.
        if (loadingHelper != null) {
            loadingHelper.release();
        }
    }

    /** One won bet; expanded is the row's view state. */
    public static class WinEntry {
        public String date = "", time = "", game = "", market = "", number = "", session = "",
                playedFor = "", winRatio = "";
        public double amount, winAmount;
        /**
         * Kept on the entry rather than the holder, so a recycled row redraws with the right
         * expanded state.
         */
        public boolean expanded;
    }

    /**
     * An inner class reading the activity's shownWins, so it sees each applyFilter at once.
     * Subclasses override onCreateViewHolder and reuse inflateRow.
     */
    public class WinAdapter extends RecyclerView.Adapter<WinAdapter.WinHolder> {

        @NonNull
        @Override
        public WinHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new WinHolder(inflateRow(parent));
        }

        protected View inflateRow(ViewGroup parent) {
            // Inflated against the parent but not attached to it, as RecyclerView requires for row
            // views.
            return ItemWinHistoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot();
        }

        @Override
        public void onBindViewHolder(@NonNull WinHolder holder, int position) {
            holder.bind(shownWins.get(position));
        }

        @Override
        public int getItemCount() {
            return shownWins.size();
        }

        public class WinHolder extends RecyclerView.ViewHolder {
            public final ImageView winIcon, expandArrow;
            public final TextView gameTypeText, numberText, winningAmountText, dateTimeText;
            public final LinearLayout expandedDetails;
            public final TextView marketText, typeText, playedForText, winRatioText, bidAmountText, winAmountText;

            public WinHolder(@NonNull View itemView) {
                super(itemView);
                winIcon = itemView.findViewById(R.id.win_icon);
                gameTypeText = itemView.findViewById(R.id.win_game_type);
                numberText = itemView.findViewById(R.id.win_bid_number);
                winningAmountText = itemView.findViewById(R.id.win_winning_amount);
                dateTimeText = itemView.findViewById(R.id.win_date_time);
                expandArrow = itemView.findViewById(R.id.expand_arrow);
                expandedDetails = itemView.findViewById(R.id.expanded_details);
                marketText = itemView.findViewById(R.id.win_market);
                typeText = itemView.findViewById(R.id.win_type);
                playedForText = itemView.findViewById(R.id.win_played_for);
                winRatioText = itemView.findViewById(R.id.win_win_ratio);
                bidAmountText = itemView.findViewById(R.id.win_bid_amount_detailed);
                winAmountText = itemView.findViewById(R.id.win_amount_detailed);
            }

            /**
             * Sets every field on each bind, because a holder is reused for other wins.
             */
            public void bind(WinEntry win) {
                winIcon.setImageResource(R.drawable.ic_trophy);
                gameTypeText.setText(getGameLabel(win.game));
                numberText.setText(getString(R.string.number_label, win.number));
                ViewUtils.setAmountText("%.0f", new Object[]{win.winAmount}, "₹", winningAmountText);
                // Trimmed so a win without a time shows no trailing space.
                dateTimeText.setText((win.date + " " + win.time).trim());

                marketText.setText(win.market.isEmpty() ? "-" : win.market);
                // The session is added in upper case: kind "Main" with session "open" shows "Main
                // (OPEN)", and an empty session shows only the kind.
                typeText.setText(getString(R.string.type_label, win.session.isEmpty()
                        ? kindName() : kindName() + " (" + win.session.toUpperCase() + ")"));
                playedForText.setText(getString(R.string.played_for,
                        win.playedFor.isEmpty() ? getGameLabel(win.game) : win.playedFor));
                winRatioText.setText(win.winRatio.isEmpty() ? "-" : NumberFormatter.format(win.winRatio) + "x");
                ViewUtils.setAmountText("%.0f", new Object[]{win.amount}, "₹", bidAmountText);
                ViewUtils.setAmountText("%.0f", new Object[]{win.winAmount}, "₹", winAmountText);

                expandedDetails.setVisibility(win.expanded ? View.VISIBLE : View.GONE);
                expandArrow.setRotation(win.expanded ? 180f : 0f);
                // The listener captures this bind's win, so it is set again on every bind.
                expandArrow.setOnClickListener(v -> toggleExpanded(win, v));
            }

            public void toggleExpanded(WinEntry win, View v) {
                // Flips the flag on the entry and asks the adapter to rebind this row, which shows
                // or hides the details and turns the arrow by 180 degrees.
                win.expanded = !win.expanded;
                notifyItemChanged(getAdapterPosition());
            }

            /** Substring checks in this order, as in the bid histories; anything else shows kindName. */
            public String getGameLabel(String game) {
                String g = game.toLowerCase();
                // Order matters: "double_pana" matches "double" before any pana check.
                // "single_pana" has to be tested before the broader "single", which would label it
                // Single Digit, and "jodi_digit" hits jodi before digit.
                if (g.contains("triple")) return "Triple Pana";
                if (g.contains("double")) return "Double Pana";
                if (g.contains("single_pana") || g.contains("panna") || g.contains("singlepana")) return "Single Pana";
                if (g.contains("half")) return "Half Sangam";
                if (g.contains("full")) return "Full Sangam";
                if (g.contains("jodi")) return "Jodi";
                if (g.contains("single") || g.contains("digit")) return "Single Digit";
                return kindName();
            }
        }
    }
}
