package app.common;

/**
 * A state bound to a holder, with an optional value, that builds its result state on demand.
 */
abstract class AbstractState<T> {
    public final StateHolder holder;
    public final T value;

    /**
     * holder and value are fixed at construction; value may be null.
     */
    AbstractState(StateHolder holder, T value) {
        this.holder = holder;
        this.value = value;
    }

    public abstract Result createState();

    static class Result {
    }
}
