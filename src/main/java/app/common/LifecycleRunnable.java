package app.common;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.valmetec.nintyfive.AuthFlowHelper;
import com.valmetec.nintyfive.SessionValidator;

public final class LifecycleRunnable implements Runnable {
    public final Activity activity;
    public final int type;

    public LifecycleRunnable(Activity activity2, int i) {
        this.type = i;
        this.activity = activity2;
    }

    @Override
    public final void run() {
        int i = this.type;
        Activity activity2 = this.activity;
        switch (i) {
            case 0:
                // A finishing activity is left alone.
                if (!activity2.isFinishing()) {
                    // androidx.core runs the reflective pre-API-28 recreate (moved to
                    // LifecycleRunnableLibraryParts, left out of the build).
                    ActivityCompat.recreate(activity2);
                }
                return;
            case 1:
                AuthFlowHelper.handleSessionExpired(activity2);
                return;
            case 2:
                SessionValidator.forceLogoutToLogin(activity2);
                return;
            // Any type other than 0, 1 or 2 shows the password-changed dialog.
            default:
                SessionValidator.showPasswordChangedDialog(activity2);
                return;
        }
    }
}
