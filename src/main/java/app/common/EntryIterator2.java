/*
 * Iterates the gaps between a sorted run of ranges. Starting at the cursor, each step yields a
 * range from the cursor to the next range's lower bound, then moves the cursor to that range's
 * upper bound. When no ranges remain, it yields one last range up to END.
 */
package app.common;

import java.util.Iterator;
import java.util.Map;

class EntryIterator2 extends AbstractIterator<Map.Entry<Cut<Comparable<?>>, Range<Comparable<?>>>> {
  public Cut cursor;
  public final EntryCursor remaining;
  public final RangeSetView.Node view;

  public EntryIterator2(RangeSetView.Node node, Cut cut, EntryCursor entryCursor) {
    super();
    this.view = node;
    this.remaining = entryCursor;
    this.cursor = cut;
  }

  @Override
  public final Object computeNext() {
    Range range;
    // Iteration ends once the cursor reaches END or lies inside a range the tree covers.
    if (this.view.map.tree.covers(this.cursor) || this.cursor == Cut.Bound.END) {
      this.state = AbstractIterator.State.DONE;
      return null;
    }
    Iterator it = this.remaining;
    if (it.hasNext()) {
      Range range2 = (Range) it.next();
      range = Range.of(this.cursor, range2.lower);
      this.cursor = range2.upper;
    } else {
      range = Range.of(this.cursor, Cut.Bound.END);
      this.cursor = Cut.Bound.END;
    }
    // With cursor a and remaining ranges (b,c) and (d,e), the entries are a..b, c..d and then
    // e..END, each keyed by its lower bound.
    return new ImmutableEntry<>(range.lower, range);
  }
}
