/*
 * Annotation with no elements that may be placed only on methods and constructors.
 */
package app.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface ExecutableTarget {
}
