/*
 * Abstract base class with only a public no-argument constructor and no other members.
 */
package app.common;

@ClassRetainedMarker
public abstract class AbstractPlaceholder {
   public AbstractPlaceholder() {
   }
}
