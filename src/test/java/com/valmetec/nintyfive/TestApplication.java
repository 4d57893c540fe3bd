package com.valmetec.nintyfive;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.FirebaseApp;

import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.util.Collection;

import app.common.AnalyticsHelper;
import app.common.FCMTokenManager;
import app.common.NetworkMonitor;

/**
 * The app's Application as Robolectric runs it, on a device that is online (validated Wi-Fi). On a
 * device FirebaseInitProvider (a content provider of the Firebase libraries, declared in the manifest)
 * initialises Firebase before Application.onCreate; Robolectric creates providers only after it, so
 * this does that step first. Robolectric binds services to nothing, so Firebase Sessions' lifecycle
 * service (a library service the manifest declares) is given a messenger that takes its messages.
 */
public class TestApplication extends MyApplication {
    @Override
    public void onCreate() {
        // This has to run before anything below touches the singletons, or they would keep the
        // previous test's Application.
        dropStaticState();
        // A device always has an ANDROID_ID (the app sends it as the login's deviceid); Robolectric's has none.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a9c3b7d2e64");
        // The device is made online before super.onCreate, so the app's network checks at start
        // find a connection.
        setOnline(true);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, "com.google.firebase.sessions.SessionLifecycleService"),
                new Messenger(new Handler(Looper.getMainLooper())).getBinder());
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }

    /**
     * Robolectric keeps an app class's static fields from one test to the next, so its singletons
     * would still hold the previous test's Application; a new process starts without them.
     */
    private static void dropStaticState() {
        for (Class<?> c : new Class<?>[]{AuthManager.class, CredentialManager.class, AppConfig.class, ApiService.class,
                AnalyticsHelper.class, FCMTokenManager.class}) {
            try {
                // Every listed class needs a static field named instance; a missing one throws and
                // fails every test at start.
                Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                // The receiver is null because the field is static.
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Without these resets, flags and dialogs would carry the previous test's state into this
        // one.
        NetworkMonitor.instance = null;
        SessionValidator.logoutInProgress = false;
        SessionValidator.otherDeviceCheckInProgress = false;
        SessionValidator.lastDeviceCheckTime = 0;
        SessionValidator.sessionDialog = null;
        AuthFlowHelper.sRecoveryInProgress = false;
        NoInternetDialog.currentInstance = null;
        // AppCompat's night mode and its list of live screens are static too.
        try {
            // These fields are private to AppCompat; if they are renamed, start-up throws
            // IllegalStateException.
            Field mode = AppCompatDelegate.class.getDeclaredField("sDefaultNightMode");
            mode.setAccessible(true);
            mode.setInt(null, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
            Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            delegates.setAccessible(true);
            ((Collection<?>) delegates.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts the device on a validated Wi-Fi network, or gives its active network no internet. */
    void setOnline(boolean online) {
        ConnectivityManager cm = getSystemService(ConnectivityManager.class);
        // Offline keeps the active network but gives it no capabilities at all, not even a
        // transport.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            // INTERNET and VALIDATED are both set, so a check for either one finds a usable
            // connection.
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }
}
