/*
 * Deferred action whose invoke switches on kind to pick one of five jobs. The jobs are: build an
 * enum descriptor, mark fragment-navigator transitions complete, pass an observer to a lifecycle
 * object's c method, build an object-kind descriptor, or build a sealed polymorphic descriptor.
 * payload and extra hold the target and argument for the chosen job. The casts in invoke must
 * match the kind, or a ClassCastException results.
 */
package app.common;

import android.util.Log;

public final class DeferredAction implements Invokable {
    public final int kind;
    public final Object payload;
    public final Object extra;

    public DeferredAction(int kind, Object payload, Object extra) {
        this.kind = kind;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        int i = 0;
        int kind = this.kind;
        Object target = this.payload;
        Object argument = this.extra;
        switch (kind) {
            case 0:
                EnumTypeSerializer serializer = (EnumTypeSerializer) target;
                String serialName = (String) argument;
                TypeDescriptor descriptor = serializer.cachedDescriptor;
                // Returns the serializer's cached descriptor when one exists. Otherwise it builds
                // a descriptor with one element per constant name, in array order; for values {A,
                // B}, elements "A" then "B" are added.
                if (descriptor == null) {
                    Enum[] values = serializer.values;
                    EnumTypeDescriptor enumDescriptor = new EnumTypeDescriptor(serialName, values.length);
                    int length = values.length;
                    while (i < length) {
                        enumDescriptor.addElement(values[i].name());
                        i++;
                    }
                    return enumDescriptor;
                }
                return descriptor;
            case 1:
                NavigatorStateHolder state = (NavigatorStateHolder) target;
                androidx.fragment.app.m fragment = (androidx.fragment.app.m) argument;
                int navigatorConstant = androidx.navigation.fragment.e.j;
                // Every entry currently in the transitions set is marked complete, and the verbose
                // log line is written only when e.n() returns true.
                for (NavEntry entry : (Iterable<NavEntry>) state.transitionsInProgress.getValue()) {
                    if (androidx.navigation.fragment.e.n()) {
                        Log.v("FragmentNavigator", "Marking transition complete for entry " + entry + " due to fragment " + fragment + " viewmodel being cleared");
                    }
                    state.markTransitionComplete(entry);
                }
                return UnitResult.INSTANCE;
            case 2:
                ((androidx.lifecycle.m) target).c((StateObserver) argument);
                return UnitResult.INSTANCE;
            case 3:
                return DescriptorFactory.buildDescriptor((String) argument, StructureKinds.ObjectKind.INSTANCE, new TypeDescriptor[0], new ObjectBuilderAction((ObjectTypeSerializer) target, 5));
            // Any kind other than 0 to 3 builds a sealed polymorphic descriptor with no type
            // parameters.
            default:
                return DescriptorFactory.buildDescriptor((String) argument, PolymorphicKinds.SealedKind.INSTANCE, new TypeDescriptor[0], new SealedBuilderAction((SealedTypeSerializer) target, 0));
        }
    }

    /**
     * Builds a kind 1 action, with the navigator state as payload and the fragment as extra.
     */
    public DeferredAction(NavEntry entry, NavigatorStateHolder state, androidx.navigation.fragment.e navigator, androidx.fragment.app.m fragment) {
        this.kind = 1;
        this.payload = state;
        this.extra = fragment;
    }

    /**
     * The serializer becomes payload and the serial name becomes extra, matching the casts in
     * kinds 0, 3 and the default branch.
     */
    public DeferredAction(String serialName, TypeSerializer serializer, int kind) {
        this.kind = kind;
        this.extra = serialName;
        this.payload = serializer;
    }
}
