/*
 * Final class with only a private constructor and no other members, so it can never be
 * instantiated or subclassed.
 */
package app.common;

@ModuleAnnotation
@FlagAnnotation
final class ConstantsHolder2 {
    private ConstantsHolder2() {}
}
