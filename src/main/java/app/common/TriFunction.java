package app.common;

import kotlin.jvm.functions.Function3;

/**
 * A function of three parameters (Kotlin's Function3 under this name).
 */
interface TriFunction<P1, P2, P3, R> extends Function3<P1, P2, P3, R> {
}
