package app.common;

import kotlin.jvm.functions.Function0;

/**
 * A function without parameters (Kotlin's Function0 under this name); raw, so invoke() returns Object.
 */
interface NoArgFunction<R> extends Function0 {
}
