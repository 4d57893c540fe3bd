/*
 * A Duration whose value is positive infinity in every case. The two nested subclasses differ only
 * in their constructor arguments, and those do not change value(). The private constructor limits
 * subclasses to those nested here.
 */
package app.common;

import java.util.concurrent.TimeUnit;

@EverythingIsNonNull
@FlagAnnotation
@SealedMarker
abstract class InfiniteDuration extends Duration {
    @Override
    public final double value() {
        return Double.POSITIVE_INFINITY;
    }

    private InfiniteDuration(Duration.Source source) {
        super(source);
    }

    public static final class DoubleDuration extends InfiniteDuration {

        public DoubleDuration(Duration.Source source, double value) {
            super(source);
        }
    }

    public static final class UnitDuration extends InfiniteDuration {


        public UnitDuration(Duration.Source source, long value, TimeUnit unit, double scale) {
            super(source);
            unit.toMicros(value);
        }
    }


}
