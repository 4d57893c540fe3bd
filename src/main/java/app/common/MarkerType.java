package app.common;

/**
 * Empty marker interface; implementing it only tags a type.
 */
@KeepSpec
public interface MarkerType {
}
