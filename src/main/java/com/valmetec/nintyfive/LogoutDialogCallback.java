/*
 * Acts on the logout dialog's choice. Confirming logs out through AuthManager, opens LoginActivity
 * as a fresh task, finishes the home activity and shows a success toast. Cancelling does nothing.
 */
package com.valmetec.nintyfive;

import android.content.Intent;

class LogoutDialogCallback implements LogoutDialog.LogoutListener {
    public final LogoutDialogRunnable outer;

    public LogoutDialogCallback(LogoutDialogRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void onLogout() {
        // Logout the user
        AuthManager.getInstance(outer.homeActivity).logout();
        // Navigate to login activity
        Intent intent = new Intent(outer.homeActivity, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing back stack, so Back from the
        // login screen cannot return to the home screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        outer.homeActivity.startActivity(intent);
        outer.homeActivity.finish();
        
        // Show success message
        outer.homeActivity.showToast(outer.homeActivity.getString(R.string.logout_successful));
    }

    @Override
    public void onCancel() {
        // Nothing to do on cancel
    }
}
