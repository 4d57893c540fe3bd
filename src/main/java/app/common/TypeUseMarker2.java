/*
 * Documented, runtime-retained marker annotation with no members, allowed on type uses and type
 * parameters, so reflection over annotated types can detect it.
 */
package app.common;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_PARAMETER, ElementType.TYPE_USE})
@Documented
public @interface TypeUseMarker2 {}
