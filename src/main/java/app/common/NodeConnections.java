package app.common;

/**
 * The connections of one node of a graph; DistinctIterator is handed them but does not use them.
 */
interface NodeConnections {
}
