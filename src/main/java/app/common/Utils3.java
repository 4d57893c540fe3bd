/*
 * Empty class whose private constructor blocks any outside instantiation.
 */
package app.common;

@ExperimentalApi
@ExperimentalMarker
class Utils3 {
    private Utils3() {
    }
}
