/*
 * Holds a named value; its type code decides which field carries the value: intValue, floatValue,
 * stringValue or boolValue. Unused fields keep their defaults of Integer.MIN_VALUE, NaN, null and
 * false. Values come in through setValue, which casts an Object according to the code, or through
 * typed constructors that write one field directly. toString reads the field that matches the
 * code.
 */
package app.common;

public class TypedValue2 {
    public final String name;
    public final int type;
    public int intValue = Integer.MIN_VALUE;
    public float floatValue = Float.NaN;
    public String stringValue = null;
    public boolean boolValue;

    public TypedValue2(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public TypedValue2(String name, int type, Object value) {
        this(name, type);
        setValue(value);
    }

    /**
     * Only name and type are taken from the prototype; the stored value comes from the new
     * argument.
     */
    public TypedValue2(TypedValue2 prototype, Object value) {
        this(prototype.name, prototype.type);
        setValue(value);
    }

    public TypedValue2(TypedValue2 prototype) {
        this.name = prototype.name;
        this.type = prototype.type;
        intValue = prototype.intValue;
        floatValue = prototype.floatValue;
        stringValue = prototype.stringValue;
        boolValue = prototype.boolValue;
    }


    /**
     * An unboxing cast throws ClassCastException if the Object does not match the chosen field. A
     * code that has no case here leaves every field unchanged.
     */
    public final void setValue(Object value) {
        switch (type) {
            case 900:
            case 906:
                intValue = (int) value;
                break;
            case 902:
                intValue = (int) value;
                break;
            case 904:
                boolValue = (boolean) value;
                break;
            case 903:
                stringValue = (String) value;
                break;
            case 901:
                floatValue = (float) value;
                break;
            case 905:
                floatValue = (float) value;
                break;
        }
    }

    public TypedValue2(String name, int type, int value) {
        this.name = name;
        this.type = type;
        // For type 901 an int is stored as a float, so 3 becomes 3.0f. Any other code, 905
        // included, puts it in intValue.
        if (type == 901)
            this.floatValue = value;
        else this.intValue = value;
    }

    public TypedValue2(String name, int type, float value) {
        this.name = name;
        this.type = type;
        this.floatValue = value;
    }

    public TypedValue2(String name, int type, String value) {
        this.name = name;
        this.type = type;
        this.stringValue = value;
    }

    public TypedValue2(String name, int type, boolean value) {
        this.name = name;
        this.type = type;
        this.boolValue = value;
    }

    @Override
    public final String toString() {
        String base = name + ":";
        switch (type) {
            case 900:
                return StringUtil.newBuilder(base).append(intValue).toString();
            case 901:
            case 905:
                return StringUtil.newBuilder(base).append(floatValue).toString();
            case 902:
                // Padding and then keeping the last eight characters gives a fixed width: 255
                // becomes #000000ff and -1 becomes #ffffffff.
                String color = "00000000" + Integer.toHexString(intValue);
                return StringUtil.newBuilder(base).append("#" + color.substring(color.length() - 8)).toString();
            case 903:
                return StringUtil.newBuilder(base).append(stringValue).toString();
            case 904:
                return StringUtil.newBuilder(base).append(boolValue).toString();
        }
        // Codes with no case here, 906 included, print as the name followed by four question
        // marks.
        return StringUtil.concat(base, "????");
    }

}
