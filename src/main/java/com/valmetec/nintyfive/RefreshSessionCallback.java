/*
 * Receives the result of CredentialManager's session refresh for an MpinLockActivity and hands it
 * to the UI thread. Both outcomes first clear the activity's refreshInFlight flag and dismiss its
 * loading overlay, so another unlock attempt can start. On success the notification user topic
 * moves from the old token to the new one, and the activity unlocks to home. On error, known
 * markers are handled specially and anything else is shown as a toast.
 */
package com.valmetec.nintyfive;

import app.common.NotificationTopicManager;

import android.widget.Toast;

class RefreshSessionCallback implements CredentialManager.RefreshCallback {
    /**
     * Static entry points that let outside code run the private success and error handlers
     * directly, without the UI-thread hop.
     */
    static void bridgeHandleSuccess(RefreshSessionCallback callback, String oldTopic, String newTopic) { callback.handleRefreshSuccess(oldTopic, newTopic); }
    static void bridgeHandleFailure(RefreshSessionCallback callback, String raw) { callback.handleRefreshError(raw); }

    public final MpinLockActivity activity;
    /**
     * Holds the session token from before the refresh, which becomes the old topic on success.
     */
    public final String sessionToken;

    public RefreshSessionCallback(MpinLockActivity activity, String sessionToken) {
        this.activity = activity;
        this.sessionToken = sessionToken;
    }

    private void handleRefreshSuccess(String oldTopic, String newTopic) {
        MpinLockActivity a = activity;
        a.refreshInFlight = false;
        if (a.loadingHelper != null) a.loadingHelper.dismissIfVisible();
        NotificationTopicManager topicMgr = new NotificationTopicManager(a);
        // Old "A" and new "B" unsubscribe A and subscribe B. When both are equal, only the
        // subscribe runs.
        if (oldTopic != null && !oldTopic.isEmpty() && !oldTopic.equals(newTopic)) topicMgr.unsubscribeUserTopic(oldTopic);
        if (newTopic != null && !newTopic.isEmpty()) topicMgr.subscribeUserTopic(newTopic);
        a.unlockToHome();
    }

    @Override
    public void onTokenRefreshed(String newToken) {
        activity.runOnUiThread(() -> handleRefreshSuccess(sessionToken, newToken));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> handleRefreshError(error));
    }

    private void handleRefreshError(String raw) {
        MpinLockActivity a = activity;
        a.refreshInFlight = false;
        if (a.loadingHelper != null) a.loadingHelper.dismissIfVisible();
        // "password changed" returns quietly, leaving the user on the lock screen. "force_logout"
        // goes to SessionValidator. Any other text, or login_failed when the text is empty or
        // null, is shown for a long duration.
        if ("password changed".equals(raw)) return;
        if ("force_logout".equals(raw)) {
            SessionValidator.forceLogoutToLogin(a);
            return;
        }
        String msg = (raw == null || raw.isEmpty()) ? a.getString(R.string.login_failed) : raw;
        Toast.makeText(a, msg, Toast.LENGTH_LONG).show();
    }
}
