/*
 * Robolectric tests that drive the bet screens opened from the panel list against the replacement
 * server, and the input rules behind them. A screen is reached in one of two ways: through a
 * freshly built HomeActivity and a tap on the KALYAN row, or by building PanelListActivity
 * directly with the extras a market card would pass. Each test types a number and points, taps
 * Add, and for placed bids submits through the confirmation dialog. The server's fixed clock
 * decides which sessions are open, and the stored bets and wallet are then read back over HTTP.
 * All helpers share the server and a token created once by login(), which every panel-list builder
 * calls first.
 */
package com.valmetec.nintyfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.ReplacementServer;
import stubs.server.TestServer;

/**
 * The nine bet screens PanelListActivity opens (single/double pana, SP/DP motor, two-digit
 * panel, all in one, half sangam open/close, full sangam), each from Home's market card against the
 * replacement server; then the rules they rest on, from the panel list as that card opens it.
 */
@RunWith(AppTestRunner.class)
public class BetsPart3JobsTest {
    /**
     * The only user's mobile number; the server's wallet lookups are keyed on it.
     */
    private static final String MOBILE = "9123400010";
    /**
     * Every fixed server clock in these tests is built in this zone, so the hours passed to at()
     * are IST hours.
     */
    private static final ZoneId IST = ZoneId.of("Asia/Kolkata");
    private ReplacementServer server;
    /**
     * Stays null until login() first creates the user; after that it is both the flag that stops a
     * second login and the session header post() sends.
     */
    private String token;

    @Before
    public void setUp() {
        // The app's singletons dropped (they would hold the previous test's Application) and the server reset.
        server = AccountsTestSupport.freshStart();
        // A Wednesday 10:00 IST: KALYAN (15:45 - 17:45) takes open and close bids.
        at(10, 0);
    }

    /**
     * The session chooser sits between the adds, so 127 goes in under OPEN while 460 and 370 go in
     * under CLOSE; only 460 survives the deletes.
     */
    @Test
    public void singlePanaBidIsPlaced() throws Exception {
        Activity screen = open("Single Pana");
        add(screen, R.id.digit_input, "127", "10");
        // From here on the session button reads CLOSE, so the next two rows carry that type.
        chooseClose(screen);
        add(screen, R.id.digit_input, "460", "20");
        add(screen, R.id.digit_input, "370", "30");
        // The first row's delete button (ViewClickDispatcher2) drops 127; the rows below are rebound.
        rowDelete(screen, 0);
        // After the first delete the rows are 460 then 370, so position 1 is now 370; one 20-point
        // row remains, which is what total_points_text and the server must show.
        rowDelete(screen, 1);
        assertEquals("20", text(screen, R.id.total_points_text));
        submit(screen, 20, "460 CLOSE 20");
    }

    @Test
    public void doublePanaBidIsPlaced() throws Exception {
        Activity screen = open("Double Pana");
        add(screen, R.id.digit_input, "118", "50");
        submit(screen, 50, "118 OPEN 50");
    }

    @Test
    public void spMotorBidsArePlaced() throws Exception {
        Activity screen = open("SP Motor");
        add(screen, R.id.digit_input, "1234", "10");
        // The four digits give every three-digit pana of distinct digits taken from them, C(4,3) =
        // 4 rows at 10 each, hence the 40 total.
        submit(screen, 40, "123 OPEN 10", "124 OPEN 10", "134 OPEN 10", "234 OPEN 10");
    }

    @Test
    public void dpMotorBidsArePlaced() throws Exception {
        Activity screen = open("DP Motor");
        add(screen, R.id.digit_input, "12", "10");
        // DP Motor with 1 and 2 gives the two panas repeating one of them, 112 and 122, so 2 × 10
        // = 20.
        submit(screen, 20, "112 OPEN 10", "122 OPEN 10");
    }

    @Test
    public void twoDigitPanelBidsArePlaced() throws Exception {
        Activity screen = open("Two Digit Panel (CP Panel)");
        add(screen, R.id.digit_input, "78", "10");
        // Ten panas hold both 7 and 8, so the total is 10 × 10 = 100.
        submit(screen, 100, "178 OPEN 10", "278 OPEN 10", "378 OPEN 10", "478 OPEN 10", "578 OPEN 10",
                "678 OPEN 10", "789 OPEN 10", "780 OPEN 10", "778 OPEN 10", "788 OPEN 10");
    }

