/*
 * Holds a market's label, index string, owning activity and payload, and on click forwards them
 * with the clicked view to one of two static handlers on MainStarlineActivity.MarketViewHolder.
 */
package com.valmetec.nintyfive;

import android.view.View;

import org.json.JSONObject;

/**
 * Click listener for starline market actions; {@code mode} 0 handles the play
 * action, any other value the item action.
 */
public final class StarlineActionClickListener implements View.OnClickListener {

    public final int mode;
    public final MainStarlineActivity activity;
    public final String label, idx;
    public final JSONObject payload;

    public StarlineActionClickListener(String label, String idx, MainStarlineActivity activity,
                                       JSONObject payload, int mode) {
        this.mode     = mode;
        this.activity = activity;
        this.label    = label;
        this.idx      = idx;
        this.payload  = payload;
    }

    @Override
    public final void onClick(View v) {
        // Only mode 0 means play; 1 or any other value, including negatives, goes to the item
        // handler.
        if (mode == 0) {
            MainStarlineActivity.MarketViewHolder.handlePlayClick(
                    label, idx, activity, payload, v);
        } else {
            MainStarlineActivity.MarketViewHolder.handleItemClick(
                    label, idx, activity, payload, v);
        }
    }
}
