/*
 * Holds a BigDecimal value type whose only constructors are private; the nested class's static
 * block builds one instance when that class is initialized.
 */
package app.common;

import java.math.BigDecimal;

@ComponentMarker
@SuppressAnnotation
@FlagAnnotation
public class BigDecimalTypes {

    public static class BigDecimalType extends ValueType<BigDecimal> {
        static {
            new BigDecimalType();
        }

        private BigDecimalType() {
        }
    }

    private BigDecimalTypes() {
    }
}