    @Test
    public void allInOneBidsArePlaced() throws Exception {
        Activity screen = open("All In One");
        add(screen, R.id.digit_input, "5", "10");
        add(screen, R.id.digit_input, "38", "20");
        add(screen, R.id.digit_input, "777", "30");
        add(screen, R.id.digit_input, "9", "40");
        rowDelete(screen, 3);
        // Row 3 is the fourth entry, 9, so 10 + 20 + 30 = 60 remain; the two-digit entry is the
        // one the server stores as CLOSE.
        submit(screen, 60, "5 OPEN 10", "38 CLOSE 20", "777 OPEN 30");
    }

    @Test
    public void halfSangamOpenBidIsPlaced() throws Exception {
        Activity screen = open("Half Sangam - Open");
        // The open digit is only typed, not added; add() then fills the close pana and points and
        // taps Add, which joins both halves into one "5 - 140" row.
        fill(screen, R.id.open_digit_input, "5");
        add(screen, R.id.close_pana_input, "140", "100");
        submit(screen, 100, "5 - 140 CLOSE 100");
    }

    @Test
    public void halfSangamCloseBidIsPlaced() throws Exception {
        Activity screen = open("Half Sangam - Close");
        fill(screen, R.id.open_pana_input, "237");
        add(screen, R.id.close_digit_input, "2", "100");
        submit(screen, 100, "237 - 2 CLOSE 100");
    }

    @Test
    public void fullSangamBidIsPlaced() throws Exception {
        Activity screen = open("Full Sangam");
        fill(screen, R.id.open_pana_input, "237");
        add(screen, R.id.close_pana_input, "480", "10");
        submit(screen, 10, "237 - 480 CLOSE 10");
    }

