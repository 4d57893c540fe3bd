/*
 * Drives single, jodi and bracket bet screens end to end against the replacement server. `setUp`
 * resets the server, fixes its clock at 09:00 IST and creates a user with a 1000 wallet. It then
 * stores that user's token both in `AuthManager` and in the `user_session` preferences. Each test
 * walks Home, optionally Starline or Jackpot, the market, `PanelListActivity` and the game,
 * finding views by their shown text. It types bids one character at a time and confirms through
 * the dialog. The outcome is then checked in two places: the server's bet lists, read by a direct
 * HTTP POST, and the wallet, as the server holds it and as the screen shows it.
 */
package com.valmetec.nintyfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ReplacementServer;
import stubs.server.TestServer;

/**
 * Single, jodi and bracket bets, each from Home (or Starline/Jackpot) through
 * PanelListActivity to the bet screen, placed through the confirm dialog against the replacement server.
 */
@RunWith(AppTestRunner.class)
public class BetsPart1JobsTest {
    /**
     * The same number is given to `createUser`, `saveLoginState` and `server.wallet`, so the app
     * and the checks refer to one account.
     */
    private static final String MOBILE = "9811122233";
    /**
     * Market times are in IST, so `at` builds its instants in this zone.
     */
    private static final ZoneId IST = ZoneId.of("Asia/Kolkata");

    /**
     * The shared server instance, reset at the start of every test.
     */
    private final ReplacementServer server = TestServer.get();
    /**
     * Token returned by `createUser`; `bets` sends it so the lists hold only this user's bets.
     */
    private String token;

    @Before
    public void setUp() {
        server.reset();
        // The clock is set before any screen opens, so market open and close states come from
        // 09:00. Tests needing another time call `at` again before they navigate.
        at("09:00");
        // The wallet starts at 1000; every expected balance below is 1000 minus the points placed.
        token = server.createUser("Bet Player", MOBILE, "secret12", "1234", 1000);
        Context app = RuntimeEnvironment.getApplication();
        AuthManager.getInstance(app).saveLoginState(token, MOBILE, "Bet Player");
        // Token and mobile are also stored under `user_session` with `commit`, so both stores hold
        // the session before any screen starts.
        app.getSharedPreferences("user_session", Context.MODE_PRIVATE).edit()
                .putString("session_token", token).putString("user_mobile", MOBILE).commit();
    }

    @Test
    public void singleAnk() throws Exception {
        Activity s = open("main", "KALYAN", "Single Ank");
        assertEquals("KALYAN [Single Ank]", text(s, R.id.header_market_name));
        // The first bid takes the default game type, which the expected result shows as OPEN.
        bid(s, R.id.digit_input, "3", "50");
        click(s, R.id.game_type_button);
        // Item 1 of the type dialog switches later bids to CLOSE, as the expected "7 CLOSE 20"
        // shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        bid(s, R.id.digit_input, "7", "20");
        Dialog confirm = submit(s);
        assertEquals("₹1000", text(confirm, R.id.wallet_before));
        // 1000 − (50 + 20) = 930: the dialog shows the balance after the pending bids, before
        // anything is sent.
        assertEquals("₹930", text(confirm, R.id.wallet_after));
        assertEquals("[3 OPEN 50, 7 CLOSE 20]", bets("bet-history").toString());
        // The third argument is the delta for comparing doubles; 0 asks for an exact match.
        assertEquals(930, server.wallet(MOBILE), 0);
        assertEquals("₹930", text(s, R.id.header_wallet));
        // 1200 ms leaves time for the success message and the delayed close that follows it.
        Screens.settle(1200);
        assertTrue("the screen closes after the success message", s.isFinishing());
    }

    @Test
    public void singleAnkBulk() throws Exception {
        Activity s = open("main", "KALYAN", "Single Ank Bulk");
        type(s, R.id.points_input, "10");
        // Tapping 1 twice with 10 points gives one bid of 20 ("1 OPEN 20"), so repeated taps add
        // to that number; 20 + 10 = 30 leaves 970.
        tap(s, "1");
        tap(s, "1");
        tap(s, "5");
        submit(s);
        assertEquals("[1 OPEN 20, 5 OPEN 10]", bets("bet-history").toString());
        assertEquals("₹970", text(s, R.id.header_wallet));
    }

