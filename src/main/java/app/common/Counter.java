package app.common;

/**
 * A long counter that can be added to from several threads (Guava's LongAddable).
 */
interface Counter {
    void increment();

    /**
     * Takes any long, negative ones included; nothing here bounds the total.
     */
    void add(long l);
}
