package app.common;

import kotlin.jvm.functions.Function0;

/**
 * A function without parameters that supplies a value (Kotlin's Function0 under this name); raw, so
 * invoke() returns Object.
 */
interface Supplier<R> extends Function0 {
}
