/*
 * Multiset entry that reads its element and count straight from the owner's parallel arrays at a
 * fixed index, so it shows their current values when it is read.
 */
package app.common;

class IndexedEnumEntry extends MultisetHelpers.AbstractEntry<Enum<?>> {
   public final IndexedAdapter owner;
   public final int index;

   public IndexedEnumEntry(IndexedAdapter owner, int index) {
      this.owner = owner;
      this.index = index;
   }

   @Override
   public final Enum<?> getElement() {
      // The slot must hold an Enum; the index must be inside the array or the read throws
      // ArrayIndexOutOfBoundsException.
      return (Enum<?>)this.owner.multiset.elements[this.index];
   }

   @Override
   public final int getCount() {
      // Reads the counts array at the same index, so element and count stay paired.
      return this.owner.multiset.counts[this.index];
   }
}
