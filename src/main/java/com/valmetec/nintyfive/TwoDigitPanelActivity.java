package com.valmetec.nintyfive;

import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Two Digit Panel (CP Panel): two digits become one bid per pana that holds both of them, each
 * with the entered points and OPEN/CLOSE; all bids go in one placeBet request. Panas already
 * listed are skipped, as in SpDpTpActivity.
 */
public class TwoDigitPanelActivity extends DigitBidActivity {

    public TwoDigitPanelActivity() {
        super("Two Digit Panel", R.layout.activity_two_digit_panel, 2, true);
    }

    /**
     * Every single, double and triple pana (SpDpTpActivity's tables) that holds both digits,
     * counting a repeated digit twice: "12" gives 120, 123 ... 129, 112, 122; "11" gives 110,
     * 112 ... 119 and 111.
     */
    static List<String> panasWithDigits(String twoDigits) {
        List<String> panas = new ArrayList<>();
        for (Map<String, String[]> panaMap : Arrays.asList(SpDpTpActivity.SINGLE_PANA_MAP,
                SpDpTpActivity.DOUBLE_PANA_MAP, SpDpTpActivity.TRIPLE_PANA_MAP)) {
            // Each table needs keys "0" to "9". A missing key makes get return null, and the loop
            // then throws.
            for (int group = 0; group <= 9; group++) {
                for (String pana : panaMap.get(String.valueOf(group))) {
                    // twoDigits must have two characters; numbersOf checks this before calling.
                    int first = pana.indexOf(twoDigits.charAt(0));
                    if (first < 0) {
                        continue;
                    }
                    // The first match is removed before the second digit is looked up, so a
                    // repeated digit must occur twice. For "11", 112 is kept and 123 is dropped.
                    String rest = pana.substring(0, first) + pana.substring(first + 1);
                    if (rest.indexOf(twoDigits.charAt(1)) >= 0) {
                        panas.add(pana);
                    }
                }
            }
        }
        return panas;
    }

    @Override
    List<String> numbersOf(String digits) {
        // This needs exactly two ASCII digits. Anything else shows the toast and returns null
        // instead of a pana list.
        if (!digits.matches("\\d{2}")) {
            Toast.makeText(this, "Please enter 2 digits (00-99)", Toast.LENGTH_SHORT).show();
            return null;
        }
        return panasWithDigits(digits);
    }

    @Override
    BetCallback newBetCallback() {
        return new BetSubmitCallback(this);
    }

    @Override
    Runnable resultTask(BetCallback callback, Object result, boolean success) {
        // Kind 29 runs BetSubmitCallback's success path and kind 28 its error path.
        return new ApiCallbackRunnable(callback, result, success ? 29 : 28);
    }

    @Override
    View.OnClickListener deleteClick(BidAdapter adapter, BidAdapter.BidViewHolder holder, int position) {
        return new ViewClickDispatcher2(adapter, position, 23);
    }

    /**
     * BidListActivity's BetCallback under the name ApiCallbackRunnable's kinds 28 and 29 cast to.
     */
    static class BetSubmitCallback extends BetCallback {
        static void handleSuccessOnUi(BetSubmitCallback callback, JSONObject response) { dispatchSuccess(callback, response); }
        static void handleErrorOnUi(BetSubmitCallback callback, String error) { dispatchError(callback, error); }

        BetSubmitCallback(TwoDigitPanelActivity activity) {
            super(activity);
        }
    }
}
