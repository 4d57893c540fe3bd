/*
 * Stateless static helpers shared by the screens: trimmed input text, row inflation, texts built
 * from a StringBuilder, a format string or a list size, and debug and error log lines, including
 * Volley request errors and their report to an ApiService callback. Each group has one method that
 * does the work and other names that only forward to it, so a change to that method reaches every
 * name of its group. Several helpers append to a StringBuilder the caller passes in and leave it
 * holding the longer text.
 */
package app.common;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valmetec.nintyfive.ApiService;

import java.util.List;

import org.json.JSONObject;

/**
 * Static helpers for views (input text, inflating rows, header/amount/count texts) and for the
 * debug log lines the screens and ApiService write. Several names below are the same helper under
 * the name its callers use; each such name forwards to the one that does the work.
 */
public abstract class ViewUtils {

  // ---- input text ----

  /**
   * Text of an input, trimmed. Callers check for null text where it can be null.
   */
  public static String getTrimmedText(EditText editText) {
    // Leading and trailing whitespace is dropped, so "  250 " reads as "250" and an input of only
    // spaces reads as an empty string.
    return editText.getText().toString().trim();
  }

  public static String getText(EditText editText) {
    // This reader and the four below all forward to getTrimmedText, so they trim in the same way.
    return getTrimmedText(editText);
  }

  public static String getInputText(EditText editText) {
    return getTrimmedText(editText);
  }

  public static String textOf(EditText editText) {
    return getTrimmedText(editText);
  }

  public static String readText(EditText editText) {
    return getTrimmedText(editText);
  }

  public static String getTextOf(EditText editText) {
    return getTrimmedText(editText);
  }

  // ---- views ----

