package app.common;

import com.google.common.graph.ValueGraph;

/**
 * A graph whose edges carry values (Guava's ValueGraph under this name).
 */
public interface BaseValueGraph<N, V> extends ValueGraph<N, V> {
}
