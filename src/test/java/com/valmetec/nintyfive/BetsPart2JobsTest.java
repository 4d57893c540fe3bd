/*
 * Drives the app end to end under Robolectric against a stub HTTP server. Before each test the
 * server is reset, its clock is fixed and a fresh user is created with 1000 in the wallet. Each
 * job test goes home, then market, then game list, then bet screen through openBetScreen. It fills
 * the screen with the key-by-key typing helpers and submits through the two-step confirmation in
 * submit. It then checks the server wallet, the header balance, the closed screen and the bets the
 * server recorded, read back through serverBets. The rule tests instead expect a refusal toast or
 * dialog, an unchanged bid count and an untouched wallet. Rows are found by laying out each
 * RecyclerView at a fixed size and matching whole lines of row text.
 */
package com.valmetec.nintyfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ReplacementServer;
import stubs.server.TestServer;

/** Bets, part 2: pana, panel and sangam games, from home through the panel list to the bet screen. */
@RunWith(AppTestRunner.class)
public class BetsPart2JobsTest {
    /**
     * Mobile number of the only user each test creates; assertPlaced and the wallet checks look
     * that user up on the server by it.
     */
    private static final String MOBILE = "9876500002";
    /**
     * Market times are read in this zone, so the fixed clocks below put the open and close cutoffs
     * where the tests expect them.
     */
    private static final ZoneId IST = ZoneId.of("Asia/Kolkata");

    /**
     * Shared stub server; it is reset in setUp, so bets and wallets from an earlier test never
     * show up in serverBets.
     */
    private ReplacementServer server;
    /**
     * Session token from createUser; openHome stores it as the app's login, and post sends it as
     * the session field of every request.
     */
    private String token;

    @Before
    public void setUp() {
        server = TestServer.get();
        server.reset();
        // A Monday at 10:00: every main market still takes OPEN and CLOSE bids.
        server.setClock(Clock.fixed(LocalDateTime.of(2025, 1, 6, 10, 0).atZone(IST).toInstant(), IST));
        // The last argument is the starting wallet, so each expected balance below is 1000 minus
        // the total points placed.
        token = server.createUser("Pana Player", MOBILE, "secret12", "1234", 1000);
    }

    @Test
    public void singlePanaBoxPlacesBets() throws Exception {
        // Two grid rows get points: 10 + 20 = 30, which leaves 970 in the wallet.
        Activity screen = openBetScreen("KALYAN", "Single Pana BOX");
        typeInRow(screen, R.id.digit_grid_recycler, "127", "10");
        typeInRow(screen, R.id.digit_grid_recycler, "136", "20");
        // Scrolling after typing makes the grid reuse its row holders for other numbers; the bets
        // must still pair 127 with 10 and 136 with 20.
        scrollThrough(screen, R.id.digit_grid_recycler);
        submit(screen);
        assertPlaced(screen, 970);
        assertEquals(List.of("Single Panna 127 OPEN 10", "Single Panna 136 OPEN 20"), serverBets());
    }

    @Test
    public void singlePanaBulkPlacesADigitsPanas() throws Exception {
        Activity screen = openBetScreen("KALYAN", "Single Pana Bulk");
        // The game type button opens the OPEN/CLOSE list, and item 1 is CLOSE, which is why every
        // recorded bet here ends in CLOSE.
        click(screen, R.id.game_type_button);
        choose(1);
        type(screen, R.id.points_input, "10");
        // With 10 points typed, one tap on digit 0 adds a bid for each pana of that digit: 12 bets
        // of 10 = 120, so 1000 - 120 = 880.
        click(screen, R.id.digit_0);
        submit(screen);
        assertPlaced(screen, 880);
        List<String> bets = serverBets();
        assertEquals(12, bets.size());
        assertEquals("Single Panna 127 CLOSE 10", bets.get(0));
        assertEquals("Single Panna 578 CLOSE 10", bets.get(11));
    }

