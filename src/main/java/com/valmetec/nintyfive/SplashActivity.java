/*
 * Drives the launch screen from onCreate to one next screen, with a get_config request racing a
 * ten-second timer on the main-thread handler. The nested ConfigResponseCallback and
 * DownloadReceiver reach the activity's private state through the static accessors at the end of
 * the class, so the flags apiCallComplete, navigated, isDownloading and isInstallationTriggered
 * are shared between the activity and those callbacks. A forced update opens a non-cancelable
 * dialog whose buttons lead to startUpdate, which registers a completion receiver and enqueues a
 * DownloadManager job; installApk then hands the file to the package installer through
 * FileProvider. navigateToMainActivity acts at most once, guarded by navigated.
 */
package com.valmetec.nintyfive;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Launcher. Plays the logo animation, checks the config and app version on the server
 * (get_config through ConfigResponseCallback), runs the forced-update download when the server
 * asks for it, warns on a rooted device, then routes to onboarding, the notification permission
 * screen or AuthFlowHelper's start screen.
 */
public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    /**
     * getUriForFile in installApk looks up the provider by this authority; it has to name a
     * FileProvider declared for the app, or the call throws and installApk reports an installation
     * failure.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.valmetec.nintyfive.fileprovider";
    /**
     * Fixed file name in the app's external Downloads folder; startUpdate deletes any earlier copy
     * before each new download to this path.
     */
    private static final String APK_FILE_NAME = "update.apk";
    /** If get_config has not answered by then, the app starts without it. */
    private static final long CONFIG_TIMEOUT_MS = 10000;

    /**
     * Both the config timeout and the delayed navigation step are posted here, so one
     * removeCallbacksAndMessages(null) in navigateToMainActivity or onDestroy cancels both.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppConfig appConfig;
    private ProgressBar splashProgress;
    private ConfigResponseCallback configCallback;
    /**
     * Set either by the config callback through markApiCallCompleteOf or by the timeout; the
     * timeout does nothing once it is already true.
     */
    private boolean apiCallComplete = false;
    /**
     * Latches true on the first navigation; after that no second screen is launched and
     * showUpdateDialog refuses to open.
     */
    private boolean navigated = false;

    // Forced update
    private AlertDialog updateDialog;
    private String updateLink;
    private ProgressBar downloadProgress;
    private TextView downloadStatus;
    private TextView updateButton;
    private DownloadReceiver downloadReceiver;
    /**
     * Stays -1 until a download is enqueued; the receiver reads it through getDownloadId.
     */
    private long downloadId = -1;
    /**
     * True from enqueue until resetDownloading; while true startUpdate ignores taps and onDestroy
     * unregisters the receiver.
     */
    private boolean isDownloading = false;
    /**
     * Cleared when a new download starts and when installApk fails; otherwise changed only through
     * setInstallationTriggered.
     */
    private boolean isInstallationTriggered = false;
    /**
     * Set through setDownloadedApkFile; once this file exists on disk, the update button installs
     * it instead of downloading again.
     */
    private File downloadedApkFile;

    /**
     * The get_config callback of this screen, with the steps of the update dialog and of the
     * delayed navigation (also reached through SplashStepRunnable).
     */
    static final class ConfigResponseCallback extends com.valmetec.nintyfive.ConfigResponseCallback {
        /**
         * The outer activity, kept so the static step methods can reach its private members.
         */
        final SplashActivity splash;

        ConfigResponseCallback(SplashActivity activity, int appVersion, String hash) {
            // appVersion and hash are the same values checkConfigAndUpdate sends in the getConfig
            // request.
            super(activity, appVersion, hash);
            this.splash = activity;
        }

        /** "Update now" / "Retry": installs the downloaded APK, or (re)starts the download. */
        static void proceedFromRetry(ConfigResponseCallback task) {
            task.splash.startUpdate();
        }

        /** "Exit": the update is forced, so the app closes. */
        static void proceedFromCancel(ConfigResponseCallback task) {
            // finishAffinity closes this activity and every activity below it in the task, so the
            // user cannot get past a forced update.
            task.splash.finishAffinity();
        }

        static void scheduleNavigation(ConfigResponseCallback task) {
            // Step 3 of SplashStepRunnable runs 300 ms later; being on the shared handler, it is
            // cancelled if navigation or onDestroy clears the handler first.
            task.splash.handler.postDelayed(new SplashStepRunnable(task, 3), 300);
        }

        static void proceedFromSkip(ConfigResponseCallback task) {
            navigateToMainActivityOf(task.splash);
        }
    }

    /** The APK download receiver of this screen. */
    static final class DownloadReceiver extends com.valmetec.nintyfive.DownloadReceiver {
        DownloadReceiver(SplashActivity activity, File apkFile, ProgressBar progressBar,
                         TextView statusView, TextView retryButton) {
            super(activity, apkFile, progressBar, statusView, retryButton);
        }

        /**
         * Static so startUpdate can report a failure before any receiver exists; relabelling and
         * enabling the button as "Retry" makes the next tap call startUpdate again.
         */
        static void reportDownloadFailure(ProgressBar progressBar, TextView statusView, String reason, TextView retryButton) {
            progressBar.setVisibility(View.GONE);
            statusView.setText("Download failed: " + reason);
            retryButton.setEnabled(true);
            retryButton.setText("Retry");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        appConfig = AppConfig.getInstance(this);
        splashProgress = findViewById(R.id.splash_progress);

        ImageView logo = findViewById(R.id.splash_logo);
        ImageView logoGlow = findViewById(R.id.splash_logo_glow);
        Animation logoIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        logoIn.setAnimationListener(new LogoAnimationListener(this, logo, logoGlow));
        logo.startAnimation(logoIn);

        // On a rooted device only the dialog is shown and onCreate returns before
        // checkConfigAndUpdate, so no config request, timeout or navigation is started from here.
        if (RootDetectionHelper.isDeviceRooted(this)) {
            Log.w(TAG, "Rooted device detected: " + RootDetectionHelper.getDetectedThreats(this));
            RootDialog.show(this);
            return;
        }

        checkConfigAndUpdate();
    }

    private void checkConfigAndUpdate() {
        int versionCode = getAppVersionCode();
        String hash = appConfig.getSettingHash();
        // Kept in a field because the update dialog's buttons and the timeout both go through this
        // callback.
        configCallback = new ConfigResponseCallback(this, versionCode, hash);
        Log.d(TAG, "Checking config/update - version code: " + versionCode);
        ApiService.getInstance(this).getConfig(versionCode, hash, configCallback);

        // Fallback after CONFIG_TIMEOUT_MS: if nothing has marked the call complete, the timer
        // marks it itself and schedules navigation, so an unanswered request cannot hold the
        // splash screen forever.
        handler.postDelayed(() -> {
            if (!apiCallComplete) {
                Log.w(TAG, "get_config did not answer in time, continuing without it");
                apiCallComplete = true;
                ConfigResponseCallback.scheduleNavigation(configCallback);
            }
        }, CONFIG_TIMEOUT_MS);
    }

    private int getAppVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package info not found", e);
            // A failed lookup sends version 0 to the server.
            return 0;
        }
    }

    /**
     * Next screen: onboarding until it is complete, then the notification permission screen
     * (Android 13+, not granted yet), else the login / MPIN / home route of AuthFlowHelper.
     */
    private void navigateToMainActivity() {
        // isFinishing covers the user leaving or the exit button's finishAffinity having already
        // run.
        if (navigated || isFinishing()) {
            return;
        }
        navigated = true;
        // Drops the pending timeout and any delayed step so neither fires after the screen is
        // left.
        handler.removeCallbacksAndMessages(null);

        // Onboarding is checked first, so an incomplete onboarding wins even when the notification
        // permission is also missing.
        if (!OnboardingActivity.isOnboardingComplete(this)) {
            startActivity(new Intent(this, OnboardingActivity.class));
            finish();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, NotificationPermissionActivity.class));
            finish();
        } else {
            AuthFlowHelper.openStartScreen(this);
        }
    }

    private void completeProgress() {
        if (splashProgress != null) {
            // The bar must leave indeterminate mode before setProgress(100) shows as a full bar.
            splashProgress.setIndeterminate(false);
            splashProgress.setProgress(100);
        }
    }

    private void showUpdateDialog(String link, String log) {
        // At most one dialog, and none once navigation has happened or the screen is closing.
        if (navigated || isFinishing() || updateDialog != null) {
            return;
        }
        // Stored for startUpdate, which reports "update link not available" when it is null or
        // empty.
        updateLink = link;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_app_update, null);
        TextView logText = view.findViewById(R.id.update_log_text);
        downloadProgress = view.findViewById(R.id.update_download_progress);
        downloadStatus = view.findViewById(R.id.update_download_status);
        updateButton = view.findViewById(R.id.update_now_button);
        TextView exitButton = view.findViewById(R.id.update_exit_button);

        logText.setText(log);
        // Both buttons go through the callback's static steps, which call back into startUpdate or
        // finishAffinity.
        updateButton.setOnClickListener(v -> ConfigResponseCallback.proceedFromRetry(configCallback));
        exitButton.setOnClickListener(v -> ConfigResponseCallback.proceedFromCancel(configCallback));

        // setCancelable(false) makes back presses and outside taps leave the dialog open, leaving
        // only update or exit.
        updateDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .create();
        updateDialog.show();
    }

    private void startUpdate() {
        // Order of checks: a finished download is installed, a running one ignores the tap, and
        // only then is a link needed to start a new one.
        if (downloadedApkFile != null && downloadedApkFile.exists()) {
            installApk(downloadedApkFile);
            return;
        }
        if (isDownloading) {
            return;
        }
        if (updateLink == null || updateLink.isEmpty()) {
            DownloadReceiver.reportDownloadFailure(downloadProgress, downloadStatus, "update link not available", updateButton);
            return;
        }
        try {
            File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            File apkFile = new File(dir, APK_FILE_NAME);
            // Removes a copy left from an earlier attempt before the new download writes to the
            // same path.
            if (apkFile.exists()) {
                apkFile.delete();
            }

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateLink))
                    .setTitle(getString(R.string.app_name))
                    .setDescription("Downloading update")
                    .setMimeType("application/vnd.android.package-archive")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationUri(Uri.fromFile(apkFile));
            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

            // The receiver is registered before enqueue, so it is already listening when the
            // completion broadcast arrives.
            downloadReceiver = new DownloadReceiver(this, apkFile, downloadProgress, downloadStatus, updateButton);
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // From Android 14 a receiver registered at runtime must say whether it is exported
            // (the flag exists since 13); DownloadManager's broadcast comes from another app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(downloadReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(downloadReceiver, filter);
            }

            // If enqueue throws, the catch block puts isDownloading back to false so a later tap
            // can try again.
            isDownloading = true;
            isInstallationTriggered = false;
            downloadId = dm.enqueue(request);
            Log.d(TAG, "Update download enqueued - ID: " + downloadId + ", link: " + updateLink);

            // The button stays disabled until the receiver reports success or failure.
            downloadProgress.setVisibility(View.VISIBLE);
            downloadStatus.setText("Downloading update...");
            updateButton.setEnabled(false);
        } catch (Exception e) {
            Log.e(TAG, "Could not start update download", e);
            isDownloading = false;
            // String.valueOf turns a null exception message into the text "null" rather than
            // failing.
            DownloadReceiver.reportDownloadFailure(downloadProgress, downloadStatus, String.valueOf(e.getMessage()), updateButton);
        }
    }

    private void installApk(File apkFile) {
        try {
            Uri uri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The read grant lets the installer open the content Uri; NEW_TASK opens it in its own
            // task.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            if (downloadProgress != null) downloadProgress.setVisibility(View.GONE);
            if (downloadStatus != null) downloadStatus.setText("Installing update...");
            // Relabelled "Install" and enabled, so if the user backs out of the installer, another
            // tap runs startUpdate, which finds the file and installs again.
            if (updateButton != null) {
                updateButton.setEnabled(true);
                updateButton.setText("Install");
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not start APK installation", e);
            isInstallationTriggered = false;
            if (downloadStatus != null) downloadStatus.setText("Installation failed: " + e.getMessage());
            if (updateButton != null) updateButton.setEnabled(true);
        }
    }

    /**
     * Turns a DownloadManager failure reason into text for the status line; e.g.
     * ERROR_INSUFFICIENT_SPACE gives "insufficient space", while an unlisted code such as an HTTP
     * status 404 gives "error 404".
     */
    private String getDownloadFailureReason(int reason) {
        switch (reason) {
            case DownloadManager.ERROR_CANNOT_RESUME: return "cannot resume";
            case DownloadManager.ERROR_DEVICE_NOT_FOUND: return "storage not found";
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS: return "file already exists";
            case DownloadManager.ERROR_FILE_ERROR: return "file error";
            case DownloadManager.ERROR_HTTP_DATA_ERROR: return "HTTP data error";
            case DownloadManager.ERROR_INSUFFICIENT_SPACE: return "insufficient space";
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS: return "too many redirects";
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE: return "unhandled HTTP code";
            case DownloadManager.ERROR_UNKNOWN: return "unknown error";
            default: return "error " + reason;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the timeout and any pending navigation step so neither runs against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        // The receiver is unregistered only while a download is marked running; the try block
        // covers a receiver that is no longer registered.
        if (isDownloading && downloadReceiver != null) {
            try {
                unregisterReceiver(downloadReceiver);
            } catch (Exception e) {
                Log.e(TAG, "Error unregistering download receiver", e);
            }
        }
        // Dismissing before destruction stops the dialog's window from leaking.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        super.onDestroy();
    }

    // Accessors used by ConfigResponseCallback and DownloadReceiver.

    static void markApiCallCompleteOf(SplashActivity activity) {
        activity.apiCallComplete = true;
    }

    static void completeProgressOf(SplashActivity activity) {
        activity.completeProgress();
    }

    static void showUpdateDialogOf(SplashActivity activity, String link, String log) {
        activity.showUpdateDialog(link, log);
    }

    static void navigateToMainActivityOf(SplashActivity activity) {
        activity.navigateToMainActivity();
    }

    static AppConfig getAppConfig(SplashActivity activity) {
        return activity.appConfig;
    }

    static long getDownloadId(SplashActivity activity) {
        return activity.downloadId;
    }

    static DownloadReceiver getDownloadReceiver(SplashActivity activity) {
        return activity.downloadReceiver;
    }

    static String getDownloadFailureReasonOf(SplashActivity activity, int reason) {
        return activity.getDownloadFailureReason(reason);
    }

    /**
     * Lets the receiver end the running state so the next tap can start a new download.
     */
    static void resetDownloading(SplashActivity activity) {
        activity.isDownloading = false;
    }

    static void setInstallationTriggered(SplashActivity activity, boolean triggered) {
        activity.isInstallationTriggered = triggered;
    }

    static boolean isInstallationTriggered(SplashActivity activity) {
        return activity.isInstallationTriggered;
    }

    static void setDownloadedApkFile(SplashActivity activity, File file) {
        activity.downloadedApkFile = file;
    }

    static void installApkOf(SplashActivity activity, File file) {
        activity.installApk(file);
    }
}
