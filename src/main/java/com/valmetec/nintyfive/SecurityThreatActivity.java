/*
 * Full-screen screen that explains a detected security problem and lets the user contact support
 * or quit. onCreate inflates the layout, then initViews finds the views, setupContent fills them
 * and setupButtonListeners wires the two buttons. All text comes from the string that
 * RootDetectionHelper.getDetectedThreats returns, choosing wording by whether it is empty and
 * whether it contains "Root" or "Debugging". Both the Exit button and the back key end the whole
 * app through exitApp, and start launches the screen in a fresh, cleared task.
 */
package com.valmetec.nintyfive;

import app.common.StringUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Security Threat Activity
 * Displays when app is used on a rooted or compromised device
 * Shows: What's wrong, Why it's a problem, How to fix it
 */
public class SecurityThreatActivity extends AppCompatActivity {
    private static final String TAG = "SecurityThreatActivity";

    /**
     * These view fields may be null when the layout lacks a matching id; every later use checks
     * for null before touching them.
     */
    private TextView tvTitle;
    private TextView tvProblem;
    private TextView tvSolution;
    private View btnContactSupport;
    private View btnExit;

    @Override
    public void attachBaseContext(Context newBase) {
        // Resources for this activity are resolved from the context LocaleHelper.setLocale
        // returns, which must happen before the base context is attached.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.util.Log.d(TAG, "=== SecurityThreatActivity.onCreate() ===");

        // The layout has to be set before initViews, since findViewById searches the content view.
        setContentView(R.layout.activity_security_threat);

        // Order matters: views are looked up first, then filled with text, then given click
        // handlers.
        initViews();
        setupContent();
        setupButtonListeners();
        android.util.Log.d(TAG, "=== SecurityThreatActivity.onCreate() completed ===");
    }

    private void initViews() {
        android.util.Log.d(TAG, "Initializing views...");
        tvTitle = findViewById(R.id.tvTitle);
        tvProblem = findViewById(R.id.tvProblem);
        tvSolution = findViewById(R.id.tvSolution);
        btnContactSupport = findViewById(R.id.btnContactSupport);
        btnExit = findViewById(R.id.btnExit);

        android.util.Log.d(TAG, "View initialization status:");
        // Logging only; a null view here just means that part of the screen is skipped later.
        android.util.Log.d(TAG, "  - tvTitle: " + (tvTitle != null ? "✓ Found" : "✗ NULL"));
        android.util.Log.d(TAG, "  - tvProblem: " + (tvProblem != null ? "✓ Found" : "✗ NULL"));
        android.util.Log.d(TAG, "  - tvSolution: " + (tvSolution != null ? "✓ Found" : "✗ NULL"));
        android.util.Log.d(TAG, "  - btnExit: " + (btnExit != null ? "✓ Found" : "✗ NULL"));
        android.util.Log.d(TAG, "  - btnContactSupport: " + (btnContactSupport != null ? "✓ Found" : "✗ NULL"));
    }

