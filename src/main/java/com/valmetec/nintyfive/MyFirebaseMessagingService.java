/*
 * Turns incoming FCM messages into system notifications and keeps the device's token and topic
 * subscriptions in step. onMessageReceived first settles on a title and body from the notification
 * payload or the data map. It then asks NotificationTopicManager whether the inferred topic may be
 * shown. Shown messages are sorted into chat, winning, main, Starline or jackpot result, or
 * default, using keys, keywords and regexes. All of them end in showNotificationWithOptions, which
 * creates channels as needed and posts the notification. A wallet-credit message brings a pending
 * payment screen forward whether it is shown or suppressed. onNewToken saves the token, resyncs
 * topics and, for a logged-in user with a session token, subscribes the user topic and registers
 * the token with the server.
 */
package com.valmetec.nintyfive;

import app.common.FCMTokenManager;
import app.common.NotificationTopicManager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d("FCMService", "=== FCM Notification Received ===");
        Log.d("FCMService", "From: " + remoteMessage.getFrom());
        Log.d("FCMService", "Message ID: " + remoteMessage.getMessageId());
        Log.d("FCMService", "Data: " + remoteMessage.getData());

        // This check only logs on API 33+; the check that actually blocks posting is repeated in
        // showNotificationWithOptions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            boolean notificationsEnabled = notificationManager.areNotificationsEnabled();
            if (!notificationsEnabled) {
                Log.e("FCMService", "⚠⚠⚠ NOTIFICATIONS ARE DISABLED - Please enable in device settings!");
            } else {
                Log.d("FCMService", "✓ Notifications are enabled");
            }
        }

        String title = null;
        String body = null;

        // Values from the notification payload win, and data fields fill in only when those are
        // null or empty.
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        }

        Map<String, String> data = remoteMessage.getData();
        if (title == null || title.isEmpty()) title = data.get("title");
        // The "message" key is preferred over "body" whenever it is present. For example, data
        // {message: "Hi", body: "X"} with no notification body gives "Hi".
        if (body == null || body.isEmpty()) body = data.get(data.get("message") != null ? "message" : "body");

        // A null title becomes "Notification" and a null body becomes empty, so the later
        // toLowerCase and hashCode calls never get null.
        if (title == null) title = "Notification";
        if (body == null) body = "";

        Log.d("FCMService", "Title: " + title);
        Log.d("FCMService", "Body: " + body);

        // The topic is inferred from the sender path and the content together, so suppression can
        // work even for direct, non-topic messages.
        String inferredTopic = inferTopic(remoteMessage.getFrom(), title, body, data);
        NotificationTopicManager notificationTopicManager = new NotificationTopicManager(this);
        if (!notificationTopicManager.shouldShowNotification(remoteMessage.getFrom(), inferredTopic)) {
            Log.d("FCMService", "Notification suppressed by user prefs - from=" + remoteMessage.getFrom() + ", inferred=" + inferredTopic);
            // Even when suppressed, a wallet credit brings a pending payment screen to the front
            if (isWalletCredit(title, body)) {
                PaymentWebViewActivity.bringToFrontIfPaymentPending(this);
            }
            return;
        }

        // A wallet credit brings a pending payment screen to the front
        if (isWalletCredit(title, body)) {
            PaymentWebViewActivity.bringToFrontIfPaymentPending(this);
        }

        // The order of checks decides ties. A chat_id beats everything, and "winning" is checked
        // before any result pattern, so a title like "Kalyan Winning" goes to winning. Main is
        // tried before Starline and jackpot, so a title containing "Kalyan" is main whatever its
        // body is.
        if (data.containsKey("chat_id")) {
            showChatNotification(title, body, data);
        } else if (title.toLowerCase().contains("winning")) {
            showWinningNotification(title, body, data);
        } else if (isMainResult(title, body)) {
            showGameResultNotification(title, body, data, "main");
        } else if (isStarlineResult(title, body)) {
            showGameResultNotification(title, body, data, "starline");
        } else if (isDelhiResult(title, body)) {
            showGameResultNotification(title, body, data, "jackpot");
        } else {
            showDefaultNotification(title, body, data);
        }
    }

    private void showChatNotification(String title, String body, Map<String, String> data) {
        String chatId = data.get("chat_id");
        String senderName = data.get("name");

        Log.d("FCMService", "Chat notification - Chat ID: " + chatId + ", Sender: " + senderName);

        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("open_chat", true);
        if (chatId != null) {
            intent.putExtra("chat_id", chatId);
        }
        // NEW_TASK together with CLEAR_TASK wipes the existing task, so HomeActivity starts fresh
        // with the open_chat extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Each chat id gets its own request code, so different chats keep separate PendingIntents,
        // and FLAG_UPDATE_CURRENT refreshes the extras for the same chat. The same value is used
        // as the notification id, so a newer message in a chat replaces the older one. Without a
        // chat id, the current time cast to int is used instead.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, chatId != null ? chatId.hashCode() : (int) System.currentTimeMillis(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        showSimpleNotification(title, body, "chat_channel", "Chat Notifications",
                android.R.drawable.ic_dialog_info, pendingIntent,
                chatId != null ? chatId.hashCode() : (int) System.currentTimeMillis());
    }

    private void showGameResultNotification(String title, String body, Map<String, String> data, String gameType) {
        Log.d("FCMService", "Game result notification - Type: " + gameType + ", Title: " + title + ", Body: " + body);

        Intent intent = new Intent(this, ResultHistoryActivity.class);
        intent.putExtra("type", gameType);
        intent.putExtra("market_name", title);
        intent.putExtra("result", body);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The request code and notification id come from type plus market title. For example,
        // "main" + "Kalyan" always yields the same id, so each new Kalyan result replaces the
        // previous notification.
        String requestId = gameType + title;
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, requestId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String displayTitle = title + " Result";
        String displayBody = "Result: " + body;

        showSimpleNotification(displayTitle, displayBody, "result_channel", "Game Results",
                android.R.drawable.ic_dialog_info, pendingIntent, requestId.hashCode());
    }

    private void showWinningNotification(String title, String body, Map<String, String> data) {
        Log.d("FCMService", "Winning notification received");

        Intent intent = new Intent(this, PassbookActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The title hash is both the request code and the notification id, so winning messages
        // with the same title replace one another.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, title.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The pattern is 0 ms delay, 500 ms on, 200 ms off, 500 ms on. It only takes effect when
        // the channel is first created or on pre-O devices.
        long[] highPriorityVibrationPattern = {0, 500, 200, 500};

        showNotificationWithOptions(title, body, "winning_channel", "Winning Notifications",
                android.R.drawable.star_big_on, pendingIntent, title.hashCode(),
                NotificationCompat.PRIORITY_HIGH, true, highPriorityVibrationPattern);
    }

    private boolean isMainResult(String title, String body) {
        if (body == null) return false;
        // Matches bodies made entirely of three hyphen-separated digit groups, such as
        // "123-45-678". A title containing one of four market names also counts.
        Pattern mainResultPattern = Pattern.compile("^\\d+-\\d+-\\d+$");
        return mainResultPattern.matcher(body).matches() ||
                (title != null && (title.contains("Kalyan") || title.contains("Mumbai") ||
                        title.contains("Time Bazar") || title.contains("Rajdhani")));
    }

    private boolean isStarlineResult(String title, String body) {
        if (body == null) return false;
        // Matches a title that is a clock time such as "10:30 PM" or "9:05am", or a body of two
        // digit groups such as "12-34".
        Pattern timePattern = Pattern.compile("^\\d{1,2}:\\d{2}\\s?(AM|PM)$", Pattern.CASE_INSENSITIVE);
        Pattern resultPattern = Pattern.compile("^\\d+-\\d+$");
        String safeTitle = title != null ? title : "";
        return timePattern.matcher(safeTitle).matches() || resultPattern.matcher(body).matches();
    }

    private boolean isDelhiResult(String title, String body) {
        if (body == null) return false;
        // Matches a body of exactly two digits, such as "47", or any title containing "delhi" in
        // any case.
        Pattern delhiResultPattern = Pattern.compile("^\\d{2}$");
        return delhiResultPattern.matcher(body).matches() ||
                (title != null && title.toLowerCase().contains("delhi"));
    }

    private String inferTopic(String from, String title, String body, Map<String, String> data) {
        // Topic messages carry "/topics/<name>" in their sender field. Known names are returned as
        // they are, and any other topic name falls back to "user_topic".
        if (from != null && from.startsWith("/topics/")) {
            String base = from.substring("/topics/".length());
            if ("result".equals(base) || "starline".equals(base) || "delhi".equals(base)) return base;
            if ("chat_admin".equals(base)) return "chat_admin";
            if ("all".equals(base)) return "all";
            // unknown topic, fallback to user-topic semantics
            return "user_topic";
        }
        // If payload contains chat_id, treat as admin chat notification
        if (data != null && data.containsKey("chat_id")) return "chat_admin";
        // Winning notifications are user data
        if (title != null && title.toLowerCase().contains("winning")) return "user_topic";
        // These checks run in the same order as the display routing, so a message is filed under
        // the same category it would be shown as.
        if (isMainResult(title, body)) return "result";
        if (isStarlineResult(title, body)) return "starline";
        if (isDelhiResult(title, body)) return "delhi";
        // Wallet credit notifications should be treated as user account updates
        if (isWalletCredit(title, body)) return "user_topic";
        // Anything unmatched is treated as the broadcast topic "all".
        return "all";
    }

    /**
     * A case-insensitive keyword test. A "credited" title counts only when the body also mentions
     * "wallet".
     */
    private boolean isWalletCredit(String title, String body) {
        String t = title != null ? title.toLowerCase() : "";
        String b = body != null ? body.toLowerCase() : "";
        return t.contains("points added") ||
                b.contains("points have been added") ||
                b.contains("amount credited") ||
                (t.contains("credited") && b.contains("wallet"));
    }

    private void showDefaultNotification(String title, String body, Map<String, String> data) {
        Intent intent = new Intent(this, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK makes the tap restart the app's task at HomeActivity. Using the
        // title hash as the id means repeated titles replace each other.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, title.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        showSimpleNotification(title, body, "default_channel", "General Notifications",
                android.R.drawable.ic_dialog_info, pendingIntent, title.hashCode());
    }

    private void showSimpleNotification(String title, String body, String channelId,
                                        String channelName, int iconRes,
                                        PendingIntent pendingIntent, int notificationId) {
        // The simple form means high priority, sound on and no custom vibration pattern.
        showNotificationWithOptions(title, body, channelId, channelName, iconRes,
                pendingIntent, notificationId, NotificationCompat.PRIORITY_HIGH, true, null);
    }

    private void showNotificationWithOptions(String title, String body, String channelId,
                                             String channelName, int iconRes,
                                             PendingIntent pendingIntent, int notificationId,
                                             int priority, boolean playSound, long[] vibrationPattern) {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // On API 33+ the method returns without posting when the user has turned notifications
        // off.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            boolean notificationsEnabled = notificationManager.areNotificationsEnabled();
            if (!notificationsEnabled) {
                Log.e("FCMService", "⚠⚠⚠ Cannot show notification - notifications are disabled in system settings!");
                return;
            }
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // A channel is created only once. An existing channel is reused as it is, so a
            // different vibration pattern or sound choice passed later does not change it.
            // Channels are created with default importance, which on O+ governs the notification
            // in place of the builder priority.
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            if (channel == null) {
                channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("Notification channel for " + channelName);
                channel.enableLights(true);
                if (vibrationPattern != null) {
                    channel.setVibrationPattern(vibrationPattern);
                }
                channel.enableVibration(true);
                if (!playSound) {
                    channel.setSound(null, null);
                }
                notificationManager.createNotificationChannel(channel);
                Log.d("FCMService", "Created notification channel: " + channelId);
            } else {
                Log.d("FCMService", "Notification channel already exists: " + channelId);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_app_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(priority)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // BigTextStyle lets a long body expand past one line; it is skipped for blank bodies.
        if (body != null && !body.trim().isEmpty()) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        }

        // Before O there are no channels, so vibration and silence must be set on each
        // notification instead.
        if (vibrationPattern != null && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            builder.setVibrate(vibrationPattern);
        }

        if (!playSound && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            builder.setSound(null);
        }

        builder.setShowWhen(true);
        builder.setWhen(System.currentTimeMillis());

        // Posting with an id that is already showing replaces that notification rather than adding
        // a new one.
        notificationManager.notify(notificationId, builder.build());

        Log.d("FCMService", "Notification shown - ID: " + notificationId);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("FCMService", "FCM Token refreshed");

        FCMTokenManager.getInstance(this).saveToken(token);

        // Re-sync topic subscriptions
        NotificationTopicManager topicManager = new NotificationTopicManager(this);
        // Topic subscriptions are resynced on every token refresh.
        topicManager.syncTopicSubscriptions();

        // Subscribe to user topic for current user
        AuthManager authManager = AuthManager.getInstance(this);
        // The user topic is subscribed only for a logged-in user with a non-empty session token.
        if (authManager.isLoggedIn()) {
            String sessionToken = authManager.getSessionToken();
            if (sessionToken != null && !sessionToken.isEmpty()) {
                topicManager.subscribeUserTopic(sessionToken);
            }
        }

        // registerFcmToken repeats the login and session token checks on its own before calling
        // the server.
        registerFcmToken(token);
    }

    private void registerFcmToken(String token) {
        AuthManager authManager = AuthManager.getInstance(this);
        if (authManager.isLoggedIn()) {
            String sessionToken = authManager.getSessionToken();
            if (sessionToken != null && !sessionToken.isEmpty()) {
                Log.d("FCMService", "Registering FCM token with server for user-specific notifications...");
                ApiService apiService = ApiService.getInstance(this);
                apiService.registerFCMToken(sessionToken, token, new ApiService.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.d("FCMService", "✓ FCM token registered successfully with server");
                        try {
                            // optBoolean returns false when "success" is missing or not a boolean,
                            // so no exception comes from that lookup.
                            boolean success = response.optBoolean("success", false);
                            if (success) {
                                Log.d("FCMService", "Server confirmed FCM token registration");
                            }
                        } catch (Exception e) {
                            Log.e("FCMService", "Error parsing FCM registration response", e);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // A missing endpoint (or no error text) is logged at debug level only
                        if (error == null || error.contains("404") || error.contains("not found")) {
                            Log.d("FCMService", "FCM token endpoint not available - notifications will work via topics");
                        } else {
                            // Other errors are only logged as a warning, and nothing retries the
                            // registration.
                            Log.w("FCMService", "FCM token registration issue: " + error);
                        }
                    }
                });
            } else {
                Log.d("FCMService", "User not logged in, skipping FCM token registration");
            }
        } else {
            Log.d("FCMService", "User not logged in, skipping FCM token registration");
        }
    }
}
