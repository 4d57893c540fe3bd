/*
 * Lets a single Runnable class carry one of four follow-up steps for a
 * SplashActivity.ConfigResponseCallback. Kind 0 is retry, 1 is cancel, 2 is scheduled navigation,
 * and any other value is skip.
 */
package com.valmetec.nintyfive;

public final class SplashStepRunnable implements Runnable {
    public final int kind;
    public final SplashActivity.ConfigResponseCallback task;

    public SplashStepRunnable(SplashActivity.ConfigResponseCallback task, int kind) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SplashActivity.ConfigResponseCallback.proceedFromRetry(this.task);
                return;
            case 1:
                SplashActivity.ConfigResponseCallback.proceedFromCancel(this.task);
                return;
            case 2:
                SplashActivity.ConfigResponseCallback.scheduleNavigation(this.task);
                return;
            // An unrecognised kind, such as 3 or -1, also runs the skip path.
            default:
                SplashActivity.ConfigResponseCallback.proceedFromSkip(this.task);
                return;
        }
    }
}
