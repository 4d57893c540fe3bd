/*
 * Supplies the main-market variant of the shared win history screen. It gives the kind label
 * "Main", fetches pages through ApiService.getWinBetHistory with the session token, user id and
 * PAGE_SIZE, and creates plain WinData entries and WinHistoryAdapter rows; WinHistoryBaseActivity
 * does the parsing and display.
 */
package com.valmetec.nintyfive;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Win history of the main markets (MyBids "Win History"): win-bet-history, shown by
 * WinHistoryBaseActivity.
 */
public class WinHistoryActivity extends WinHistoryBaseActivity {

    @Override
    protected String kindName() {
        return "Main";
    }

    @Override
    protected void requestPage(int page, ApiService.ApiCallback callback) {
        // The base class's loadPage calls this for page 1 and then for each following page, and
        // the default parsePage reads the "data" rows of each response.
        apiService.getWinBetHistory(sessionToken, userId, page, PAGE_SIZE, callback);
    }

    @Override
    protected WinEntry newEntry() {
        return new WinData();
    }

    @Override
    protected WinAdapter newAdapter() {
        return new WinHistoryAdapter();
    }

    public static class WinData extends WinEntry {
    }

    public class WinHistoryAdapter extends WinAdapter {

        @NonNull
        @Override
        public WinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new WinViewHolder(inflateRow(parent));
        }

        public class WinViewHolder extends WinHolder {

            public WinViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            // Click entry point used by ViewClickDispatcher
            public static void onItemClick(WinViewHolder holder, WinData win, View view) {
                holder.toggleExpanded(win, view);
            }
        }
    }
}
