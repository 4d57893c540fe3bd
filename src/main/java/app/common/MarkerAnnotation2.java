/*
 * Documented annotation kept at runtime whose empty target list means it can be placed on no
 * declaration directly.
 */
package app.common;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@MetaMarker
@MetaTag
@MetaQualifier
@MetaFlag
@MetaNote
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface MarkerAnnotation2 {}
