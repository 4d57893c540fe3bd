/*
 * Static one-line wrappers that null or set fields on BitmapFactory.Options and Configuration, get
 * or create a notification channel under one fixed id, return the sRGB color space, clip a
 * rectangle out of a canvas and walk a directory one level deep. They hold no state, and only the
 * two channel methods depend on each other, through the shared id.
 */
package app.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.RectF;

import java.io.IOException;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

public abstract class ApiCompat {
  public static void clearOutColorSpace(BitmapFactory.Options options) {
    options.outColorSpace = null;
  }

  public static void clearOutConfig(BitmapFactory.Options options) {
    options.outConfig = null;
  }

  public static NotificationChannel getFallbackChannel(NotificationManager notificationManager) {
    // The id must match the one in createFallbackChannel, or this lookup will not find the channel
    // created there.
    return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
  }

  public static NotificationChannel createFallbackChannel(String channelName) {
    // Importance 3 is NotificationManager.IMPORTANCE_DEFAULT.
    return new NotificationChannel("fcm_fallback_notification_channel", channelName, 3);
  }

  public static ColorSpace getSrgbColorSpace() {
    return ColorSpace.get(ColorSpace.Named.SRGB);
  }

  public static void setColorMode(Configuration configuration, int colorMode) {
    configuration.colorMode = colorMode;
  }

  public static void clearPreferredColorSpace(BitmapFactory.Options options) {
    options.inPreferredColorSpace = null;
  }

  public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
    options.inPreferredColorSpace = colorSpace;
  }

  public static void clipOutRectCompat(Canvas canvas, RectF rectF) {
    canvas.clipOutRect(rectF);
  }

  public static void walkFileTree(Path directory, Set options, FileVisitor visitor) throws IOException {
    // A maxDepth of 1 means the visitor sees the directory and its direct entries, and does not
    // descend into subdirectories.
    Files.walkFileTree(directory, options, 1, visitor);
  }
}
