package app.common;

/**
 * Holder of a callback record, as DispatchRunnable reads it: a binding points at the current record
 * (null when none), whose mStyle may be null.
 */
final class CallbackHost {
    private CallbackHost() {
    }

    static final class Binding {
        /**
         * Null when no record is current, so readers must check it before reaching mStyle.
         */
        public Record record;
    }

    static final class Record {
        public Object mStyle;
    }
}
