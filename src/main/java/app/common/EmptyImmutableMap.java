/*
 * Empty immutable multimap kept as a single shared instance. It is built on the shared empty map
 * with size 0, and deserialization resolves back to that same instance.
 */
package app.common;

import java.util.Map;

@SerializableMarker
@ExperimentalMarker
class EmptyImmutableMap extends BaseImmutableMultimap<Object, Object> {
   public static final EmptyImmutableMap INSTANCE = new EmptyImmutableMap();
   private static final long serialVersionUID = 0L;

   private EmptyImmutableMap() {
      // Passes the shared empty map and a size of 0 to the base class.
      super(SharedMaps.EMPTY, 0);
   }

   /**
    * Deserialization yields INSTANCE instead of a copy, so identity checks against it keep
    * working.
    */
   private Object readResolve() {
      return INSTANCE;
   }

   @Override
   public final FrozenMap asFrozenMap() {
      return map;
   }

   @Override
   public final Map asMap() {
      return map;
   }

}
