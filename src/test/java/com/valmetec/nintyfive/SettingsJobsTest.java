/*
 * Drives the app's referral, push-notification, settings, bug-report and support flows end to end
 * under Robolectric, against a ReplacementServer stub created fresh for each test. Most tests
 * reach Home through the home helper. It creates the account on the server, stores the login state
 * and PIN through AuthManager, unlocks MpinLockActivity, and then clears whatever dialogs Home has
 * shown. Screens are reached through the navigation drawer or the Settings rows. Each step is
 * checked through the activity started next, toasts, the stub server's records (wallets, referral
 * codes, tokens, ideas) and the shadowed system services.
 */
package com.valmetec.nintyfive;

import static com.valmetec.nintyfive.AccountsTestSupport.app;
import static com.valmetec.nintyfive.AccountsTestSupport.click;
import static com.valmetec.nintyfive.AccountsTestSupport.expect;
import static com.valmetec.nintyfive.AccountsTestSupport.freshStart;
import static com.valmetec.nintyfive.AccountsTestSupport.launch;
import static com.valmetec.nintyfive.AccountsTestSupport.next;
import static com.valmetec.nintyfive.AccountsTestSupport.nextIntent;
import static com.valmetec.nintyfive.AccountsTestSupport.onboarded;
import static com.valmetec.nintyfive.AccountsTestSupport.open;
import static com.valmetec.nintyfive.AccountsTestSupport.type;
import static com.valmetec.nintyfive.AccountsTestSupport.waitFor;
import static com.valmetec.nintyfive.AccountsTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.ReplacementServer;

