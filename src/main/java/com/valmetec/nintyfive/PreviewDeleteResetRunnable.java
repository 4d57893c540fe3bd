/*
 * Clears the activity's group-changing flag through the adapter's activity; it is posted with a
 * 100 ms delay after a preview delete.
 */
package com.valmetec.nintyfive;

class PreviewDeleteResetRunnable implements Runnable {

    @Override
    public void run() {
        SinglePanaBoxActivity.setChangingGroup(adapter.activity, false);
    }

    public final SinglePanaBoxActivity.PreviewAdapter adapter;

    public PreviewDeleteResetRunnable(SinglePanaBoxActivity.PreviewAdapter adapter) {
        this.adapter = adapter;
    }
}
