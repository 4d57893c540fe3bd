/*
 * Abstract options type with a shared EMPTY instance and an empty Callback interface.
 */
package app.common;

public abstract class EmptyOptions {
    public static final EmptyOptions EMPTY = new EmptyOptions() {
    };

    public interface Callback {
    }
}
