/*
 * Declares a public interface that adds no members beyond those of BaseEmitter.
 */
package app.common;

public interface BaseMarkerInterface extends BaseEmitter {
}
