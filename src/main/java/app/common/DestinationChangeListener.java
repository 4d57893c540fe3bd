package app.common;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

/**
 * Keeps the activity's action bar in step with the current destination (navigation-ui's
 * ActionBarOnDestinationChangedListener): its label becomes the title, and the Up button shows
 * except on the top-level destinations of the NavBarConfig.
 */
public final class DestinationChangeListener implements NavController.OnDestinationChangedListener {
    private final AppCompatActivity activity;
    private final NavBarConfig config;

    public DestinationChangeListener(AppCompatActivity activity, NavBarConfig config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        ActionBar actionBar = activity.getSupportActionBar();
        // Fails at once: without setSupportActionBar() there is no bar to update.
        if (actionBar == null) {
            throw new IllegalStateException("Activity " + activity
                    + " does not have an action bar set via setSupportActionBar()");
        }
        CharSequence label = destination.getLabel();
        // A destination without a label keeps the previous title.
        if (label != null) {
            actionBar.setTitle(label);
        }
        boolean topLevel = false;
        // Walks up through the parent graphs and stops at the first match, so a destination inside
        // a top-level graph counts as top level too.
        for (NavDestination d = destination; d != null && !topLevel; d = d.getParent()) {
            topLevel = config.topLevelDestinations.contains(d.getId());
        }
        // True shows the Up button; top-level destinations get no Up.
        actionBar.setDisplayHomeAsUpEnabled(!topLevel);
    }
}
