/*
 * Application object that records the start time, exposes a static instance and the currently
 * tracked activity, and runs startup once per process. The order is: saved theme,
 * SessionValidator, notification topics, user topic and analytics properties for a logged-in user,
 * network monitoring, Firebase collection switches, crash handler, and finally the lifecycle
 * tracker that keeps currentActivity up to date. The locale is applied to the base context before
 * any of this.
 */
package com.valmetec.nintyfive;

import app.common.AnalyticsHelper;
import app.common.CrashHandler;
import app.common.NetworkMonitor;
import app.common.NotificationTopicManager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    /**
     * Assigned at the start of onCreate. It is null before that.
     */
    private static MyApplication instance;
    private long appStartTime;
    /**
     * Package-private and written only by ActivityLifecycleTracker. It is null between the last
     * activity stopping and the next one starting.
     */
    Activity currentActivity;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.setLocale(base));
    }

    public long getAppStartTime() {
        return appStartTime;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Compares wall-clock time since onCreate with one hour. For example, 1,800,000 ms elapsed
     * gives true, and exactly 3,600,000 ms gives false. A backward clock change makes the
     * difference negative, which also gives true.
     */
    public boolean isWithinOneHourOfStart() {
        long currentTime = System.currentTimeMillis();
        long timeSinceStart = currentTime - appStartTime;
        long oneHourInMillis = 60 * 60 * 1000; // 1 hour in milliseconds
        
        boolean withinOneHour = timeSinceStart < oneHourInMillis;
        Log.d(TAG, "Time since app start: " + (timeSinceStart / 1000) + " seconds, within 1 hour: " + withinOneHour);
        
        return withinOneHour;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance() already works for everything initialised below.
        instance = this;
        
        // Record app start time
        appStartTime = System.currentTimeMillis();
        Log.d(TAG, "=== APPLICATION onCreate ===");
        Log.d(TAG, "App start time: " + appStartTime);
        
        Log.d(TAG, "Registering activity lifecycle callbacks for session tracking");
        
        // Apply the saved theme before any screen starts
        SettingsActivity.applyTheme(this);

        // Initialize SessionValidator
        SessionValidator.initialize(this);
        Log.d(TAG, "SessionValidator initialized");

        // Initialize notification topics based on saved preferences
        NotificationTopicManager topicManager = new NotificationTopicManager(this);
        // Topic subscriptions are synced with saved preferences before the FCM token is fetched
        // and the status is logged.
        topicManager.syncTopicSubscriptions();
        topicManager.fetchFcmToken();
        topicManager.logSubscriptionStatus();
        Log.d(TAG, "FCM notification topics synced with preferences");
        
        // Subscribe to user-specific topic if user is logged in
        AuthManager authManager = AuthManager.getInstance(this);
        // The user topic is named by the session token, so it is skipped when the token is missing
        // or empty even if the user counts as logged in.
        if (authManager.isLoggedIn()) {
            String sessionToken = authManager.getSessionToken();
            if (sessionToken != null && !sessionToken.isEmpty()) {
                Log.d(TAG, "User already logged in - syncing user topic subscription on app start");
                topicManager.subscribeUserTopic(sessionToken);
                
                // Update Firebase Analytics user properties with mobile number and username
                String mobileNumber = authManager.getMobileNumber();
                String userName = authManager.getUserName();
                // The user name is set only together with a non-empty mobile number. A name alone
                // is never sent.
                if (mobileNumber != null && !mobileNumber.isEmpty()) {
                    AnalyticsHelper analytics = AnalyticsHelper.getInstance(this);
                    analytics.setUserMobile(mobileNumber);
                    
                    if (userName != null && !userName.isEmpty()) {
                        analytics.setUserName(userName);
                    }
                    Log.d(TAG, "Firebase Analytics user properties updated for logged-in user");
                }
            } else {
                Log.w(TAG, "User logged in but session token is missing");
            }
        } else {
            Log.d(TAG, "User not logged in - skipping user topic subscription");
        }

        // Start monitoring network connectivity - this will automatically check internet when connection changes
        NetworkMonitor.getInstance(this).startMonitoring();
        Log.d(TAG, "Network monitoring started - Automatic internet check enabled");
        
        // Initialize Firebase Analytics
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
        Log.d(TAG, "Firebase Analytics initialized");
        
        // Initialize Firebase Performance Monitoring
        FirebasePerformance.getInstance().setPerformanceCollectionEnabled(true);
        Log.d(TAG, "Firebase Performance Monitoring initialized");
        
        // Initialize Firebase Crashlytics
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);
        Log.d(TAG, "Firebase Crashlytics initialized");
        
        // Initialize Crash Handler
        CrashHandler.install(this);
        Log.d(TAG, "CrashHandler initialized - All crashes will be reported to WhatsApp");

        // Register activity lifecycle callbacks to track current activity
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
        
        // Registering last still catches the first screen, because Application.onCreate finishes
        // before any activity is created.
        Log.d(TAG, "Activity lifecycle callbacks registered successfully");
    }
}
