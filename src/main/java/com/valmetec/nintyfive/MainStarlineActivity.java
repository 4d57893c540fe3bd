/*
 * Shows the list of starline markets and their payout rates, but only when the app config's
 * starline flag is exactly "1"; otherwise the screen closes at once. onCreate binds the views,
 * attaches a GameAdapter to the RecyclerView and calls loadData. loadData sends the stored session
 * token to ApiService with a StarlineApiCallback. That callback updates this activity through its
 * package-private getters and updateRates. Each row bound by MarketViewHolder sends taps, by the
 * row's is_open value, either to a market-closed dialog or to PanelListActivity with the market
 * details as intent extras.
 */
package com.valmetec.nintyfive;

import androidx.core.content.ContextCompat;
import androidx.annotation.NonNull;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainStarlineActivity extends AppCompatActivity {
    private static final String TAG = "MainStarlineActivity";
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout emptyView, holidayBanner;
    private ImageView backButton;
    private TextView title, singleDigitRate, doublePannaRate, singlePannaRate, triplePannaRate;
    private GameAdapter adapter;
    private LoadingOverlay loadingHelper;


    @Override
    public void attachBaseContext(Context newBase) {
        // Passes the context through LocaleHelper before the activity attaches, so resources
        // resolve with the locale it applies.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check if starline is enabled before showing this screen
        AppConfig appConfig = AppConfig.getInstance(this);
        String starlineEnable = appConfig.getStarlineEnable();
        Log.d(TAG, "=== MainStarlineActivity onCreate ===");
        Log.d(TAG, "starline_enable: " + starlineEnable);

        // Any value other than the exact string "1" (null, empty, "0") finishes the activity
        // before setContentView. No view field or loadingHelper is assigned on that path, and
        // loadData never runs.
        if (!"1".equals(starlineEnable)) {
            Log.w(TAG, "⚠ Starline is disabled - redirecting to Home");
            Toast.makeText(this, "Starline is currently unavailable", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_main_starline);

        WalletBalanceHelper.refreshHeaderBalance(this);

        // Initialize views
        recyclerView = findViewById(R.id.recyclerview);

        progressBar = findViewById(R.id.progress);
        emptyView = findViewById(R.id.empty_view);
        holidayBanner = findViewById(R.id.holiday_banner);
        backButton = findViewById(R.id.back);
        title = findViewById(R.id.title);

        // The rate TextViews come from the activity layout. updateRates null-checks each one, so a
        // layout without one of these ids still loads.
        singleDigitRate = findViewById(R.id.single);
        doublePannaRate = findViewById(R.id.doublepatti);
        singlePannaRate = findViewById(R.id.singlepatti);
        triplePannaRate = findViewById(R.id.tripepatti);
        // Setup RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty JSONArray, so the list shows no rows until
        // StarlineApiCallback calls setGames.
        adapter = new GameAdapter(this);
        recyclerView.setAdapter(adapter);


        backButton.setOnClickListener(v -> finish());

        // Initialize loading overlay
        loadingHelper = new LoadingOverlay(this);

        // Load data
        loadData();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // loadingHelper is still null when onCreate returned early because starline was disabled,
        // so it is released only if it was created.
        if (loadingHelper != null) {
            loadingHelper.release();
        }
    }

    /**
     * These getters are package-private so StarlineApiCallback, in the same package, can switch
     * these views between loading, list, empty and holiday states.
     */
    LoadingOverlay getLoadingHelper() {
        return loadingHelper;
    }

    ProgressBar getProgressBar() {
        return progressBar;
    }

    LinearLayout getEmptyView() {
        return emptyView;
    }

    LinearLayout getHolidayBanner() {
        return holidayBanner;
    }

    RecyclerView getRecyclerView() {
        return recyclerView;
    }

    GameAdapter getAdapter() {
        return adapter;
    }

    /**
     * Hides the progress bar, list and empty view together. StarlineApiCallback later makes
     * exactly one of the list or the empty view visible again.
     */
    private void loadData() {
        // Hide all views while loading
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        
        // Show loading overlay
        if (loadingHelper != null) {
            // The overlay is dismissed by StarlineApiCallback on both the success and the error
            // path.
            loadingHelper.showOverlayOnUi("Loading Starline Data...", true);
        }

        SharedPreferences sharedPref = getSharedPreferences("user_session", MODE_PRIVATE);
        // A missing token falls back to "" and is still sent. The reply then passes through
        // SessionValidator in the callback.
        String sessionToken = sharedPref.getString("session_token", "");

        ApiService apiService = ApiService.getInstance(this);
        // The request returns at once. The callback keeps a reference to this activity and posts
        // its view updates to the UI thread.
        apiService.getStarline(sessionToken, new StarlineApiCallback(this));
    }

    /**
     * Converts an "H:mm" 24-hour time to 12-hour form. For "14:05", the meridiem is PM and 14
     * becomes 2, giving "2:05 PM". For "00:30", the result is "12:30 AM"; "12:15" stays "12:15
     * PM". Parts after the second are ignored, so "14:05:00" gives "2:05 PM". A string with no
     * colon, or one whose first two parts are not integers, is returned unchanged.
     */
    private static String formatTime(String timeStr) {
        try {
            if (timeStr.contains(":")) {
                String[] parts = timeStr.split(":");
                if (parts.length >= 2) {
                    int hour = Integer.parseInt(parts[0]);
                    int minute = Integer.parseInt(parts[1]);

                    // The meridiem is chosen from the original hour, before it is reduced to the
                    // 1–12 range.
                    String meridiem = hour >= 12 ? "PM" : "AM";
                    if (hour > 12) {
                        hour -= 12;
                    }
                    hour = hour == 0 ? 12 : hour;

                    return String.format("%d:%02d %s", hour, minute, meridiem);
                }
            }
        } catch (Exception e) {
            // Return original if parsing fails
        }
        return timeStr;
    }

    private static void showMarketCloseAlert(String marketName, AppCompatActivity activity, JSONObject marketData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Inflated with no parent because the AlertDialog supplies the window that will hold it.
        View dialogView = inflater.inflate(R.layout.market_close, null);

        TextView marketNameView = dialogView.findViewById(R.id.market_name);
        TextView closeResultView = dialogView.findViewById(R.id.close_result);
        TextView closeBidView = dialogView.findViewById(R.id.close_bid);


// Set market name
        marketNameView.setText(marketName);

// Set result from the "market" field
        if (marketData != null) {
            // A missing or empty field shows "N/A" instead of a blank line.
            String result = marketData.optString("market", "");
            if (!result.isEmpty()) {
                closeResultView.setText(result);
            } else {
                closeResultView.setText("N/A");
            }

            // The close time goes through formatTime, so a 24-hour value such as "21:00" is shown
            // as "9:00 PM".
            String closeBid = marketData.optString("close", "");
            if (!closeBid.isEmpty()) {
                // Convert 24-hour format to 12-hour format if needed
                String formattedTime = formatTime(closeBid);
                closeBidView.setText(formattedTime);
            } else {
                closeBidView.setText("N/A");
            }
        } else {
            closeResultView.setText("N/A");
            closeBidView.setText("N/A");
        }

        builder.setView(dialogView);
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        // Replaces the dialog window's default background with a transparent one, so only what the
        // inflated layout draws is visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        // Dismiss on submit click
        View submitButton = dialogView.findViewById(R.id.submit);
        // The submit listener is attached after show(). Because the dialog is cancelable, back or
        // an outside tap also dismisses it.
        submitButton.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Click handler for rows whose market field is blank. It only shows a toast and opens nothing.
     */
    static void showInvalidMarket(MainStarlineActivity activity, View v) {
        Toast.makeText(activity, "Invalid market. Please contact admin.", Toast.LENGTH_LONG).show();
    }

    /**
     * Only "0" counts as closed and shows the alert. Any other value, including ones the status
     * text shows as closed, starts PanelListActivity. Missing is_close defaults to "0" and missing
     * times to "".
     */
    private static void openPanelListDirect(String isOpen, String market, MainStarlineActivity activity, JSONObject item, View view) {
        if ("0".equals(isOpen)) {
            // Market is closed, show custom alert
            showCloseAlert(market, activity, item);
        } else {
            // Open PanelListActivity
            Log.d(TAG, "Opening PanelListActivity with market: '" + market + "'");
            Intent panelIntent = new Intent(activity, PanelListActivity.class);
            panelIntent.putExtra("market_name", market);
            panelIntent.putExtra("game_type", "starline");
            panelIntent.putExtra("is_open", isOpen);
            panelIntent.putExtra("is_close", item.optString("is_close", "0"));
            panelIntent.putExtra("open_time", item.optString("open_time", ""));
            panelIntent.putExtra("close_time", item.optString("close_time", ""));
            activity.startActivity(panelIntent);
        }
    }

    /**
     * Has the same effect as openPanelListDirect. It is reached from the row's play button through
     * handlePlayClick.
     */
    private static void openPanelList(String isOpen, String market, MainStarlineActivity activity, JSONObject item, View view) {
        if ("0".equals(isOpen)) {
            // Market is closed, show custom alert
            showCloseAlert(market, activity, item);
        } else {
            // Open PanelListActivity
            Log.d(TAG, "Opening PanelListActivity with market: '" + market + "'");
            Intent panelIntent = new Intent(activity, PanelListActivity.class);
            panelIntent.putExtra("market_name", market);
            panelIntent.putExtra("game_type", "starline");
            panelIntent.putExtra("is_open", isOpen);
            panelIntent.putExtra("is_close", item.optString("is_close", "0"));
            panelIntent.putExtra("open_time", item.optString("open_time", ""));
            panelIntent.putExtra("close_time", item.optString("close_time", ""));
            activity.startActivity(panelIntent);
        }
    }

    /**
     * Missing keys show "-". Each key is read independently, so a partial rates object updates
     * every view and shows "-" only where a key is absent.
     */
    void updateRates(JSONObject rates) {
        try {
            String single = rates.optString("single", "-");
            String singlePana = rates.optString("single_pana", "-");
            String doublePana = rates.optString("double_pana", "-");
            String triplePana = rates.optString("triple_pana", "-");

            // Update UI rates
            if (singleDigitRate != null) singleDigitRate.setText(single);

            if (doublePannaRate != null) doublePannaRate.setText(doublePana);

            if (singlePannaRate != null) singlePannaRate.setText(singlePana);

            if (triplePannaRate != null) triplePannaRate.setText(triplePana);

        } catch (Exception e) {
            Log.e(TAG, "Error updating rates", e);
        }
    }

    /**
     * Public entry point that delegates to the private dialog builder, taking the starline
     * activity type.
     */
    public static void showCloseAlert(String marketName, MainStarlineActivity activity, JSONObject marketData) {
        showMarketCloseAlert(marketName, activity, marketData);
    }

    // Adapter
    public static class GameAdapter extends RecyclerView.Adapter<MarketViewHolder> {
        /**
         * setGames replaces the whole array and never leaves it null.
         */
        public JSONArray games = new JSONArray();
        public final MainStarlineActivity activity;

        public GameAdapter(MainStarlineActivity activity) {
            this.activity = activity;
        }

        @Override
        public MarketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = ViewUtils.inflate(parent, R.layout.item_starline_market_list, parent, false);
            return new MarketViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MarketViewHolder holder, int position) {
            // optJSONObject gives null for an out-of-range or non-object entry. bindMarket then
            // returns without changing the recycled holder's views.
            JSONObject game = games.optJSONObject(position);
            holder.bindMarket(game, activity);
        }

        @Override
        public int getItemCount() {
            return games != null ? games.length() : 0;
        }

        /**
         * A null argument becomes an empty array. notifyDataSetChanged rebinds every visible row,
         * because no finer change events are sent.
         */
        public void setGames(JSONArray games) {
            this.games = games != null ? games : new JSONArray();
            notifyDataSetChanged();
        }
    }

    // ViewHolder
    public static class MarketViewHolder extends RecyclerView.ViewHolder {
        /**
         * findViewById returns null when the row layout lacks an id, which is why bindMarket
         * null-checks each of these views.
         */
        public final TextView nameText, statusText, resultText;
        public final LinearLayout playButton;

        public MarketViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            statusText = itemView.findViewById(R.id.status);
            resultText = itemView.findViewById(R.id.result);
            playButton = itemView.findViewById(R.id.play_game);
        }

        /**
         * Fills one row and installs its click handlers. The values captured in the lambdas come
         * from this item, so rebinding a recycled holder replaces them.
         */
        public void bindMarket(JSONObject item, MainStarlineActivity activity) {
            if (item == null) return;

            // Get both the market name and the display name from API
            String apiMarket = item.optString("market", "");
            String displayName = item.optString("name", "");

            // Log both for debugging
            Log.d(TAG, "Starline market data: " + item.toString());
            Log.d(TAG, "Market name from API (market field): '" + apiMarket + "'");
            StringUtils.logAppendDebug(new StringBuilder("Display name (name field): '").append(displayName), "'", TAG);

            // If market field is empty, mark this market invalid
            String market;
            // optString never returns null here because of its "" default, so the blank check is
            // what matters. A blank row gets "Invalid Market" and a toast-only click; its status,
            // result and play button are not set on this path.
            if (apiMarket == null || apiMarket.trim().isEmpty()) {
                Log.e(TAG, "ERROR: Empty market name from API! Cannot place bet.");
                // Show error on UI
                if (nameText != null) {
                    nameText.setText("Invalid Market");
                }
                itemView.setOnClickListener(v -> showInvalidMarket(activity, v));
                return;
            }

            // Use the actual market name from API
            market = apiMarket.trim();
            Log.d(TAG, "Using actual market name from API: '" + market + "'");

            String result = item.optString("result", "-");
            // A missing is_open defaults to "0", so the row reads as closed and a tap opens the
            // close alert.
            String isOpen = item.optString("is_open", "0");

            // Set game name - use the full display name
            if (nameText != null) {
                nameText.setText(displayName);
            }

            // Set status text based on is_open field
            if (statusText != null) {
                // The status text treats only "1" as open, whereas the click handlers treat only
                // "0" as closed.
                if ("1".equals(isOpen)) {
                    statusText.setText("Betting is Running");
                    statusText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.md_green_800)); // Green color
                } else {
                    statusText.setText("Betting is Closed");
                    statusText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.md_red_600)); // Red color
                }
            }

            if (resultText != null) {
                resultText.setText(result);
            }

            // Click listeners
            itemView.setOnClickListener(v -> handleItemClick(isOpen, market, activity, item, v));
            if (playButton != null) {
                playButton.setOnClickListener(v -> handlePlayClick(isOpen, market, activity, item, v));
            }
        }

        /**
         * Play-button path, which goes to openPanelList.
         */
        static void handlePlayClick(String isOpen, String market, MainStarlineActivity activity, JSONObject item, View v) {
            openPanelList(isOpen, market, activity, item, v);
        }

        /**
         * Whole-row path, which goes to openPanelListDirect.
         */
        static void handleItemClick(String isOpen, String market, MainStarlineActivity activity, JSONObject item, View v) {
            openPanelListDirect(isOpen, market, activity, item, v);
        }
    }
}
