/*
 * Shows a blocked account its block message and offers three ways out: a WhatsApp help chat, the
 * phone dialer, or logout to the login screen. start passes the message in an extra and opens the
 * screen on a cleared task, and onCreate reads that extra back. The help buttons take their
 * numbers from AppConfig, and the WhatsApp text adds the mobile number from AuthManager. Logout
 * calls AuthManager.logout before starting LoginActivity on a fresh task.
 */
package com.valmetec.nintyfive;

import app.common.BlockScreenBinding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown when the server reports the account as blocked (UserBlockHelper). It shows the server's
 * message and offers WhatsApp or phone help and logout; back leaves the app.
 */
public class BlockScreenActivity extends AppCompatActivity {
    /**
     * Key that start writes and onCreate reads for the server's message.
     */
    public static final String EXTRA_BLOCK_MESSAGE = "block_message";

    private AppConfig appConfig;
    private AuthManager authManager;

    /**
     * Opens the block screen on a fresh task, so no screen of the blocked session stays behind it.
     */
    public static void start(Activity activity, String message) {
        Intent intent = new Intent(activity, BlockScreenActivity.class);
        intent.putExtra(EXTRA_BLOCK_MESSAGE, message);
        // CLEAR_TASK only takes effect together with NEW_TASK; with both, the task's existing
        // activities are finished before this one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BlockScreenBinding binding = BlockScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        appConfig = AppConfig.getInstance(this);
        authManager = AuthManager.getInstance(this);

        String message = getIntent().getStringExtra(EXTRA_BLOCK_MESSAGE);
        // A null or empty message falls back to the generic account_blocked text.
        if (message == null || message.isEmpty()) {
            message = getString(R.string.account_blocked);
        }
        TextView blockMessageText = findViewById(R.id.block_message_text);
        blockMessageText.setText(message);

        findViewById(R.id.whatsapp_help_button).setOnClickListener(v -> handleWhatsAppHelp());
        findViewById(R.id.call_help_button).setOnClickListener(v -> handleCallHelp());
        findViewById(R.id.logout_button).setOnClickListener(v -> logout());
    }

    private void handleWhatsAppHelp() {
        String whatsappNumber = appConfig.getWhatsappNumber();
        if (whatsappNumber == null || whatsappNumber.isEmpty()) {
            Toast.makeText(this, getString(R.string.whatsapp_not_available), Toast.LENGTH_SHORT).show();
            return;
        }

        String mobileNumber = authManager.getMobileNumber();
        // Prefilled help text; "Not Available" replaces the mobile number when AuthManager has
        // none or an empty one.
        String message = "Hello! My account has been blocked. Please assist me.\n\n"
                + "Mobile: " + (mobileNumber != null && !mobileNumber.isEmpty() ? mobileNumber : "Not Available");

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Uri.encode escapes the message, so its spaces and newlines survive as part of the
            // text query parameter.
            intent.setData(Uri.parse("https://wa.me/91" + whatsappNumber + "?text=" + Uri.encode(message)));
            startActivity(intent);
        } catch (Exception e) {
            // If WhatsApp is not installed, try the web version
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=91" + whatsappNumber + "&text=" + Uri.encode(message)));
            startActivity(intent);
        }
    }

    private void handleCallHelp() {
        String callNumber = appConfig.getCallNumber();
        if (callNumber == null || callNumber.isEmpty()) {
            Toast.makeText(this, getString(R.string.call_not_available), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // ACTION_DIAL only opens the dialer with the number filled in; it does not place the
            // call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + callNumber));
            startActivity(intent);
        } catch (Exception e) {
            // Reached when starting the dial intent throws, for example when no app handles it.
            Toast.makeText(this, getString(R.string.unable_to_open_dialer), Toast.LENGTH_SHORT).show();
        }
    }

    private void logout() {
        authManager.logout();
        Intent intent = new Intent(this, LoginActivity.class);
        // Same task flags as start, so back from the login screen cannot return to this screen or
        // anything before it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // A blocked account has nowhere to go back to; back leaves the app.
        finishAffinity();
    }
}
