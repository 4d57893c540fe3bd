/*
 * Builds the reward sentence from config values, then wires eight click targets through
 * ReferEarnClickListener and asks getReferral for the user's code. A non-empty reply is
 * upper-cased into referralCode, which the share and copy actions both require. Until a code has
 * arrived, those actions only show a toast. Every tab change goes through openTab with
 * REORDER_TO_FRONT. The system back press always leads to Home and closes this screen.
 */
package com.valmetec.nintyfive;

import app.common.ReferEarnClickListener;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/**
 * Refer and earn: shows the user's own referral code (getReferral) and the rewards from the
 * config, shares the code with the app link or copies it. Back and the bottom navigation behave
 * as on the other information screens.
 */
public class ReferEarnActivity extends AppCompatActivity {
    private static final String TAG = "ReferEarnActivity";

    private TextView referralCodeText;
    private TextView rewardText;
    /** Upper-cased code once getReferral returned one; null before. */
    private String referralCode;

    /**
     * Both singletons are fetched once in onCreate, before showRewards and loadReferralCode need
     * them.
     */
    private AppConfig appConfig;
    private AuthManager authManager;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_earn);

        appConfig = AppConfig.getInstance(this);
        authManager = AuthManager.getInstance(this);

        referralCodeText = findViewById(R.id.my_referral_code_text);
        rewardText = findViewById(R.id.refer_reward_text);
        // Reads only config values, so it runs before the network request and needs no session.
        showRewards();

        findViewById(R.id.back_button).setOnClickListener(new ReferEarnClickListener(this, 0));
        findViewById(R.id.btn_share).setOnClickListener(new ReferEarnClickListener(this, 1));
        findViewById(R.id.btn_copy).setOnClickListener(new ReferEarnClickListener(this, 2));
        findViewById(R.id.nav_my_bid).setOnClickListener(new ReferEarnClickListener(this, 3));
        findViewById(R.id.nav_fund).setOnClickListener(new ReferEarnClickListener(this, 4));
        findViewById(R.id.nav_passbook).setOnClickListener(new ReferEarnClickListener(this, 5));
        findViewById(R.id.nav_home).setOnClickListener(new ReferEarnClickListener(this, 6));
        View navMarketChart = findViewById(R.id.nav_chart);
        // findViewById returns null when the layout has no nav_chart, so that listener is set only
        // if the view exists.
        if (navMarketChart != null) {
            navMarketChart.setOnClickListener(new ReferEarnClickListener(this, 7));
        }

        loadReferralCode();
    }

    private void showRewards() {
        String reward = appConfig.getReferReward();
        String newUserReward = appConfig.getReferNewUserReward();
        StringBuilder text = new StringBuilder("Invite your friends with your code.");
        // A null, blank or "0" value leaves the sentence out. Example: reward " 50 " adds " You
        // get ₹50 for every friend who joins."
        if (reward != null && !reward.trim().isEmpty() && !"0".equals(reward.trim())) {
            text.append(" You get ₹").append(reward.trim()).append(" for every friend who joins.");
        }
        if (newUserReward != null && !newUserReward.trim().isEmpty() && !"0".equals(newUserReward.trim())) {
            text.append(" Your friend gets ₹").append(newUserReward.trim()).append(" on sign up.");
        }
        rewardText.setText(text);
    }

    private void loadReferralCode() {
        String sessionToken = authManager.getSessionToken();
        // Without a session token no request is made, and referralCode stays null, so share and
        // copy show "not available".
        if (sessionToken == null || sessionToken.isEmpty()) {
            referralCodeText.setText(R.string.not_available);
            return;
        }
        ApiService.getInstance(this).getReferral(sessionToken, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Moved to the UI thread because it touches views. A reply without "data" becomes
                // "", which showReferralCode treats as no code.
                runOnUiThread(() -> showReferralCode(response.optString("data", "")));
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "Error loading referral code: " + error);
                runOnUiThread(() -> referralCodeText.setText(R.string.not_available));
            }
        });
    }

    private void showReferralCode(String code) {
        // An empty code leaves referralCode as it was, which is null on the first load.
        if (code.isEmpty()) {
            referralCodeText.setText(R.string.not_available);
            return;
        }
        // Example: "ab12cd" is shown, shared and copied as "AB12CD".
        referralCode = code.toUpperCase();
        referralCodeText.setText(referralCode);
    }

    private void shareReferralCode() {
        if (referralCode == null) {
            Toast.makeText(this, "Referral code not available", Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder message = new StringBuilder("Join me on ").append(getString(R.string.app_name)).append("!")
                .append("\n\nUse my referral code: ").append(referralCode);
        String shareLink = appConfig.getShareLink();
        // The download line is added only for a non-blank share link, trimmed first.
        if (shareLink != null && !shareLink.trim().isEmpty()) {
            message.append("\n\nDownload the app: ").append(shareLink.trim());
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, message.toString());
        // A chooser is shown on each share instead of any default app.
        startActivity(Intent.createChooser(send, "Share referral code"));
    }

    private void copyReferralCode() {
        if (referralCode == null) {
            Toast.makeText(this, "Referral code not available", Toast.LENGTH_SHORT).show();
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Referral Code", referralCode));
        Toast.makeText(this, "Referral code copied", Toast.LENGTH_SHORT).show();
    }

    /** Opens a tab screen, bringing an existing one forward; the chart tab keeps this screen. */
    private void openTab(Class<?> screen, boolean finishThis) {
        // REORDER_TO_FRONT brings an already running instance of that screen forward instead of
        // stacking a new one.
        Intent intent = new Intent(this, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        // Every tab passes true except the market chart, so this screen stays beneath the chart.
        if (finishThis) finish();
    }

    // Targets of ReferEarnClickListener, by its index.

    public static void onHomeButtonClick(ReferEarnActivity activity, View view) {
        activity.openTab(HomeActivity.class, true);
    }

    public static void onShareClick(ReferEarnActivity activity, View view) {
        activity.shareReferralCode();
    }

    public static void onCopyCodeClick(ReferEarnActivity activity, View view) {
        activity.copyReferralCode();
    }

    public static void navigateToRateData(ReferEarnActivity activity, View view) {
        activity.openTab(RateDataActivity.class, true);
    }

    public static void navigateToFunds(ReferEarnActivity activity, View view) {
        activity.openTab(FundsActivity.class, true);
    }

    public static void navigateToPassbook(ReferEarnActivity activity, View view) {
        activity.openTab(PassbookActivity.class, true);
    }

    public static void navigateToHome(ReferEarnActivity activity, View view) {
        activity.openTab(HomeActivity.class, true);
    }

    public static void navigateToMarketChart(ReferEarnActivity activity, View view) {
        activity.openTab(MarketChartActivity.class, false);
    }

    @Override
    public void onBackPressed() {
        // Never returns to the previous screen in the stack; it always opens Home and finishes
        // this one.
        openTab(HomeActivity.class, true);
    }
}
