/*
 * Package-private annotation, kept at runtime, that may be placed on fields, methods and
 * parameters.
 */
package app.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@MetaMarker
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@QualifierMeta
@ExperimentalMarker
@interface InjectableMarker {
}
