package app.common;

/**
 * Holds the upstream that RequestRunnable asks for more items.
 */
final class UpstreamOwner {
    public Upstream upstream;

    interface Upstream {
        /**
         * count is how many more items are asked for.
         */
        void request(long count);
    }
}