    @Test
    public void singleDigitBoxOnStarline() throws Exception {
        Activity s = open("starline", "10:00 AM", "Single Digit BOX");
        // On Starline the status button's container is gone, so there is no open or close choice.
        assertEquals(View.GONE, ((View) s.findViewById(R.id.status_button).getParent()).getVisibility());
        // The points field is looked up inside the row that shows digit 1, not on the whole
        // screen.
        type(row(s, "1"), R.id.points_input, "10");
        type(row(s, "2"), R.id.points_input, "25");
        submit(s);
        // Starline bets come from the `games` endpoint, whose middle field is the slot time rather
        // than a session.
        assertEquals("[1 10:00 AM 10, 2 10:00 AM 25]", bets("games").toString());
        assertEquals("₹965", text(s, R.id.header_wallet));
    }

    @Test
    public void oddEvenOnStarline() throws Exception {
        Activity s = open("starline", "11:00 AM", "ODD EVEN");
        ((CheckBox) s.findViewById(R.id.odd_checkbox)).setChecked(true);
        type(s, R.id.points_input, "10");
        // The odd choice with 10 points expands into five bids, on 1, 3, 5, 7 and 9.
        click(s, R.id.add_bid_button);
        ((CheckBox) s.findViewById(R.id.even_checkbox)).setChecked(true);
        type(s, R.id.points_input, "20");
        // The even choice with 20 adds 0, 2, 4, 6 and 8; 5 × 10 + 5 × 20 = 150, leaving 850.
        click(s, R.id.add_bid_button);
        submit(s);
        assertEquals("[1 11:00 AM 10, 3 11:00 AM 10, 5 11:00 AM 10, 7 11:00 AM 10, 9 11:00 AM 10, "
                + "0 11:00 AM 20, 2 11:00 AM 20, 4 11:00 AM 20, 6 11:00 AM 20, 8 11:00 AM 20]", bets("games").toString());
        assertEquals(850, server.wallet(MOBILE), 0);
    }

    @Test
    public void jodiDigit() throws Exception {
        Activity s = open("main", "KALYAN", "Jodi Digit");
        // Jodi bids are recorded as CLOSE, as the expected list shows.
        bid(s, R.id.digit_input, "45", "10");
        bid(s, R.id.digit_input, "78", "20");
        submit(s);
        assertEquals("[45 CLOSE 10, 78 CLOSE 20]", bets("bet-history").toString());
        assertEquals("₹970", text(s, R.id.header_wallet));
    }

    @Test
    public void jodiBulkOnJackpot() throws Exception {
        Activity s = open("jackpot", "10:15 AM", "Jodi Bulk");
        assertEquals("DELHI MORNING [Jodi Bulk]", text(s, R.id.header_market_name));
        // Spaces and commas both separate entries. Only 12 and 34 get added: "5" is not two digits
        // and the second 12 is a repeat, which matches the "2 jodi(s)" toast.
        type(s, R.id.bulk_jodi_input, "12 34,5 12");
        type(s, R.id.points_input, "10");
        click(s, R.id.add_bulk_button);
        assertEquals("2 jodi(s) added successfully", toast());
        submit(s);
        // Jackpot bets are listed by their own endpoint, and 2 × 10 leaves 980.
        assertEquals("[12 CLOSE 10, 34 CLOSE 10]", bets("jackpot-bet-history").toString());
        assertEquals("₹980", text(s, R.id.header_wallet));
    }

    @Test
    public void jodiDigitBox() throws Exception {
        Activity s = open("main", "KALYAN", "Jodi Digit BOX");
        // Box rows are found by their two-digit labels, so "00" and "01" keep the leading zero.
        type(row(s, "00"), R.id.points_input, "10");
        type(row(s, "01"), R.id.points_input, "15");
        submit(s);
        assertEquals("[00 CLOSE 10, 01 CLOSE 15]", bets("bet-history").toString());
        assertEquals("₹975", text(s, R.id.header_wallet));
    }

    @Test
    public void familyJodi() throws Exception {
        Activity s = open("main", "KALYAN", "Family Jodi (Group)");
        // The group of 21 expands to eight jodis; 8 × 10 = 80, leaving 920.
        bid(s, R.id.digit_input, "21", "10");
        submit(s);
        assertEquals("[12 CLOSE 10, 17 CLOSE 10, 21 CLOSE 10, 26 CLOSE 10, 62 CLOSE 10, 67 CLOSE 10, 71 CLOSE 10, 76 CLOSE 10]",
                bets("bet-history").toString());
        assertEquals("₹920", text(s, R.id.header_wallet));
    }

