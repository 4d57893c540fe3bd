/*
 * Routes a row or item click to one of nineteen static click bridges, picked by an integer, so
 * many adapters share a single listener class. The constructor fixes kind, a receiver and an extra
 * value; onClick casts both and calls the matching method with the clicked view. Kinds 0 to 17 are
 * explicit and any other value goes to the win-history handler.
 */
package com.valmetec.nintyfive;

import android.view.View;

/**
 * Click listener that forwards to one of several item-click handlers,
 * chosen by {@code kind}.
 */
public final class ViewClickDispatcher implements View.OnClickListener {

    /**
     * Chooses the handler; nothing limits it to 0 to 17, and unlisted values run the default
     * branch.
     */
    public final int kind;
    /**
     * Receiver for the bridge: an adapter for kinds 0, 2, 3, 4, 9, 11, 12 and 13, a view holder
     * for all the rest; a mismatched type throws ClassCastException on click.
     */
    public final Object target;
    /**
     * Per-click data: a view holder for kinds 0, 4 and 12, the row's data item for every other
     * kind.
     */
    public final Object extra;

    public ViewClickDispatcher(int kind, Object target, Object extra) {
        this.kind   = kind;
        this.target = target;
        this.extra  = extra;
    }

    @Override
    public final void onClick(View v) {
        // Example: WalletProviderViewHolder.bind creates new ViewClickDispatcher(17, holder,
        // provider), so a click calls WalletProviderViewHolder.onItemClick(holder, provider, v).
        switch (kind) {
            case 0:  AllInOneActivity.ItemAdapter.dispatchClick((AllInOneActivity.ItemAdapter) target, (AllInOneActivity.ItemAdapter.ItemViewHolder) extra, v); break;
            case 1:  BidHistoryActivity.BidHistoryAdapter.BidViewHolder.onItemClick((BidHistoryActivity.BidHistoryAdapter.BidViewHolder) target, (BidHistoryActivity.BidItem) extra, v); break;
            case 2:  DoublePanaBoxActivity.GroupHeaderAdapter.dispatchClick((DoublePanaBoxActivity.GroupHeaderAdapter) target, (DoublePanaBoxActivity.DigitItem) extra, v); break;
            case 3:  DoublePanaBoxActivity.DigitAdapter.dispatchClick((DoublePanaBoxActivity.DigitAdapter) target, (DoublePanaBoxActivity.DigitItem) extra, v); break;
            case 4:  DoublePanaBoxActivity.PreviewAdapter.dispatchClick((DoublePanaBoxActivity.PreviewAdapter) target, (DoublePanaBoxActivity.PreviewAdapter.PreviewViewHolder) extra, v); break;
            case 5:  FundsActivity.FundOptionAdapter.FundOptionViewHolder.onItemClick((FundsActivity.FundOptionAdapter.FundOptionViewHolder) target, (FundsActivity.FundOption) extra, v); break;
            case 6:  JackpotBidHistoryActivity.BidAdapter.BidViewHolder.onExpandClick((JackpotBidHistoryActivity.BidAdapter.BidViewHolder) target, (JackpotBidHistoryActivity.BidItem) extra, v); break;
            case 7:  JackpotWinHistoryActivity.WinHistoryAdapter.WinHistoryViewHolder.onExpandClick((JackpotWinHistoryActivity.WinHistoryAdapter.WinHistoryViewHolder) target, (JackpotWinHistoryActivity.WinHistoryItem) extra, v); break;
            case 8:  MyBidsActivity.HistoryAdapter.HistoryViewHolder.dispatchClick((MyBidsActivity.HistoryAdapter.HistoryViewHolder) target, (MyBidsActivity.HistoryOption) extra, v); break;
            case 9:  PanelListActivity.PanelAdapter.bindItemClick((PanelListActivity.PanelAdapter) target, (PanelListActivity.PanelItem) extra, v); break;
            case 10: SingleDigitBulkActivity.DigitGridAdapter.DigitViewHolder.invokeAddPoints((SingleDigitBulkActivity.DigitGridAdapter.DigitViewHolder) target, (SingleDigitBulkActivity.DigitEntry) extra, v); break;
            case 11: SinglePanaBoxActivity.GroupHeaderAdapter.onHeaderClick((SinglePanaBoxActivity.GroupHeaderAdapter) target, (SinglePanaBoxActivity.BidItem) extra, v); break;
            case 12: SinglePanaBoxActivity.PreviewAdapter.invokeOnDelete((SinglePanaBoxActivity.PreviewAdapter) target, (SinglePanaBoxActivity.PreviewAdapter.PreviewViewHolder) extra, v); break;
            case 13: SinglePanaBoxActivity.DigitInputAdapter.onItemClick((SinglePanaBoxActivity.DigitInputAdapter) target, (SinglePanaBoxActivity.BidItem) extra, v); break;
            case 14: StarlineBidHistoryActivity.BidAdapter.BidViewHolder.onExpandClickBridge((StarlineBidHistoryActivity.BidAdapter.BidViewHolder) target, (StarlineBidHistoryActivity.BidRecord) extra, v); break;
            case 15: StarlineWinHistoryActivity.BidAdapter.BidViewHolder.onExpandArrowClick((StarlineWinHistoryActivity.BidAdapter.BidViewHolder) target, (StarlineWinHistoryActivity.BidItem) extra, v); break;
            case 16: UpiProviderDialog.ProviderAdapter.ProviderViewHolder.dispatchClick((UpiProviderDialog.ProviderAdapter.ProviderViewHolder) target, (UpiProviderDialog.ProviderItem) extra, v); break;
            case 17: WalletProviderDialog.WalletProviderAdapter.WalletProviderViewHolder.onItemClick((WalletProviderDialog.WalletProviderAdapter.WalletProviderViewHolder) target, (WalletProviderDialog.WalletProvider) extra, v); break;
            // Kind 18 and any unlisted value, such as -1, land here.
            default: WinHistoryActivity.WinHistoryAdapter.WinViewHolder.onItemClick((WinHistoryActivity.WinHistoryAdapter.WinViewHolder) target, (WinHistoryActivity.WinData) extra, v); break;
        }
    }
}
