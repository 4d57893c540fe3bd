package com.valmetec.nintyfive;

import app.common.ViewUtils;

import android.text.InputFilter;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

/**
 * A sangam screen: an open half and a close half (a digit or a pana each) per bid, sent as
 * "open - close" with type CLOSE and no timing, all bids in one placeBet request. The sangam
 * family screens without the family expansion.
 */
public abstract class SangamBidActivity extends BidListActivity {

    private EditText openInput, closeInput;
    /**
     * Fixed per subclass. They choose the input views, the length limits and the validation rules.
     */
    private final boolean openIsPana, closeIsPana;

    SangamBidActivity(String panelName, int layout, boolean openIsPana, boolean closeIsPana) {
        super(panelName, layout);
        this.openIsPana = openIsPana;
        this.closeIsPana = closeIsPana;
    }

    @Override
    void initInputs() {
        // The layout must contain the matching ids, otherwise findViewById returns null and the
        // filters below throw.
        openInput = findViewById(openIsPana ? R.id.open_pana_input : R.id.open_digit_input);
        closeInput = findViewById(closeIsPana ? R.id.close_pana_input : R.id.close_digit_input);
        // The filter caps only the length: 3 for a pana, 1 for a digit. Digits and pana validity
        // are checked in isValidHalf.
        openInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(openIsPana ? 3 : 1)});
        closeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(closeIsPana ? 3 : 1)});
    }

    @Override
    void goBack() {
        finish();
    }

    @Override
    List<String> readNumbers(boolean pointsEmpty) {
        String open = ViewUtils.getTrimmedText(openInput);
        String close = ViewUtils.getTrimmedText(closeInput);
        // All three values are required. Returning null cancels the add.
        if (open.isEmpty() || close.isEmpty() || pointsEmpty) {
            Toast.makeText(this, "Please enter Open " + (openIsPana ? "Pana" : "Digit") + ", Close "
                    + (closeIsPana ? "Pana" : "Digit") + ", and Points", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (!isValidHalf("Open", open, openIsPana) || !isValidHalf("Close", close, closeIsPana)) {
            return null;
        }
        // For example, open 5 and close 123 give "5 - 123". The same string is the bid's digit, so
        // an identical pair is refused.
        String sangam = open + " - " + close;
        for (Bid bid : bidList) {
            if (bid.getDigit().equals(sangam)) {
                Toast.makeText(this, getString(R.string.pana_already_exists, sangam), Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        return Collections.singletonList(sangam);
    }

    /**
     * True when value is a valid half (a pana, or a digit 0-9); else a toast says why.
     */
    private boolean isValidHalf(String session, String value, boolean isPana) {
        // A pana half must be three digits and appear in the single, double or triple table. A
        // digit half is one character from 0 to 9.
        if (isPana ? value.matches("\\d{3}") && SinglePanaActivity.isValidPana(value) : value.matches("\\d")) {
            return true;
        }
        Toast.makeText(this, isPana ? session + " Pana '" + value + "' is not a valid Pana"
                : "Please enter valid " + session + " Digit (0-9)", Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    String gameTypeOf(String number) {
        // Every sangam bid is sent as CLOSE, whatever the number.
        return "CLOSE";
    }

    @Override
    void clearInputs() {
        openInput.setText("");
        closeInput.setText("");
    }

    /**
     * No timing is sent. The type list passes through as built.
     */
    @Override
    String[] timingAndTypes(String bidTypes) {
        // Sangams are close-session bets: e.g. "5 - 123,7 - 460", "10,20", "CLOSE,CLOSE".
        return new String[]{null, bidTypes};
    }
}
