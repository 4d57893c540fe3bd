package app.common;

/**
 * The contract of an activity-result request (androidx.activity.result.contract.ActivityResultContract);
 * ActivityRegistry.onLaunch receives it.
 */
public abstract class ActivityContract {
}
