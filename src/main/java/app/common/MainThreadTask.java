/*
 * Runnable posted to the UI thread that hands one stored result to JodiBulkActivity's bid
 * callback, picking the success or error dispatcher from the kind.
 */
package app.common;

import com.valmetec.nintyfive.JodiBulkActivity;

import org.json.JSONObject;

/**
 * Delivers JodiBulkActivity's bet result on the UI thread: kind 16 the response, kind 17 the error.
 */
public final class MainThreadTask implements Runnable {
    private final int kind;
    private final JodiBulkActivity.BidSubmitCallback callback;
    private final Object value;

    public MainThreadTask(int kind, JodiBulkActivity.BidSubmitCallback callback, Object value) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind == 16) {
            JodiBulkActivity.BidSubmitCallback.dispatchSuccess(callback, (JSONObject) value);
        } else {
            JodiBulkActivity.BidSubmitCallback.dispatchError(callback, (String) value);
        }
    }
}