    @Test
    public void doublePanaBoxPlacesBets() throws Exception {
        Activity screen = openBetScreen("KALYAN", "Double Pana BOX");
        // Picks the group headed 5, so that its panas, 500 among them, fill the grid before a row
        // is searched.
        clickRow(screen.findViewById(R.id.group_headers_recycler), "5");
        Screens.settle(300);
        typeInRow(screen, R.id.digit_grid_recycler, "500", "25");
        scrollThrough(screen, R.id.digit_grid_recycler);
        submit(screen);
        assertPlaced(screen, 975);
        assertEquals(List.of("Double Panna 500 OPEN 25"), serverBets());
    }

    @Test
    public void doublePanaBulkPlacesADigitsPanas() throws Exception {
        Activity screen = openBetScreen("KALYAN", "Double Pana Bulk");
        type(screen, R.id.points_input, "10");
        click(screen, R.id.digit_1);
        // Digit 1 added nine bids of 10. Deleting the 100 row leaves eight, so the total shows 80
        // and the wallet ends at 920.
        row(screen.findViewById(R.id.bid_list_recycler), "100").findViewById(R.id.delete_button).performClick();
        Screens.settle(200);
        assertEquals("80", ((TextView) screen.findViewById(R.id.total_points_text)).getText().toString());
        submit(screen);
        assertPlaced(screen, 920);
        List<String> bets = serverBets();
        assertEquals(8, bets.size());
        assertEquals("Double Panna 119 OPEN 10", bets.get(0));
    }

    @Test
    public void triplePanaPlacesABet() throws Exception {
        Activity screen = openBetScreen("KALYAN", "Triple Pana");
        type(screen, R.id.digit_input, "777");
        type(screen, R.id.points_input, "50");
        // One pana, one bid: 50 points leave 950, and the default session is OPEN.
        click(screen, R.id.add_bid_button);
        submit(screen);
        assertPlaced(screen, 950);
        assertEquals(List.of("Triple Panna 777 OPEN 50"), serverBets());
    }

    @Test
    public void triplePanaBoxPlacesBets() throws Exception {
        Activity screen = openBetScreen("KALYAN", "Triple Pana BOX");
        // The status button opens the session list; choosing CLOSE applies to both rows, and 10 +
        // 30 = 40 leaves 960.
        click(screen, R.id.status_button);
        choose(1);
        typeInRow(screen, R.id.digit_grid_recycler, "000", "10");
        typeInRow(screen, R.id.digit_grid_recycler, "999", "30");
        scrollThrough(screen, R.id.digit_grid_recycler);
        submit(screen);
        assertPlaced(screen, 960);
        assertEquals(List.of("Triple Panna 000 CLOSE 10", "Triple Panna 999 CLOSE 30"), serverBets());
    }

    @Test
    public void panelFamilyGroupPlacesTheWholeFamily() throws Exception {
        Activity screen = openBetScreen("MILAN DAY", "Panel Family Group");
        // A single pana, 116, stands for its whole group. Four bets of 10 leave 960, and the
        // server records each one as triple or double panna by its own digits.
        type(screen, R.id.digit_input, "116");
        type(screen, R.id.points_input, "10");
        click(screen, R.id.add_bid_button);
        submit(screen);
        assertPlaced(screen, 960);
        assertEquals(List.of("Triple Panna 111 OPEN 10", "Double Panna 116 OPEN 10", "Double Panna 166 OPEN 10",
                "Triple Panna 666 OPEN 10"), serverBets());
    }

    @Test
    public void spDpTpPlacesADigitsPanasOfOneKind() throws Exception {
        Activity screen = openBetScreen("MILAN DAY", "SP-DP-TP");
        // Ticking DP makes the digit add only double panas: nine bets of 10 = 90, so 1000 - 90 =
        // 910.
        click(screen, R.id.dp_checkbox);
        type(screen, R.id.digit_input, "3");
        type(screen, R.id.points_input, "10");
        click(screen, R.id.add_bid_button);
        submit(screen);
        assertPlaced(screen, 910);
        List<String> bets = serverBets();
        assertEquals(9, bets.size());
        for (String bet : bets) assertTrue(bet, bet.startsWith("Double Panna ") && bet.endsWith(" OPEN 10"));
    }

