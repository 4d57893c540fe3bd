/*
 * Keeps Firebase Cloud Messaging topic subscriptions in step with on/off flags in a private
 * SharedPreferences file, and uses the same flags to decide whether an incoming notification is
 * shown. A master flag overrides every per-topic flag. Each broadcast topic name is its own
 * preference key, while the per-user topic, derived from a session token, uses the user_topic key.
 * Every flag reads as true when absent. Firebase calls are asynchronous and report through
 * completion listeners; only the per-user subscribe retries, up to three times on the main thread
 * with growing delays.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.valmetec.nintyfive.NetworkConnectivityHelper;

/**
 * Centralized manager for all FCM topic subscriptions and notification preferences.
 */
public class NotificationTopicManager {

    private static final String TAG = "NotificationTopicManager";
    public final Context context;

    /**
     * Broadcast topic names are stored as keys in this same file next to the master and user-topic
     * keys, so a topic name must not equal either of those keys.
     */
    private static final String PREF_NAME = "notification_prefs";
    private static final String KEY_MASTER = "master_notification_enabled";
    private static final String KEY_USER_TOPIC = "user_topic";

    public final SharedPreferences prefs;

    // Broadcast topics
    public static final String[] BROADCAST_TOPICS = {
            "result", "starline", "delhi", "chat_admin", "all"
    };

    /**
     * Keeping the application context means the manager does not hold on to the component that
     * constructed it; prefs is opened once and shared by every method.
     */
    public NotificationTopicManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // ==================== PREFERENCES (Subscription + Display Control) ====================

    /** Check if master notification switch is ON */
    public boolean isMasterEnabled() {
        // Defaults to true, so an install that never wrote the key behaves as enabled.
        return prefs.getBoolean(KEY_MASTER, true);
    }

    /** Check if a specific topic is enabled (also checks master) */
    public boolean isTopicEnabled(String topic) {
        // The master flag is checked first; when it is off, every topic reads as disabled
        // regardless of its own key.
        if (!isMasterEnabled()) return false;
        return prefs.getBoolean(topic, true);
    }


    /** Initialize all notification preferences for new installations. */
    public void initDefaultPreferences() {
        // commit writes synchronously, so the values are stored before syncTopicSubscriptions
        // reads them. A topic added to BROADCAST_TOPICS but missing here still reads as enabled
        // through the true default.
        prefs.edit()
                .putBoolean(KEY_MASTER, true)
                .putBoolean("result", true)
                .putBoolean("starline", true)
                .putBoolean("delhi", true)
                .putBoolean("chat_admin", true)
                .putBoolean("all", true)
                .putBoolean(KEY_USER_TOPIC, true)
                .commit();

        Log.d(TAG, "Notification settings saved as enabled on first install");
        syncTopicSubscriptions();
    }

    // ==================== USER TOPIC MANAGEMENT ====================

