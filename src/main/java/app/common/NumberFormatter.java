package app.common;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Display form of a number such as a win ratio: at most two decimals and no trailing zeros, so
 * 9.50 shows "9.5" and 10.0 shows "10".
 */
public abstract class NumberFormatter {
  public static String format(double value) {
    // Locale.US keeps the dot separator whatever the device locale is; a new DecimalFormat is made
    // per call because DecimalFormat is not thread-safe.
    return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
  }

  /**
   * Text that is not a number is shown as it is.
   */
  public static String format(String value) {
    try {
      return format(Double.parseDouble(value));
    } catch (NumberFormatException e) {
      return value;
    }
  }
}
