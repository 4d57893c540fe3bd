/*
 * Posted after any failed fetch; reports the failure through onPrimary when a callback was given.
 */
package com.valmetec.nintyfive;

class FailureNotifyTask implements Runnable {
    private final BitmapFetchTask fetchTask;
    FailureNotifyTask(BitmapFetchTask fetchTask) { this.fetchTask = fetchTask; }
    @Override public void run() { if (fetchTask.callback != null) fetchTask.callback.onPrimary(); }
}
