/*
 * Shows a bid summary dialog with the market and today's date, the bid count, the total amount,
 * and the wallet balance before and after. The callback is called only when Submit is pressed. The
 * wallet comes from AppConfig as a string and is cut down to its integer digits. If building the
 * custom layout throws, a plain AlertDialog with the same Submit and Cancel choices is shown
 * instead.
 */
package com.valmetec.nintyfive;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helper to show a styled bid confirmation dialog with summary and
 * Cancel / Submit actions.
 */
public final class BidConfirmDialogs {

    private BidConfirmDialogs() {}

    public static void showBidConfirmation(
            Context ctx,
            String marketName,
            int totalBids,
            int totalAmount,
            BidConfirmCallback callback
    ) {
        // With a null context nothing is shown and onConfirm is never called.
        if (ctx == null) return;
        try {
            View view = LayoutInflater.from(ctx)
                    .inflate(R.layout.dialog_bid_confirmation, null);

            String dateStr = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                    .format(new Date());

            // Read the wallet balance from AppConfig, keeping only the integer digits.
            int walletBefore = 0;
            try {
                String raw = AppConfig.getInstance(ctx).getWallet();
                if (raw != null && !raw.isEmpty()) {
                    String digits;
                    if (raw.contains(".")) {
                        // Drops everything from the first '.', then every non-digit. For example,
                        // "₹1,250.75" becomes "₹1,250" and then "1250". A leading minus sign is
                        // stripped as well, so "-50" reads as 50.
                        digits = raw.substring(0, raw.indexOf('.'));
                    } else {
                        digits = raw;
                    }
                    String clean = digits.replaceAll("[^0-9]", "");
                    // A value with no digits leaves an empty string, and a value beyond int range
                    // overflows. Both make parseInt throw, and the catch sets the balance to 0.
                    walletBefore = Integer.parseInt(clean);
                }
            } catch (Exception e) {
                Log.e("BidConfirm", "Failed to parse wallet from AppConfig", e);
                walletBefore = 0;
            }

            int walletAfter = walletBefore - totalAmount;
            // Floored at zero: a balance of 1250 with a total of 2000 gives -750, which is shown
            // as ₹0.
            if (walletAfter < 0) walletAfter = 0;

            TextView headerText = view.findViewById(R.id.dialog_header);
            TextView totalBidsText = view.findViewById(R.id.total_bids);
            TextView totalAmountText = view.findViewById(R.id.total_amount);
            TextView walletBeforeText = view.findViewById(R.id.wallet_before);
            TextView walletAfterText = view.findViewById(R.id.wallet_after);
            Button cancelButton = view.findViewById(R.id.cancel_button);
            Button submitButton = view.findViewById(R.id.submit_button);

            String safeMarket = (marketName != null) ? marketName : "Unknown Market";
            headerText.setText(safeMarket + " - " + dateStr);
            totalBidsText.setText(String.valueOf(totalBids));
            totalAmountText.setText("₹" + totalAmount);
            walletBeforeText.setText("₹" + walletBefore);
            walletAfterText.setText("₹" + walletAfter);

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setView(view);
            AlertDialog dialog = builder.create();

            cancelButton.setOnClickListener(v -> dialog.dismiss());

            submitButton.setOnClickListener(v -> {
                // Dismisses first, then confirms. Cancel only dismisses and never calls the
                // callback.
                dialog.dismiss();
                if (callback != null) callback.onConfirm();
            });

            dialog.show();
        } catch (Exception e) {
            // Fallback to a plain AlertDialog if anything goes wrong
            AlertDialog.Builder b = new AlertDialog.Builder(ctx);
            // Any exception from inflating or binding ends up here, such as a null view from
            // findViewById. The fallback leaves out the wallet lines, and an exception it throws
            // itself is not caught.
            b.setTitle("Confirm Bids")
                    .setMessage("Total Bids: " + totalBids + "\nTotal Amount: ₹" + totalAmount)
                    .setPositiveButton("Submit", (dialog, which) -> {
                        if (callback != null) callback.onConfirm();
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        }
    }

    public interface BidConfirmCallback {
        void onConfirm();
    }
}
