/*
 * Declares a runtime-retained method annotation that may appear more than once on the same method.
 * Java stores repeated uses in Container, whose value array holds them in source order.
 */
package app.common;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@MethodTarget
@Documented
@Repeatable(RepeatableMarker.Container.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RepeatableMarker {

  @MethodTarget
  @Documented
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.METHOD)
  public @interface Container {
    /**
     * Container's retention and target match the annotation it holds, which Java requires so that
     * repeats are allowed on methods.
     */
    RepeatableMarker[] value();
  }

}
