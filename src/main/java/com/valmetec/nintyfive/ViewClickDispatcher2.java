/*
 * One View.OnClickListener class serves the bid rows of many betting screens. clickType picks the
 * adapter or view holder class, target is cast to it, and the stored position and clicked view go
 * to that class's static click handler. Kinds 0 to 23 each name one adapter, and every other value
 * reaches UniversalBettingActivity's BetViewHolder in the default branch. The creator must pair
 * clickType with a target of the matching class. A mismatch throws ClassCastException only when
 * the row is clicked.
 */
package com.valmetec.nintyfive;

import android.view.View;

public final class ViewClickDispatcher2 implements View.OnClickListener {
    /**
     * Not validated: a value outside 0 to 23 is treated as the default case, not rejected.
     */
    public final int clickType;
    /**
     * Typed as Object because the targets include both adapters and a view holder. The handlers
     * share no common interface here.
     */
    public final Object target;
    /**
     * Captured when the listener is built and passed unchanged on every click. It is not read
     * again from the view, so it holds the row's position at creation time.
     */
    public final int position;

    /**
     * Arguments come in the order target, position, clickType, so the selector is last.
     */
    public ViewClickDispatcher2(Object target, int position, int clickType) {
        this.clickType = clickType;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (clickType) {
            case 0:
                // Handler names differ between screens, such as onDeleteClicked, onDeleteClick,
                // onItemClick and handleDeleteClick. A search for one name will not find every row
                // handler.
                ChoicePanaSpDpTpActivity.BidAdapter.onDeleteClicked((ChoicePanaSpDpTpActivity.BidAdapter) this.target, this.position, view);
                return;
            case 1:
                DigitBaseJodiActivity.BidAdapter.onDeleteClick((DigitBaseJodiActivity.BidAdapter) this.target, this.position, view);
                return;
            case 2:
                DoublePanaActivity.BidAdapter.onItemClick((DoublePanaActivity.BidAdapter) this.target, this.position, view);
                return;
            case 3:
                DoublePanaBulkActivity.BidAdapter.onDeleteClick((DoublePanaBulkActivity.BidAdapter) this.target, this.position, view);
                return;
            case 4:
                DpMotorActivity.BidAdapter.onItemClick((DpMotorActivity.BidAdapter) this.target, this.position, view);
                return;
            case 5:
                FullSangamActivity.BidAdapter.onItemClick((FullSangamActivity.BidAdapter) this.target, this.position, view);
                return;
            case 6:
                FullSangamFamilyActivity.BidAdapter.onDeleteClick((FullSangamFamilyActivity.BidAdapter) this.target, this.position, view);
                return;
            case 7:
                GroupJodiActivity.BidAdapter.onRemoveClickBridge((GroupJodiActivity.BidAdapter) this.target, this.position, view);
                return;
            case 8:
                HalfSangamCloseActivity.BidAdapter.onItemClick((HalfSangamCloseActivity.BidAdapter) this.target, this.position, view);
                return;
            case 9:
                HalfSangamFamilyAActivity.BidAdapter.onItemClick((HalfSangamFamilyAActivity.BidAdapter) this.target, this.position, view);
                return;
            case 10:
                HalfSangamFamilyBActivity.BidAdapter.onDeleteClick((HalfSangamFamilyBActivity.BidAdapter) this.target, this.position, view);
                return;
            case 11:
                HalfSangamOpenActivity.BidAdapter.onItemClick((HalfSangamOpenActivity.BidAdapter) this.target, this.position, view);
                return;
            case 12:
                JodiBulkActivity.BidAdapter.handleDeleteClick((JodiBulkActivity.BidAdapter) this.target, this.position, view);
                return;
            case 13:
                JodiDigitActivity.BidAdapter.onDeleteClick((JodiDigitActivity.BidAdapter) this.target, this.position, view);
                return;
            case 14:
                OddEvenActivity.BidAdapter.onItemClick((OddEvenActivity.BidAdapter) this.target, this.position, view);
                return;
            case 15:
                PanelGroupActivity.BidAdapter.onDeleteClicked((PanelGroupActivity.BidAdapter) this.target, this.position, view);
                return;
            case 16:
                RedBracketActivity.BidAdapter.handleDeleteClick((RedBracketActivity.BidAdapter) this.target, this.position, view);
                return;
            case 17:
                SingleAnkActivity.BidAdapter.onDeleteClick((SingleAnkActivity.BidAdapter) this.target, this.position, view);
                return;
            case 18:
                SinglePanaActivity.BidAdapter.onItemClick((SinglePanaActivity.BidAdapter) this.target, this.position, view);
                return;
            case 19:
                SinglePanaBulkActivity.BidAdapter.onDeleteClick((SinglePanaBulkActivity.BidAdapter) this.target, this.position, view);
                return;
            case 20:
                SpDpTpActivity.BidAdapter.forwardDeleteClick((SpDpTpActivity.BidAdapter) this.target, this.position, view);
                return;
            case 21:
                SpMotorActivity.BidAdapter.onItemClick((SpMotorActivity.BidAdapter) this.target, this.position, view);
                return;
            case 22:
                TriplePanaActivity.BidAdapter.onDeleteClick((TriplePanaActivity.BidAdapter) this.target, this.position, view);
                return;
            case 23:
                TwoDigitPanelActivity.BidAdapter.onItemDeleteClick((TwoDigitPanelActivity.BidAdapter) this.target, this.position, view);
                return;
            default:
                // Unlike the cases above, the default target is a view holder nested in an
                // adapter, not the adapter itself. The object passed to the constructor must be
                // that BetViewHolder.
                UniversalBettingActivity.BetAdapter.BetViewHolder.onRemoveClicked((UniversalBettingActivity.BetAdapter.BetViewHolder) this.target, this.position, view);
                return;
        }
    }
}
