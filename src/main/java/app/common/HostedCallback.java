package app.common;

/**
 * A callback kept by a LifecycleCallbackRegistry (androidx.core MenuProvider); it has no members
 * the registry calls.
 */
public interface HostedCallback {
}