    @Test
    public void digitBaseJodiOnJackpot() throws Exception {
        Activity s = open("jackpot", "2:15 PM", "Digit Base Jodi");
        assertEquals("DELHI DAY [Digit Base Jodi]", text(s, R.id.header_market_name));
        // Each left digit pairs with each right digit: 1 and 2 with 3 and 4 give 13, 14, 23 and
        // 24. 4 × 10 = 40, leaving 960.
        type(s, R.id.left_digit_input, "12");
        type(s, R.id.right_digit_input, "34");
        type(s, R.id.points_input, "10");
        click(s, R.id.add_bid_button);
        submit(s);
        assertEquals("[13 CLOSE 10, 14 CLOSE 10, 23 CLOSE 10, 24 CLOSE 10]", bets("jackpot-bet-history").toString());
        assertEquals("₹960", text(s, R.id.header_wallet));
    }

    @Test
    public void redBracket() throws Exception {
        Activity s = open("main", "KALYAN", "Red Bracket");
        bid(s, R.id.red_bracket_input, "12", "10");
        // 12 is refused with the red-bracket toast and not added; only 16 and 55 reach the server.
        assertEquals(s.getString(R.string.red_bracket_accepts_only), toast());
        bid(s, R.id.red_bracket_input, "16", "10");
        bid(s, R.id.red_bracket_input, "55", "30");
        submit(s);
        assertEquals("[16 CLOSE 10, 55 CLOSE 30]", bets("bet-history").toString());
        assertEquals("₹960", text(s, R.id.header_wallet));
    }

    /** Delete takes the tapped row, also a row below one deleted before. */
    @Test
    public void redBracketDeleteTakesTheTappedRow() throws Exception {
        Activity s = open("main", "KALYAN", "Red Bracket");
        bid(s, R.id.red_bracket_input, "16", "10");
        bid(s, R.id.red_bracket_input, "55", "30");
        bid(s, R.id.red_bracket_input, "27", "20");
        // After 16 is deleted, 27 moves from the third row to the second. Deleting it checks that
        // the button acts on the row's current position.
        row(s, "16").findViewById(R.id.delete_button).performClick();
        row(s, "27").findViewById(R.id.delete_button).performClick();
        submit(s);
        assertEquals("[55 CLOSE 30]", bets("bet-history").toString());
    }

    @Test
    public void numberAndAmountRules() throws Exception {
        Activity s = open("main", "KALYAN", "Jodi Digit");
        // Submit stays disabled until at least one bid is in the list.
        assertFalse("no bid yet: Submit is off", s.findViewById(R.id.submit_button).isEnabled());
        bid(s, R.id.digit_input, "4", "10");
        // A single digit fails the two-digit check and is not added.
        assertEquals("Please enter 2 digits (00-99)", toast());
        bid(s, R.id.digit_input, "45", "0");
        assertEquals("Points must be greater than 0", toast());
        bid(s, R.id.digit_input, "45", "5");
        // Amounts below 10 are refused through a dialog rather than a toast, read from its
        // `alert_message` view.
        assertEquals("Minimum bet amount is ₹10. Please enter at least ₹10.", text(ShadowDialog.getLatestDialog(), R.id.alert_message));
        bid(s, R.id.digit_input, "45", "10001");
        assertEquals("Maximum bet amount is ₹10000. Please enter amount not more than ₹10000.",
                text(ShadowDialog.getLatestDialog(), R.id.alert_message));
        // None of the refused bids was added, so Submit is still off.
        assertFalse(s.findViewById(R.id.submit_button).isEnabled());

        // Box screens check each amount at submit time: nothing is sent.
        Activity box = open("main", "KALYAN", "Single Digit BOX");
        // On box screens Submit is enabled with nothing entered, and pressing it answers with a
        // toast.
        click(box, R.id.submit_button);
        assertEquals("Please add at least one bid", toast());
        type(row(box, "1"), R.id.points_input, "20");
        type(row(box, "2"), R.id.points_input, "5");
        // 20 alone would pass, but the 5 on the other row stops the whole submission.
        submit(box);
        assertEquals("Minimum bet amount is ₹10. Please enter at least ₹10.", text(ShadowDialog.getLatestDialog(), R.id.alert_message));
        assertEquals("[]", bets("bet-history").toString());
        // Neither the bet list nor the wallet changed, so nothing was sent.
        assertEquals(1000, server.wallet(MOBILE), 0);
    }

