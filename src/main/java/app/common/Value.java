package app.common;

/**
 * A value that may stand for another one; resolve() gives the one it stands for.
 */
abstract class Value {
    /**
     * Each kind of Value decides for itself what it stands for.
     */
    public abstract Value resolve();
}
