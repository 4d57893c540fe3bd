package com.valmetec.nintyfive;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Helper class to handle user block status checks
 */
public class UserBlockHelper {
    
    private static final String TAG = "UserBlockHelper";

    
    /**
     * Check if user is blocked and handle navigation to block screen
     * @param activity Current activity
     * @param response API response to check
     * @return true if user is blocked and should be redirected
     */
    public static boolean checkAndHandleBlockStatus(Activity activity, JSONObject response) {
        if (UserBlockHelper.isUserBlocked(response)) {
            String message = UserBlockHelper.getBlockMessage(response);
            Log.w("UserBlockHelper", "User is blocked: " + message);
            UserBlockHelper.navigateToBlockScreen(activity, message);
            return true;
        }
        return false;
    }
    
    /**
     * Check if the error response indicates user is blocked
     * @param response API response JSON
     * @return true if user is blocked
     */
    public static boolean isUserBlocked(JSONObject response) {
        try {
            // Treat the account as blocked when active is anything other than "1"
            if (response.has("active") && !"1".equals(response.optString("active", "1"))) {
                return true;
            }
            // Check for block_msg - only if it has meaningful content (not null or empty)
            if (response.has("block_msg") && !response.isNull("block_msg") && !response.optString("block_msg", "").isEmpty()) {
                return true;
            }
            // Check for explicit user blocked error response
            if (response.has("success") && !response.getBoolean("success")) {
                String error = response.optString("error", "");
                String message = response.optString("message", "");
                // Only lower-case and capitalised forms are matched, so "BLOCKED" alone would not
                // count as a block.
                return error.contains("block") || message.contains("block") ||
                       error.contains("Block") || message.contains("Block");
            }
        } catch (Exception e) {
            Log.e(TAG, "Error checking user block status", e);
        }
        return false;
    }
    
    /**
     * Get block message from response
     * @param response API response JSON
     * @return Block message or default message
     */
    public static String getBlockMessage(JSONObject response) {
        try {
            // Check for block_msg - only if it has meaningful content
            if (response.has("block_msg") && !response.isNull("block_msg")) {
                String message = response.optString("block_msg", "");
                if (!message.isEmpty()) {
                    return message;
                }
            }
            if (response.has("error")) {
                String error = response.optString("error", "");
                if (!error.isEmpty()) {
                    return error;
                }
            }
            if (response.has("message")) {
                String message = response.optString("message", "");
                if (!message.isEmpty()) {
                    return message;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting block message", e);
        }
        return "Your account has been blocked. Please contact support for assistance.";
    }
    
    /**
     * Navigate to block screen
     * @param activity Current activity
     * @param message Block message to display
     */
    public static void navigateToBlockScreen(Activity activity, String message) {
        // Skips navigation when the activity is already closing, so the block screen is not opened
        // twice.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        
        try {
            BlockScreenActivity.start(activity, message);
            // Close current activity
            activity.finish();
        } catch (Exception e) {
            Log.e(TAG, "Error navigating to block screen", e);
            // Fallback: logout and navigate to login
            AuthManager authManager = AuthManager.getInstance(activity);
            authManager.logout();
            
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }
    
}
