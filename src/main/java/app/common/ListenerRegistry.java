/*
 * Holds listeners in insertion order without duplicates; removal is synchronized on the registry
 * instance.
 */
package app.common;

import java.util.LinkedHashSet;

public final class ListenerRegistry {
    public final LinkedHashSet listeners = new LinkedHashSet();

    public final synchronized void removeListener(Listener listener) {
        this.listeners.remove(listener);
    }
}