    @Test
    public void choicePanaPlacesChosenPanas() throws Exception {
        Activity screen = openBetScreen("MILAN DAY", "Choice Pana SP-DP");
        // Each chosen pana is added under the kind ticked at that moment, so 128 goes in as single
        // and 119 as double; 10 + 20 leaves 970.
        click(screen, R.id.sp_checkbox);
        choice(screen, "128", "10");
        click(screen, R.id.dp_checkbox);
        choice(screen, "119", "20");
        submit(screen);
        assertPlaced(screen, 970);
        assertEquals(List.of("Single Panna 128 OPEN 10", "Double Panna 119 OPEN 20"), serverBets());
    }

    @Test
    public void halfSangamFamilyAPlacesDigitWithFamilyPanas() throws Exception {
        Activity screen = openBetScreen("KALYAN", "Half Sangam Family A");
        // The open digit is paired with each of the four panas of the close family, and all four
        // are CLOSE bets: 4 × 10 = 40, so the wallet ends at 960.
        type(screen, R.id.open_digit_input, "3");
        type(screen, R.id.close_family_pana_input, "666");
        type(screen, R.id.points_input, "10");
        click(screen, R.id.add_bid_button);
        submit(screen);
        assertPlaced(screen, 960);
        assertEquals(List.of("Half Sangam 3 - 111 CLOSE 10", "Half Sangam 3 - 116 CLOSE 10",
                "Half Sangam 3 - 166 CLOSE 10", "Half Sangam 3 - 666 CLOSE 10"), serverBets());
    }

    @Test
    public void halfSangamFamilyBPlacesFamilyPanasWithDigit() throws Exception {
        Activity screen = openBetScreen("KALYAN", "Half Sangam Family B");
        // Here the open family pana's four panas are each paired with the close digit; the count
        // and debit are the same as for Family A.
        type(screen, R.id.open_family_pana_input, "500");
        type(screen, R.id.close_digit_input, "7");
        type(screen, R.id.points_input, "10");
        click(screen, R.id.add_bid_button);
        submit(screen);
        assertPlaced(screen, 960);
        assertEquals(List.of("Half Sangam 000 - 7 CLOSE 10", "Half Sangam 500 - 7 CLOSE 10",
                "Half Sangam 550 - 7 CLOSE 10", "Half Sangam 555 - 7 CLOSE 10"), serverBets());
    }

    @Test
    public void fullSangamFamilyPlacesEveryPairOfTheFamilies() throws Exception {
        Activity screen = openBetScreen("KALYAN", "Full Sangam Family");
        type(screen, R.id.open_family_pana_input, "111");
        type(screen, R.id.close_family_pana_input, "777");
        type(screen, R.id.points_input, "10");
        // Each of the four open-family panas is paired with each of the four close-family panas:
        // 16 bets × 10 = 160, so 840 is left. The first and last entries check the order.
        click(screen, R.id.add_bid_button);
        submit(screen);
        assertPlaced(screen, 840);
        List<String> bets = serverBets();
        assertEquals(16, bets.size());
        assertEquals("Full Sangam 111 - 222 CLOSE 10", bets.get(0));
        assertEquals("Full Sangam 666 - 777 CLOSE 10", bets.get(15));
    }

