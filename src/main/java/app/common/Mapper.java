package app.common;

import com.google.common.base.Function;

/**
 * A function from one value to another (Guava's Function under this name).
 */
interface Mapper<F, T> extends Function<F, T> {
}
