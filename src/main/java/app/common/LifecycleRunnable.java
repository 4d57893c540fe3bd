/*
 * Runnable whose type code, fixed at construction, picks one of four actions on the given
 * activity. Type 0 recreates the activity, 1 handles session expiry, 2 forces logout to login, and
 * any other value shows the password-changed dialog.
 */
package app.common;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.valmetec.nintyfive.AuthFlowHelper;
import com.valmetec.nintyfive.SessionValidator;

public final class LifecycleRunnable implements Runnable {
    public final Activity activity;
    public final int type;

    public LifecycleRunnable(Activity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // An activity that is already finishing is left alone instead of being recreated.
                if (!this.activity.isFinishing()) {
                    // androidx.core runs the reflective pre-API-28 recreate (moved to
                    // LifecycleRunnableLibraryParts, left out of the build).
                    ActivityCompat.recreate(this.activity);
                }
                return;
            case 1:
                AuthFlowHelper.handleSessionExpired(this.activity);
                return;
            case 2:
                SessionValidator.forceLogoutToLogin(this.activity);
                return;
            // This branch takes 3 and also any unexpected type value.
            default:
                SessionValidator.showPasswordChangedDialog(this.activity);
                return;
        }
    }
}
