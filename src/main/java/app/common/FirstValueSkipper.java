/*
 * Walks a sorted source downward from a starting value, using the domain's previous to step and
 * stopping at the source's first element. firstValue is read once, at construction, so later
 * changes to the source's first element do not affect an iterator that already exists.
 */
package app.common;

class FirstValueSkipper extends SequentialIterator<Comparable> {
    public final SortedSource owner;
    public final Comparable firstValue;

    public FirstValueSkipper(SortedSource sortedSource, Comparable comparable) {
        super(comparable);
        this.owner = sortedSource;
        this.firstValue = sortedSource.first();
    }

    // Ends the sequence once the first value is reached, otherwise steps back through the source.
    @Override
    public final Comparable computeNext(Comparable comparable) {
        int flags = SortedSource.flags;
        Comparable firstValue = this.firstValue;
        if (firstValue != null) {
            NaturalOrder order = NaturalOrder.INSTANCE;
            if (comparable.compareTo(firstValue) == 0) {
                return null;
            }
        }
        return (Comparable) this.owner.domain.previous(comparable);
    }
}
