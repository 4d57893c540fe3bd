/*
 * Shows a dialog listing payment wallets and reports which one the user picks. The provider list
 * is built in the constructor, before onCreate inflates the layout and binds it to a RecyclerView
 * through WalletProviderAdapter. Each bound row gets a ViewClickDispatcher of kind 17 that leads
 * to WalletProviderViewHolder.onItemClick, which calls the adapter's listener; selectProvider is a
 * separate entry that notifies the dialog's listener and then dismisses.
 */
package com.valmetec.nintyfive;

import app.support.common.ListenerDispatcher;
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

public class WalletProviderDialog extends Dialog {
    /**
     * Kept for the LinearLayoutManager created in onCreate.
     */
    public final Context context;
    public final OnProviderSelectedListener listener;
    /**
     * Filled once per dialog by populateProviders; the adapter holds this same list, so edits
     * after onCreate need an adapter notify to appear.
     */
    public ArrayList<WalletProvider> providers;

    public interface OnProviderSelectedListener {
        void onProviderSelected(WalletProvider provider);
    }

    public WalletProviderDialog(@NonNull Context context, OnProviderSelectedListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        populateProviders();
    }

    /**
     * Static entry that lets code holding only the dialog report a choice through
     * finishWithSelection.
     */
    public static void selectProvider(WalletProviderDialog dialog, WalletProvider provider) {
        dialog.finishWithSelection(provider);
    }

    /**
     * The listener runs before dismiss; with a null listener the dialog still closes.
     */
    private void finishWithSelection(WalletProvider provider) {
        if (listener != null) {
            listener.onProviderSelected(provider);
        }
        dismiss();
    }

    /**
     * Insertion order is display order, with Other last; there are nine entries, several sharing
     * the generic wallet icon.
     */
    private void populateProviders() {
        providers = new ArrayList<>();
        // Name, icon, code
        providers.add(new WalletProvider("Paytm Wallet", R.drawable.ic_paytm, "paytm"));
        providers.add(new WalletProvider("PhonePe Wallet", R.drawable.ic_phonepe, "phonepe"));
        providers.add(new WalletProvider("Google Pay", R.drawable.ic_googlepay, "gpay"));
        providers.add(new WalletProvider("Amazon Pay", R.drawable.ic_wallet, "amazonpay"));
        providers.add(new WalletProvider("MobiKwik", R.drawable.ic_wallet, "mobikwik"));
        providers.add(new WalletProvider("Freecharge", R.drawable.ic_wallet, "freecharge"));
        providers.add(new WalletProvider("JioMoney", R.drawable.ic_wallet, "jiomoney"));
        providers.add(new WalletProvider("Airtel Money", R.drawable.ic_airtel, "airtelmoney"));
        providers.add(new WalletProvider("Other", R.drawable.ic_wallet, "other"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views can only be found after setContentView, so the RecyclerView lookup must follow it.
        setContentView(R.layout.dialog_wallet_provider_selection);

        RecyclerView recyclerView = findViewById(R.id.wallet_provider_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets a ListenerDispatcher built from this dialog and 6, not the listener
        // passed to the constructor.
        WalletProviderAdapter adapter = new WalletProviderAdapter(providers, new ListenerDispatcher(this, 6));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Immutable row data: display name, drawable resource and a lowercase code such as "gpay".
     */
    public static class WalletProvider {
        public final String name;
        public final int iconRes;
        public final String code;

        public WalletProvider(String name, int iconRes, String code) {
            this.name = name;
            this.iconRes = iconRes;
            this.code = code;
        }

        public String getName() { return name; }
        public int getIconRes() { return iconRes; }
        public String getCode() { return code; }
    }

    /**
     * Non-static so its view holders can reach this adapter's own listener through
     * WalletProviderAdapter.this.
     */
    public class WalletProviderAdapter extends RecyclerView.Adapter<WalletProviderAdapter.WalletProviderViewHolder> {
        public final List<WalletProvider> items;
        public final OnProviderSelectedListener listener;

        public WalletProviderAdapter(List<WalletProvider> items, OnProviderSelectedListener listener) {
            // Stores the list reference it is given, so it shares the dialog's providers list.
            this.items = items;
            this.listener = listener;
        }

        @NonNull
        @Override
        public WalletProviderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = ViewUtils.inflate(parent, R.layout.item_wallet_provider, parent, false);
            return new WalletProviderViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull WalletProviderViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() { return items.size(); }

        public class WalletProviderViewHolder extends RecyclerView.ViewHolder {
            public final ImageView iconView;
            public final TextView nameView;

            public WalletProviderViewHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.wallet_provider_icon);
                nameView = itemView.findViewById(R.id.wallet_provider_name);
            }

            public void bind(WalletProvider provider) {
                iconView.setImageResource(provider.getIconRes());
                nameView.setText(provider.getName());
                // The click listener is replaced on every bind because a recycled holder shows a
                // different provider each time.
                itemView.setOnClickListener(new ViewClickDispatcher(17, this, provider));
            }

            public static void onItemClick(WalletProviderViewHolder holder, WalletProvider provider, View v) {
                holder.notifySelection(provider, v);
            }

            /**
             * Uses the adapter's listener, not the dialog's, and does not dismiss; a null listener
             * makes the click do nothing.
             */
            private void notifySelection(WalletProvider provider, View v) {
                if (WalletProviderAdapter.this.listener != null) {
                    WalletProviderAdapter.this.listener.onProviderSelected(provider);
                }
            }
        }
    }
}
