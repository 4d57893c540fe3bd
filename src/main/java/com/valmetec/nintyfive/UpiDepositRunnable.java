package com.valmetec.nintyfive;

/**
 * Runs one of the deposit screen's deferred navigation steps, chosen by mode.
 */
public final class UpiDepositRunnable implements Runnable {

    public final int mode;
    public final SubmitCallback owner;

    public UpiDepositRunnable(SubmitCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        // Mode 0 calls postNavigateHome, and any other value calls navigateHome. Both are static
        // helpers on SubmitCallback that take the owner.
        switch (mode) {
            case 0:
                SubmitCallback.postNavigateHome(owner);
                break;
            default:
                SubmitCallback.navigateHome(owner);
                break;
        }
    }
}
