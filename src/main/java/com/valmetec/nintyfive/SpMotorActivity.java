package com.valmetec.nintyfive;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SP Motor: the entered digits (3 to 10) become one bid per single pana made only of those
 * digits, each with the entered points and OPEN/CLOSE; all bids go in one placeBet request. The
 * panas come from SpDpTpActivity's SINGLE_PANA_MAP; panas already listed are skipped, as in
 * SpDpTpActivity.
 */
public class SpMotorActivity extends DigitBidActivity {

    public SpMotorActivity() {
        super("SP Motor", R.layout.activity_sp_motor, 10, true);
    }

    /**
     * Every pana of panaMap (SpDpTpActivity's tables) whose three digits are all among the entered
     * digits, group by group; e.g. single panas of "1234" are 123, 124, 134, 234.
     */
    static List<String> panasMadeOf(Map<String, String[]> panaMap, String digits) {
        List<String> panas = new ArrayList<>();
        // Looks up the keys "0" to "9". panaMap must hold all ten, or iterating a null array
        // throws NullPointerException.
        for (int group = 0; group <= 9; group++) {
            for (String pana : panaMap.get(String.valueOf(group))) {
                // Repeated digits in the input change nothing: "1123" gives the same panas as
                // "123". The output follows group order, then table order.
                if (digits.indexOf(pana.charAt(0)) >= 0 && digits.indexOf(pana.charAt(1)) >= 0
                        && digits.indexOf(pana.charAt(2)) >= 0) {
                    panas.add(pana);
                }
            }
        }
        return panas;
    }

    @Override
    List<String> numbersOf(String digits) {
        // Three to ten digits only. Anything else, including spaces, is refused before any lookup.
        if (!digits.matches("\\d{3,10}")) {
            Toast.makeText(this, "Please enter 3 to 10 digits", Toast.LENGTH_SHORT).show();
            return null;
        }
        List<String> panas = panasMadeOf(SpDpTpActivity.SINGLE_PANA_MAP, digits);
        // For example, "112" has only two distinct digits, so no single pana can be made from it.
        if (panas.isEmpty()) {
            Toast.makeText(this, "No single pana can be made from " + digits, Toast.LENGTH_SHORT).show();
            return null;
        }
        return panas;
    }

    @Override
    Runnable resultTask(BetCallback callback, Object result, boolean success) {
        return new ApiCallbackRunnable(callback, result, success ? 23 : 22);
    }

    @Override
    View.OnClickListener deleteClick(BidAdapter adapter, BidAdapter.BidViewHolder holder, int position) {
        return new ViewClickDispatcher2(adapter, position, 21);
    }
}
