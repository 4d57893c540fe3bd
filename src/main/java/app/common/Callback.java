/*
 * Listener that receives either a result value or the Throwable of a failure.
 */
package app.common;

@ModuleAnnotation
@ExperimentalMarker
public interface Callback<V> {
  void onSuccess(Object value);

  void onFailure(Throwable failure);
}
