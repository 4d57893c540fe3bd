/*
 * Element-less annotation with no declared target, kept at runtime and listed in Javadoc.
 */
package app.common;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@ExperimentalMarker
@SourceMarker
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RuntimeMarker {
}
