/*
 * Iterator over an enum-indexed container that produces one item per index. It keeps a reference
 * to the container it walks.
 */
package app.common;

class IndexedAdapter extends EnumIndexedContainer<Enum<Object>>.IndexIterator<EntryTypes.Entry<Enum<Object>>> {
  public final EnumIndexedContainer owner;

  public IndexedAdapter(EnumIndexedContainer outer) {
    // For a subclass of an inner class, Java requires outer.super() to tie this instance to the
    // given container.
    outer.super();
    owner = outer;
  }

  @Override
  public final Object createItem(int i) {
    // Each call makes a new item holding this adapter and the index.
    return new IndexedItem(this, i);
  }
}
