package app.common;

/**
 * The two nodes an edge of a graph connects (Guava's EndpointPair).
 */
final class NodePair<N> {
    /**
     * Kept in the order given; there is no equals override, so two pairs are equal only when they
     * are the same object.
     */
    public final N nodeU;
    public final N nodeV;

    NodePair(N nodeU, N nodeV) {
        this.nodeU = nodeU;
        this.nodeV = nodeV;
    }
}