    /** Starline: the same pana screens without OPEN/CLOSE; the bets go to the draw. */
    @Test
    public void starlinePanaBetsGoToTheDraw() throws Exception {
        Activity home = openHome();
        // In touch mode, as on a phone, the screen opens at its top, also once its slots are known.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // nextOf only drains this first launch from the queue. The instance checked below is the
        // second one, opened after a first screen has loaded the slots.
        home.findViewById(R.id.btn_main_starline).performClick();
        nextOf(MainStarlineActivity.class);
        Screens.settle(1000);
        home.findViewById(R.id.btn_main_starline).performClick();
        Activity starline = nextOf(MainStarlineActivity.class);
        Screens.settle(1000);
        // The content root's first child must be scrolled to its top, with scrollY 0.
        assertEquals(0, ((ViewGroup) starline.findViewById(android.R.id.content)).getChildAt(0).getScrollY());
        // Touch mode is switched back off before the slot row is tapped, as in the other tests.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        clickRow(starline.findViewById(R.id.recyclerview), "11:00 AM");
        Activity panels = nextOf(PanelListActivity.class);
        Screens.settle(300);
        Activity screen = openGame(panels, "11:00 AM", "Single Pana Bulk");
        // The session button's container is hidden, because a starline draw has no OPEN or CLOSE.
        assertEquals(View.GONE, ((View) screen.findViewById(R.id.game_type_button).getParent()).getVisibility());
        type(screen, R.id.points_input, "10");
        click(screen, R.id.digit_5);
        submit(screen);
        assertPlaced(screen, 880);
        // Starline bids are read from the games endpoint, not from bet-history. The 12 bids of 10
        // match the main-market bulk count, 1000 - 120 = 880.
        JSONArray bids = post("games", new JSONObject()).getJSONArray("bids");
        assertEquals(12, bids.length());
        assertEquals("11:00 AM Single Panna 140 10", starline(bids.getJSONObject(11)));
    }

    /** The generic path: BettingLauncher -> UniversalBettingActivity -> BettingManager, one place-bet per row. */
    @Test
    public void universalBettingPlacesEachBet() throws Exception {
        Activity home = openHome();
        // This path opens the bet screen straight from the launcher, not from the panel list. So
        // its header reads "KALYAN - Single Pana" and not the "KALYAN [" form checked by openGame.
        BettingLauncher.launchSinglePana(home, "KALYAN");
        Activity screen = nextOf(UniversalBettingActivity.class);
        Screens.settle(500);
        assertTrue(Screens.texts(screen), Screens.texts(screen).contains("KALYAN - Single Pana\nWallet\n₹1000\n"));
        type(screen, R.id.number_input, "128");
        type(screen, R.id.amount_input, "10");
        click(screen, R.id.add_bet_button);
        click(screen, R.id.game_type_button);
        // CLOSE is chosen after the first bet was added, so only the second bet is recorded as
        // CLOSE.
        choose(1);
        type(screen, R.id.number_input, "1289");
        // The fourth key is dropped, so the field keeps at most three digits.
        assertEquals("128", ((EditText) screen.findViewById(R.id.number_input)).getText().toString());
        type(screen, R.id.amount_input, "20");
        click(screen, R.id.add_bet_button);
        submit(screen);
        // This screen confirms with a toast and closes. The two bets, 10 + 20, leave 970.
        assertEquals("All 2 bets submitted successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(970, server.wallet(MOBILE), 0.001);
        assertEquals(List.of("Single Panna 128 OPEN 10", "Single Panna 128 CLOSE 20"), serverBets());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void panaNumberRules() throws Exception {
        Activity triple = openBetScreen("KALYAN", "Triple Pana");
        // "12" fails the length check. "123" has three digits but is refused as a triple pana.
        addRefused(triple, "Please enter 3 digits", R.id.digit_input, "12", R.id.points_input, "10");
        addRefused(triple, "Invalid Triple Pana number. Please enter a valid number (000-999).",
                R.id.digit_input, "123", R.id.points_input, "10");

        Activity group = openBetScreen("KALYAN", "Panel Family Group");
        // 121 matches no panel group. 116 is then added with group 111, so 666, a member of the
        // same group, is refused as a duplicate.
        addRefused(group, "Invalid panel group", R.id.digit_input, "121", R.id.points_input, "10");
        type(group, R.id.digit_input, "116");
        type(group, R.id.points_input, "10");
        click(group, R.id.add_bid_button);
        addRefused(group, "All panels from group 111 already exist", R.id.digit_input, "666", R.id.points_input, "20");

        Activity choice = openBetScreen("KALYAN", "Choice Pana SP-DP");
        click(choice, R.id.sp_checkbox);
        // 112 is refused while SP is ticked but accepted once DP is ticked. A second 112 is then a
        // duplicate, so the count stays at 1.
        choice(choice, "112", "10");
        assertEquals("112 is not a valid single pana", ShadowToast.getTextOfLatestToast());
        click(choice, R.id.dp_checkbox);
        choice(choice, "123", "10");
        assertEquals("123 is not a valid double pana", ShadowToast.getTextOfLatestToast());
        choice(choice, "112", "10");
        choice(choice, "112", "20");
        assertEquals("112 is already added", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) choice.findViewById(R.id.bid_count_text)).getText().toString());

        Activity spDpTp = openBetScreen("KALYAN", "SP-DP-TP");
        ((CompoundButton) spDpTp.findViewById(R.id.sp_checkbox)).setChecked(false);
        addRefused(spDpTp, "Please select SP, DP, or TP", R.id.digit_input, "4", R.id.points_input, "10");
        // None of the refused adds reached the server.
        assertEquals(1000, server.wallet(MOBILE), 0.001);
    }

