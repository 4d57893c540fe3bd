/*
 * Uninstantiable holder: only a private constructor is declared, and no other members.
 */
package app.common;

@InternalMarker
@SuppressAnnotation
public final class CollectionUtils {
   private CollectionUtils() {
   }
}