    public void subscribeUserTopic(String token) {
        // Blank tokens are rejected before any preference or Firebase call.
        if (token == null || token.trim().isEmpty()) {
            Log.e(TAG, "Session token is empty, cannot subscribe to user topic");
            return;
        }

        // A disabled user topic turns this call into an unsubscribe, so callers can invoke it
        // after any preference change to apply the current state.
        if (!isTopicEnabled(KEY_USER_TOPIC)) {
            Log.d(TAG, "User topic disabled in prefs (or master off) - unsubscribing instead of subscribing");
            unsubscribeUserTopic(token);
            return;
        }

        String sanitizedToken = sanitizeTopic(token);
        if (sanitizedToken.isEmpty()) {
            Log.e(TAG, "Session token cannot be used as FCM topic after sanitization");
            return;
        }

        Log.d(TAG, "=== Subscribing to User Topic ===");
        Log.d(TAG, "Original token: " + maskToken(token));
        Log.d(TAG, "Sanitized token: " + maskToken(sanitizedToken));
        Log.d(TAG, "Token length: " + sanitizedToken.length());
        // Shows whether sanitizeTopic altered the token; for example, a token containing ':' has
        // it replaced by '_' and no longer matches.
        Log.d(TAG, "Tokens match: " + token.equals(sanitizedToken));

        // The task completes later in a Firebase callback, so this method returns before the
        // outcome is known.
        FirebaseMessaging.getInstance().subscribeToTopic(sanitizedToken)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "✓✓✓ Successfully subscribed to user topic: " + maskToken(sanitizedToken));
                    } else {
                        Throwable ex = task.getException();
                        // INVALID_PARAMETERS failures only get extra logging; both branches still
                        // go on to scheduleRetry with attempt 1.
                        if (ex != null && ex.getMessage() != null && ex.getMessage().contains("INVALID_PARAMETERS")) {
                            Log.w(TAG, "Topic subscription failed due to invalid parameters - topic name may contain invalid characters");
                            Log.w(TAG, "Original token: " + maskToken(token));
                            Log.w(TAG, "Sanitized token: " + maskToken(sanitizedToken));
                        } else {
                            Log.e(TAG, "✗ Failed to subscribe to user topic", ex);
                        }
                        scheduleRetry(sanitizedToken, 1);
                    }
                });
    }

    // Shows only the start of a token so that session tokens do not end up in logs
    private static String maskToken(String token) {
        // For example, abcdef is logged as abcd..., and tokens of four characters or fewer are
        // fully masked.
        return token.length() <= 4 ? "****" : token.substring(0, 4) + "...";
    }

    /**
     * Attempts run from 1 to 3 with a delay of attempt × 2000 ms, giving 2 s, 4 s and 6 s. A
     * failed retry schedules the next one only while attempt < 3, and the > 3 guard is the outer
     * bound.
     */
    private void scheduleRetry(String sanitizedToken, int attempt) {
        if (attempt > 3) {
            Log.w(TAG, "Max retry attempts reached for user topic subscription - notifications may still work via broadcast topics");
            return;
        }

        // The flag is checked here before posting and again when the delayed task fires.
        if (!isTopicEnabled(KEY_USER_TOPIC)) {
            Log.d(TAG, "User topic disabled during retry - aborting retries");
            return;
        }

        long delay = attempt * 2000L;
        // Posting to the main looper runs the retry on the main thread, whichever thread delivered
        // the failure.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The preference may have changed while the retry was pending
            if (!isTopicEnabled(KEY_USER_TOPIC)) {
                Log.d(TAG, "User topic disabled during retry - aborting retries");
                return;
            }
            Log.d(TAG, "Retrying user topic subscription (attempt " + attempt + ")");
            FirebaseMessaging.getInstance().subscribeToTopic(sanitizedToken)
                    .addOnCompleteListener(retryTask -> {
                        if (retryTask.isSuccessful()) {
                            Log.d(TAG, "✓ Successfully subscribed to user topic on retry");
                        } else if (attempt < 3) {
                            Throwable ex = retryTask.getException();
                            // On a retry, an INVALID_PARAMETERS failure ends the chain, whereas
                            // the first attempt retries after any failure.
                            if (ex != null && ex.getMessage() != null && ex.getMessage().contains("INVALID_PARAMETERS")) {
                                Log.w(TAG, "Topic subscription still failing due to invalid parameters - skipping further retries");
                                return;
                            }
                            scheduleRetry(sanitizedToken, attempt + 1);
                        }
                    });
        }, delay);
    }

    /**
     * Two regex passes run. Characters outside the pattern's class become '_', then leading and
     * trailing runs of non-alphanumerics are stripped; for example, 'ab c!' becomes 'ab_c_' and
     * then 'ab_c'. If nothing survives, as with '!!!', a name is built from the hash, and Math.abs
     * of Integer.MIN_VALUE stays negative. Truncation to 100 characters happens after the
     * stripping, so the cut can end on a non-alphanumeric.
     */
    private String sanitizeTopic(String topic) {
        if (topic == null || topic.isEmpty()) return "";

        // First pass: replace invalid chars with underscore
        String sanitized = topic.replaceAll("[^a-zA-Z0-9-_.~%]", "_");
        // Second pass: remove leading/trailing non-alphanumeric
        sanitized = sanitized.replaceAll("^[^a-zA-Z0-9]+|[^a-zA-Z0-9]+$", "");

        if (sanitized.isEmpty()) {
            sanitized = "user_" + Math.abs(topic.hashCode());
        }

        if (sanitized.length() > 100) {
            sanitized = sanitized.substring(0, 100);
        }

        return sanitized;
    }

    /**
     * Unlike the subscribe path, this ignores the preferences and always attempts removal for a
     * non-blank token; failures are logged and not retried.
     */
    public void unsubscribeUserTopic(String token) {
        if (token == null || token.trim().isEmpty()) {
            Log.w(TAG, "Session token is empty, skipping unsubscribe");
            return;
        }

        String sanitizedToken = sanitizeTopic(token);
        if (sanitizedToken.isEmpty()) {
            Log.w(TAG, "Cannot unsubscribe - sanitized token is empty");
            return;
        }

        Log.d(TAG, "Unsubscribing from user topic...");
        FirebaseMessaging.getInstance().unsubscribeFromTopic(sanitizedToken)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "✓ Successfully unsubscribed from user topic");
                    } else {
                        Log.w(TAG, "✗ Failed to unsubscribe from user topic", task.getException());
                    }
                });
    }

    // ==================== BROADCAST TOPIC MANAGEMENT ====================

    private void subscribeBroadcastTopic(String topic) {
        // Broadcast subscribe and unsubscribe are fire-and-forget: failures are only logged and
        // never retried.
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "✓ Successfully subscribed to topic: " + topic);
                    } else {
                        Log.e(TAG, "✗ Failed to subscribe to topic: " + topic, task.getException());
                    }
                });
    }

    private void unsubscribeBroadcastTopic(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "✓ Successfully unsubscribed from topic: " + topic);
                    } else {
                        Log.w(TAG, "✗ Failed to unsubscribe from topic: " + topic, task.getException());
                    }
                });
    }

    /**
     * Each broadcast topic is subscribed when the master flag and its own flag are on, and
     * unsubscribed otherwise. The per-user topic is not touched here.
     */
    public void syncTopicSubscriptions() {
        Log.d(TAG, "Syncing broadcast topic subscriptions with prefs...");

        boolean masterOn = isMasterEnabled();

        for (String topic : BROADCAST_TOPICS) {
            if (masterOn && prefs.getBoolean(topic, true)) {
                subscribeBroadcastTopic(topic);
            } else {
                unsubscribeBroadcastTopic(topic);
            }
        }
    }

    // ==================== NOTIFICATION DISPLAY ====================

    /**
     * Decide whether to show a notification based on topic and prefs.
     */
    public boolean shouldShowNotification(String topic, String title) {
        if (!isMasterEnabled()) {
            Log.d(TAG, "Master notifications disabled - suppressing notification");
            return false;
        }

        // The topic argument is the sender string. '/topics/delhi' resolves to the delhi flag, and
        // any other '/topics/' name that is not a broadcast topic resolves to the user_topic flag.
        // Without the prefix, the title is used as a preference key, which reads true for any
        // unknown title, and failing that the all flag decides.
        String topicName = extractTopic(topic);

        if (topicName != null) {
            if ("all".equals(topicName)) {
                return isTopicEnabled("all");
            }

            if (isBroadcastTopic(topicName)) {
                return isTopicEnabled(topicName);
            }

            // User topic
            return isTopicEnabled(KEY_USER_TOPIC);
        }

        if (title != null && !title.isEmpty()) {
            return isTopicEnabled(title);
        }

        return isTopicEnabled("all");
    }

    private static String extractTopic(String from) {
        if (from == null || from.isEmpty()) return null;
        // 8 is the length of '/topics/', so '/topics/result' yields 'result'; any other sender
        // yields null.
        if (from.startsWith("/topics/")) return from.substring(8);
        return null;
    }

    private static boolean isBroadcastTopic(String topic) {
        for (String bt : BROADCAST_TOPICS) {
            if (bt.equals(topic)) return true;
        }
        return false;
    }

    // ==================== FCM TOKEN HELPER ====================

    public void fetchFcmToken() {
        // The connectivity check skips a token request while no connection is available.
        if (!NetworkConnectivityHelper.isConnected(context)) {
            Log.w(TAG, "No internet connection - skipping FCM token fetch");
            return;
        }

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        String token = task.getResult();
                        Log.d(TAG, "=== FCM Registration Token ===");
                        Log.d(TAG, "Token: " + token);
                        Log.d(TAG, "Token length: " + (token != null ? token.length() : 0));
                        Log.d(TAG, "Use this token in Firebase Console to send test notifications");
                    } else {
                        Throwable ex = task.getException();
                        // SERVICE_NOT_AVAILABLE and messages containing 'network' are both treated
                        // as offline and logged as warnings; any other failure is logged as an
                        // error.
                        if (ex != null && ex.getMessage() != null && ex.getMessage().contains("SERVICE_NOT_AVAILABLE")) {
                            Log.w(TAG, "FCM token fetch failed - no internet connection");
                        } else if (ex != null && ex.getMessage() != null && ex.getMessage().contains("network")) {
                            Log.w(TAG, "FCM token fetch failed - no internet connection");
                        } else {
                            Log.e(TAG, "Failed to get FCM token", ex);
                        }
                    }
                });
    }

    // ==================== DIAGNOSTICS ====================

    public void logSubscriptionStatus() {
        Log.d(TAG, "=== FCM Topic Subscription Status ===");
        Log.d(TAG, "Master enabled: " + isMasterEnabled());
        for (String topic : BROADCAST_TOPICS) {
            Log.d(TAG, "  - " + topic + ": " + prefs.getBoolean(topic, true));
        }
        Log.d(TAG, "  - user_topic: " + prefs.getBoolean(KEY_USER_TOPIC, true));
        Log.d(TAG, "Note: FCM doesn't provide API to check live subscription status");
    }

    // ==================== DEPRECATED LEGACY API ====================

    /**
     * @deprecated Use {@link #syncTopicSubscriptions()} instead.
     */
    @Deprecated
    public void resyncTopics() {
        syncTopicSubscriptions();
    }
}
