package com.valmetec.nintyfive;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.google.firebase.FirebaseApp;

import org.robolectric.shadows.ShadowNetworkCapabilities;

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
        setOnline(true);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, "com.google.firebase.sessions.SessionLifecycleService"),
                new Messenger(new Handler(Looper.getMainLooper())).getBinder());
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }

    /** Puts the device on a validated Wi-Fi network, or gives its active network no internet. */
    void setOnline(boolean online) {
        ConnectivityManager cm = getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }
}
