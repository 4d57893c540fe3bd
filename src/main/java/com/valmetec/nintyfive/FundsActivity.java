/*
 * Shows the funds menu as a vertical list of five fixed entries and sends each tap to the matching
 * screen. onCreate reads the shared AppConfig, builds the FundOption list and hands it to
 * FundOptionAdapter, whose view holders bind icon, title and description and forward clicks to
 * handleOptionClick. That handler picks the destination by comparing the tapped title with the
 * same localized strings used to build the list. For withdrawals it first consults AppConfig,
 * which may show a dialog instead of navigating. The back button, system back and bottom bar start
 * other screens with FLAG_ACTIVITY_REORDER_TO_FRONT.
 */
package com.valmetec.nintyfive;

import app.common.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FundsActivity extends AppCompatActivity {

    private ImageView backButton;

    private RecyclerView fundOptionsRecycler;
    /**
     * Filled once in setupFundOptions and shared by reference with the adapter; its order is the
     * on-screen order.
     */
    private List<FundOption> fundOptions;

    /**
     * Set in onCreate before any row exists, so click handlers read it afterwards; the withdrawal
     * branch checks it for null and then lets the withdrawal open.
     */
    private AppConfig appConfig;

    /**
     * Immutable row data; iconRes is a drawable resource id, and title doubles as the key
     * handleOptionClick matches on.
     */
    public static class FundOption {
        public final int iconRes;
        public final String title;
        public final String description;

        public FundOption(int iconRes, String title, String description) {
            this.iconRes = iconRes;
            this.title = title;
            this.description = description;
        }
    }

    /**
     * Inner (non-static) class so its holders can reach the activity's appConfig, showToast and
     * dialog helper.
     */
    public class FundOptionAdapter extends RecyclerView.Adapter<FundOptionAdapter.FundOptionViewHolder> {

        public final List<FundOption> options;

        public FundOptionAdapter(List<FundOption> options) {
            this.options = options;
        }

        @Override
        public FundOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = ViewUtils.inflate(parent, R.layout.item_fund_option, parent, false);
            return new FundOptionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FundOptionViewHolder holder, int position) {
            FundOption option = options.get(position);
            holder.bind(option);
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        public class FundOptionViewHolder extends RecyclerView.ViewHolder {
            public final ImageView iconView;
            public final TextView titleView;
            public final TextView descriptionView;

            public FundOptionViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.fund_option_icon);
                titleView = itemView.findViewById(R.id.fund_option_title);
                descriptionView = itemView.findViewById(R.id.fund_option_description);
                ImageView arrowView = itemView.findViewById(R.id.fund_option_arrow);
            }

            /**
             * Called on every rebind of a recycled holder, so the click listener is replaced each
             * time and refers to the option currently shown.
             */
            public void bind(FundOption option) {
                iconView.setImageResource(option.iconRes);
                titleView.setText(option.title);
                descriptionView.setText(option.description);

                itemView.setOnClickListener(v -> handleOptionClick(option, v));
            }

            static void onItemClick(FundOptionViewHolder holder, FundOption option, View view) { holder.handleOptionClick(option, view); }

            /**
             * Titles come from getString on this same activity, so each matches one compared
             * string as long as the five resources hold distinct texts; if two were equal, the
             * earlier branch would win.
             */
            private void handleOptionClick(FundOption option, View view) {
                String title = option.title;
                Context context = FundsActivity.this;

                if (title.equals(context.getString(R.string.add_fund))) {
                    Intent intent = new Intent(context, DepositActivity.class);
                    context.startActivity(intent);
                } else if (title.equals(context.getString(R.string.withdraw_fund))) {
                    // Example: withdrawDisable "1" with message "Closed today" shows a dialog with
                    // that text and stays here; "0" or null skips the dialog and opens
                    // WithdrawalActivity.
                    if (appConfig != null) {
                        // Any value other than "0" means withdrawals are switched off
                        String withdrawDisable = appConfig.getWithdrawDisable();
                        if (withdrawDisable != null && !withdrawDisable.equals("0")) {
                            showWithdrawalDisabledDialog(appConfig.getWithdrawDisableMsg());
                            return;
                        }
                    }
                    Intent intent = new Intent(context, WithdrawalActivity.class);
                    context.startActivity(intent);
                } else if (title.equals(context.getString(R.string.fund_deposit_history))) {
                    Intent intent = new Intent(context, DepositHistoryActivity.class);
                    context.startActivity(intent);
                } else if (title.equals(context.getString(R.string.fund_withdraw_history))) {
                    Intent intent = new Intent(context, WithdrawalHistoryActivity.class);
                    context.startActivity(intent);
                } else if (title.equals(context.getString(R.string.payment_details))) {
                    Intent intent = new Intent(context, PaymentDetailsActivity.class);
                    context.startActivity(intent);
                } else {
                    // Reached only for a title matching none of the five strings; a title "Bonus"
                    // would show "Bonus - " followed by the coming-soon text.
                    showToast(title + " - " + context.getString(R.string.coming_soon));
                }
            }
        }
    }

    /**
     * The context returned by LocaleHelper.setLocale becomes the base, so every getString here,
     * including the titles compared on click, resolves through it.
     */
    @Override
    public void attachBaseContext(android.content.Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funds);

        // Fetched before the list is built so it is in place before any row can be tapped.
        appConfig = AppConfig.getInstance(this);

        // Order matters: the views must be looked up before setupFundOptions and setClickListeners
        // use the recycler and back button fields.
        initializeViews();
        setupFundOptions();
        setClickListeners();
        setupBottomNavigation();
    }

    private void initializeViews() {
        backButton = findViewById(R.id.back_button);
        fundOptionsRecycler = findViewById(R.id.fund_options_recycler);
    }

    private void setupFundOptions() {
        fundOptions = new ArrayList<>();
        
        fundOptions.add(new FundOption(
            R.drawable.ic_add_circle,
            getString(R.string.add_fund),
            getString(R.string.add_fund_description)
        ));
        
        fundOptions.add(new FundOption(
            R.drawable.ic_atm_card,
            getString(R.string.withdraw_fund),
            getString(R.string.withdraw_fund_description)
        ));
        
        fundOptions.add(new FundOption(
            R.drawable.ic_history_clock,
            getString(R.string.fund_deposit_history),
            getString(R.string.fund_deposit_history_description)
        ));
        
        fundOptions.add(new FundOption(
            R.drawable.ic_receipt_dollar,
            getString(R.string.fund_withdraw_history),
            getString(R.string.fund_withdraw_history_description)
        ));
        
        fundOptions.add(new FundOption(
            R.drawable.ic_bank_card,
            getString(R.string.payment_details),
            getString(R.string.payment_details_description)
        ));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        fundOptionsRecycler.setLayoutManager(layoutManager);
        
        FundOptionAdapter adapter = new FundOptionAdapter(fundOptions);
        fundOptionsRecycler.setAdapter(adapter);
    }

    private void setClickListeners() {
        backButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, HomeActivity.class);
            // Brings an existing HomeActivity in the task to the front instead of stacking a new
            // one; finish then removes this screen so back from home does not return here.
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });
    }

    private void showToast(String message) {
        Toast.makeText(this, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    private void setupBottomNavigation() {
        View navMyBid = findViewById(R.id.nav_my_bid);
        View navFund = findViewById(R.id.nav_fund);
        View navPassbook = findViewById(R.id.nav_passbook);
        View navHome = findViewById(R.id.nav_home);
        View navMarketChart = findViewById(R.id.nav_chart);

        navMyBid.setOnClickListener(v -> {
            Intent intent = new Intent(this, MyBidsActivity.class);
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });

        // Tapping the tab for the current screen only shows a toast and starts nothing.
        navFund.setOnClickListener(v -> {
            showToast(getString(R.string.already_on_funds));
        });

        navPassbook.setOnClickListener(v -> {
            Intent intent = new Intent(this, PassbookActivity.class);
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });

        navHome.setOnClickListener(v -> {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });

        // The chart tab is null-guarded so layouts without it still work; unlike the other tabs it
        // does not finish this screen, so back from the chart returns here.
        if (navMarketChart != null) {
            navMarketChart.setOnClickListener(v -> {
                Intent intent = new Intent(this, MarketChartActivity.class);
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            });
        }
    }

    /**
     * Inflated with a null parent because the AlertDialog hosts the view; only the message text is
     * set, so the title keeps whatever the layout defines.
     */
    private void showWithdrawalDisabledDialog(String message) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_withdrawal_disabled, null);

        TextView alertTitle = dialogView.findViewById(R.id.alert_title);
        TextView alertMessage = dialogView.findViewById(R.id.alert_message);
        TextView btnOk = dialogView.findViewById(R.id.btn_ok);

        // A null or empty message from the config falls back to the fixed English text.
        String displayMessage = message != null && !message.isEmpty() ? message : "Withdrawal is currently disabled. Please try again later.";
        alertMessage.setText(displayMessage);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        // Cancelable, so system back or an outside tap also closes it, besides the OK button.
        builder.setCancelable(true);
        
        final AlertDialog dialog = builder.create();

        btnOk.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * System back acts like the toolbar back button and goes to the home screen, rather than
     * popping to whatever screen started this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }
}