    @Test
    public void sangamNumberRules() throws Exception {
        Activity a = openBetScreen("KALYAN", "Half Sangam Family A");
        addRefused(a, "Close Family Pana '121' is not a valid Family Pana",
                R.id.open_digit_input, "3", R.id.close_family_pana_input, "121", R.id.points_input, "10");
        addRefused(a, "Please enter valid 3-digit Close Family Pana (000-999)",
                R.id.open_digit_input, "3", R.id.close_family_pana_input, "12", R.id.points_input, "10");
        // A valid add of family 111 comes first, so that the next add, 166 from the same family,
        // collides with it.
        type(a, R.id.open_digit_input, "3");
        type(a, R.id.close_family_pana_input, "111");
        type(a, R.id.points_input, "10");
        click(a, R.id.add_bid_button);
        addRefused(a, "Some combinations from this Family Pana already exist",
                R.id.open_digit_input, "3", R.id.close_family_pana_input, "166", R.id.points_input, "20");

        Activity b = openBetScreen("KALYAN", "Half Sangam Family B");
        // The close digit is left empty, so the add is refused with the message listing all three
        // required fields.
        addRefused(b, "Please enter Open Family Pana, Close Digit, and Points",
                R.id.open_family_pana_input, "500", R.id.points_input, "10");

        Activity full = openBetScreen("KALYAN", "Full Sangam Family");
        addRefused(full, "Close Family Pana '121' is not a valid Family Pana",
                R.id.open_family_pana_input, "100", R.id.close_family_pana_input, "121", R.id.points_input, "10");
    }

