/*
 * Presents a fixed list of payment providers in a dialog and reports the one the user taps. The
 * constructor fills the list, and onCreate binds it to a RecyclerView through an adapter whose
 * listener is the dialog's own onProviderChosen. A tap travels from the row's click listener to
 * that adapter listener, then to the caller's ProviderListener, after which the dialog dismisses
 * itself.
 */
package com.valmetec.nintyfive;

import androidx.annotation.NonNull;
import app.common.ViewUtils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class UpiProviderDialog extends Dialog {

    /**
     * Implemented by the caller to receive the chosen provider; it may be null, in which case a
     * tap only closes the dialog.
     */
    public interface ProviderListener {
        void onProviderSelected(ProviderItem provider);
    }

    public final Context        context;
    public final ProviderListener listener;
    public ArrayList<ProviderItem> providers;

    /**
     * Immutable row data: the display label, a drawable resource id for the icon, and a short code
     * identifying the provider.
     */
    public static class ProviderItem {
        public final String label;
        public final int    iconRes;
        public final String code;

        public ProviderItem(String label, int iconRes, String code) {
            this.label   = label;
            this.iconRes = iconRes;
            this.code    = code;
        }

        public String getLabel()   { return label;   }
        public int    getIconRes() { return iconRes; }
        public String getCode()    { return code;    }
    }

    /**
     * Its listener field is the one the holders call; inside the holder it shadows the dialog's
     * field of the same name, so clicks reach onProviderChosen rather than the caller directly.
     */
    public class ProviderAdapter extends RecyclerView.Adapter<ProviderAdapter.ProviderViewHolder> {

        public final List<ProviderItem> items;
        public final ProviderListener   listener;

        public ProviderAdapter(List<ProviderItem> items,
                               ProviderListener listener) {
            this.items    = items;
            this.listener = listener;
        }

        @NonNull
        @Override
        public ProviderViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                     int viewType) {
            View view = ViewUtils.inflate(parent,R.layout.item_upi_provider, parent, false);
            return new ProviderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ProviderViewHolder holder,
                                     int position) {
            // Rows map one-to-one to list positions, in the order populateProviders added them.
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() { return items.size(); }

        public class ProviderViewHolder extends RecyclerView.ViewHolder {

            public final ImageView iconView;
            public final TextView  nameView;

            public ProviderViewHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.upi_provider_icon);
                nameView = itemView.findViewById(R.id.upi_provider_name);
            }

            /**
             * Static entry point that forwards to the given holder's click handling.
             */
            static void dispatchClick(ProviderViewHolder holder, ProviderItem item, View v) { holder.onItemClick(item, v); }

            private void onItemClick(ProviderItem item, View v) {
                if (listener != null) {
                    listener.onProviderSelected(item);
                }
            }

            public void bind(ProviderItem item) {
                iconView.setImageResource(item.getIconRes());
                nameView.setText(item.getLabel());
                // Replaced on every bind, so a recycled holder always reports the item it
                // currently shows.
                itemView.setOnClickListener(v -> onItemClick(item, v));
            }
        }
    }

    public UpiProviderDialog(@NonNull Context context, ProviderListener listener) {
        super(context);
        this.context  = context;
        this.listener = listener;
        // Runs before onCreate, so the list is ready when the adapter is built.
        populateProviders();
    }

    private void populateProviders() {
        // The order of the adds below is the order shown on screen.
        providers = new ArrayList<>();
        providers.add(new ProviderItem("Google Pay",  R.drawable.ic_googlepay,  "gpay"));
        providers.add(new ProviderItem("PhonePe",     R.drawable.ic_phonepe,    "phonepe"));
        providers.add(new ProviderItem("Paytm",       R.drawable.ic_paytm,      "paytm"));
        providers.add(new ProviderItem("BHIM",        R.drawable.ic_bhim,       "bhim"));
        providers.add(new ProviderItem("Amazon Pay",  R.drawable.ic_wallet,    "amazonpay"));
        providers.add(new ProviderItem("PayPal",      R.drawable.ic_paypal,     "paypal"));
        providers.add(new ProviderItem("Stripe",      R.drawable.ic_stripe,     "stripe"));
        providers.add(new ProviderItem("Other",       R.drawable.ic_upi,         "other"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upi_provider_selection);

        RecyclerView recycler = findViewById(R.id.upi_provider_recycler);
        // The layout manager must be set for the RecyclerView to lay out any rows.
        recycler.setLayoutManager(new LinearLayoutManager(context));

        ProviderAdapter adapter = new ProviderAdapter(
                providers,
                this::onProviderChosen
        );
        recycler.setAdapter(adapter);
    }

    private void onProviderChosen(ProviderItem item) {
        if (listener != null) {
            listener.onProviderSelected(item);
        }
        // Called after the listener, so the callback runs while the dialog is still showing.
        dismiss();
    }
}
