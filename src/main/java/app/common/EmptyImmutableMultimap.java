/*
 * Shared empty multimap: one instance backed by an empty map with a size of zero. Both its keys
 * view and its map view return that same empty map.
 */
package app.common;

import java.util.Map;

@ClassMarker
@ElementMarker
class EmptyImmutableMultimap extends MultimapBase<Object, Object> {
  public static final EmptyImmutableMultimap EMPTY = new EmptyImmutableMultimap();

  private static final long serialVersionUID = 0;

  private EmptyImmutableMultimap() {
    super(MapConstants.EMPTY, 0, null);
  }

  @Override
  public final ReadOnlyMap keys() {
    return map;
  }

  @Override
  public final Map asMap() {
    return map;
  }

  /**
   * Deserialisation resolves to the shared instance, so only one empty object exists per process.
   */
  private Object readResolve() {
    return EMPTY;
  }
}