    @Test
    public void openSessionOverForcesClose() throws Exception {
        // Navigation happens after this call, so the screens see the 16:00 state.
        at("16:00"); // KALYAN: open 15:45 has passed, close 17:45 has not
        Activity panels = panels("main", "KALYAN");
        tap(panels, "Jodi Digit");
        // Tapping a jodi game after the open time shows a dialog named after the game instead of
        // opening its screen.
        assertEquals("Jodi Digit", text(ShadowDialog.getLatestDialog(), R.id.tv_panel_name));
        // No activity was queued for the jodi game.
        assertNull("jodi games stay shut", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Activity s = game(panels, "Single Ank");
        // The session is fixed to CLOSE and the choice button disabled, so the bid goes in as
        // CLOSE.
        assertEquals("CLOSE", text(s, R.id.game_type_button));
        assertFalse(s.findViewById(R.id.game_type_button).isEnabled());
        bid(s, R.id.digit_input, "3", "10");
        submit(s);
        assertEquals("[3 CLOSE 10]", bets("bet-history").toString());
    }

    @Test
    public void refusedBets() throws Exception {
        // More than the wallet holds: the server refuses, the screen says so and lets the user try again.
        Activity s = open("main", "KALYAN", "Single Ank");
        // 600 + 600 = 1200 is more than the 1000 wallet, which only the server checks.
        bid(s, R.id.digit_input, "3", "600");
        bid(s, R.id.digit_input, "4", "600");
        submit(s);
        assertEquals("Error: Insufficient balance", toast());
        // Submit is enabled again after the refusal, so the user can retry.
        assertTrue(s.findViewById(R.id.submit_button).isEnabled());
        assertEquals(1000, server.wallet(MOBILE), 0);

        // A Starline slot whose name is not a time ("10:00 AM") is refused before anything is sent.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PanelListActivity.class)
                .putExtra("market_name", "MORNING STAR").putExtra("game_type", "starline")
                .putExtra("is_open", "1").putExtra("is_close", "1").putExtra("open_time", "").putExtra("close_time", "");
        // `PanelListActivity` is built directly from this intent, skipping Home, so the slot can
        // carry a name that is not a time.
        Activity star = game(Robolectric.buildActivity(PanelListActivity.class, in).setup().get(), "Single Ank");
        bid(star, R.id.digit_input, "3", "10");
        submit(star);
        // Refused on the device: neither bet list holds anything afterwards.
        assertEquals("Invalid market name. Please contact admin.", toast());
        assertEquals("[]", bets("games").toString());
        assertEquals("[]", bets("bet-history").toString());
    }

    // ---------------------------------------------------------------- helpers

    /** Sets the server's clock to today at HH:mm IST (a Monday, so every main market plays). */
    private void at(String time) {
        // The time is appended to a fixed day, so every call sets the same day and only the hour
        // changes.
        LocalDateTime t = LocalDateTime.parse("2025-01-06T" + time);
        // A fixed clock does not advance, so the server's time stays put for the rest of the test.
        server.setClock(Clock.fixed(t.atZone(IST).toInstant(), IST));
    }

    /** Home (or Home -> Starline/Jackpot), the market's row (jackpot cards show their time), then the game's row of PanelListActivity. */
    private Activity open(String kind, String market, String game) {
        return game(panels(kind, market), game);
    }

    private Activity panels(String kind, String market) {
        // Home is built fresh each time, and the settle lets its market list load from the server
        // before a row is tapped.
        Activity screen = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Screens.settle(1500);
        if (!kind.equals("main")) {
            // Any kind other than "main" or "starline" is treated as Jackpot.
            click(screen, kind.equals("starline") ? R.id.btn_main_starline : R.id.btn_main_jackpot);
            screen = started(kind.equals("starline") ? MainStarlineActivity.class : MainJackpotActivity.class);
            Screens.settle(1000);
        }
        // The market row is matched by its exact shown text; jackpot rows are matched by their
        // time.
        tap(screen, market);
        Activity panels = started(PanelListActivity.class);
        Screens.settle(300);
        return panels;
    }

    /** Taps the game on PanelListActivity; its screen shows the wallet in the header. */
    private Activity game(Activity panels, String game) {
        tap(panels, game);
        // `Screens.next` creates whatever screen the tap started; a null means none was started.
        Activity bet = Screens.next();
        assertNotNull(game + " opens its screen", bet);
        Screens.settle(500);
        // The wallet is cast to int, so the header must show whole rupees matching the server's
        // balance.
        assertEquals("₹" + (int) server.wallet(MOBILE), text(bet, R.id.header_wallet));
        return bet;
    }

    /** Taps Submit and then Submit in the confirm dialog (returned), and waits for the server and the wallet refresh. */
    private static Dialog submit(Activity s) {
        click(s, R.id.submit_button);
        // The most recent dialog is taken as the confirm dialog; its `submit_button` is looked up
        // in the dialog, not in the screen.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("confirm dialog", confirm);
        confirm.findViewById(R.id.submit_button).performClick();
        // 1500 ms covers the bet request and the wallet refresh that follows it.
        Screens.settle(1500);
        return confirm;
    }

    /** The next started activity of that class (skipping others the screen started), created. */
    private Activity started(Class<? extends Activity> cls) {
        Intent intent;
        // Each loop pass removes one intent from the queue, so screens of other classes started
        // before the wanted one are discarded.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return Robolectric.buildActivity(cls, intent).setup().get();
            }
        }
        // Reached once the queue is empty without a match.
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /** The row of a list on the screen that shows this text, scrolling the list to it. */
    private static View row(Activity a, String text) {
        List<RecyclerView> lists = new ArrayList<>();
        lists(a.getWindow().getDecorView(), lists);
        for (RecyclerView list : lists) {
            for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
                // Only rows on screen have view holders, so each position is scrolled into view
                // and laid out before its holder is looked up.
                list.scrollToPosition(p);
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(p);
                // The first match wins, with lists searched in view-tree order and rows in adapter
                // order.
                if (h != null && find(h.itemView, text) != null) return h.itemView;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void lists(View v, List<RecyclerView> into) {
        // Hidden subtrees are skipped, so lists that are not visible are never searched.
        if (v.getVisibility() != View.VISIBLE) return;
        // The search stops at a `RecyclerView`, so lists nested inside a list's rows are not
        // collected.
        if (v instanceof RecyclerView) into.add((RecyclerView) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), into);
        }
    }

