/*
 * A single test reads the state the application's creation left behind, then builds one activity
 * and reads the tracker.
 */
package com.valmetec.nintyfive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.common.CrashHandler;
import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The application's onCreate: instance, crash handler, Firebase, and the activity tracker. */
@RunWith(AppTestRunner.class)
public class MyApplicationTest {
    @Test
    public void onCreateSetsUpTheApplication() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        // The runner created the application moments ago, so its start lies well within the hour.
        assertTrue(app.isWithinOneHourOfStart());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertFalse(FirebaseApp.getApps(app).isEmpty());

        // setup() takes the activity through create, start and resume before the tracker is read.
        Activity activity = Robolectric.buildActivity(TermsAndConditionsActivity.class).setup().get();
        assertSame(activity, app.getCurrentActivity());
    }
}
