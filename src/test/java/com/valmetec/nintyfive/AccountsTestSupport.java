/*
 * Sets up start-up and account tests under Robolectric: it resets the replacement server, writes
 * onboarding and session state straight into the app, and then follows screens as the app starts
 * them. Screen changes are read from the shadow application's queue of started intents, and each
 * `nextIntent` call removes the intent it returns. Every wait goes through `waitFor`, which runs
 * the main looper forward and sleeps for the same time. This lets both posted UI work and replies
 * arriving on other threads catch up. Tests reset and prepare state first, then launch, then type,
 * click and wait.
 */
package com.valmetec.nintyfive;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.ReplacementServer;
import stubs.server.TestServer;

/** Helpers of the start-up and account tests: a clean device, typing, clicking, waiting for screens. */
final class AccountsTestSupport {
    /** The seed's user (stubs/server/seed.json): password demo1234, MPIN 1234. */
    static final String DEMO_MOBILE = "9876543210";
    static final String DEMO_PASSWORD = "demo1234";

    private AccountsTestSupport() {}

    /** The server back to its seed (TestApplication gives each test a fresh process's app state). */
    static ReplacementServer freshStart() {
        ReplacementServer server = TestServer.get();
        // The reset happens before returning, so each test starts from the seed data whatever an
        // earlier test left on the shared server.
        server.reset();
        return server;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A device past the first run: onboarding done and notifications allowed. */
    static void onboarded() {
        // `commit` writes synchronously, so the flag is stored before any screen reads it; `apply`
        // could still be pending.
        app().getSharedPreferences("onboarding_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("onboarding_complete", true).commit();
        // With the permission already granted, the launcher has no reason to open the system's
        // permission screen.
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** What LoginActivity leaves behind after a login (session, saved credentials) plus, if given, the PIN set on this device. */
    static void loggedIn(String token, String mobile, String password, String pin) {
        AuthManager.getInstance(app()).saveLoginState(token, mobile, "Demo User");
        CredentialManager.getInstance(app()).saveCredentials(mobile, password);
        // A null pin leaves the device without a stored PIN; only the session and credentials are
        // written.
        if (pin != null) AuthManager.getInstance(app()).saveMpin(pin);
    }

    /** The launcher screen, run until it opens the next screen; returns that screen. */
    static Activity launch() {
        // The splash controller is dropped, because only the intent it starts matters here.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return next();
    }

    static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits (main looper and clock running) until the app starts another screen, then creates it. */
    static Activity next() {
        return nextController().get();
    }

    /** The same, keeping the screen's controller (to pause and resume it). */
    static ActivityController<? extends Activity> nextController() {
        Intent intent = nextIntent();
        while (intent.getComponent() == null) intent = nextIntent(); // the system's screens (permission requests)
        // The target class is loaded by the name in the intent, and `asSubclass` fails with
        // `ClassCastException` if that component is not an `Activity`.
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            // Wrapped as unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The intent of the next started screen, without creating it. */
    static Intent nextIntent() {
        // `peek` leaves the intent queued while the condition is polled; the `get` on the next
        // line then takes it off.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Runs the main looper (its clock about as fast as the wall clock) until the condition holds, at most 30 s. */
    static void waitFor(BooleanSupplier condition) {
        // 30 s in nanoseconds; `nanoTime` is monotonic, so clock changes do not move the deadline.
        long end = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean()) {
            // Checked before each further 20 ms step, so the total wait can pass 30 s only by one
            // step plus the condition's own cost.
            assertTrue("timed out waiting", System.nanoTime() < end);
            idle(20);
        }
    }

    static void idle(long millis) {
        // The looper runs messages due within the window, and the sleep gives real background
        // threads the same wall time, keeping both clocks roughly in step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than dropping it; the wait loop still carries on.
            Thread.currentThread().interrupt();
        }
    }

    /** Waits until a toast with this text shows. */
    static void waitForToast(String text) {
        // `String.valueOf` turns a missing toast (null) into "null", so the comparison never
        // throws before the first toast.
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        assertNotNull(field);
        field.setText(text);
    }

    /** Clicks a view once it shows and is enabled (buttons are disabled while a request runs). */
    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        // The view is looked up once, so the wait keeps watching that same view object.
        waitFor(() -> v.isShown() && v.isEnabled());
        v.performClick();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    static CharSequence error(Activity a, int id) {
        // Returns null when the field has no error set.
        return ((EditText) a.findViewById(id)).getError();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T expect(Class<T> cls, Activity screen) {
        assertTrue("expected " + cls.getSimpleName() + ", got " + screen, cls.isInstance(screen));
        // The cast cannot fail once the `isInstance` assertion above has passed.
        return (T) screen;
    }
}
