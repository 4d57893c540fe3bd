/*
 * Declares one method that returns text as a CharSequence.
 */
package app.common;

@KeepSpec
public interface TextSource {
    CharSequence getText();
}
