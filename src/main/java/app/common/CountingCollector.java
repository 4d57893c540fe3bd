package app.common;

import app.common.bi3;
import app.common.bl0;
import app.common.ic6;
import app.common.ll1;
import app.common.np4;

@bi3
final class CountingCollector<T> implements ll1 {
    public final np4.f counter;

    public CountingCollector(np4.f ref) {
        this.counter = ref;
    }

    @Override
    public final Object emit(Object obj, bl0 continuation) {
        // Only counts emissions; the emitted value is ignored and every call returns ic6.a.
        this.counter.j++;
        return ic6.a;
    }

}
