package app.common;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.flow.FlowCollector;

@Metadata
final class CountingCollector<T> implements FlowCollector {
    public final Ref.IntRef counter;

    public CountingCollector(Ref.IntRef ref) {
        this.counter = ref;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Only counts emissions; the emitted value is ignored and every call returns Unit.INSTANCE.
        this.counter.element++;
        return Unit.INSTANCE;
    }

}
