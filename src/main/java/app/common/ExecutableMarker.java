package app.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Annotation present on both constructors and methods
 */
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
public @interface ExecutableMarker {}
