/*
 * Runtime-retained, memberless annotation for marking types, itself tagged experimental and
 * documented.
 */
package app.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.MustBeDocumented;

@MustBeDocumented
@Experimental
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@MetaMarker
@interface ComponentMarker {
}
