/*
 * Package-private runtime annotation for fields, methods and parameters, itself carrying the
 * MetaMarker, QualifierMarker and NicknameMarker annotations.
 */
package app.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@MetaMarker
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@QualifierMarker
@NicknameMarker
@interface BindingMarker {}
