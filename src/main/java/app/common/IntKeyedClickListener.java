package app.common;

/**
 * DialogCallbacks under the name SinglePanaBoxActivity uses.
 */
public final class IntKeyedClickListener extends DialogCallbacks {
    /**
     * kind is handed unchanged to DialogCallbacks, which decides its meaning.
     */
    public IntKeyedClickListener(int kind) {
        super(kind);
    }
}
