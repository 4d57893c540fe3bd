/*
 * Interface that adds no members to BaseEmitter.
 */
package app.common;

public interface ScopedHandle extends BaseEmitter {}
