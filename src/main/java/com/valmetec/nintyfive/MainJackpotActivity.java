/*
 * Shows a two-column grid of markets loaded from ApiService, but only when the AppConfig delhi
 * flag is "1". onCreate binds the views and calls loadData, which shows a loading overlay and
 * sends the stored session token. JackpotApiCallback switches to the UI thread, dismisses the
 * overlay, checks the session, sets the holiday banner and rates, drops games with blank market
 * names, and hands the rest to MarketAdapter. MarketViewHolder shows each game's time, status and
 * result; its clicks start PanelListActivity, or show a closed-market dialog when is_open is "0".
 * The callback and adapter read the activity's view fields directly, so those fields must be
 * assigned before loadData runs.
 */
package com.valmetec.nintyfive;

import app.common.StringUtils;
import androidx.core.content.ContextCompat;
import app.common.ViewUtils;
import androidx.annotation.NonNull;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MainJackpotActivity extends AppCompatActivity {

    private static final String TAG = "MainJackpotActivity";

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout emptyView, holidayBanner;
    private MarketAdapter adapter;
    private ImageView backButton;
    private LoadingOverlay loadingHelper;
    private TextView title, singleDigitRate, jodiRate;

    @Override
    public void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper.setLocale before the activity uses it, so
        // every later resource lookup goes through the returned context.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check if Delhi is enabled before showing activity
        String delhiEnabled = AppConfig.getInstance(this).getDelhiEnable();
        Log.d(TAG, "=== MainJackpotActivity onCreate ===");
        Log.d(TAG, "delhi_enable: " + delhiEnabled);
        
        // Only the exact string "1" lets the activity continue; null, "0" or any other value
        // finishes it. The return matters because setContentView and every findViewById below are
        // skipped, leaving all view fields and loadingHelper null.
        if (!"1".equals(delhiEnabled)) {
            Log.w(TAG, "\u26a0 Delhi is disabled - redirecting to Home");
            Toast.makeText(this, "Delhi is currently unavailable", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_main_jackpot);

        StatusBarHelper.apply(this);
        recyclerView = findViewById(R.id.recyclerview);
        progressBar = findViewById(R.id.progress);
        emptyView = findViewById(R.id.empty_view);
        holidayBanner = findViewById(R.id.holiday_banner);
        backButton = findViewById(R.id.back);
        title = findViewById(R.id.title);
        singleDigitRate = findViewById(R.id.single);
        jodiRate = findViewById(R.id.jodi);

        // Always use 2-column grid for Main Jackpot
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        adapter = new MarketAdapter(this);
        recyclerView.setAdapter(adapter);

        // The back arrow just finishes this activity and returns to whatever launched it.
        backButton.setOnClickListener(v -> finish());

        // The overlay is created before loadData, because loadData shows it straight away.
        loadingHelper = new LoadingOverlay(this);

        loadData();
    }

    private void loadData() {
        // All three content views are hidden so that only the overlay is visible until the
        // callback decides which of the empty view or the grid to reveal.
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        if (loadingHelper != null) {
            loadingHelper.showOverlayOnUi("Loading Delhi Data...", true);
        }

        // A missing token is read as the empty string and the request is still sent; a rejected
        // session is detected later in handleResponse through SessionValidator.
        String sessionToken = getSharedPreferences("user_session", MODE_PRIVATE).getString("session_token", "");
        Log.d(TAG, "Loading Delhi data with session token");
        ApiService apiService = ApiService.getInstance(this);
        apiService.getJackpotData(sessionToken, new JackpotApiCallback(this));
    }

    /**
     * A static nested class that keeps an explicit activity reference and reaches into its private
     * fields. Both callbacks go through runOnUiThread because they change views; that call runs
     * the work at once when already on the UI thread and posts it otherwise.
     */
    static class JackpotApiCallback implements ApiService.ApiCallback {
        static void callHandleResponse(JackpotApiCallback callback, org.json.JSONObject data) { callback.handleResponse(data); }
        void callShowError() { showError(); }


        private final MainJackpotActivity activity;

        public JackpotApiCallback(MainJackpotActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(org.json.JSONObject data) {
            activity.runOnUiThread(() -> handleResponse(data));
        }

        @Override
        public void onError(String message) {
            activity.runOnUiThread(() -> showError());
            // The log runs on the calling thread, so it can appear before showError has run.
            Log.e(TAG, "API error: " + message);
        }

        /**
         * Any API failure ends in the generic empty view; the error message itself is only logged,
         * never shown.
         */
        private void showError() {
            if (activity.loadingHelper != null) activity.loadingHelper.dismissIfVisible();
            activity.progressBar.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.recyclerView.setVisibility(View.GONE);
        }

        private void handleResponse(org.json.JSONObject data) {
            if (activity.loadingHelper != null) activity.loadingHelper.dismissIfVisible();
            activity.progressBar.setVisibility(View.GONE);
            try {
                Log.d(TAG, "Delhi response: " + data.toString());
                // A true result stops all further processing, so the banner, rates and grid keep
                // the state that loadData left.
                if (SessionValidator.checkSessionValidity(data, activity)) {
                    Log.d(TAG, "Session expired detected, stopping response processing");
                    activity.emptyView.setVisibility(View.VISIBLE);
                    // The cast sits inside the try, so if the first child is not a TextView, the
                    // resulting exception lands in the catch below, which shows the same empty
                    // view.
                    if (activity.emptyView.getChildCount() > 0) {
                        android.widget.TextView emptyText = (android.widget.TextView) activity.emptyView.getChildAt(0);
                        emptyText.setText("Session expired. Please restart app.");
                    }
                    activity.recyclerView.setVisibility(View.GONE);
                    return;
                }

                // A missing key defaults to "0", and only "1" shows the banner. The banner does
                // not block the games, so the banner and the grid can be visible together.
                String holiday = data.optString("holiday", "0");
                if ("1".equals(holiday)) {
                    if (activity.holidayBanner != null) activity.holidayBanner.setVisibility(View.VISIBLE);
                    Log.d(TAG, "Delhi holiday is active");
                } else {
                    if (activity.holidayBanner != null) activity.holidayBanner.setVisibility(View.GONE);
                }

                // Without a rates object the rate views keep whatever text they had before.
                org.json.JSONObject rates = data.optJSONObject("rates");
                if (rates != null) activity.updateRates(rates);

                // For example, three games whose market values are "A", "   " and "B" give
                // validGames ["A", "B"]. The whitespace-only entry and any non-object entry are
                // dropped, and the grid shows two cards.
                org.json.JSONArray games = data.optJSONArray("games");
                if (games != null && games.length() > 0) {
                    // Filter out invalid games with empty market names
                    org.json.JSONArray validGames = new org.json.JSONArray();
                    for (int i = 0; i < games.length(); i++) {
                        org.json.JSONObject game = games.optJSONObject(i);
                        if (game != null) {
                            String marketName = game.optString("market", "");
                            // Only include games with valid market names
                            if (marketName != null && !marketName.trim().isEmpty()) {
                                validGames.put(game);
                                Log.d(TAG, "Valid Delhi market found: " + marketName);
                            } else {
                                Log.e(TAG, "Skipping invalid game: empty market name");
                            }
                        }
                    }

                    if (validGames.length() > 0) {
                        activity.adapter.setItems(validGames);
                        activity.recyclerView.setVisibility(View.VISIBLE);
                        activity.emptyView.setVisibility(View.GONE);
                        Log.d(TAG, "Loaded " + validGames.length() + " valid Delhi games");
                    } else {
                        // All games filtered out (all had empty market names)
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.recyclerView.setVisibility(View.GONE);
                        Log.e(TAG, "No valid Delhi markets found (all have empty market names)");
                    }
                } else {
                    // A missing games key, a non-array value and an empty array all land here.
                    activity.emptyView.setVisibility(View.VISIBLE);
                    activity.recyclerView.setVisibility(View.GONE);
                    Log.d(TAG, "No games found in response");
                }
            } catch (Exception exception) {
                // Covers any runtime failure in the block above, including adapter and view calls,
                // and not only JSON errors.
                Log.e(TAG, "Parse error", exception);
                activity.emptyView.setVisibility(View.VISIBLE);
                activity.recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A missing key shows "-". optString also turns a number into text, so {"single": 95} gives
     * "95" for single and "-" for jodi.
     */
    private void updateRates(org.json.JSONObject rates) {
        try {
            String singleRate = rates.optString("single", "-");
            String jodiRateStr = rates.optString("jodi", "-");

            if (singleDigitRate != null) singleDigitRate.setText(singleRate);
            if (jodiRate != null) jodiRate.setText(jodiRateStr);
        } catch (Exception e) {
            Log.e(TAG, "Error updating rates", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // loadingHelper is still null when onCreate finished early on the disabled flag, hence the
        // check.
        if (loadingHelper != null) loadingHelper.release();
    }

    /**
     * Holds the whole game list as one JSONArray; each setItems call swaps in a new array and
     * redraws every card.
     */
    public static class MarketAdapter
            extends RecyclerView.Adapter<MarketViewHolder> {

        public org.json.JSONArray items = new org.json.JSONArray();
        public final MainJackpotActivity activity;

        public MarketAdapter(MainJackpotActivity activity) {
            this.activity = activity;
        }

        public void setItems(org.json.JSONArray arr) {
            // A null argument becomes an empty array, so getItemCount returns 0 rather than
            // throwing.
            items = (arr != null) ? arr : new org.json.JSONArray();
            notifyDataSetChanged();
        }

        @Override
        public MarketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MarketViewHolder(
                ViewUtils.inflate(parent, R.layout.item_jackpot_market_list,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(MarketViewHolder holder, int position) {
            // optJSONObject gives null for an out-of-range index or a non-object entry, and bind
            // returns at once on null.
            org.json.JSONObject obj = items.optJSONObject(position);
            holder.bind(obj, activity);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.length() : 0;
        }
    }

    public static class MarketViewHolder extends RecyclerView.ViewHolder {

        public final TextView     marketNameView, nameView, statusView, resultView;
        public final LinearLayout playGameView;

        /**
         * Any of these ids that is missing from the item layout leaves its field null, which is
         * why bind checks every view before using it.
         */
        public MarketViewHolder(View v) {
            super(v);
            marketNameView = v.findViewById(R.id.market_name);
            nameView       = v.findViewById(R.id.name);
            statusView     = v.findViewById(R.id.status);
            resultView     = v.findViewById(R.id.result);
            playGameView   = v.findViewById(R.id.play_game);
        }

        /** Format time to AM/PM format */
        private static String formatTime(String time) {
            try {
                // If time is in HH:mm format, convert to AM/PM
                if (time.contains(":")) {
                    String[] parts = time.split(":");
                    if (parts.length >= 2) {
                        int hour = Integer.parseInt(parts[0]);
                        int minute = Integer.parseInt(parts[1]);
                        
                        String period = hour >= 12 ? "PM" : "AM";
                        if (hour > 12) hour -= 12;
                        if (hour == 0) hour = 12;
                        
                        return String.format("%d:%02d %s", hour, minute, period);
                    }
                }
            } catch (Exception e) {
                // If parsing fails, return original time
            }
            return time;
        }

        /**
         * For example, {"market":" Night ","time":"14:00","is_open":"1","result":""} shows
         * "14:00", "Betting is Running" in green and "***". Clicks then pass the trimmed name
         * "Night".
         */
        public void bind(org.json.JSONObject obj, MainJackpotActivity activity) {
            if (obj == null) return;

            String marketName = obj.optString("market", "");
            
            Log.d(TAG, "Jackpot market data: " + obj.toString());
            StringUtils.logAppendDebug(new StringBuilder("Market name from API: '").append(marketName), "'", TAG);

            // Validate market name - must not be empty
            if (marketName == null || marketName.trim().isEmpty()) {
                Log.e(TAG, "ERROR: Empty market name from API! Cannot place bet.");
                if (marketNameView != null) marketNameView.setText("Invalid Market");
                itemView.setOnClickListener(v -> onInvalidMarketClick(activity, v));
                return;
            }

            String result  = obj.optString("result", "");
            // A missing is_open counts as closed, since "0" is the value the click handlers check
            // for.
            String isOpen  = obj.optString("is_open", "0");
            String time    = obj.optString("time", "");

            // Display time in marketNameView, falling back to the market name
            if (marketNameView != null) {
                // The time string is shown exactly as received, with no reformatting, and the
                // market name appears only when time is empty.
                if (!time.isEmpty()) {
                    marketNameView.setText(time);
                } else {
                    marketNameView.setText(marketName);
                }
            }

            // Hide nameView
            if (nameView != null) {
                nameView.setVisibility(View.GONE);
            }

            // Status display
            if (statusView != null) {
                // Only "1" reads as running. Any other value reads as closed, although the click
                // handlers refuse only "0".
                if ("1".equals(isOpen)) {
                    statusView.setText("Betting is Running");
                    statusView.setTextColor(
                        ContextCompat.getColor(itemView.getContext(),
                                R.color.md_green_800));
                } else {
                    statusView.setText("Betting is Closed");
                    statusView.setTextColor(
                        ContextCompat.getColor(itemView.getContext(),
                                R.color.md_red_600));
                }
            }

            // Result display
            if (resultView != null) {
                if (result != null && !result.isEmpty()) {
                    resultView.setText(result);
                } else {
                    resultView.setText("***");
                }
            }

            // The name is trimmed once and held in an effectively final local so that both lambdas
            // below can capture it.
            String finalMarketName = marketName.trim();

            // Whole item click
            itemView.setOnClickListener(v -> onOpenMarketClick(isOpen, finalMarketName, activity, obj, v));

            // Play Game button
            if (playGameView != null) {
                playGameView.setOnClickListener(v -> onCloseMarketClick(isOpen, finalMarketName, activity, obj, v));
            }
        }

        /**
         * A thin public entry point that delegates to openPanelListOpen.
         */
        public static void onOpenMarketClick(String isOpen, String marketName, MainJackpotActivity activity, org.json.JSONObject obj, View v) {
            openPanelListOpen(isOpen, marketName, activity, obj, v);
        }

        /**
         * A thin public entry point that delegates to openPanelListClosed; the card click and the
         * Play Game click therefore behave the same way.
         */
        public static void onCloseMarketClick(String isOpen, String marketName, MainJackpotActivity activity, org.json.JSONObject obj, View v) {
            openPanelListClosed(isOpen, marketName, activity, obj, v);
        }

        /**
         * Public entry point for the click on a card with a blank market name.
         */
        public static void onInvalidMarketClick(MainJackpotActivity activity, View v) {
            showInvalidMarket(activity, v);
        }

        private static void showInvalidMarket(MainJackpotActivity activity, View v) {
            Toast.makeText(activity, "Invalid market. Please contact admin.", Toast.LENGTH_LONG).show();
        }

        private static void openPanelListOpen(String isOpen, String marketName, MainJackpotActivity activity, org.json.JSONObject obj, View v) {
            // Only "0" shows the closed dialog. Any other value, such as "1" or "2", starts
            // PanelListActivity.
            if ("0".equals(isOpen)) {
                showMarketCloseAlertFor(marketName, activity, obj);
                return;
            }
            Log.d(TAG, "Opening PanelListActivity with market: '" + marketName + "'");
            Intent openIntent = new Intent(activity, PanelListActivity.class);
            openIntent.putExtra("market_name", marketName);
            openIntent.putExtra("game_type", "jackpot");
            openIntent.putExtra("is_open", isOpen);
            // A missing is_close is sent as "0", and missing open and close times are sent as
            // empty strings.
            openIntent.putExtra("is_close", obj.optString("is_close", "0"));
            openIntent.putExtra("open_time", obj.optString("open_time", ""));
            openIntent.putExtra("close_time", obj.optString("close_time", ""));
            activity.startActivity(openIntent);
        }

        private static void openPanelListClosed(String isOpen, String marketName, MainJackpotActivity activity, org.json.JSONObject obj, View v) {
            // Same rule as in openPanelListOpen: only "0" stops here and shows the dialog instead
            // of the panel list.
            if ("0".equals(isOpen)) {
                showMarketCloseAlertFor(marketName, activity, obj);
                return;
            }
            Log.d(TAG, "Opening PanelListActivity with market: '" + marketName + "'");
            Intent closeIntent = new Intent(activity, PanelListActivity.class);
            closeIntent.putExtra("market_name", marketName);
            closeIntent.putExtra("game_type", "jackpot");
            closeIntent.putExtra("is_open", isOpen);
            closeIntent.putExtra("is_close", obj.optString("is_close", "0"));
            closeIntent.putExtra("open_time", obj.optString("open_time", ""));
            closeIntent.putExtra("close_time", obj.optString("close_time", ""));
            activity.startActivity(closeIntent);
        }
    }

    /**
     * Public entry that takes the concrete activity type and forwards to the private builder,
     * which only needs an AppCompatActivity.
     */
    public static void showMarketCloseAlertFor(String marketName, MainJackpotActivity activity,
            org.json.JSONObject game) {
        showMarketCloseAlert(marketName, activity, game);
    }

    private static void showMarketCloseAlert(String marketName, AppCompatActivity activity,
            org.json.JSONObject game) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);

        // The view is inflated with no parent, so the layout_ attributes on the layout's root view
        // are ignored.
        View dialogView = inflater.inflate(R.layout.market_close, null);

        TextView mName   = dialogView.findViewById(R.id.market_name);
        TextView mResult = dialogView.findViewById(R.id.close_result);
        TextView mBid    = dialogView.findViewById(R.id.close_bid);

        // The title shows the trimmed name passed in, while the result line below shows the game's
        // raw market value, untrimmed.
        mName.setText(marketName);

        // Extract market and time from game data
        if (game != null) {
            String market = game.optString("market", "");
            String time = game.optString("time", "");

            // Each line falls back to "N/A" when its value is empty; with a null game, both lines
            // show "N/A".
            if (!market.isEmpty()) {
                mResult.setText(market);
            } else {
                mResult.setText("N/A");
            }

            if (!time.isEmpty()) {
                mBid.setText(time);
            } else {
                mBid.setText("N/A");
            }
        } else {
            mResult.setText("N/A");
            mBid.setText("N/A");
        }

        builder.setView(dialogView);
        builder.setCancelable(true);

        AlertDialog alertDialog = builder.create();
        // The window exists only after create(), so this call has to come after it; the
        // transparent background lets the inflated layout's own background show.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();

        // dialogView is the same view the dialog shows, so wiring the button after show() still
        // works, and the button only closes the dialog.
        View submit = dialogView.findViewById(R.id.submit);
        submit.setOnClickListener(v -> alertDialog.dismiss());
    }

}
