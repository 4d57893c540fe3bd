/*
 * Exercises the home screen and the screens reached from it under Robolectric against the stub
 * server. Before each test the server is reset and at fixes its clock to a weekday afternoon.
 * Every test starts with home, which creates the user, unlocks the PIN lock screen and builds
 * HomeActivity from the intent the lock screen starts; most tests then drop the start-up dialogs.
 * A screen that must be inspected is taken with Screens.next; when only the target class and
 * extras matter, the started intent is read with nextIntent. Rows are found by searching the
 * visible view tree and scrolling each visible RecyclerView until a TextView shows the exact text.
 * Dialog contents are read from their decor views.
 */
package com.valmetec.nintyfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

import stubs.server.ReplacementServer;
import stubs.server.TestServer;

/** Home, markets and information screens, from the lock screen of a logged-in user. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeJobsTest {
    /**
     * The user home creates and logs in; the support link test expects it in the prefilled message
     * text.
     */
    private static final String MOBILE = "9123456780";
    private static final ZoneId IST = ZoneId.of("Asia/Kolkata");
    /**
     * A Wednesday: every market runs; at 14:30 SRIDEVI and TIME BAZAR have closed, the rest are open.
     * It lies before the seed's results, which are dated back from the real day.
     */
    private static final LocalDate DAY = LocalDate.of(2026, 12, 9);
    /**
     * Shared stub server, reset before each test; home creates the user on it again each time.
     */
    private ReplacementServer server;
    /**
     * Kept so a test can drive home through pause, stop and restart, as the bell test does.
     */
    private ActivityController<HomeActivity> homeController;

    @Before
    public void setUp() {
        server = TestServer.get();
        server.reset();
        // 14:30 sits between the markets that have already closed and those still open, per DAY's
        // comment.
        at(DAY, 14, 30);
    }

    private void at(LocalDate day, int hour, int minute) {
        // Fixes the server clock to the given local time in IST, so open, close and holiday checks
        // follow it.
        server.setClock(Clock.fixed(ZonedDateTime.of(day.atTime(hour, minute), IST).toInstant(), IST));
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void homeShowsWalletNewsBannersPopupAndMarketsWithResults() {
        server.declareResult("SRIDEVI", "690-123");
        // Starts at 750; the credit below must bring the header to 1000.
        HomeActivity home = home(750);
        String texts = Screens.texts(home);
        assertTrue(texts, texts.contains("₹750"));
        assertTrue(texts, texts.contains("Welcome! Results are declared on time."));
        // The declared two-part result is shown as three parts, and SRIDEVI's card reads CLOSED at
        // 14:30.
        assertTrue(texts, texts.contains("SRIDEVI\n690-56-123\n11:35 AM - 12:35 PM\nCLOSED"));
        // Before its open time KALYAN shows a placeholder result and RUNNING.
        assertTrue(texts, texts.contains("KALYAN\n***-**-***\n3:45 PM - 5:45 PM\nRUNNING"));
        // Two banner images are expected in the slider, and its container is shown.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.image_slider_recycler)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.image_slider_container).getVisibility());
        // The home2 popup message.
        assertTrue(dialogTexts().contains("Deposits are credited after verification."));
        // The drawer header names the user.
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Ravi Kumar", ((TextView) header.findViewById(R.id.nav_header_name)).getText().toString());
        assertEquals(MOBILE, ((TextView) header.findViewById(R.id.nav_header_mobile)).getText().toString());

        // An admin credit shows after the refresh button.
        server.credit(MOBILE, 250, "Bonus");
        // The new balance only appears after the refresh button is tapped: 750 + 250 = 1000.
        home.findViewById(R.id.refresh_button).performClick();
        Screens.settle(2000);
        assertTrue(Screens.texts(home), Screens.texts(home).contains("₹1000"));
    }

    @Test
    public void bellShowsNotificationsAndMarksThemRead() {
        server.notify(null, "Result", "KALYAN open declared");
        // dismissDialogs clears the start-up popup so it does not hide the bell's own dialog.
        HomeActivity home = home(0);
        dismissDialogs();
        assertEquals(View.VISIBLE, home.findViewById(R.id.bell_notification_dot).getVisibility());
        home.findViewById(R.id.bell_notifications_button).performClick();
        String shown = dialogTexts();
        // The bell list holds the seed's welcome notice as well as the one sent in this test.
        assertTrue(shown, shown.contains("Welcome") && shown.contains("KALYAN open declared"));
        Screens.settle(1500);
        // After the list has been shown and the settle has run, the unread dot is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.bell_notification_dot).getVisibility());
        dismissDialogs();
        // Back from another screen, only a notification sent meanwhile counts as unread.
        home.findViewById(R.id.nav_my_bid).performClick();
        Screens.next();
        // Home is paused and stopped, as when another screen covers it. The dot must stay hidden
        // then, because nothing new has arrived.
        homeController.pause().stop();
        Screens.settle(300);
        assertEquals(View.GONE, home.findViewById(R.id.bell_notification_dot).getVisibility());
        server.notify(null, "Holiday", "Markets closed on Sunday");
        // A notification sent while home was stopped makes the dot return once home resumes.
        homeController.restart().start().resume();
        Screens.settle(1500);
        assertEquals(View.VISIBLE, home.findViewById(R.id.bell_notification_dot).getVisibility());
    }

    @Test
    public void referralBannerFollowsThePopupAndShares() {
        // The banner follows the referral answer and the popup, in whichever order a busy machine gives them;
        // it must not close itself before it is looked at.
        server.setSetting("referral_promo_auto_hide_seconds", "3600");
        HomeActivity home = home(0);
        View container = home.findViewById(R.id.referral_promo_container);
        // Dismisses dialogs on each poll until the banner shows. Whichever of the popup and the
        // referral answer arrives first, the banner is not left behind a dialog.
        AccountsTestSupport.waitFor(() -> {
            dismissDialogs();
            return container.getVisibility() == View.VISIBLE;
        });
        String texts = Screens.texts(home);
        assertTrue(texts, texts.contains("Refer and earn"));
        home.findViewById(R.id.referral_promo_share_button).performClick();
        Screens.settle(1000);
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text sits in the chooser's wrapped intent, not in the chooser itself.
        String message = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        // The referral code is read from the drawer header and must be the one quoted in the share
        // message.
        String code = ((TextView) header.findViewById(R.id.nav_header_referral_code)).getText().toString();
        assertTrue(code, code.length() > 3);
        assertTrue(message, message.contains("Use my referral code: " + code));
        home.findViewById(R.id.referral_promo_close).performClick();
        // The close button hides the banner at once, without a settle.
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void drawerAndBottomNavigationOpenTheirScreens() {
        HomeActivity home = home(0);
        dismissDialogs();
        home.findViewById(R.id.menu_button).performClick();
        // Each drawer item is fired through the menu directly. nextIntent then consumes its
        // intent, so the next check sees only the next start.
        drawer(home, R.id.nav_drawer_passbook);
        assertEquals(PassbookActivity.class.getName(), nextIntent().getComponent().getClassName());
        drawer(home, R.id.nav_drawer_settings);
        assertEquals(SettingsActivity.class.getName(), nextIntent().getComponent().getClassName());
        // Bottom tabs and their screens are paired by index.
        int[] tabs = {R.id.nav_my_bid, R.id.nav_passbook, R.id.nav_fund, R.id.nav_chart};
        Class<?>[] screens = {MyBidsActivity.class, PassbookActivity.class, FundsActivity.class, MarketChartActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            assertEquals(screens[i].getName(), nextIntent().getComponent().getClassName());
        }
        home.findViewById(R.id.wallet_amount_card).performClick();
        assertEquals(FundsActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void supportContactsOpenWhatsAppDialerAndTelegram() {
        HomeActivity home = home(0);
        dismissDialogs();
        home.findViewById(R.id.whatsapp_button).performClick();
        Intent wa = nextIntent();
        assertEquals(Intent.ACTION_VIEW, wa.getAction());
        assertTrue(wa.getDataString(), wa.getDataString().startsWith("https://wa.me/919000000001?text="));
        // The prefilled message carries the user's mobile number.
        assertTrue(wa.getData().getQueryParameter("text").contains("Mobile: " + MOBILE));
        home.findViewById(R.id.btn_admin_whatsapp).performClick();
        assertTrue(nextIntent().getDataString().startsWith("https://wa.me/919000000002"));
        home.findViewById(R.id.btn_call_support).performClick();
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button opens the dialer with the number and does not place the call.
        assertEquals("tel:9000000003", dial.getDataString());
        home.findViewById(R.id.btn_telegram).performClick();
        assertEquals("https://t.me/example_group", nextIntent().getDataString());
    }

    @Test
    public void openMarketListsItsBetTypesAndOpensABetScreen() {
        HomeActivity home = home(500);
        dismissDialogs();
        clickRow(home, "KALYAN");
        Activity panels = Screens.next();
        assertTrue(String.valueOf(panels), panels instanceof PanelListActivity);
        Screens.settle(1000);
        assertEquals("KALYAN", ((TextView) panels.findViewById(R.id.header_market_name)).getText().toString());
        RecyclerView list = panels.findViewById(R.id.panel_list_recycler);
        // KALYAN's game list holds 31 entries while all games are enabled. The config test expects
        // 29 once two are switched off.
        assertEquals(31, list.getAdapter().getItemCount());
        String texts = Screens.texts(panels);
        assertTrue(texts, texts.contains("₹500"));
        clickRow(panels, "Jodi Digit");
        Intent bet = nextIntent();
        assertEquals(JodiDigitActivity.class.getName(), bet.getComponent().getClassName());
        assertEquals("KALYAN", bet.getStringExtra("market_name"));
        assertEquals("main", bet.getStringExtra("game_type"));
        // At 14:30 KALYAN has not opened, so the game opens with is_open "1" and KALYAN's open
        // time.
        assertEquals("1", bet.getStringExtra("is_open"));
        assertEquals("3:45 PM", bet.getStringExtra("open_time"));
    }

    @Test
    public void starlineListsSlotsWithRatesAndOpensTheirBetTypes() {
        server.declareResult("10:00 AM", "128");
        HomeActivity home = home(0);
        dismissDialogs();
        home.findViewById(R.id.btn_main_starline).performClick();
        Activity starline = Screens.next();
        assertTrue(String.valueOf(starline), starline instanceof MainStarlineActivity);
        Screens.settle(1500);
        String texts = Screens.texts(starline);
        // A closed slot shows its declared result with a suffix added after the declared digits.
        assertTrue(texts, texts.contains("10:00 AM\nBetting is Closed\n128-1"));
        assertTrue(texts, texts.contains("3:00 PM\nBetting is Running"));
        assertEquals("1Rs ka 10Rs", ((TextView) starline.findViewById(R.id.single)).getText().toString());
        clickRow(starline, "3:00 PM");
        Activity panels = Screens.next();
        assertTrue(String.valueOf(panels), panels instanceof PanelListActivity);
        // The starline list has 18 games, fewer than a main market's 31.
        assertEquals(18, ((RecyclerView) panels.findViewById(R.id.panel_list_recycler)).getAdapter().getItemCount());
        Screens.settle(500);
        clickRow(panels, "Single Ank");
        Intent bet = nextIntent();
        assertEquals(SingleAnkActivity.class.getName(), bet.getComponent().getClassName());
        assertEquals("starline", bet.getStringExtra("game_type"));
        // For starline the slot time is passed as the market name, with game_type "starline".
        assertEquals("3:00 PM", bet.getStringExtra("market_name"));
    }

    @Test
    public void jackpotListsMarketsAndOpensTheirJodiGames() {
        server.declareResult("DELHI MORNING", "47");
        HomeActivity home = home(0);
        dismissDialogs();
        home.findViewById(R.id.btn_main_jackpot).performClick();
        Activity jackpot = Screens.next();
        assertTrue(String.valueOf(jackpot), jackpot instanceof MainJackpotActivity);
        Screens.settle(1500);
        String texts = Screens.texts(jackpot);
        // The closed 10:15 AM draw shows the declared result as is.
        assertTrue(texts, texts.contains("10:15 AM\nBetting is Closed\n47"));
        assertTrue(texts, texts.contains("6:15 PM\nBetting is Running"));
        assertEquals("1Rs ka 95Rs", ((TextView) jackpot.findViewById(R.id.jodi)).getText().toString());
        clickRow(jackpot, "6:15 PM");
        Activity panels = Screens.next();
        assertTrue(String.valueOf(panels), panels instanceof PanelListActivity);
        Screens.settle(500);
        String games = Screens.texts(panels);
        // Jackpot offers only these five jodi games, checked both by text order and by count.
        assertTrue(games, games.contains("Jodi Digit\nJodi Bulk\nDigit Base Jodi\nFamily Jodi (Group)\nRed Bracket"));
        assertEquals(5, ((RecyclerView) panels.findViewById(R.id.panel_list_recycler)).getAdapter().getItemCount());
        clickRow(panels, "Jodi Bulk");
        Intent bet = nextIntent();
        assertEquals(JodiBulkActivity.class.getName(), bet.getComponent().getClassName());
        // The row shows a time, but the intent names the market that runs at that time.
        assertEquals("DELHI EVENING", bet.getStringExtra("market_name"));
        assertEquals("jackpot", bet.getStringExtra("game_type"));
    }

    @Test
    public void ratesShowTheServersRates() {
        HomeActivity home = home(0);
        dismissDialogs();
        Activity rates = drawerScreen(home, R.id.nav_drawer_rates, RateDataActivity.class);
        Screens.settle(1500);
        String texts = Screens.texts(rates);
        // Each rate is checked together with the label before it, so a value shown under the wrong
        // game fails.
        assertTrue(texts, texts.contains("Game Win Ratio for all Bids\nSingle\n1Rs ka 9.5Rs"));
        assertTrue(texts, texts.contains("Triple Panna\n1Rs ka 1000Rs\nHalf Sangam"));
        assertTrue(texts, texts.contains("Main Delhi Game Win Ratio\nJodi\n1Rs ka 95Rs"));
    }

    @Test
    public void rulesShowTheServersContent() {
        HomeActivity home = home(0);
        dismissDialogs();
        Activity rules = drawerScreen(home, R.id.nav_drawer_rules, GameRulesActivity.class);
        Screens.settle(1500);
        String content = ((TextView) rules.findViewById(R.id.game_rules_content_text)).getText().toString();
        assertTrue(content, content.contains("Jodi: bet on the two digits (00-99)"));
    }

    @Test
    public void howToPlayPlaysTheConfiguredVideo() {
        HomeActivity home = home(0);
        dismissDialogs();
        Activity howTo = drawerScreen(home, R.id.nav_drawer_how_to_play, HowToPlayActivity.class);
        WebView web = howTo.findViewById(R.id.how_to_play_web_view);
        // The configured video is loaded as an embed URL with autoplay and inline play turned on.
        assertEquals("https://www.youtube.com/embed/example?autoplay=1&playsinline=1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void chartsListMarketsAndShowTheirJodiAndPanelCharts() throws Exception {
        // The result is dated the day before DAY, so it lands in the charts.
        server.declareResult("KALYAN", DAY.minusDays(1), "237-480");
        HomeActivity home = home(0);
        dismissDialogs();
        home.findViewById(R.id.nav_chart).performClick();
        Activity charts = Screens.next();
        assertTrue(String.valueOf(charts), charts instanceof MarketChartActivity);
        Screens.settle(1500);
        // Six markets are listed; typing "kal" filters them down to KALYAN alone.
        assertEquals(6, ((RecyclerView) charts.findViewById(R.id.list_markets)).getAdapter().getItemCount());
        ((EditText) charts.findViewById(R.id.input_search)).setText("kal");
        Screens.settle(200);
        assertEquals(1, ((RecyclerView) charts.findViewById(R.id.list_markets)).getAdapter().getItemCount());

        // row climbs from the matched label to the list item, so the item's own chart buttons can
        // be tapped.
        row(charts, "KALYAN").findViewById(R.id.btn_jodi).performClick();
        String jodi = chartPage(Screens.next());
        assertTrue(jodi, jodi.contains("KALYAN Jodi Chart") && jodi.contains("<td>22</td>"));
        row(charts, "KALYAN").findViewById(R.id.btn_panel).performClick();
        String panel = chartPage(Screens.next());
        // The panel chart places the two panas around the middle value in one table row.
        assertTrue(panel, panel.contains("KALYAN Panel Chart") && panel.contains("<td>237</td><td>22</td><td>480</td>"));
    }

    @Test
    public void resultHistoryShowsTheResultsOfAPickedDate() {
        // Results are dated from the real day, not DAY, because the history is picked by calendar
        // date.
        LocalDate yesterday = LocalDate.now(IST).minusDays(1);
        server.declareResult("KALYAN", yesterday, "237-480");
        server.declareResult("MILAN DAY", yesterday, "128-389");
        server.declareResult("11:00 AM", yesterday, "379");
        HomeActivity home = home(0);
        dismissDialogs();
        home.findViewById(R.id.nav_my_bid).performClick();
        Activity myBids = Screens.next();
        Screens.settle(500);
        clickRow(myBids, RuntimeEnvironment.getApplication().getString(R.string.game_results));
        Activity history = Screens.next();
        assertTrue(String.valueOf(history), history instanceof ResultHistoryActivity);
        Screens.settle(1000);
        pickDate(history, yesterday);
        String texts = Screens.texts(history);
        assertTrue(texts, texts.contains(yesterday.toString()));
        assertTrue(texts, texts.contains("MILAN DAY\n128-10-389"));
        assertTrue(texts, texts.contains("KALYAN\n237-22-480"));
        // Main-market history leaves out starline results; the starline history screen shows them
        // instead.
        assertFalse(texts, texts.contains("11:00 AM"));

        clickRow(myBids, RuntimeEnvironment.getApplication().getString(R.string.starline_result_history));
        Activity starline = Screens.next();
        Screens.settle(1000);
        pickDate(starline, yesterday);
        // The starline history shows the slot's result with the same suffix as the starline list.
        assertTrue(Screens.texts(starline), Screens.texts(starline).contains("11:00 AM\n379-9"));
    }

    // ---------------------------------------------------------------- rules and branches

    @Test
    public void closedAndHolidayMarketsShowTheClosedDialog() {
        HomeActivity home = home(0);
        dismissDialogs();
        clickRow(home, "SRIDEVI");
        String shown = dialogTexts();
        assertTrue(shown, shown.contains("Market is Closed") && shown.contains("SRIDEVI"));
        // The closed dialog is a MarketClosedDialog, and no screen was started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MarketClosedDialog);
        assertNull(nextIntent());
        dismissDialogs();

        // On a Sunday TIME BAZAR does not run: Holiday card and dialog, even before its open time.
        at(DAY.plusDays(4), 10, 0);
        home.findViewById(R.id.refresh_button).performClick();
        Screens.settle(1500);
        assertTrue(Screens.texts(home), Screens.texts(home).contains("TIME BAZAR\n***-**-***\n1:00 PM - 2:00 PM\nHoliday"));
        clickRow(home, "TIME BAZAR");
        shown = dialogTexts();
        assertTrue(shown, shown.contains("Market is on Holiday"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof MarketClosedDialog);
        assertNull(nextIntent());
    }

    @Test
    public void afterTheOpenTimeOnlyCloseSessionGamesOpen() {
        // 16:00 is after MILAN DAY's 3:00 PM open time, so its card reads RUNNING CLOSE.
        at(DAY, 16, 0);
        HomeActivity home = home(0);
        dismissDialogs();
        assertTrue(Screens.texts(home), Screens.texts(home).contains("MILAN DAY\n***-**-***\n3:00 PM - 5:00 PM\nRUNNING CLOSE"));
        clickRow(home, "MILAN DAY");
        Activity panels = Screens.next();
        Screens.settle(500);
        clickRow(panels, "Jodi Digit");
        String shown = dialogTexts();
        assertTrue(shown, shown.contains("Jodi Digit"));
        // A game that needs the open session is refused with a PanelRestrictedDialog, and no
        // intent is started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PanelRestrictedDialog);
        assertNull(nextIntent());
        dismissDialogs();
        clickRow(panels, "Single Ank");
        Intent bet = nextIntent();
        assertEquals(SingleAnkActivity.class.getName(), bet.getComponent().getClassName());
        // A close-only game still opens, but with is_open "0" and is_close "1".
        assertEquals("0", bet.getStringExtra("is_open"));
        assertEquals("1", bet.getStringExtra("is_close"));
    }

    @Test
    public void closedDrawsShowTheCloseAlertAndAJackpotHolidayItsBanner() {
        server.setSetting("jackpot_holiday", "1");
        HomeActivity home = home(0);
        dismissDialogs();
        home.findViewById(R.id.btn_main_starline).performClick();
        Activity starline = Screens.next();
        Screens.settle(1500);
        clickRow(starline, "11:00 AM");
        assertTrue(dialogTexts().contains("11:00 AM"));
        // At 14:30 the 11:00 AM starline slot is closed, so tapping it raises an alert. The
        // jackpot holiday setting leaves the starline banner hidden.
        assertEquals(View.GONE, starline.findViewById(R.id.holiday_banner).getVisibility());
        assertNull(nextIntent());
        dismissDialogs();
        home.findViewById(R.id.btn_main_jackpot).performClick();
        Activity jackpot = Screens.next();
        Screens.settle(1500);
        clickRow(jackpot, "2:15 PM");
        assertTrue(dialogTexts().contains("DELHI DAY"));
        // The jackpot screen shows the holiday banner, and its closed draw names the market DELHI
        // DAY.
        assertEquals(View.VISIBLE, jackpot.findViewById(R.id.holiday_banner).getVisibility());
        assertNull(nextIntent());
    }

    @Test
    public void configTogglesHideGamesContactsAndScreens() {
        server.setSetting("starline_enable", "0");
        server.setSetting("delhi_enable", "0");
        // Empty contact settings hide their buttons. The separate admin chat button stays visible.
        server.setSetting("whatsapp", "");
        server.setSetting("telegram_group", "");
        server.setSetting("color_prediction_enable", "1");
        server.setSetting("jodi", "0");
        server.setSetting("full_sangam", "0");
        server.setSetting("how_to_play_video", "");
        server.setSetting("homescreen_text", "");
        HomeActivity home = home(0);
        dismissDialogs();
        assertEquals(View.GONE, home.findViewById(R.id.btn_main_starline).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btn_main_jackpot).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.row_starline_delhi).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_color_prediction).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btn_ludo_king).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.whatsapp_button).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btn_telegram).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_admin_whatsapp).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.news_marquee_container).getVisibility());

        clickRow(home, "KALYAN");
        Activity panels = Screens.next();
        Screens.settle(500);
        // 31 games minus jodi and full sangam leaves 29, and "Jodi Digit" no longer appears as a
        // line.
        assertEquals(29, ((RecyclerView) panels.findViewById(R.id.panel_list_recycler)).getAdapter().getItemCount());
        assertFalse(Screens.texts(panels).contains("Jodi Digit\n"));

        // Screens that the config switched off close at once.
        Activity starline = Robolectric.buildActivity(MainStarlineActivity.class).setup().get();
        assertTrue(starline.isFinishing());
        assertEquals("Starline is currently unavailable", ShadowToast.getTextOfLatestToast());
        Activity results = Robolectric.buildActivity(ResultHistoryActivity.class,
                new Intent().putExtra("type", "jackpot")).setup().get();
        assertTrue(results.isFinishing());
        Activity howTo = drawerScreen(home, R.id.nav_drawer_how_to_play, HowToPlayActivity.class);
        // With an empty video setting, the how-to screen shows its no-video container.
        assertEquals(View.VISIBLE, howTo.findViewById(R.id.how_to_play_no_url_container).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** A user logged in as LoginActivity leaves it (session stored, PIN set) unlocks the lock screen and lands on Home. */
    private HomeActivity home(double wallet) {
        // Creates the user on the reset server with the given wallet, and returns the token home
        // stores as the login.
        String token = server.createUser("Ravi Kumar", MOBILE, "secret12", "1234", wallet);
        AuthManager auth = AuthManager.getInstance(RuntimeEnvironment.getApplication());
        auth.saveLoginState(token, MOBILE, "Ravi Kumar");
        // A saved PIN makes the lock screen accept "1234" and move on to home.
        auth.saveMpin("1234");
        Activity lock = Robolectric.buildActivity(MpinLockActivity.class).setup().get();
        ((EditText) lock.findViewById(R.id.input_mpin)).setText("1234");
        lock.findViewById(R.id.btn_unlock).performClick();
        Intent next = nextIntent();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Home is built from the exact intent the lock screen started, so any extras it set reach
        // HomeActivity.
        homeController = Robolectric.buildActivity(HomeActivity.class, next).setup();
        // Waits long enough for home's start-up calls to the server to answer and fill the screen.
        Screens.settle(2500);
        return homeController.get();
    }

    private static Intent nextIntent() {
        // Takes and removes the next started intent, and gives null when no activity was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void drawer(HomeActivity home, int item) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        Screens.settle(600);
    }

    private static Activity drawerScreen(HomeActivity home, int item, Class<? extends Activity> cls) {
        drawer(home, item);
        Activity screen = Screens.next();
        assertTrue(String.valueOf(screen), cls.isInstance(screen));
        return screen;
    }

    /** The texts of the dialog on top. */
    private static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", d);
        // A dismissed dialog can still be the latest one, so it must also still be showing.
        assertTrue("the dialog is showing", d.isShowing());
        StringBuilder sb = new StringBuilder();
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty TextViews are skipped, so blank labels add no empty lines; EditTexts with text are
        // kept.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    private static void dismissDialogs() {
        // Dismisses every dialog still showing, not only the latest one.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
        Screens.settle(200);
    }

    /** The list row (a RecyclerView item) showing a text, scrolling the lists to it. */
    private static View row(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // A text already on screen is found without scrolling.
        View hit = find(root, text);
        List<RecyclerView> lists = new ArrayList<>();
        lists(root, lists);
        for (RecyclerView list : lists) {
            // Only when the text was not found, each visible list is scrolled one position at a
            // time. Idling the main looper lays out the new rows before the next search.
            for (int p = 0; hit == null && p < list.getAdapter().getItemCount(); p++) {
                list.scrollToPosition(p);
                shadowOf(Looper.getMainLooper()).idle();
                hit = find(root, text);
            }
        }
        assertNotNull("a row shows " + text + " in\n" + Screens.texts(activity), hit);
        while (!(hit.getParent() instanceof RecyclerView)) hit = (View) hit.getParent();
        return hit;
    }

    private static void lists(View v, List<RecyclerView> into) {
        // Collects a visible RecyclerView without looking inside it, so lists nested in a list
        // item are not scrolled.
        if (v instanceof RecyclerView && v.getVisibility() == View.VISIBLE) into.add((RecyclerView) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), into);
    }

    private static void clickRow(Activity activity, String text) {
        // performClick returns true only when a click listener ran, so a row that ignores taps
        // fails here.
        assertTrue(row(activity, text).performClick());
        Screens.settle(300);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Picks a date in the screen's date picker, as the user does. */
    private static void pickDate(Activity activity, LocalDate date) {
        activity.findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so the month value is lowered by one.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(1500);
    }

    /** The chart screen's URL and the page the server gives for it. */
    private static String chartPage(Activity chart) throws Exception {
        assertTrue(String.valueOf(chart), chart instanceof ChartWebViewActivity);
        // The chart screen's WebView is found anywhere in its window, and its last loaded URL is
        // fetched again from the stub server.
        String url = shadowOf(findWebView(chart.getWindow().getDecorView())).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            // Returns the URL and the page together, so one contains check can cover either.
            return url + "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

}
