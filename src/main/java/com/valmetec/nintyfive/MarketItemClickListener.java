/*
 * Click handler for one market row label. It holds the adapter, the market name and a type code,
 * and passes each tap to MarketAdapter2: code 0 goes on as a jodi click, and any other code as a
 * panel click.
 */
package com.valmetec.nintyfive;

import android.view.View;

public final class MarketItemClickListener implements View.OnClickListener {
    public final int clickType;

    public final String market;
    public final MarketAdapter2 owner;

    public MarketItemClickListener(MarketAdapter2 owner, String market, int clickType) {
        this.clickType = clickType;
        this.owner = owner;
        this.market = market;
    }

    @Override
    public final void onClick(View view) {
        switch (clickType) {
            case 0:
                MarketAdapter2.forwardJodiClick(owner, market, view);
                return;
            default:
                MarketAdapter2.forwardPanelClick(owner, market, view);
                return;
        }
    }
}
