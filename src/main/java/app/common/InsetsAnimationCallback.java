package app.common;

/**
 * Told how an insets animation request ends (androidx.core WindowInsetsAnimationControlListenerCompat
 * without its arguments).
 */
interface InsetsAnimationCallback {
    void onReady();

    /**
     * onFinished and onCancelled are the two ways a request ends.
     */
    void onFinished();

    void onCancelled();
}
