package app.common;

/**
 * Result state bound to one holder.
 */
class ConcreteState extends AbstractState.Result {
    /**
     * Set once at construction, so a state never moves to another holder.
     */
    public final StateHolder holder;

    ConcreteState(StateHolder holder) {
        this.holder = holder;
    }
}
