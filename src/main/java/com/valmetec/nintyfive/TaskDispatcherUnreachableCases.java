package com.valmetec.nintyfive;

import org.json.JSONObject;

/**
 * Companion of TaskDispatcher, left out of the build: its NotificationsCallback cases (3 and 4),
 * moved here unchanged. No screen in the tree owns a notifications-list request with such a
 * callback (NotificationSettingsActivity only toggles FCM topics; HomeActivity's bell callback is
 * reached as HomeActivity.BellNotificationCallback), and no `new TaskDispatcher(3|4, ...)` exists.
 */
abstract class TaskDispatcherUnreachableCases {
    public int code;
    public Object first;
    public Object second;

    public final void run()
    {
        // Codes other than 3 and 4 do nothing.
        switch (code)
        {
            /* ------------------------------------------------------------
             * NotificationsCallback
             * ------------------------------------------------------------
             */
            case 3:

                // first must hold the callback and second the String or JSONObject; any other type
                // throws ClassCastException here.
                NotificationsCallback.handleError((NotificationsCallback) first, (String) second);
                break;

            case 4:

                NotificationsCallback.handleSuccess((NotificationsCallback) first, (JSONObject) second);
                break;
        }
    }
}
