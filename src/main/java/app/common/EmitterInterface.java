/*
 * Extends EmitterBase and adds no members of its own.
 */
package app.common;

public interface EmitterInterface extends EmitterBase {
}
