/*
 * Declares no members, so implementing it adds no methods to write.
 */
package app.common;

public interface Marker5 {
}
