/*
 * Shows a list of markets from a JSONArray in a RecyclerView and routes taps on each row.
 * onBindViewHolder takes the JSONObject at a position and hands it to MarketViewHolder.bind. bind
 * stores it in marketData, fills in the name, result and times, and picks one of five statuses
 * (Holiday, RUNNING, RUNNING CLOSE, CLOSED, PENDING) with a matching color theme. The row's click
 * listener is set once per holder and reads marketData at tap time. A holiday or fully closed
 * market gets a MarketClosedDialog; any other market starts PanelListActivity with its flags and
 * times as extras. Holders are recycled, so each bind resets the card, accent, text colors and
 * fake-user visibility.
 */
package com.valmetec.nintyfive;

import app.common.StringUtils;
import app.common.ViewUtils;
import androidx.annotation.NonNull;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketAdapter extends RecyclerView.Adapter<MarketAdapter.MarketViewHolder> {

    /**
     * Backing data, which may be null; getItemCount then reports 0. Assigning this field directly
     * does not refresh the list, but setMarkets does.
     */
    public JSONArray markets;

    public MarketAdapter(JSONArray markets) {
        this.markets = markets;
    }

    @NonNull
    @Override
    public MarketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder casts the inflated root to CardView, so item_market must have a CardView
        // root, or the holder constructor throws ClassCastException.
        View view = ViewUtils.inflate(parent, R.layout.item_market, parent, false);
        return new MarketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MarketViewHolder holder, int position) {
        try {
            Log.d("MarketAdapter", "onBindViewHolder called for position: " + position);
            // getJSONObject throws if the element at this position is missing or is not an object.
            // The catch below only logs, so the recycled holder keeps whatever it showed before.
            JSONObject market = markets.getJSONObject(position);
            holder.bind(market);
            Log.d("MarketAdapter", "onBindViewHolder completed for position: " + position);
        } catch (JSONException e) {
            Log.e("MarketAdapter", "Error in onBindViewHolder for position: " + position, e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null array counts as empty, so no bind calls happen until setMarkets supplies data.
        return markets != null ? markets.length() : 0;
    }

    public void setMarkets(JSONArray markets) {
        this.markets = markets;
        // The whole array reference is replaced, so every visible row is rebound rather than
        // individual items.
        notifyDataSetChanged();
    }

    public static class MarketViewHolder extends RecyclerView.ViewHolder {
        public final CardView card;
        public final TextView marketName;
        public final TextView resultView;
        public final TextView timeView;
        public final TextView statusView;
        public final TextView fakeUsersView;
        public final View accentView;
        /**
         * Set by bind and read later by the click listener and by showClosedDialog. It is null
         * until the first bind, and a tap before then only logs.
         */
        public JSONObject marketData;

        public MarketViewHolder(@NonNull View itemView) {
            super(itemView);
            // itemView itself is the CardView since this is item_market.xml
            this.card = (CardView) itemView;
            this.marketName = itemView.findViewById(R.id.market_name);
            this.resultView = itemView.findViewById(R.id.market_result);
            this.timeView = itemView.findViewById(R.id.market_time);
            this.statusView = itemView.findViewById(R.id.market_status);
            this.fakeUsersView = itemView.findViewById(R.id.fake_users);
            this.accentView = itemView.findViewById(R.id.market_accent);
            
            // Tag the item with its adapter position
            itemView.setTag("MarketItem_" + getAdapterPosition());
            
            // Set up individual click listener for this ViewHolder
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringUtils.logAppendDebug(new StringBuilder("Market item clicked - Position: ").append(getAdapterPosition()).append(", Market: "), marketData != null ? marketData.optString("market", "Unknown") : "Null", "MarketViewHolder");
                    
                    try {
                        JSONObject currentMarket = marketData;
                        if (currentMarket != null) {
                            // getString throws JSONException when market, is_open, is_close,
                            // open_time or close_time is missing, which sends control to the
                            // fallback in the catch. Only active is optional: it defaults to
                            // "yes", which counts as not a holiday.
                            String marketName = currentMarket.getString("market");
                            
                            // Check if market is active/open
                            String isActive = currentMarket.optString("active", "yes");
                            String isOpen = currentMarket.getString("is_open");
                            String isClose = currentMarket.getString("is_close");
                            String openTime = currentMarket.getString("open_time");
                            String closeTime = currentMarket.getString("close_time");
                            
                            // DEBUG: Log the actual values from server
                            if (isActive != null) isActive = isActive.trim();
                            android.util.Log.d("MarketViewHolder", "Market status - active: '" + isActive + "', is_open: " + isOpen + ", is_close: " + isClose);
                            
                            // "no" means holiday; both flags "0" means closed
                            boolean isHoliday = isActive != null && "no".equalsIgnoreCase(isActive);
                            // Closed requires both flags to be "0". Other values fall to the else
                            // branch and open the panel list, for example is_open "0" with
                            // is_close "1" (shown as RUNNING CLOSE) or empty strings (shown as
                            // PENDING).
                            boolean isClosed = "0".equals(isOpen) && "0".equals(isClose);
                            
                            if (isHoliday || isClosed) {
                                if (isHoliday) {
                                    android.util.Log.d("MarketViewHolder", "Market is on holiday, showing closed dialog for: " + marketName);
                                } else {
                                    android.util.Log.d("MarketViewHolder", "Market is closed, showing closed dialog for: " + marketName);
                                }
                                // Goes through the static helper with the enclosing holder, so the
                                // dialog is built from this holder's current marketData.
                                openClosedDialog(MarketViewHolder.this);
                            } else {
                                // Open Panel List Activity
                                android.util.Log.d("MarketViewHolder", "Opening PanelListActivity for market: " + marketName);
                                Context context = v.getContext();
                                Intent intent = new Intent(context, PanelListActivity.class);
                                intent.putExtra("market_name", marketName);
                                intent.putExtra("game_type", "main"); // Default to main game type
                                // Flags and times are passed as the raw JSON strings, so a running
                                // market sends is_open "1" and is_close "1".
                                intent.putExtra("is_open", isOpen);
                                intent.putExtra("is_close", isClose);
                                intent.putExtra("open_time", openTime);
                                intent.putExtra("close_time", closeTime);
                                context.startActivity(intent);
                            }
                        } else {
                            android.util.Log.e("MarketViewHolder", "Current market is null, cannot open activity");
                        }
                    } catch (JSONException e) {
                        android.util.Log.e("MarketViewHolder", "Error getting market data from JSON", e);
                        // Fall back to a generic panel list
                        Context context = v.getContext();
                        // Fallback when a required key is missing: opens the panel list with the
                        // placeholder name "Market" and without the flag or time extras.
                        Intent intent = new Intent(context, PanelListActivity.class);
                        intent.putExtra("market_name", "Market");
                        intent.putExtra("game_type", "main");
                        context.startActivity(intent);
                    }
                }
            });
        }

        /**
         * Fills the row from one market object and stores that object for the click listener. The
         * required keys are market, result, open_time, close_time, is_open and is_close. A missing
         * key throws at its getString and the catch only logs, so views not yet reached keep the
         * values of the previous market this holder showed.
         */
        public void bind(JSONObject market) {
            try {
                android.util.Log.d("MarketViewHolder", "Binding market item - Position: " + getAdapterPosition() + ", Market: " + market.optString("market", "Unknown"));
                
                marketData = market;
                itemView.setTag("MarketItem_" + getAdapterPosition() + "_" + market.optString("market", "Unknown"));
                marketName.setText(market.getString("market"));
                String result = market.getString("result");
                resultView.setText(result);
                
                String openTime = market.getString("open_time");
                String closeTime = market.getString("close_time");
                timeView.setText(openTime + " - " + closeTime);
                
                // Reset card to default color before applying status-specific theme
                if (card != null) {
                    // The background is reset first so a holder recycled from a holiday row does
                    // not keep the muted color; each theme method then sets it again.
                    card.setCardBackgroundColor(itemView.getContext().getResources().getColor(R.color.background_secondary));
                }
                
                String isOpen = market.getString("is_open");
                String isClose = market.getString("is_close");
                String rawActiveFromAPI = market.optString("active", "yes");
                String isActive = rawActiveFromAPI;
                
                // Trim whitespace from the value (in case server sends " no " with spaces)
                if (isActive != null) {
                    // Trimming means " no " is still seen as a holiday, and the case-insensitive
                    // test below also matches "NO" and "No".
                    isActive = isActive.trim();
                }
                
                android.util.Log.d("MarketViewHolder", "Market: " + market.optString("market", "Unknown") + ", active: '" + isActive + "', is_open: " + isOpen + ", is_close: " + isClose);
                
                // Holiday ("no", case-insensitive) takes priority over the open/close flags
                if (isActive != null && "no".equalsIgnoreCase(isActive)) {
                    android.util.Log.d("MarketViewHolder", "Setting Holiday status for market: " + market.optString("market", "Unknown"));
                    statusView.setText("Holiday");
                    statusView.setBackgroundResource(R.drawable.status_holiday);
                    statusView.setTextColor(itemView.getContext().getResources().getColor(android.R.color.white));
                    // Only this branch sets statusView visible; the other branches leave its
                    // visibility as it was.
                    statusView.setVisibility(View.VISIBLE); // Ensure status is visible
                    applyHolidayTheme();
                    android.util.Log.d("MarketViewHolder", "Holiday status applied successfully");
                } else if ("1".equals(isOpen) && "1".equals(isClose)) {
                    statusView.setText("RUNNING");
                    statusView.setBackgroundResource(R.drawable.status_running);
                    statusView.setTextColor(itemView.getContext().getResources().getColor(android.R.color.white));
                    applyRunningTheme();
                } else if ("0".equals(isOpen) && "1".equals(isClose)) {
                    statusView.setText("RUNNING CLOSE");
                    statusView.setBackgroundResource(R.drawable.status_running_close);
                    statusView.setTextColor(itemView.getContext().getResources().getColor(android.R.color.white));
                    applyRunningCloseTheme();
                } else if ("0".equals(isOpen) && "0".equals(isClose)) {
                    statusView.setText("CLOSED");
                    statusView.setBackgroundResource(R.drawable.status_closed);
                    statusView.setTextColor(itemView.getContext().getResources().getColor(android.R.color.white));
                    applyClosedTheme();
                } else {
                    // Handle any other cases (empty strings, etc.) as PENDING
                    statusView.setText("PENDING");
                    statusView.setBackgroundResource(R.drawable.status_pending);
                    statusView.setTextColor(itemView.getContext().getResources().getColor(android.R.color.white));
                    applyPendingTheme();
                }
                
                // Handle fake players - ONLY show what server sends, no manual/random numbers
                // Hide completely for holiday markets (case-insensitive)
                if (isActive != null && "no".equalsIgnoreCase(isActive.trim())) {
                    // Always hide for holiday markets
                    fakeUsersView.setText("");
                    fakeUsersView.setVisibility(View.GONE);
                    android.util.Log.d("MarketViewHolder", "Hiding fake players for holiday market: " + market.optString("market", "Unknown"));
                } else {
                    // ONLY use server data - no manual numbers or random numbers
                    // Check if server sends fake player data via different field names
                    int fakePlayers = -1;
                    
                    // Keys are tried in this order, and the first key present wins even if its
                    // value is not usable. For example, with fake_players 0 and players 50,
                    // fake_players is found, optInt gives 0 and the view is hidden; players is
                    // never read.
                    if (market.has("fake_players")) {
                        fakePlayers = market.optInt("fake_players", -1);
                    } else if (market.has("playing_count")) {
                        fakePlayers = market.optInt("playing_count", -1);
                    } else if (market.has("fake_users")) {
                        fakePlayers = market.optInt("fake_users", -1);
                    } else if (market.has("players")) {
                        fakePlayers = market.optInt("players", -1);
                    }
                    
                    // Only show if server actually sent this data and it's positive
                    // NO fallback to random or manual numbers
                    if (fakePlayers > 0) {
                        fakeUsersView.setVisibility(View.VISIBLE);
                        fakeUsersView.setText(fakePlayers + " Playing");
                        android.util.Log.d("MarketViewHolder", "Showing fake players from server: " + fakePlayers + " for market: " + market.optString("market", "Unknown"));
                    } else {
                        // Hide completely if server doesn't send data
                        fakeUsersView.setText("");
                        fakeUsersView.setVisibility(View.GONE);
                        android.util.Log.d("MarketViewHolder", "No fake player count from server for market: " + market.optString("market", "Unknown"));
                    }
                }
                
                // Set result text color
                if (isActive != null && !"no".equalsIgnoreCase(isActive)) {
                    // NOT HOLIDAY - apply normal logic
                    if ("--".equals(result)) {
                        resultView.setTextColor(itemView.getContext().getResources().getColor(R.color.text_tertiary_light));
                    } else {
                        resultView.setTextColor(itemView.getContext().getResources().getColor(R.color.gold_primary));
                    }
                }
                
                // Ensure the item is properly clickable and focusable
                itemView.setClickable(true);
                itemView.setFocusable(true);
                itemView.setEnabled(true);
                
                android.util.Log.d("MarketViewHolder", "Market item bound successfully - Clickable: " + itemView.isClickable() + ", Focusable: " + itemView.isFocusable() + ", Enabled: " + itemView.isEnabled());
                
            } catch (JSONException e) {
                android.util.Log.e("MarketViewHolder", "Error binding market item at position " + getAdapterPosition(), e);
                e.printStackTrace();
            }
        }
        
        /**
         * Takes a color resource id, not a color value, and does nothing when the layout has no
         * market_accent view.
         */
        private void setAccentColor(int color) {
            if (accentView != null) {
                accentView.setBackgroundColor(
                    itemView.getContext().getResources().getColor(color)
                );
            }
        }
        
        /**
         * Each theme sets the card background, the accent and all four text colors, so a recycled
         * holder that switches status keeps no colors from before. Any exception is logged, and
         * the rest of that theme is skipped.
         */
        private void applyRunningTheme() {
            try {
                // Default card background, success accent
                if (card != null) {
                    card.setCardBackgroundColor(itemView.getContext().getResources().getColor(R.color.background_secondary));
                }
                setAccentColor(R.color.success_green);
                // Text colors: dark primary, gold for result
                marketName.setTextColor(itemView.getContext().getResources().getColor(R.color.text_primary_light));
                resultView.setTextColor(itemView.getContext().getResources().getColor(R.color.gold_primary)); // Show result
                timeView.setTextColor(itemView.getContext().getResources().getColor(R.color.text_tertiary_light));
                fakeUsersView.setTextColor(itemView.getContext().getResources().getColor(R.color.success_green));
            } catch (Exception e) {
                android.util.Log.e("MarketViewHolder", "Error applying RUNNING theme", e);
            }
        }
        
        /**
         * The dimmed result color set here is replaced by gold in bind whenever the result is not
         * "--", so it only shows for "--" results.
         */
        private void applyClosedTheme() {
            try {
                // Default card background
                if (card != null) {
                    card.setCardBackgroundColor(itemView.getContext().getResources().getColor(R.color.background_secondary));
                }
                // Text colors: dark primary, tertiary for result/time/users
                setAccentColor(R.color.error_red);
                marketName.setTextColor(itemView.getContext().getResources().getColor(R.color.text_primary_light));
                resultView.setTextColor(itemView.getContext().getResources().getColor(R.color.text_tertiary_light)); // Dimmed result
                timeView.setTextColor(itemView.getContext().getResources().getColor(R.color.text_tertiary_light));
                fakeUsersView.setTextColor(itemView.getContext().getResources().getColor(R.color.text_tertiary_light));
            } catch (Exception e) {
                android.util.Log.e("MarketViewHolder", "Error applying CLOSED theme", e);
            }
        }
        
        /**
         * Same colors as RUNNING, except for the amber accent and the amber user-count text.
         */
        private void applyRunningCloseTheme() {
            try {
                // Default card background, warning accent
                if (card != null) {
                    card.setCardBackgroundColor(itemView.getContext().getResources().getColor(R.color.background_secondary));
                }
                setAccentColor(R.color.warning_amber);
                // Text colors: dark primary, gold for result
                marketName.setTextColor(itemView.getContext().getResources().getColor(R.color.text_primary_light));
                resultView.setTextColor(itemView.getContext().getResources().getColor(R.color.gold_primary)); // Show result
                timeView.setTextColor(itemView.getContext().getResources().getColor(R.color.text_tertiary_light));
                fakeUsersView.setTextColor(itemView.getContext().getResources().getColor(R.color.warning_amber));
            } catch (Exception e) {
                android.util.Log.e("MarketViewHolder", "Error applying RUNNING CLOSE theme", e);
            }
        }
        
        /**
         * Same colors as CLOSED, except that the accent is amber instead of red.
         */
        private void applyPendingTheme() {
            try {
                // Default card background
                if (card != null) {
                    card.setCardBackgroundColor(itemView.getContext().getResources().getColor(R.color.background_secondary));
                }
                // Text colors: dark primary, tertiary for result/time/users
                setAccentColor(R.color.warning_amber);
                marketName.setTextColor(itemView.getContext().getResources().getColor(R.color.text_primary_light));
                resultView.setTextColor(itemView.getContext().getResources().getColor(R.color.text_tertiary_light)); // Dimmed result
                timeView.setTextColor(itemView.getContext().getResources().getColor(R.color.text_tertiary_light));
                fakeUsersView.setTextColor(itemView.getContext().getResources().getColor(R.color.text_tertiary_light));
            } catch (Exception e) {
                android.util.Log.e("MarketViewHolder", "Error applying PENDING theme", e);
            }
        }
        
        /**
         * The only theme that changes the card background and mutes the market name. It also hides
         * the user count, which bind hides again in its holiday branch.
         */
        private void applyHolidayTheme() {
            try {
                // Muted card color for holidays
                if (card != null) {
                    card.setCardBackgroundColor(itemView.getContext().getResources().getColor(R.color.background_tertiary));
                }
                // Accent color: muted for holidays
                setAccentColor(R.color.text_tertiary_light);
                
                // Text colors: ALL elements muted when holiday
                marketName.setTextColor(itemView.getContext().getResources().getColor(R.color.text_tertiary_light));
                resultView.setTextColor(itemView.getContext().getResources().getColor(R.color.text_tertiary_light));
                timeView.setTextColor(itemView.getContext().getResources().getColor(R.color.text_tertiary_light));
                fakeUsersView.setTextColor(itemView.getContext().getResources().getColor(R.color.text_tertiary_light));
                fakeUsersView.setVisibility(View.GONE); // Hide fake players for holidays
                
                android.util.Log.d("MarketViewHolder", "Holiday theme applied - muted card with muted text");
            } catch (Exception e) {
                android.util.Log.e("MarketViewHolder", "Error applying Holiday theme", e);
            }
        }
        
        /**
         * Does nothing when no market has been bound. The listener callbacks only log, and the
         * dialog dismisses itself after either button, so no further handling is needed here.
         */
        private void showClosedDialog() {
            try {
                if (marketData != null) {
                    MarketClosedDialog dialog = new MarketClosedDialog(
                        itemView.getContext(),
                        marketData,
                        new MarketClosedDialog.ClosedDialogListener() {
                            @Override
                            public void onOk() {
                                // User clicked OK - just close dialog
                                android.util.Log.d("MarketViewHolder", "Market closed dialog OK clicked");
                            }
                            
                            @Override
                            public void onViewOther() {
                                // User clicked View Other - just close dialog
                                android.util.Log.d("MarketViewHolder", "Market closed dialog View Other clicked");
                            }
                        }
                    );
                    dialog.show();
                    android.util.Log.d("MarketViewHolder", "Market closed dialog shown");
                }
            } catch (Exception e) {
                android.util.Log.e("MarketViewHolder", "Error showing market closed dialog", e);
            }
        }
        
        /**
         * Static entry point that the click listener calls with the enclosing holder.
         */
        public static void openClosedDialog(MarketViewHolder holder) {
            holder.showClosedDialog();
        }
    }
}
