package app.common;

/**
 * Marker interface; MonitorInterface extends it.
 */
public interface MonitorBase {
}
