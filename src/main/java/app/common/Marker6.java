/*
 * Package-private interface that declares no methods or constants.
 */
package app.common;

interface Marker6 {
}