/** Referral, push notifications, settings and support, from the lock screen of a logged-in user. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SettingsJobsTest {
    /**
     * Mobile number of the user that home() creates and logs in; the server's referral code,
     * wallet, push token and ideas for the logged-in user are all looked up by it.
     */
    private static final String MOBILE = "9123456780";
    /**
     * Second account, used only by the referral tests, either as the friend who joins with
     * MOBILE's code or as the owner of the code MOBILE applies.
     */
    private static final String FRIEND = "9123456781";
    /**
     * Replaced before every test, so wallets, users and settings never carry over from one test to
     * the next.
     */
    private ReplacementServer server;

    /**
     * Every test here starts as an onboarded install with an empty server; tests that need an
     * account create it themselves, normally through home().
     */
    @Before
    public void setUp() {
        server = freshStart();
        onboarded();
    }

    // ---------------------------------------------------------------- referral

    @Test
    public void referEarnSharesAndCopiesMyCode() {
        HomeActivity home = home();
        // The drawer item starts the activity that expect() checks and returns, so the test fails
        // at this point if any other screen opens.
        ReferEarnActivity refer = expect(ReferEarnActivity.class, drawer(home, R.id.nav_drawer_refer_earn));
        // The comparison on the next line only holds if the screen shows the server's code in
        // upper case.
        String code = server.referralCode(MOBILE).toUpperCase();
        // Polled rather than read once, because the text may still be empty right after the
        // activity starts.
        waitFor(() -> code.equals(text(refer, R.id.my_referral_code_text)));
        // The text is also the assertion message, so a failure prints what the screen actually
        // showed.
        assertTrue(text(refer, R.id.refer_reward_text), text(refer, R.id.refer_reward_text).contains("₹50"));
        click(refer, R.id.btn_share);
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes out as a chooser, so the message the user sends is read from the inner
        // intent carried in EXTRA_INTENT.
        String message = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.contains("Use my referral code: " + code) && message.contains("https://example.com/app"));
        click(refer, R.id.btn_copy);
        waitForToast("Referral code copied");
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the upper-case code, the same string the screen
        // displays.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void referralStatsListTheFriendsWhoJoinedWithMyCode() {
        // The token of the new account is what lets the referral code be applied as the friend,
        // not as the logged-in user.
        String friendToken = server.createUser("Sunil Rao", FRIEND, "secret12", "1234", 0);
        // The friend joins before Home opens. The banner follows the referral answer and the popup, in whichever
        // order a busy machine gives them, and must not close itself before it is used.
        server.setSetting("referral_promo_auto_hide_seconds", "3600");
        // This runs after MOBILE's account exists but before the unlock. Home therefore loads with
        // the referral already recorded on the server.
        HomeActivity home = home(() -> {
            JSONObject[] applied = new JSONObject[1];
            ApiService.getInstance(app()).applyReferralCode(friendToken, server.referralCode(MOBILE), new ApiService.ApiCallback() {
                @Override public void onSuccess(JSONObject response) { applied[0] = response; }
                // On an error an empty object is stored, so the wait still ends and the stats
                // assertions fail, rather than the wait timing out.
                @Override public void onError(String error) { applied[0] = new JSONObject(); }
            });
            waitFor(() -> applied[0] != null);
        });
        // Dialogs are dismissed again on every poll because Home's popups can appear at any point
        // while the banner is being waited for.
        waitFor(() -> {
            dismissDialogs();
            View button = home.findViewById(R.id.referral_promo_stats_button);
            return button != null && button.isShown();
        });
        click(home, R.id.referral_promo_stats_button);
        Activity stats = expect(ReferralStatsActivity.class, next());
        // The exact text "Total referrals: 1" shows that the friend's join was counted once.
        waitFor(() -> text(stats, R.id.total_referrals_text).equals("Total referrals: 1"));
        // Lets the RecyclerView lay out its rows before their texts are collected.
        Screens.settle(300);
        String texts = Screens.texts(stats);
        assertTrue(texts, texts.contains("Sunil Rao") && texts.contains(FRIEND));
        assertTrue(texts, texts.contains("Your code: " + server.referralCode(MOBILE).toUpperCase()));
        // One adapter item confirms that the list holds only the friend, with no duplicate entry.
        assertEquals(1, ((RecyclerView) stats.findViewById(R.id.referral_stats_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void appliesAFriendsReferralCodeFromTheDrawer() {
        // Only the friend's account is needed here; it owns the code that MOBILE is about to
        // apply.
        server.createUser("Sunil Rao", FRIEND, "secret12", "1234", 0);
        HomeActivity home = home();
        // The apply-referral entry must be visible in the drawer for this account before it is
        // used.
        assertTrue(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_drawer_apply_referral).isVisible());
        Activity verify = expect(ReferralVerificationActivity.class, drawer(home, R.id.nav_drawer_apply_referral));
        // The code is typed in lower case with spaces around it. Verification must therefore trim
        // the input and ignore case.
        type(verify, R.id.referral_code_edit_text, " " + server.referralCode(FRIEND).toLowerCase() + " ");
        click(verify, R.id.verify_button);
        waitForToast("Referral code applied successfully!");
        // After the success toast, the verification screen hands over to Home.
        expect(HomeActivity.class, next());
        // The code's owner (FRIEND) is credited 50 and the user who applied it (MOBILE) 25, as the
        // stub server records them.
        assertEquals(50.0, server.wallet(FRIEND), 0.001);
        assertEquals(25.0, server.wallet(MOBILE), 0.001);
    }

    @Test
    public void referralCodeRulesAndTheWayOut() {
        home();
        // Opened directly rather than from the drawer, so the rules are checked on the bare
        // screen.
        Activity verify = open(ReferralVerificationActivity.class);
        // The first two errors (empty input, then fewer than 3 characters such as "ab") are
        // asserted without waiting, so the screen sets them before any server call.
        click(verify, R.id.verify_button);
        assertEquals("Please enter a referral code", text(verify, R.id.referral_error_text));
        type(verify, R.id.referral_code_edit_text, "ab");
        click(verify, R.id.verify_button);
        assertEquals("Referral code must be at least 3 characters", text(verify, R.id.referral_error_text));
        type(verify, R.id.referral_code_edit_text, "NOSUCHCODE");
        click(verify, R.id.verify_button);
        // Unknown and self-owned codes are only rejected after a server answer, hence the waits.
        waitFor(() -> "Invalid referral code".equals(text(verify, R.id.referral_error_text)));
        type(verify, R.id.referral_code_edit_text, server.referralCode(MOBILE));
        click(verify, R.id.verify_button);
        waitFor(() -> "You cannot use your own referral code".equals(text(verify, R.id.referral_error_text)));
        // A rejected own code must not have credited anything.
        assertEquals(0.0, server.wallet(MOBILE), 0.001);
        // Back is swallowed: the screen stays open, and Skip is the only way out, leading to Home.
        verify.onBackPressed();
        assertFalse(verify.isFinishing());
        click(verify, R.id.skip_button);
        expect(HomeActivity.class, next());
    }

    // ---------------------------------------------------------------- push notifications

    @Test
    public void pushShowsOnItsChannelOpensTheScreenAndTheTokenIsRegistered() {
        home();
        // Creates the messaging service the way the system would, so onMessageReceived can be
        // called directly.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A data-only message with "title" and "message". The expected notification is titled
        // "KALYAN Result" with text "Result: 123-45-678" on result_channel.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", "KALYAN").addData("message", "123-45-678").build());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("result_channel", n.getChannelId());
        // The channel must also have been created with the manager, not merely named on the
        // notification.
        assertNotNull(nm.getNotificationChannel("result_channel"));
        assertEquals("KALYAN Result", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Result: 123-45-678", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shadow reveals the intent wrapped in the notification's PendingIntent.
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ResultHistoryActivity.class.getName(), opens.getComponent().getClassName());
        // Opening the screen with that exact intent checks that the activity accepts it and stays
        // open.
        Activity results = open(ResultHistoryActivity.class, opens);
        assertFalse(results.isFinishing());

        // A refreshed token is stored on the device and registered with the server for this user.
        service.onNewToken("fcm-token-1");
        // Registration with the server happens asynchronously, so the stored token is polled.
        waitFor(() -> "fcm-token-1".equals(server.fcmToken(MOBILE)));
    }

    @Test
    public void pushRoutesByKindAndFollowsTheTopicSwitches() {
        home();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A winning opens the passbook on its own channel.
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("title", "Winning!").addData("body", "You won 900").build());
        // Index 0 is safe only because this is the first notification of the test.
        Notification win = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("winning_channel", win.getChannelId());
        assertEquals(PassbookActivity.class.getName(), shadowOf(win.contentIntent).getSavedIntent().getComponent().getClassName());
        // A Delhi result opens the jackpot results.
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("title", "Delhi Bazar").addData("message", "47").build());
        // Looked up by title, because the test does not rely on the order the manager keeps.
        Intent delhi = shadowOf(titled(nm, "Delhi Bazar Result").contentIntent).getSavedIntent();
        // The Delhi result carries the "jackpot" type extra on its open intent.
        assertEquals("jackpot", delhi.getStringExtra("type"));
        // Anything else is a general notification that opens Home.
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("title", "Hello").addData("message", "News").build());
        assertEquals("default_channel", titled(nm, "Hello").getChannelId());
        assertEquals(HomeActivity.class.getName(), shadowOf(titled(nm, "Hello").contentIntent).getSavedIntent().getComponent().getClassName());
        // A topic switched off (or the master switch) keeps its messages away.
        int count = shadowOf(nm).getAllNotifications().size();
        // commit() writes synchronously, so the switch is off before the next message is handled.
        app().getSharedPreferences("notification_prefs", Context.MODE_PRIVATE).edit().putBoolean("starline", false).commit();
        // A time-titled result, which the test expects to be filtered by the "starline" topic
        // switch.
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("title", "10:00 AM").addData("message", "123-6").build());
        // With the master switch off, even a general message is expected to be dropped.
        app().getSharedPreferences("notification_prefs", Context.MODE_PRIVATE).edit().putBoolean("master_notification_enabled", false).commit();
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("title", "Hello again").addData("message", "News").build());
        // An unchanged count proves that neither of the last two messages produced a notification.
        assertEquals(count, shadowOf(nm).getAllNotifications().size());
    }

    // ---------------------------------------------------------------- settings

    @Test
    public void notificationSettingsSwitchTopicsAndTheMaster() {
        // settingsItem clicks the row and returns the screen it started.
        Activity screen = expect(NotificationSettingsActivity.class, settingsItem(R.id.notification_layout));
        RecyclerView list = screen.findViewById(R.id.notification_recycler);
        Screens.settle(300);
        // Six topic rows are expected in the list.
        assertEquals(6, list.getAdapter().getItemCount());
        String texts = Screens.texts(screen);
        assertTrue(texts, texts.contains(app().getString(R.string.starline_notifications)));
        // Position 1 is the starline row; the test relies on this row order.
        Switch starline = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.notification_toggle);
        assertTrue(starline.isChecked());
        starline.performClick();
        waitForToast(app().getString(R.string.notifications_disabled_for, app().getString(R.string.starline_notifications)));
        // The default of true means the assertion only passes if false was actually written.
        assertFalse(prefs().getBoolean("starline", true));
        // The master switch turns every row off but keeps each choice.
        ((Switch) screen.findViewById(R.id.master_switch)).performClick();
        waitForToast(app().getString(R.string.all_notifications_disabled));
        assertFalse(prefs().getBoolean("master_notification_enabled", true));
        Screens.settle(300);
        // Row 0 is the "result" topic. It ends up unchecked and disabled while its stored choice
        // (read below) stays true.
        Switch result = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notification_toggle);
        assertFalse(result.isChecked());
        assertFalse(result.isEnabled());
        assertTrue(prefs().getBoolean("result", true));
    }

    @Test
    public void languageChangeRestartsTheAppInThatLanguage() {
        // The language row opens a dialog in place, so no new screen is returned.
        settingsItem(R.id.language_layout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The language list offers eight entries.
        assertEquals(8, dialog.getListView().getAdapter().getCount());
        // Position 1 is the Hindi entry, as the saved language on the next line confirms.
        shadowOf(dialog.getListView()).performItemClick(1);
        assertEquals("Hindi", LocaleHelper.getSavedLanguage(app()));
        Intent restart = nextIntent();
        // Exact equality, so the restart intent carries these two task flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // Builds whichever activity the restart intent names, to check it comes up in the new
        // locale.
        Activity first = Robolectric.buildActivity(classOf(restart), restart).setup().get();
        assertEquals("hi", first.getResources().getConfiguration().getLocales().get(0).getLanguage());
        String shown = Screens.texts(first);
        // Home's labels must appear in Hindi, with the wallet label followed by a line break and
        // the rupee sign.
        assertTrue(shown, shown.contains("निकासी") && shown.contains("वॉलेट\n₹"));
    }

    @Test
    public void themeSwitchAppliesTheNightModeAndKeepsItAfterARestart() {
        Activity settings = settings();
        Switch theme = settings.findViewById(R.id.switch_app_theme);
        // A fresh install starts in light mode, both on the switch and in the process-wide night
        // mode.
        assertFalse(theme.isChecked());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        theme.performClick();
        waitForToast(app().getString(R.string.dark_theme_enabled));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Settings opened again shows the choice without announcing it again.
        Toast announced = ShadowToast.getLatestToast();
        assertTrue(((Switch) open(SettingsActivity.class).findViewById(R.id.switch_app_theme)).isChecked());
        assertSame(announced, ShadowToast.getLatestToast());
        // A restart: TestApplication drops the static night mode as a new process would, MyApplication applies the stored one.
        app().onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void privacyPolicyAndTermsShowTheContactsFromTheConfig() {
        Activity settings = settings();
        click(settings, R.id.privacy_policy_layout);
        Activity privacy = expect(PrivacyPolicyActivity.class, next());
        // The contact fields are filled from the app config rather than fixed text.
        assertEquals("support@example.com", text(privacy, R.id.contact_email_text));
        assertEquals("9000000001", text(privacy, R.id.contact_phone_text));
        assertEquals("Mumbai, Maharashtra, India", text(privacy, R.id.contact_address_text));
        // A length above 100 only shows that the policy body is filled in, not what it says.
        assertTrue(text(privacy, R.id.privacy_content_text).length() > 100);
        // Settings is still alive behind the policy screen, so its next row can be clicked
        // directly.
        click(settings, R.id.terms_layout);
        Activity terms = expect(TermsAndConditionsActivity.class, next());
        assertEquals("support@example.com", text(terms, R.id.contact_email_text));
        assertTrue(text(terms, R.id.terms_content_text).length() > 100);
    }

    @Test
    public void deviceInfoShowsAndShares() {
        Activity info = expect(DeviceInfoActivity.class, settingsItem(R.id.device_info_layout));
        String shown = text(info, R.id.device_info_text);
        // The device information includes the Build.MODEL value.
        assertTrue(shown, shown.contains(Build.MODEL));
        click(info, R.id.btn_share);
        Intent chooser = nextIntent();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is exactly the text shown on screen.
        assertEquals(shown, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bugReportTakesDescriptionAndImageThenReviewAndSubmit() {
        Activity bug = expect(BugReportActivity.class, drawer(home(), R.id.nav_drawer_bug_report));
        // Review stays disabled until a description is entered.
        assertFalse(bug.findViewById(R.id.btn_review).isEnabled());
        type(bug, R.id.input_description, "Chart does not load");
        // "Chart does not load" has 19 characters, shown against the 1000-character limit.
        assertEquals("19/1000", text(bug, R.id.char_count));
        click(bug, R.id.btn_pick_image);
        // The image is requested for a result, so the request is read from the for-result queue.
        Intent pick = shadowOf(bug).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The gallery's answer: a picture (a resource Uri: Robolectric's JVM cannot hand over file descriptors).
        Uri picture = Uri.parse("android.resource://" + app().getPackageName() + "/" + R.drawable.ic_notifications);
        // Hands the picked Uri back through onActivityResult with RESULT_OK, as a gallery would.
        shadowOf(bug).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(View.VISIBLE, bug.findViewById(R.id.image_preview).getVisibility());
        click(bug, R.id.btn_review);
        assertEquals("Chart does not load", text(bug, R.id.review_text));
        // The review step shows both the text and the attached image before submitting.
        assertEquals(View.VISIBLE, bug.findViewById(R.id.review_image).getVisibility());
        click(bug, R.id.btn_submit);
        waitForToast("Thank you! Your feedback has been submitted");
        assertTrue(bug.isFinishing());
        // The server must record the description as the user's only idea.
        assertEquals(List.of("Chart does not load"), server.ideas(MOBILE));
    }

    // ---------------------------------------------------------------- support and the template screen

    @Test
    public void supportFromLoginOpensWhatsAppAndTheDialer() {
        // No account exists after setUp, so the launch lands on login.
        Activity login = expect(LoginActivity.class, launch());
        // The help buttons are only used once the config has supplied a WhatsApp number.
        waitFor(() -> !AppConfig.getInstance(app()).getWhatsappNumber().isEmpty());
        click(login, R.id.whatsapp_help_button);
        Intent wa = nextIntent();
        assertEquals(Intent.ACTION_VIEW, wa.getAction());
        // The WhatsApp link puts the number into the path and a prefilled message in the text
        // parameter.
        assertTrue(wa.getDataString(), wa.getDataString().startsWith("https://wa.me/919000000001?text="));
        click(login, R.id.call_help_button);
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Calling goes through the dialer (ACTION_DIAL), not a direct call.
        assertEquals("tel:9000000003", dial.getDataString());
    }

    @Test
    public void mainActivityTabsSwitch() {
        // Needs the template's action-bar theme on MainActivity in the manifest (DestinationChangeListener sets its title).
        Activity main = open(MainActivity.class);
        BottomNavigationView bar = main.findViewById(R.id.nav_view);
        // The home tab is selected when the activity starts.
        assertEquals(R.id.navigation_home, bar.getSelectedItemId());
        assertTrue(Screens.texts(main).contains(app().getString(R.string.title_home)));
        bar.setSelectedItemId(R.id.navigation_dashboard);
        // Gives navigation time to swap in the dashboard fragment before its texts are read.
        Screens.settle(300);
        assertEquals(R.id.navigation_dashboard, bar.getSelectedItemId());
        assertTrue(Screens.texts(main), Screens.texts(main).contains(app().getString(R.string.title_dashboard)));
        bar.setSelectedItemId(R.id.navigation_notifications);
        Screens.settle(300);
        assertTrue(Screens.texts(main), Screens.texts(main).contains(app().getString(R.string.title_notifications)));
    }

    // ---------------------------------------------------------------- helpers

    /** A user with a PIN, unlocked on the lock screen: Home, its dialogs dismissed. */
    private HomeActivity home() {
        // The no-op runnable means nothing happens between creating the user and unlocking.
        return home(() -> {});
    }

    /** Home after the MPIN unlock; beforeUnlock runs once the user exists. */
    private HomeActivity home(Runnable beforeUnlock) {
        // The returned token is the session that the local login state is saved with.
        String token = server.createUser("Ravi Kumar", MOBILE, "secret12", "1234", 0);
        AuthManager auth = AuthManager.getInstance(app());
        auth.saveLoginState(token, MOBILE, "Ravi Kumar");
        // Login state and PIN are both stored locally, so the lock screen has a PIN to check
        // "1234" against.
        auth.saveMpin("1234");
        // Runs after the account exists but before Home is opened, so server changes it makes are
        // already in place when Home loads.
        beforeUnlock.run();
        Activity lock = open(MpinLockActivity.class);
        type(lock, R.id.input_mpin, "1234");
        click(lock, R.id.btn_unlock);
        HomeActivity home = expect(HomeActivity.class, next());
        // The long settle gives Home time for its start-up requests and popups before they are
        // cleared.
        Screens.settle(2500);
        dismissDialogs();
        return home;
    }

    /**
     * Dismisses every dialog shown so far; ones already closed are skipped, so it can run on every
     * poll.
     */
    private static void dismissDialogs() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
    }

    /**
     * Fires the drawer item as if tapped and returns whatever activity it started.
     */
    private static Activity drawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return next();
    }

    private Activity settings() {
        // Each call builds a new user session through home(), so it is used at most once per test.
        return expect(SettingsActivity.class, drawer(home(), R.id.nav_drawer_settings));
    }

    /** Settings, then one of its rows clicked; the screen it opens, if any. */
    private Activity settingsItem(int row) {
        Activity settings = settings();
        click(settings, row);
        return row == R.id.language_layout ? settings : next();
    }

    /**
     * Fails with a cast or null error if the id is missing or is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The preferences file that holds the per-topic switches and master_notification_enabled, read
     * and written by the notification tests.
     */
    private static android.content.SharedPreferences prefs() {
        return app().getSharedPreferences("notification_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Returns the first notification whose title matches. A missing one is reported as an
     * AssertionError, so it reads as a test failure.
     */
    private static Notification titled(NotificationManager nm, String title) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        }
        throw new AssertionError("no notification " + title);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
