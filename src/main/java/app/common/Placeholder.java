/*
 * Has no members, and its private constructor prevents outside instantiation.
 */
package app.common;

public final class Placeholder {

  private Placeholder() {
  }
}
