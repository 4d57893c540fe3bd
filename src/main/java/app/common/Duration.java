package app.common;

/**
 * A duration measured by a time source; value() is its length.
 */
abstract class Duration {
    public final Source source;

    Duration(Source source) {
        this.source = source;
    }

    /**
     * In the units of the source; nothing here converts.
     */
    public abstract double value();

    interface Source {
    }
}
