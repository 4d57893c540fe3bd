package app.common;

import androidx.navigation.NavController;

/**
 * The NavController of a nav host (androidx.navigation.NavController), as MainActivity and
 * ConfirmCallback use it.
 */
public final class NavigationController {
    /**
     * Every call goes straight to this controller; nothing is cached here.
     */
    private final NavController controller;

    public NavigationController(NavController controller) {
        this.controller = controller;
    }

    /**
     * NavController calls a newly added listener at once with the current destination, if there is
     * one.
     */
    public void addOnDestinationChangedListener(NavController.OnDestinationChangedListener listener) {
        controller.addOnDestinationChangedListener(listener);
    }

    public void removeOnDestinationChangedListener(NavController.OnDestinationChangedListener listener) {
        controller.removeOnDestinationChangedListener(listener);
    }

    /**
     * Throws IllegalArgumentException when the current destination has no action or destination
     * with that id.
     */
    public void navigate(int resId) {
        controller.navigate(resId);
    }
}