    /** Taps the text in a list: the nearest view around it that takes clicks. */
    private static void tap(Activity a, String text) {
        // Starts from the exact label and climbs its parents until one has a click listener, so
        // tapping a row's text reaches the row's own handler.
        View v = find(row(a, text), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        Screens.settle(100);
    }

    private static View find(View v, String text) {
        // Full-text equality, so "1" never matches a view showing "10".
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void click(Activity a, int id) {
        // Clicks at once without waiting for the view to show or be enabled, unlike the support
        // class's click.
        a.findViewById(id).performClick();
        Screens.settle(100);
    }

    /** Types into the field one key at a time, as the keyboard does (the screens' filters take one character per edit). */
    private static void type(Activity a, int id, String value) {
        type(a.getWindow().getDecorView(), id, value);
    }

    private static void type(View parent, int id, String value) {
        EditText field = parent.findViewById(id);
        // Cleared first, so a value left from an earlier bid does not join the new one.
        field.setText("");
        // One `append` per character, so input filters and text watchers see each keystroke
        // separately.
        for (char c : value.toCharArray()) field.append(String.valueOf(c));
    }

    /** Enters a number and its points and taps Add. */
    private static void bid(Activity a, int numberField, String number, String points) {
        type(a, numberField, number);
        type(a, R.id.points_input, points);
        click(a, R.id.add_bid_button);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Null if no toast has been shown yet.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user's bets as the server lists them (bet-history, jackpot-bet-history; games for Starline), oldest first: "number TYPE amount" (Starline: "number SLOT amount"). */
    private List<String> bets(String endpoint) throws Exception {
        // Queries the server directly, not through the app, so the lists show what was actually
        // stored.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            // `per_page` 100 lets every bet of one test fit on a single page.
            os.write(new JSONObject().put("session", token).put("per_page", 100).toString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject res = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // History endpoints return their rows under "bids"; `games` returns them under "data".
        JSONArray rows = res.has("bids") ? res.getJSONArray("bids") : res.getJSONArray("data");
        List<String> out = new ArrayList<>();
        // Read from the end, because the expected lists are oldest first, as the doc comment above
        // states.
        for (int k = rows.length() - 1; k >= 0; k--) {
            JSONObject r = rows.getJSONObject(k);
            JSONObject e = r.optJSONObject("exp");
            // Rows with an `exp` object give number, type and `bid_amount`; other rows give
            // number, market and an integer amount.
            out.add(e != null ? e.getString("number") + " " + e.getString("type") + " " + e.getString("bid_amount")
                    : r.getString("number") + " " + r.getString("market") + " " + r.getInt("amount"));
        }
        return out;
    }
}
