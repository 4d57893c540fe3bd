/*
 * Stores a handler and one string, then on run forwards the string to the handler's error, finish
 * or submit-label action.
 */
package com.valmetec.nintyfive;

/**
 * Passes a result string to one of the betting handler's actions, chosen by mode.
 */
public final class BettingRunnable implements Runnable {

    public final int mode;
    public final ResultHandler owner;
    public final String value;

    public BettingRunnable(ResultHandler owner, String value, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        // Mode 0 reports an error, 1 finishes, and any other value sets the submit label.
        switch (mode) {
            case 0:
                owner.dispatchError(value);
                break;
            case 1:
                owner.dispatchFinish(value);
                break;
            default:
                owner.dispatchSubmitLabel(value);
                break;
        }
    }
}
