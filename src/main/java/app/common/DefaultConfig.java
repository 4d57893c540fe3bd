/*
 * Final, empty subclass of ConfigBase that adds nothing to its parent.
 */
package app.common;

public final class DefaultConfig extends ConfigBase {}
