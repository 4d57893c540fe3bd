package app.common;

import android.view.View;

import com.valmetec.nintyfive.PassbookAdapter;

/**
 * Opens or closes a passbook row's details: kind 0 is the expand icon, kind 1 the row header.
 */
public final class PassbookClickListener implements View.OnClickListener {
    private final PassbookAdapter.PassbookViewHolder holder;
    private final int kind;

    public PassbookClickListener(PassbookAdapter.PassbookViewHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Any kind other than 0 is handled as the row header, so a new kind needs its own branch.
        if (kind == 0) {
            PassbookAdapter.toggleExpansion2(holder, view);
        } else {
            PassbookAdapter.toggleDetails(holder, view);
        }
    }
}
