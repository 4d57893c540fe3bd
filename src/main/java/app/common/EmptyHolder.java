/*
 * Class with only a private constructor, so it cannot be instantiated from outside.
 */
package app.common;

@Deprecated
public final class EmptyHolder {
  private EmptyHolder() {}
}
