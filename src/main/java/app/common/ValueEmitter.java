/*
 * Collects flow values into a state created on demand. The first emit creates a writable state,
 * completes the pending channel with a read-only view tied to the job found in the scope's
 * context, and stores the state in stateRef. Later emits only set its value.
 */
package app.common;

@SynthesizedAnnotation
@CollectorMarker
final class ValueEmitter<T> implements FlowSink {
    public final Refs.Holder stateRef;
    public final ScopeHandle scope;
    public final PendingResult channel;

    public ValueEmitter(Refs.Holder<WritableState<T>> stateRef, ScopeHandle scope, PendingResult<ReadableState<T>> channel) {
        this.stateRef = stateRef;
        this.scope = scope;
        this.channel = channel;
    }

    @Override
    public final Object emit(Object value, Resumption continuation) {
        Refs.Holder<WritableState<T>> stateRef = (Refs.Holder<WritableState<T>>) this.stateRef;
        WritableState<T> currentState = stateRef.value;
        // stateRef stays null until the first emit, so this test picks between updating and
        // creating.
        if (currentState != null) {
            currentState.setValue(value);
        } else {
            // first value: create the state and publish a read-only view of it
            WritableState<T> state = States.writable(value);
            ScopeHandle scopeInstance = scope;

            ReadOnlyState<T> sharedFlow = new ReadOnlyState<>(state, ContextJobs.find(scopeInstance.getContext()));
            channel.complete(sharedFlow);

            stateRef.value = state;
        }
        // Every path returns Done.INSTANCE.
        return Done.INSTANCE;
    }
}
