/*
 * Produces merged entries in two phases, one per call to a(). First it returns every entry of
 * firstIterator, counted as the larger of its own count and the value sourceSet.m.R gives for its
 * element. Then it returns entries of secondIterator whose element is not in sourceSet.l, each
 * with its own count. When both iterators are exhausted it stores DONE and returns null.
 */
package app.common;

import java.util.Iterator;

import app.common.bo3;
import app.common.do3;
import app.common.mo3;
import app.common.o1;

class MergingIterator extends o1<bo3.a_2<Object>> {
    public final Iterator firstIterator;
    public final Iterator secondIterator;
    public final do3 sourceSet;

    public MergingIterator(do3 multisetView, Iterator iterator, Iterator iterator2) {
        super();
        this.sourceSet = multisetView;
        this.firstIterator = iterator;
        this.secondIterator = iterator2;
    }

    @Override
    public final Object a() {
        Iterator iterator = this.firstIterator;
        boolean hasNext = iterator.hasNext();
        do3 sourceSet = this.sourceSet;
        if (hasNext) {
            bo3.a_2 entry = (bo3.a_2) iterator.next();
            Object obj = entry.a();
            // Example: an entry with count 2 and an R value of 5 yields an entry with count 5. If
            // R gives 1 instead, the count stays 2.
            int max = Math.max(entry.getCount(), sourceSet.m.R(obj));
            return new mo3.f<>(obj, max);
        }
        // Only reached once firstIterator is empty; the loop keeps reading until it finds an
        // element that passes the filter or runs out.
        while (true) {
            Iterator iterator2 = this.secondIterator;
            if (!iterator2.hasNext()) {
                break;
            }
            bo3.a_2 entry = (bo3.a_2) iterator2.next();
            Object obj = entry.a();
            // Elements found in sourceSet.l are skipped and the loop moves to the next entry.
            if (!sourceSet.l.contains(obj)) {
                int count = entry.getCount();
                return new mo3.f<>(obj, count);
            }
        }
        // Reached only when both iterators are exhausted; the null return goes with the DONE
        // state.
        j = o1.b.DONE;
        return null;
    }
}
