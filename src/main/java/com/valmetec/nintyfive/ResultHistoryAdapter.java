/*
 * Shows rows of a market name and a result from two parallel string lists, matched by index. The
 * row count is the size of the longer list. A row past the end of the shorter list shows "-" in
 * its missing column.
 */
package com.valmetec.nintyfive;

import androidx.annotation.NonNull;
import app.common.ViewUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ResultHistoryAdapter extends RecyclerView.Adapter<ResultHistoryAdapter.ResultHistoryViewHolder> {

    public final ArrayList markets;
    public final ArrayList results;

    public ResultHistoryAdapter(Context ctx, ArrayList<String> markets, ArrayList<String> results) {
        // Handle null lists safely to prevent crashes
        this.markets = markets != null ? markets : new ArrayList<>();
        // A null argument becomes a new empty list, so both fields are non-null for the counts and
        // bounds checks below.
        this.results = results != null ? results : new ArrayList<>();
    }

    @NonNull
    @Override
    public ResultHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ViewUtils.inflate(parent, R.layout.item_result_history, parent, false);
        return new ResultHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ResultHistoryViewHolder holder, int position) {
        // Bind market name (with bounds check)
        if (position < markets.size()) {
            // The raw list element is cast to CharSequence, so each element must be a String or
            // another CharSequence.
            holder.marketText.setText((CharSequence) markets.get(position));
        } else {
            holder.marketText.setText("-");
        }

        // Bind result (with bounds check)
        if (position < results.size()) {
            holder.resultText.setText((CharSequence) results.get(position));
        } else {
            holder.resultText.setText("-");
        }
    }

    @Override
    public int getItemCount() {
        // Return maximum of markets/results lists to handle mismatched sizes safely
        return Math.max(markets.size(), results.size());
    }

    public static class ResultHistoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView marketText, resultText;

        public ResultHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            marketText = itemView.findViewById(R.id.market);
            resultText = itemView.findViewById(R.id.result);
        }
    }
}
