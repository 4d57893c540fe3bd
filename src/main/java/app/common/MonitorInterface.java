/*
 * Extends MonitorBase and adds no members of its own.
 */
package app.common;

public interface MonitorInterface extends MonitorBase {
}
