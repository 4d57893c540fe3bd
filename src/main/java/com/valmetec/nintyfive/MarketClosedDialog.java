/*
 * Shows a dialog telling the user a market is on holiday or closed, built from the same market
 * JSONObject the list row holds. onCreate removes the title, makes the window background
 * transparent and sets the layout. It then fills the status badge, title, subtitle, name and times
 * from marketData and wires the two buttons. show widens the window to 90% of the screen after the
 * base show. Each button calls its ClosedDialogListener method when a listener is present, then
 * dismisses the dialog.
 */
package com.valmetec.nintyfive;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketClosedDialog extends Dialog {
    
    /**
     * Must be non-null, since bindMarketData reads it without a null check and only catches
     * JSONException.
     */
    public final JSONObject marketData;
    /**
     * May be null; the buttons then only dismiss the dialog.
     */
    public final ClosedDialogListener listener;
    
    public interface ClosedDialogListener {
        void onOk();
        void onViewOther();
    }
    
    public MarketClosedDialog(@NonNull Context context, JSONObject marketData, ClosedDialogListener listener) {
        super(context);
        this.marketData = marketData;
        this.listener = listener;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Remove the title and set window background to transparent
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent, so only the layout's own background is drawn and not the default dialog
        // frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        // Set layout
        setContentView(R.layout.dialog_market_closed);
        
        // Bind market data
        bindMarketData();
        
        // Bind buttons
        bindButtons();
    }
    
    @Override
    public void show() {
        super.show();
        
        // Set dialog width to 90% of screen
        if (getWindow() != null) {
            // Width is 90% of the display width, so 1080 px gives 972 px after the int cast, and
            // the height wraps the content. This runs after super.show(), which creates the dialog
            // and its content on the first show.
            getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
    
    private void bindMarketData() {
        try {
            // All values are read before any view changes. If one key is missing (market,
            // open_time, close_time, result, is_open or is_close), the read throws before any view
            // is updated and the layout's default texts remain.
            String marketName = marketData.getString("market");
            String openTime = marketData.getString("open_time");
            String closeTime = marketData.getString("close_time");
            // The result is not displayed, but the key must still exist or this read throws.
            marketData.getString("result");
            String isActive = marketData.optString("active", "yes");
            String isOpen = marketData.getString("is_open");
            String isClose = marketData.getString("is_close");
            
            if (isActive != null) isActive = isActive.trim();
            // Same tests as the list row: active is trimmed and compared case-insensitively to
            // "no", and closed holds only when both flags are "0".
            boolean isHoliday = isActive != null && "no".equalsIgnoreCase(isActive);
            boolean isClosed = "0".equals(isOpen) && "0".equals(isClose);
            
            // Update status badge (for HOLIDAY or CLOSED)
            TextView statusBadge = findViewById(R.id.dialog_status_badge);
            TextView dialogTitle = findViewById(R.id.dialog_title);
            TextView dialogSubtitle = findViewById(R.id.dialog_subtitle);
            
            // Determine status and set appropriate UI
            if (isHoliday) {
                // HOLIDAY STATUS - Grey/muted styling
                if (statusBadge != null) {
                    statusBadge.setText("HOLIDAY");
                    statusBadge.setBackgroundResource(R.drawable.status_holiday);
                    statusBadge.setTextColor(getContext().getResources().getColor(android.R.color.white));
                }
                
                if (dialogTitle != null) {
                    dialogTitle.setText("Market is on Holiday");
                    dialogTitle.setTextColor(getContext().getResources().getColor(R.color.gray_600));
                }
                
                if (dialogSubtitle != null) {
                    dialogSubtitle.setText("This market is currently on holiday. Please check back later or try other markets.");
                    dialogSubtitle.setTextColor(getContext().getResources().getColor(R.color.text_secondary));
                }
                
                android.util.Log.d("MarketClosedDialog", "Dialog showing Holiday status for market: " + marketName);
            } else if (isClosed) {
                // CLOSED STATUS - Red styling
                if (statusBadge != null) {
                    statusBadge.setText("CLOSED");
                    statusBadge.setBackgroundResource(R.drawable.status_closed);
                    statusBadge.setTextColor(getContext().getResources().getColor(android.R.color.white));
                }
                
                if (dialogTitle != null) {
                    dialogTitle.setText("Market is Closed");
                    dialogTitle.setTextColor(getContext().getResources().getColor(R.color.red_600));
                }
                
                if (dialogSubtitle != null) {
                    dialogSubtitle.setText("This market is currently closed. Please check back later or try other markets.");
                    dialogSubtitle.setTextColor(getContext().getResources().getColor(R.color.text_secondary));
                }
                
                android.util.Log.d("MarketClosedDialog", "Dialog showing Closed status for market: " + marketName);
            } else {
                // Default to CLOSED if neither condition is met
                if (statusBadge != null) {
                    statusBadge.setText("CLOSED");
                    statusBadge.setBackgroundResource(R.drawable.status_closed);
                    statusBadge.setTextColor(getContext().getResources().getColor(android.R.color.white));
                }
                
                if (dialogTitle != null) {
                    dialogTitle.setText("Market is Closed");
                    dialogTitle.setTextColor(getContext().getResources().getColor(R.color.red_600));
                }
                
                if (dialogSubtitle != null) {
                    dialogSubtitle.setText("This market is currently closed. Please check back later or try other markets.");
                    dialogSubtitle.setTextColor(getContext().getResources().getColor(R.color.text_secondary));
                }
            }
            
            // Update market name
            TextView marketNameView = findViewById(R.id.dialog_market_name);
            if (marketNameView != null) {
                marketNameView.setText(marketName);
            }
            
            // Update open time in time grid
            TextView openTimeView = findViewById(R.id.dialog_open_time);
            if (openTimeView != null) {
                openTimeView.setText(openTime);
            }
            
            // Update close time in time grid
            TextView closeTimeView = findViewById(R.id.dialog_close_time);
            if (closeTimeView != null) {
                closeTimeView.setText(closeTime);
            }
            
            // Update bid open time
            TextView bidOpenTimeView = findViewById(R.id.dialog_bid_open_time);
            // The bid times reuse open_time and close_time; no separate bid fields are read.
            if (bidOpenTimeView != null) {
                bidOpenTimeView.setText(openTime);
            }
            
            // Update bid close time
            TextView bidCloseTimeView = findViewById(R.id.dialog_bid_close_time);
            if (bidCloseTimeView != null) {
                bidCloseTimeView.setText(closeTime);
            }
            
        } catch (JSONException e) {
            android.util.Log.e("MarketClosedDialog", "Error parsing market data", e);
        }
    }
    
    private void bindButtons() {
        // OK Button
        TextView btnOk = findViewById(R.id.btn_ok);
        // A button missing from the layout is skipped, which leaves only the dialog's default
        // cancel behavior for closing it.
        if (btnOk != null) {
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOk();
                    }
                    // Dismiss runs after the callback and whether or not a listener is set, so the
                    // callback runs while the dialog is still showing.
                    dismiss();
                }
            });
        }
        
        // View Other Button
        TextView btnViewOther = findViewById(R.id.btn_view_other);
        if (btnViewOther != null) {
            btnViewOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewOther();
                    }
                    // Same order as OK: callback first, then dismiss.
                    dismiss();
                }
            });
        }
    }
}
