/*
 * Iterates the set bits of a SetBitsView in ascending order, mapping each set index to the schema
 * entry at that position.
 */
package app.common;

class BitSetIterator extends AbstractIterator<Object> {
    public final SetBitsView source;
    public int position = -1;

    public BitSetIterator(SetBitsView source) {
        this.source = source;
    }

    @Override
    public final Object computeNext() {
        // nextSetBit returns -1 once no set bit remains at or after position + 1, which marks the
        // iterator done.
        position = source.bits.nextSetBit(position + 1);
        if (position == -1) {
            state = AbstractIterator.State.DONE;
            return null;
        }
        return source.parent.container.owner.getSchema().getEntries().get(position);
    }
}
