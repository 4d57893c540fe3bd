/*
 * Hosts the bottom-navigation screen. It applies the saved locale, paints the status and
 * navigation bars black, and inflates the layout through ActivityMainBinding. It then takes the
 * first navigation controller reachable from the nav host view. Two destination-change listeners
 * are registered on that controller, one with a NavBarConfig of three top-level ids and one
 * holding the bar weakly, and bar selections go to a ConfirmCallback wrapping the controller.
 */
package com.valmetec.nintyfive;

import app.common.ActivityMainBinding;
import app.common.ActivityViews;
import app.common.ConfirmCallback;
import app.common.DestinationChangeListener;
import app.common.IdLookup;
import app.common.NavBarConfig;
import app.common.NavDestinationBinder;
import app.common.NavHostHolder;
import app.common.NavigationController;
import app.common.SequenceIterator;
import app.common.ViewSequence;
import app.common.ViewSequences;
import app.common.ViewTreeFinder;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.lang.ref.WeakReference;

public class MainActivity extends AppCompatActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    private ActivityMainBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Make status bar full black
        Window window = getWindow();
        // Without this flag the window does not draw the system bar backgrounds, so the two colors
        // set below would not show.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK); // Solid black
        window.setNavigationBarColor(Color.BLACK); // Solid black

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        BottomNavigationView navigationBarView = (BottomNavigationView) findViewById(R.id.nav_view);

        NavBarConfig.Builder configBuilder = new NavBarConfig.Builder(
                R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications);
        // Only the three bottom-bar destination ids are given; the other three arguments are null.
        NavBarConfig navBarConfig = new NavBarConfig(configBuilder.destinationIds, null, null, null);
        NavHostHolder navHostHolder = NavHostHolder.INSTANCE;

        // Find the first navigation controller attached to the host view or its parents
        View hostView = ActivityViews.requireNavHostView(this);
        // Generates a sequence from the host view with one ViewTreeFinder, maps it through another
        // and drops nulls; only its first item is used.
        ViewSequence controllers = ViewSequences.mapNotNull(
                ViewSequences.generate(hostView, new ViewTreeFinder(16)), new ViewTreeFinder(17));
        SequenceIterator iterator = new SequenceIterator(controllers);
        NavigationController navController = (NavigationController) (iterator.hasNext() ? iterator.next() : null);
        // With no controller found, startup fails at once and the message names the nav host id.
        if (navController == null) {
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on " + R.id.nav_host_fragment_activity_main);
        }
        int defaultId = IdLookup.DEFAULT_ID;

        // Listen for destination changes
        navController.addOnDestinationChangedListener(new DestinationChangeListener(this, navBarConfig));
        NavigationBarView navBarView = binding.navigationBarView;
        navBarView.setOnItemSelectedListener(new ConfirmCallback(navController, 6));
        // The bar is held weakly, so this listener kept by the controller does not by itself keep
        // the bar view reachable.
        WeakReference weakRef = new WeakReference(navBarView);
        navController.addOnDestinationChangedListener(new NavDestinationBinder(weakRef, navController));
    }

}
