/*
 * Keeps the bottom bar's checked item in step with navigation. Registered on a
 * NavigationController, each destination change walks the bar's menu and checks any item whose id
 * matches the destination or one of its parent graphs. The bar is held weakly, so this listener
 * does not keep it alive.
 */
package app.common;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.google.android.material.navigation.NavigationBarView;

import java.lang.ref.WeakReference;

/**
 * Checks the bottom-bar item of the current destination (or of the graph holding it), as
 * navigation-ui's NavigationUI.setupWithNavController does; once the bar is gone it unregisters.
 */
public final class NavDestinationBinder implements NavController.OnDestinationChangedListener {
    private final WeakReference<NavigationBarView> viewRef;
    private final NavigationController navController;

    public NavDestinationBinder(WeakReference<NavigationBarView> viewRef, NavigationController navController) {
        this.viewRef = viewRef;
        this.navController = navController;
    }

    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        NavigationBarView view = viewRef.get();
        // The bar has been collected, so the listener removes itself through the wrapper and later
        // changes no longer reach it.
        if (view == null) {
            navController.removeOnDestinationChangedListener(this);
            return;
        }
        Menu menu = view.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Climbs from the destination through its parent graphs, so an item whose id is a
            // nested graph is checked for any destination inside it; break stops at the first
            // match.
            for (NavDestination d = destination; d != null; d = d.getParent()) {
                if (d.getId() == item.getItemId()) {
                    item.setChecked(true);
                    break;
                }
            }
        }
    }
}
