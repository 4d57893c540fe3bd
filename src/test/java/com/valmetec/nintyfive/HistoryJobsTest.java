/*
 * Tests the app's bid, win, result and passbook history screens. Each test reaches its screen the
 * way a user does, from Home through My Bids or the passbook tab. Before that it creates data by
 * placing bets through the app's own ApiService against a shared stub server and declaring results
 * on that server. Every test runs against a freshly reset server, a fixed clock and a user already
 * saved as logged in. Views are found and clicked by their visible text through the click and find
 * helpers. Screens.settle pauses are placed after each action that waits on the server.
 */
package com.valmetec.nintyfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ReplacementServer;
import stubs.server.TestServer;

/**
 * The My Bids menu and the bid, win and passbook histories, each reached from Home,
 * with bets placed through ApiService and results declared on the server. The screen is tall so
 * that a whole page of rows is laid out (and readable with Screens.texts).
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class HistoryJobsTest {
    /**
     * Zone used to build the fixed clock, so the local time given in setUp is read as India time.
     */
    private static final ZoneId IST = ZoneId.of("Asia/Kolkata");
    private static final String MOBILE = "9812345670";
    /**
     * One server instance is shared by every test, which is why setUp resets it before anything
     * else.
     */
    private final ReplacementServer server = TestServer.get();
    /**
     * Session token returned by createUser; place passes it to ApiService so bets are charged to
     * this user.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        // The reset must come first, because the clock and the user that follow are stored on the
        // server and would otherwise be wiped.
        server.reset();
        // Monday 09:00: every market, Starline slot and Jackpot draw still takes bids.
        server.setClock(Clock.fixed(LocalDateTime.of(2025, 6, 2, 9, 0).atZone(IST).toInstant(), IST));
        // The user starts with a wallet of 5000, which is the base that the balance checks in the
        // win and passbook tests count from.
        token = server.createUser("Asha Patil", MOBILE, "secret12", "1234", 5000);
        // Storing the login state here lets every activity built later start as the signed-in user
        // without going through a login screen.
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).saveLoginState(token, MOBILE, "Asha Patil");
    }

    // ---------------------------------------------------------------- one test per job

    @Test
    public void myBidsListsEveryHistoryAndOpensEach() {
        // Rows are matched by their visible titles, so a renamed menu entry fails here first.
        MyBidsActivity menu = myBids();
        String[] titles = {"Bid History", "Win History", "Game Results", "Starline Bid History",
                "Starline Win History", "Starline Result History", "Jackpot Bid History", "Jackpot Win History",
                "Jackpot Result History"};
        // The three result entries all open ResultHistoryActivity and differ only by the "type"
        // extra checked below.
        Class<?>[] screens = {BidHistoryActivity.class, WinHistoryActivity.class, ResultHistoryActivity.class,
                StarlineBidHistoryActivity.class, StarlineWinHistoryActivity.class, ResultHistoryActivity.class,
                JackpotBidHistoryActivity.class, JackpotWinHistoryActivity.class, ResultHistoryActivity.class};
        // A null entry means the screen is expected to get no "type" extra at all.
        String[] resultTypes = {null, null, "main", null, null, "starline", null, null, "jackpot"};
        for (int i = 0; i < titles.length; i++) {
            click(menu, titles[i]);
            // getNextStartedActivity removes the intent it returns, so each click's intent is
            // taken before the next click and the pairs stay aligned.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(titles[i], screens[i].getName(), started.getComponent().getClassName());
            assertEquals(titles[i], resultTypes[i], started.getStringExtra("type"));
        }
        // Tapping My Bids while already on it only shows a toast and starts nothing.
        menu.findViewById(R.id.nav_my_bid).performClick();
        assertEquals("You are already on My Bids", ShadowToast.getTextOfLatestToast());
        // Back from the menu starts Home explicitly, as the started intent shows, instead of only
        // finishing.
        menu.findViewById(R.id.back_button).performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bidHistoryShowsTheMainMarketBets() {
        place("5", "50", "KALYAN", "OPEN", null);
        place("123", "20", "MILAN DAY", "CLOSE", null);

        // 50 + 20 gives the ₹70 total checked below, and two bets give the count of 2.
        Activity history = fromMyBids("Bid History");
        String shown = Screens.texts(history);
        assertTrue(shown, shown.contains("Single Digit\nNumber: 5\nAmount\n₹50"));
        assertTrue(shown, shown.contains("Single Pana\nNumber: 123\nAmount\n₹20"));
        assertEquals("2", text(history, R.id.total_bids_text));
        assertEquals("₹70", text(history, R.id.total_amount_text));

        // The row's details name the market and session.
        history.findViewById(R.id.expand_arrow).performClick();
        Screens.settle(300);
        assertTrue(Screens.texts(history).contains("MILAN DAY"));

        // Filter: the open session only.
        history.findViewById(R.id.filter_button).performClick();
        AlertDialog dialog = latestDialog();
        // The filter dialog's choices are plain text views inside its window, so they are clicked
        // by label from the decor view.
        click(dialog.getWindow().getDecorView(), "Open");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle(300);
        shown = Screens.texts(history);
        assertTrue(shown, shown.contains("Number: 5"));
        assertFalse(shown, shown.contains("Number: 123"));
    }

    @Test
    public void starlineBidHistoryShowsBetsAndFiltersOnTheServer() {
        // For Starline the market and the timing are both the slot label, and the session type is
        // null.
        place("5", "10", "10:00 AM", null, "10:00 AM");
        place("128", "20", "11:00 AM", null, "11:00 AM");
        // Declaring 140 for the 10:00 AM slot makes the digit-5 bet a winner, and the test expects
        // ₹100 winnings for its ₹10 stake.
        server.declareResult("10:00 AM", "140");

        Activity history = fromMyBids("Starline Bid History");
        String shown = Screens.texts(history);
        assertTrue(shown, shown.contains("Number: 5\nAmount\n₹10"));
        assertTrue(shown, shown.contains("Congratulations! You Won"));
        assertTrue(shown, shown.contains("Number: 128\nAmount\n₹20"));
        assertEquals("₹100", text(history, R.id.total_winnings_text));

        // Filter: only won bids.
        history.findViewById(R.id.filter_button).performClick();
        AlertDialog dialog = latestDialog();
        click(dialog.getWindow().getDecorView(), "Won");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The longer settle leaves time for the filtered list to come back from the server, unlike
        // the main-market filter, which waits only 300.
        Screens.settle(1500);
        shown = Screens.texts(history);
        assertTrue(shown, shown.contains("Number: 5"));
        assertFalse(shown, shown.contains("Number: 128"));
        assertEquals("1", text(history, R.id.total_bids_text));

        // Filter: the 11:00 AM slot only, any status (Clear first, then the market).
        history.findViewById(R.id.filter_button).performClick();
        // The negative button clears the earlier Won filter, so the next filter is not combined
        // with it.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.settle(1500);
        history.findViewById(R.id.filter_button).performClick();
        dialog = latestDialog();
        click(dialog.getWindow().getDecorView(), "11:00 AM");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle(1500);
        shown = Screens.texts(history);
        assertTrue(shown, shown.contains("Number: 128"));
        // The trailing newline makes the match need the whole number, not just a prefix of a
        // longer one.
        assertFalse(shown, shown.contains("Number: 5\n"));
    }

    @Test
    public void jackpotBidHistoryShowsTheJodiBets() {
        place("47", "30", "DELHI MORNING", null, null);
        place("09", "10", "DELHI DAY", null, null);
        // Only the 47 Jodi wins; 09 on DELHI DAY has no declared result, so it stays Pending.
        server.declareResult("DELHI MORNING", "47");

        Activity history = fromMyBids("Jackpot Bid History");
        String shown = Screens.texts(history);
        assertTrue(shown, shown.contains("Jodi\nNumber: 47\nAmount\n₹30\nCongratulations! You Won"));
        assertTrue(shown, shown.contains("Jodi\nNumber: 09\nAmount\n₹10\nPending"));
        assertEquals("2", text(history, R.id.total_bids_text));

        // Filter: won bids only.
        history.findViewById(R.id.filter_button).performClick();
        AlertDialog dialog = latestDialog();
        click(dialog.getWindow().getDecorView(), "Won");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle(300);
        shown = Screens.texts(history);
        assertTrue(shown, shown.contains("Number: 47"));
        assertFalse(shown, shown.contains("Number: 09"));
        assertEquals("1", text(history, R.id.total_bids_text));
    }

    @Test
    public void winHistoriesShowTheSettledWins() {
        place("5", "50", "KALYAN", "OPEN", null);
        place("7", "50", "KALYAN", "OPEN", null);
        place("5", "10", "10:00 AM", null, "10:00 AM");
        place("47", "30", "DELHI MORNING", null, null);
        // A result of 140 makes digit 5 win and digit 7 lose for the KALYAN open bets, so only one
        // win is listed.
        server.declareResult("KALYAN", "140");
        server.declareResult("10:00 AM", "140");
        server.declareResult("DELHI MORNING", "47");

        Activity main = fromMyBids("Win History");
        String shown = Screens.texts(main);
        assertTrue(shown, shown.contains("Single Digit\nNumber: 5\nWin Amount\n₹475"));
        assertFalse(shown, shown.contains("Number: 7"));
        assertEquals("1", text(main, R.id.total_wins_text));

        Activity starline = fromMyBids("Starline Win History");
        assertTrue(Screens.texts(starline), Screens.texts(starline).contains("Number: 5\nWin Amount\n₹100"));

        Activity jackpot = fromMyBids("Jackpot Win History");
        assertTrue(Screens.texts(jackpot), Screens.texts(jackpot).contains("Jodi\nNumber: 47\nWin Amount\n₹2850"));
        // Expected wallet: 5000 minus the four stakes (50 + 50 + 10 + 30 = 140), plus the three
        // wins 475, 100 and 2850, which is 8285. The delta absorbs floating-point rounding.
        assertEquals(5000 - 140 + 475 + 100 + 2850, server.wallet(MOBILE), 0.001);
    }

    @Test
    public void passbookShowsEveryWalletMovement() {
        place("5", "50", "KALYAN", "OPEN", null);
        server.declareResult("KALYAN", "140");

        HomeActivity home = home();
        home.findViewById(R.id.nav_passbook).performClick();
        // Screens.next returns the activity started by the passbook tab, which is then given time
        // to load.
        Activity passbook = Screens.next();
        Screens.settle(2000);
        String shown = Screens.texts(passbook);
        assertTrue(shown, shown.contains("+475"));
        assertTrue(shown, shown.contains("Winning KALYAN Single Digit 5"));
        assertTrue(shown, shown.contains("-50"));
        assertTrue(shown, shown.contains("+5000"));
        // The closing balance 5000 − 50 + 475 = 5425 must appear somewhere on the page.
        assertTrue(shown, shown.contains("5425"));

        // A bet's row opens its details.
        click(passbook, "Winning KALYAN Single Digit 5");
        shown = Screens.texts(passbook);
        assertTrue(shown, shown.contains("KALYAN\n"));
        assertTrue(shown, shown.contains("Won"));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void longHistoriesArePagedAndEmptyOnesSaySo() {
        // No bets yet: the empty state, no page bar.
        Activity empty = fromMyBids("Bid History");
        // With no bets, only the empty-state view shows; the list and the page bar are both GONE.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_state_container).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.bid_recycler).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.pagination_container).getVisibility());
        Activity noWins = fromMyBids("Win History");
        assertEquals("0 wins", text(noWins, R.id.win_count_text));

        // 25 bets: 20 on page 1, 5 on page 2 (bid history and passbook).
        StringBuilder numbers = new StringBuilder(), amounts = new StringBuilder();
        for (int n = 0; n < 25; n++) {
            // Builds 25 distinct numbers, 0–9 and then 20–34 (n + 10 for n ≥ 10), each with a
            // stake of 10, all placed in one call.
            numbers.append(n == 0 ? "" : ",").append(n < 10 ? String.valueOf(n) : String.valueOf(n + 10));
            amounts.append(n == 0 ? "" : ",").append("10");
        }
        place(numbers.toString(), amounts.toString(), "KALYAN", "OPEN", null);

        Activity history = fromMyBids("Bid History");
        assertEquals("25", text(history, R.id.total_bids_text));
        // Pages hold 20 rows, so 25 bets give 20 on page 1 and 5 on page 2, where Next is disabled
        // because no third page exists.
        assertEquals("20 bids", text(history, R.id.bid_count_text));
        assertEquals(View.VISIBLE, history.findViewById(R.id.pagination_container).getVisibility());
        history.findViewById(R.id.btn_next).performClick();
        Screens.settle(1500);
        assertEquals("5 bids", text(history, R.id.bid_count_text));
        assertFalse(history.findViewById(R.id.btn_next).isEnabled());

        HomeActivity home = home();
        home.findViewById(R.id.nav_passbook).performClick();
        Activity passbook = Screens.next();
        Screens.settle(2000);
        RecyclerView rows = passbook.findViewById(R.id.recycler);
        assertEquals(20, rows.getAdapter().getItemCount());
        passbook.findViewById(R.id.btn_next).performClick();
        Screens.settle(1500);
        // Page 2 of the passbook holds 6 rows: the 5 remaining bet debits plus the opening-balance
        // row, since 25 + 1 = 26 = 20 + 6.
        assertEquals(6, rows.getAdapter().getItemCount());
        assertTrue(Screens.texts(passbook).contains("Opening balance"));

        // Jackpot: page 2 shows its own 5 bids (the oldest), not the tail of page 1.
        numbers.setLength(0);
        // Jackpot numbers are two-digit strings 00–24, zero-padded by the format.
        for (int n = 0; n < 25; n++) numbers.append(n == 0 ? "" : ",").append(String.format("%02d", n));
        place(numbers.toString(), amounts.toString(), "DELHI MORNING", null, null);
        Activity jackpot = fromMyBids("Jackpot Bid History");
        assertEquals("20 bids", text(jackpot, R.id.bid_count_text));
        jackpot.findViewById(R.id.btn_next).performClick();
        Screens.settle(1500);
        String shown = Screens.texts(jackpot);
        assertEquals("5 bids", text(jackpot, R.id.bid_count_text));
        // Seeing 00 but not 05 on page 2 shows the list runs newest first: page 2 holds the five
        // oldest, 00 to 04.
        assertTrue(shown, shown.contains("Number: 00"));
        assertFalse(shown, shown.contains("Number: 05"));

        // Starline: the server pages it; page 2 holds the 5 oldest bids.
        numbers.setLength(0);
        // n % 10 repeats the digits 0–9, so the same digit appears up to three times on the 12:00
        // PM slot.
        for (int n = 0; n < 25; n++) numbers.append(n == 0 ? "" : ",").append(n % 10);
        place(numbers.toString(), amounts.toString(), "12:00 PM", null, "12:00 PM");
        Activity starline = fromMyBids("Starline Bid History");
        // The total shows all 25 bets while only one page is loaded, which matches the server
        // paging the list.
        assertEquals("25", text(starline, R.id.total_bids_text));
        starline.findViewById(R.id.btn_next).performClick();
        Screens.settle(1500);
        assertEquals("5 bids", text(starline, R.id.bid_count_text));
        assertFalse(starline.findViewById(R.id.btn_next).isEnabled());
    }

    @Test
    public void historiesFollowTheConfigAndTheSession() {
        // Both switches are server settings read by the app, so they must be set before Home and
        // My Bids are built.
        server.setSetting("starline_enable", "0");
        server.setSetting("delhi_enable", "0");
        MyBidsActivity menu = myBids();
        String shown = Screens.texts(menu);
        assertTrue(shown.contains("Win History"));
        assertFalse(shown, shown.contains("Starline"));
        assertFalse(shown, shown.contains("Jackpot"));
        // Building the activity directly skips the menu; with Starline switched off it is expected
        // to finish itself right away.
        Activity starline = Robolectric.buildActivity(StarlineWinHistoryActivity.class).setup().get();
        assertTrue(starline.isFinishing());

        // A session the server no longer knows: the passbook says it could not load.
        server.forceLogout(MOBILE);
        Activity passbook = Robolectric.buildActivity(PassbookActivity.class).setup().get();
        Screens.settle(2000);
        assertEquals(passbook.getString(R.string.error_loading_data), ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- helpers

    /** Places bids through the app's ApiService and waits for the server's answer. */
    private void place(String numbers, String amounts, String market, String types, String timing) {
        // One-element arrays let the anonymous callback store its result, since captured locals
        // must be effectively final.
        JSONObject[] answer = new JSONObject[1];
        String[] error = new String[1];
        ApiService.getInstance(RuntimeEnvironment.getApplication()).placeBet(numbers, amounts, market, token, types, timing,
                new ApiService.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        answer[0] = response;
                    }

                    @Override
                    public void onError(String e) {
                        error[0] = e;
                    }
                });
        // Polls in 100 ms settles, up to 50 times (5 s in all), until either callback has fired.
        for (int k = 0; k < 50 && answer[0] == null && error[0] == null; k++) Screens.settle(100);
        // A timeout leaves both slots null, and the message then shows a null error.
        assertNotNull("place-bet answered: " + error[0], answer[0]);
        // An answer that arrives with success false also fails here, with the whole response as
        // the message.
        assertTrue(answer[0].toString(), answer[0].optBoolean("success"));
    }

    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The wait lets Home finish its server calls, such as loading the config that decides
        // which My Bids entries appear.
        Screens.settle(2000);
        return home;
    }

    private MyBidsActivity myBids() {
        HomeActivity home = home();
        home.findViewById(R.id.nav_my_bid).performClick();
        // Opening My Bids can start more than one activity, so the helper skips until it finds the
        // menu.
        return (MyBidsActivity) next(MyBidsActivity.class);
    }

    /** Home, then My Bids, then the entry with this title, waited on until the server answered. */
    private Activity fromMyBids(String title) {
        MyBidsActivity menu = myBids();
        click(menu, title);
        Activity screen = Screens.next();
        Screens.settle(2000);
        return screen;
    }

    /** The next started activity of the given class (skipping others the screen started). */
    private static Activity next(Class<?> cls) {
        // Looks at no more than ten started activities; running out of them or hitting the cap
        // both end in the AssertionError.
        for (int k = 0; k < 10; k++) {
            Activity a = Screens.next();
            if (a == null) break;
            if (cls.isInstance(a)) return a;
        }
        throw new AssertionError("no " + cls.getSimpleName() + " started");
    }

    private static AlertDialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is showing", d);
        // The cast fails if the latest dialog is not an androidx AlertDialog.
        return (AlertDialog) d;
    }

    private static String text(Activity a, int id) {
        // Throws if the id is missing or not a TextView, which makes a test fail on a wrong layout
        // id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    /** Clicks the visible view showing exactly this text (or its nearest clickable parent). */
    private static void click(View root, String text) {
        List<View> found = new ArrayList<>();
        find(root, text, found);
        // When several views show the same text, the first one in depth-first order is clicked.
        assertFalse("no view shows \"" + text + "\"", found.isEmpty());
        View v = found.get(0);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        // The short settle lets the click's effects, such as a dialog or an expanded row, appear
        // before the caller goes on.
        Screens.settle(200);
    }

    private static void find(View v, String text, List<View> out) {
        // An invisible or gone view hides its whole subtree, so hidden menu entries and closed
        // sections are never matched.
        if (v.getVisibility() != View.VISIBLE) return;
        // contentEquals compares against the CharSequence directly, so styled text still matches
        // by its characters.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, out);
        }
    }
}
