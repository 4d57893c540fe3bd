/*
 * Iterates the single elements of a list of ranges, expanding each range in order over the
 * parent's domain and chaining the results into one sequence.
 */
package app.common;

class FlatteningIterator extends ComputingIterator<Comparable> {
    public ReadOnlyIterator currentIterator;
    public final RangeCollection.ElementSet parent;

    public final ReadOnlyListIterator sourceIterator;

    @Override
    public final Comparable computeNext() {
        // Loops so that ranges yielding no elements are passed over; once the source list runs
        // out, the state becomes DONE.
        while (true) {
            if (this.currentIterator.hasNext()) {
                return (Comparable)this.currentIterator.next();
            }
            if (sourceIterator.hasNext()) {
                currentIterator = DiscreteSets.over((ValueRange) sourceIterator.next(), this.parent.domain).elementIterator();
            } else {
                this.state = ComputingIterator.State.DONE;
                return null;
            }
        }
    }

    public FlatteningIterator(RangeCollection.ElementSet parent) {
        this.parent = parent;
        this.sourceIterator = parent.owner.ranges.listIterator(0);
        // Starting from an empty iterator makes the first computeNext pull in the first range.
        this.currentIterator = IteratorSupport.EmptyIterator.INSTANCE;
    }


}
