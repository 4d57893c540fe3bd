package app.common;

/**
 * Holder of the {@link Callback} marker interface.
 */
public class Callbacks {

    /**
     * A marker with no methods; implementing it only tags a type.
     */
    public interface Callback {

    }

    /** A callback that runs itself; CallbackRunner dispatches it. */
    public interface Entry {
        void dispatch();
    }


}
