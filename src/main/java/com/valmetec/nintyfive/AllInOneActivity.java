/*
 * Takes bids on one-, two- or three-digit numbers in a single list. numbersOf checks each entry
 * and passes it on as a one-item list, and gameTypeOf sets each bid's session. The other overrides
 * give DigitBidActivity this screen's confirm callback, result task, adapter and delete listener.
 * Rows are removed through the activity's removeBid, and ItemAdapter then animates the removal.
 */
package com.valmetec.nintyfive;

import app.common.CallbackAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

/**
 * All In One: any main-market number in one list, told apart by its length as the server does
 * one digit is a single ank and two a jodi, three must be a single, double or
 * triple pana. Ank and pana bids take the chosen OPEN/CLOSE, jodis always CLOSE; all bids go in
 * one placeBet request.
 */
public class AllInOneActivity extends DigitBidActivity {

    public AllInOneActivity() {
        super("All In One", R.layout.activity_all_in_one, 3, false);
    }

    @Override
    List<String> numbersOf(String digit) {
        // Anything but 1 to 3 digits shows a message and returns null, which rejects the entry:
        // "7" and "45" pass, while "1234" and "4a" fail.
        if (!digit.matches("\\d{1,3}")) {
            Toast.makeText(this, "Please enter 1 to 3 digits", Toast.LENGTH_SHORT).show();
            return null;
        }
        // Only three-digit numbers get the pana check, and SinglePanaActivity.isValidPana decides
        // it.
        if (digit.length() == 3 && !SinglePanaActivity.isValidPana(digit)) {
            Toast.makeText(this, digit + " is not a valid pana", Toast.LENGTH_SHORT).show();
            return null;
        }
        // Every accepted entry yields exactly one number, unchanged, in a list that cannot be
        // modified.
        return Collections.singletonList(digit);
    }

    /**
     * "45" gives CLOSE whatever the user chose, while "7" or a three-digit number takes
     * selectedGameType.
     */
    @Override
    String gameTypeOf(String number) {
        // A jodi is decided by the close result, so it is always a CLOSE bid.
        return number.length() == 2 ? "CLOSE" : selectedGameType;
    }

    /** CallbackAdapter's confirm kind 7 calls submitFinal. */
    @Override
    BidConfirmDialogs.BidConfirmCallback confirmCallback() {
        return new CallbackAdapter(this, 7);
    }

    @Override
    Runnable resultTask(BetCallback callback, Object result, boolean success) {
        // The success flag picks TaskDispatcher's first argument: 1 on success, 0 otherwise.
        return new TaskDispatcher(success ? 1 : 0, callback, result);
    }

    @Override
    BidAdapter newAdapter() {
        // The adapter works on the activity's bidList, so removals through the activity show in
        // its rows.
        return new ItemAdapter(this, bidList);
    }

    @Override
    View.OnClickListener deleteClick(BidAdapter adapter, BidAdapter.BidViewHolder holder, int position) {
        return new ViewClickDispatcher(0, adapter, holder);
    }

    /**
     * The bid list of this screen: a row's delete button removes the holder's current row, so
     * the rows below need no rebinding.
     */
    public static class ItemAdapter extends BidAdapter {
        public ItemAdapter(AllInOneActivity activity, List<Bid> bids) {
            super(activity, bids);
        }

        /**
         * The row's delete button: removes the holder's current row through the activity.
         */
        static void dispatchClick(ItemAdapter adapter, ItemViewHolder holder, View view) {
            // The position is read at click time, so a row that moved up after an earlier deletion
            // removes its current entry.
            adapter.activity.removeBid(holder.getAdapterPosition());
        }

        @Override
        void notifyRemoved(int position) {
            // notifyItemRemoved moves the rows below with an animation instead of rebinding the
            // whole list.
            notifyItemRemoved(position);
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are inflated from item_bid with the parent's layout params but left unattached,
            // since RecyclerView attaches them itself.
            return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_bid, parent, false));
        }

        public static class ItemViewHolder extends BidViewHolder {
            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
