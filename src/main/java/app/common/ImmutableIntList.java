/*
 * Immutable window over an int array, covering values from start inclusive to end exclusive;
 * IntListView exposes it as a read-only List of Integer. subArray and subList share the backing
 * array instead of copying it. Serialization copies out only the window, so the written form never
 * carries elements outside it. Equality and hashing depend only on the visible values, not on the
 * array or the offsets.
 */
package app.common;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

@AnyThreadSafe
@NonNullByDefault
@ModuleAnnotation
public final class ImmutableIntList implements Serializable {
    public final int end;
    /**
     * Transient, so it comes back as 0 on deserialization; that is right because writeReplace only
     * writes instances whose window begins at the first array element.
     */
    public final transient int start;
    public final int[] values;

    public static final class Builder {

        public Builder(int capacity) {
            super();
            int[] values = new int[capacity];
        }

    }

    public static class IntListView
    extends AbstractList<Integer>
    implements RandomAccess,
    Serializable {
        public final ImmutableIntList list;

        private IntListView(ImmutableIntList list) {
            super();
            this.list = list;
        }

        @Override
        public final boolean contains(Object object) {
            return this.indexOf(object) >= 0;
        }

        @Override
        public final boolean equals(Object object) {
            // Another view compares the underlying lists directly. Any other List must match
            // element by element with Integer values, so a List holding a Long is never equal.
            if (object instanceof IntListView) {
                return this.list.equals(((IntListView)object).list);
            }
            if (!(object instanceof List)) {
                return false;
            }
            List list = (List)object;
            ImmutableIntList intList = this.list;
            if (intList.length() != list.size()) {
                return false;
            }
            int position = intList.start;
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                if (!(next instanceof Integer)) return false;
                int[] array = intList.values;
                int nextPosition = position + 1;
                if (array[position] != (Integer)next) {
                    return false;
                }
                position = nextPosition;
            }
            return true;
        }

        @Override
        public final Integer get(int index) {
            ImmutableIntList intList = this.list;
            // The index is checked against the window length, not the array size, before the start
            // offset is added.
            IndexChecks.checkIndex(index, intList.length());
            return intList.values[intList.start + index];
        }

        @Override
        public final int hashCode() {
            // Uses the same 31-based formula as List.hashCode over Integers, so the hash agrees
            // with an equal ArrayList.
            return this.list.hashCode();
        }

        @Override
        public final int indexOf(Object object) {
            if (object instanceof Integer) {
                int target = (Integer)object;
                int first;
                ImmutableIntList intList = this.list;
                // Returns the offset from start, not the array index: with start 2 and a match at
                // values[4], the result is 2. Non-Integer arguments give -1.
                int position = first = intList.start;
                while (position < intList.end) {
                    if (intList.values[position] == target) {
                        return position - first;
                    }
                    ++position;
                }
            }
            return -1;
        }

        @Override
        public final int lastIndexOf(Object object) {
            if (object instanceof Integer) {
                int target = (Integer)object;
                // Scans backward from the last visible element and stops below start; the result
                // is again relative to the window.
                int position = this.list.end - 1;
                while (true) {
                    ImmutableIntList intList = this.list;
                    int first = intList.start;
                    if (position < first) return -1;
                    if (intList.values[position] == target) {
                        return position - first;
                    }
                    --position;
                }
            }
            return -1;
        }

        @Override
        public final int size() {
            return this.list.length();
        }

        @Override
        public final List<Integer> subList(int fromIndex, int toIndex) {
            return new IntListView(this.list.subArray(fromIndex, toIndex));
        }

        @Override
        public final String toString() {
            return this.list.toString();
        }
    }

    /**
     * Shared zero-length instance, returned by subArray and readResolve so that empty lists
     * collapse to one object.
     */
    public static final ImmutableIntList EMPTY = new ImmutableIntList(new int[0], 0, 0);

    private ImmutableIntList(int[] values) {
        this(values, 0, values.length);
    }

    private ImmutableIntList(int[] values, int start, int end) {
        this.values = values;
        this.start = start;
        this.end = end;
    }

    public final ImmutableIntList subArray(int fromIndex, int toIndex) {
        IndexChecks.checkRange(fromIndex, toIndex, this.length());
        // Equal bounds return EMPTY, so an empty slice does not hold on to the backing array.
        if (fromIndex == toIndex) {
            return EMPTY;
        }
        // Offsets are relative to this window: slicing window [2,6) by (1,3) gives [3,5) of the
        // same array.
        return new ImmutableIntList(this.values, this.start + fromIndex, this.start + toIndex);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof ImmutableIntList) {
            ImmutableIntList other = (ImmutableIntList)object;
            // Only visible values are compared, so lists over different arrays or offsets with the
            // same contents are equal.
            if (this.length() == other.length()) {
                for (int i = 0; i < this.length(); ++i) {
                    IndexChecks.checkIndex(i, this.length());
                    int value = this.values[this.start + i];
                    IndexChecks.checkIndex(i, other.length());
                    if (value == other.values[other.start + i]) continue;
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    public final int length() {
        return this.end - this.start;
    }

    @Override
    public final int hashCode() {
        // Same recurrence as List.hashCode: for [1, 2], 31 * (31 * 1 + 1) + 2 = 994.
        int hash = 1;
        for (int i = this.start; i < this.end; ++i) {
            hash = hash * 31 + this.values[i];
        }
        return hash;
    }

    public Object readResolve() {
        if (this.end == this.start) {
            return EMPTY;
        }
        return this;
    }

    @Override
    public final String toString() {
        int i;
        int first;
        if (this.end == (first = this.start)) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder(this.length() * 5);
        sb.append('[');
        sb.append(this.values[first]);
        for (i = first + 1; i < this.end; ++i) {
            sb.append(", ");
            sb.append(this.values[i]);
        }
        sb.append(']');
        return sb.toString();
    }

    public Object writeReplace() {
        int[] array = this.values;
        // A window that covers the whole array is written as is; a narrower one is first copied
        // into an exact-size array starting at 0.
        if (this.start <= 0 && this.end >= array.length) {
            return this;
        }
        return new ImmutableIntList(Arrays.copyOfRange(array, this.start, this.end));
    }
}
