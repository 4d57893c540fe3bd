package app.common;

import androidx.customview.widget.Openable;

import java.util.HashSet;
import java.util.Set;

/**
 * Top-level destinations of MainActivity's bottom bar (androidx.navigation.ui.AppBarConfiguration):
 * on these the action bar shows no Up button. The fallback listener and the last argument (Kotlin's
 * default-argument marker) are not kept.
 */
public final class NavBarConfig {
    public final Set<Integer> topLevelDestinations;

    public NavBarConfig(Set<Integer> topLevelDestinations, Openable openableLayout,
            Object fallbackOnNavigateUpListener, Object marker) {
        // Keeps the passed set itself, so later changes to that set change the top-level
        // destinations.
        this.topLevelDestinations = topLevelDestinations;
    }

    public static final class Builder {
        /**
         * A HashSet, so duplicate ids collapse into one and their order is not kept.
         */
        public final Set<Integer> destinationIds = new HashSet<>();

        public Builder(int... topLevelDestinationIds) {
            for (int id : topLevelDestinationIds) {
                destinationIds.add(id);
            }
        }
    }
}
