package app.common;

/**
 * Starts a registered activity-result request (androidx.activity.result.ActivityResultLauncher
 * without the options and contract getters).
 */
public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);

    public abstract void unregister();
}
