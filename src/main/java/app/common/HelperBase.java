package app.common;

/**
 * Base of BaseHelper; it has no members of its own.
 */
public class HelperBase {
}
