package app.common;

/**
 * Marker interface; ExtendedCapability extends it.
 */
public interface Capability {
}
