package app.common;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.valmetec.nintyfive.AppConfig;
import com.valmetec.nintyfive.MyApplication;

import java.nio.charset.StandardCharsets;

/**
 * Reports uncaught crashes to WhatsApp: on a crash it opens a WhatsApp message to the owner number
 * of the server config ("owner_whatsapp") carrying the error and the device, then hands the crash
 * to the handler that was installed before (Crashlytics, the platform), so the app still stops as
 * it would have. Without an owner number nothing is opened.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
  private static final String TAG = "CrashHandler";
  private static final int MAX_FRAMES = 10;

  private final Application application;
  private final Thread.UncaughtExceptionHandler previous;

  /**
   * Private, so install is the only way to create and register a handler.
   */
  private CrashHandler(Application application, Thread.UncaughtExceptionHandler previous) {
    this.application = application;
    this.previous = previous;
  }

  /**
   * Wraps whatever handler is installed at this moment: install after Crashlytics to keep it in
   * the chain. A second install chains two reporters.
   */
  public static void install(Application application) {
    Thread.setDefaultUncaughtExceptionHandler(
        new CrashHandler(application, Thread.getDefaultUncaughtExceptionHandler()));
  }

  /**
   * The crash-report number in the form ApiService keeps it: the owner number of the server config,
   * Base64-encoded; "" while the application has not started.
   */
  public static String getEncodedWhatsAppNumber() {
    MyApplication app = MyApplication.getInstance();
    // Before the application has started there is no config; the empty string then stands for no
    // number.
    if (app == null) {
      return "";
    }
    String number = AppConfig.getInstance(app).getOwnerWhatsappNumber();
    return Base64.encodeToString(number.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
  }

  @Override
  public void uncaughtException(Thread thread, Throwable throwable) {
    // Any failure while building or starting the report is logged and swallowed, so the previous
    // handler below still gets the crash.
    try {
      String number = AppConfig.getInstance(application).getOwnerWhatsappNumber();
      if (number != null && !number.isEmpty()) {
        // Same number form and URL as the app's other WhatsApp links: "91" is put in front.
        String url = "https://api.whatsapp.com/send?phone=91" + number + "&text=" + Uri.encode(buildReport(thread, throwable));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because an application context has no task of its own to start an activity in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
      }
    } catch (Exception e) {
      Log.e(TAG, "Could not report the crash", e);
    }
    // Forwarded last, so the report is started before the previous handler stops the app; with no
    // previous handler the crash goes no further.
    if (previous != null) {
      previous.uncaughtException(thread, throwable);
    }
  }

  private static String buildReport(Thread thread, Throwable throwable) {
    StringBuilder report = new StringBuilder("App crash report\n\n");
    report.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
    report.append("Android: ").append(Build.VERSION.RELEASE).append('\n');
    report.append("Thread: ").append(thread.getName()).append("\n\n");
    // The throwable's toString: its class name and message. Causes are not added.
    report.append(throwable).append('\n');
    StackTraceElement[] frames = throwable.getStackTrace();
    // At most MAX_FRAMES (10) frames of the top throwable keep the URL short.
    for (int i = 0; i < frames.length && i < MAX_FRAMES; i++) {
      report.append("  at ").append(frames[i]).append('\n');
    }
    return report.toString();
  }
}
