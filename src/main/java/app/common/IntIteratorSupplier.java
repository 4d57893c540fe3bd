package app.common;

import java.util.Iterator;

import app.common.bi3;
import app.common.cz2;
import app.common.p22;
import app.common.ui;

@bi3
final class IntIteratorSupplier extends cz2<Iterator<? extends Integer>> implements p22<Iterator<? extends Integer>> {
    public final int[] array;

    public IntIteratorSupplier(int[] array) {
        super(0);
        this.array = array;
    }

    /**
     * Returns ui.f applied to the stored array; this class makes no copy of it.
     */
    @Override
    public final Object invoke() {
        return ui.f(this.array);
    }

}
