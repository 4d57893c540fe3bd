package app.common;

import java.util.Iterator;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.ArrayIteratorsKt;
import kotlin.jvm.internal.Lambda;

@Metadata
final class IntIteratorSupplier extends Lambda<Iterator<? extends Integer>> implements Function0<Iterator<? extends Integer>> {
    public final int[] array;

    public IntIteratorSupplier(int[] array) {
        super(0);
        this.array = array;
    }

    /**
     * Returns an iterator over the stored array; this class makes no copy of it.
     */
    @Override
    public final Iterator<? extends Integer> invoke() {
        return ArrayIteratorsKt.iterator(this.array);
    }

}
