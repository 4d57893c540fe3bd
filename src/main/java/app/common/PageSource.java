/*
 * Adds no members of its own to BaseEmitter; it only names a subtype.
 */
package app.common;

public interface PageSource extends BaseEmitter {}
