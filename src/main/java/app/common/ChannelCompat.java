/*
 * Provides thin static wrappers over NotificationChannel getters and setters, grouped by the API
 * level they need, plus constructors that read a channel's settings. ChannelMethods holds the base
 * calls, BubbleMethods the canBubble call and ConversationMethods the conversation calls. The
 * channel-based constructor reaches BubbleMethods only when SDK_INT is at least 29, and
 * ConversationMethods only when it is at least 30. The id-and-importance constructor, which both
 * the other constructor and ChannelCreator go through, reads the system default notification sound
 * and audio attributes and rejects a null id, but keeps nothing.
 */
package app.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public class ChannelCompat {
    public ChannelCompat(@NonNull String id, int importance) {
        Uri uri = Settings.System.DEFAULT_NOTIFICATION_URI;
        // getClass on a null id throws NullPointerException, so a null id fails here rather than
        // later.
        id.getClass();
        AudioAttributes attributes = Notification.AUDIO_ATTRIBUTES_DEFAULT;
    }

    public static class ChannelCreator {
        public ChannelCreator(@NonNull String id, int importance) {
            // The new instance is not stored; a null id still throws from its constructor.
            new ChannelCompat(id, importance);
        }
    }

    @TargetApi
    public ChannelCompat(@NonNull NotificationChannel channel) {
        // Goes through the id-and-importance constructor first, so a channel with a null id throws
        // before any other property is read.
        this(ChannelMethods.getId(channel), ChannelMethods.getImportance(channel));
        // Reads every property of the channel; the values are not kept.
        ChannelMethods.getName(channel);
        ChannelMethods.getDescription(channel);
        ChannelMethods.getGroup(channel);
        ChannelMethods.canShowBadge(channel);
        ChannelMethods.getSound(channel);
        ChannelMethods.getAudioAttributes(channel);
        ChannelMethods.shouldShowLights(channel);
        ChannelMethods.getLightColor(channel);
        ChannelMethods.shouldVibrate(channel);
        ChannelMethods.getVibrationPattern(channel);
        // getParentChannelId and getConversationId exist only from API 30 on, so calling them on
        // older devices would fail; this check keeps them off that path.
        if (Build.VERSION.SDK_INT >= 30) {
            ConversationMethods.getParentChannelId(channel);
            ConversationMethods.getConversationId(channel);
        }
        ChannelMethods.canBypassDnd(channel);
        ChannelMethods.getLockscreenVisibility(channel);
        // canBubble exists from API 29, one level below the conversation calls, hence its own
        // check.
        if (Build.VERSION.SDK_INT >= 29) {
            BubbleMethods.canBubble(channel);
        }
        if (Build.VERSION.SDK_INT >= 30) {
            ConversationMethods.isImportantConversation(channel);
        }
    }

    @TargetApi
    public static class ChannelMethods {
        private ChannelMethods() {
        }

        @RequiresApi
        public static boolean canBypassDnd(NotificationChannel channel) {
            return channel.canBypassDnd();
        }

        @RequiresApi
        public static boolean canShowBadge(NotificationChannel channel) {
            return channel.canShowBadge();
        }

        @RequiresApi
        public static NotificationChannel create(String id, CharSequence name, int importance) {
            return new NotificationChannel(id, name, importance);
        }

        @RequiresApi
        public static void setEnableLights(NotificationChannel channel, boolean enabled) {
            channel.enableLights(enabled);
        }

        @RequiresApi
        public static void setEnableVibration(NotificationChannel channel, boolean enabled) {
            channel.enableVibration(enabled);
        }

        @RequiresApi
        public static AudioAttributes getAudioAttributes(NotificationChannel channel) {
            return channel.getAudioAttributes();
        }

        @RequiresApi
        public static String getDescription(NotificationChannel channel) {
            return channel.getDescription();
        }

        @RequiresApi
        public static String getGroup(NotificationChannel channel) {
            return channel.getGroup();
        }

        @RequiresApi
        public static String getId(NotificationChannel channel) {
            return channel.getId();
        }

        @RequiresApi
        public static int getImportance(NotificationChannel channel) {
            return channel.getImportance();
        }

        @RequiresApi
        public static int getLightColor(NotificationChannel channel) {
            return channel.getLightColor();
        }

        @RequiresApi
        public static int getLockscreenVisibility(NotificationChannel channel) {
            return channel.getLockscreenVisibility();
        }

        @RequiresApi
        public static CharSequence getName(NotificationChannel channel) {
            return channel.getName();
        }

        @RequiresApi
        public static Uri getSound(NotificationChannel channel) {
            return channel.getSound();
        }

        @RequiresApi
        public static long[] getVibrationPattern(NotificationChannel channel) {
            return channel.getVibrationPattern();
        }

        @RequiresApi
        public static void setDescription(NotificationChannel channel, String description) {
            channel.setDescription(description);
        }

        @RequiresApi
        public static void setGroup(NotificationChannel channel, String group) {
            channel.setGroup(group);
        }

        @RequiresApi
        public static void setLightColor(NotificationChannel channel, int color) {
            channel.setLightColor(color);
        }

        @RequiresApi
        public static void setShowBadge(NotificationChannel channel, boolean showBadge) {
            channel.setShowBadge(showBadge);
        }

        /**
         * Sound and audio attributes are set together in one platform call.
         */
        @RequiresApi
        public static void setSound(NotificationChannel channel, Uri sound, AudioAttributes attributes) {
            channel.setSound(sound, attributes);
        }

        @RequiresApi
        public static void setVibrationPattern(NotificationChannel channel, long[] vibrationPattern) {
            channel.setVibrationPattern(vibrationPattern);
        }

        @RequiresApi
        public static boolean shouldShowLights(NotificationChannel channel) {
            return channel.shouldShowLights();
        }

        @RequiresApi
        public static boolean shouldVibrate(NotificationChannel channel) {
            return channel.shouldVibrate();
        }
    }

    @TargetApi
    public static class BubbleMethods {
        private BubbleMethods() {
        }

        @RequiresApi
        public static boolean canBubble(NotificationChannel channel) {
            return channel.canBubble();
        }
    }

    @TargetApi
    public static class ConversationMethods {
        private ConversationMethods() {
        }

        @RequiresApi
        public static String getConversationId(NotificationChannel channel) {
            return channel.getConversationId();
        }

        @RequiresApi
        public static String getParentChannelId(NotificationChannel channel) {
            return channel.getParentChannelId();
        }

        @RequiresApi
        public static boolean isImportantConversation(NotificationChannel channel) {
            return channel.isImportantConversation();
        }

        @RequiresApi
        public static void setConversationId(NotificationChannel channel, String parentChannelId, String conversationId) {
            channel.setConversationId(parentChannelId, conversationId);
        }
    }
}
