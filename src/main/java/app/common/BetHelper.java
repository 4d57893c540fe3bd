package app.common;

import android.content.Intent;
import android.util.Log;

/**
 * What the bet screens send with place-bet, worked out from the game type the screen was started
 * with ("main", "starline" or "jackpot", extra "game_type"):
 * starline bets send timing "1" and no types; main and jackpot bets send no timing and the
 * OPEN/CLOSE status as types (the screens then repeat it, or each bid's own status, once per bid).
 * Several names below are the same helper under the name its callers use; each forwards to the
 * one that does the work.
 */
public abstract class BetHelper {
  private static final String TAG = "BetHelper";

  /**
   * The "game_type" extra; a screen started without one is a main market.
   */
  public static String getGameType(Intent intent) {
    // A missing extra gives "main", so a screen started without a game type places main-market
    // bets.
    String gameType = intent.getStringExtra("game_type");
    return gameType != null ? gameType : "main";
  }

  public static String getGameCategory(Intent intent) {
    return getGameType(intent);
  }

  public static String getMarketType(Intent intent) {
    return getGameType(intent);
  }

  public static String extractGameKey(Intent intent) {
    return getGameType(intent);
  }

  /**
   * Index 0 is the timing, index 1 the types: {"1", null} for starline, {null, status} otherwise.
   */
  public static String[] resolveTimingAndTypes(String gameType, String status) {
    // equals on the literal tolerates a null gameType. "main", "jackpot", null and unknown types
    // all get {null, status}.
    if ("starline".equals(gameType)) {
      return new String[] {"1", null};
    }
    return new String[] {null, status};
  }

  public static String[] getTimingAndTypes(String gameType, String status) {
    return resolveTimingAndTypes(gameType, status);
  }

  public static String[] parseTimingAndTypes(String gameType, String status) {
    return resolveTimingAndTypes(gameType, status);
  }

  public static String[] splitTiming(String gameType, String status) {
    return resolveTimingAndTypes(gameType, status);
  }

  public static String[] splitTimingAndTypes(String gameType, String status) {
    return resolveTimingAndTypes(gameType, status);
  }

  public static String[] buildBetParts(String gameType, String status) {
    return resolveTimingAndTypes(gameType, status);
  }

  /**
   * A market name is needed for every game type; starline market names are times such as
   * "10:30 AM".
   */
  public static boolean isValidMarket(String marketName, String gameType) {
    // Null, empty or whitespace-only names are rejected for every game type.
    if (marketName == null || marketName.trim().isEmpty()) {
      Log.e(TAG, "Empty market name");
      return false;
    }
    // The name must match exactly as given, untrimmed. "9:05 PM" and "10:30 AM" pass, while
    // "10:30am", "10:30" and " 10:30 AM" fail.
    if ("starline".equals(gameType) && !marketName.matches("\\d{1,2}:\\d{2} [AP]M")) {
      Log.e(TAG, "Invalid Starline market format: '" + marketName + "' (expected e.g. '10:30 AM')");
      return false;
    }
    return true;
  }

  public static boolean isValidMarketName(String marketName, String gameType) {
    return isValidMarket(marketName, gameType);
  }

  /**
   * Logs the values a bet is about to be sent with.
   */
  public static void logBetDetails(String gameType, String marketName, String timing, String types) {
    // A null timing or type shows up in the log as "null".
    Log.d(TAG, "Placing bet - game type: " + gameType + ", market: " + marketName
        + ", timing: " + timing + ", types: " + types);
  }

  /**
   * This and the names below only forward to logBetDetails; none of them stores anything.
   */
  public static void logBetParams(String gameType, String marketName, String timing, String types) {
    logBetDetails(gameType, marketName, timing, types);
  }

  public static void logBetRequest(String gameType, String marketName, String timing, String types) {
    logBetDetails(gameType, marketName, timing, types);
  }

  public static void logBetStart(String gameType, String marketName, String timing, String types) {
    logBetDetails(gameType, marketName, timing, types);
  }

  public static void logSubmission(String gameType, String marketName, String timing, String types) {
    logBetDetails(gameType, marketName, timing, types);
  }

  public static void markBetPending(String gameType, String marketName, String timing, String types) {
    logBetDetails(gameType, marketName, timing, types);
  }

  public static void recordBet(String gameType, String marketName, String timing, String types) {
    logBetDetails(gameType, marketName, timing, types);
  }

  public static void recordBetAttempt(String gameType, String marketName, String timing, String types) {
    logBetDetails(gameType, marketName, timing, types);
  }

  public static void saveBetDetails(String gameType, String marketName, String timing, String types) {
    logBetDetails(gameType, marketName, timing, types);
  }

  public static void saveLastBet(String gameType, String marketName, String timing, String types) {
    logBetDetails(gameType, marketName, timing, types);
  }

  public static void checkBetParams(String gameType, String marketName, String timing, String types) {
    logBetDetails(gameType, marketName, timing, types);
  }
}
