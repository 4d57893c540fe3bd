/*
 * Reacts to the system's download-complete broadcast for the APK fetched from the splash screen
 * and either starts installing it or reports the failure. Only a broadcast whose download ID
 * matches the one stored on the activity is handled; the receiver then queries DownloadManager for
 * that download's status, reason and local URI. A failure resets the activity's downloading and
 * installation flags and, on the UI thread, shows the reason and re-enables the retry button. A
 * success resolves the file location, records it on the activity, and sets the installation flag
 * before starting the install. Once a matching download has been processed, the cursor is closed
 * and the activity's stored receiver is unregistered, except when an installation was already
 * triggered.
 */
package com.valmetec.nintyfive;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

/**
 * Callback when the background APK download completes. Checks status,
 * located file, and either starts installation or shows a failure message.
 */
class DownloadReceiver extends BroadcastReceiver {
    private final SplashActivity    splashActivity;
    /**
     * The expected APK location, used when the reported local URI is missing or yields no path.
     */
    private final File              apkFile;
    /**
     * View handles used only by the failure path, to show the reason and offer a retry.
     */
    private final ProgressBar       progressBar;
    private final TextView          statusView;
    private final TextView          retryButton;

    DownloadReceiver(SplashActivity activity,
                     File apkFile,
                     ProgressBar progressBar,
                     TextView statusView,
                     TextView retryButton)
    {
        this.splashActivity = activity;
        this.apkFile        = apkFile;
        this.progressBar    = progressBar;
        this.statusView     = statusView;
        this.retryButton    = retryButton;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing extra yields -1, which is ignored unless the stored ID is also -1.
            long downloadedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            long expectedId = SplashActivity.getDownloadId(splashActivity);
            Log.d("SplashActivity", "Download receiver triggered - Received ID: " + downloadedId + ", Expected ID: " + expectedId);

            if (downloadedId != expectedId) {
                Log.d("SplashActivity", "Download ID mismatch - ignoring receiver callback");
                // Returning here keeps the receiver registered, so the broadcast for the expected
                // download can still arrive.
                return;
            }

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadedId);
            DownloadManager dm = (DownloadManager)
                    splashActivity.getSystemService(Context.DOWNLOAD_SERVICE);

            if (dm == null) {
                Log.e("SplashActivity", "DownloadManager is null in receiver");
                return;
            }

            Cursor cursor = dm.query(query);

            // An empty cursor is only logged; no flags are reset and the UI is not updated.
            if (cursor != null && cursor.moveToFirst()) {
                int     statusIndex  = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int     reasonIndex  = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                int     pathIndex    = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);

                int     status       = cursor.getInt(statusIndex);
                int     reason       = cursor.getInt(reasonIndex);
                String  localUri     = cursor.getString(pathIndex);

                Log.d("SplashActivity", "Download status in receiver: " + status + ", Reason: " + reason);
                Log.d("SplashActivity", "Download local URI: " + localUri);

                // Any status other than STATUS_SUCCESSFUL is treated as a failure, and clearing
                // both flags puts the activity back in its not-downloading state.
                if (status != DownloadManager.STATUS_SUCCESSFUL) {
                    SplashActivity.resetDownloading(splashActivity);
                    SplashActivity.setInstallationTriggered(splashActivity, false);

                    // The activity turns the numeric reason into text, which is used for both the
                    // log and the on-screen message.
                    String  reasonText   = SplashActivity.getDownloadFailureReasonOf(splashActivity, reason);
                    Log.e("SplashActivity", "Download failed in receiver - Status: " + status + ", Reason: " + reason + " (" + reasonText + ")");
                    Log.d("SplashActivity", "Download flags reset on failure - isDownloading: false, isInstallationTriggered: false");

                    ProgressBar progressBarRef = this.progressBar;
                    TextView statusViewRef   = this.statusView;
                    TextView retryButtonRef  = this.retryButton;

                    // Views may only be touched on the UI thread, so the failure message is posted
                    // there.
                    splashActivity.runOnUiThread(
                            () -> showDownloadFailure(progressBarRef, statusViewRef, reasonText, retryButtonRef)
                    );
                } else {
                    // Guards against installing twice when a success broadcast for the same
                    // download is handled more than once.
                    if (SplashActivity.isInstallationTriggered(splashActivity)) {
                        Log.w("SplashActivity", "Installation already triggered - ignoring receiver callback");
                        return;
                    }

                    File    finalFile = apkFile;

                    if (localUri != null) {
                        try {
                            if (localUri.startsWith("file://")) {
                                finalFile = new File(localUri.substring(7));
                            } else {
                                // Other schemes use the URI's path component; a null path keeps
                                // apkFile.
                                Uri uri = Uri.parse(localUri);
                                String filePath = uri.getPath();

                                if (filePath != null) {
                                    finalFile = new File(filePath);
                                }
                            }
                            Log.d("SplashActivity", "Downloaded file path resolved: " + finalFile.getAbsolutePath());
                            Log.d("SplashActivity", "File exists: " + finalFile.exists() + ", Size: " + (finalFile.exists() ? finalFile.length() : 0) + " bytes");
                        } catch (Exception e) {
                            // A parse error is only logged, and installation continues with
                            // whichever file was chosen so far.
                            Log.e("SplashActivity", "Error parsing downloaded file URI: " + localUri, e);
                            Log.d("SplashActivity", "Using fallback file path: " + apkFile.getAbsolutePath());
                        }
                    }

                    // The resolved file, which is not necessarily apkFile, is what both the
                    // activity and the installer receive.
                    SplashActivity.setDownloadedApkFile(splashActivity, finalFile);

                    SplashActivity.resetDownloading(splashActivity);
                    Log.d("SplashActivity", "Download successful, starting installation");

                    // Set before installApkOf, so any later success broadcast hits the guard
                    // above.
                    SplashActivity.setInstallationTriggered(splashActivity, true);
                    Log.d("SplashActivity", "Installation flag set in receiver - isInstallationTriggered: true");

                    SplashActivity.installApkOf(splashActivity, finalFile);
                }
            } else {
                Log.e("SplashActivity", "Download query returned no results in receiver");
            }

            if (cursor != null) cursor.close();

            try {
                // An unregister failure, such as the receiver already being unregistered, is
                // logged and swallowed.
                splashActivity.unregisterReceiver(SplashActivity.getDownloadReceiver(splashActivity));
                Log.d("SplashActivity", "Download receiver unregistered successfully");
            } catch (Exception e) {
                Log.e("SplashActivity", "Error unregistering receiver", e);
                Log.e("SplashActivity", "Exception details - Message: " + e.getMessage());
            }

        } catch (Exception e) {
            Log.e("SplashActivity", "Exception in download receiver", e);
            Log.e("SplashActivity", "Exception details - Message: " + e.getMessage() + ", Class: " + e.getClass().getName());
            e.printStackTrace();
        }
    }

    /**
     * Called through runOnUiThread; the status text gets a "Download failed: " prefix, and the
     * button is re-enabled with the label Retry.
     */
    private static void showDownloadFailure(ProgressBar progressBar, TextView statusView, String reason, TextView retryButton) {
        progressBar.setVisibility(View.GONE);
        statusView.setText("Download failed: " + reason);
        retryButton.setEnabled(true);
        retryButton.setText("Retry");
    }
}