    @Test
    public void amountLimits() throws Exception {
        Activity triple = openBetScreen("KALYAN", "Triple Pana");
        type(triple, R.id.digit_input, "444");
        type(triple, R.id.points_input, "5");
        click(triple, R.id.add_bid_button);
        // 5 is below the minimum of 10, and 10001 is above the maximum of 10000. Each refusal is
        // shown in a dialog, not a toast.
        assertTrue(dialogText(), dialogText().contains("Minimum bet amount is ₹10. Please enter at least ₹10."));
        type(triple, R.id.digit_input, "444");
        type(triple, R.id.points_input, "10001");
        click(triple, R.id.add_bid_button);
        assertTrue(dialogText(), dialogText().contains("Maximum bet amount is ₹10000. Please enter amount not more than ₹10000."));
        // Both adds were refused, so no bid exists and Submit stays disabled.
        assertFalse(triple.findViewById(R.id.submit_button).isEnabled());

        // The box screens check the amounts only when the bids are sent.
        Activity box = openBetScreen("KALYAN", "Double Pana BOX");
        typeInRow(box, R.id.digit_grid_recycler, "118", "5");
        submit(box);
        // The box screen refuses at send time: the dialog appears, the screen stays open and
        // nothing is debited.
        assertTrue(dialogText(), dialogText().contains("Invalid Bet Amount\nMinimum bet amount is ₹10."));
        assertFalse(box.isFinishing());
        assertEquals(1000, server.wallet(MOBILE), 0.001);

        // More than the wallet holds: the server refuses, nothing is debited and the bids stay.
        Activity full = openBetScreen("KALYAN", "Full Sangam Family");
        type(full, R.id.open_family_pana_input, "111");
        type(full, R.id.close_family_pana_input, "777");
        // 16 pairs × 100 = 1600, which is more than the 1000 in the wallet.
        type(full, R.id.points_input, "100");
        click(full, R.id.add_bid_button);
        submit(full);
        assertEquals("Error: Insufficient balance", ShadowToast.getTextOfLatestToast());
        // Submit is enabled again after the server refuses, so the same bids can be sent once
        // more.
        assertTrue(full.findViewById(R.id.submit_button).isEnabled());
        assertFalse(full.isFinishing());
        assertEquals(1000, server.wallet(MOBILE), 0.001);
        assertEquals(List.of(), serverBets());
    }

    /** After the open time only CLOSE bids are taken: pana screens lock to CLOSE, sangam games are refused. */
    @Test
    public void afterOpenTimeOnlyCloseBids() throws Exception {
        // 16:00 is past KALYAN's open time but still before its close.
        server.setClock(Clock.fixed(LocalDateTime.of(2025, 1, 6, 16, 0).atZone(IST).toInstant(), IST));
        Activity panels = openPanelList("KALYAN");
        clickRow(panels.findViewById(R.id.panel_list_recycler), "Half Sangam Family B");
        // No screen was started; the game is refused in a dialog that names it.
        assertNull(Screens.next());
        assertTrue(dialogText(), dialogText().contains("Half Sangam Family B"));

        Activity screen = openGame(panels, "KALYAN", "Triple Pana BOX");
        Button status = screen.findViewById(R.id.status_button);
        assertEquals("CLOSE", status.getText().toString());
        // The status is shown as CLOSE and disabled, so no choose call is needed before placing a
        // bet.
        assertFalse(status.isEnabled());
        typeInRow(screen, R.id.digit_grid_recycler, "555", "10");
        submit(screen);
        assertPlaced(screen, 990);
        assertEquals(List.of("Triple Panna 555 CLOSE 10"), serverBets());
    }

    // ---------------------------------------------------------------- the common chain

    /** Home, the market, the game: the bet screen, showing the market, the game and the wallet. */
    private Activity openBetScreen(String market, String game) {
        // Each call logs in again and opens a new home screen, so one test can open several bet
        // screens in turn, as the rule tests do.
        return openGame(openPanelList(market), market, game);
    }

    /** Stores the session as LoginActivity does and opens the home screen once it has loaded. */
    private Activity openHome() {
        Context app = RuntimeEnvironment.getApplication();
        // Writes the session both to the user_session preferences and through AuthManager, so the
        // app sees it as logged in either way.
        app.getSharedPreferences("user_session", Context.MODE_PRIVATE).edit()
                .putString("session_token", token).putString("user_mobile", MOBILE).apply();
        AuthManager.getInstance(app).saveLoginState(token, MOBILE, "Pana Player");
        // setup() runs create, start and resume. The settle lets home's server calls answer before
        // its rows are searched.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Screens.settle(1500);
        return home;
    }

    private Activity openPanelList(String market) {
        clickRow(openHome().findViewById(R.id.market_results_recycler), market);
        Activity panels = nextOf(PanelListActivity.class);
        Screens.settle(300);
        return panels;
    }

