package app.support.common;

import android.app.Activity;
import android.widget.TextView;

import com.valmetec.nintyfive.WalletBalanceHelper;

/**
 * Shows the cached wallet balance in a header text. Built with (activity, target) it is the step
 * run after a wallet refresh, which may finish off the UI thread, so it posts the update to the UI
 * thread; built with (target, activity) it is that posted step and sets the text directly.
 */
public final class WalletBalanceRunnable implements Runnable {
    private final Activity activity;
    private final TextView target;
    private final boolean onUiThread;

    public WalletBalanceRunnable(Activity activity, TextView target) {
        this.activity = activity;
        this.target = target;
        this.onUiThread = false;
    }

    /**
     * The two constructors differ only in argument order, and that order alone selects what run()
     * does.
     */
    public WalletBalanceRunnable(TextView target, Activity activity) {
        this.activity = activity;
        this.target = target;
        this.onUiThread = true;
    }

    @Override
    public void run() {
        // True only for the posted step, which already runs on the UI thread.
        if (onUiThread) {
            WalletBalanceHelper.showBalance(activity, target);
        } else {
            WalletBalanceHelper.showBalanceOnUiThread(activity, target);
        }
    }
}
