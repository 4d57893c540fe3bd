/*
 * Declares a documented, runtime-visible annotation for methods and constructors that can be
 * applied more than once. The nested container holds the repeated uses.
 */
package app.common;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ApiMarker
@SupportMarker
@Documented
@Repeatable(RepeatableMethodAnnotation.Container.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface RepeatableMethodAnnotation {
  // The compiler wraps repeated uses in this container. Its retention and targets must cover those
  // of the repeated annotation.
  @ApiMarker
  @SupportMarker
  @Documented
  @Retention(RetentionPolicy.RUNTIME)
  @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
  public @interface Container {
    RepeatableMethodAnnotation[] value();
  }
}
