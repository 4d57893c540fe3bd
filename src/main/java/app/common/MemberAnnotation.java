/*
 * Declares a package-private empty annotation for fields, methods and parameters. It is kept at
 * runtime so reflection can read it.
 */
package app.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@QualifierMarker
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@ToolMarker
@ElementMarker
@interface MemberAnnotation {}
