package com.valmetec.nintyfive;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the replacement server (started by AppTestRunner), then the manifest's
 * launcher activity under Robolectric, following the screens it opens; prints what each screen shows
 * and saves a screenshot of the last one under target/screenshots/.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // The launcher activity is read from the manifest, so the start follows whatever the
        // manifest names.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("the manifest names a launcher activity", launch);
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(cls, launch).setup().get();
        // At most four screens are followed, so the run ends even if the app keeps opening
        // screens.
        for (int hop = 0; hop < 4; hop++) {
            // Gives each screen 3 s for its startup work (config, network) before its texts are
            // printed.
            Screens.settle(3000);
            System.out.println("=== " + screen.getClass().getSimpleName() + " ===\n" + Screens.texts(screen));
            Activity next = Screens.next();
            // A null next screen means nothing else was opened; the last screen shown is the one
            // captured.
            if (next == null) break;
            screen = next;
        }
        System.out.println("[screenshot] " + Screens.screenshot(screen, "app_start"));
    }
}
