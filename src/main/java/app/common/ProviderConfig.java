package app.common;

/**
 * Configuration handed to a ProviderFactory's creator; it has no members of its own.
 */
public class ProviderConfig {
}
