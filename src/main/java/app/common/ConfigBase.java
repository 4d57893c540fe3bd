package app.common;

/**
 * Base of DefaultConfig; it has no members of its own.
 */
public class ConfigBase {
}
