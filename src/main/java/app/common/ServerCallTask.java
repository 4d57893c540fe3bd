/*
 * Runs one step of a ClosingChain stage. The step function gets a fresh CloseableSet scope and a
 * Peeker over the stage input. Its resulting chain is attached to the stage's closeables, and that
 * chain's future is returned.
 */
package app.common;

class ServerCallTask implements AsyncSource<Object> {
    public final ClosingChain.Stage config;
    public final ClosingChain.Stage.StepFunction factory;

    public ServerCallTask(ClosingChain.Stage config, ClosingChain.Stage.StepFunction factory) {
        this.config = config;
        this.factory = factory;
    }

    @Override
    public final PendingResult call() {
        ClosingChain.Stage config = this.config;
        ClosingChain.Peeker peeker = new ClosingChain.Peeker(config.input, null);
        ClosingChain.Stage.StepFunction factory = this.factory;
        ClosingChain.CloseableSet closeables = config.closeables;
        // active is true only while apply runs, because the finally block clears it whether apply
        // returns or throws.
        peeker.active = true;
        ClosingChain.CloseableSet newCloseables = new ClosingChain.CloseableSet(null);
        try {
            ClosingChain result = factory.apply(newCloseables.scope, peeker);
            ClosingChain.attach(result, closeables);
            return result.future;
        } finally {
            // Resources opened by the step are handed to the enclosing set, even on failure.
            closeables.add(newCloseables, InlineExecutor.INSTANCE);
            peeker.active = false;
        }
    }

    @Override
    public final String toString() {
        return this.factory.toString();
    }
}
