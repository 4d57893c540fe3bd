package com.valmetec.nintyfive;

import app.common.BetHelper;
import app.common.ViewUtils;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;

/**
 * A bid screen whose number is typed in digit_input, with the OPEN/CLOSE game type button: the
 * pana, motor, panel and all-in-one screens. Screens that expand the digits into panas add each
 * pana not listed yet, as SpDpTpActivity does.
 */
public abstract class DigitBidActivity extends BidListActivity {

    private Button gameTypeButton;
    private EditText digitInput;
    /**
     * Starts as OPEN. initInputs may force it to CLOSE before any bid exists. Each bid takes the
     * value held at the moment it is added.
     */
    String selectedGameType = "OPEN";
    private final int digitLength;
    private final boolean expands;

    /**
     * digitLength caps digit_input through a LengthFilter. expands makes addBids add pana by pana,
     * skipping repeats, instead of using BidListActivity's add.
     */
    DigitBidActivity(String panelName, int layout, int digitLength, boolean expands) {
        super(panelName, layout);
        this.digitLength = digitLength;
        this.expands = expands;
    }

    /**
     * The numbers to bid on for the entered digits; null after a toast when they are not valid.
     */
    abstract List<String> numbersOf(String digits);

    @Override
    void initInputs() {
        gameTypeButton = findViewById(R.id.game_type_button);
        digitInput = findViewById(R.id.digit_input);
        // The filter only caps the length. numbersOf still checks the digit count and that every
        // character is a digit.
        digitInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(digitLength)});

        // A main market whose open session is over (is_open "0", is_close "1") only takes CLOSE
        // bids; starline and jackpot have no OPEN/CLOSE choice, so the row is hidden.
        String gameType = getIntent().getStringExtra("game_type");
        // Set before the market check so the button reads OPEN unless the check below switches it
        // to CLOSE.
        gameTypeButton.setText(selectedGameType);
        // A missing game_type counts as a main market.
        if (gameType == null || "main".equals(gameType)) {
            if ("0".equals(getIntent().getStringExtra("is_open")) && "1".equals(getIntent().getStringExtra("is_close"))) {
                selectedGameType = "CLOSE";
                gameTypeButton.setText("CLOSE");
                gameTypeButton.setEnabled(false);
                gameTypeButton.setAlpha(0.5f);
            }
        }
        if ("starline".equals(gameType) || "jackpot".equals(gameType)) {
            ((View) gameTypeButton.getParent()).setVisibility(View.GONE);
        }
        gameTypeButton.setOnClickListener(v -> showGameTypeDialog());
    }

    private void showGameTypeDialog() {
        String[] gameTypes = {"OPEN", "CLOSE"};
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.select_game_type))
                .setItems(gameTypes, (dialog, which) -> {
                    // Only bids added afterwards take the new choice.
                    selectedGameType = gameTypes[which];
                    gameTypeButton.setText(selectedGameType);
                })
                .show();
    }

    @Override
    void goBack() {
        hideKeyboard();
        onBackPressed();
    }

    @Override
    List<String> readNumbers(boolean pointsEmpty) {
        String digits = ViewUtils.getTrimmedText(digitInput);
        // Empty digits or empty points stop here with a single toast, so numbersOf never sees an
        // empty string.
        if (digits.isEmpty() || pointsEmpty) {
            Toast.makeText(this, expands ? "Please enter both digits and points" : "Please enter both digit and points", Toast.LENGTH_SHORT).show();
            return null;
        }
        return numbersOf(digits);
    }

    @Override
    String gameTypeOf(String number) {
        // Every bid on this screen takes the current OPEN/CLOSE choice, whatever its number.
        return selectedGameType;
    }

    @Override
    boolean addBids(List<String> panas, int points) {
        if (!expands) {
            return super.addBids(panas, points);
        }
        // Panas already in the list are skipped. A repeated entry adds only the new ones, and the
        // toast and the total count only those.
        int added = 0;
        for (String pana : panas) {
            if (!hasBid(pana)) {
                bidList.add(new Bid(pana, points, selectedGameType));
                added++;
            }
        }
        if (added == 0) {
            Toast.makeText(this, "All panas of " + ViewUtils.getTrimmedText(digitInput) + " already exist", Toast.LENGTH_SHORT).show();
            return false;
        }
        bidAdapter.notifyDataSetChanged();
        // points is per pana: 3 new panas at 10 points add 30 to the total.
        totalPoints += points * added;
        updateTotals();
        Toast.makeText(this, added + " pana(s) added", Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Exact string match against every bid's digit, so "123" and "0123" are different bids.
     */
    private boolean hasBid(String pana) {
        for (Bid bid : bidList) {
            if (bid.getDigit().equals(pana)) {
                return true;
            }
        }
        return false;
    }

    @Override
    void clearInputs() {
        digitInput.setText("");
    }

    @Override
    void submitBids() {
        hideKeyboard();
        super.submitBids();
    }

    @Override
    String[] timingAndTypes(String bidTypes) {
        // Starline sends timing "1" and no types; main markets send each bid's OPEN/CLOSE.
        String gameType = BetHelper.getGameType(getIntent());
        String[] timingAndTypes = BetHelper.getTimingAndTypes(gameType, selectedGameType);
        String timing = timingAndTypes[0];
        // The bid types go out only when the helper returns a types entry; otherwise types is
        // null.
        String types = timingAndTypes[1] != null ? bidTypes : null;

        // Checked before markBetPending, so an invalid market leaves nothing marked pending and
        // returns null after a toast.
        if (!BetHelper.isValidMarket(marketName, gameType)) {
            Toast.makeText(this, "Invalid market name. Please contact admin.", Toast.LENGTH_LONG).show();
            return null;
        }
        BetHelper.markBetPending(gameType, marketName, timing, types);
        return new String[]{timing, types};
    }
}
