/*
 * Static helpers for building strings, mixing hash values, mapping numbers linearly and writing
 * debug or error log lines, plus one method that releases resources. Methods that take a
 * StringBuilder change the caller's builder in place. Most of the others start a fresh builder
 * from their first string argument, so a null there throws.
 */
package app.common;

import android.content.res.TypedArray;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class StringUtils {
  /**
   * Adds offset to the string's hash, then multiplies, using int arithmetic that wraps on
   * overflow. For a hash of 97, offset 3 and multiplier 31, the result is (97 + 3) * 31 = 3100. A
   * null value throws.
   */
  public static int hashMix(int offset, int multiplier, String value) {
    return (value.hashCode() + offset) * multiplier;
  }

  /**
   * Shifts by inMin, scales by inScale (a factor, not a range width) and adds outOffset. For value
   * 5, inMin 2, inScale 10 and outOffset 1, the result is (5 - 2) * 10 + 1 = 31.
   */
  public static float mapRange(float value, float inMin, float inScale, float outOffset) {
    return ((value - inMin) * inScale) + outOffset;
  }

  /**
   * Places the number between prefix and suffix: 7, "id" and "!" give "id7!".
   */
  public static String joinIntAndStrings(int number, String prefix, String suffix) {
    return new StringBuilder(prefix).append(number).append(suffix).toString();
  }

  public static String concatLong(String prefix, long value) {
    return new StringBuilder(prefix).append(value).toString();
  }

  public static String concat3(String a, String b, String c) {
    return new StringBuilder(a).append(b).append(c).toString();
  }

  public static String concat5(String a, String b, String c, String d, String e) {
    return new StringBuilder(a).append(b).append(c).append(d).append(e).toString();
  }

  /**
   * Changes the caller's builder and returns its whole content, not just the part appended here.
   */
  public static String appendIntAndString(StringBuilder builder, int number, String suffix) {
    builder.append(number);
    builder.append(suffix);
    return builder.toString();
  }

  public static StringBuilder newBuilderIntString(int number, String prefix, String suffix) {
    return new StringBuilder(prefix).append(number).append(suffix);
  }

  /**
   * Starts from an empty builder, so a null first string is appended as the text "null" instead of
   * throwing.
   */
  public static StringBuilder newBuilder2(String a, String b) {
    return new StringBuilder().append(a).append(b);
  }

  public static StringBuilder newBuilder5(String a, String b, String c, String d, String e) {
    return new StringBuilder(a).append(b).append(c).append(d).append(e);
  }

  /**
   * Appends the text of source and then the suffix to builder, and logs builder's full content
   * under tag. It returns a new builder seeded with prefix for the next message and leaves source
   * unchanged.
   */
  public static StringBuilder appendAndLogDebug(
      StringBuilder source, StringBuilder builder, String suffix, String tag, String prefix) {
    builder.append(source.toString());
    builder.append(suffix);
    Log.d(tag, builder.toString());
    return new StringBuilder(prefix);
  }

  public static void logDebug(String prefix, String suffix, String tag) {
    Log.d(tag, new StringBuilder(prefix).append(suffix).toString());
  }

  /**
   * Logs the builder's existing text followed by the list's element count. The appended count
   * stays in the builder afterwards.
   */
  public static void logListSize(String tag, StringBuilder builder, List values) {
    builder.append(values.size());
    Log.d(tag, builder.toString());
  }

  public static void logIntDebug(StringBuilder builder, int number, String tag) {
    builder.append(number);
    Log.d(tag, builder.toString());
  }

  public static void logAppendDebug(StringBuilder builder, String value, String tag) {
    builder.append(value);
    Log.d(tag, builder.toString());
  }

  public static void appendAndLog(
      StringBuilder builder, String a, String b, String tag) {
    builder.append(a);
    builder.append(b);
    Log.d(tag, builder.toString());
  }

  /**
   * Only appends; nothing is logged.
   */
  public static void appendAll(StringBuilder builder, String a, String b, String c, String d) {
    builder.append(a);
    builder.append(b);
    builder.append(c);
    builder.append(d);
  }

  public static void appendBoolAndLog(StringBuilder builder, boolean value, String tag) {
    builder.append(value);
    Log.d(tag, builder.toString());
  }

  public static void logError(String prefix, String suffix, String tag) {
    Log.e(tag, new StringBuilder(prefix).append(suffix).toString());
  }

  /**
   * Every non-null argument matches the first test, because the parameter is declared
   * AutoCloseable, and is closed directly. A null argument fails every test and ends in
   * IllegalArgumentException.
   */
  public static void closeResource(AutoCloseable resource) throws Exception {
    if (resource instanceof AutoCloseable) {
      resource.close();
    } else if (resource instanceof ExecutorService) {
      ExecutorService executor = (ExecutorService) resource;
      // The common fork-join pool is left running.
      if (executor != ForkJoinPool.commonPool()) {
        boolean terminated = executor.isTerminated();
        if (!terminated) {
          // Shuts the executor down, then waits in one-day slices until it terminates. The first
          // interrupt escalates to shutdownNow and later interrupts are absorbed. Once waiting
          // ends, the thread's interrupt flag is set again.
          executor.shutdown();
          boolean interrupted = false;
          while (!terminated) {
            try {
              terminated = executor.awaitTermination(1L, TimeUnit.DAYS);
            } catch (InterruptedException e) {
              if (!interrupted) {
                interrupted = true;
                executor.shutdownNow();
              }
            }
          }
          if (interrupted) {
            Thread.currentThread().interrupt();
          }
        }
      }
    } else if (resource instanceof TypedArray) {
      ((TypedArray) resource).recycle();
    } else if (resource instanceof MediaMetadataRetriever) {
      ((MediaMetadataRetriever) resource).release();
    } else if (resource instanceof MediaDrm) {
      ((MediaDrm) resource).release();
    } else {
      throw new IllegalArgumentException();
    }
  }
}
