package app.common;

import androidx.lifecycle.Lifecycle;

/**
 * Has a lifecycle (androidx.lifecycle.LifecycleOwner).
 */
public interface LifecycleHolder {
    /**
     * Same contract as LifecycleOwner.getLifecycle, so callers can observe the returned lifecycle.
     */
    Lifecycle getLifecycle();
}
