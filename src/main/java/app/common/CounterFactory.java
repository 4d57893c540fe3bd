/*
 * Chooses a Counter implementation once, when the class is initialized. It tries to construct a
 * LongAdderCounter and falls back to AtomicCounter if that throws anything. getCounter then
 * returns a new counter of the chosen kind on each call.
 */
package app.common;

import java.util.concurrent.atomic.AtomicLong;

@InternalMarker
@ExperimentalMarker
final class CounterFactory {

  public static final ValueSupplier<Counter> counterSupplier =
      initializeCounterSupplier();

  public static Counter getCounter() {
    return (Counter) counterSupplier.get();
  }

  private static ValueSupplier<Counter> initializeCounterSupplier() {

    try {
      // This instance is discarded; it only tests whether LongAdderCounter can be created. Any
      // Throwable, errors included, selects the AtomicCounter supplier.
      new LongAdderCounter();
      return new ValueSupplier<Counter>() {
        @Override
        public Counter get() {
          return new LongAdderCounter();
        }
      };
    } catch (Throwable t) {
      return new ValueSupplier<Counter>() {
        @Override
        public Counter get() {
          return new AtomicCounter();
        }
      };
    }
  }

  public CounterFactory() {}

  // Counter implementation using an AtomicLong.
  public static final class AtomicCounter extends AtomicLong implements Counter {

    private AtomicCounter() {}

    @Override
    public void increment() {
      // Both methods discard the value that the atomic operation returns.
      getAndIncrement();
    }

    @Override
    public void add(long l) {
      getAndAdd(l);
    }
  }
}
