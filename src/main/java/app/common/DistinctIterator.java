/*
 * Filters a stream of node pairs so that pairs joining a node to itself pass at most once, tracked
 * by a shared AtomicBoolean; other pairs pass unchanged.
 */
package app.common;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

class DistinctIterator extends AbstractIterator<NodePair<Object>> {
    public final Iterator<NodePair<Object>> iterator;
    public final AtomicBoolean seen;

    public DistinctIterator(NodeConnections connections, Iterator<NodePair<Object>> it, AtomicBoolean atomicBoolean) {
        this.iterator = it;
        this.seen = atomicBoolean;
    }

    @Override
    public final NodePair<Object> computeNext() {
        // A pair whose two nodes are equal is returned only once.
        while (this.iterator.hasNext()) {
            NodePair<Object> next = this.iterator.next();
            // computeNext only ever sets the flag, so once (c, c) has passed, a later (d, d) is
            // skipped as well, while (a, b) always passes.
            if (!next.nodeU.equals(next.nodeV) || !this.seen.getAndSet(true)) {
                return next;
            }
        }
        endOfData();
        return null;
    }
}
