package app.common;

/**
 * One field of a message schema, as listed by FieldInfo; it declares no members of its own.
 */
final class FieldEntry {
}
