/*
 * Shows a list of banks in a RecyclerView, narrows it by a text query and tracks one selected row.
 * The full list is kept apart from the filtered list that backs the rows, so filter() can rebuild
 * the rows each time. A row click goes through ActivityClickListener kind 0 into handleClick,
 * which marks the row selected, refreshes the old and new rows, and passes the bank at that
 * filtered position to the listener.
 */
package com.valmetec.nintyfive;

import app.common.Bank;
import androidx.annotation.NonNull;
import app.common.ViewUtils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BankAdapter extends RecyclerView.Adapter<BankAdapter.BankViewHolder> {
    public final ArrayList<Bank> filteredItems;
    public final ArrayList<Bank> allItems;
    public final OnBankSelectedListener listener;
    /**
     * Index into filteredItems of the selected row; -1 equals RecyclerView.NO_POSITION and means
     * nothing is selected.
     */
    public int selectedPosition = -1;

    public interface OnBankSelectedListener {
        void onBankSelected(Bank bank);
    }

    /**
     * Both lists start as separate ArrayList copies of items, so later changes to the caller's
     * list do not show here.
     */
    public BankAdapter(List<Bank> items, OnBankSelectedListener listener) {
        this.allItems = new ArrayList<>(items);
        this.filteredItems = new ArrayList<>(items);
        this.listener = listener;
    }

    public void filter(String query) {
        filteredItems.clear();
        // A blank or whitespace-only query restores every bank; a non-blank query is matched
        // untrimmed, so "  sb" must contain its leading spaces.
        if (query == null || query.trim().isEmpty()) {
            filteredItems.addAll(allItems);
        } else {
            String lowerQuery = query.toLowerCase();
            for (Bank bank : allItems) {
                // Case-insensitive substring match on name or code: query "SB" matches any bank
                // whose name or code contains "sb" in any case.
                if (bank.getName().toLowerCase().contains(lowerQuery)
                        || bank.getCode().toLowerCase().contains(lowerQuery)) {
                    filteredItems.add(bank);
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = ViewUtils.inflate(parent, R.layout.item_bank, parent, false);
        return new BankViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BankViewHolder holder, int position) {
        holder.bind(filteredItems.get(position), position == selectedPosition);
    }

    @Override
    public int getItemCount() { return filteredItems.size(); }

    public class BankViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView, indicatorView;
        public final TextView nameView, codeView;

        public BankViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.bank_icon);
            nameView = itemView.findViewById(R.id.bank_name);
            codeView = itemView.findViewById(R.id.bank_code);
            indicatorView = itemView.findViewById(R.id.selection_indicator);
            itemView.setOnClickListener(new ActivityClickListener(this, 0));
        }

        public void bind(Bank bank, boolean isSelected) {
            iconView.setImageResource(bank.getIconRes());
            nameView.setText(bank.getName());
            codeView.setText(bank.getCode());
            indicatorView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }

        public static void handleClick(BankViewHolder holder, View v) {
            holder.selectItem(v);
        }

        private void selectItem(View v) {
            // A click on a row that has no current adapter position is dropped.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                setSelectedPosition(pos);
                if (listener != null) listener.onBankSelected(filteredItems.get(pos));
            }
        }
    }

    public void setSelectedPosition(int position) {
        // Only the previous and new rows are rebound: selecting 3 after 1 refreshes rows 1 and 3,
        // and the first selection from -1 refreshes just the new row.
        int prev = selectedPosition;
        selectedPosition = position;
        if (prev != RecyclerView.NO_POSITION) notifyItemChanged(prev);
        if (selectedPosition != RecyclerView.NO_POSITION)
            notifyItemChanged(selectedPosition);
    }

}
