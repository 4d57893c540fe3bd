/*
 * Shows market names in a RecyclerView; each row has the name and two tappable labels. Each label
 * gets a MarketItemClickListener, which calls the static forward methods. These reach the
 * adapter's private notify methods, which pass the tap to the single MarketClickListener as a jodi
 * or panel click. setItems swaps in a new list and redraws every row.
 */
package com.valmetec.nintyfive;

import androidx.annotation.NonNull;
import app.common.ViewUtils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class MarketAdapter2 extends RecyclerView.Adapter<MarketAdapter2.MarketViewHolder> {

    /**
     * May be null; getItemCount then reports 0, so onBindViewHolder is never reached with a null
     * list.
     */
    public List<String> items;
    /**
     * Must be non-null by the time a label is tapped, because the notify methods call it without a
     * check.
     */
    public final MarketClickListener listener;

    public static class MarketViewHolder extends RecyclerView.ViewHolder {
        public final TextView btnPanel;

        public final TextView btnJodi;

        public final TextView txtMarket;

        public MarketViewHolder(@NonNull View itemView, TextView txtMarket, TextView btnJodi, TextView btnPanel) {
            super(itemView);
            this.txtMarket = txtMarket;
            this.btnJodi = btnJodi;
            this.btnPanel = btnPanel;
        }
    }

    public interface MarketClickListener {
        void onPanelClick(String marketName);
        void onJodiClick(String marketName);
    }

    public MarketAdapter2(List<String> items, MarketClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    @NonNull
    public MarketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The three views are looked up once here and kept in the holder, so binding does not
        // search the row again.
        View itemView = ViewUtils.inflate(parent, R.layout.item_market_chart, parent, false);
        TextView txtMarket = itemView.findViewById(R.id.txt_market);
        TextView btnJodi = itemView.findViewById(R.id.btn_jodi);
        TextView btnPanel = itemView.findViewById(R.id.btn_panel);
        return new MarketViewHolder(itemView, txtMarket, btnJodi, btnPanel);
    }

    @Override
    public void onBindViewHolder(@NonNull MarketViewHolder holder, int position) {
        String marketName = items.get(position);
        holder.txtMarket.setText(marketName);
        // Code 0 routes to the jodi callback, and any other value routes to the panel callback, as
        // MarketItemClickListener's switch decides. New listeners are created on every bind and
        // capture this row's current name, so a recycled row never reports the market it showed
        // before.
        holder.btnJodi.setOnClickListener(new MarketItemClickListener(this, marketName, 0));
        holder.btnPanel.setOnClickListener(new MarketItemClickListener(this, marketName, 1));
    }

    @Override
    public int getItemCount() {
        List<String> list = this.items;
        return list != null ? list.size() : 0;
    }

    /**
     * Keeps the given list reference rather than a copy, and rebinds every row, since no diff is
     * computed.
     */
    public void setItems(List<String> newItems) {
        this.items = newItems;
        notifyDataSetChanged();
    }

    private void notifyJodiClick(String marketName, View view) {
        this.listener.onJodiClick(marketName);
    }

    private void notifyPanelClick(String marketName, View view) {
        this.listener.onPanelClick(marketName);
    }

    /**
     * Static bridge that lets MarketItemClickListener reach the private notify methods.
     */
    public static void forwardJodiClick(MarketAdapter2 owner, String marketName, View view) {
        owner.notifyJodiClick(marketName, view);
    }

    public static void forwardPanelClick(MarketAdapter2 owner, String marketName, View view) {
        owner.notifyPanelClick(marketName, view);
    }
}
