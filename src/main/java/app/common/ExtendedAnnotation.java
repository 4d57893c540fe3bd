/*
 * Documented annotation without elements, kept at runtime for reflection and itself annotated with
 * MetaAnnotation.
 */
package app.common;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@MetaAnnotation
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ExtendedAnnotation {
}
