/*
 * Shows the user's withdrawable balance, this month's successful and pending withdrawal totals and
 * recent history, and lets them submit a withdrawal. onCreate and onResume read the wallet from
 * AppConfig and start two API calls whose callbacks run the parse methods here on the UI thread;
 * the info parse stores rules, timings, payment details and quick amounts, builds the quick
 * buttons, and may jump to the payment details screen or open a one-time info popup. A withdraw
 * tap runs local checks, then shows a confirmation dialog whose confirm button alone sends the
 * request. Several flags coordinate the popup and the automatic navigation across resumes.
 */
package com.valmetec.nintyfive;

import app.common.ViewUtils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalActivity extends AppCompatActivity {
    private static final String TAG = "WithdrawalActivity";

    // Views
    private ImageView backButton;
    private TextView withdrawableBalance;
    private TextView monthlyWithdrawals;
    private TextView pendingAmount;

    // UI elements for withdrawal functionality
    private TextView withdrawRulesText;
    private TextView withdrawTimingText;
    private TextView bankDetailsStatusText;
    private Button addBankDetailsButton;
    private EditText withdrawalAmountInput;
    private LinearLayout quickAmountsContainer;
    private Button withdrawButton;

    // Withdrawal history RecyclerView
    private RecyclerView withdrawalHistoryRecycler;
    private TextView viewAllWithdrawals;
    /**
     * Shared by reference with the history adapter: updateRecentWithdrawals clears and refills
     * this same list object, then hands it back to the adapter.
     */
    private List<WithdrawalItem> recentWithdrawals;

    // Data
    private List<String> quickWithdrawAmounts = new ArrayList<>();
    /**
     * True when the server flag says so or any payment key holds a usable value; gates
     * processWithdrawal and the automatic jump to payment details.
     */
    private boolean bankDetailsAvailable = false;
    /**
     * Window bounds from the info response, shown as received in the timing error toast; empty
     * until the first info parse.
     */
    private String withdrawFrom = "";
    private String withdrawTo = "";
    /**
     * HTML rules text; when not empty it is rendered in the confirmation dialog's additional info
     * section.
     */
    private String withdrawRules = "";
    /**
     * HTML for the one-time info popup; an empty value means the popup is never opened.
     */
    private String withdrawPopupInfo = "";
    /**
     * Set to null whenever bankDetailsAvailable is false, so a non-null value implies the last
     * info parse reported details available.
     */
    private JSONObject bankDetails = null;
    /**
     * Taken from the AppConfig wallet string or from a successful request response; a value of 0.0
     * turns off the insufficient-balance check in processWithdrawal.
     */
    private double currentWalletBalance = 0.0; // Current wallet balance

    // Dialog for popup
    private AlertDialog withdrawalPopupDialog = null;
    /**
     * Set when the popup is built and cleared on any dismissal; while true, onResume skips its
     * reloads and no second popup can start.
     */
    private boolean isPopupDialogShowing = false; // Flag to prevent multiple dialogs
    /**
     * Once true it stays true, so the popup opens at most once per instance and later resumes
     * reload only after a trip to payment details.
     */
    private boolean hasShownPopupDialog = false; // Flag to track if popup dialog has been shown
    /**
     * Set just before each jump to PaymentDetailsActivity. onResume reads it and clears
     * it, so returning from that screen forces one reload even after the popup has been shown.
     */
    private boolean hasNavigatedToPaymentDetails = false; // Flag to prevent multiple navigation attempts
    /**
     * Set on the first automatic jump to PaymentDetailsActivity and never cleared, so the
     * automatic jump happens at most once per instance.
     */
    private boolean hasAutoNavigatedToPaymentDetails = false;

    // API and Session
    private ApiService apiService;
    private AuthManager authManager;
    private AppConfig appConfig;
    /**
     * Checked before every API call; a null or empty token makes getSessionData finish the
     * activity.
     */
    private String sessionToken;
    private int userId;

    // Loading
    private LoadingOverlay loadingHelper;

    /**
     * Passes the base context through LocaleHelper.setLocale before the activity uses it, so
     * resources resolve against whatever context that call returns.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    /**
     * Order matters: session data and views must exist before listeners, animations and loads.
     * getSessionData may call finish(), yet onCreate still runs to its end; the load methods then
     * skip their API calls and loadWithdrawInfo shows its own toast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.withdrawal_screen);

        // Initialize API Service and Auth Manager
        apiService = ApiService.getInstance(this);
        authManager = AuthManager.getInstance(this);
        appConfig = AppConfig.getInstance(this);

        // Initialize loading helper
        loadingHelper = new LoadingOverlay(this);

        // Get session data
        getSessionData();

        initializeViews();
        setupClickListeners();
        // animateEntry reads backButton's parent, so this has to follow initializeViews.
        setupAnimations();

        // Check if withdrawal is disabled and show dialog immediately
        checkWithdrawalDisabled();

        // Get wallet balance from AppConfig
        loadWalletBalance();

        // Load withdraw info and history
        loadWithdrawInfo();
        // The two calls are independent and their callbacks may arrive in either order.
        loadWithdrawalHistory();
    }

    /**
     * Check if withdrawal is disabled and show dialog if needed
     */
    private void checkWithdrawalDisabled() {
        // Any non-null value other than "0" counts as disabled, e.g. "1"; null counts as enabled.
        // The same test recurs in navigateToAddBankDetails, processWithdrawal and
        // parseWithdrawInfoResponse.
        if (appConfig != null) {
            String withdrawDisable = appConfig.getWithdrawDisable();
            String withdrawDisableMsg = appConfig.getWithdrawDisableMsg();
            if (withdrawDisable != null && !withdrawDisable.equals("0")) {
                showWithdrawalDisabledDialog(withdrawDisableMsg);
            }
        }
    }

    /**
     * Get session token and user ID
     */
    private void getSessionData() {
        sessionToken = authManager.getSessionToken();

        try {
            String userIdStr = authManager.getUserId();
            if (userIdStr != null && !userIdStr.isEmpty()) {
                userId = 1; // Default user ID
                Log.d(TAG, "Using default user ID: " + userId);
            } else {
                userId = 1; // Default user ID
                Log.d(TAG, "No user ID found, using default: " + userId);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting user ID", e);
            userId = 1; // Fallback to default
        }

        // finish() only schedules the close; the caller keeps running, so later steps re-check the
        // token themselves.
        if (sessionToken == null || sessionToken.isEmpty()) {
            Log.e(TAG, "Session token is null or empty");
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * findViewById returns null for ids absent from the inflated layout, which is why most later
     * uses test for null first.
     */
    private void initializeViews() {
        // Header
        backButton = findViewById(R.id.back_button);

        // Balance cards
        withdrawableBalance = findViewById(R.id.withdrawable_balance);

        // Stats
        monthlyWithdrawals = findViewById(R.id.monthly_withdrawals);
        pendingAmount = findViewById(R.id.pending_amount);

        // Not present in the layout; the code handles null checks
        withdrawRulesText = null;
        withdrawTimingText = null;
        bankDetailsStatusText = null;
        addBankDetailsButton = null;

        // Input fields
        withdrawalAmountInput = findViewById(R.id.withdrawal_amount_input);
        quickAmountsContainer = findViewById(R.id.quick_amounts_container);
        withdrawButton = findViewById(R.id.withdraw_button);

        // Withdrawal history RecyclerView
        withdrawalHistoryRecycler = findViewById(R.id.withdrawal_history_recycler);
        viewAllWithdrawals = findViewById(R.id.view_all_withdrawals);
        recentWithdrawals = new ArrayList<>();

        // Setup RecyclerView if it exists
        if (withdrawalHistoryRecycler != null) {
            withdrawalHistoryRecycler.setLayoutManager(new LinearLayoutManager(this));
            // The adapter receives the same list object that updateRecentWithdrawals later refills
            // in place.
            withdrawalHistoryRecycler.setAdapter(new WithdrawalHistoryAdapter(recentWithdrawals));
        }
    }

    private void setupClickListeners() {
        // Used without a null check, so the layout must contain back_button; animateEntry relies
        // on it as well.
        backButton.setOnClickListener(v -> onBackClick(v));

        // Process Withdrawal button
        if (withdrawButton != null) {
            withdrawButton.setOnClickListener(v -> onWithdrawClick(v));
        }

        // View All button
        if (viewAllWithdrawals != null) {
            viewAllWithdrawals.setOnClickListener(v -> onShowAllClick(v));
        }

        // Add Bank Details button
        if (addBankDetailsButton != null) {
            addBankDetailsButton.setOnClickListener(v -> onAddBankClick(v));
        }
    }

    private void setupAnimations() {
        // Fade in animation for main elements
        try {
            // Animation errors are logged as warnings so they do not abort onCreate.
            animateEntry();
        } catch (Exception e) {
            Log.w(TAG, "Error setting up animations", e);
        }
    }

    // Click handlers
    private void onBackClick(View v) {
        animateButtonClick(v);
        finish();
    }

    private void onWithdrawClick(View v) {
        animateButtonClick(v);
        hideKeyboard();
        // Only validates and opens the confirmation dialog; the request itself is sent from that
        // dialog's confirm button.
        processWithdrawal();
    }

    private void onShowAllClick(View v) {
        animateButtonClick(v);
        showAllWithdrawals();
    }

    private void onAddBankClick(View v) {
        navigateToAddBankDetails();
    }

    /**
     * Load wallet balance from AppConfig
     */
    private void loadWalletBalance() {
        // Every path ends in updateBalanceDisplay, with 0.0 when the config is null, the string is
        // null or empty, or it does not parse; e.g. "250.5" is shown as ₹250.50.
        if (appConfig != null) {
            String walletStr = appConfig.getWallet();
            if (walletStr != null && !walletStr.isEmpty()) {
                try {
                    currentWalletBalance = Double.parseDouble(walletStr);
                    updateBalanceDisplay();
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Error parsing wallet balance", e);
                    currentWalletBalance = 0.0;
                    updateBalanceDisplay();
                }
            } else {
                currentWalletBalance = 0.0;
                updateBalanceDisplay();
            }
        } else {
            currentWalletBalance = 0.0;
            updateBalanceDisplay();
        }
    }

    /**
     * Load withdrawal info from API
     */
    private void loadWithdrawInfo() {
        if (apiService != null && sessionToken != null && !sessionToken.isEmpty()) {
            Log.d(TAG, "Loading withdrawal info for user ID: " + userId);
            // Besides showing the overlay this disables the withdraw button until InfoApiCallback
            // dismisses it through the parser or its error path.
            showLoading(true);

            // A new callback per call; it holds this activity and runs its results on the UI
            // thread.
            apiService.getWithdrawInfo(sessionToken, userId, new InfoApiCallback(this));
        } else {
            Log.e(TAG, "API service or session token not available");
            Toast.makeText(this, "Unable to load withdrawal information. Please login again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Load withdraw history from API
     */
    private void loadWithdrawalHistory() {
        if (apiService != null && sessionToken != null && !sessionToken.isEmpty()) {
            Log.d(TAG, "Loading withdrawal history for user ID: " + userId);
            // No loading overlay here, so the withdraw button stays usable while history loads;
            // the result only updates the totals and the list.
            apiService.getWithdrawHistory(sessionToken, userId, new HistoryApiCallback(this));
        } else {
            Log.e(TAG, "API service or session token not available for withdrawal history");
        }
    }

    // Adapter to display withdrawal history items in RecyclerView
    public static class WithdrawalHistoryAdapter extends RecyclerView.Adapter<WithdrawalHistoryAdapter.HistoryViewHolder> {
        /**
         * Replaced, not copied, by updateItems; the activity passes its own recentWithdrawals
         * list, so both refer to one list object.
         */
        public List<WithdrawalItem> items;

        public WithdrawalHistoryAdapter(List<WithdrawalItem> items) {
            // A null list becomes an empty one so getItemCount and binding never see null from the
            // constructor.
            this.items = items == null ? new ArrayList<>() : items;
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdrawal_history, parent, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            // Positions outside the list bind nothing, leaving the holder showing its previous
            // content.
            if (items != null && position < items.size()) {
                holder.bind(items.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * notifyDataSetChanged redraws every row; the activity passes the list the adapter already
         * holds, so in that case this call mainly forces the refresh.
         */
        public void updateItems(List<WithdrawalItem> newItems) {
            this.items = newItems == null ? new ArrayList<>() : newItems;
            notifyDataSetChanged();
        }

        public class HistoryViewHolder extends RecyclerView.ViewHolder {
            public final TextView amountText;
            public final TextView statusText;
            public final TextView dateText;
            public final View indicatorView;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                amountText = itemView.findViewById(R.id.withdrawal_amount);
                statusText = itemView.findViewById(R.id.withdrawal_status);
                dateText = itemView.findViewById(R.id.withdrawal_datetime);
                indicatorView = itemView.findViewById(R.id.status_indicator);
            }

            public void bind(WithdrawalItem item) {
                amountText.setText(item.amount);

                String statusTextValue = item.status;
                int color;

                // Map API status to display text and color
                switch (item.status.toLowerCase()) {
                    case "pending":
                        color = Color.parseColor("#F59E0B"); // Orange for pending
                        statusTextValue = "Pending Approval";
                        break;
                    case "successful":
                        color = Color.parseColor("#2E7D32"); // Green for successful
                        statusTextValue = "Successfully Processed";
                        break;
                    case "cancelled":
                        color = Color.parseColor("#D32F2F"); // Red for cancelled
                        statusTextValue = "Cancelled";
                        break;
                    // Unrecognised statuses keep their raw text, e.g. "rejected" is shown as
                    // "rejected" in grey.
                    default:
                        color = Color.parseColor("#777777"); // Grey fallback
                        break;
                }

                statusText.setText(statusTextValue);
                statusText.setTextColor(color);

                dateText.setText(item.getFormattedDate());
                indicatorView.setBackgroundColor(color);
            }
        }
    }

    // Data class for withdrawal items
    public static class WithdrawalItem {
        /**
         * The history parser prefixes this with ₹ when the server value lacks it.
         */
        public final String amount;
        public final String date;
        public final String status;

        public WithdrawalItem(String amount, String accountNumber, String date, String status, String bankName, String accountHolder, String ifsc) {
            this.amount = amount;
            this.date = date;
            this.status = status;
        }

        /**
         * Converts the server pattern yyyy-MM-dd HH:mm:ss into day, short month name, year and
         * 12-hour time with AM/PM; a null or empty date gives "N/A" and anything that fails to
         * parse is returned unchanged.
         */
        public String getFormattedDate() {
            if (date == null || date.isEmpty()) {
                return "N/A";
            }
            try {
                // Convert the server date format to a display format
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());
                Date parsed = inputFormat.parse(date);
                if (parsed != null) {
                    return outputFormat.format(parsed);
                }
            } catch (Exception ignored) {
            }
            return date;
        }
    }

    // Helper methods
    void animateButtonClick(View view) {
        // Shrinks the view to 90% and back over 80 ms; package-private so QuickAmountRunnable can
        // reuse it for its buttons.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.9f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.9f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(80);
        animatorSet.start();
    }

    private void animateCardClick(View view) {
        // Same press effect with a shallower 95% dip over 100 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.95f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.95f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(100);
        animatorSet.start();
    }

    private void animateEntry() {
        // Animate header first
        View header = null;
        // The header is taken to be the back button's direct parent; if that parent is not a View,
        // no entry animation runs.
        Object parent = backButton.getParent();
        if (parent instanceof View) {
            header = (View) parent;
        }
        if (header != null) {
            // Setting the start values first keeps the header transparent and 100px higher until
            // the 400 ms animator begins moving it back.
            header.setAlpha(0f);
            header.setTranslationY(-100f);

            ObjectAnimator headerFade = ObjectAnimator.ofFloat(header, "alpha", 0f, 1f);
            ObjectAnimator headerSlide = ObjectAnimator.ofFloat(header, "translationY", -100f, 0f);

            AnimatorSet headerAnimation = new AnimatorSet();
            headerAnimation.playTogether(headerFade, headerSlide);
            headerAnimation.setDuration(400);
            headerAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            headerAnimation.start();
        }
    }

    private void hideKeyboard() {
        try {
            View view = getCurrentFocus();
            // Falls back to the amount input when nothing has focus, because
            // hideSoftInputFromWindow needs some view's window token.
            if (view == null) {
                view = withdrawalAmountInput;
            }
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error hiding keyboard", e);
        }
    }

    private void updateMonthlyAndPendingAmounts(double monthly, double pending) {
        if (monthlyWithdrawals != null) {
            // String.format uses the default locale, so the decimal separator can differ by
            // device; e.g. 1234.5 is shown as ₹1234.50.
            monthlyWithdrawals.setText(String.format("₹%.2f", monthly));
        }
        if (pendingAmount != null) {
            pendingAmount.setText(String.format("₹%.2f", pending));
        }
    }

    /**
     * Copies items into the shared list instead of replacing it, so the adapter built in
     * initializeViews keeps pointing at current data; items must be a different list, or clear()
     * would empty it before addAll.
     */
    private void updateRecentWithdrawals(List<WithdrawalItem> items) {
        if (recentWithdrawals == null) {
            recentWithdrawals = new ArrayList<>();
        }
        recentWithdrawals.clear();
        recentWithdrawals.addAll(items);

        if (withdrawalHistoryRecycler != null) {
            WithdrawalHistoryAdapter adapter = (WithdrawalHistoryAdapter) withdrawalHistoryRecycler.getAdapter();
            if (adapter != null) {
                adapter.updateItems(recentWithdrawals);
            } else {
                // Reached only when the RecyclerView has no adapter yet.
                withdrawalHistoryRecycler.setAdapter(new WithdrawalHistoryAdapter(recentWithdrawals));
            }
        }
    }

    /**
     * Called from HistoryApiCallback on a failed history call; the recent list is left untouched.
     */
    void resetAmountDisplays() {
        updateMonthlyAndPendingAmounts(0.0, 0.0);
    }

    // Accessors used by the callback classes
    void hideLoadingIndicator() {
        // showLoading(false) also re-enables the withdraw button, so every callback that calls
        // this frees the button.
        showLoading(false);
    }

    Button getWithdrawButton() {
        return withdrawButton;
    }

    EditText getWithdrawalAmountInput() {
        return withdrawalAmountInput;
    }

    LinearLayout getQuickAmountsContainer() {
        return quickAmountsContainer;
    }

    List<String> getQuickWithdrawAmounts() {
        return quickWithdrawAmounts;
    }

    private void showAllWithdrawals() {
        // Navigate to full withdrawal history screen
        Intent intent = new Intent(this, WithdrawalHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * While withdrawals are disabled the screen is not opened; the blocking dialog appears
     * instead, and its OK finishes this activity.
     */
    private void navigateToAddBankDetails() {
        // Check if withdrawal is disabled - prevent navigation if disabled
        if (appConfig != null) {
            String withdrawDisable = appConfig.getWithdrawDisable();
            if (withdrawDisable != null && !withdrawDisable.equals("0")) {
                Log.d(TAG, "Withdrawal is disabled - preventing navigation to payment details");
                showWithdrawalDisabledDialog(appConfig.getWithdrawDisableMsg());
                return;
            }
        }

        Log.d(TAG, "Navigating to payment details screen (Bank + UPI)");
        // Set before starting the screen so the next onResume reloads info even after the popup
        // was shown, and so the info parse does not jump there again while it is set.
        hasNavigatedToPaymentDetails = true;
        Intent intent = new Intent(this, PaymentDetailsActivity.class);
        startActivity(intent);
    }

    private void setupQuickAmountButtons() {
        // With no amounts the old buttons stay as they were; an absent key yields five defaults,
        // but an empty server array ends here.
        if (quickAmountsContainer == null || quickWithdrawAmounts == null || quickWithdrawAmounts.isEmpty()) {
            Log.w(TAG, "Cannot setup quick amount buttons: container or amounts are null/empty");
            return;
        }

        // Old buttons are removed at once, and again by the posted runnable before it builds the new
        // ones, since two info loads may post before either runnable runs.
        quickAmountsContainer.removeAllViews();

        // Post to get accurate width after layout
        quickAmountsContainer.post(new QuickAmountRunnable(this));
    }

    /**
     * Ties the withdraw button to the overlay: showing it disables the button and dismissing it
     * enables the button regardless of any other state.
     */
    private void showLoading(boolean isLoading) {
        if (loadingHelper != null) {
            if (isLoading) {
                loadingHelper.showMessage("Processing...");
            } else {
                loadingHelper.dismissIfVisible();
            }
        }
        if (withdrawButton != null) {
            withdrawButton.setEnabled(!isLoading);
        }
    }

    /**
     * Checks run in this order and each failure returns after a toast or dialog: disabled flag,
     * payment details, input present, non-empty, numeric, at least ₹1, configured min and max when
     * the pay limit flag is "1", then balance.
     */
    private void processWithdrawal() {
        // Check if withdrawal is disabled
        if (appConfig != null) {
            String withdrawDisable = appConfig.getWithdrawDisable();
            if (withdrawDisable != null && !withdrawDisable.equals("0")) {
                showWithdrawalDisabledDialog(appConfig.getWithdrawDisableMsg());
                return;
            }
        }

        // Both checks lead to the payment details screen; the second also catches a true server
        // flag when bankDetails holds no usable key.
        if (!bankDetailsAvailable) {
            Log.w(TAG, "Attempted withdrawal without payment details");
            Toast.makeText(this, "Please add at least one payment method first", Toast.LENGTH_LONG).show();
            navigateToAddBankDetails();
            return;
        }

        // Check if user has any payment method available
        if (!hasAnyPaymentDetails(bankDetails)) {
            Log.w(TAG, "Attempted withdrawal without payment details");
            Toast.makeText(this, "Please add at least one payment method first", Toast.LENGTH_LONG).show();
            navigateToAddBankDetails();
            return;
        }

        if (withdrawalAmountInput == null) {
            Toast.makeText(this, "Amount input not available", Toast.LENGTH_SHORT).show();
            return;
        }

        // The result is used without a null check, so getTextOf must return a string.
        String amountText = ViewUtils.getTextOf(withdrawalAmountInput);

        if (amountText.isEmpty()) {
            Toast.makeText(this, "Please enter withdrawal amount", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Decimal input passes as entered, e.g. "150.75" becomes 150.75 and is the amount
            // later sent.
            double amount = Double.parseDouble(amountText);

            // Validate minimum amount (at least 1 Rupee)
            if (amount < 1.0) {
                Toast.makeText(this, "Minimum withdrawal amount is ₹1", Toast.LENGTH_SHORT).show();
                return;
            }

            // Validate min/max withdrawal limits when the pay limit button is enabled
            AppConfig appConfig = AppConfig.getInstance(this);
            String payLimitStatus = appConfig.getPayLimitButton();
            if (payLimitStatus != null && payLimitStatus.equals("1")) {
                String minWithdrawStr = appConfig.getMinWithdraw();
                String maxWithdrawStr = appConfig.getMaxWithdraw();

                // Validate minimum withdrawal amount from AppConfig
                try {
                    // The min and max strings are used without null checks, so getMinWithdraw and
                    // getMaxWithdraw must return strings; an empty string skips that bound.
                    if (!minWithdrawStr.isEmpty()) {
                        double minWithdraw = Double.parseDouble(minWithdrawStr);
                        // Use the higher of the configured minimum or 1 rupee as minimum
                        double actualMinWithdraw = Math.max(minWithdraw, 1.0);
                        if (amount < actualMinWithdraw) {
                            // %.0f rounds for display, so a minimum of 99.5 is enforced exactly
                            // but shown as ₹100.
                            String minAmountText = "₹" + String.format("%.0f", actualMinWithdraw);
                            Toast.makeText(this, "Minimum withdrawal amount is " + minAmountText, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    // Validate maximum withdrawal amount from AppConfig
                    if (!maxWithdrawStr.isEmpty()) {
                        double maxWithdraw = Double.parseDouble(maxWithdrawStr);
                        if (amount > maxWithdraw) {
                            String maxAmountText = "₹" + String.format("%.0f", maxWithdraw);
                            Toast.makeText(this, "Maximum withdrawal amount is " + maxAmountText, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Error parsing withdraw limits from AppConfig", e);
                    // Continue with other validations if parsing fails
                }
            } else {
                // Only the minimum of ₹1 applies (already checked above)
                Log.d(TAG, "Pay limit button is disabled - skipping max withdrawal limit validation, but min 1 is enforced");
            }

            // Check against the stored wallet balance
            if (currentWalletBalance > 0 && amount > currentWalletBalance) {
                Toast.makeText(this, "Insufficient balance. Available: ₹" + String.format("%.2f", currentWalletBalance), Toast.LENGTH_LONG).show();
                return;
            }

            // Show confirmation dialog
            showWithdrawalConfirmation(amount);

        } catch (NumberFormatException e) {
            Log.e(TAG, "Invalid amount format", e);
            Toast.makeText(this, "Please enter a valid amount", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Create withdraw request via API
     */
    private void createWithdrawRequest(double requestAmount) {
        // Reached only from the confirmation dialog's confirm button, after processWithdrawal's
        // checks passed.
        if (apiService == null || sessionToken == null || sessionToken.isEmpty()) {
            Log.e(TAG, "API service or session token not available");
            Toast.makeText(this, "Unable to process withdrawal. Please login again.", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d(TAG, "Creating withdraw request for amount: " + requestAmount);
        showLoading(true);
        if (withdrawButton != null) {
            withdrawButton.setEnabled(false);
        }

        // RequestApiCallback re-enables the button on success, on a failed call and on a parse
        // exception.
        apiService.createWithdrawRequest(sessionToken, userId, requestAmount, new RequestApiCallback(this));
    }

    /**
     * Non-cancelable, so back presses and outside taps leave it open; the only exit is OK, which
     * dismisses it and finishes the activity.
     */
    private void showWithdrawalDisabledDialog(String message) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_withdrawal_disabled, null);

        TextView titleView = dialogView.findViewById(R.id.alert_title);
        TextView messageView = dialogView.findViewById(R.id.alert_message);
        // alert_message and btn_ok are used without null checks, so the dialog layout must define
        // both.
        TextView okButton = dialogView.findViewById(R.id.btn_ok);

        if (message != null && !message.isEmpty()) {
            messageView.setText(message);
        } else {
            messageView.setText("Withdrawal is currently disabled. Please try again later.");
        }

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(false); // Don't allow dismissing by clicking outside

        androidx.appcompat.app.AlertDialog dialog = builder.create();

        okButton.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });

        dialog.show();
    }

    /**
     * Fills a summary from the requested amount, the config wallet and the stored bankDetails;
     * only the confirm button sends the request, while cancel, back or an outside tap drops it.
     */
    private void showWithdrawalConfirmation(double amount) {
        // Inflate the custom dialog layout
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_withdrawal_confirmation, null);

        // Get references to dialog views
        TextView amountText = dialogView.findViewById(R.id.withdrawal_amount);
        TextView currentWalletText = dialogView.findViewById(R.id.current_wallet_balance);
        TextView balanceAfterText = dialogView.findViewById(R.id.balance_after_withdrawal);
        TextView accountNumberText = dialogView.findViewById(R.id.account_number);
        TextView upiIdText = dialogView.findViewById(R.id.upi_id);
        TextView additionalInfoText = dialogView.findViewById(R.id.additional_info);
        View additionalInfoContainer = dialogView.findViewById(R.id.additional_info_container);
        View accountNumberRow = dialogView.findViewById(R.id.account_number_row);
        View upiIdRow = dialogView.findViewById(R.id.upi_id_row);

        Button cancelButton = dialogView.findViewById(R.id.cancel_button);
        Button confirmButton = dialogView.findViewById(R.id.confirm_button);

        // PhonePe, Paytm, GPay views
        View phonepeRow = dialogView.findViewById(R.id.phonepe_row);
        View paytmRow = dialogView.findViewById(R.id.paytm_row);
        View gpayRow = dialogView.findViewById(R.id.gpay_row);
        TextView phonepeNumberText = dialogView.findViewById(R.id.phonepe_number);
        TextView paytmNumberText = dialogView.findViewById(R.id.paytm_number);
        TextView gpayNumberText = dialogView.findViewById(R.id.gpay_number);

        // Requested amount
        ViewUtils.formatAndSetText ( "%.2f",new Object[]{amount},"₹",amountText);

        // Get current wallet balance from AppConfig
        AppConfig appConfig = this.appConfig;
        // Reads the wallet from AppConfig rather than currentWalletBalance; a string that fails to
        // parse is logged and leaves 0.0.
        String walletStr = appConfig != null ? appConfig.getWallet() : "0";
        double currentWallet = 0.0;
        try {
            currentWallet = Double.parseDouble(walletStr);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Error parsing wallet balance", e);
        }
        
        currentWalletText.setText("₹" + String.format("%.2f", currentWallet));

// Balance after (balance immediately after withdrawal request - decreased balance)
        double newBalance = Math.max(0, currentWallet - amount); // Ensure balance doesn't go below 0
        ViewUtils.formatAndSetText ( "%.2f", new Object[]{newBalance}, "₹", balanceAfterText);


        // Set account details from bank_details - show PhonePe, Paytm, GPay, and Account Number
        // Show all available payment methods from bank_details
        String phonepe = bankDetails != null ? bankDetails.optString("phonepe", "") : "";
        String paytm = bankDetails != null ? bankDetails.optString("paytm", "") : "";
        String gpay = bankDetails != null ? bankDetails.optString("gpay", "") : "";
        String accountNumber = bankDetails != null ? bankDetails.optString("acno", "") : "";
        String upiId = bankDetails != null ? bankDetails.optString("upi", "") : "";

        // Show PhonePe if available
        if (!phonepe.isEmpty() && phonepeRow != null && phonepeNumberText != null) {
            phonepeRow.setVisibility(View.VISIBLE);
            phonepeNumberText.setText(maskUpiId(phonepe)); // Use maskUpiId for phone numbers
        }

        // Show Paytm if available
        if (!paytm.isEmpty() && paytmRow != null && paytmNumberText != null) {
            paytmRow.setVisibility(View.VISIBLE);
            paytmNumberText.setText(maskUpiId(paytm)); // Use maskUpiId for phone numbers
        }

        // Show GPay if available
        if (!gpay.isEmpty() && gpayRow != null && gpayNumberText != null) {
            gpayRow.setVisibility(View.VISIBLE);
            gpayNumberText.setText(maskUpiId(gpay)); // Use maskUpiId for phone numbers
        }

        // Show Account Number if available (always show if exists)
        if (!accountNumber.isEmpty()) {
            accountNumberRow.setVisibility(View.VISIBLE);
            accountNumberText.setText(maskAccountNumber(accountNumber));
        } else {
            accountNumberRow.setVisibility(View.GONE);
        }

        // Show UPI ID if available (separate from PhonePe/Paytm/GPay)
        if (!upiId.isEmpty() && upiIdRow != null && upiIdText != null) {
            upiIdRow.setVisibility(View.VISIBLE);
            upiIdText.setText(maskUpiId(upiId));
        } else if (upiIdRow != null) {
            upiIdRow.setVisibility(View.GONE);
        }

        // QR code preview for confirmation dialog
        View qrPreviewRow = dialogView.findViewById(R.id.qr_preview_row);
        ImageView qrImageView = dialogView.findViewById(R.id.withdrawal_qr_image);
        String qrCodeUrl = bankDetails != null ? bankDetails.optString("qr_code", "") : "";
        // org.json's optString can return the text "null" for a JSON null, so that value is
        // treated as no QR code.
        if ("null".equalsIgnoreCase(qrCodeUrl)) {
            qrCodeUrl = "";
        }
        if (qrPreviewRow != null && qrImageView != null) {
            if (qrCodeUrl != null && !qrCodeUrl.isEmpty()) {
                qrPreviewRow.setVisibility(View.VISIBLE);
                // Glide loads the image asynchronously and ties the request to this activity's
                // lifecycle.
                com.bumptech.glide.Glide.with(this)
                        .load(qrCodeUrl)
                        .into(qrImageView);
            } else {
                qrPreviewRow.setVisibility(View.GONE);
            }
        }

        // Show withdrawal rules as additional info if available
        if (!withdrawRules.isEmpty()) {
            if (additionalInfoContainer != null) {
                additionalInfoContainer.setVisibility(View.VISIBLE);
            }
            additionalInfoText.setText(Html.fromHtml(withdrawRules, Html.FROM_HTML_MODE_LEGACY));
            additionalInfoText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            if (additionalInfoContainer != null) {
                additionalInfoContainer.setVisibility(View.GONE);
            }
        }

        // Create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();

        // Set up button click listeners
        cancelButton.setOnClickListener(v -> dialog.dismiss());

        // The dialog is dismissed before the request starts, so the loading overlay appears over
        // the screen rather than over the dialog.
        confirmButton.setOnClickListener(v -> {
            dialog.dismiss();
            // Create withdraw request
            createWithdrawRequest(amount);
        });

        // Show dialog
        dialog.show();

        // Limit the dialog's scroll content to 55% of screen height to prevent going off-screen
        View dialogRoot = dialogView.findViewById(R.id.withdrawal_confirm_scroll);
        if (dialogRoot != null) {
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            int maxDialogHeight = (int) (screenHeight * 0.55f); // 55% of screen height

            dialogRoot.post(() -> clampViewHeight(dialogRoot, maxDialogHeight));
        }
    }

    /**
     * Only shrinks: a view already at or under maxHeight keeps its own layout height.
     */
    private static void clampViewHeight(View view, int maxHeight) {
        if (view.getHeight() > maxHeight) {
            android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = maxHeight;
            view.setLayoutParams(lp);
        }
    }

    private void showWithdrawalSuccess() {
        // Animate success
        if (withdrawButton != null) {
            // A 110% pulse over 300 ms on the withdraw button after a successful submit.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(withdrawButton, "scaleX", 1f, 1.1f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(withdrawButton, "scaleY", 1f, 1.1f, 1f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleX, scaleY);
            animatorSet.setDuration(300);
            animatorSet.start();
        }
    }

    private void showWithdrawalMethod(String method) {
        Toast.makeText(this, "Selected: " + method, Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps server messages to user text by case-insensitive substring tests in this order, so the
     * first match wins; e.g. "insufficient balance, payment method missing" hits the payment
     * method branch and opens payment details.
     */
    void handleWithdrawError(String errorMessage) {
        Log.e(TAG, "Withdraw error: " + errorMessage);

        if (errorMessage != null) {
            String lowerError = errorMessage.toLowerCase();
            // Check for payment method missing error
            if (lowerError.contains("withdraw details") ||
                    lowerError.contains("update your withdraw") ||
                    lowerError.contains("payment method")) {
                Toast.makeText(this, "Please add at least one payment method first", Toast.LENGTH_LONG).show();
                navigateToAddBankDetails();
            } else if (lowerError.contains("enough balance") ||
                    lowerError.contains("insufficient")) {
                Toast.makeText(this, "Insufficient balance to withdraw", Toast.LENGTH_LONG).show();
            } else if (lowerError.contains("not available now") ||
                    lowerError.contains("timing")) {
                String timingMessage = "Withdrawal is not available at this time. ";
                // Only withdrawFrom is tested; both bounds are appended as received.
                if (!withdrawFrom.isEmpty()) {
                    timingMessage += "Available: " + withdrawFrom + " to " + withdrawTo;
                }
                Toast.makeText(this, timingMessage, Toast.LENGTH_LONG).show();
            } else if (lowerError.contains("limit exceeded") ||
                    lowerError.contains("daily limit")) {
                Toast.makeText(this, "Daily withdrawal limit exceeded", Toast.LENGTH_LONG).show();
            } else if (lowerError.contains("should be between")) {
                // Range messages are shown verbatim because they carry the server's own bounds.
                Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
            } else if (lowerError.contains("disabled")) {
                Toast.makeText(this, "Withdrawals are currently disabled. Please try again later.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    // Update UI methods

    private void updateUIWithWithdrawInfo() {
        // Update rules text with Html.fromHtml
        if (withdrawRulesText != null && !withdrawRules.isEmpty()) {
            // Compact mode puts single line breaks between block elements, whereas the dialogs use
            // legacy mode with blank lines between them.
            withdrawRulesText.setText(Html.fromHtml(withdrawRules, Html.FROM_HTML_MODE_COMPACT));
        }

        // Update timing text
        if (withdrawTimingText != null) {
            if (!withdrawFrom.isEmpty() && !withdrawTo.isEmpty()) {
                withdrawTimingText.setText("Withdrawal available from " + withdrawFrom + " to " + withdrawTo);
            } else {
                withdrawTimingText.setText("Check withdrawal timing");
            }
        }
    }

    private void updateBalanceDisplay() {
        // Update the withdrawable balance TextView
        if (withdrawableBalance != null) {
            // Shows currentWalletBalance as held; nothing is re-read from AppConfig here.
            String balanceText = String.format("₹%.2f", currentWalletBalance);
            withdrawableBalance.setText(balanceText);
        }
    }

    private void showBankDetailsMissing() {
        if (bankDetailsStatusText != null) {
            bankDetailsStatusText.setVisibility(View.VISIBLE);
            bankDetailsStatusText.setText("Please add at least one payment method (UPI, wallet, bank, or QR) to withdraw funds");
        }
        if (addBankDetailsButton != null) {
            addBankDetailsButton.setVisibility(View.VISIBLE);
        }
        if (withdrawButton != null) {
            withdrawButton.setEnabled(false);
        }
    }

    private void hideBankDetailsMissing() {
        if (bankDetailsStatusText != null) {
            bankDetailsStatusText.setVisibility(View.GONE);
        }
        if (addBankDetailsButton != null) {
            addBankDetailsButton.setVisibility(View.GONE);
        }
        // The info parse calls hideBankDetailsMissing whenever details exist, which enables the
        // withdraw button again.
        if (withdrawButton != null) {
            withdrawButton.setEnabled(true);
        }
    }

    private String maskUpiId(String upiId) {
        if (upiId == null || upiId.length() < 4) {
            return upiId;
        }

        if (upiId.contains("@")) {
            String[] parts = upiId.split("@");
            if (parts.length == 2) {
                String username = parts[0];
                String domain = parts[1];

                if (username.length() > 2) {
                    return username.substring(0, 2) + "***@" + domain;
                } else {
                    return ViewUtils.concatStrings("***@", domain);
                }
            }
        }

        return "****" + upiId.substring(upiId.length() - 4);
    }

    /**
     * e.g. "001234567890" gives "****7890"; shorter than four characters is returned as is, and
     * null stays null.
     */
    private String maskAccountNumber(String accountNumber) {
        if (accountNumber == null || accountNumber.length() < 4) {
            return accountNumber;
        }
        return "****" + accountNumber.substring(accountNumber.length() - 4);
    }

    /**
     * Also runs right after onCreate; on first launch the popup has not been shown, so the three
     * loads run again here after the ones started in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reset the navigation flag when activity resumes
        boolean shouldCheckDetails = hasNavigatedToPaymentDetails;
        hasNavigatedToPaymentDetails = false;

        if (apiService != null && sessionToken != null && !sessionToken.isEmpty()) {
            // Only reload data if the popup dialog is not currently showing
            if (!isPopupDialogShowing && (shouldCheckDetails || !hasShownPopupDialog)) {
                // Refresh data whenever activity becomes visible
                loadWalletBalance();
                loadWithdrawInfo();
                loadWithdrawalHistory();
            }
        }
    }

    /**
     * True if any of the six keys holds a non-empty value other than the text "null" in any case;
     * e.g. {"upi":"null","acno":"1234"} is true and {"upi":""} is false.
     */
    private boolean hasAnyPaymentDetails(JSONObject bankDetails) {
        if (bankDetails == null) {
            return false;
        }
        String[] keys = new String[]{"upi", "phonepe", "paytm", "gpay", "acno", "qr_code"};
        for (String key : keys) {
            String value = bankDetails.optString(key, "");
            if (value != null && !value.isEmpty() && !"null".equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parse withdraw info response
     */
    void parseWithdrawInfoResponse(JSONObject response) throws JSONException {
        // A false success flag is only logged; the fields are still overwritten from the response,
        // so missing keys reset them to empty strings.
        Log.d(TAG, "Parsing withdraw info response: " + response.toString());
        if (!response.optBoolean("success", false)) {
            Log.w(TAG, "Withdraw info returned success: false");
        }

        withdrawRules = response.optString("content", "");
        withdrawFrom = response.optString("withdrawFrom", "");
        withdrawTo = response.optString("withdrawTo", "");
        withdrawPopupInfo = response.optString("withdrawPopupInfo", "");

        // Payment details come under "bank_details" or, failing that, "data"
        bankDetails = response.optJSONObject("bank_details");
        if (bankDetails == null) {
            bankDetails = response.optJSONObject("data");
        }
        // Either source counts: a false server flag with a usable "upi" value still marks details
        // as available.
        bankDetailsAvailable = response.optBoolean("bank_details_available", false) || hasAnyPaymentDetails(bankDetails);

        // Cleared before refilling, so repeated parses do not accumulate; a non-array value makes
        // getJSONArray throw and the five defaults are used.
        quickWithdrawAmounts.clear();
        if (response.has("quick_withdraw_amounts")) {
            try {
                JSONArray amounts = response.getJSONArray("quick_withdraw_amounts");
                for (int i = 0; i < amounts.length(); i++) {
                    quickWithdrawAmounts.add(amounts.getString(i));
                }
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing quick_withdraw_amounts", e);
                quickWithdrawAmounts.add("500");
                quickWithdrawAmounts.add("1000");
                quickWithdrawAmounts.add("2000");
                quickWithdrawAmounts.add("5000");
                quickWithdrawAmounts.add("10000");
            }
        } else {
            quickWithdrawAmounts.add("500");
            quickWithdrawAmounts.add("1000");
            quickWithdrawAmounts.add("2000");
            quickWithdrawAmounts.add("5000");
            quickWithdrawAmounts.add("10000");
        }

        if (bankDetailsAvailable) {
            Log.d(TAG, "Payment details available: " + (bankDetails != null));
        } else {
            // Dropping bankDetails here makes hasAnyPaymentDetails false in processWithdrawal and
            // leaves every account row in the confirmation dialog empty.
            bankDetails = null;
            Log.d(TAG, "Payment details not available - user needs to add at least one method");
        }

        // Text first, then the buttons, which are built later by the posted runnable, then the
        // overlay is dismissed, which also enables the withdraw button.
        updateUIWithWithdrawInfo();
        setupQuickAmountButtons();
        showLoading(false);

        // Don't navigate to payment details while withdrawal is disabled
        if (appConfig != null) {
            String withdrawDisable = appConfig.getWithdrawDisable();
            if (withdrawDisable != null && !withdrawDisable.equals("0")) {
                Log.d(TAG, "Withdrawal is disabled - preventing navigation to payment details screen");
                return;
            }
        }

        // Without details the method returns before the popup check, so the info popup waits until
        // details exist.
        if (!bankDetailsAvailable) {
            // Only one automatic jump is made per activity instance, so returning from that
            // screen does not send the user there again.
            if (!hasNavigatedToPaymentDetails && !hasAutoNavigatedToPaymentDetails) {
                hasAutoNavigatedToPaymentDetails = true;
                Log.d(TAG, "Bank details not available - automatically navigating to PaymentDetailsActivity");
                Toast.makeText(this, "Please add at least one payment method to withdraw funds", Toast.LENGTH_SHORT).show();
                navigateToAddBankDetails();
            }
            return;
        } else {
            hideBankDetailsMissing();
            // Cleared once details are confirmed, so the flag marks only an unresolved trip to
            // that screen.
            hasNavigatedToPaymentDetails = false;
        }

        // The popup opens at most once per instance; both flags are checked again inside
        // showWithdrawalPopupDialog.
        if (!withdrawPopupInfo.isEmpty() && !hasShownPopupDialog && !isPopupDialogShowing) {
            showWithdrawalPopupDialog();
        }
    }

    /**
     * Parse withdraw request creation response
     */
    void parseWithdrawRequestResponse(JSONObject response) throws JSONException {
        Log.d(TAG, "Parsing withdraw request response: " + response.toString());
        boolean success = response.optBoolean("success", false);
        String message = response.optString("msg", "");

        if (success) {
            // When present and numeric, the server wallet updates both this field and AppConfig,
            // so the confirmation dialog, which reads AppConfig, sees it too; an empty or
            // unparseable value keeps the old balance.
            String walletStr = response.optString("wallet", "");
            if (!walletStr.isEmpty()) {
                try {
                    double newWallet = Double.parseDouble(walletStr);
                    currentWalletBalance = newWallet;
                    if (appConfig != null) {
                        appConfig.setWallet(newWallet);
                    }
                    updateBalanceDisplay();
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Error parsing wallet balance", e);
                }
            }

            // Reloads the list and totals; they change only when that call returns.
            loadWithdrawalHistory();
            Toast.makeText(this, message.isEmpty() ? "WITHDRAW REQUEST SUBMITTED SUCCESSFULLY" : message, Toast.LENGTH_LONG).show();
            if (withdrawalAmountInput != null) {
                withdrawalAmountInput.setText("");
            }
            showWithdrawalSuccess();
            Log.d(TAG, "Withdraw request created successfully. Updated wallet: ₹" + currentWalletBalance);
        } else {
            // A false success goes through the same mapping as a failed call, which may open
            // payment details.
            handleWithdrawError(message);
        }

        // Runs on both branches, so the overlay is gone and the button usable again whichever way
        // the request ended.
        showLoading(false);
        if (withdrawButton != null) {
            withdrawButton.setEnabled(true);
        }
    }

    /**
     * Parse withdrawal history and compute monthly and pending totals
     */
    void parseWithdrawalHistory(JSONObject response) throws JSONException {
        // A false success flag or a missing data array zeroes both totals and empties the list;
        // otherwise the totals come from every parsed item while only the first five are listed.
        Log.d(TAG, "Parsing withdrawal history response");
        boolean success = response.optBoolean("success", false);
        double monthlyTotal = 0.0;

        if (!success) {
            Log.w(TAG, "Withdrawal history returned success: false");
            updateMonthlyAndPendingAmounts(0.0, 0.0);
            updateRecentWithdrawals(new ArrayList<>());
            return;
        }

        JSONArray data = response.optJSONArray("data");
        if (data == null) {
            Log.w(TAG, "No data array in withdrawal history response");
            updateMonthlyAndPendingAmounts(0.0, 0.0);
            updateRecentWithdrawals(new ArrayList<>());
            return;
        }

        List<WithdrawalItem> allItems = new ArrayList<>();

        // Start of the current month
        Calendar calendar = Calendar.getInstance();
        // monthStart is midnight on the first of the current month in the device's time zone, with
        // milliseconds zeroed so the comparison is exact.
        int month = calendar.get(Calendar.MONTH);
        calendar.set(calendar.get(Calendar.YEAR), month, 1, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long monthStart = calendar.getTimeInMillis();

        double pendingTotal = 0.0;
        for (int i = 0; i < data.length(); i++) {
            // getJSONObject throws on a non-object element, which aborts the whole parse;
            // HistoryApiCallback logs it and the screen keeps its earlier totals and list.
            JSONObject item = data.getJSONObject(i);
            String amountStr = item.optString("amount", "₹0");
            String status = item.optString("status", "");
            String date = item.optString("date", "");
            String bank = item.optString("bank", "");
            String accountNumber = item.optString("ac", "");
            String ifsc = item.optString("ifsc", "");
            String holder = item.optString("holder", "");

            double amount;
            try {
                // Strips the rupee sign before parsing: "₹ 250.50" becomes 250.5, while "₹1,000"
                // fails on the comma and that item is left out of both the list and the totals.
                amountStr = amountStr.replace("₹", "").trim();
                amount = Double.parseDouble(amountStr);
            } catch (NumberFormatException e) {
                Log.w(TAG, "Error parsing amount: " + amountStr);
                continue;
            }

            // The display text is re-read from the raw field and gets a ₹ prefix only when it
            // lacks one, e.g. 250 is shown as ₹250.
            String displayAmount = item.optString("amount", "₹0");
            if (!displayAmount.startsWith("₹")) {
                displayAmount = "₹" + displayAmount;
            }
            allItems.add(new WithdrawalItem(displayAmount, accountNumber, date, status, bank, holder, ifsc));

            // Pending amounts are summed regardless of date, e.g. two pending items of 100 and 200
            // give ₹300.00.
            if (status != null && status.equalsIgnoreCase("pending")) {
                pendingTotal += amount;
            }

            // Successful withdrawals in the current month
            if (status != null && status.equalsIgnoreCase("successful") && !date.isEmpty()) {
                try {
                    Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date);
                    if (parsed != null && parsed.getTime() >= monthStart) {
                        monthlyTotal += amount;
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Error parsing date: " + date, e);
                }
            }
        }

        // Keep the first 5 entries
        List<WithdrawalItem> recent = new ArrayList<>();
        // Takes the first five in response order, e.g. eight valid items show five rows while all
        // eight still feed the totals.
        int count = Math.min(5, allItems.size());
        for (int i = 0; i < count; i++) {
            recent.add(allItems.get(i));
        }

        Log.d(TAG, "Calculated monthly withdrawals: ₹" + monthlyTotal + ", pending amount: ₹" + pendingTotal);
        updateMonthlyAndPendingAmounts(monthlyTotal, pendingTotal);
        updateRecentWithdrawals(recent);
    }

    /**
     * Show popup dialog with withdrawPopupInfo content
     */
    private void showWithdrawalPopupDialog() {
        // Prevent multiple dialogs from showing
        if (isPopupDialogShowing || hasShownPopupDialog) {
            Log.w(TAG, "Popup dialog already showing or already shown, skipping...");
            return;
        }

        Log.d(TAG, "=== showWithdrawalPopupDialog() - UI Debug Start ===");

        // Set before the dialog is built so any further call returns early; the OK button and the
        // dismiss listener both clear it.
        isPopupDialogShowing = true;

        // Get screen dimensions
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The display size in pixels drives all the height figures below.
        android.view.Display display = windowManager.getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        Log.d(TAG, "Screen dimensions - Width: " + screenWidth + "px, Height: " + screenHeight + "px");

        // Inflate the custom dialog layout
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_withdrawal_popup_info, null);
        Log.d(TAG, "Dialog view inflated successfully");

        // Get references to dialog views
        TextView titleText = dialogView.findViewById(R.id.popup_title);
        TextView messageText = dialogView.findViewById(R.id.popup_message);
        ScrollView scrollView = dialogView.findViewById(R.id.scroll_view_content);
        TextView okButton = dialogView.findViewById(R.id.btn_ok);

        // Get button parent
        View buttonParent = okButton != null && okButton.getParent() instanceof View 
                ? (View) okButton.getParent() 
                : null;

        Log.d(TAG, "Views found - Title: " + (titleText != null) +
                ", Message: " + (messageText != null) +
                ", ScrollView: " + (scrollView != null) +
                ", Button: " + (okButton != null));

        // Set up dialog content with withdrawPopupInfo from HTML
        if (!withdrawPopupInfo.isEmpty()) {
            Log.d(TAG, "Setting popup message, content length: " + withdrawPopupInfo.length() + " characters");
            // messageText is used without a null check, so the popup layout must define
            // popup_message; links in the HTML are made clickable.
            messageText.setText(Html.fromHtml(withdrawPopupInfo, Html.FROM_HTML_MODE_LEGACY));
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            Log.w(TAG, "withdrawPopupInfo is empty!");
        }

        // Estimate scroll view height (logged for layout debugging)
        int availableHeightForScroll = screenHeight - 320;
        int optimalScrollHeight = (int) (screenHeight * 0.45);
        Log.d(TAG, "ScrollView optimal height calculation - Screen: " + screenHeight + "px, Available: " +
                availableHeightForScroll + "px, Optimal: " + optimalScrollHeight + "px");

        // Create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        // Back presses and outside taps dismiss it, and the dismiss listener then marks the popup
        // as shown.
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        withdrawalPopupDialog = dialog;

        Log.d(TAG, "AlertDialog created");

        // Set up OK button click listener - properly close dialog
        okButton.setOnClickListener(v -> {
            Log.d(TAG, "OK button clicked");
            isPopupDialogShowing = false;
            hasShownPopupDialog = true; // Mark as shown
            withdrawalPopupDialog = null;
            dialog.dismiss();
        });

        // Set up dialog dismiss listener
        dialog.setOnDismissListener(dialogInterface -> {
            Log.d(TAG, "Dialog dismissed");
            isPopupDialogShowing = false;
            hasShownPopupDialog = true; // Mark as shown when dismissed
            withdrawalPopupDialog = null;
        });

        // Measure view to get actual dimensions
        dialogView.measure(
            View.MeasureSpec.makeMeasureSpec(screenWidth - 80, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(screenHeight - 80, View.MeasureSpec.AT_MOST)
        );
        int measuredWidth = dialogView.getMeasuredWidth();
        int measuredHeight = dialogView.getMeasuredHeight();
        Log.d(TAG, "Dialog measured dimensions - Width: " + measuredWidth + "px, Height: " + measuredHeight + "px");

        // Show dialog
        dialog.show();
        Log.d(TAG, "Dialog shown");

        // Set dialog window height
        android.view.Window window = dialog.getWindow();
        if (window != null) {
            // Calculate max dialog height: leave space for system bars and margins
            float density = getResources().getDisplayMetrics().density;
            // Worked example: a 2000px screen at density 3.0 gives 85% = 1700 and a reserve of
            // 594, so the height is min(1700, 1406) = 1406px.
            int totalReservedHeight = (int) (198 * density);

            // Set max dialog height to 85% of screen height
            int maxDialogHeight = (int) (screenHeight * 0.85);
            // Ensure it doesn't exceed available screen space
            maxDialogHeight = Math.min(maxDialogHeight, screenHeight - totalReservedHeight);

            // Set dialog window size - fixed height, WRAP_CONTENT width
            android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
            // A fixed height, not a maximum, so short content still gets the full computed height.
            layoutParams.height = maxDialogHeight;
            layoutParams.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            // Ensure dialog root layout fills available space
            View rootLayout = dialogView.findViewById(R.id.dialog_root_layout);
            if (rootLayout != null && rootLayout.getLayoutParams() != null) {
                android.view.ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
                // Leave 40dp of the dialog height for padding
                int rootPadding = (int) (40 * density);
                int rootMaxHeight = maxDialogHeight - rootPadding;
                rootParams.height = rootMaxHeight;
                rootLayout.requestLayout();
                Log.d(TAG, "LinearLayout height set to: " + rootMaxHeight + "px");
            }

            Log.d(TAG, "Dialog window auto-fit - ScreenHeight: " + screenHeight +
                    "px, MaxDialogHeight: " + maxDialogHeight +
                    "px, ReservedSpace: " +
                    totalReservedHeight + "px");
        }

        // Ensure the button's parent CardView gets laid out
        if (buttonParent != null) {
            // After the next layout pass, if the button's container still has zero height it is
            // asked to lay out and redraw.
            dialogView.post(new Runnable() {
                @Override
                public void run() {
                    if (buttonParent.getHeight() == 0) {
                        buttonParent.requestLayout();
                        buttonParent.invalidate();
                        Log.d(TAG, "Button CardView layout requested - Height was 0");
                    }
                }
            });
        }

        // Also ensure button itself is visible
        if (okButton != null) {
            dialogView.post(new Runnable() {
                @Override
                public void run() {
                    if (okButton.getHeight() == 0) {
                        okButton.requestLayout();
                        okButton.invalidate();
                        Log.d(TAG, "Button layout requested - Height was 0");
                    }
                }
            });
        }

        // Log view dimensions after layout is complete
        dialogView.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "=== Dialog Layout Info After Show ===");
                Log.d(TAG, "Dialog View - Width: " + dialogView.getWidth() + "px, Height: " + dialogView.getHeight() + "px");

                if (titleText != null) {
                    int titleWidth = titleText.getWidth();
                    int titleHeight = titleText.getHeight();
                    int titleTop = titleText.getTop();
                    int titleBottom = titleText.getBottom();
                    Log.d(TAG, "Title - Width: " + titleWidth + "px, Height: " + titleHeight + "px, Top: " + titleTop + "px, Bottom: " + titleBottom + "px");
                }

                if (scrollView != null) {
                    int scrollWidth = scrollView.getWidth();
                    int scrollHeight = scrollView.getHeight();
                    int scrollTop = scrollView.getTop();
                    int scrollBottom = scrollView.getBottom();
                    int scrollMeasuredHeight = scrollView.getMeasuredHeight();
                    Log.d(TAG, "ScrollView - Width: " + scrollWidth + "px, Height: " + scrollHeight + "px, MeasuredHeight: " +
                            scrollMeasuredHeight + "px, MaxHeight: 350dp (from XML)");
                    Log.d(TAG, "ScrollView - Top: " + scrollTop + "px, Bottom: " + scrollBottom + "px");
                    Log.d(TAG, "ScrollView - CanScrollVertically(1): " + scrollView.canScrollVertically(1) + 
                            ", CanScrollVertically(-1): " + scrollView.canScrollVertically(-1));
                }

                if (messageText != null) {
                    int msgWidth = messageText.getWidth();
                    int msgHeight = messageText.getHeight();
                    int msgMeasuredHeight = messageText.getMeasuredHeight();
                    int lineCount = messageText.getLineCount();
                    Log.d(TAG, "Message TextView - Width: " + msgWidth + "px, Height: " + msgHeight + "px, MeasuredHeight: " +
                            msgMeasuredHeight + "px, LineCount: " + lineCount);
                }

                if (okButton != null) {
                    int buttonWidth = okButton.getWidth();
                    int buttonHeight = okButton.getHeight();
                    int buttonTop = okButton.getTop();
                    int buttonBottom = okButton.getBottom();
                    int buttonLeft = okButton.getLeft();
                    int buttonRight = okButton.getRight();
                    boolean buttonVisible = okButton.getVisibility() == View.VISIBLE;
                    Log.d(TAG, "Button - Width: " + buttonWidth + "px, Height: " + buttonHeight + "px");
                    Log.d(TAG, "Button - Top: " + buttonTop + "px, Bottom: " + buttonBottom + "px, Left: " + buttonLeft + "px, Right: " + buttonRight + "px");
                    Log.d(TAG, "Button - Visible: " + buttonVisible + ", Visibility: " + okButton.getVisibility());
                }

                if (buttonParent != null) {
                    int parentWidth = buttonParent.getWidth();
                    int parentHeight = buttonParent.getHeight();
                    int parentTop = buttonParent.getTop();
                    int parentBottom = buttonParent.getBottom();
                    boolean parentVisible = buttonParent.getVisibility() == View.VISIBLE;
                    Log.d(TAG, "Button CardView - Width: " + parentWidth + "px, Height: " + parentHeight + "px");
                    Log.d(TAG, "Button CardView - Top: " + parentTop + "px, Bottom: " + parentBottom + "px");
                    Log.d(TAG, "Button CardView - Visible: " + parentVisible);
                }

                // Check if button is visible on screen
                if (okButton != null && dialogView.getParent() != null) {
                    int[] location = new int[2];
                    okButton.getLocationOnScreen(location);
                    int buttonX = location[0];
                    int buttonY = location[1];
                    // Only the button's top edge is tested against the screen height, so a button
                    // cut off at the bottom still counts as on screen.
                    boolean isOnScreen = buttonY >= 0 && buttonY <= screenHeight;
                    Log.d(TAG, "Button screen location - X: " + buttonX + "px, Y: " + buttonY + "px");
                    Log.d(TAG, "Button on screen: " + isOnScreen);
                }

                // Get the dialog window and check its size
                android.view.Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    int dialogWindowWidth = lp.width;
                    int dialogWindowHeight = lp.height;
                    Log.d(TAG, "Dialog Window - Width: " + dialogWindowWidth + ", Height: " + dialogWindowHeight);

                    int dialogWindowX = lp.x;
                    int dialogWindowY = lp.y;
                    Log.d(TAG, "Dialog Window - X: " + dialogWindowX + ", Y: " + dialogWindowY);

                    // Check window's visible frame
                    android.graphics.Rect rect = new android.graphics.Rect();
                    dialogWindow.getDecorView().getWindowVisibleDisplayFrame(rect);
                    Log.d(TAG, "Dialog Window Visible Frame - Top: " + rect.top + 
                            ", Bottom: " + rect.bottom + ", Left: " + rect.left + ", Right: " + rect.right);
                }

                Log.d(TAG, "=== Dialog Layout Info End ===");
            }
        });

        Log.d(TAG, "=== showWithdrawalPopupDialog() - UI Debug End ===");
    }
}
