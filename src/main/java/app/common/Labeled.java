package app.common;

/**
 * An object that exposes a label.
 */
public interface Labeled {

    /**
     * Returns the label of this object.
     */
    String label();
}
