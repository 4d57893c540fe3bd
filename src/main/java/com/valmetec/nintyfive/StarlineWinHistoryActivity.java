/*
 * Supplies the Starline parts of WinHistoryBaseActivity: whether the screen is enabled, the
 * request for one page, the parsing of that page's bids array into WinEntry rows, and the entry
 * and adapter types the rows use.
 */
package com.valmetec.nintyfive;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Starline win history (MyBids "Starline Win History"): games with type starline and win=1,
 * shown by WinHistoryBaseActivity. Closed when Starline is disabled in the app config.
 */
public class StarlineWinHistoryActivity extends WinHistoryBaseActivity {

    @Override
    protected String disabledMessage() {
        // A null return means enabled; any config value other than "1", including null, yields the
        // unavailable message.
        return "1".equals(AppConfig.getInstance(this).getStarlineEnable()) ? null : getString(R.string.starline_unavailable);
    }

    @Override
    protected String kindName() {
        return "Starline";
    }

    @Override
    protected void requestPage(int page, ApiService.ApiCallback callback) {
        // The page number is passed through; the session token and user id come from the base
        // screen's fields.
        apiService.getStarlineWinHistory(sessionToken, userId, page, null, callback);
    }

    /** Rows as in the Starline bid history: "bids" with date, time, amount, game, market... */
    @Override
    protected void parsePage(JSONObject response, List<WinEntry> out) {
        JSONArray bids = response.optJSONArray("bids");
        // A missing or non-array bids field adds nothing, leaving the page empty.
        if (bids == null) return;
        for (int i = 0; i < bids.length(); i++) {
            JSONObject item = bids.optJSONObject(i);
            // Elements that are not JSON objects are skipped.
            if (item == null) continue;
            WinEntry win = newEntry();
            win.date = item.optString("date", "");
            win.time = item.optString("time", "");
            win.amount = item.optDouble("amount", 0);
            win.game = item.optString("game", "");
            win.market = item.optString("market", "");
            win.number = item.optString("number", "");
            double winRatio = item.optDouble("win_ratio", 0);
            // A missing or zero ratio becomes an empty string; e.g. 9.5 gives "9.5" and 10 gives
            // "10.0".
            win.winRatio = winRatio > 0 ? String.valueOf(winRatio) : "";
            win.winAmount = item.optDouble("win_amount", 0);
            out.add(win);
        }
    }

    @Override
    protected WinEntry newEntry() {
        return new BidItem();
    }

    @Override
    protected WinAdapter newAdapter() {
        return new BidAdapter();
    }

    /**
     * Empty subclass, so this screen's rows have their own entry type.
     */
    public static class BidItem extends WinEntry {
    }

    public class BidAdapter extends WinAdapter {

        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BidViewHolder(inflateRow(parent));
        }

        public class BidViewHolder extends WinHolder {

            public BidViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            // Click entry point used by ViewClickDispatcher
            public static void onExpandArrowClick(BidViewHolder holder, BidItem bid, View view) {
                // Toggles the row's expanded state for the clicked bid.
                holder.toggleExpanded(bid, view);
            }
        }
    }
}
