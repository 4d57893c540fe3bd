/*
 * Wraps a slice of a byte array as a List<Byte> that reads and writes straight through to the
 * array. A view covers bytes from start (inclusive) to end (exclusive), and list position i maps
 * to bytes[start + i]. get, set, indexOf and subList translate between the two by adding or
 * subtracting start. Views made by subList share the same array, so a set through one is seen by
 * the other.
 */
package app.common;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

import com.google.common.base.Preconditions;

import kotlin.ExperimentalStdlibApi;

@Compatible
@ExperimentalStdlibApi
public final class ByteArrays {
    private ByteArrays() {
    }

    @ExperimentalStdlibApi
    public static class ByteArrayView extends AbstractList<Byte> implements RandomAccess, Serializable {
        private static final long serialVersionUID = 0;
        /**
         * Held by reference, not copied. The constructors do not check that 0 <= start <= end <=
         * bytes.length, so callers must keep that range valid.
         */
        public final byte[] bytes;
        public final int start;
        public final int end;

        @Override
        public final boolean contains(Object obj) {
            return indexOf(obj) != -1;
        }

        @Override
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ByteArrayView)) {
                // Any other object falls back to the list contract of comparing element by
                // element, so a view can equal a plain List<Byte> with the same values.
                return super.equals(obj);
            }
            ByteArrayView byteArrayView = (ByteArrayView) obj;
            int size = size();
            if (byteArrayView.size() != size) {
                return false;
            }
            for (int i = 0; i < size; i++) {
                if (bytes[start + i] != byteArrayView.bytes[byteArrayView.start + i]) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public final Byte get(int i) {
            Preconditions.checkElementIndex(i, size());
            return Byte.valueOf(bytes[start + i]);
        }

        @Override
        public final int hashCode() {
            int i = 1;
            for (int index = start; index < end; index++) {
                // Same formula as List.hashCode, since a Byte hashes to its own value, so equal
                // lists hash alike; for bytes {1, 2} this gives (1*31+1)*31+2 = 994.
                i = (i * 31) + bytes[index];
            }
            return i;
        }

        @Override
        public final int indexOf(Object obj) {
            int i;
            // Only a Byte argument can match; an Integer 7, for instance, returns -1 even if the
            // slice holds 7.
            if (obj instanceof Byte) {
                byte byteValue = ((Byte) obj).byteValue();
                int from = start;
                int index = from;
                while (true) {
                    if (index >= end) {
                        index = -1;
                        break;
                    } else if (bytes[index] == byteValue) {
                        break;
                    } else {
                        index++;
                    }
                }
                if (index >= 0) {
                    // Converts the absolute array index back to a list position: with bytes {5, 7,
                    // 7} and start 1, the first 7 sits at index 1 and is reported as 0.
                    i = index - from;
                } else {
                    return -1;
                }
            } else {
                i = -1;
            }
            return i;
        }

        @Override
        public final boolean isEmpty() {
            return false;
        }

        @Override
        public final int lastIndexOf(Object obj) {
            int i;
            if (obj instanceof Byte) {
                byte byteValue = ((Byte) obj).byteValue();
                int last = end;
                int index = last - 1;
                while (true) {
                    if (index < start) {
                        index = -1;
                        break;
                    } else if (bytes[index] == byteValue) {
                        break;
                    } else {
                        index--;
                    }
                }
                if (index >= 0) {
                    i = index - start;
                } else {
                    return -1;
                }
            } else {
                i = -1;
            }
            return i;
        }

        @Override
        public final Byte set(int i, Byte value) {
            Preconditions.checkElementIndex(i, size());
            byte[] array = bytes;
            int index = start + i;
            // The old value is read before the null check, so a null value throws
            // NullPointerException and leaves the array unchanged.
            byte old = array[index];
            value.getClass();
            array[index] = value.byteValue();
            return Byte.valueOf(old);
        }

        @Override
        public final int size() {
            return end - start;
        }

        @Override
        public final List<Byte> subList(int fromIndex, int toIndex) {
            Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
            // An empty range returns the shared empty list instead of a view, so views made here
            // always hold at least one element.
            if (fromIndex == toIndex) {
                return Collections.EMPTY_LIST;
            }
            byte[] array = bytes;
            int offset = start;
            // Indexes are relative to this view: a view from 2 to 6 given subList(1, 3) yields a
            // view of array indexes 3 to 5.
            return new ByteArrayView(array, fromIndex + offset, offset + toIndex);
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder(size() * 5);
            sb.append('[');
            // Each byte prints as a signed int, e.g. -1 rather than 255.
            sb.append((int) bytes[start]);
            for (int i = start + 1; i < end; i++) {
                sb.append(", ");
                sb.append((int) bytes[i]);
            }
            sb.append(']');
            return sb.toString();
        }

        public ByteArrayView(byte[] array) {
            this(array, 0, array.length);
        }

        public ByteArrayView(byte[] array, int start, int end) {
            this.bytes = array;
            this.start = start;
            this.end = end;
        }
    }
}
