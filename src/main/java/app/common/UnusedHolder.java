/*
 * The constructor creates two separate Pool instances and stores neither; the class has no other
 * members.
 */
package app.common;

@GeneratedMarker
@SuppressAnnotation
@FlagAnnotation
public final class UnusedHolder {

  public UnusedHolder() {
    new Pool();
    new Pool();
  }
}
