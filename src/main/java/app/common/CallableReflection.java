package app.common;

import kotlin.reflect.KCallable;

/**
 * A callable seen through reflection (Kotlin's KCallable under this name).
 */
interface CallableReflection extends KCallable {
}