  public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
    // The inflater comes from parent's context, while root and attachToRoot decide where the view
    // goes: with attachToRoot false the new view comes back unattached, and with true and a root,
    // inflate returns root instead of the new view.
    return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
  }

  /**
   * Header text such as "MARKET [Panel]": the builder holds the start, then value and suffix.
   */
  public static void setHeaderText(StringBuilder builder, String value, String suffix, TextView view) {
    // The caller's builder is changed: a builder holding "Bids (" with value "4" and suffix ")"
    // shows "Bids (4)", and the builder keeps that text, so a second call on the same builder
    // appends after it.
    view.setText(builder.append(value).append(suffix).toString());
  }

  public static void setHeaderTitle(StringBuilder builder, String value, String suffix, TextView view) {
    // Forwards unchanged; the header names below all share setHeaderText's behaviour, including
    // the changed builder.
    setHeaderText(builder, value, suffix, view);
  }

  public static void setFormattedText(StringBuilder builder, String value, String suffix, TextView view) {
    setHeaderText(builder, value, suffix, view);
  }

  public static void setFormattedTitle(StringBuilder builder, String value, String suffix, TextView view) {
    setHeaderText(builder, value, suffix, view);
  }

  public static void setLabelText(StringBuilder builder, String value, String suffix, TextView view) {
    setHeaderText(builder, value, suffix, view);
  }

  public static void formatItem(StringBuilder builder, String value, String suffix, TextView view) {
    setHeaderText(builder, value, suffix, view);
  }

  public static void appendAndSetText(StringBuilder builder, String value, String suffix, TextView view) {
    setHeaderText(builder, value, suffix, view);
  }

  /**
   * Prefix followed by the formatted value: ("%.0f", {250.0}, "₹", view) shows "₹250".
   */
  public static void setFormattedText(String format, Object[] args, String prefix, TextView view) {
    // String.format uses the device's default locale, so decimal marks follow it; a format with
    // more placeholders than args throws MissingFormatArgumentException.
    view.setText(prefix + String.format(format, args));
  }

  public static void setAmountText(String format, Object[] args, String prefix, TextView view) {
    // Forwards to the format-based setFormattedText, not to the builder-based overload that has
    // the same name.
    setFormattedText(format, args, prefix, view);
  }

  public static void setPrefixedFormattedText(String format, Object[] args, String prefix, TextView view) {
    setFormattedText(format, args, prefix, view);
  }

  public static void formatAndSetText(String format, Object[] args, String prefix, TextView view) {
    setFormattedText(format, args, prefix, view);
  }

  /**
   * Shows the number of entries of the list.
   */
  public static void setCountText(List<?> list, TextView view) {
    // An empty list shows "0"; a null list throws NullPointerException.
    view.setText(String.valueOf(list.size()));
  }

  public static void setBidCount(List<?> list, TextView view) {
    // This name and each count name below forward to setCountText.
    setCountText(list, view);
  }

  public static void setSizeText(List<?> list, TextView view) {
    setCountText(list, view);
  }

  public static void showCount(List<?> list, TextView view) {
    setCountText(list, view);
  }

  public static void updateBidCount(List<?> list, TextView view) {
    setCountText(list, view);
  }

  public static void updateCount(List<?> list, TextView view) {
    setCountText(list, view);
  }

  public static void updateBetCount(List<?> list, TextView view) {
    setCountText(list, view);
  }

  // ---- strings ----

  public static String concat(String a, String b) {
    // A null a throws NullPointerException from the StringBuilder constructor, while a null b is
    // appended as the text "null".
    return new StringBuilder(a).append(b).toString();
  }

  public static String concatStrings(String a, String b) {
    // Forwards to concat, so the same null rules hold for both names.
    return concat(a, b);
  }

  public static String buildEmail(String a, String b) {
    return concat(a, b);
  }

  public static StringBuilder newBuilder(String start) {
    // Returns a new builder on each call; the header and log helpers take such builders and append
    // to them.
    return new StringBuilder(start);
  }

  public static StringBuilder builderOf(String start) {
    return newBuilder(start);
  }

  public static void appendMessage(StringBuilder builder, String a, String b, String c) {
    // Appends in the order given, with no separators: "id=", "7" and ";" add "id=7;".
    builder.append(a);
    builder.append(b);
    builder.append(c);
  }

  public static void appendLabeled(StringBuilder builder, String a, String b, String c) {
    appendMessage(builder, a, b, c);
  }

  /**
   * Appends at most maxLength characters of value from start, then the suffix: (token, 10, 0,
   * builder, "...") gives the first ten characters of the token followed by "...".
   */
  public static String appendTruncated(String value, int maxLength, int start, StringBuilder builder, String suffix) {
    // The cut ends at maxLength or at the end of value, whichever comes first, so a short value is
    // kept whole and still gets the suffix: ("abc", 10, 0, builder, "...") adds "abc...". A start
    // beyond that end throws StringIndexOutOfBoundsException. The returned string also includes
    // whatever the builder held before.
    builder.append(value.substring(start, Math.min(maxLength, value.length())));
    builder.append(suffix);
    return builder.toString();
  }

  public static String maskToken(String value, int maxLength, int start, StringBuilder builder, String suffix) {
    // Forwards to appendTruncated with the same arguments.
    return appendTruncated(value, maxLength, start, builder, suffix);
  }

  // ---- log lines ----

  /**
   * Logs one finished line, then hands back a fresh builder started with prefix for the next one.
   */
  public static StringBuilder logAndBegin(String tag, String message, String prefix) {
    // The message is logged at debug level; a builder used in earlier steps is not touched, and
    // the caller goes on with the returned one.
    Log.d(tag, message);
    return new StringBuilder(prefix);
  }

  public static StringBuilder logAndStart(String tag, String message, String prefix) {
    // Every name from here down to logHeader forwards to logAndBegin.
    return logAndBegin(tag, message, prefix);
  }

  public static StringBuilder logAndStartBuilder(String tag, String message, String prefix) {
    return logAndBegin(tag, message, prefix);
  }

  public static StringBuilder logAndBuild(String tag, String message, String prefix) {
    return logAndBegin(tag, message, prefix);
  }

  public static StringBuilder newLogBuilder(String tag, String message, String prefix) {
    return logAndBegin(tag, message, prefix);
  }

  public static StringBuilder newDebugBuilder(String tag, String message, String prefix) {
    return logAndBegin(tag, message, prefix);
  }

  public static StringBuilder newTaggedBuilder(String tag, String message, String prefix) {
    return logAndBegin(tag, message, prefix);
  }

  public static StringBuilder createLogBuilder(String tag, String message, String prefix) {
    return logAndBegin(tag, message, prefix);
  }

  public static StringBuilder buildLogMessage(String tag, String message, String prefix) {
    return logAndBegin(tag, message, prefix);
  }

  public static StringBuilder buildLabel(String tag, String message, String prefix) {
    return logAndBegin(tag, message, prefix);
  }

  public static StringBuilder logHeader(String tag, String message, String prefix) {
    return logAndBegin(tag, message, prefix);
  }

  /**
   * Finishes the line in builder with value and suffix, logs it, and starts the next line with
   * prefix.
   */
  public static StringBuilder appendLogAndBegin(
      StringBuilder builder, String value, String suffix, String tag, String prefix) {
    // Writes into the builder passed in, logs its whole text under tag and leaves that builder as
    // it is; the next line must be built on the returned builder, not on the old one.
    builder.append(value);
    builder.append(suffix);
    Log.d(tag, builder.toString());
    return new StringBuilder(prefix);
  }

  public static StringBuilder appendLogAndStart(
      StringBuilder builder, String value, String suffix, String tag, String prefix) {
    // The names below forward to appendLogAndBegin.
    return appendLogAndBegin(builder, value, suffix, tag, prefix);
  }

  public static StringBuilder appendValueLogAndContinue(
      StringBuilder builder, String value, String suffix, String tag, String prefix) {
    return appendLogAndBegin(builder, value, suffix, tag, prefix);
  }

  public static StringBuilder appendLogPart(
      StringBuilder builder, String value, String suffix, String tag, String prefix) {
    return appendLogAndBegin(builder, value, suffix, tag, prefix);
  }

  public static StringBuilder appendText(
      StringBuilder builder, String value, String suffix, String tag, String prefix) {
    return appendLogAndBegin(builder, value, suffix, tag, prefix);
  }

  public static StringBuilder appendLabelled(
      StringBuilder builder, String value, String suffix, String tag, String prefix) {
    return appendLogAndBegin(builder, value, suffix, tag, prefix);
  }

  /**
   * Logs the builder's text followed by the response (a JSONObject or a String).
   */
  public static void logResponse(Object response, StringBuilder builder, String tag) {
    // The response is appended through its toString, so a JSONObject logs as compact JSON and a
    // null response as "null"; the builder keeps the appended text.
    builder.append(response);
    Log.d(tag, builder.toString());
  }

  public static void logJson(JSONObject response, StringBuilder builder, String tag) {
    // The JSONObject names below all forward to logResponse.
    logResponse(response, builder, tag);
  }

  public static void logJsonResponse(JSONObject response, StringBuilder builder, String tag) {
    logResponse(response, builder, tag);
  }

  public static void logApiResponse(JSONObject response, StringBuilder builder, String tag) {
    logResponse(response, builder, tag);
  }

  public static void appendAndLog(JSONObject response, StringBuilder builder, String tag) {
    logResponse(response, builder, tag);
  }

  public static void appendJsonAndLog(JSONObject response, StringBuilder builder, String tag) {
    logResponse(response, builder, tag);
  }

  /**
   * Error report in two lines: the header, then label plus value.
   */
  public static void logErrorDetails(String tag, String header, String label, String value, String valueTag) {
    // The two lines may go under different tags; a null label or value appears as "null" in the
    // second line.
    Log.e(tag, header);
    Log.e(valueTag, label + value);
  }

  public static void logApiError(String tag, String header, String label, String value, String valueTag) {
    // All names from here down to logWithValue forward to logErrorDetails.
    logErrorDetails(tag, header, label, value, valueTag);
  }

  public static void logApiMessage(String tag, String header, String label, String value, String valueTag) {
    logErrorDetails(tag, header, label, value, valueTag);
  }

  public static void appendAndLogError(String tag, String header, String label, String value, String valueTag) {
    logErrorDetails(tag, header, label, value, valueTag);
  }

  public static void logErrorResponse(String tag, String header, String label, String value, String valueTag) {
    logErrorDetails(tag, header, label, value, valueTag);
  }

  public static void logFields(String tag, String header, String label, String value, String valueTag) {
    logErrorDetails(tag, header, label, value, valueTag);
  }

  public static void logHeaderAndDetail(String tag, String header, String label, String value, String valueTag) {
    logErrorDetails(tag, header, label, value, valueTag);
  }

  public static void logHeaderAndValue(String tag, String header, String label, String value, String valueTag) {
    logErrorDetails(tag, header, label, value, valueTag);
  }

  public static void logLabeled(String tag, String header, String label, String value, String valueTag) {
    logErrorDetails(tag, header, label, value, valueTag);
  }

  public static void logLines(String tag, String header, String label, String value, String valueTag) {
    logErrorDetails(tag, header, label, value, valueTag);
  }

  public static void logWithDetail(String tag, String header, String label, String value, String valueTag) {
    logErrorDetails(tag, header, label, value, valueTag);
  }

  public static void logWithValue(String tag, String header, String label, String value, String valueTag) {
    logErrorDetails(tag, header, label, value, valueTag);
  }

  /**
   * Logs the builder's text followed by the exception message as an error.
   */
  public static void logException(Exception e, StringBuilder builder, String tag) {
    // An exception without a message adds "null" after the builder's text.
    builder.append(e.getMessage());
    Log.e(tag, builder.toString());
  }

  public static void logError(Exception e, StringBuilder builder, String tag) {
    // Forwards to logException.
    logException(e, builder, tag);
  }

  /**
   * Logs a body-building step and returns the empty request body the caller fills in.
   */
  public static JSONObject createLoggedJson(String tag, String message) {
    // A new, empty object on each call, so bodies built by separate calls never share fields.
    Log.d(tag, message);
    return new JSONObject();
  }

  // ---- network errors ----

  public static void logRequestError(VolleyError error, StringBuilder builder, String tag) {
    // Uses the error's toString, which includes its class name, while reportRequestError uses only
    // the message.
    builder.append(error.toString());
    Log.e(tag, builder.toString());
  }

  /**
   * Reports the failure to the callback as the prefix followed by the error's message.
   */
  public static void reportRequestError(VolleyError error, StringBuilder prefix, ApiService.ApiCallback callback) {
    // The prefix builder is changed in place; an error with no message reaches the callback as the
    // prefix followed by "null".
    prefix.append(error.getMessage());
    callback.onError(prefix.toString());
  }
}
