package com.valmetec.nintyfive;

/**
 * Companion of ReferralVerificationRunnable, left out of the build: its default case (the
 * exception path), moved here unchanged. ReferralVerificationActivity's validation callback has
 * no member for it (its catch block posts its own lambda), and nothing in the tree constructs
 * ReferralVerificationRunnable.
 */
abstract class ReferralVerificationRunnableUnreachableCases {
    public int kind;
    public ReferralVerificationActivity.ReferralValidationCallback task;

    public final void run() {
        switch (kind) {
            default:
                ReferralVerificationActivity.ReferralValidationCallback.dispatchException(this.task);
                return;
        }
    }
}
