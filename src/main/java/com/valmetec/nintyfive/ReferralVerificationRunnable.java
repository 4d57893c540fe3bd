/*
 * A Runnable that calls one of two static ReferralValidationCallback hooks for a given callback
 * instance. Kind 0 calls dispatchError, and every other kind calls dispatchException.
 */
package com.valmetec.nintyfive;

public final class ReferralVerificationRunnable implements Runnable {
    public final int kind;
    public final ReferralVerificationActivity.ReferralValidationCallback task;

    public ReferralVerificationRunnable(ReferralVerificationActivity.ReferralValidationCallback task, int kind) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ReferralVerificationActivity.ReferralValidationCallback.dispatchError(this.task);
                return;
            default:
                ReferralVerificationActivity.ReferralValidationCallback.dispatchException(this.task);
                return;
        }
    }
}
