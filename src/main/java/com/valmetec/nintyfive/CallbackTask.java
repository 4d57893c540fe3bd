package com.valmetec.nintyfive;

import org.json.JSONObject;

/**
 * Delivers an M-PIN request result on the UI thread: 0 update-PIN failure (PIN saved offline),
 * 1 PIN-status error, 2 PIN-status response, 3 set-PIN failure (PIN saved offline).
 */
final class CallbackTask implements Runnable {
    private final int kind;
    private final Object callback;
    private final Object value;

    /**
     * kind decides which cast run applies to callback and value. Any kind outside 0 to 2 takes the
     * set-PIN branch, so a callback and value of the wrong types fail with ClassCastException.
     */
    CallbackTask(int kind, Object callback, Object value) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((UpdatePinCallback) callback).onUpdatePinOffline((String) value);
                return;
            case 1:
                ((PinStatusCallback) callback).onPinStatusError((String) value);
                return;
            case 2:
                ((PinStatusCallback) callback).onPinStatusResponse((JSONObject) value);
                return;
            default:
                ((SetPinCallback) callback).onSetPinOffline((String) value);
                return;
        }
    }
}
