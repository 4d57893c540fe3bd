/*
 * Shows passbook transactions in a RecyclerView from seven parallel lists, so entry k of each list
 * describes row k. onCreateViewHolder inflates a passbook_item row, and PassbookViewHolder looks
 * up its views once. onBindViewHolder fills the header from the string lists and, for expandable
 * entries, fills the detail panel from the PassbookEntry. The two public static toggles switch a
 * holder's detail panel between shown and hidden and swap the arrow icon to match.
 */
package com.valmetec.nintyfive;

import app.common.NumberFormatter;
import app.common.PassbookClickListener;
import app.common.PassbookEntry;
import app.common.ViewUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PassbookAdapter extends RecyclerView.Adapter<PassbookAdapter.PassbookViewHolder> {
    public final Context context;
    /**
     * The lists are raw ArrayList, so onBindViewHolder casts each element; the constructor
     * replaces these initial empty lists with the caller's.
     */
    public ArrayList
            dates = new ArrayList(),
            amounts = new ArrayList(),
            remarks = new ArrayList(),
            balancesBefore = new ArrayList(),
            balancesAfter = new ArrayList(),
            details = new ArrayList();
    /**
     * Each element is compared with "credit" to choose the sign and colour of the amount.
     */
    public final ArrayList types;

    /**
     * The caller's lists are kept by reference, so later changes by the caller show in rows bound
     * afterwards.
     */
    public PassbookAdapter(Context context,
                           ArrayList<String> dates,
                           ArrayList<String> amounts,
                           ArrayList<String> types,
                           ArrayList<String> remarks,
                           ArrayList<String> balancesBefore,
                           ArrayList<String> balancesAfter,
                           ArrayList<PassbookEntry> details) {
        this.context = context;
        this.dates = dates;
        this.amounts = amounts;
        this.types = types;
        this.remarks = remarks;
        this.balancesBefore = balancesBefore;
        this.balancesAfter = balancesAfter;
        this.details = details;
    }

    @NonNull
    @Override
    public PassbookAdapter.PassbookViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = ViewUtils.inflate(viewGroup , R.layout.passbook_item , viewGroup , false);
        PassbookAdapter.PassbookViewHolder holder = new PassbookAdapter.PassbookViewHolder(v);
        return holder;
    }

    /**
     * Finds each row view once per holder, so rebinding a recycled row needs no lookups.
     */
    public class PassbookViewHolder extends RecyclerView.ViewHolder{
        public final TextView date, amount, remark, beforeDeduction, afterDeduction;
        public final TextView exType, exGame, exMarket, exDate, exPlayed, exWin, exBid, exStatus, exNumber;
        public final ImageView expandIcon;
        public final RelativeLayout topView;
        public final LinearLayout expandView;

        public PassbookViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            amount = itemView.findViewById(R.id.amount);
            remark = itemView.findViewById(R.id.remark);
            beforeDeduction = itemView.findViewById(R.id.before_deduction);
            afterDeduction = itemView.findViewById(R.id.after_deduction);
            expandIcon = itemView.findViewById(R.id.exp_icon);
            topView = itemView.findViewById(R.id.topView);
            expandView = itemView.findViewById(R.id.ex_view);

            exType = itemView.findViewById(R.id.ex_type);
            exGame = itemView.findViewById(R.id.ex_game);
            exMarket = itemView.findViewById(R.id.ex_market);
            exDate = itemView.findViewById(R.id.ex_date);
            exPlayed = itemView.findViewById(R.id.ex_played);
            exWin = itemView.findViewById(R.id.ex_win);
            exBid = itemView.findViewById(R.id.ex_bid);
            exStatus = itemView.findViewById(R.id.ex_status);
            exNumber = itemView.findViewById(R.id.ex_number);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PassbookAdapter.PassbookViewHolder viewHolder, int i) {
        // Each list must hold at least getItemCount entries, since every one is read at position
        // i.
        viewHolder.date.setText((String) this.dates.get(i));
        String amount = (String) this.amounts.get(i);
        // Type "credit" with amount "100" shows "+100" in green; any other type shows "-100" in
        // red. The match is exact and case-sensitive.
        if (((String) this.types.get(i)).equals("credit")) {
            viewHolder.amount.setText("+" + amount);
            viewHolder.amount.setTextColor(context.getResources().getColor(R.color.success_green));
        } else {
            viewHolder.amount.setText("-" + amount);
            viewHolder.amount.setTextColor(context.getResources().getColor(R.color.error_red));
        }

        // Any remark containing "Deposit by", such as "Deposit by X", is shortened to "Deposit";
        // other remarks show in full.
        if(((String) remarks.get(i)).contains("Deposit by")){
            viewHolder.remark.setText("Deposit");
        }else {
            viewHolder.remark.setText((String) this.remarks.get(i));
        }

        viewHolder.beforeDeduction.setText((String) this.balancesBefore.get(i));
        viewHolder.afterDeduction.setText((String) this.balancesAfter.get(i));

        // Detail fields and click handlers are set only for expandable entries. Other rows hide
        // the expand icon and detail view and drop the header click handler.
        if (((PassbookEntry) details.get(i)).isExpandable()){
            viewHolder.expandIcon.setVisibility(View.VISIBLE);
            viewHolder.exType.setText(((PassbookEntry) details.get(i)).getType());
            viewHolder.exGame.setText(((PassbookEntry) details.get(i)).getGame());
            viewHolder.exMarket.setText(((PassbookEntry) details.get(i)).getMarket());
            // The detail date reuses the row's dates list rather than a field of the entry.
            viewHolder.exDate.setText((String) this.dates.get(i));
            viewHolder.exPlayed.setText(((PassbookEntry) details.get(i)).getPlayed());
            // Only the win value goes through NumberFormatter; the other fields show as the entry
            // gives them.
            viewHolder.exWin.setText(NumberFormatter.format(((PassbookEntry) details.get(i)).getWin()));
            viewHolder.exBid.setText(((PassbookEntry) details.get(i)).getBid());
            viewHolder.exStatus.setText(((PassbookEntry) details.get(i)).getStatus());
            viewHolder.exNumber.setText(((PassbookEntry) details.get(i)).getNumber());

            // The icon listener gets kind 0 and the header listener kind 1, each bound to this
            // holder.
            viewHolder.expandIcon.setOnClickListener(new PassbookClickListener(viewHolder, 0));
            viewHolder.topView.setOnClickListener(new PassbookClickListener(viewHolder, 1));
        } else {
            // RecyclerView reuses holders, so a row that last showed an expandable entry is reset
            // here: icon hidden and back to the collapsed arrow, detail view gone.
            viewHolder.expandIcon.setVisibility(View.GONE);
            viewHolder.expandIcon.setImageResource(R.drawable.ic_expand_more);
            viewHolder.expandView.setVisibility(View.GONE);
            viewHolder.topView.setOnClickListener(null);
        }
    }

    /**
     * Public entries to two private toggles that act the same way: GONE becomes VISIBLE with the
     * expand-less icon, and any other state becomes GONE with the expand-more icon. The View
     * argument is not read.
     */
    public static void toggleExpansion2(PassbookViewHolder holder, View v) { toggleExpansionIcon(holder, v); }
    public static void toggleDetails(PassbookViewHolder holder, View v) { toggleExpansion(holder, v); }
    private static void toggleExpansion(PassbookViewHolder holder, View v) {
        LinearLayout expandView = holder.expandView;
        ImageView icon = holder.expandIcon;
        if (expandView.getVisibility() == View.GONE) {
            expandView.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.ic_expand_less);
        } else {
            expandView.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.ic_expand_more);
        }
    }
    private static void toggleExpansionIcon(PassbookViewHolder holder, View v) {
        LinearLayout expandView = holder.expandView;
        ImageView icon = holder.expandIcon;

        if (expandView.getVisibility() == View.GONE) {
            expandView.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.ic_expand_less);
        } else {
            expandView.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.ic_expand_more);
        }
    }

    /**
     * The row count comes from dates alone, which sets the length the other lists must reach.
     */
    @Override
    public int getItemCount() { return dates.size(); }
}
