/*
 * Lets one ComponentFactory class serve two kinds of Firebase component creation, chosen by kind
 * at construction. Kind 0 treats payload as a Component for ComponentMonitor.a, and every other
 * kind treats it as a LibraryVersionComponent.VersionExtractor; name is passed through in both
 * cases.
 */
package app.common;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.tracing.ComponentMonitor;

public final class ComponentDelegate implements ComponentFactory {

    public final int kind;
    public final Object payload;

    public final String name;

    public ComponentDelegate(String name, int i, Object obj) {
        this.kind = i;
        this.name = name;
        this.payload = obj;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        // The payload's runtime type must suit kind, or the cast throws ClassCastException when
        // create runs, not at construction.
        return switch (kind) {
            case 0 -> ComponentMonitor.a(name, (Component) this.payload, componentContainer);
            default -> LibraryVersionComponent.a(name,
                    (LibraryVersionComponent.VersionExtractor) this.payload,
                    componentContainer);
        };
    }
}
