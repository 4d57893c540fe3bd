/*
 * Holds a widget reference, two pivot coordinates and a map of custom values by name. The copy
 * constructor copies the source's widget and pivots, and it builds a new map of new CustomValue
 * objects.
 */
package app.common;

import java.util.Collection;
import java.util.HashMap;

public class LayoutState {
    public LayoutWidget path;
    public float pivotX;
    public float pivotY;
    public final HashMap values;

    public LayoutState() {
        // Pivots start as NaN, and only the copy constructor replaces them.
        this.pivotX = Float.NaN;
        this.pivotY = Float.NaN;
        this.path = null;
        this.values = new HashMap();
    }

    public LayoutState(final LayoutState layoutState) {
        this.pivotX = Float.NaN;
        this.pivotY = Float.NaN;
        this.path = null;
        this.values = new HashMap();
        this.path = layoutState.path;
        this.pivotX = layoutState.pivotX;
        this.pivotY = layoutState.pivotY;
        this.values.clear();
        // Each entry is keyed by its CustomValue.name. If two source values share a name, the one
        // iterated last wins.
        for (final CustomValue value : (Collection<CustomValue>) layoutState.values.values()) {
            this.values.put(value.name, new CustomValue(value));
        }
    }

    public LayoutState(final LayoutWidget path) {
        this.pivotX = Float.NaN;
        this.pivotY = Float.NaN;
        this.path = null;
        this.values = new HashMap();
        this.path = path;
    }
}