    /**
     * Each rejected add raises a toast and adds no row, so the checks below see only the accepted
     * panas.
     */
    @Test
    public void motorsTakeOnlyPanasOfTheirKindMadeOfTheDigits() {
        Activity sp = open(kalyan(), "SP Motor");
        add(sp, R.id.digit_input, "12", "10");
        // Two digits are below SP Motor's lower bound of three, so nothing is listed.
        assertEquals("Please enter 3 to 10 digits", ShadowToast.getTextOfLatestToast());
        add(sp, R.id.digit_input, "1235", "10");
        add(sp, R.id.digit_input, "123", "10");
        // 1235 already produced 123 together with 125, 135 and 235, so adding 123 brings nothing
        // new and is refused as a whole.
        assertEquals("All panas of 123 already exist", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("123", "125", "135", "235"), sorted(rows(sp)));
        // Four rows at 10 each: the refused add did not count toward the total.
        assertEquals("40", text(sp, R.id.total_points_text));

        Activity dp = open(kalyan(), "DP Motor");
        add(dp, R.id.digit_input, "135", "10");
        // Each of the three digits is doubled once against each of the other two: 3 × 2 = 6 double
        // panas.
        assertEquals(Arrays.asList("113", "115", "133", "155", "335", "355"), sorted(rows(dp)));
        add(dp, R.id.digit_input, "1", "10");
        // DP Motor's bound is two digits, one lower than SP Motor's.
        assertEquals("Please enter 2 to 10 digits", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoDigitPanelTakesEveryPanaHoldingBothDigits() {
        Activity screen = open(kalyan(), "Two Digit Panel (CP Panel)");
        add(screen, R.id.digit_input, "11", "10");
        assertEquals(Arrays.asList("110", "111", "112", "113", "114", "115", "116", "117", "118", "119"),
                sorted(rows(screen)));
        add(screen, R.id.digit_input, "01", "10");
        // 110 is listed already; 100 has two zeros; 120 ... 190 are single panas holding 0 and 1.
        assertEquals(Arrays.asList("100", "110", "111", "112", "113", "114", "115", "116", "117", "118", "119",
                "120", "130", "140", "150", "160", "170", "180", "190"), sorted(rows(screen)));
        // Nineteen rows at 10 points each give 190.
        assertEquals("190", text(screen, R.id.total_points_text));
    }

    @Test
    public void panaAndSangamScreensRejectWhatIsNoPana() {
        Activity single = open(kalyan(), "Single Pana");
        add(single, R.id.digit_input, "118", "10");
        // The same number is refused by one screen and accepted by another: 118 fits Double Pana
        // below, 127 fits Single Pana above.
        assertEquals(single.getString(R.string.invalid_single_pana, "118"), ShadowToast.getTextOfLatestToast());
        Activity dbl = open(kalyan(), "Double Pana");
        add(dbl, R.id.digit_input, "127", "10");
        assertEquals(dbl.getString(R.string.invalid_double_pana, "127"), ShadowToast.getTextOfLatestToast());
        Activity all = open(kalyan(), "All In One");
        add(all, R.id.digit_input, "321", "10");
        assertEquals("321 is not a valid pana", ShadowToast.getTextOfLatestToast());
        Activity half = open(kalyan(), "Half Sangam - Open");
        fill(half, R.id.open_digit_input, "5");
        add(half, R.id.close_pana_input, "321", "10");
        assertEquals("Close Pana '321' is not a valid Pana", ShadowToast.getTextOfLatestToast());
        Activity full = open(kalyan(), "Full Sangam");
        fill(full, R.id.open_pana_input, "123");
        add(full, R.id.close_pana_input, "480", "10");
        // The identical open and close pair is added a second time to hit the duplicate check
        // rather than the validity checks.
        fill(full, R.id.open_pana_input, "123");
        add(full, R.id.close_pana_input, "480", "10");
        assertEquals(full.getString(R.string.pana_already_exists, "123 - 480"), ShadowToast.getTextOfLatestToast());
        // The open pana is checked as well as the close one; this add leaves the list at its
        // single earlier row.
        fill(full, R.id.open_pana_input, "099");
        add(full, R.id.close_pana_input, "480", "10");
        assertEquals("Open Pana '099' is not a valid Pana", ShadowToast.getTextOfLatestToast());
        // Every refused add left its screen's list empty; only Full Sangam kept the one pair
        // accepted before the duplicate.
        for (Activity screen : Arrays.asList(single, dbl, all, half)) assertTrue(rows(screen).isEmpty());
        assertEquals(Arrays.asList("123 - 480"), rows(full));
    }

    @Test
    public void sangamsCloseWithTheOpenSession() throws Exception {
        Activity screen = open("Half Sangam - Close");
        fill(screen, R.id.open_pana_input, "237");
        add(screen, R.id.close_digit_input, "2", "100");
        // The open session ends while the bid is on screen: the server refuses it and keeps the wallet.
        at(16, 0);
        screen.findViewById(R.id.submit_button).performClick();
        confirm();
        Screens.settle(1500);
        assertEquals("Error: Half Sangam bidding is closed for KALYAN", ShadowToast.getTextOfLatestToast());
        // The refused bid cost nothing: the wallet is still the starting 1000.
        assertEquals(1000, server.wallet(MOBILE), 0.001);
        assertTrue(bets().isEmpty());
        // The button is enabled again after the failed submit, so the user can retry.
        assertTrue(screen.findViewById(R.id.submit_button).isEnabled());

        // Home now opens KALYAN with the open session over: sangams only explain why, panas bid CLOSE.
        Activity panels = panelList();
        tapRow(panels, "Full Sangam");
        // Tapping the sangam starts no screen; the panel list shows PanelRestrictedDialog instead.
        assertNull(Screens.next());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PanelRestrictedDialog);
        tapRow(panels, "Single Pana");
        Activity single = Screens.next();
        // The pana screen opens fixed on CLOSE with the chooser disabled, since only the close
        // session can still take bids.
        assertEquals("CLOSE", text(single, R.id.game_type_button));
        assertFalse(single.findViewById(R.id.game_type_button).isEnabled());
    }

    @Test
    public void starlinePanelBidsGoToTheDrawWithoutSession() throws Exception {
        // The draw time stands as the market name and as both times, as a starline card passes
        // them.
        Activity screen = open(panelList("starline", "11:00 AM", "11:00 AM", "11:00 AM"), "Two Digit Panel (CP Panel)");
        // The session chooser's whole container is hidden because starline bids carry no OPEN or
        // CLOSE.
        assertEquals(View.GONE, ((View) screen.findViewById(R.id.game_type_button).getParent()).getVisibility());
        add(screen, R.id.digit_input, "34", "10");
        screen.findViewById(R.id.submit_button).performClick();
        confirm();
        Screens.settle(2000);
        // Single and double panas holding 3 and 4, at 10 each, on the 11:00 AM draw.
        List<String> placed = starlineBets();
        assertEquals(placed.toString(), 10, placed.size());
        assertTrue(placed.toString(), placed.contains("345 11:00 AM") && placed.contains("334 11:00 AM"));
        // Ten bids at 10 each: 1000 − 100 = 900.
        assertEquals(900, server.wallet(MOBILE), 0.001);
        // Starline bids go to the games list, not to the main-market bet history.
        assertTrue(bets().isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    private void at(int hour, int minute) {
        // The date is fixed, so the weekday, and with it KALYAN's schedule, is the same on every
        // run; only the hour and minute vary between calls.
        server.setClock(Clock.fixed(ZonedDateTime.of(2026, 12, 16, hour, minute, 0, 0, IST).toInstant(), IST));
    }

    /** The game screen reached from Home: KALYAN's card, then the game's row in the panel list. */
    private Activity open(String game) {
        // This path goes through Home, so it needs a server clock at which Home lists KALYAN as
        // tappable.
        return open(panelList(), game);
    }

    private static Activity open(Activity panels, String game) {
        tapRow(panels, game);
        // The screen the tap started; Screens.next returns null when nothing was started, which
        // makes a wrong row name fail at the first use of the screen.
        Activity screen = Screens.next();
        // 500 ms lets the new screen finish its start-up work before the test types into it.
        Screens.settle(500);
        return screen;
    }

    /** A user with 1000 in the wallet, logged in as LoginActivity leaves it. */
    private void login() {
        // Runs once per test, so every panel-list helper can call it freely.
        if (token == null) {
            // createUser returns the session token; the starting 1000 is the base for every "1000
            // − total" check.
            token = server.createUser("Ravi Kumar", MOBILE, "secret12", "1234", 1000);
            AuthManager auth = AuthManager.getInstance(RuntimeEnvironment.getApplication());
            auth.saveLoginState(token, MOBILE, "Ravi Kumar");
            auth.saveMpin("1234");
        }
    }

    /** The logged-in user taps KALYAN on Home. */
    private Activity panelList() {
        login();
        // 2500 ms covers Home's start-up requests to the server before its market rows are
        // searched.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Screens.settle(2500);
        // Drains every activity Home started, so the Screens.next after the KALYAN tap returns the
        // panel list and nothing older.
        while (Screens.next() != null) {
            // screens Home opened on its own (none expected)
        }
        tapRow(home, "KALYAN");
        Activity panels = Screens.next();
        assertTrue("Home opens the panel list, not " + panels, panels instanceof PanelListActivity);
        Screens.settle(300);
        return panels;
    }

    /** The panel list with the extras Home's KALYAN card passes before the open time. */
    private Activity kalyan() {
        return panelList("main", "KALYAN", "3:45 PM", "5:45 PM");
    }

    /** The panel list with the extras a market card passes (MarketAdapter, MainStarlineActivity). */
    private Activity panelList(String gameType, String market, String openTime, String closeTime) {
        login();
        // is_open and is_close of "1" leave both sessions open, so these panel lists do not depend
        // on the server clock.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PanelListActivity.class)
                .putExtra("market_name", market).putExtra("game_type", gameType).putExtra("is_open", "1")
                .putExtra("is_close", "1").putExtra("open_time", openTime).putExtra("close_time", closeTime);
        Activity panels = Robolectric.buildActivity(PanelListActivity.class, intent).setup().get();
        Screens.settle(300);
        return panels;
    }

    /** Clicks the RecyclerView row that shows the text, scrolling the list down to it as a user would. */
    private static void tapRow(Activity activity, String label) {
        // find only sees rows that are bound, and a RecyclerView binds only the rows on screen.
        View v = find(activity.getWindow().getDecorView(), label);
        RecyclerView list = activity.findViewById(R.id.panel_list_recycler);
        // Scrolls one position at a time and idles the main looper 50 ms so layout binds the new
        // rows before each search; it stops at the adapter's last item or when the label is found.
        for (int k = 0; v == null && list != null && k < list.getAdapter().getItemCount(); k++) {
            list.scrollToPosition(k);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            v = find(list, label);
        }
        assertTrue(label + " on " + Screens.texts(activity), v != null);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String label) {
        // Whole-text match on the first TextView in depth-first order; hidden views are not
        // skipped here.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void fill(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** Types the last number field and the points, then taps Add. */
    private static void add(Activity screen, int id, String number, String points) {
        // The id picks which number field gets the value, such as the digit, the close pana or the
        // close digit; the points always go to the same field.
        fill(screen, id, number);
        fill(screen, R.id.points_input, points);
        screen.findViewById(R.id.add_bid_button).performClick();
        Screens.settle(100);
    }

    private static void chooseClose(Activity screen) {
        screen.findViewById(R.id.game_type_button).performClick();
        // Item 1 of the session chooser is the one the single-pana test shows as CLOSE.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The numbers of the bid list's rows, top to bottom (the list scrolls within the screen). */
    private static List<String> rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.bid_list_recycler);
        List<String> l = new ArrayList<>();
        for (int k = 0; k < list.getAdapter().getItemCount(); k++) {
            // Each row is scrolled into view first, so every row of a long list is read, not only
            // the visible ones.
            l.add(((TextView) row(list, k).findViewById(R.id.digit_text)).getText().toString());
        }
        return l;
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // findViewHolderForAdapterPosition returns null for an unlaid row, which is why the scroll
        // and idle come first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> sorted(List<String> l) {
        // Works on a copy, so the caller's list keeps its order; the comparisons then ignore
        // insertion order.
        List<String> s = new ArrayList<>(l);
        java.util.Collections.sort(s);
        return s;
    }

    private static void rowDelete(Activity screen, int position) {
        row(screen.findViewById(R.id.bid_list_recycler), position).findViewById(R.id.delete_button).performClick();
        Screens.settle(100);
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog has its own submit_button, separate from the screen's button with the same
        // id.
        dialog.findViewById(R.id.submit_button).performClick();
    }

    /** Submits through the confirmation dialog; the server holds exactly these bids and the screen shows the new wallet. */
    private void submit(Activity screen, int total, String... expected) throws Exception {
        // The total is checked before submitting, so a wrong sum fails here rather than as a
        // wallet mismatch.
        assertEquals(String.valueOf(total), text(screen, R.id.total_points_text));
        screen.findViewById(R.id.submit_button).performClick();
        confirm();
        Screens.settle(2000);
        // The wallet must fall by exactly the shown total, so the server charged what the screen
        // displayed.
        assertEquals(1000 - total, server.wallet(MOBILE), 0.001);
        assertEquals(sorted(Arrays.asList(expected)), sorted(bets()));
        assertEquals("Bets placed successfully!", text(screen, R.id.success_text));
        assertEquals("₹" + (1000 - total), text(screen, R.id.header_wallet));
        // After success the screen finishes itself.
        assertTrue(screen.isFinishing());
    }

    /** "number type amount" of every main-market bet the server holds for the user (bet-history). */
    private List<String> bets() throws Exception {
        JSONArray data = post("bet-history").getJSONArray("data");
        List<String> l = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject exp = data.getJSONObject(i).getJSONObject("exp");
            // Strips a trailing ".0", ".00" and so on, so "10.0" reads "10" like the expected
            // strings; "10.50" is left as it is.
            l.add(exp.getString("number") + " " + exp.getString("type") + " " + exp.getString("bid_amount").replaceAll("\\.0+$", ""));
        }
        return l;
    }

    /** "number draw" of every starline bet the server holds for the user (games). */
    private List<String> starlineBets() throws Exception {
        // Starline bids come back under "bids", with the draw time in "market".
        JSONArray bids = post("games").getJSONArray("bids");
        List<String> l = new ArrayList<>();
        for (int i = 0; i < bids.length(); i++) {
            l.add(bids.getJSONObject(i).getString("number") + " " + bids.getJSONObject(i).getString("market"));
        }
        return l;
    }

    private JSONObject post(String endpoint) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("X-Session-Token", token);
        try (OutputStream out = c.getOutputStream()) {
            // The same paging body serves both endpoints; 500 per page keeps every bet of a test
            // on one page.
            out.write("{\"current_page\":\"1\",\"page\":\"1\",\"per_page\":\"500\"}".getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection's getInputStream throws on an error status, so a refused request fails
        // the test here.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
