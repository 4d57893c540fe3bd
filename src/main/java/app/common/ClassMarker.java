package app.common;

/**
 * Marker annotation without members; it only tags what it is put on (used by StripedCounter, EmojiTextWatcher, Murmur3Hash32, EmptyImmutableMultimap).
 */
@interface ClassMarker {
}
