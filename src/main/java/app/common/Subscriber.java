/*
 * Marker interface that extends BaseEmitter and declares no members of its own.
 */
package app.common;

public interface Subscriber extends BaseEmitter {

}
