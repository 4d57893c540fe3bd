package com.valmetec.nintyfive;

import androidx.core.content.ContextCompat;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

public class NotificationPermissionActivity extends AppCompatActivity {
    
    private static final String TAG = "NotificationPermission";
    /**
     * Request code matched in onRequestPermissionsResult; any other code is ignored there.
     */
    private static final int REQUEST_NOTIFICATION_PERMISSION = 1001;
    /**
     * Guards against a second redirect when onCreate, onResume and the delayed post all try to
     * proceed.
     */
    private boolean isProceeding = false; // Flag to prevent multiple proceedToMainActivity() calls
    
    private CardView btnEnable;
    private TextView btnEnableText;
    
    @Override
    public void attachBaseContext(Context newBase) {
        // Applied before the base context is attached so every resource lookup in this screen uses
        // the chosen locale.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }
    
    @Override
    public void onBackPressed() {
        // Block back press until permission is granted
        Toast.makeText(this, getString(R.string.notification_permission_required_short), Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_permission);
        
        // Initialize views
        btnEnable = findViewById(R.id.btn_enable);
        btnEnableText = findViewById(R.id.btn_enable_text);
        
        // Check if notification permission is needed (Android 13+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Check if permission is already granted
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) 
                    == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Notification permission already granted, proceeding...");
                // Permission already granted, proceed to main activity
                proceedToMainActivity();
                // Returns early so no listener or animation is set up on a screen that is already
                // redirecting.
                return;
            }
            
            // Setup button click listener and animations
            setupAnimations();
            btnEnable.setOnClickListener(v -> {
                onEnableClicked(v);
            });
        } else {
            // Android version < 13, permission not needed, proceed directly
            Log.d(TAG, "Android version < 13, permission not needed, proceeding...");
            proceedToMainActivity();
        }
    }
    
    /**
     * Handle enable button click
     */
    private void onEnableClicked(View view) {
        requestNotificationPermission();
    }
    
    /**
     * Setup animations for the permission button
     */
    private void setupAnimations() {
        // Scale animation for button
        Animation scaleAnimation = new ScaleAnimation(
            1.0f, 1.05f, 1.0f, 1.05f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        );
        // Pulses between 100% and 105% scale every 1.5 s, reversing forever until the view is torn
        // down.
        scaleAnimation.setDuration(1500);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        btnEnable.startAnimation(scaleAnimation);
        
        // Fade in animation for content
        Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeIn.setDuration(500);
        // Starting this second animation on the same view replaces the pulse above, so only the
        // fade runs.
        findViewById(R.id.btn_enable).startAnimation(fadeIn);
    }
    
    /**
     * Request notification permission
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Log.d(TAG, "Requesting notification permission...");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    REQUEST_NOTIFICATION_PERMISSION);
        } else {
            // For older versions, permission is automatically granted
            proceedToMainActivity();
        }
    }
    
    /**
     * Handle permission result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, 
                                         @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        if (requestCode == REQUEST_NOTIFICATION_PERMISSION) {
            // An empty result array means the request was interrupted and counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "✓ Notification permission granted!");
                // Update button text to show success
                if (btnEnableText != null) {
                    btnEnableText.setText(getString(R.string.permission_granted));
                }
                // Small delay to show success message, then proceed
                btnEnable.postDelayed(() -> {
                    proceedToMainActivity();
                }, 1000);
            } else {
                Log.w(TAG, "✗ Notification permission denied - Permission is required!");
                // Update button text to show error
                if (btnEnableText != null) {
                    btnEnableText.setText(getString(R.string.permission_required_tap_again));
                }
                Toast.makeText(this, getString(R.string.notification_permission_required_toast),
                              Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * Proceed to main activity after permission is granted
     */
    private void proceedToMainActivity() {
        // Prevent multiple calls
        if (isProceeding) {
            Log.d(TAG, "Already proceeding, skipping duplicate call");
            return;
        }
        
        isProceeding = true;
        Log.d(TAG, "Proceeding to main activity...");
        
        AuthFlowHelper.openStartScreen(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Check if permission was granted while away (from settings)
        // Skip if already proceeding to avoid duplicate calls
        if (!isProceeding && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) 
                    == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Permission granted from settings, proceeding...");
                proceedToMainActivity();
            }
        }
    }
}
