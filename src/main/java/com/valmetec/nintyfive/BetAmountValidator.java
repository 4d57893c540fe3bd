/*
 * Checks a whole-number bet amount against the minimum and maximum bet strings read from
 * AppConfig. validateBetAmount shows an alert dialog and returns a boolean. checkBetAmount returns
 * a ValidationResult with the same message text, so the caller can display it. Both check the
 * minimum before the maximum, so at most one message comes out. A null or empty limit is skipped,
 * and a limit that fails to parse lets the amount pass. init and reset have no effect.
 */
package com.valmetec.nintyfive;

import app.common.DialogCallbacks;

import android.content.Context;
import android.util.Log;

public class BetAmountValidator {

    /**
     * message is an empty string when valid; otherwise it is the user-facing text that would
     * appear in the alert.
     */
    public static class ValidationResult {
        public final boolean valid;

        public final String message;

        public ValidationResult(boolean valid, String message) {
            this.valid = valid;
            this.message = message;
        }
    }

    public static void init() {
        reset();
    }

    /**
     * Example with min "10" and max "5000": amount 5 shows "Minimum bet amount is ₹10…" and
     * returns false, 6000 shows the maximum message and returns false, and 100 returns true with
     * no dialog.
     */
    public static boolean validateBetAmount(Context context, int amount) {
        if (context == null) {
            Log.e("BetAmountValidator", "Context is null");
            return false;
        }

        AppConfig appConfig = AppConfig.getInstance(context);
        String minBet = appConfig.getMinBet();
        String maxBet = appConfig.getMaxSingleBet();

        try {
            // A null or empty minimum means there is no lower bound at all.
            if (minBet != null && !minBet.isEmpty()) {
                int min = Integer.parseInt(minBet);
                if (amount < min) {
                    showAlert(
                            context,
                            "Minimum bet amount is ₹" + min + ". Please enter at least ₹" + min + "."
                    );
                    return false;
                }
            }

            if (maxBet != null && !maxBet.isEmpty()) {
                int max = Integer.parseInt(maxBet);
                if (amount > max) {
                    showAlert(
                            context,
                            "Maximum bet amount is ₹" + max + ". Please enter amount not more than ₹" + max + "."
                    );
                    return false;
                }
            }

            return true;

        } catch (NumberFormatException e) {
            Log.e("BetAmountValidator", "Error parsing min/max bet amounts: " + e.getMessage());
            return true;
        }
    }

    /**
     * Same rules and messages as validateBetAmount, but without any UI. A null context gives an
     * invalid result whose message is "Context is null".
     */
    public static ValidationResult checkBetAmount(Context context, int amount) {
        if (context == null) {
            return new ValidationResult(false, "Context is null");
        }

        AppConfig appConfig = AppConfig.getInstance(context);
        String minBet = appConfig.getMinBet();
        String maxBet = appConfig.getMaxSingleBet();

        try {
            String message;
            if (minBet != null && !minBet.isEmpty()) {
                int min = Integer.parseInt(minBet);
                if (amount < min) {
                    StringBuilder sb = new StringBuilder("Minimum bet amount is ₹");
                    sb.append(min);
                    sb.append(". Please enter at least ₹");
                    sb.append(min);
                    sb.append(".");
                    message = sb.toString();

                    return new ValidationResult(false, message);
                }
            }

            if (maxBet != null && !maxBet.isEmpty()) {
                int max = Integer.parseInt(maxBet);
                if (amount > max) {
                    StringBuilder sb = new StringBuilder("Maximum bet amount is ₹");
                    sb.append(max);
                    sb.append(". Please enter amount not more than ₹");
                    sb.append(max);
                    sb.append(".");
                    message = sb.toString();

                    return new ValidationResult(false, message);
                }
            }

            return new ValidationResult(true, "");

        } catch (NumberFormatException e) {
            Log.e("BetAmountValidator", "Error parsing min/max bet amounts: " + e.getMessage());
            return new ValidationResult(true, "");
        }
    }

    /**
     * The dialog is built on the given context, so that context must be able to host a window, as
     * any Dialog requires. A DialogCallbacks instance is passed as the OK listener.
     */
    private static void showAlert(Context context, String message) {
        if (context == null) {
            return;
        }

        BetAmountAlertDialog dialog = new BetAmountAlertDialog(
                context,
                "Invalid Bet Amount",
                message,
                new DialogCallbacks(12)
        );
        dialog.show();
    }

    private static void reset() {
        // No-op
    }
}
