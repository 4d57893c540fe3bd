/*
 * Iterable that, on each iterator call, maps every inner item through CollectionFunction(4) and
 * merges the results in comparator order through a MergingIterator.
 */
package app.common;

import java.util.Comparator;
import java.util.Iterator;

class SortedIterable extends FluentIterable<Object> {
   public final Iterable items;
   public final Comparator comparator;

   public SortedIterable(Iterable items, Comparator comparator) {
      this.items = items;
      this.comparator = comparator;
   }

   @Override
   public final Iterator iterator() {
      CollectionFunction function = new CollectionFunction(4);
      Iterable iterators = IterableUtils.transform(this.items, function);
      // A null comparator is reported only here, when iteration starts, not at construction.
      Checks.checkNotNull(this.comparator, "comparator");
      return new IteratorUtils.MergingIterator(iterators, this.comparator);
   }
}
