/*
 * Declares a runtime-retained annotation that may only be placed on types and carries three
 * project-defined meta-annotations.
 */
package app.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@MarkerScope
@MarkerRole
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@MarkerKind
@interface GlideExtensionMarker {
}
