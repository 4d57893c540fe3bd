/*
 * Holds a market's label, code, owning activity and payload, and on click forwards them with the
 * clicked view to one of two static handlers on MainJackpotActivity.MarketViewHolder.
 */
package com.valmetec.nintyfive;

import android.view.View;

import org.json.JSONObject;

/**
 * Click listener for jackpot market actions; {@code mode} 0 handles the open
 * action, any other value the close action.
 */
public final class JackpotActionClickListener implements View.OnClickListener {

    public final int mode;
    public final MainJackpotActivity activity;
    public final String label, code;
    public final JSONObject payload;

    public JackpotActionClickListener(String label, String code, MainJackpotActivity activity,
                                      JSONObject payload, int mode) {
        this.mode     = mode;
        this.activity = activity;
        this.label    = label;
        this.code     = code;
        this.payload  = payload;
    }

    @Override
    public final void onClick(View v) {
        // Only mode 0 means open; 1 or any other value, including negatives, goes to the close
        // handler.
        if (mode == 0) {
            MainJackpotActivity.MarketViewHolder.onOpenMarketClick(
                    label, code, activity, payload, v);
        } else {
            MainJackpotActivity.MarketViewHolder.onCloseMarketClick(
                    label, code, activity, payload, v);
        }
    }
}
