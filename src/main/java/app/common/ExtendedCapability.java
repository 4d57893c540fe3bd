/*
 * Interface extending Capability that declares no members of its own.
 */
package app.common;

public interface ExtendedCapability extends Capability {}
