/*
 * Runtime-retained marker annotation for constructors and methods that may appear more than once
 * on the same element. Repeated uses are gathered into the nested container, whose targets and
 * retention match so that the repetition is allowed.
 */
package app.common;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@MarkerAnnotation
@Repeatable(RepeatableMethodAnnotation2.RepeatableContainer.class)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
public @interface RepeatableMethodAnnotation2 {

    @MarkerAnnotation
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    @Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
    @interface RepeatableContainer {
        // Holds every repeated annotation found on one element.
        RepeatableMethodAnnotation2[] value();
    }
}
