package app.common;

/**
 * A request to flush an owner, run by FlushRunnable.
 */
final class FlushScheduler {
    private FlushScheduler() {
    }

    /**
     * Carries only the owner whose flush() the runnable calls.
     */
    static final class Request {
        public final Owner owner;

        Request(Owner owner) {
            this.owner = owner;
        }
    }

    interface Owner {
        void flush();
    }
}
