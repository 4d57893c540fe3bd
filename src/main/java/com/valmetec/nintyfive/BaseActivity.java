/*
 * Base for activities that checks connectivity in onCreate; when offline, it shows a retry dialog
 * and finishes itself, and SplashActivity is exempt.
 */
package com.valmetec.nintyfive;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base Activity that checks for internet connectivity on startup
 */
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String activityName = getClass().getSimpleName();
        
        // Allow SplashActivity to pass through
        if ("SplashActivity".equals(activityName)) {
            return;
        }
        
        if (!NetworkConnectivityHelper.isConnected(this)) {
            Log.e(TAG, "NO INTERNET - Blocking activity: " + activityName);
            final Activity activity = this;
            // Retry recreates the activity if the connection is back and otherwise finishes it.
            NoInternetDialog.show(activity, new NoInternetDialog.RetryListener() {
                @Override
                public void onRetry() {
                    if (NetworkConnectivityHelper.isConnected(activity)) {
                        // Internet is back, recreate activity
                        activity.recreate();
                    } else {
                        // Still no internet, close activity
                        activity.finish();
                    }
                }
            });
            
            // Finish is requested right after the dialog is shown.
            finish();
        }
    }
    
}
