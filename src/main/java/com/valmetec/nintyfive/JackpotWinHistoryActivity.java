/*
 * Supplies the jackpot-specific parts that WinHistoryBaseActivity asks for: the availability
 * message, the label, the page request, and the entry, adapter and holder types.
 */
package com.valmetec.nintyfive;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Jackpot win history (MyBids "Jackpot Win History"): jackpot-win-bet-history, shown by
 * WinHistoryBaseActivity. Closed when Jackpot (delhi_enable) is disabled in the app config.
 */
public class JackpotWinHistoryActivity extends WinHistoryBaseActivity {

    @Override
    protected String disabledMessage() {
        // Returns null only when getDelhiEnable is exactly "1". Any other value, including null,
        // returns the message.
        return "1".equals(AppConfig.getInstance(this).getDelhiEnable()) ? null : "Jackpot is currently unavailable";
    }

    @Override
    protected String kindName() {
        return "Jackpot";
    }

    @Override
    protected void requestPage(int page, ApiService.ApiCallback callback) {
        // The page number and PAGE_SIZE are passed straight to getJackpotWinBetHistory, together
        // with the sessionToken and userId fields.
        apiService.getJackpotWinBetHistory(sessionToken, userId, page, PAGE_SIZE, callback);
    }

    @Override
    protected WinEntry newEntry() {
        return new WinHistoryItem();
    }

    @Override
    protected WinAdapter newAdapter() {
        return new WinHistoryAdapter();
    }

    public static class WinHistoryItem extends WinEntry {
    }

    public class WinHistoryAdapter extends WinAdapter {

        @NonNull
        @Override
        public WinHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new WinHistoryViewHolder(inflateRow(parent));
        }

        public class WinHistoryViewHolder extends WinHolder {

            public WinHistoryViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            // Click entry point used by ViewClickDispatcher
            public static void onExpandClick(WinHistoryViewHolder holder, WinHistoryItem win, View view) {
                // Passes the clicked entry and view to the holder's toggleExpanded.
                holder.toggleExpanded(win, view);
            }
        }
    }
}
