package app.common;

/**
 * A named custom attribute of a layout state (constraintlayout-core CustomVariable); copies keep the
 * name.
 */
public class CustomValue {
    public final String name;

    public CustomValue(CustomValue source) {
        // Only the name is copied; a null source throws NullPointerException.
        this.name = source.name;
    }
}
