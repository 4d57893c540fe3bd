/*
 * Declares a documented annotation with no members that the compiler discards after compilation.
 */
package app.common;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface SourceRetainedMarker {
}
