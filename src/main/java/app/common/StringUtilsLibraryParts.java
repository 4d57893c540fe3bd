package app.common;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Companion of StringUtils, left out of the build: the four R8-outlined library helpers that were
 * in StringUtils, moved here unchanged. They call members no served library has
 * (RecyclerView.exceptionLabel() is package-private in RecyclerView; androidx.fragment.app.m is an
 * obfuscated library class; Describable and SizeUtils are library types that are not in the tree).
 * No file calls them.
 */
abstract class StringUtilsLibraryParts {
  public static int sumWithOffset(int a, int b, int c, int d) {
    // Plain int additions; a large sum wraps around without any error.
    return (SizeUtils.computeSize(a) + b) + c + d;
  }

  /**
   * Appends to the caller's builder, so it stays modified after the call.
   */
  public static String appendExceptionLabel(RecyclerView view, StringBuilder builder) {
    builder.append(view.exceptionLabel());
    return builder.toString();
  }

  public static String concatObject(String prefix, Describable value) {
    // append(Object) uses the value's toString, or the text "null" when value is null.
    return new StringBuilder(prefix).append(value).toString();
  }

  public static String concatWithSuffix(
      String prefix, androidx.fragment.app.m value, String suffix) {
    // A null value comes out as the text "null" between prefix and suffix.
    return new StringBuilder(prefix).append(value).append(suffix).toString();
  }
}