    private void setupContent() {
        android.util.Log.d(TAG, "Setting up content...");

        // Get detected threat information
        String detectedThreats = RootDetectionHelper.getDetectedThreats(this);
        // getDetectedThreats must not return null, since isEmpty is called on it directly. The
        // count is the number of lines: "A\nB" and "A\nB\n" both give 2, since split drops
        // trailing empty parts.
        android.util.Log.d(TAG, "Detected threats count: " + (detectedThreats.isEmpty() ? "0 (empty)" : detectedThreats.split("\n").length));
        if (!detectedThreats.isEmpty()) {
            android.util.Log.d(TAG, "Detected threats: " + detectedThreats.replace("\n", " | "));
        }

        // Determine threat type for title
        String threatType = "Security Threat";
        // Case-sensitive substring tests, with root checked first: "Root found\nDebugging on"
        // gives "Root Access Detected", not the debugging title.
        if (detectedThreats.contains("Root")) {
            threatType = "Root Access Detected";
            android.util.Log.d(TAG, "Threat type: Root Access");
        } else if (detectedThreats.contains("Debugging")) {
            threatType = "Debugging Enabled";
            android.util.Log.d(TAG, "Threat type: Debugging");
        } else {
            android.util.Log.d(TAG, "Threat type: Generic Security Threat");
        }

        // Set title
        if (tvTitle != null) {
            String titleText;
            // An empty threat string gets a generic title, and the threatType chosen above is not
            // used.
            if (detectedThreats.isEmpty()) {
                titleText = "⚠️ Security Check Failed";
                android.util.Log.d(TAG, "Setting title (false positive): " + titleText);
            } else {
                titleText = "⚠️ " + threatType;
                // Same log as the other branch, but routed through StringUtils.logDebug with the
                // tag passed last.
                StringUtils.logDebug("Setting title (threat detected): ", titleText, TAG);
            }
            tvTitle.setText(titleText);
            android.util.Log.d(TAG, "Title text set successfully");
        }

        // Build and set problem description
        if (tvProblem != null) {
            // Two wordings: a general list of possible causes when nothing specific was found, or
            // the detected threats with reasons.
            StringBuilder problem = new StringBuilder();
            if (detectedThreats.isEmpty()) {
                android.util.Log.d(TAG, "Building problem text for false positive case");
                problem.append("Security check detected a potential threat, but no specific issues were found.\n\n");
                problem.append("POSSIBLE CAUSES:\n");
                problem.append("• Custom ROM or modified system files\n");
                problem.append("• Development/debugging tools enabled\n");
                problem.append("• System modifications detected\n\n");
                problem.append("If you believe this is a false positive, please contact support.\n");
            } else {
                android.util.Log.d(TAG, "Building problem text for detected threats case");
                problem.append("Your device has been detected with the following security threats:\n\n");
                problem.append("DETECTED ISSUES:\n");
                // Threat lines are inserted exactly as the helper returned them.
                problem.append(detectedThreats);
                problem.append("\nWHY THIS IS A PROBLEM:\n");
                // The malware bullet is added only for root; the two bullets after it appear for
                // any non-empty threat string.
                if (detectedThreats.contains("Root")) {
                    problem.append("• Rooted devices can be compromised by malware\n");
                    android.util.Log.d(TAG, "Added root warning to problem text");
                }
                problem.append("• Your personal and financial data is at risk\n");
                problem.append("• App integrity cannot be guaranteed\n");
            }
            String problemText = problem.toString();
            tvProblem.setText(problemText);
            android.util.Log.d(TAG, "Problem text set successfully, length: " + problemText.length() + " characters");
        }

        // Build and set solution
        if (tvSolution != null) {
            // The solution text follows the same empty versus non-empty split as the problem text
            // above.
            StringBuilder solution = new StringBuilder();
            if (detectedThreats.isEmpty()) {
                android.util.Log.d(TAG, "Building solution text for false positive case");
                solution.append("SOLUTION:\n\n");
                solution.append("If this is a false positive, try:\n\n");
                solution.append("STEP 1: Disable Developer Options\n");
                solution.append("• Go to Settings > About Phone\n");
                solution.append("• Tap Build Number 7 times to disable Developer Options\n");
                solution.append("• Or go to Settings > Developer Options and disable all options\n\n");
                solution.append("STEP 2: Restart Device\n");
                solution.append("• Restart your device completely\n");
                solution.append("• This may clear false positive detections\n\n");
                solution.append("STEP 3: Contact Support\n");
                solution.append("• If issue persists, contact app support\n");
                solution.append("• Provide device model and Android version\n");
            } else {
                android.util.Log.d(TAG, "Building solution text for detected threats case");
                solution.append("SOLUTION:\n\n");
                // Step blocks depend on the same substring tests used for the title.
                if (detectedThreats.contains("Root")) {
                    solution.append("STEP 1: Remove Root Access\n");
                    solution.append("• Open your root management app (SuperSU, Magisk, etc.)\n");
                    solution.append("• Use the 'Unroot' or 'Remove Root' option\n");
                    solution.append("• Or flash stock ROM to completely remove root\n\n");
                    android.util.Log.d(TAG, "Added Root removal solution step");
                }
                if (detectedThreats.contains("Debugging")) {
                    solution.append("STEP 3: Disable Debugging\n");
                    solution.append("• Go to Settings > Developer Options\n");
                    solution.append("• Disable 'USB Debugging' and all debugging options\n");
                    solution.append("• Or disable Developer Options completely\n\n");
                    android.util.Log.d(TAG, "Added Debugging disable solution step");
                }
                // Exactly one of the debugging block and this restart block is added, since the
                // conditions are opposite: "Root" alone gives the root step, the restart step and
                // the reinstall step.
                if (!detectedThreats.contains("Debugging")) {
                    // Only add restart step if not already added for debugging
                    solution.append("STEP 3: Restart Device\n");
                    solution.append("• After making changes, restart your device\n");
                    solution.append("• This ensures all changes take effect\n\n");
                    android.util.Log.d(TAG, "Added Restart device solution step");
                }
                // The reinstall and alternative sections are appended for every non-empty threat
                // string.
                solution.append("STEP 4: Reinstall App\n");
                solution.append("• Uninstall this app completely\n");
                solution.append("• Restart device again\n");
                solution.append("• Reinstall the app from Play Store\n\n");
                solution.append("ALTERNATIVE:\n");
                solution.append("• Use a different non-rooted device\n\n");
                solution.append("⚠️ IMPORTANT: This app requires a secure environment to protect your data.");
            }
            String solutionText = solution.toString();
            tvSolution.setText(solutionText);
            android.util.Log.d(TAG, "Solution text set successfully, length: " + solutionText.length() + " characters");
        }
    }

