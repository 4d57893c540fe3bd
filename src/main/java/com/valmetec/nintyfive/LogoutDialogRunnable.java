/*
 * Shows the logout confirmation dialog and wires its buttons to LogoutDialogCallback. It refuses
 * to show the dialog when the activity is finishing or destroyed. Any exception from building or
 * showing the dialog is logged instead of propagating.
 */
package com.valmetec.nintyfive;

import android.util.Log;

/**
 * Show custom logout confirmation dialog
 */
class LogoutDialogRunnable implements Runnable {
    public final HomeActivity homeActivity;

    public LogoutDialogRunnable(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void run() {
        // Showing a dialog over a finishing or destroyed activity is not allowed, so that case is
        // checked before the dialog is built.
        try {
            // Check if activity is still valid
            if (homeActivity.isFinishing() || homeActivity.isDestroyed()) {
                Log.e("HomeActivity", "Cannot show logout dialog - activity is finishing or destroyed");
                return;
            }
            
            // The callback receives this runnable and reaches the activity through its
            // homeActivity field.
            LogoutDialog dialog = new LogoutDialog(
                    homeActivity,
                    homeActivity.getString(R.string.logout),
                    homeActivity.getString(R.string.logout_confirmation),
                    new LogoutDialogCallback(this));
            dialog.show();
        } catch (Exception e) {
            Log.e("HomeActivity", "Error showing logout dialog", e);
        }
    }
}