    private static Activity openGame(Activity panels, String market, String game) {
        clickRow(panels.findViewById(R.id.panel_list_recycler), game);
        // Screens.next gives the activity the tap started, or null if it started none.
        Activity screen = Screens.next();
        assertNotNull(game + " opens a screen", screen);
        Screens.settle(500);
        String shown = Screens.texts(screen);
        // The header must show the market followed by " [" and the balance. ₹1000 holds because
        // nothing has been placed yet when a game opens.
        assertTrue(shown, shown.contains(market + " [") && shown.contains("₹1000"));
        return screen;
    }

    private static Activity nextOf(Class<? extends Activity> cls) {
        // Drains started screens in order and throws away any that are not of the wanted class. It
        // fails only when the queue runs out.
        for (Activity a = Screens.next(); a != null; a = Screens.next()) {
            if (cls.isInstance(a)) return a;
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /** Taps the row of a list that shows the given text (or the button in it that shows it). */
    private static void clickRow(RecyclerView list, String text) {
        View row = row(list, text);
        assertNotNull("a row showing " + text, row);
        View label = withText(row, text);
        (label.hasOnClickListeners() ? label : row).performClick();
    }

    private static View withText(View v, String text) {
        // Unlike collect, this search does not skip hidden views.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to position i and laying the list out at a fixed 1080 × 1920 makes sure a
            // holder is bound for that position before it is looked up.
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            // Framing the text in line breaks matches only a whole line, so "5" does not match a
            // row showing "500". The first matching position wins, and null means no row shows the
            // text.
            if (h != null && texts(h.itemView).contains("\n" + text + "\n")) return h.itemView;
        }
        return null;
    }

    /** The texts of a view's visible TextViews, each on its own line. */
    private static String texts(View v) {
        // The leading line break lets the first line be matched by row's "\n" + text + "\n"
        // pattern too.
        StringBuilder sb = new StringBuilder("\n");
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Hidden subtrees are skipped, and EditTexts are left out, so typed points can never be
        // taken for a row's number.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && !(v instanceof EditText)) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Types points into the EditText of the grid row that shows the number. */
    private static void typeInRow(Activity screen, int listId, String number, String points) {
        View row = row(screen.findViewById(listId), number);
        assertNotNull("a row for " + number, row);
        // The row's first EditText is the points field the points are typed into.
        type(firstEditText(row), points);
    }

    /** Scrolls a grid shown in a short window down to its end and back, so its row holders are rebound to other numbers. */
    private static void scrollThrough(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        // The list is laid out only 200 px tall, so just a few rows fit and scrolling must rebind
        // holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        for (int dy : new int[]{50, -50}) {
            // Scrolls in 50 px steps down as far as the list allows, then back up. Each direction
            // is capped at 200 steps, which is 10,000 px.
            for (int i = 0; i < 200 && list.canScrollVertically(dy); i++) list.scrollBy(0, dy);
        }
    }

    private static EditText firstEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** Enters a pana digit by digit on the Choice Pana screen, with its points, and adds it. */
    private static void choice(Activity screen, String pana, String points) {
        // The pana is typed into three separate one-digit fields, left, middle and right. 128
        // gives 1, 2 and 8.
        type(screen, R.id.left_digit_input, pana.substring(0, 1));
        type(screen, R.id.middle_digit_input, pana.substring(1, 2));
        type(screen, R.id.right_digit_input, pana.substring(2));
        type(screen, R.id.points_input, points);
        click(screen, R.id.add_bid_button);
    }

    /** Types text into a field key by key, as the screens' input filters expect. */
    private static void type(Activity screen, int id, String text) {
        type((EditText) screen.findViewById(id), text);
    }

    private static void type(EditText input, String text) {
        // Clearing first makes each call replace the field. Appending one character at a time lets
        // filters and text watchers see each key separately.
        input.setText("");
        for (char c : text.toCharArray()) input.append(String.valueOf(c));
    }

    /** Picks an item of the list dialog the screen just opened (OPEN = 0, CLOSE = 1). */
    private static void choose(int which) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("a list dialog", d);
        // Clicks the item on the latest dialog through its shadow, then settles so the screen
        // applies the choice.
        shadowOf(d).clickOnItem(which);
        Screens.settle(200);
    }

