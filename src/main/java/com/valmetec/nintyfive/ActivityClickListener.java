package com.valmetec.nintyfive;

import android.view.View;

/**
 * Click listener dispatching to one of three handlers by {@code kind}.
 * <ul>
 *   <li>kind=0 — {@link BankAdapter.BankViewHolder#handleClick}</li>
 *   <li>kind=1 — {@link MainJackpotActivity.MarketViewHolder#handleInvalidMarketClick}</li>
 *   <li>kind=2 — {@link MainStarlineActivity.MarketViewHolder#handleInvalidMarketClick}</li>
 * </ul>
 */
public final class ActivityClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    /**
     * The argument order is (target, kind), the reverse of the other dispatchers. What target must
     * be depends on kind: a BankViewHolder for 0, MainJackpotActivity for 1, MainStarlineActivity
     * for anything else.
     */
    public ActivityClickListener(Object target, int kind) {
        this.kind   = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                BankAdapter.BankViewHolder.handleClick((BankAdapter.BankViewHolder) target, v);
                break;
            case 1:
                MainJackpotActivity.MarketViewHolder.onInvalidMarketClick((MainJackpotActivity) target, v);
                break;
            default: // case 2, etc.
                MainStarlineActivity.showInvalidMarket((MainStarlineActivity) target, v);
                break;
        }
    }
}
