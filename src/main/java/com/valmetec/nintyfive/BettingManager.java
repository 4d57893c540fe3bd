/*
 * Places bets one at a time through ApiService and folds their results into one outcome.
 * submitBets walks the items of a BetSubmission and calls placeBet for each. Success, failure and
 * completion counters are shared across the per-bet callbacks, so the caller's callback fires
 * once, when the last bet finishes. placeBet validates the item, formats its number by panel type,
 * picks the types and timing parameters by game type, and sends the request; its ApiCallback turns
 * the JSON reply into a per-bet onSuccess or onError. One instance is kept in a static field.
 */
package com.valmetec.nintyfive;

import app.common.StringUtils;
import com.valmetec.nintyfive.BettingModels.BetItem;
import com.valmetec.nintyfive.BettingModels.BetSubmission;
import com.valmetec.nintyfive.BettingModels.GameType;
import com.valmetec.nintyfive.BettingModels.PanelType;

import android.content.Context;
import android.util.Log;

import java.util.List;

import org.json.JSONObject;

public class BettingManager {
    private static final String TAG = "BettingManager";

    /**
     * Created lazily by getInstance; later calls return it whatever context they pass.
     */
    public static BettingManager instance;
    public final ApiService apiService;

    /**
     * The caller's context is not stored; ApiService gets the application context derived from it.
     */
    private BettingManager(Context context) {
        this.apiService = ApiService.getInstance(context.getApplicationContext());
    }

