/*
 * Runs the app's home screen: onCreate wires the views, shows cached wallet, news and game
 * settings from AppConfig, then starts five server requests (home2, config, home, bell, referral
 * status) behind a loading overlay. The callbacks write into AppConfig or call this activity's
 * public methods such as updateHome2UI, updateWalletDisplay and the reset* methods. The flags
 * isHome2DataLoading, isFetchingReferralStatus and isReferralCodeLoading keep a second request of
 * the same kind from starting, and only their reset* methods set them back to false. Deferred
 * steps go through HomeRefreshRunnable with a step code, mostly posted on the main-thread handler
 * and run by the static methods at the end. The home2 popup is checked once per activity, and the
 * referral banner waits until launchDialogShown is false again.
 */
package com.valmetec.nintyfive;

import app.common.ActivityHomeBinding;
import app.common.HomeRefreshRunnable;
import app.common.ReferralPromoBannerBinding;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Home screen: wallet, banners, news, the market list with results, bell notifications, the
 * referral banner, the drawer and bottom navigation, support contacts and the game buttons that
 * the config turns on. Its server calls answer through the Home*, AppConfig*, Referral* and
 * Bell* callbacks.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * Tag for every Log call here, including those in the nested callbacks.
     */
    private static final String TAG = "HomeActivity";
    /**
     * Preferences file and key holding the ids of read bell notifications as one comma-separated
     * string, which applyBellNotifications reads.
     */
    private static final String BELL_PREFS = "bell_notifications_prefs";
    private static final String KEY_READ_NOTIFICATION_IDS = "read_notification_ids";

    /**
     * Main-looper handler for posted steps and the banner timer's close step; onDestroy removes
     * everything still queued on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppConfig appConfig;
    private AuthManager authManager;
    private LoadingOverlay loadingHelper;

    private DrawerLayout drawerLayout;
    private NavigationView navView;
    private SwipeRefreshLayout swipeRefresh;
    private NestedScrollView mainContentScroll;
    private TextView walletAmountText;
    private View newsMarqueeContainer;
    private TextView newsMarqueeText;
    private View imageSliderContainer;
    private RecyclerView imageSliderRecycler;
    private LinearLayout dotsIndicator;
    private View shimmerContainer;
    private RecyclerView marketResultsRecycler;
    private ImageButton goToTopButton;
    private ImageView bellButton;
    private View bellDot;
    private FrameLayout referralPromoContainer;
    private View btnMainStarline, btnMainJackpot, rowStarlineDelhi;
    private View btnColorPrediction, btnLudoKing, rowColorLudo;
    private View whatsappButton, btnAdminWhatsapp, btnTelegram, btnCallSupport;
    private View navHeaderReferralContainer;
    private TextView navHeaderReferralCode;

    private MarketAdapter marketAdapter;
    private ImageSliderAdapter imageSliderAdapter;
    private ObjectAnimator bellAnimator;
    private CountDownTimer referralPromoTimer;
    private View referralPromoBanner;
    /**
     * Starts empty, so opening the bell before any response shows "No notifications";
     * applyBellNotifications replaces the whole array on each successful answer.
     */
    private JSONArray bellNotifications = new JSONArray();

    /**
     * True while a home2 request is out; only resetHome2DataLoading clears it.
     */
    private boolean isHome2DataLoading = false;
    /**
     * True from just before the home2 popup is shown until resetLaunchDialogShown runs; while
     * true, showReferralPromoBannerIfNeeded does nothing.
     */
    private boolean launchDialogShown = false;
    /**
     * Set on the first call to showLaunchDialogIfNeeded, even when there is no message, so later
     * home2 updates never open the popup in this activity instance.
     */
    private boolean launchDialogChecked = false;
    private boolean isReferralCodeLoading = false;
    private boolean referralCodeLoaded = false;
    /**
     * Referral code kept once fetched, shared by the drawer header and shareReferralCode so
     * neither fetches it again.
     */
    private String cachedReferralCode;
    private boolean isFetchingReferralStatus = false;
    private boolean referralPromoShown = false;
    /**
     * False until the first onResume, which follows onCreate's own full load and is skipped.
     */
    private boolean resumedBefore = false;
    /**
     * Drawer item id held between the selection and the delayed step that opens its screen.
     */
    private int pendingNavItemId;

    // ── Callbacks of this screen under the names the dispatchers use ────────────────────────────

    /** home: wallet with M-PIN support. */
    static final class HomeDataCallback extends com.valmetec.nintyfive.HomeDataCallback {
        /**
         * Passes the activity to the shared wallet callback.
         */
        HomeDataCallback(HomeActivity activity) {
            super(activity);
        }

        /**
         * Calls onSuccess directly, on whatever thread the caller is on.
         */
        static void forwardHomeData(HomeDataCallback callback, JSONObject response) {
            callback.onSuccess(response);
        }
    }

    /** bell-notifications: shows the bell badge when some notification is unread. */
    static final class BellNotificationCallback implements ApiService.ApiCallback {
        final HomeActivity homeActivity;

        BellNotificationCallback(HomeActivity activity) {
            this.homeActivity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            // applyBellNotifications changes views, so the response is handled on the UI thread.
            homeActivity.runOnUiThread(() -> processResponse(this, response));
        }

        @Override
        public void onError(String error) {
            // On error only the red dot is hidden, on the UI thread.
            Log.e(TAG, "Error loading bell notifications: " + error);
            homeActivity.runOnUiThread(this::hideOnError);
        }

        static void processResponse(BellNotificationCallback callback, JSONObject response) {
            callback.homeActivity.applyBellNotifications(response);
        }

        /**
         * Run through runOnUiThread because it touches bellDot.
         */
        void hideOnError() {
            homeActivity.hideBellNotification();
        }
    }

    /** bell-notifications read again to store every id as read. */
    static final class BellNotificationsSeenCallback extends com.valmetec.nintyfive.BellNotificationsSeenCallback {
        BellNotificationsSeenCallback(HomeActivity activity) {
            super(activity);
        }

        /**
         * Clears the dot and stops the swinging bell once the list has been opened.
         */
        void forwardMarkSeen() {
            homeActivity.hideBellNotification();
            homeActivity.stopBellIconAnimation();
        }
    }

    /** getReferral for the drawer header. */
    static final class ReferralCodeLoadCallback extends com.valmetec.nintyfive.ReferralCodeLoadCallback {
        ReferralCodeLoadCallback(HomeActivity activity, TextView referralView) {
            super(activity, referralView);
        }

        /**
         * Forwards the error to the shared referral-code callback.
         */
        static void forwardLoadError(ReferralCodeLoadCallback callback, String error, TextView referralView) {
            callback.onError(error);
        }

        /**
         * Forwards the response to the shared referral-code callback.
         */
        static void forwardLoadSuccess(ReferralCodeLoadCallback callback, JSONObject response, TextView referralView) {
            callback.onSuccess(response);
        }
    }

    /** getReferral for sharing the code. */
    static final class ReferralShareCallback extends com.valmetec.nintyfive.ReferralShareCallback {
        ReferralShareCallback(HomeActivity activity, String first, String second, String third, String fourth) {
            super(activity, first, second, third, fourth);
        }

        void forwardSuccess(JSONObject response, String first, String second, String third, String fourth) {
            onSuccess(response);
        }

        /**
         * Forwards the error to the shared share callback.
         */
        static void forwardError(ReferralShareCallback callback, String error) {
            callback.onError(error);
        }
    }

    /** The home2 popup message; the referral banner may follow it. */
    static final class LaunchDialogDismissListener extends com.valmetec.nintyfive.LaunchDialogDismissListener {
        LaunchDialogDismissListener(HomeActivity activity) {
            super(activity);
        }

        /**
         * Closing the popup checks the referral banner again; it opens only once launchDialogShown
         * has been cleared through resetLaunchDialogShown.
         */
        void forwardDismiss() {
            homeActivity.showReferralPromoBannerIfNeeded();
        }
    }

    // ── Life cycle ───────────────────────────────────────────────────────────────────────────────

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale from LocaleHelper, so resources resolve in that
        // language from the start.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding's root is the DrawerLayout, so it is kept as drawerLayout and not looked up
        // again.
        ActivityHomeBinding binding = ActivityHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        drawerLayout = binding.getRoot();

        // Both singletons must exist before initializeViews, which fills the drawer header from
        // authManager.
        appConfig = AppConfig.getInstance(this);
        authManager = AuthManager.getInstance(this);
        loadingHelper = new LoadingOverlay(this);

        // Views are bound before any listener or display call, because those use the fields set
        // here.
        initializeViews();
        setupDrawer();
        setupBottomNavigation();
        setClickListeners();

        // Shows the cached wallet at once; the server answers update it later.
        refreshWalletDisplay(this);
        loadLatestNews();
        updateGameVisibility();
        applyReferralMenuVisibility();

        // The overlay is not hidden in this class; the callbacks reach it through
        // getLoadingHelper.
        loadingHelper.showOverlay("Loading...", true);
        // The five requests run side by side and may answer in any order.
        loadHome2Data();
        loadAppConfig();
        loadHomeData();
        loadBellNotifications();
        fetchReferralStatusFromServer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes, such as coming back from another screen, post the wallet and bell
        // refresh.
        if (resumedBefore) {
            handler.post(new HomeRefreshRunnable(this, 5));
        }
        resumedBefore = true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Drops queued steps, including a banner close posted by the timer, so none touch views
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        stopBellIconAnimation();
        // Cancels the banner countdown so onFinish cannot post anything after this point.
        if (referralPromoTimer != null) referralPromoTimer.cancel();
        if (loadingHelper != null) loadingHelper.release();
        super.onDestroy();
    }

    private void initializeViews() {
        navView = findViewById(R.id.nav_view);
        swipeRefresh = findViewById(R.id.home_swipe_refresh);
        mainContentScroll = findViewById(R.id.main_content_scroll);
        walletAmountText = findViewById(R.id.wallet_amount_text);
        newsMarqueeContainer = findViewById(R.id.news_marquee_container);
        newsMarqueeText = findViewById(R.id.news_marquee_text);
        imageSliderContainer = findViewById(R.id.image_slider_container);
        imageSliderRecycler = findViewById(R.id.image_slider_recycler);
        dotsIndicator = findViewById(R.id.dots_indicator);
        shimmerContainer = findViewById(R.id.shimmer_container);
        marketResultsRecycler = findViewById(R.id.market_results_recycler);
        goToTopButton = findViewById(R.id.go_to_top_button);
        bellButton = findViewById(R.id.bell_notifications_button);
        bellDot = findViewById(R.id.bell_notification_dot);
        referralPromoContainer = findViewById(R.id.referral_promo_container);
        btnMainStarline = findViewById(R.id.btn_main_starline);
        btnMainJackpot = findViewById(R.id.btn_main_jackpot);
        rowStarlineDelhi = findViewById(R.id.row_starline_delhi);
        btnColorPrediction = findViewById(R.id.btn_color_prediction);
        btnLudoKing = findViewById(R.id.btn_ludo_king);
        rowColorLudo = findViewById(R.id.row_color_ludo);
        whatsappButton = findViewById(R.id.whatsapp_button);
        btnAdminWhatsapp = findViewById(R.id.btn_admin_whatsapp);
        btnTelegram = findViewById(R.id.btn_telegram);
        btnCallSupport = findViewById(R.id.btn_call_support);

        // No chat screen or chat API exists, so live chat is not offered.
        findViewById(R.id.btn_live_chat).setVisibility(View.GONE);
        // The market list lives in market_results_recycler; the second list is not used.
        findViewById(R.id.markets_recycler_view).setVisibility(View.GONE);

        // Starts with an empty list; updateHome2UI swaps in the markets from AppConfig.
        marketAdapter = new MarketAdapter(new JSONArray());
        marketResultsRecycler.setLayoutManager(new LinearLayoutManager(this));
        marketResultsRecycler.setAdapter(marketAdapter);

        imageSliderAdapter = new ImageSliderAdapter(this);
        // Horizontal list with a PagerSnapHelper, so each swipe settles on a single image.
        imageSliderRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageSliderRecycler.setAdapter(imageSliderAdapter);
        new PagerSnapHelper().attachToRecyclerView(imageSliderRecycler);
        imageSliderRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dots update only at rest; findFirstCompletelyVisibleItemPosition gives -1 while
                // no image fills the view, and then no dot is highlighted.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    updateDots(imageSliderAdapter.getItemCount(), lm.findFirstCompletelyVisibleItemPosition());
                }
            }
        });
        // Hidden until updateHome2UI finds at least one image.
        imageSliderContainer.setVisibility(View.GONE);

        // The bottom bar hides while scrolling down and comes back on scrolling up.
        View bottomNav = findViewById(R.id.bottom_navigation);
        // The hide-on-scroll behaviour is set only when the bar sits directly in a
        // CoordinatorLayout.
        ViewGroup.LayoutParams lp = bottomNav.getLayoutParams();
        if (lp instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) lp).setBehavior(new SmoothBottomNavigationBehavior());
        }

        // Name and mobile come from AuthManager once here; the referral code is filled later by
        // updateProfileHeaderReferralVisibility.
        View header = navView.getHeaderView(0);
        TextView nameText = header.findViewById(R.id.nav_header_name);
        TextView mobileText = header.findViewById(R.id.nav_header_mobile);
        navHeaderReferralContainer = header.findViewById(R.id.nav_header_referral_container);
        navHeaderReferralCode = header.findViewById(R.id.nav_header_referral_code);
        nameText.setText(authManager.getUserName());
        mobileText.setText(authManager.getMobileNumber());
    }

    private void setupDrawer() {
        findViewById(R.id.menu_button).setOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));
        navView.setNavigationItemSelectedListener(item -> {
            // Kept in a field because the screen is opened later, by a separate step.
            pendingNavItemId = item.getItemId();
            // Starts closing the drawer now; the screen opens 250 ms later through the posted
            // step.
            runNavigationItemLambda(this);
            // The screen opens once the drawer has closed.
            drawerLayout.postDelayed(new HomeRefreshRunnable(this, 4), 250);
            // Returning true marks the item as handled and selected.
            return true;
        });
    }

    /**
     * Maps a drawer item to its screen; any other id does nothing.
     */
    private void handleNavigationItem(int itemId) {
        if (itemId == R.id.nav_drawer_funds) {
            startActivity(new Intent(this, FundsActivity.class));
        } else if (itemId == R.id.nav_drawer_my_bids) {
            startActivity(new Intent(this, MyBidsActivity.class));
        } else if (itemId == R.id.nav_drawer_passbook) {
            startActivity(new Intent(this, PassbookActivity.class));
        } else if (itemId == R.id.nav_drawer_charts) {
            startActivity(new Intent(this, MarketChartActivity.class));
        } else if (itemId == R.id.nav_drawer_rates) {
            startActivity(new Intent(this, RateDataActivity.class));
        } else if (itemId == R.id.nav_drawer_rules) {
            startActivity(new Intent(this, GameRulesActivity.class));
        } else if (itemId == R.id.nav_drawer_how_to_play) {
            startActivity(new Intent(this, HowToPlayActivity.class));
        } else if (itemId == R.id.nav_drawer_refer_earn) {
            startActivity(new Intent(this, ReferEarnActivity.class));
        } else if (itemId == R.id.nav_drawer_apply_referral) {
            startActivity(new Intent(this, ReferralVerificationActivity.class));
        } else if (itemId == R.id.nav_drawer_change_mpin) {
            startActivity(new Intent(this, MPinActivity.class));
        } else if (itemId == R.id.nav_drawer_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (itemId == R.id.nav_drawer_bug_report) {
            startActivity(new Intent(this, BugReportActivity.class));
        } else if (itemId == R.id.nav_drawer_share) {
            shareApp();
        } else if (itemId == R.id.nav_drawer_logout) {
            // Logout goes through LogoutDialogRunnable on the UI thread.
            runOnUiThread(new LogoutDialogRunnable(this));
        }
    }

    private void setupBottomNavigation() {
        // The home tab does not reload; it shows a toast and scrolls back to the top.
        findViewById(R.id.nav_home).setOnClickListener(v -> {
            showToast(getString(R.string.already_on_home));
            invokeInitializeViewsLambda(this);
        });
        findViewById(R.id.nav_my_bid).setOnClickListener(v -> startActivity(new Intent(this, MyBidsActivity.class)));
        findViewById(R.id.nav_passbook).setOnClickListener(v -> startActivity(new Intent(this, PassbookActivity.class)));
        findViewById(R.id.nav_fund).setOnClickListener(v -> startActivity(new Intent(this, FundsActivity.class)));
        findViewById(R.id.nav_chart).setOnClickListener(v -> startActivity(new Intent(this, MarketChartActivity.class)));
    }

    private void setClickListeners() {
        // A pull runs the same refresh as the refresh button, except that the layout turns on its
        // own spinner.
        swipeRefresh.setOnRefreshListener(() -> invokeInitializeViewsAction(this));
        findViewById(R.id.refresh_button).setOnClickListener(v -> callRefreshAnimationLambda(this));
        goToTopButton.setOnClickListener(v -> invokeInitializeViewsLambda(this));
        // The go-to-top button shows once the content has scrolled more than 600 pixels, e.g. at
        // 601 and not at 600.
        mainContentScroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                        goToTopButton.setVisibility(scrollY > 600 ? View.VISIBLE : View.GONE));

        findViewById(R.id.wallet_amount_card).setOnClickListener(v -> startActivity(new Intent(this, FundsActivity.class)));
        bellButton.setOnClickListener(v -> showBellNotifications());

        findViewById(R.id.btn_deposit).setOnClickListener(v -> startActivity(new Intent(this, DepositActivity.class)));
        findViewById(R.id.btn_withdrawal).setOnClickListener(v -> openWithdrawal());

        // Numbers are read from AppConfig at click time, so a newer config applies without
        // rebinding.
        whatsappButton.setOnClickListener(v -> openWhatsApp(appConfig.getWhatsappNumber()));
        btnAdminWhatsapp.setOnClickListener(v -> openWhatsApp(appConfig.getOwnerWhatsappNumber()));
        btnTelegram.setOnClickListener(v -> openTelegram());
        btnCallSupport.setOnClickListener(v -> callSupport());

        btnMainStarline.setOnClickListener(v -> startActivity(new Intent(this, MainStarlineActivity.class)));
        btnMainJackpot.setOnClickListener(v -> startActivity(new Intent(this, MainJackpotActivity.class)));
        // Where these games open is not known; the buttons only show when the config enables them.
        btnColorPrediction.setOnClickListener(v -> showToast(getString(R.string.coming_soon)));
        // Like the colour prediction button, Ludo only shows a toast.
        btnLudoKing.setOnClickListener(v -> showToast(getString(R.string.coming_soon)));
    }

    // ── Server data ─────────────────────────────────────────────────────────────────────────────

    private String sessionToken() {
        // A missing token is sent as an empty string, so the requests never get null.
        String token = authManager.getSessionToken();
        return token != null ? token : "";
    }

    private void loadHome2Data() {
        // A refresh during a pending home2 request sends nothing; the spinner stops when the
        // pending answer calls resetHome2DataLoading.
        if (isHome2DataLoading) {
            return;
        }
        isHome2DataLoading = true;
        // The stored M-PIN is sent with the token; the third argument is always empty here.
        ApiService.getInstance(this).getHome2Data(sessionToken(), authManager.getMpin(), "", new Home2DataCallback(this));
    }

    private void loadHomeData() {
        ApiService.getInstance(this).getHomeData(sessionToken(), new HomeDataCallback(this));
    }

    private void loadAppConfig() {
        // Stays 0 when the package lookup fails, and the request is still sent with it.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package info not found", e);
        }
        // The stored setting hash goes with the version code.
        ApiService.getInstance(this).getConfig(versionCode, appConfig.getSettingHash(), new AppConfigCallback(this));
    }

    private void loadBellNotifications() {
        ApiService.getInstance(this).getBellNotifications(sessionToken(), new BellNotificationCallback(this));
    }

    private void fetchReferralStatusFromServer() {
        // Skips the call while a status request is out; resetReferralStatusFetching reopens it.
        if (isFetchingReferralStatus) {
            return;
        }
        isFetchingReferralStatus = true;
        ApiService.getInstance(this).checkReferralStatus(new ReferralStatusCallback(this));
    }

    /**
     * Pull-to-refresh and the refresh button reload everything except the app config, which only
     * onCreate requests.
     */
    private void refreshHomeData() {
        loadHome2Data();
        loadHomeData();
        loadBellNotifications();
        fetchReferralStatusFromServer();
    }

    // ── Home2 data on screen ─────────────────────────────────────────────────────────────────────

    public void updateHome2UI() {
        // Reads only from AppConfig, so the home2 callback must store its data there before
        // calling this.
        refreshWalletDisplay(this);

        JSONArray markets = appConfig.getMarketResults();
        marketAdapter.setMarkets(markets);
        // The shimmer is hidden even with no markets, leaving an empty list.
        shimmerContainer.setVisibility(View.GONE);
        if (markets == null || markets.length() == 0) {
            Log.d(TAG, "No markets in home2 data");
        }

        JSONArray images = appConfig.getImages();
        imageSliderAdapter.updateImageData(images);
        // Uses the adapter's count after the update, so images it does not list are not counted.
        int imageCount = imageSliderAdapter.getItemCount();
        imageSliderContainer.setVisibility(imageCount > 0 ? View.VISIBLE : View.GONE);
        // Fresh data always highlights the first dot.
        updateDots(imageCount, 0);

        loadLatestNews();
        updateGameVisibility();
        // Runs last, so the popup check sees the messages from this same update.
        showLaunchDialogIfNeeded();
    }

    /**
     * Stores the value first so a later refreshWalletDisplay shows the same amount; 1250.5 reaches
     * formatRupees as the string "1250.5".
     */
    public void updateWalletDisplay(double wallet) {
        appConfig.setWallet(wallet);
        walletAmountText.setText(WalletBalanceHelper.formatRupees(String.valueOf(wallet)));
    }

    public void loadLatestNews() {
        String news = appConfig.getHomeScreenText();
        // Null or whitespace-only news hides the whole marquee bar.
        if (news == null || news.trim().isEmpty()) {
            newsMarqueeContainer.setVisibility(View.GONE);
            return;
        }
        // The news line is set before the bar is made visible.
        newsMarqueeText.setText(news);
        // A marquee only scrolls while its view is selected.
        newsMarqueeText.setSelected(true);
        newsMarqueeContainer.setVisibility(View.VISIBLE);
    }

    /** Game buttons and support contacts follow the config. */
    public void updateGameVisibility() {
        // Only the exact string "1" turns a game on; "true", " 1" or null leave it off.
        boolean starline = "1".equals(appConfig.getStarlineEnable());
        boolean jackpot = "1".equals(appConfig.getDelhiEnable());
        btnMainStarline.setVisibility(starline ? View.VISIBLE : View.GONE);
        btnMainJackpot.setVisibility(jackpot ? View.VISIBLE : View.GONE);
        // The shared row disappears only when both of its buttons are off.
        rowStarlineDelhi.setVisibility(starline || jackpot ? View.VISIBLE : View.GONE);

        boolean colorPrediction = "1".equals(appConfig.getColorPredictionEnable());
        boolean ludoKing = "1".equals(appConfig.getLudoKingEnable());
        btnColorPrediction.setVisibility(colorPrediction ? View.VISIBLE : View.GONE);
        btnLudoKing.setVisibility(ludoKing ? View.VISIBLE : View.GONE);
        rowColorLudo.setVisibility(colorPrediction || ludoKing ? View.VISIBLE : View.GONE);

        // Each support button shows only when its contact value is non-blank.
        whatsappButton.setVisibility(isSet(appConfig.getWhatsappNumber()) ? View.VISIBLE : View.GONE);
        btnAdminWhatsapp.setVisibility(isSet(appConfig.getOwnerWhatsappNumber()) ? View.VISIBLE : View.GONE);
        btnTelegram.setVisibility(isSet(appConfig.getTelegramGroup()) ? View.VISIBLE : View.GONE);
        btnCallSupport.setVisibility(isSet(appConfig.getCallNumber()) ? View.VISIBLE : View.GONE);
    }

    private static boolean isSet(String value) {
        // Null, empty and whitespace-only values all count as not set.
        return value != null && !value.trim().isEmpty();
    }

    /**
     * With fewer than two images no dots are drawn; the old dots are removed first in every case.
     */
    private void updateDots(int count, int selected) {
        dotsIndicator.removeAllViews();
        if (count < 2) {
            return;
        }
        // Dots are 8 dp squares; at density 2.0 that is 16 px, with an 8 px margin on every side.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            dot.setLayoutParams(params);
            // The selected dot is dark grey and the rest light grey; a selected value outside
            // 0..count-1 leaves all grey.
            dot.setBackgroundColor(i == selected ? 0xFF333333 : 0xFFBBBBBB);
            dotsIndicator.addView(dot);
        }
    }

    /** The home2 popup (msgs: text and/or image) is shown once per screen. */
    private void showLaunchDialogIfNeeded() {
        if (launchDialogChecked) {
            return;
        }
        // Set before reading the messages, so missing or empty messages also end all later checks.
        launchDialogChecked = true;
        JSONObject msgs = appConfig.getMessages();
        if (msgs == null) {
            return;
        }
        // Missing keys read as empty strings, and two empty strings mean no popup.
        String text = msgs.optString("text_msg", "");
        String image = msgs.optString("image_msg", "");
        if (text.isEmpty() && image.isEmpty()) {
            return;
        }

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, 0);
        // The image goes above the text when both are given.
        if (!image.isEmpty()) {
            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            content.addView(imageView);
            // Relative image paths are joined to the API host first.
            ImageLoaderUtil.getInstance(this).loadImage(absoluteUrl(image), imageView, null);
        }
        if (!text.isEmpty()) {
            TextView textView = new TextView(this);
            textView.setText(text);
            content.addView(textView);
        }

        // A single OK button, which only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(content)
                .setPositiveButton(R.string.ok, null)
                .create();
        // The dismiss listener then checks whether the referral banner should open.
        dialog.setOnDismissListener(new LaunchDialogDismissListener(this));
        // Set before show so the banner check treats the popup as open.
        launchDialogShown = true;
        dialog.show();
    }

    /**
     * Any value that starts with "http" is kept; "/uploads/a.png" and "uploads/a.png" both become
     * host root + "/uploads/a.png".
     */
    private static String absoluteUrl(String url) {
        if (url.startsWith("http")) {
            return url;
        }
        return ApiService.getHostRoot() + "/" + (url.startsWith("/") ? url.substring(1) : url);
    }

    // ── Bell notifications ──────────────────────────────────────────────────────────────────────

    private void applyBellNotifications(JSONObject response) {
        // A reply without success true only hides the dot and keeps the old list.
        if (!response.optBoolean("success", false)) {
            hideBellNotification();
            return;
        }
        // A missing data array counts as no notifications.
        JSONArray data = response.optJSONArray("data");
        bellNotifications = data != null ? data : new JSONArray();

        SharedPreferences prefs = getSharedPreferences(BELL_PREFS, MODE_PRIVATE);
        // Ids compare as strings: a stored "12,15" gives {"12","15"}, so id 15 counts as read and
        // id 16 as unread.
        Set<String> readIds = new HashSet<>(Arrays.asList(prefs.getString(KEY_READ_NOTIFICATION_IDS, "").split(",")));
        int unread = 0;
        for (int i = 0; i < bellNotifications.length(); i++) {
            JSONObject notification = bellNotifications.optJSONObject(i);
            if (notification != null && !readIds.contains(notification.optString("id", ""))) {
                unread++;
            }
        }
        // Any unread item shows the dot and swings the bell; none clears both.
        if (unread > 0) {
            bellDot.setVisibility(View.VISIBLE);
            startBellIconAnimation();
        } else {
            hideBellNotification();
            stopBellIconAnimation();
        }
    }

    /**
     * Lists every held notification, read or not, as title, then message and date when present.
     */
    private void showBellNotifications() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bellNotifications.length(); i++) {
            JSONObject notification = bellNotifications.optJSONObject(i);
            if (notification == null) continue;
            // A blank line goes between notifications.
            if (text.length() > 0) text.append("\n\n");
            text.append(notification.optString("title", ""));
            String message = notification.optString("message", "");
            if (!message.isEmpty()) text.append("\n").append(message);
            String date = notification.optString("date", "");
            if (!date.isEmpty()) text.append("\n").append(date);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.notifications)
                .setMessage(text.length() > 0 ? text.toString() : "No notifications")
                .setPositiveButton(R.string.ok, null)
                .show();
        // Everything the list holds now counts as read.
        ApiService.getInstance(this).getBellNotifications(sessionToken(), new BellNotificationsSeenCallback(this));
    }

    private void startBellIconAnimation() {
        // A running swing is left alone, so repeated responses don't restart it.
        if (bellAnimator != null && bellAnimator.isRunning()) {
            return;
        }
        // Rotation swings between 15 degrees either way and back to 0, one second per cycle,
        // repeating until stopped.
        bellAnimator = ObjectAnimator.ofFloat(bellButton, "rotation", 0f, -15f, 15f, -10f, 10f, 0f);
        bellAnimator.setDuration(1000);
        bellAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bellAnimator.start();
    }

    public void hideBellNotification() {
        bellDot.setVisibility(View.GONE);
    }

    public void stopBellIconAnimation() {
        if (bellAnimator != null) {
            bellAnimator.cancel();
            bellAnimator = null;
        }
        // cancel leaves the bell at whatever angle it had, so it is set upright again.
        bellButton.setRotation(0f);
    }

    // ── Referral ────────────────────────────────────────────────────────────────────────────────

    public void applyReferralMenuVisibility() {
        // The refer-and-earn item is looked up with a null check, and both items follow the same
        // isReferralEnabled flag.
        MenuItem referEarn = navView.getMenu().findItem(R.id.nav_drawer_refer_earn);
        if (referEarn != null) {
            referEarn.setVisible(appConfig.isReferralEnabled());
        }
        navView.getMenu().findItem(R.id.nav_drawer_apply_referral).setVisible(appConfig.isReferralEnabled());
    }

    public void updateReferralMenuVisibility() {
        applyReferralMenuVisibility();
        // Turning referrals off also closes a banner that is showing.
        if (!appConfig.isReferralEnabled()) {
            hideReferralPromoBanner();
        }
    }

    /**
     * Shows the header's referral area only when referrals are on and fills it from the cache or
     * by one request.
     */
    public void updateProfileHeaderReferralVisibility() {
        boolean enabled = appConfig.isReferralEnabled();
        navHeaderReferralContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (!enabled) {
            return;
        }
        // The cache is used only after markReferralCodeLoaded and setCachedReferralCode have both
        // run.
        if (referralCodeLoaded && cachedReferralCode != null) {
            navHeaderReferralCode.setText(cachedReferralCode);
        } else if (!isReferralCodeLoading) {
            // Set before the request so a second call meanwhile shows "..." without sending
            // another.
            isReferralCodeLoading = true;
            navHeaderReferralCode.setText("...");
            ApiService.getInstance(this).getReferral(sessionToken(), new ReferralCodeLoadCallback(this, navHeaderReferralCode));
        }
    }

    public void showReferralPromoBannerIfNeeded() {
        // Once per screen, and not while the home2 popup is open (its dismiss listener calls back).
        if (!appConfig.isReferralEnabled() || referralPromoShown || launchDialogShown || isFinishing()) {
            return;
        }
        // Posted on the handler, so it runs after the current UI work and is dropped if the screen
        // is destroyed first.
        handler.post(new HomeRefreshRunnable(this, 9));
    }

    private void showReferralPromoBanner() {
        // Inflated into the container on the first show and reused afterwards, with its click
        // listeners set once.
        if (referralPromoBanner == null) {
            ReferralPromoBannerBinding banner = ReferralPromoBannerBinding.inflate(getLayoutInflater(), referralPromoContainer, true);
            referralPromoBanner = banner.getRoot();
            referralPromoBanner.findViewById(R.id.referral_promo_share_button).setOnClickListener(v -> shareReferralCode());
            referralPromoBanner.findViewById(R.id.referral_promo_stats_button).setOnClickListener(
                    v -> startActivity(new Intent(this, ReferralStatsActivity.class)));
            referralPromoBanner.findViewById(R.id.referral_promo_close).setOnClickListener(v -> invokeHideReferralPromoBanner(this));
        }
        // Set before filling the banner, so showReferralPromoBannerIfNeeded will not open it
        // again.
        referralPromoShown = true;

        String title = appConfig.getReferralPromoTitle();
        String description = appConfig.getReferralPromoDescription();
        // The title goes into both title views only when set; otherwise the layout's texts stay.
        if (isSet(title)) {
            ((TextView) referralPromoBanner.findViewById(R.id.referral_promo_title)).setText(title);
            ((TextView) referralPromoBanner.findViewById(R.id.referral_promo_title_banner)).setText(title);
        }
        if (isSet(description)) {
            ((TextView) referralPromoBanner.findViewById(R.id.referral_promo_description)).setText(description);
        }
        String image = appConfig.getReferralPromoImage();
        View imageCard = referralPromoBanner.findViewById(R.id.promo_banner_image_card);
        // The image card shows only with a non-blank image value, which is trimmed before the URL
        // is built.
        if (isSet(image)) {
            imageCard.setVisibility(View.VISIBLE);
            ImageLoaderUtil.getInstance(this).loadImage(absoluteUrl(image.trim()),
                    referralPromoBanner.findViewById(R.id.referral_promo_banner_image), null);
        } else {
            imageCard.setVisibility(View.GONE);
        }
        referralPromoContainer.setVisibility(View.VISIBLE);

        TextView countdown = referralPromoBanner.findViewById(R.id.referral_promo_countdown);
        // Any earlier countdown is cancelled so only one timer can close the banner.
        if (referralPromoTimer != null) referralPromoTimer.cancel();
        // The config gives seconds and the timer uses milliseconds, e.g. 10 becomes 10000 with a
        // tick every 1000.
        referralPromoTimer = new CountDownTimer(appConfig.getReferralPromoAutoHideSecondsInt() * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 9500 ms left shows "Closes in 10s", 200 ms shows "1s".
                countdown.setText("Closes in " + ((millisUntilFinished + 999) / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Closing goes through the handler, so onDestroy can drop it.
                handler.post(new HomeRefreshRunnable(HomeActivity.this, 8));
            }
        }.start();
    }

    /**
     * Cancels the timer before hiding, so a manual close is not followed by a second close from
     * onFinish.
     */
    private void hideReferralPromoBanner() {
        if (referralPromoTimer != null) {
            referralPromoTimer.cancel();
            referralPromoTimer = null;
        }
        referralPromoContainer.setVisibility(View.GONE);
    }

    private void shareReferralCode() {
        String first = "Join me on " + getString(R.string.app_name) + "!";
        String second = "Use my referral code: ";
        String shareLink = appConfig.getShareLink();
        // Without a share link the download line is left out.
        String third = isSet(shareLink) ? "Download the app: " + shareLink : "";
        String reward = appConfig.getReferNewUserReward();
        // A blank or "0" reward drops the bonus line; " 50 " gives "Get ₹50 bonus when you sign
        // up!".
        String fourth = isSet(reward) && !"0".equals(reward.trim()) ? "Get ₹" + reward.trim() + " bonus when you sign up!" : "";
        // A cached code shares at once; without one, the code is fetched with the four message
        // parts.
        if (referralCodeLoaded && cachedReferralCode != null) {
            callShareReferralCodeWithMessage(cachedReferralCode, first, second, third, fourth);
            return;
        }
        ApiService.getInstance(this).getReferral(sessionToken(), new ReferralShareCallback(this, first, second, third, fourth));
    }

    public void callShareReferralCodeWithMessage(String referralCode, String first, String second, String third, String fourth) {
        // The parts are joined with blank lines between them, and empty third or fourth parts are
        // skipped.
        StringBuilder message = new StringBuilder(first).append("\n\n").append(second).append(referralCode);
        if (!third.isEmpty()) message.append("\n\n").append(third);
        if (!fourth.isEmpty()) message.append("\n\n").append(fourth);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, message.toString());
        // Opens the system chooser so the user picks the app to share with.
        startActivity(Intent.createChooser(send, "Share referral code"));
    }

    /**
     * Called by the referral callbacks once the server returns a code.
     */
    public void setCachedReferralCode(String referralCode) {
        cachedReferralCode = referralCode;
    }

    public void markReferralCodeLoaded() {
        referralCodeLoaded = true;
    }

    /**
     * Lets a later header update request the code again.
     */
    public void resetReferralCodeLoading() {
        isReferralCodeLoading = false;
    }

    public void resetReferralStatusFetching() {
        isFetchingReferralStatus = false;
    }

    public void resetLaunchDialogShown() {
        launchDialogShown = false;
    }

    /**
     * Reopens home2 loading, then runs the spinner-stop step on the UI thread.
     */
    public void resetHome2DataLoading() {
        isHome2DataLoading = false;
        runOnUiThread(new HomeRefreshRunnable(this, 2));
    }

    // ── Support, share, funds ───────────────────────────────────────────────────────────────────

    private void openWhatsApp(String number) {
        // A blank number shows a toast instead of opening a link.
        if (!isSet(number)) {
            showToast(getString(R.string.whatsapp_not_available));
            return;
        }
        String mobile = authManager.getMobileNumber();
        // The user's mobile number is added to the message, or "Not Available" when it is blank.
        String message = "Hello! I need help with my account. Please assist me.\n\nMobile: "
                + (isSet(mobile) ? mobile : "Not Available");
        try {
            // The trimmed number follows the fixed prefix 91 in the wa.me link, and the message is
            // URL-encoded.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://wa.me/91" + number.trim() + "?text=" + Uri.encode(message))));
        } catch (Exception e) {
            showToast(getString(R.string.whatsapp_not_available));
        }
    }

    private void openTelegram() {
        String group = appConfig.getTelegramGroup().trim();
        String url = group.startsWith("http") ? group : "https://t.me/" + group.replace("@", "");
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            showToast("No app found to open Telegram");
        }
    }

    private void callSupport() {
        try {
            // ACTION_DIAL only fills the dialer with the trimmed number; the user still starts the
            // call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + appConfig.getCallNumber().trim()));
            startActivity(intent);
        } catch (Exception e) {
            showToast(getString(R.string.unable_to_open_dialer));
        }
    }

    private void shareApp() {
        String shareLink = appConfig.getShareLink();
        // Without a share link there is nothing to share, so only a toast shows.
        if (!isSet(shareLink)) {
            showToast(getString(R.string.not_available));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, "Download " + getString(R.string.app_name) + ": " + shareLink);
        startActivity(Intent.createChooser(send, "Share app"));
    }

    private void openWithdrawal() {
        // Any value other than "0" means withdrawals are switched off.
        String withdrawDisable = appConfig.getWithdrawDisable();
        // A null value lets withdrawal through; "1" or any other value except "0" shows the
        // message instead.
        if (withdrawDisable != null && !withdrawDisable.equals("0")) {
            String message = appConfig.getWithdrawDisableMsg();
            new AlertDialog.Builder(this)
                    .setMessage(isSet(message) ? message : "Withdrawal is currently disabled. Please try again later.")
                    .setPositiveButton(R.string.ok, null)
                    .show();
            return;
        }
        startActivity(new Intent(this, WithdrawalActivity.class));
    }

    // ── Accessors used by the callbacks ─────────────────────────────────────────────────────────

    public LoadingOverlay getLoadingHelper() {
        return loadingHelper;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public RecyclerView getMarketResultsRecycler() {
        return marketResultsRecycler;
    }

    public ImageButton getGoToTopButton() {
        return goToTopButton;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    // ── Steps posted through app.common.HomeRefreshRunnable ─────────────────────────────────────

    /** 0: the wallet as AppConfig holds it. */
    public static void refreshWalletDisplay(HomeActivity activity) {
        // Shows the value AppConfig already holds and sends no request.
        activity.walletAmountText.setText(WalletBalanceHelper.formatRupees(activity.appConfig.getWallet()));
    }

    /** 1: pull-to-refresh. */
    public static void invokeInitializeViewsAction(HomeActivity activity) {
        activity.refreshHomeData();
    }

    /** 2: the refresh spinner stops once home2 has answered. */
    public static void invokeStopRefreshAnimation(HomeActivity activity) {
        // Stops the spinner whether the refresh came from a pull or the button.
        activity.swipeRefresh.setRefreshing(false);
    }

    /** 3: a drawer item was picked; the drawer closes first. */
    public static void runNavigationItemLambda(HomeActivity activity) {
        // Only closes the drawer; the screen opens in the step posted 250 ms later.
        activity.drawerLayout.closeDrawer(GravityCompat.START);
    }

    /** 4: opens the screen of the picked drawer item. */
    public static void invokeNavigationSelectionAction(HomeActivity activity) {
        // Reads the field when it runs, so two picks within 250 ms both open the later item's
        // screen.
        activity.handleNavigationItem(activity.pendingNavItemId);
    }

    /** 5: back on Home from another screen: wallet and bell again. */
    public static void invokeResumeAction(HomeActivity activity) {
        refreshWalletOnResume(activity);
        // Bell notifications are fetched again so items that arrived while away show the dot.
        activity.loadBellNotifications();
    }

    /** 6: the wallet from the server (home2), then on screen. */
    public static void refreshWalletOnResume(HomeActivity activity) {
        // WalletBalanceHelper fetches the balance and then runs the display step 0.
        WalletBalanceHelper.refreshWalletThen(activity, new HomeRefreshRunnable(activity, 0));
    }

    /** 7: the refresh button: spinner on, then the same refresh as a pull. */
    public static void callRefreshAnimationLambda(HomeActivity activity) {
        // The spinner is turned on here because a button press does not start it the way a pull
        // does.
        activity.swipeRefresh.setRefreshing(true);
        invokeInitializeViewsAction(activity);
    }

    /** 8: the referral banner closes (its timer ran out or the user closed it). */
    public static void invokeHideReferralPromoBanner(HomeActivity activity) {
        activity.hideReferralPromoBanner();
    }

    /** 9: the referral banner opens. */
    public static void callShowReferralPromoBanner(HomeActivity activity) {
        // The post may run after finish() was called, so a finishing screen does not show the
        // banner.
        if (!activity.isFinishing()) {
            activity.showReferralPromoBanner();
        }
    }

    /** Any other code: back to the top of the market list. */
    public static void invokeInitializeViewsLambda(HomeActivity activity) {
        // Scrolls the outer view to the top and posts a scroll of the market list, which runs
        // after pending layout.
        activity.mainContentScroll.smoothScrollTo(0, 0);
        activity.marketResultsRecycler.post(new ScrollToTopRunnable(activity));
    }
}
