/*
 * Exercises start-up under Robolectric: first-run onboarding, the notification-permission step,
 * routing by account state, forced updates, the rooted-device warning and loss of network. Each
 * test starts from freshStart and sets up preferences, account, config or package state before
 * launch(), then checks the activity started next. Permission answers are delivered by granting on
 * the shadow application and calling onRequestPermissionsResult directly. A finished download is
 * simulated by setting the shadowed request's status and broadcasting ACTION_DOWNLOAD_COMPLETE.
 * Connectivity is toggled through TestApplication.setOnline together with the registered network
 * callbacks.
 */
package com.valmetec.nintyfive;

import static com.valmetec.nintyfive.AccountsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ReplacementServer;

/** Start-up: splash, first run, notification permission, routing, forced update, rooted device, no internet. */
@RunWith(AppTestRunner.class)
public class StartupJobsTest {
    private ReplacementServer server;

    @Before
    public void setUp() {
        // Unlike the settings tests, onboarded() is not called here; tests that need a finished
        // first run call it themselves.
        server = freshStart();
    }

    /** First run: the splash checks the config, onboarding asks for a language, then the permissions, then login. */
    @Test
    public void firstRunPicksLanguageAndPermissionsThenLogsIn() {
        // With nothing stored, the first launch lands on onboarding.
        Activity onboarding = expect(OnboardingActivity.class, launch());
        click(onboarding, R.id.btn_next_language);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Position 1 selects Hindi, and the positive button then confirms the choice.
        list.performItemClick(list.getChildAt(1), 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the language change time to take effect before the saved value and screen are
        // checked.
        idle(100);
        assertEquals("Hindi", LocaleHelper.getSavedLanguage(app()));

        // The current activity is taken from the application rather than the onboarding reference,
        // so the screen now in front is checked in its new locale.
        Activity permissions = ((MyApplication) app()).getCurrentActivity();
        assertEquals("hi", permissions.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(Screens.texts(permissions).contains("चरण 2 / 2"));
        click(permissions, R.id.btn_next_permissions);
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        // The permission step requests three permissions at once.
        assertTrue(request.requestedPermissions.length == 3);
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        // An all-zero result array means every permission was granted (PERMISSION_GRANTED is 0).
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[3]);
        expect(LoginActivity.class, next());
        assertTrue(OnboardingActivity.isOnboardingComplete(app()));
    }

    /** Onboarded, but notifications not allowed (Android 13+): the permission screen asks, then login opens. */
    @Test
    public void asksForNotificationPermissionThenLogsIn() {
        // Marks onboarding done directly, so the launch reaches the notification-permission screen
        // instead of onboarding.
        app().getSharedPreferences("onboarding_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("onboarding_complete", true).commit();
        Activity ask = expect(NotificationPermissionActivity.class, launch());
        click(ask, R.id.btn_enable);
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // A single 0 grants POST_NOTIFICATIONS.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[1]);
        assertTrue(Screens.texts(ask).contains(app().getString(R.string.permission_granted)));
        expect(LoginActivity.class, next());
    }

    /** Each start routes by the account's state: login, the forced PIN setup, the lock screen, Home. */
    @Test
    public void startRoutesByAccountState() {
        onboarded();
        expect(LoginActivity.class, launch());

        // An account logged in without a PIN must be sent to the forced PIN setup.
        loggedIn(server.createUser("Ravi Kumar", "9123400003", "ravi1234", null, 0), "9123400003", "ravi1234", null);
        Activity setup = expect(MPinActivity.class, launch());
        waitFor(() -> Screens.texts(setup).contains(app().getString(R.string.mpin_set_to_continue))
                && setup.findViewById(R.id.set_pin_button).isEnabled());
        // With no existing PIN, the current-PIN field stays hidden.
        assertFalse(shown(setup, R.id.current_pin_edittext));
        // Nothing else is started: the setup screen cannot be left before a PIN is set.
        assertNull(shadowOf(app()).peekNextStartedActivity());

        // Once a PIN is stored, the next start goes to the lock screen.
        AuthManager.getInstance(app()).saveMpin("1234");
        expect(MpinLockActivity.class, launch());

        // With the unlocked flag set, the splash skips the lock and routes straight to Home.
        AppConfig.getInstance(app()).setMpinUnlocked(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** The server requires a newer version: the splash's update dialog downloads the APK and opens the installer. */
    @Test
    public void forcedUpdateDownloadsAndOpensInstaller() {
        onboarded();
        // A version code of 0 makes the server's required version newer than the installed one.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 0;
        SplashActivity splash = open(SplashActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Bug fixes", ((TextView) update.findViewById(R.id.update_log_text)).getText().toString());
        update.findViewById(R.id.update_now_button).performClick();

        // The download id is read from the splash so the shadowed request can be found and
        // completed.
        long id = SplashActivity.getDownloadId(splash);
        DownloadManager.Request request = shadowOf(app().getSystemService(DownloadManager.class)).getRequest(id);
        assertEquals("https://example.com/app.apk", shadowOf(request).getUri().toString());
        // The status is set before the broadcast, because the completion handler reads the status
        // from the download.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Intent install = nextIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed to the installer through the app's FileProvider authority.
        assertEquals("com.valmetec.nintyfive.fileprovider", install.getData().getAuthority());
        // The splash stays open behind the installer.
        assertFalse(splash.isFinishing());
    }

    /** On a rooted device the splash opens the security warning; "Contact support" writes to support by email. */
    @Test
    public void rootedDeviceWarningOffersSupportByEmail() {
        onboarded();
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "com.example.mail.Compose";
        // Registers a mail app for the rfc822 send intent, so the support email can be resolved on
        // the test device.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mailApp);
        SplashActivity splash = open(SplashActivity.class);
        RootDialog.show(splash); // what the splash runs when RootDetectionHelper reports a rooted device (disabled here)
        Activity warning = expect(SecurityThreatActivity.class, next());
        assertTrue(Screens.texts(warning).contains("Security Check Failed"));
        click(warning, R.id.btnContactSupport);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = shadowOf(app()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Security Issue - App Support Request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Without internet the next screen shows the no-internet dialog and closes; a drop later shows it until the network is back. */
    @Test
    public void noInternetShowsTheDialog() {
        onboarded();
        TestApplication application = (TestApplication) app();
        // Offline before launch: the first screen must show the dialog and finish.
        application.setOnline(false);
        Activity login = expect(LoginActivity.class, launch());
        idle(100);
        assertTrue(login.isFinishing());
        assertEquals("No Internet Connection", dialogText(R.id.tvTitle));

        application.setOnline(true);
        Activity online = expect(LoginActivity.class, launch());
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        application.setOnline(false);
        // Calls onLost on every registered callback, as the system does when the network drops.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onLost(cm.getActiveNetwork());
        waitFor(() -> NoInternetDialog.getStaticInstance() != null && NoInternetDialog.getStaticInstance().isShowing());
        // The dialog shown on the drop belongs to the activity that was in front.
        assertTrue(NoInternetDialog.getStaticInstance().getActivity() == online);
        application.setOnline(true);
        // Restoring the network triggers onAvailable, which should close the dialog without
        // closing the activity.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(cm.getActiveNetwork());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(online.isFinishing());
    }

    /** The verification and welcome screens as declared: any four digits, then Home. */
    @Test
    public void verificationThenWelcomeOpensHome() {
        // No code is sent: any four digits pass verification.
        Activity verify = open(VerificationActivity.class);
        type(verify, R.id.digit_1, "1");
        type(verify, R.id.digit_2, "2");
        type(verify, R.id.digit_3, "3");
        type(verify, R.id.digit_4, "4");
        click(verify, R.id.verify_button);
        Activity welcome = expect(WelcomeActivity.class, next());
        click(welcome, R.id.get_started_button);
        assertEquals(HomeActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- rules and error paths

    /** The first-run steps can't be skipped: back on the language step, denied permissions, denied notifications. */
    @Test
    public void firstRunStepsCannotBeSkipped() {
        Activity onboarding = expect(OnboardingActivity.class, launch());
        // Back on the language step only shows a toast and keeps the screen open.
        onboarding.onBackPressed();
        assertEquals(app().getString(R.string.language_selection_required), ShadowToast.getTextOfLatestToast());
        assertFalse(onboarding.isFinishing());

        // With a language already marked as chosen, onboarding reopens at the permission step.
        app().getSharedPreferences("onboarding_prefs", Context.MODE_PRIVATE).edit().putBoolean("language_selected", true).commit();
        Activity permissions = open(OnboardingActivity.class);
        click(permissions, R.id.btn_next_permissions);
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        // In {0, -1, 0} the second permission is denied (-1 is PERMISSION_DENIED), and one denial
        // is enough to block completion.
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, -1, 0});
        assertEquals(app().getString(R.string.all_permissions_required), ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.texts(permissions).contains(app().getString(R.string.allow_permissions_retry)));
        assertFalse(OnboardingActivity.isOnboardingComplete(app()));
        // Back from the resumed permission step leads to a language step that still offers the list.
        permissions.onBackPressed();
        // The language step reached by Back must still open its list when tapped.
        click(permissions, R.id.btn_next_language);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Activity ask = open(NotificationPermissionActivity.class);
        click(ask, R.id.btn_enable);
        request = shadowOf(ask).getLastRequestedPermission();
        // Denying the single notification permission shows a toast and keeps the screen.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        assertEquals(app().getString(R.string.notification_permission_required_toast), ShadowToast.getTextOfLatestToast());
        ask.onBackPressed();
        assertFalse(ask.isFinishing());
        // Apart from the system permission requests, no screen of the app was started.
        assertNull(nextOwnScreen());
    }

    /** A failed update download offers a retry; the forced update's Exit closes the app. */
    @Test
    public void failedUpdateDownloadOffersRetryAndExitCloses() {
        onboarded();
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 0;
        SplashActivity splash = open(SplashActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.update_now_button).performClick();
        long id = SplashActivity.getDownloadId(splash);
        shadowOf(shadowOf(app().getSystemService(DownloadManager.class)).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle(100);
        assertTrue(((TextView) update.findViewById(R.id.update_download_status)).getText().toString().startsWith("Download failed"));
        TextView retry = update.findViewById(R.id.update_now_button);
        assertEquals("Retry", retry.getText().toString());
        assertTrue(retry.isEnabled());
        update.findViewById(R.id.update_exit_button).performClick();
        assertTrue(splash.isFinishing());
    }

    /** The next started screen of this app (not the system's permission screens), or null. */
    private static Intent nextOwnScreen() {
        // Intents without a component, such as the system permission requests, are discarded until
        // an explicit one is found or the queue is empty.
        Intent i;
        do {
            i = shadowOf(app()).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i;
    }

    /**
     * Reads a text view from the most recent dialog, such as the no-internet dialog's title.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }
}