    /**
     * synchronized so two first calls on different threads cannot both create an instance.
     */
    public static synchronized BettingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BettingManager(context);
        }
        return instance;
    }

    /**
     * Results for one bet or one whole submission. Each placeBet call reports exactly one
     * onSuccess or onError.
     */
    public interface BetCallback {
        void onSuccess(String message);
        void onProgress(String message);
        void onError(String error);
    }

    /**
     * Submits every bet of the submission and reports one combined result once all have completed.
     */
    public void submitBets(BetSubmission betSubmission, final BetCallback callback) {
        if (betSubmission.isEmpty()) {
            callback.onError("No bets to submit");
            return;
        }

        // Sent once before any bet; per-bet progress is not forwarded to the caller.
        callback.onProgress("Preparing betting data...");

        List<BetItem> betItems = betSubmission.getItems();
        final int totalBets = betItems.size();
        // One-element arrays let the anonymous callbacks change the counts, since captured locals
        // must be effectively final. Each bet raises completedCount once, through onSuccess or
        // onError, and the combined result goes out when the count reaches totalBets. With 3 bets
        // where 2 succeed and 1 fails, the caller gets onSuccess("2 out of 3 bets submitted
        // successfully").
        final int[] successCount = {0};
        final int[] completedCount = {0};
        final int[] failureCount = {0};

        // Submit each bet separately
        for (BetItem betItem : betItems) {
            // placeBet can answer at once for invalid data, so the counts may complete inside this
            // loop as well as later from a network reply.
            placeBet(betItem, new BetCallback() {
                @Override
                public void onSuccess(String message) {
                    successCount[0]++;
                    completedCount[0]++;

                    // The last success picks the message; 4 of 4 gives "All 4 bets submitted
                    // successfully!", and 3 of 4 gives the "out of" form.
                    if (completedCount[0] == totalBets) {
                        if (successCount[0] == totalBets) {
                            callback.onSuccess("All " + totalBets + " bets submitted successfully!");
                        } else {
                            callback.onSuccess(successCount[0] + " out of " + totalBets + " bets submitted successfully");
                        }
                    }
                }

                @Override
                public void onProgress(String message) {
                    // Not needed for progress updates
                }

                @Override
                public void onError(String error) {
                    failureCount[0]++;
                    completedCount[0]++;
                    Log.e(TAG, "Bet submission failed: " + error);

                    // Any success at all makes the combined result onSuccess. onError is reported
                    // only when every bet failed.
                    if (completedCount[0] == totalBets) {
                        if (successCount[0] > 0) {
                            callback.onSuccess(successCount[0] + " out of " + totalBets + " bets submitted successfully");
                        } else {
                            callback.onError("All bets failed to submit");
                        }
                    }
                }
            });
        }
    }

    private void placeBet(BetItem betItem, final BetCallback callback) {
        // A failed check reports one onError and sends nothing, which still counts as a completed
        // bet in submitBets.
        if (!validateBetItem(betItem)) {
            Log.e(TAG, "Bet validation failed for bet item");
            callback.onError("Invalid bet data");
            return;
        }

        // A missing game type is treated as MAIN for both logging and the parameter choice below.
        GameType gameType = betItem.getGameType() != null ? betItem.getGameType() : GameType.MAIN;
        String market = betItem.getMarket();

        Log.d(TAG, "========================================");
        Log.d(TAG, "SUBMITTING BET");
        Log.d(TAG, "Game Type: " + gameType.getName());
        Log.d(TAG, "Market: " + market);
        Log.d(TAG, "Panel: " + betItem.getPanelType());
        Log.d(TAG, "Number: " + betItem.getNumber());
        Log.d(TAG, "Amount: " + betItem.getAmount());
        Log.d(TAG, "========================================");

        // Get formatted values based on panel type
        String number = formatNumber(betItem);
        // null from formatNumber means the number breaks its panel's digit rule, so the bet fails
        // without a request.
        if (number == null) {
            Log.e(TAG, "Bet number is malformed for panel: " + betItem.getNumber());
            callback.onError("Invalid bet data");
            return;
        }
        String betAmount = getAmount(betItem);
        // JACKPOT and MAIN end with the same values here and differ only in what they log.
        String types = null;
        String time = null;

        // API parameters depend on the game type
        if (gameType == GameType.STARLINE) {
            // Starline always: timing=1, types=null
            types = null;
            time = "1";
            Log.d(TAG, "Starline bet → timing: 1, types: null");

        } else if (gameType == GameType.JACKPOT) {
            // Jackpot: types from the bet details, time=null
            types = getGameTypes(betItem);
            time = null;
            Log.d(TAG, "Jackpot bet → timing: null, types: " + types);

            StringUtils.logAppendDebug(new StringBuilder("WARNING: Market '").append(market),
                    "' must exist in GameProvidersDelhi table", TAG);

        } else {
            // Main game: types from the bet details, time=null
            types = getGameTypes(betItem);
            time = null;
            Log.d(TAG, "Main game bet → timing: null, types: " + types);
        }

        StringUtils.logAppendDebug(new StringBuilder("Calling API with - Number: ").append(number)
                .append(", Amount: ").append(betAmount)
                .append(", Market: ").append(betItem.getMarket())
                .append(", Types: ").append(types)
                .append(", Timing: "), time, TAG);

        // Turns one JSON reply into exactly one call on the per-bet callback. An error field is
        // checked before success. Error texts naming the Jackpot or Starline provider table are
        // replaced with a message naming the market; any other error text is passed through.
        ApiService.ApiCallback apiCallback = new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Log.d(TAG, "========================================");
                    Log.d(TAG, "BET API RESPONSE");
                    Log.d(TAG, response.toString());

                    // Check for API-level error first
                    if (response.has("error")) {
                        String error = response.optString("error", "Unknown error");
                        Log.e(TAG, "❌ API Error: " + error);

                        //Better error message for Jackpot market errors
                        if (error.contains("GameProvidersDelhi")) {
                            Log.e(TAG, "Market '" + market + "' not found in Jackpot games.\n" +
                                    "This market may not be configured for Jackpot betting.\n" +
                                    "Please use a valid Jackpot market.");
                            callback.onError("Invalid Jackpot market: " + market);
                        } else if (error.contains("GameProvidersStarline")) {
                            callback.onError("Invalid Starline market: " + market);
                        } else {
                            callback.onError(error);
                        }
                        return;
                    }

                    // Without an error field, success must be true for the bet to count; otherwise
                    // the bet fails with message, which defaults to "Bet submitted".
                    boolean success = response.optBoolean("success", false);
                    String message = response.optString("message", "Bet submitted");

                    if (success) {
                        // The wallet balance is only logged and is not passed to the caller.
                        double newWallet = response.optDouble("wallet", 0.0);
                        Log.d(TAG, "✅ Bet submitted successfully!");
                        Log.d(TAG, "Wallet: ₹" + newWallet);
                        Log.d(TAG, "Message: " + message);
                        callback.onSuccess(message);
                    } else {
                        Log.e(TAG, "❌ Bet submission failed: " + message);
                        callback.onError(message);
                    }

                    Log.d(TAG, "========================================");

                } catch (Exception e) {
                    // A failure while reading the reply is reported as a failed bet, so submitBets
                    // still counts it as complete.
                    Log.e(TAG, "Error parsing bet response", e);
                    e.printStackTrace();
                    callback.onError("Bet submission response error: " + e.getMessage());
                }
            }

            // Transport errors are passed through unchanged.
            @Override
            public void onError(String error) {
                Log.e(TAG, "Bet API error: " + error);
                callback.onError(error);
            }
        };

        // Call API with type-specific parameters
        apiService.placeBet(number, betAmount, betItem.getMarket(),
                betItem.getToken(), types, time, apiCallback);
    }

    /**
     * Validate bet item has all required fields
     */
    private boolean validateBetItem(BetItem betItem) {
        // Checks run in order and stop at the first failure, each with its own log line.
        if (betItem == null) {
            Log.e(TAG, "BetItem is null");
            return false;
        }

        // Check required fields
        if (betItem.getNumber() == null || betItem.getNumber().trim().isEmpty()) {
            Log.e(TAG, "Bet number is empty");
            return false;
        }

        String amount = betItem.getAmount();
        if (amount == null || amount.trim().isEmpty()) {
            Log.e(TAG, "Bet amount is empty");
            return false;
        }

        // Check market and token
        if (betItem.getMarket() == null || betItem.getMarket().trim().isEmpty()) {
            Log.e(TAG, "Market is empty");
            return false;
        }

        if (betItem.getToken() == null || betItem.getToken().trim().isEmpty()) {
            Log.e(TAG, "Session token is empty");
            return false;
        }

        // Validate amount is a number
        try {
            // The untrimmed amount is parsed, so "50" passes while "0", "-5", "5.5", " 50" and
            // values beyond int range fail.
            int amountValue = Integer.parseInt(amount);
            if (amountValue <= 0) {
                Log.e(TAG, "Bet amount must be greater than 0");
                return false;
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "Bet amount is not numeric: " + amount);
            return false;
        }

        // A missing game type falls back to MAIN and does not fail validation
        GameType gameType = betItem.getGameType();
        if (gameType == null) {
            gameType = GameType.MAIN;
        }

        return true;
    }

    /**
     * Format number based on panel type
     */
    private String formatNumber(BetItem betItem) {
        // Trimming comes first, so " 7 " on a single-digit panel is sent as "7". A null panel type
        // makes the switch throw NullPointerException, so every item needs one.
        String number = betItem.getNumber().trim();
        PanelType panelType = betItem.getPanelType();

        // Digit panels return null when the length or characters don't fit, for example "07" on
        // SINGLE_ANK or "5" on JODI_DIGIT. Every other panel, including any not listed, passes the
        // trimmed text through.
        switch (panelType) {
            case SINGLE_DIGIT_BOX:
            case SINGLE_ANK:
            case SINGLE_ANK_BULK:
                return validateSingleDigit(number);

            case JODI_DIGIT_BOX:
            case JODI_DIGIT:
            case JODI_BULK:
            case TWO_DIGIT_PANEL:
                return validateTwoDigits(number);

            case SINGLE_PANA_BOX:
            case SINGLE_PANA:
            case SINGLE_PANA_BULK:
                return validateSinglePana(number);

            case DOUBLE_PANA_BOX:
            case DOUBLE_PANA:
            case DOUBLE_PANA_BULK:
                return validateThreeDigits(number);

            case TRIPLE_PANA_BOX:
            case TRIPLE_PANA:
                return validateTriplePana(number);

            case ODD_EVEN:
                return normalizeOddEven(number);

            case RED_BRACKET:
                return keepRedBracket(number);

            case FAMILY_JODI:
            case DIGIT_BASE_JODI:
                return keepFamilyJodi(number);

            case SP_DP_TP:
            case CHOICE_PANA_SP_DP:
                return keepSpDp(number);

            case SP_MOTOR:
            case DP_MOTOR:
                return keepMotor(number);

            case FULL_SANGAM:
            case HALF_SANGAM_OPEN:
            case HALF_SANGAM_CLOSE:
            case HALF_SANGAM_FAMILY_A:
            case HALF_SANGAM_FAMILY_B:
            case FULL_SANGAM_FAMILY:
                return keepSangam(number);

            case ALL_IN_ONE:
            case PANEL_FAMILY_GROUP:
                return keepGroupNumber(number);

            default:
                return number;
        }
    }

    private String validateSingleDigit(String number) {
        // Exactly one digit is kept; anything else gives null.
        if (number.length() == 1 && Character.isDigit(number.charAt(0))) {
            return number;
        }
        return null;
    }

    private String validateTwoDigits(String number) {
        // Exactly two digits are kept; anything else gives null.
        if (number.length() == 2 && number.matches("\\d{2}")) {
            return number;
        }
        return null;
    }

    private String validateSinglePana(String number) {
        // Exactly three digits are kept; anything else gives null.
        if (number.length() == 3 && number.matches("\\d{3}")) {
            return number;
        }
        return null;
    }

    private String validateThreeDigits(String number) {
        // Same rule as validateSinglePana: any three digits, such as "000" or "123", pass
        // unchanged.
        if (number.length() == 3 && number.matches("\\d{3}")) {
            return number;
        }
        return null;
    }

    private String validateTriplePana(String number) {
        // The same three-digit check; the digits are not compared with each other.
        if (number.length() == 3 && number.matches("\\d{3}")) {
            return number;
        }
        return null;
    }

    private String normalizeOddEven(String number) {
        // "odd" or "even" in any case is sent uppercase; any other value gives null.
        if (number.equalsIgnoreCase("ODD") || number.equalsIgnoreCase("EVEN")) {
            return number.toUpperCase();
        }
        return null;
    }

    /**
     * This method and the keep methods after it do no checking and return the trimmed number as
     * is, so any text for these panels is sent.
     */
    private String keepRedBracket(String number) {
        return number;
    }

    private String keepFamilyJodi(String number) {
        return number;
    }

    private String keepSpDp(String number) {
        return number;
    }

    private String keepMotor(String number) {
        return number;
    }

    private String keepSangam(String number) {
        return number;
    }

    private String keepGroupNumber(String number) {
        return number;
    }

    private String getAmount(BetItem betItem) {
        // validateBetItem has already made sure the amount is non-null and non-blank, so the trim
        // cannot fail.
        return betItem.getAmount().trim();
    }

    /**
     * Get types parameter from the bet details
     */
    private String getGameTypes(BetItem betItem) {
        // Used only for JACKPOT and MAIN bets; the item must carry details for them, since a null
        // value throws NullPointerException here.
        return betItem.getDetails().getTypes();
    }
}
