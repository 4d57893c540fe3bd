package com.valmetec.nintyfive;

/**
 * Runs one of the deposit screen's deferred navigation steps, chosen by mode.
 */
public final class UpiDepositRunnable implements Runnable {

    public final int mode;
    public final UPIDepositActivity.SubmitCallback owner;

    public UpiDepositRunnable(UPIDepositActivity.SubmitCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                owner.postNavigateHome();
                break;
            default:
                owner.navigateHome();
                break;
        }
    }
}
