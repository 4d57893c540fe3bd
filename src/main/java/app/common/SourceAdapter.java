/*
 * Implements SourceContract; the constructor ignores its s41 argument and stores nothing.
 */
package app.common;

import app.common.s41;

class SourceAdapter implements SourceContract {

  public SourceAdapter(s41 source) {
  }

}
