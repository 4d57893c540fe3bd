package app.common;

import kotlin.jvm.functions.Function1;

/**
 * A function of one parameter (Kotlin's Function1 under this name); raw, so invoke takes and returns
 * Object.
 */
interface OneArgFunction<P, R> extends Function1 {
}
