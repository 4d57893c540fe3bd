/*
 * Shows and edits the app's push notification preferences: a master switch plus one switch per
 * Firebase Cloud Messaging topic, with a status card reporting whether the system allows
 * notifications. Each switch state lives in a private SharedPreferences file keyed by topic name.
 * The master flag is combined with each per-topic flag when the list is built, so turning the
 * master off hides subscriptions without erasing per-topic choices. Toggling a row writes its pref
 * first and then subscribes or unsubscribes asynchronously, and a failed Firebase call writes the
 * opposite value back and redraws the row. Public static helpers at the end forward to private
 * members so code holding only the activity reference can drive the screen.
 */
package com.valmetec.nintyfive;

import app.common.util.NavClickListener;
import androidx.core.app.NotificationManagerCompat;
import app.common.NotificationTopicManager;
import app.common.StringUtils;
import app.common.util.ToggleCheckListener;
import app.common.ViewUtils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingsActivity extends AppCompatActivity {
    private static final String TAG = "NotificationSettings";
    private static final String PREFS_NAME = "notification_prefs";
    /**
     * Master flag, kept in the same preferences file as the per-topic flags; every read in this
     * class defaults to true, so a first run starts with notifications on.
     */
    private static final String KEY_MASTER_NOTIFICATION = "master_notification_enabled";
    
    private ImageView backButton;
    private Switch masterSwitch;
    private RecyclerView notificationRecycler;
    private CardView statusCard;
    private ImageView statusIcon;
    private TextView statusText;
    
    private SharedPreferences prefs;
    private NotificationAdapter notificationAdapter;
    /**
     * Rebuilt in place by loadNotificationSettings; the adapter holds this same list object, so it
     * must be cleared and refilled rather than replaced.
     */
    private List<NotificationItem> notificationList;
    /**
     * Cached result of the last permission check, read by each row bind to decide whether its
     * switch can be touched; it stays true until checkNotificationPermission overwrites it.
     */
    private boolean systemNotificationsEnabled = true;
    /**
     * Handles the per-user topic and the full resync run after bulk changes.
     */
    private NotificationTopicManager topicManager;
    
    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with whatever LocaleHelper returns before the activity's
        // resources are set up, so the getString calls below resolve against that context.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        
        // Views, prefs and the topic manager must exist first, because every later step reads
        // them.
        initializeViews();
        setupNotificationData();
        setClickListeners();
        setupBottomNavigation();
        // Runs after setClickListeners, so the master switch listener it attaches replaces the one
        // set there.
        checkNotificationPermission();
        // Comes last because it needs prefs, the list and the adapter all in place.
        loadNotificationSettings();
    }
    
    private void initializeViews() {
        backButton = findViewById(R.id.back_button);
        masterSwitch = findViewById(R.id.master_switch);
        notificationRecycler = findViewById(R.id.notification_recycler);
        statusCard = findViewById(R.id.status_card);
        statusIcon = findViewById(R.id.status_icon);
        statusText = findViewById(R.id.status_text);
        
        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        topicManager = new NotificationTopicManager(this);
    }
    
    private void setupNotificationData() {
        notificationList = new ArrayList<>();
        
        // Setup RecyclerView
        notificationRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives a reference to notificationList, not a copy, so later clear and add
        // calls reach it once notifyDataSetChanged is called.
        notificationAdapter = new NotificationAdapter(notificationList);
        notificationRecycler.setAdapter(notificationAdapter);
    }
    
    private void checkNotificationPermission() {
        // This local shadows the field; the field is updated only at the end, after the UI has
        // been set from the local value.
        boolean systemNotificationsEnabled;
        String statusMessage;
        
        // Both branches ask the platform whether this app may post notifications; they differ only
        // in which disabled message is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // For Android 13+ (API 33+), ask the NotificationManager directly
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            systemNotificationsEnabled = notificationManager.areNotificationsEnabled();
            
            if (!systemNotificationsEnabled) {
                statusMessage = getString(R.string.notifications_disabled_system_settings);
                statusIcon.setImageResource(android.R.drawable.ic_dialog_alert);
                statusIcon.setColorFilter(Color.RED);
            } else {
                statusMessage = getString(R.string.notifications_enabled_ready);
                statusIcon.setImageResource(android.R.drawable.ic_dialog_info);
                statusIcon.setColorFilter(0xFF4CAF50);
            }
        } else {
            // For older versions, use the compat helper
            systemNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
            
            if (!systemNotificationsEnabled) {
                statusMessage = getString(R.string.notifications_disabled_system);
                statusIcon.setImageResource(android.R.drawable.ic_dialog_alert);
                statusIcon.setColorFilter(Color.RED);
            } else {
                statusMessage = getString(R.string.notifications_enabled_ready);
                statusIcon.setImageResource(android.R.drawable.ic_dialog_info);
                statusIcon.setColorFilter(0xFF4CAF50);
            }
        }
        
        // The status card is always shown
        statusCard.setVisibility(View.VISIBLE);
        statusText.setText(statusMessage);
        
        // Update master switch based on both system permission and user preference
        boolean masterEnabled = prefs.getBoolean(KEY_MASTER_NOTIFICATION, true) && systemNotificationsEnabled;
        // Detaching the listener first keeps setChecked from being reported as a user toggle,
        // which would otherwise save the master setting and rebuild the list on every permission
        // check.
        masterSwitch.setOnCheckedChangeListener(null);
        masterSwitch.setChecked(masterEnabled);
        masterSwitch.setEnabled(systemNotificationsEnabled);
        masterSwitch.setOnCheckedChangeListener(new ToggleCheckListener(this, 1));
        
        // Store the system notification status for later use
        this.systemNotificationsEnabled = systemNotificationsEnabled;
    }


    
    private void setClickListeners() {
        backButton.setOnClickListener(new NavClickListener(this, 0));
        // This listener is replaced when checkNotificationPermission later reattaches the master
        // switch listener.
        masterSwitch.setOnCheckedChangeListener(new ToggleCheckListener(this, 0));
    }

    private void setupBottomNavigation() {
        View navMyBid = findViewById(R.id.nav_my_bid);
        View navFund = findViewById(R.id.nav_fund);
        View navPassbook = findViewById(R.id.nav_passbook);
        View navHome = findViewById(R.id.nav_home);
        View navChart = findViewById(R.id.nav_chart);

        // Each nav view is optional in the layout; a missing one is simply left without a handler.
        if (navMyBid != null) {
            navMyBid.setOnClickListener(new NavClickListener(this, 1));
        }
        if (navFund != null) {
            navFund.setOnClickListener(new NavClickListener(this, 2));
        }
        if (navPassbook != null) {
            navPassbook.setOnClickListener(new NavClickListener(this, 3));
        }
        if (navHome != null) {
            navHome.setOnClickListener(new NavClickListener(this, 4));
        }
        if (navChart != null) {
            navChart.setOnClickListener(new NavClickListener(this, 5));
        }
    }

    private void navigateMyBids(View view) {
        Intent intent = new Intent(this, MyBidsActivity.class);
        // REORDER_TO_FRONT reuses an existing instance of the target activity in the task if there
        // is one, and finish removes this screen so it is not left behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void navigateFunds(View view) {
        Intent intent = new Intent(this, FundsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void navigatePassbook(View view) {
        Intent intent = new Intent(this, PassbookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void navigateHome(View view) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void navigateMarketChart(View view) {
        Intent intent = new Intent(this, MarketChartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    
    private void loadNotificationSettings() {
        // Clearing first makes the method safe to call repeatedly, as onCreate, onResume and
        // saveMasterNotificationSetting all do.
        notificationList.clear();
        
        // Each row's checked state is its own pref ANDed with this master flag; system permission
        // is not folded in here but applied at bind time through setEnabled. Example: master false
        // and result true gives an unchecked result row, while the result pref itself stays true.
        boolean masterEnabled = prefs.getBoolean(KEY_MASTER_NOTIFICATION, true);
        
        // Load individual topic settings with their current states
        notificationList.add(new NotificationItem(
            getString(R.string.result_notifications),
            getString(R.string.result_notifications_description),
            R.drawable.ic_notifications,
            "result",
            prefs.getBoolean("result", true) && masterEnabled
        ));
        
        notificationList.add(new NotificationItem(
            getString(R.string.starline_notifications),
            getString(R.string.starline_notifications_description),
            R.drawable.ic_star,
            "starline",
            prefs.getBoolean("starline", true) && masterEnabled
        ));
        
        notificationList.add(new NotificationItem(
            getString(R.string.delhi_notifications),
            getString(R.string.delhi_notifications_description),
            R.drawable.ic_trophy,
            "delhi",
            prefs.getBoolean("delhi", true) && masterEnabled
        ));
        
        notificationList.add(new NotificationItem(
            getString(R.string.chat_admin_notifications),
            getString(R.string.chat_admin_notifications_description),
            R.drawable.ic_notifications,
            "chat_admin",
            prefs.getBoolean("chat_admin", true) && masterEnabled
        ));
        
        notificationList.add(new NotificationItem(
            getString(R.string.all_notifications),
            getString(R.string.all_notifications_description),
            R.drawable.ic_notifications,
            "all",
            prefs.getBoolean("all", true) && masterEnabled
        ));
        
        // Only add user personal notification if user is logged in
        AuthManager authManager = AuthManager.getInstance(this);
        // The personal row appears only with a logged-in session and a non-empty session token,
        // the same checks handleUserTopicSubscription makes before acting.
        if (authManager.isLoggedIn()) {
            String userPhone = authManager.getSessionToken();
            if (userPhone != null && !userPhone.isEmpty()) {
                notificationList.add(new NotificationItem(
                    getString(R.string.personal_notifications),
                    getString(R.string.personal_notifications_description),
                    R.drawable.ic_notifications,
                    "user_topic",
                    prefs.getBoolean("user_topic", true) && masterEnabled
                ));
            }
        }
        
        // A full refresh, because every row was removed and added again.
        notificationAdapter.notifyDataSetChanged();
    }
    
    private void saveNotificationSetting(String key, boolean enabled) {
        // With the master off the toggle is refused: nothing is written, no Firebase call is made,
        // and the row is forced back to unchecked.
        boolean masterEnabled = prefs.getBoolean(KEY_MASTER_NOTIFICATION, true);
        if (!masterEnabled) {
            showToast(getString(R.string.please_enable_notifications_first));
            revertNotificationUiOnly(key, false);
            return;
        }

        // The pref is written before the Firebase call; if that call fails, its listener writes
        // the opposite value back through revertSubscriptionToggle.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, enabled);
        editor.apply();

        // user_topic is not used as a Firebase topic name here; it is routed through the topic
        // manager with the session token.
        if (key.equals("user_topic")) {
            handleUserTopicSubscription(enabled);
        } else {
            handleBroadcastTopicSubscription(key, enabled);
        }

        // Shown straight away, before the asynchronous subscription finishes, so a failure toast
        // can follow it later.
        showToast(enabled
                ? getString(R.string.notifications_enabled_for, getTopicDisplayName(key))
                : getString(R.string.notifications_disabled_for, getTopicDisplayName(key)));
    }
    
    private void saveMasterNotificationSetting(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        // Written before restoring or unsubscribing because loadNotificationSettings at the end
        // reads it to compute each row.
        editor.putBoolean(KEY_MASTER_NOTIFICATION, enabled);
        editor.apply();
        
        if (enabled) {
            // Works over the list as it stood before this change; the rows are rebuilt afterwards
            // by loadNotificationSettings.
            restoreSubscriptionsFromPrefs();
            showToast(getString(R.string.all_notifications_enabled));
        } else {
            unsubscribeAllTopicsWithoutWipingPrefs();
            showToast(getString(R.string.all_notifications_disabled));
        }
        
        loadNotificationSettings();
    }
    
    // Firebase topic management

    private void subscribeToTopic(String topic) {
        // Asynchronous; the completion listener runs later on the main thread, where it may show a
        // toast and change the list.
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            StringUtils.logDebug("Successfully subscribed to topic: ", topic, TAG);
                        } else {
                            Log.e(TAG, ViewUtils.concat("Failed to subscribe to topic: ", topic), task.getException());
                            showToastMessage(NotificationSettingsActivity.this, getString(R.string.failed_to_enable_notifications));
                            // Sets both the stored pref and the row back to off, undoing the early
                            // write made in saveNotificationSetting.
                            revertSubscriptionToggle(NotificationSettingsActivity.this, topic, false);
                        }
                    }
                });
    }

    private void unsubscribeFromTopic(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            StringUtils.logDebug("Successfully unsubscribed from topic: ", topic, TAG);
                        } else {
                            Log.e(TAG, ViewUtils.concat("Failed to unsubscribe from topic: ", topic), task.getException());
                            showToastMessage(NotificationSettingsActivity.this, getString(R.string.failed_to_disable_notifications));
                            // Sets both the stored pref and the row back to on, undoing the early
                            // write made in saveNotificationSetting.
                            revertSubscriptionToggle(NotificationSettingsActivity.this, topic, true);
                        }
                    }
                });
    }

    private void handleBroadcastTopicSubscription(String topic, boolean enabled) {
        if (enabled) {
            subscribeToTopic(topic);
        } else {
            unsubscribeFromTopic(topic);
        }
    }

    /**
     * Returns without doing anything when there is no session or token, so the pref may already be
     * saved while no subscription changes.
     */
    private void handleUserTopicSubscription(boolean enabled) {
        AuthManager authManager = AuthManager.getInstance(this);
        if (!authManager.isLoggedIn()) {
            return;
        }

        String userPhone = authManager.getSessionToken();
        if (userPhone == null || userPhone.isEmpty()) {
            return;
        }

        if (enabled) {
            topicManager.subscribeUserTopic(userPhone);
            Log.d(TAG, "Subscribed to user topic");
        } else {
            topicManager.unsubscribeUserTopic(userPhone);
            Log.d(TAG, "Unsubscribed from user topic");
        }
    }

    private void restoreSubscriptionsFromPrefs() {
        for (NotificationItem item : notificationList) {
            // Per-topic prefs survive the master being off, so this replays each stored choice; a
            // key never written counts as on.
            boolean isEnabled = prefs.getBoolean(item.key, true);
            item.enabled = isEnabled;

            if (isEnabled) {
                if (item.key.equals("user_topic")) {
                    handleUserTopicSubscription(true);
                } else {
                    subscribeToTopic(item.key);
                }
            } else {
                if (item.key.equals("user_topic")) {
                    handleUserTopicSubscription(false);
                } else {
                    unsubscribeFromTopic(item.key);
                }
            }
        }

        // After the loop the topic manager runs its own sync, and the user topic is then
        // subscribed again whenever a session exists and the user_topic pref is not false.
        topicManager.syncTopicSubscriptions();
        
        // Subscribe to user topic if logged in
        AuthManager authManager = AuthManager.getInstance(this);
        if (authManager.isLoggedIn()) {
            String userPhone = authManager.getSessionToken();
            if (userPhone != null && !userPhone.isEmpty() && prefs.getBoolean("user_topic", true)) {
                topicManager.subscribeUserTopic(userPhone);
            }
        }
    }

    /**
     * Unknown keys fall back to the generic notifications label.
     */
    private String getTopicDisplayName(String topic) {
        switch (topic) {
            case "result":
                return getString(R.string.result_notifications);
            case "starline":
                return getString(R.string.starline_notifications);
            case "delhi":
                return getString(R.string.delhi_notifications);
            case "chat_admin":
                return getString(R.string.chat_admin_notifications);
            case "all":
                return getString(R.string.all_notifications);
            case "user_topic":
                return getString(R.string.personal_notifications);
            default:
                return getString(R.string.notifications);
        }
    }

    private void unsubscribeAllTopicsWithoutWipingPrefs() {
        // Only row states and subscriptions change; the per-topic prefs are kept, so turning the
        // master back on restores them.
        for (NotificationItem item : notificationList) {
            item.enabled = false;
            if (item.key.equals("user_topic")) {
                handleUserTopicSubscription(false);
            } else {
                unsubscribeFromTopic(item.key);
            }
        }
        topicManager.syncTopicSubscriptions();
    }


    /**
     * Changes only the in-memory row and redraws; prefs stay untouched, which is what the
     * master-off refusal needs.
     */
    private void revertNotificationUiOnly(String key, boolean enabled) {
        for (NotificationItem item : notificationList) {
            if (item.key.equals(key)) {
                item.enabled = enabled;
                notificationAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Unlike revertNotificationUiOnly, this also writes the pref, so after a failed Firebase call
     * storage matches the reported outcome.
     */
    private void revertNotificationSetting(String key, boolean enabled) {
        for (NotificationItem item : notificationList) {
            if (item.key.equals(key)) {
                item.enabled = enabled;
                notificationAdapter.notifyDataSetChanged();
                break;
            }
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, enabled);
        editor.apply();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    
    // Adapter for notification list
    public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
        /**
         * The activity's own list object, shared so loadNotificationSettings can refill it.
         */
        public final List<NotificationItem> items;

        public NotificationAdapter(List<NotificationItem> items) {
            this.items = items;
        }
        
        @Override
        public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = ViewUtils.inflate(parent, R.layout.item_notification_setting, parent, false);
            return new NotificationViewHolder(view);
        }
        
        @Override
        public void onBindViewHolder(NotificationViewHolder holder, int position) {
            NotificationItem item = items.get(position);
            holder.bind(item);
        }
        
        @Override
        public int getItemCount() {
            return items.size();
        }
        
        /**
         * Row views are recycled, so bind resets every field and the listener from the given item.
         */
        public class NotificationViewHolder extends RecyclerView.ViewHolder {
            public final ImageView iconView;
            public final TextView titleView;
            public final TextView descriptionView;
            public final Switch toggleSwitch;

            public NotificationViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.notification_icon);
                titleView = itemView.findViewById(R.id.notification_title);
                descriptionView = itemView.findViewById(R.id.notification_description);
                toggleSwitch = itemView.findViewById(R.id.notification_toggle);
            }
            
            public void bind(NotificationItem item) {
                iconView.setImageResource(item.iconResId);
                titleView.setText(item.title);
                descriptionView.setText(item.description);
                
                // Always check master switch state first
                boolean masterEnabled = prefs.getBoolean(KEY_MASTER_NOTIFICATION, true);
                // Also check system permission
                boolean systemEnabled = systemNotificationsEnabled;
                // Example: system on and master off gives false, so the switch shows its item
                // state but cannot be toggled.
                boolean effectiveEnabled = systemEnabled && masterEnabled;
                
                // Remove old listener to prevent triggering
                toggleSwitch.setOnCheckedChangeListener(null);
                
                // Set the actual state
                toggleSwitch.setChecked(item.enabled);
                toggleSwitch.setEnabled(effectiveEnabled);
                
                // Set new listener
                toggleSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onToggleChanged(item, buttonView, isChecked));
            }
        }

        /**
         * Returns when the switch already matches the item, which filters out setChecked calls
         * that reach this listener. Otherwise the item is updated before saving, and
         * saveNotificationSetting may set it back to false.
         */
        private void onToggleChanged(NotificationItem item, CompoundButton buttonView, boolean isChecked) {
            if (item.enabled == isChecked) {
                return;
            }
            item.enabled = isChecked;
            saveSubscriptionToggle(NotificationSettingsActivity.this, item.key, isChecked);
        }
    }
    
    /**
     * Row model; only enabled changes after construction, and key serves both as the pref key and,
     * except for user_topic, as the Firebase topic name.
     */
    public static class NotificationItem {
        public final String title;
        public final String description;
        public final int iconResId;
        public final String key;
        public boolean enabled;
        
        public NotificationItem(String title, String description, int iconResId, String key, boolean enabled) {
            this.title = title;
            this.description = description;
            this.iconResId = iconResId;
            this.key = key;
            this.enabled = enabled;
        }
    }

    /**
     * Public static bridges give code outside this activity a way to reach its private navigation
     * methods.
     */
    public static void onHomeClick(NotificationSettingsActivity activity, View view) { activity.navigateHome(view); }
    public static void onBackClick(NotificationSettingsActivity activity, View view) { activity.navigateHomeFromBack(view); }
    /**
     * Same steps as navigateHome, reached through onBackClick.
     */
    private void navigateHomeFromBack(View view) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    public static void onChartClick(NotificationSettingsActivity activity, View view) { activity.navigateMarketChart(view); }
    public static void onMyBidsClick(NotificationSettingsActivity activity, View view) { activity.navigateMyBids(view); }
    public static void onFundsClick(NotificationSettingsActivity activity, View view) { activity.navigateFunds(view); }
    public static void onPassbookClick(NotificationSettingsActivity activity, View view) { activity.navigatePassbook(view); }

    /**
     * Both master entry points save the new checked state the same way.
     */
    private void applyMasterChecked(CompoundButton buttonView, boolean isChecked) {
        saveMasterNotificationSetting(isChecked);
    }

    private void applyMasterChanged(CompoundButton buttonView, boolean isChecked) {
        saveMasterNotificationSetting(isChecked);
    }
    
    @Override
    public void onResume() {
        // On first launch this repeats what onCreate just did, since onResume follows onCreate;
        // later it picks up a permission change made in system settings.
        super.onResume();
        // Refresh notification permission status when returning to the activity
        checkNotificationPermission();
        // Reload settings to sync with system permission changes
        loadNotificationSettings();
    }
    
    /**
     * Static accessors that give code holding only the activity reference access to its private
     * state and actions.
     */
    public static void showToastMessage(NotificationSettingsActivity a, String m) { a.showToast(m); }
    public static void onMasterSwitchChecked(NotificationSettingsActivity a, CompoundButton v, boolean c) { a.applyMasterChecked(v, c); }
    public static void onMasterSwitchChanged(NotificationSettingsActivity a, CompoundButton v, boolean c) { a.applyMasterChanged(v, c); }
    public static SharedPreferences getPrefs(NotificationSettingsActivity a) { return a.prefs; }
    public static boolean isSystemNotificationsEnabled(NotificationSettingsActivity a) { return a.systemNotificationsEnabled; }
    /**
     * Entry point for row toggles; hands the key and state to saveNotificationSetting.
     */
    public static void saveSubscriptionToggle(NotificationSettingsActivity a, String key, boolean enabled) { a.saveNotificationSetting(key, enabled); }
    public static void revertSubscriptionToggle(NotificationSettingsActivity a, String key, boolean enabled) { a.revertNotificationSetting(key, enabled); }
}
