/*
 * Has no members, and its private constructor prevents outside instantiation.
 */
package app.common;

public final class Utils2 {

  private Utils2() {
  }
}
