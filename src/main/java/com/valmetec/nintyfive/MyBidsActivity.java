/*
 * Shows a list of history destinations (bids, wins and results) and routes each tap to the
 * matching history screen. onCreate finds the views and builds a list of HistoryOption rows, with
 * some rows depending on two AppConfig flags. That list feeds HistoryAdapter on a vertical
 * RecyclerView, and the back button and bottom bar are wired through ActionClickListener with
 * integer codes. Row taps reach the holder's dispatchClick, which compares the tapped title with
 * localized strings to pick the target activity. The static navigate* and show* methods expose the
 * private navigation and toast helpers to outside listeners.
 */
package com.valmetec.nintyfive;

import app.common.ActionClickListener;
import app.common.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyBidsActivity extends AppCompatActivity {

    private RecyclerView historyOptionsRecycler;
    private ImageView backButton;

    private List<HistoryOption> historyOptions;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context with LocaleHelper makes every later getString use the app's
        // chosen locale. Row titles and the strings compared in openHistoryOption both come from
        // this context, and routing relies on them matching.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bids);

        // The order matters: initializeViews must run first, because setupHistoryOptions and
        // setClickListeners dereference the recycler and back button fields it assigns.
        initializeViews();
        setupHistoryOptions();
        setClickListeners();
        setupBottomNavigation();
    }

    private void initializeViews() {
        historyOptionsRecycler = findViewById(R.id.history_options_recycler);
        backButton = findViewById(R.id.back_button);
    }

    private void setupHistoryOptions() {
        // The list is rebuilt on each onCreate, and insertion order is display order. The three
        // main rows always appear, then three Starline rows, then three jackpot rows. For example,
        // starline "1" and delhi "0" gives 6 rows.
        historyOptions = new ArrayList<>();

        AppConfig appConfig = AppConfig.getInstance(this);
        String starlineEnable = appConfig.getStarlineEnable();
        String delhiEnable = appConfig.getDelhiEnable();

        Log.d("MyBidsActivity", "=== SETUP HISTORY OPTIONS ===");
        Log.d("MyBidsActivity", "starline_enable: " + starlineEnable);
        Log.d("MyBidsActivity", "delhi_enable: " + delhiEnable);

        historyOptions.add(new HistoryOption(R.drawable.ic_gavel,
                getString(R.string.bid_history),
                getString(R.string.bid_history_description)));

        historyOptions.add(new HistoryOption(R.drawable.ic_trophy,
                getString(R.string.win_history),
                getString(R.string.win_history_description)));

        historyOptions.add(new HistoryOption(R.drawable.ic_clipboard_check,
                getString(R.string.game_results),
                getString(R.string.game_results_description)));

        // Only the exact string "1" enables the rows; "0", "true" or any other value hides them.
        // Because the comparison starts from the literal, a null flag simply counts as disabled.
        if ("1".equals(starlineEnable)) {
            Log.d("MyBidsActivity", "Starline enabled - adding Starline history options");

            historyOptions.add(new HistoryOption(R.drawable.ic_scroll,
                    getString(R.string.starline_bid_history),
                    getString(R.string.starline_bid_history_description)));

            historyOptions.add(new HistoryOption(R.drawable.ic_trophy,
                    getString(R.string.starline_win_history),
                    getString(R.string.starline_win_history_description)));

            historyOptions.add(new HistoryOption(R.drawable.ic_chart_check,
                    getString(R.string.starline_result_history),
                    getString(R.string.starline_result_history_description)));
        } else {
            Log.d("MyBidsActivity", "Starline disabled - hiding Starline history options");
        }

        // The delhi flag is what gates the rows labelled jackpot.
        if ("1".equals(delhiEnable)) {
            Log.d("MyBidsActivity", "Jackpot enabled - adding Jackpot history options");

            historyOptions.add(new HistoryOption(R.drawable.ic_hand_trophy,
                    getString(R.string.jackpot_bid_history),
                    getString(R.string.jackpot_bid_history_description)));

            historyOptions.add(new HistoryOption(R.drawable.ic_trophy,
                    getString(R.string.jackpot_win_history),
                    getString(R.string.jackpot_win_history_description)));

            historyOptions.add(new HistoryOption(R.drawable.ic_document_clock,
                    getString(R.string.jackpot_result_history),
                    getString(R.string.jackpot_result_history_description)));
        } else {
            Log.d("MyBidsActivity", "Jackpot disabled - hiding Jackpot history options");
        }

        Log.d("MyBidsActivity", "Total history options: " + historyOptions.size());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        historyOptionsRecycler.setLayoutManager(layoutManager);

        // The adapter keeps this same list reference, so any later change to historyOptions would
        // be what the adapter reads.
        HistoryAdapter adapter = new HistoryAdapter(historyOptions);
        historyOptionsRecycler.setAdapter(adapter);
    }

    private void setClickListeners() {
        // Code 5 is kept apart from the bottom-bar codes 0 to 4, so the listener can tell the back
        // button from the tabs.
        backButton.setOnClickListener(new ActionClickListener(this,5));
    }

    private void setupBottomNavigation() {
        View navMyBid = findViewById(R.id.nav_my_bid);
        View navFund = findViewById(R.id.nav_fund);
        View navPassbook = findViewById(R.id.nav_passbook);
        View navHome = findViewById(R.id.nav_home);
        View navChart = findViewById(R.id.nav_chart);

        navMyBid.setOnClickListener(new ActionClickListener(this,0));
        navFund.setOnClickListener(new ActionClickListener(this,1));
        navPassbook.setOnClickListener(new ActionClickListener(this,2));
        navHome.setOnClickListener(new ActionClickListener(this,3));
        // findViewById returns null when the layout has no such id, so the chart tab is wired only
        // if the view exists. The other four lookups are dereferenced without a check and must
        // exist.
        if(navChart != null) navChart.setOnClickListener(new ActionClickListener(this,4));
    }

    private void openFunds(View view) {
        Intent intent = new Intent(this, FundsActivity.class);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing FundsActivity in the task forward
        // instead of stacking a new one. finish then removes this screen from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void openPassbook(View view) {
        Intent intent = new Intent(this, PassbookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void openHome(View view) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike the other tab targets, this does not call finish, so pressing back on the chart
     * returns here.
     */
    private void openMarketChart(View view) {
        Intent intent = new Intent(this, MarketChartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Behaves the same as openHome but is a separate entry point for the back button.
     */
    private void openHomeFromBack(View view) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void showAlreadyOnMyBidsToast(View view) {
        showToast(getString(R.string.already_on_my_bids));
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * System back always goes to HomeActivity rather than the previous screen, and it finishes
     * this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * An immutable row model holding a drawable resource id, a display title and a description.
     * The title also acts as the routing key in openHistoryOption.
     */
    public static class HistoryOption {
        public final int icon;
        public final String title;
        public final String description;

        public HistoryOption(int icon, String title, String description) {
            this.icon = icon;
            this.title = title;
            this.description = description;
        }
    }

    /**
     * A non-static inner class, so it and its holder can reach the enclosing activity through
     * getOuterActivity.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

        public final List<HistoryOption> items;

        public HistoryAdapter(List<HistoryOption> items) {
            this.items = items;
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing false for attach-to-root lets RecyclerView attach each row itself.
            View view = ViewUtils.inflate(parent, R.layout.item_history_option, parent, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            HistoryOption item = items.get(position);
            holder.bind(item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class HistoryViewHolder extends RecyclerView.ViewHolder {
            public final ImageView icon;
            public final TextView title;
            public final TextView description;

            public HistoryViewHolder(View itemView) {
                super(itemView);

                icon = itemView.findViewById(R.id.history_option_icon);
                title = itemView.findViewById(R.id.history_option_title);
                description = itemView.findViewById(R.id.history_option_description);
                ImageView arrow = itemView.findViewById(R.id.history_option_arrow);
            }

            // Click entry point used by ViewClickDispatcher
            public static void dispatchClick(HistoryViewHolder holder, HistoryOption option, View view) {
                // Static, so a dispatcher that holds only the holder and the option can start the
                // routing.
                holder.openHistoryOption(option, view);
            }

            public void bind(HistoryOption option) {
                icon.setImageResource(option.icon);
                title.setText(option.title);
                description.setText(option.description);

                // The listener is rebuilt on every bind, so a recycled holder routes the option it
                // currently shows, not the one it showed first.
                itemView.setOnClickListener(new ViewClickDispatcher(8, this, option));
            }

            /**
             * Routing works by matching the title against the same string resources used to build
             * the rows. The three result rows all open ResultHistoryActivity and differ only in
             * the "type" extra: "main", "starline" or "jackpot". A title matching none of them
             * shows a "coming soon" toast.
             */
            private void openHistoryOption(HistoryOption option, View view) {
                String title = option.title;
                
                // Both locals refer to the same enclosing activity.
                Context ctx = HistoryAdapter.this.getOuterActivity();
                MyBidsActivity self = HistoryAdapter.this.getOuterActivity();
                if (title.equals(ctx.getString(R.string.bid_history))) {
                    self.startActivity(new Intent(self, BidHistoryActivity.class));
                } else if (title.equals(self.getString(R.string.starline_bid_history))) {
                    self.startActivity(new Intent(self, StarlineBidHistoryActivity.class));
                } else if (title.equals(self.getString(R.string.jackpot_bid_history))) {
                    self.startActivity(new Intent(self, JackpotBidHistoryActivity.class));
                } else if (title.equals(self.getString(R.string.win_history))) {
                    self.startActivity(new Intent(self, WinHistoryActivity.class));
                } else if (title.equals(self.getString(R.string.starline_win_history))) {
                    self.startActivity(new Intent(self, StarlineWinHistoryActivity.class));
                } else if (title.equals(self.getString(R.string.jackpot_win_history))) {
                    self.startActivity(new Intent(self, JackpotWinHistoryActivity.class));
                } else if (title.equals(self.getString(R.string.game_results))) {
                    Intent intent = new Intent(self, ResultHistoryActivity.class);
                    intent.putExtra("type", "main");
                    self.startActivity(intent);
                } else if (title.equals(self.getString(R.string.starline_result_history))) {
                    Intent intent = new Intent(self, ResultHistoryActivity.class);
                    intent.putExtra("type", "starline");
                    self.startActivity(intent);
                } else if (title.equals(self.getString(R.string.jackpot_result_history))) {
                    Intent intent = new Intent(self, ResultHistoryActivity.class);
                    intent.putExtra("type", "jackpot");
                    self.startActivity(intent);
                } else {
                    showToastOn(self, title + " - " + self.getString(R.string.coming_soon));
                }
            }
        }

        /**
         * Returns the enclosing MyBidsActivity so nested classes can start activities and read
         * strings.
         */
        final MyBidsActivity getOuterActivity() { return MyBidsActivity.this; }
    }

    // Click entry points used by ActionClickListener
    public static void navigateFunds(MyBidsActivity activity, View view) {
        // Each static entry point forwards to a private instance method, so outside code can
        // trigger navigation without those methods being public.
        activity.openFunds(view);
    }

    public static void navigatePassbook(MyBidsActivity activity, View view) {
        activity.openPassbook(view);
    }

    public static void navigateHome(MyBidsActivity activity, View view) {
        activity.openHome(view);
    }

    public static void navigateMarketChart(MyBidsActivity activity, View view) {
        activity.openMarketChart(view);
    }

    public static void navigateHomeFromBack(MyBidsActivity activity, View view) {
        activity.openHomeFromBack(view);
    }

    public static void showAlreadyOnMyBids(MyBidsActivity activity, View view) {
        activity.showAlreadyOnMyBidsToast(view);
    }

    public static void showToastOn(MyBidsActivity activity, String message) {
        activity.showToast(message);
    }
}