    private void setupButtonListeners() {
        android.util.Log.d(TAG, "Setting up button listeners...");

        if (btnContactSupport != null) {
            android.util.Log.d(TAG, "Setting up Contact Support button click listener");
            // Made visible in code regardless of the visibility set in the layout.
            btnContactSupport.setVisibility(android.view.View.VISIBLE);
            btnContactSupport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.util.Log.d(TAG, "=== Contact Support button clicked ===");
                    openSupportContact();
                }
            });
            android.util.Log.d(TAG, "Contact Support button listener set successfully");
        } else {
            android.util.Log.w(TAG, "btnContactSupport is NULL, cannot set click listener");
        }

        if (btnExit != null) {
            android.util.Log.d(TAG, "Setting up Exit button click listener");
            btnExit.setVisibility(android.view.View.VISIBLE);
            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.util.Log.d(TAG, "=== Exit button clicked ===");
                    exitApp();
                }
            });
            android.util.Log.d(TAG, "Exit button listener set successfully");
        } else {
            android.util.Log.w(TAG, "btnExit is NULL, cannot set click listener");
        }
    }

    /**
     * Builds a plain-text report and offers it through an email app, or shows it in a dialog when
     * no email app can handle the intent.
     */
    private void openSupportContact() {
        android.util.Log.d(TAG, "=== openSupportContact() called ===");
        try {
            // Get detected threats for support information
            String detectedThreats = RootDetectionHelper.getDetectedThreats(this);
            // Model plus release string, e.g. model "X1" on release "13" gives "X1 (13)".
            String deviceInfo = android.os.Build.MODEL + " (" + android.os.Build.VERSION.RELEASE + ")";
            android.util.Log.d(TAG, "Device info: " + deviceInfo);

            // Create email intent for support
            StringBuilder emailBody = new StringBuilder();
            emailBody.append("Security Issue Report\n\n");
            emailBody.append("Device: ").append(deviceInfo).append("\n");
            // SDK_INT is the numeric API level, added alongside the release string above.
            emailBody.append("Android Version: ").append(android.os.Build.VERSION.SDK_INT).append("\n");
            emailBody.append("\n");

            if (detectedThreats.isEmpty()) {
                emailBody.append("Issue: False positive detected - Security check failed but no specific threats found.\n\n");
                emailBody.append("Please help resolve this issue.");
            } else {
                emailBody.append("Detected Threats:\n");
                emailBody.append(detectedThreats).append("\n");
                emailBody.append("I need help resolving these security issues.");
            }

            android.content.Intent emailIntent = new android.content.Intent(android.content.Intent.ACTION_SEND);
            // This MIME type limits the handlers to email-style apps.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Security Issue - App Support Request");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody.toString());

            // resolveActivity returns null when no installed activity handles the intent, which
            // would make startActivity throw.
            if (emailIntent.resolveActivity(getPackageManager()) != null) {
                // The chooser lets the user pick among several email apps.
                startActivity(android.content.Intent.createChooser(emailIntent, "Contact Support via Email"));
            } else {
                // If no email app, show a dialog with the support information
                new android.app.AlertDialog.Builder(this)
                    .setTitle("Contact Support")
                    .setMessage("Please contact support with the following information:\n\n" + emailBody.toString())
                    .setPositiveButton("OK", null)
                    .setNeutralButton("Copy Info", (dialog, which) -> copySupportInfo(emailBody, dialog, which))
                    .show();
            }
        } catch (Exception e) {
            // Any failure while building or sending falls back to a short toast, so the click
            // never crashes the screen.
            android.util.Log.e(TAG, "Error opening support contact: " + e.getMessage(), e);
            android.widget.Toast.makeText(this, "Please contact support for assistance", android.widget.Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the same report text that the dialog shows; the dialog and button arguments are not
     * used.
     */
    private void copySupportInfo(StringBuilder emailBody, android.content.DialogInterface dialog, int which) {
        // Gets the system clipboard service and casts it to the clipboard manager type.
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
            getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        android.content.ClipData clip = android.content.ClipData.newPlainText("Support Info", emailBody.toString());
        // Replaces whatever was on the clipboard.
        clipboard.setPrimaryClip(clip);
        android.widget.Toast.makeText(this, "Support information copied to clipboard", android.widget.Toast.LENGTH_SHORT).show();
    }

    private void exitApp() {
        android.util.Log.d(TAG, "=== exitApp() called ===");
        try {
            // finishAffinity closes this activity and the ones beneath it in the task, and
            // System.exit then ends the process.
            finishAffinity();
            System.exit(0);
        } catch (Exception e) {
            // If exiting throws, the catch still finishes this activity.
            android.util.Log.e(TAG, "Error exiting app: " + e.getMessage(), e);
            // If exit fails, at least finish the activity
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Prevent back navigation - force app to quit
        android.util.Log.d(TAG, "Back button pressed - preventing navigation");
        // The default back handling is never invoked, so back always ends the app instead of
        // returning to an earlier screen.
        exitApp();
    }

    /**
     * Launch the SecurityThreatActivity
     */
    public static void start(android.content.Context context) {
        android.util.Log.d(TAG, "Starting SecurityThreatActivity...");
        android.content.Intent intent = new android.content.Intent(context, SecurityThreatActivity.class);
        // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK removes the task's
        // existing activities so nothing sits beneath this screen.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK |
                       android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        android.util.Log.d(TAG, "SecurityThreatActivity started");
    }
}
