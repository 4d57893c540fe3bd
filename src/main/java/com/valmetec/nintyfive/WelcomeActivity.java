/*
 * Shows a one-button welcome screen whose button opens HomeActivity and finishes this one; the
 * base context goes through LocaleHelper like the other screens, and the system back action does
 * nothing.
 */
package com.valmetec.nintyfive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class WelcomeActivity extends AppCompatActivity {
    private Button getStartedButton;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        initializeViews();
        setClickListeners();
    }

    private void initializeViews() {
        getStartedButton = findViewById(R.id.get_started_button);
    }

    private void setClickListeners() {
        getStartedButton.setOnClickListener(v -> navigateToMain());
    }

    private void navigateToMain() {
        Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
        startActivity(intent);
        // Finishing here means going back from the home screen does not return to this welcome
        // screen.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on this screen; the "Get Started" button moves on
    }
}
