package app.common;

/**
 * Adds no members beyond MessageLike.
 */
public interface SettingsProvider extends MessageLike {
}
