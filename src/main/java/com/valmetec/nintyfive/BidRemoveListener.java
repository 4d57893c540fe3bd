package com.valmetec.nintyfive;

import android.view.View;

/**
 * Delete button of a bid row: removes the bid at the row's position. Kind 3 is the only kind
 * built (DoublePanaBulkActivity's bid list).
 */
final class BidRemoveListener implements View.OnClickListener {
    private final DoublePanaBulkActivity.BidAdapter adapter;
    private final int position;
    private final int kind;

    BidRemoveListener(DoublePanaBulkActivity.BidAdapter adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    /**
     * The position is fixed when the row's listener is built; the click passes it on with the
     * clicked view.
     */
    @Override
    public void onClick(View view) {
        DoublePanaBulkActivity.BidAdapter.onDeleteClick(adapter, position, view);
    }
}
