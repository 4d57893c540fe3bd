package app.common;

import java.util.concurrent.atomic.LongAdder;

/**
 * Counter backed by a LongAdder, which keeps contended adds cheap; LongAdder already has increment() and
 * add(long).
 */
final class LongAdderCounter extends LongAdder implements Counter {
}
