package app.common;

/**
 * Owner of a pending draw: the target, the arguments of the draw, and whether it was requested.
 */
final class DrawHost {
    /**
     * Set while a draw is pending; target and drawArgs hold the call to make.
     */
    public boolean drawRequested;
    public DrawTarget target;
    public DrawArgs drawArgs;

    static final class DrawArgs {
        public Object first;
        public Object second;
        public Object third;
    }

    static final class Listener {
        /**
         * The owning host, through which the listener reaches the pending draw.
         */
        public final DrawHost outer;

        Listener(DrawHost outer) {
            this.outer = outer;
        }
    }
}
