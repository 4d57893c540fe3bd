package com.valmetec.nintyfive;

import android.view.View;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Single Pana: one 3-digit single pana (three different digits, in panel order) per bid, with
 * points and OPEN/CLOSE, all bids sent in one placeBet request. Built like TriplePanaActivity;
 * the valid panas are SpDpTpActivity's SINGLE_PANA_MAP.
 */
public class SinglePanaActivity extends DigitBidActivity {

    public SinglePanaActivity() {
        super("Single Pana", R.layout.activity_single_pana, 3, false);
    }

    /**
     * True when the pana is listed in one of panaMap's digit groups (the pana tables of
     * SpDpTpActivity). Shared by the pana, motor, panel, sangam and all-in-one screens.
     */
    static boolean isPanaIn(Map<String, String[]> panaMap, String pana) {
        // Linear scan over every group of the table. The group key itself is not checked against
        // the pana.
        for (String[] panas : panaMap.values()) {
            if (Arrays.asList(panas).contains(pana)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for any single, double or triple pana, the pana half of a sangam.
     */
    static boolean isValidPana(String pana) {
        // Accepts any of the three kinds. Single Pana's own check (numbersOf) accepts only
        // SINGLE_PANA_MAP.
        return isPanaIn(SpDpTpActivity.SINGLE_PANA_MAP, pana)
                || isPanaIn(SpDpTpActivity.DOUBLE_PANA_MAP, pana)
                || isPanaIn(SpDpTpActivity.TRIPLE_PANA_MAP, pana);
    }

    @Override
    List<String> numbersOf(String digit) {
        // Length is checked first, so "12" and "123" with an unlisted pana get different messages.
        if (!digit.matches("\\d{3}")) {
            Toast.makeText(this, "Please enter 3 digits", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (!isPanaIn(SpDpTpActivity.SINGLE_PANA_MAP, digit)) {
            Toast.makeText(this, getString(R.string.invalid_single_pana, digit), Toast.LENGTH_SHORT).show();
            return null;
        }
        // One pana per entry. Duplicates against listed bids are handled by the caller.
        return Collections.singletonList(digit);
    }

    @Override
    Runnable resultTask(BetCallback callback, Object result, boolean success) {
        return new ApiCallbackRunnable(callback, result, success ? 15 : 14);
    }

    @Override
    View.OnClickListener deleteClick(BidAdapter adapter, BidAdapter.BidViewHolder holder, int position) {
        return new ViewClickDispatcher2(adapter, position, 18);
    }
}
