/*
 * Shows the user's referral code, the referred users and the totals. onCreate leaves when there is
 * no session token; otherwise it starts two independent requests. getReferral fills only the code
 * line. getReferralStats runs under the loading overlay and, on success, refills the referrals
 * list that the adapter shares, along with the empty view and both totals. The two replies may
 * arrive in either order because they update different views. The overlay is released in
 * onDestroy.
 */
package com.valmetec.nintyfive;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Referral statistics: the user's code (getReferral), the number of referred users with the
 * commission expected from their bids, and one ReferralStatsAdapter row per referred user
 * (getReferralStats).
 */
public class ReferralStatsActivity extends AppCompatActivity {
    private static final String TAG = "ReferralStatsActivity";

    /** One referred user as getReferralStats lists it. */
    public static class ReferralEntry {
        public String name;
        public String mobile;
        public double totalBidding;
        public double expectedCommission;
        /** "yyyy-MM-dd HH:mm:ss" from the server. */
        public String joinedAt;

        /** "2024-03-05 14:07:00" becomes "Joined 05 Mar 2024"; other text is shown as it is. */
        public String formatJoinedDate() {
            // A null or empty value gives "N/A".
            if (joinedAt == null || joinedAt.isEmpty()) {
                return "N/A";
            }
            try {
                // Text that does not fit the pattern, such as a bare "2024-03-05", throws. The
                // exception is swallowed and the raw string is returned below.
                Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(joinedAt);
                if (parsed != null) {
                    return "Joined " + new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(parsed);
                }
            } catch (Exception ignored) {
            }
            return joinedAt;
        }
    }

    /** Callback of the stats request, reached by RunnableDispatcher as ReferralStatsActivity.ApiStatsCallback. */
    abstract static class ApiStatsCallback implements ApiService.ApiCallback {
        /**
         * These static helpers forward to the overrides of the anonymous subclass created in
         * loadStats.
         */
        static void dispatchSuccess(ApiStatsCallback callback, JSONObject response) { callback.onSuccess(response); }
        static void dispatchError(ApiStatsCallback callback, String error) { callback.onError(error); }
    }

    /** Callback of the code request, reached by RunnableDispatcher as ReferralStatsActivity.ReferralCodeCallback. */
    abstract static class ReferralCodeCallback implements ApiService.ApiCallback {
        /**
         * Forwards to the onSuccess of the anonymous subclass created in loadReferralCode; there
         * is no error counterpart here.
         */
        static void dispatchSuccess(ReferralCodeCallback callback, JSONObject response) { callback.onSuccess(response); }
    }

    private TextView referralCodeText;
    private TextView totalReferralsText;
    private TextView totalCommissionText;
    private TextView emptyView;
    private RecyclerView referralRecycler;
    /**
     * The adapter holds this same list, so showStats changes it in place and then notifies the
     * adapter.
     */
    private final List<ReferralEntry> referrals = new ArrayList<>();
    private ReferralStatsAdapter adapter;

    private ApiService apiService;
    private LoadingOverlay loadingHelper;
    private String sessionToken;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_stats);

        apiService = ApiService.getInstance(this);
        loadingHelper = new LoadingOverlay(this);
        sessionToken = AuthManager.getInstance(this).getSessionToken();

        findViewById(R.id.back_button).setOnClickListener(v -> finish());
        referralCodeText = findViewById(R.id.my_referral_code_text);
        totalReferralsText = findViewById(R.id.total_referrals_text);
        totalCommissionText = findViewById(R.id.total_commission_text);
        emptyView = findViewById(R.id.empty_view);
        referralRecycler = findViewById(R.id.referral_stats_recycler);
        referralRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReferralStatsAdapter(referrals);
        // The list and adapter are set up before the token check, so the view already has an
        // adapter even when the screen finishes at once.
        referralRecycler.setAdapter(adapter);

        // With no token the screen closes before any request is sent.
        if (sessionToken == null || sessionToken.isEmpty()) {
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The two requests run side by side; neither waits for the other.
        loadReferralCode();
        loadStats();
    }

    private void loadReferralCode() {
        apiService.getReferral(sessionToken, new ReferralCodeCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("data", "");
                // An empty code leaves the text as the layout sets it, and errors are only logged,
                // so a failed code request changes nothing on screen.
                if (!code.isEmpty()) {
                    runOnUiThread(() -> referralCodeText.setText("Your code: " + code.toUpperCase()));
                }
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "Error loading referral code: " + error);
            }
        });
    }

    private void loadStats() {
        // The overlay is dismissed on both the success and the error path before anything else is
        // shown.
        loadingHelper.showOverlayOnUi("Loading referrals...", true);
        apiService.getReferralStats(sessionToken, new ApiStatsCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> {
                    loadingHelper.dismissIfVisible();
                    showStats(response);
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    loadingHelper.dismissIfVisible();
                    // The error text is toasted as received, and only the empty view is shown; the
                    // list is left as it was.
                    Toast.makeText(ReferralStatsActivity.this, error, Toast.LENGTH_SHORT).show();
                    emptyView.setVisibility(View.VISIBLE);
                });
            }
        });
    }

    /**
     * Rows come from "data"; the totals from "total_referrals" and "total_commission", or from the
     * rows when the server leaves them out.
     */
    private void showStats(JSONObject response) {
        // When "success" is false or missing, the toast uses "error", then "message", then a fixed
        // text, and the old rows stay.
        if (!response.optBoolean("success", false)) {
            Toast.makeText(this, response.optString("error", response.optString("message", "Failed to load referral statistics")), Toast.LENGTH_SHORT).show();
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // Cleared before refilling so a reload cannot duplicate rows.
        referrals.clear();
        double commission = 0;
        JSONArray data = response.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                // Entries that are not objects are skipped, so they add neither a row nor
                // commission.
                if (item == null) continue;
                ReferralEntry entry = new ReferralEntry();
                entry.name = item.optString("name", "");
                entry.mobile = item.optString("mobile", "");
                entry.totalBidding = item.optDouble("total_bidding", 0);
                entry.expectedCommission = item.optDouble("expected_commission", 0);
                entry.joinedAt = item.optString("joined_at", "");
                // This running sum is used only when the server leaves out total_commission.
                // Example: rows with 12.5 and 7.25 give "Expected commission: ₹19.75".
                commission += entry.expectedCommission;
                referrals.add(entry);
            }
        }
        adapter.resetAnimation();
        // A full refresh, because the whole list has been replaced.
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(referrals.isEmpty() ? View.VISIBLE : View.GONE);
        // When total_referrals is missing, the count falls back to the number of rows kept, which
        // excludes any skipped entries.
        totalReferralsText.setText("Total referrals: " + response.optInt("total_referrals", referrals.size()));
        // Locale.ENGLISH keeps a dot as the decimal separator; %.2f rounds to two places.
        totalCommissionText.setText(String.format(Locale.ENGLISH, "Expected commission: ₹%.2f",
                response.optDouble("total_commission", commission)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers onDestroy running before onCreate assigned the overlay.
        if (loadingHelper != null) {
            loadingHelper.release();
        }
    }
}