    private static void click(Activity screen, int id) {
        View v = screen.findViewById(id);
        // The failure message names the view and the last toast, which is usually the refusal that
        // left the view disabled.
        assertTrue("enabled: " + screen.getResources().getResourceEntryName(id) + " (last toast: "
                + ShadowToast.getTextOfLatestToast() + ")", v.isEnabled());
        v.performClick();
        Screens.settle(200);
    }

    /** Taps Submit, then Submit in the bid confirmation dialog, then lets the server answer. */
    private static void submit(Activity screen) {
        click(screen, R.id.submit_button);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("the bid confirmation dialog", d);
        // The confirmation dialog has its own button with the same submit_button id, so it is
        // looked up in the dialog and not in the screen.
        d.findViewById(R.id.submit_button).performClick();
        // A long settle, so the server's answer and the screen's reaction both land before the
        // assertions.
        Screens.settle(1500);
    }

    /** The server debited the bets, the header shows the new balance and the screen closed. */
    private void assertPlaced(Activity screen, int wallet) {
        // The server wallet is a double, hence the 0.001 tolerance.
        assertEquals(wallet, server.wallet(MOBILE), 0.001);
        assertEquals("₹" + wallet, ((TextView) screen.findViewById(R.id.header_wallet)).getText().toString());
        assertTrue(screen.isFinishing());
    }

    /** Fills the fields (id, text, id, text...), taps Add, and expects the toast and no new bid. */
    private static void addRefused(Activity screen, String toast, Object... fields) {
        // The bid count is read before typing, so any bid the refused add created would change it.
        String count = ((TextView) screen.findViewById(R.id.bid_count_text)).getText().toString();
        // The varargs alternate a resource id and its text: even indexes are Integer ids, odd ones
        // are Strings.
        for (int i = 0; i < fields.length; i += 2) type(screen, (Integer) fields[i], (String) fields[i + 1]);
        click(screen, R.id.add_bid_button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(count, ((TextView) screen.findViewById(R.id.bid_count_text)).getText().toString());
    }

    /** The texts of the dialog shown last. */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", d);
        return texts(d.getWindow().getDecorView());
    }

    private static String starline(JSONObject bid) throws Exception {
        return bid.getString("market") + " " + bid.getString("game") + " " + bid.getString("number") + " "
                + String.valueOf(bid.get("amount")).replaceAll("\\.0+$", "");
    }

    /** The user's main-market bets as the server recorded them: "game number session amount", oldest first. */
    private List<String> serverBets() throws Exception {
        // per_page 1000 fits every bet of a test on one page.
        JSONArray rows = post("bet-history", new JSONObject().put("per_page", "1000")).getJSONArray("data");
        List<String> bets = new ArrayList<>();
        // Walks the rows from last to first, so the list comes out oldest first; this relies on
        // the server listing its newest rows first.
        for (int i = rows.length() - 1; i >= 0; i--) {
            // The game, number, session type and amount are taken from each row's exp object.
            JSONObject e = rows.getJSONObject(i).getJSONObject("exp");
            bets.add(e.getString("game") + " " + e.getString("number") + " " + e.getString("type") + " "
                    + e.getString("bid_amount").replaceAll("\\.0+$", ""));
        }
        return bets;
    }

    /** Asks the server (as the app would, with the user's session) for one of its lists. */
    private JSONObject post(String endpoint, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // Adds the user's session to the body, then sends it as UTF-8 JSON.
            out.write(body.put("session", token).toString().getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws here on an error status, so a refused request fails the test
        // rather than returning a body.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
