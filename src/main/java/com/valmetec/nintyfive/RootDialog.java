/*
 * Shows a blocking security warning after a failed device check. The static show(Context) first
 * tries to open a full-screen activity and only builds an AlertDialog on a new instance if that
 * launch throws. The instance show() reads a threat summary string and picks the title, problem
 * and solution texts by whether it is empty and whether it contains "Root" or "Debugging". It then
 * wires an Exit button, which closes the task's activities and ends the process, and a Contact
 * Support button, which opens an email chooser or a copyable text dialog. A static field tracks
 * the latest shown instance, so a newer dialog closes an older visible one, and every clearing
 * path checks identity first.
 */
package com.valmetec.nintyfive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Holds one dialog per object; the context passed in is used for inflation, dialog building,
 * threat lookup and starting the support intent.
 */
public class RootDialog {
    private static final String TAG = "RootDialog";
    /**
     * Shared across all objects and set by show() before the dialog is built. It is cleared by the
     * dismiss listener, by dismiss() or by an error path only when it still refers to that same
     * object, so an older dialog closing never wipes a newer one's registration.
     */
    public static RootDialog instance;
    
    public final Context context;
    /**
     * Set only when the context is an Activity and null otherwise; exitApp, dismiss and isShowing
     * use it for lifecycle checks and finishAffinity.
     */
    public Activity activity;
    /**
     * Null until show() builds it; dismiss() resets it to null on every path except a successful
     * dismiss.
     */
    public AlertDialog dialog;
    
    public RootDialog(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }
    
    /**
     * Entry point for callers: it prefers the dedicated activity, and the dialog path below runs
     * only when start throws.
     */
    public static void show(Context context) {
        Log.d(TAG, "=== RootDialog.show() called - Starting SecurityThreatActivity ===");
        
        try {
            SecurityThreatActivity.start(context);
            Log.d(TAG, "✓✓✓ SecurityThreatActivity started successfully ✓✓✓");
        } catch (Exception e) {
            Log.e(TAG, "✗✗✗ Error starting SecurityThreatActivity: " + e.getMessage() + " ✗✗✗", e);
            Log.w(TAG, "Falling back to dialog...");
            
            // The fallback object keeps the same context, so its lifecycle checks apply only if
            // that context is an Activity.
            new RootDialog(context).show();
        }
    }
    
    public void show() {
        Log.d(TAG, "=== RootDialog.show() called ===");
        
        // The identity check stops an object from dismissing itself. isShowing() returns false for
        // a dialog whose activity is finishing or destroyed, so such a dialog is left alone here.
        if (instance != null && instance != this && instance.isShowing()) {
            Log.d(TAG, "Dismissing existing dialog instance");
            instance.dismiss();
        }
        
        // Prevents building a second dialog on an object whose own dialog is still visible; the
        // static field is left unchanged in that case.
        if (dialog != null && dialog.isShowing()) {
            Log.w(TAG, "Dialog already showing, returning");
            return;
        }
        
        // Registered before the view is built, so if building or showing fails below, the field
        // still points here with no visible dialog.
        instance = this;
        Log.d(TAG, "Setting static instance");
        
        Log.d(TAG, "Inflating dialog layout: dialog_root.xml");
        // Inflated with no parent because the view is handed to the builder through setView rather
        // than attached to a container.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_root, null);
        Log.d(TAG, "Dialog view inflated successfully");
        
        Log.d(TAG, "Initializing UI views...");
        // Each lookup may return null if the layout lacks that id; every later use of these five
        // views is guarded individually, so a missing view only skips its own text or button.
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        TextView tvProblem = dialogView.findViewById(R.id.tvProblem);
        TextView tvSolution = dialogView.findViewById(R.id.tvSolution);
        View btnExit = dialogView.findViewById(R.id.btnExit);
        View btnContactSupport = dialogView.findViewById(R.id.btnContactSupport);
        
        Log.d(TAG, "View initialization status:");
        Log.d(TAG, "  - tvTitle: " + (tvTitle != null ? "✓ Found" : "✗ NULL"));
        Log.d(TAG, "  - tvProblem: " + (tvProblem != null ? "✓ Found" : "✗ NULL"));
        Log.d(TAG, "  - tvSolution: " + (tvSolution != null ? "✓ Found" : "✗ NULL"));
        Log.d(TAG, "  - btnExit: " + (btnExit != null ? "✓ Found" : "✗ NULL"));
        Log.d(TAG, "  - btnContactSupport: " + (btnContactSupport != null ? "✓ Found" : "✗ NULL"));
        
        // Get detected threats
        Log.d(TAG, "Getting detected threats from RootDetectionHelper...");
        // Treated as newline-separated lines: a two-line result logs a count of 2. The isEmpty
        // check is needed because splitting an empty string yields one element and would log 1.
        String detectedThreats = RootDetectionHelper.getDetectedThreats(context);
        Log.d(TAG, "Detected threats count: " + (detectedThreats.isEmpty() ? "0 (empty)" : detectedThreats.split("\n").length));
        if (!detectedThreats.isEmpty()) {
            Log.d(TAG, "Detected threats: " + detectedThreats.replace("\n", " | "));
        }
        
        Log.d(TAG, "Determining threat type for dialog title...");
        String threatType = "Security Threat";
        // Matching is case-sensitive and checks Root first, so a summary containing both words is
        // titled "Root Access Detected"; one containing neither keeps the generic title.
        if (detectedThreats.contains("Root")) {
            threatType = "Root Access Detected";
            Log.d(TAG, "Threat type: Root Access");
        } else if (detectedThreats.contains("Debugging")) {
            threatType = "Debugging Enabled";
            Log.d(TAG, "Threat type: Debugging");
        } else {
            Log.d(TAG, "Threat type: Generic Security Threat");
        }
        
        if (tvTitle != null) {
            // An empty summary is treated as a false positive: the title ignores threatType and
            // reads "Security Check Failed".
            String titleText = detectedThreats.isEmpty() ? "⚠️ Security Check Failed" : "⚠️ " + threatType;
            Log.d(TAG, "Setting title (" + (detectedThreats.isEmpty() ? "false positive" : "threat detected") + "): " + titleText);
            tvTitle.setText(titleText);
            Log.d(TAG, "Title text set successfully");
        } else {
            Log.w(TAG, "tvTitle is NULL, cannot set title");
        }
        
        Log.d(TAG, "Setting problem description text...");
        if (tvProblem != null) {
            StringBuilder problemText = new StringBuilder();
            
            if (detectedThreats.isEmpty()) {
                Log.d(TAG, "Building problem text for false positive case");
                problemText.append("Security check detected a potential threat, but no specific issues were found.\n\n");
                problemText.append("POSSIBLE CAUSES:\n");
                problemText.append("• Custom ROM or modified system files\n");
                problemText.append("• Development/debugging tools enabled\n");
                problemText.append("• System modifications detected\n\n");
                problemText.append("If you believe this is a false positive, please contact support.\n");
            } else {
                Log.d(TAG, "Building problem text for detected threats case");
                problemText.append("Your device has been detected with the following security threats:\n\n");
                problemText.append("DETECTED ISSUES:\n");
                // The summary is inserted verbatim, line breaks included, between the headings.
                problemText.append(detectedThreats);
                problemText.append("\n");
                problemText.append("WHY THIS IS A PROBLEM:\n");
                // Only the root-specific reason depends on the content; the two general reasons
                // below are added for any non-empty summary.
                if (detectedThreats.contains("Root")) {
                    problemText.append("• Rooted devices can be compromised by malware\n");
                    Log.d(TAG, "Added root warning to problem text");
                }
                problemText.append("• Your personal and financial data is at risk\n");
                problemText.append("• App integrity cannot be guaranteed\n");
            }
            
            tvProblem.setText(problemText.toString());
            Log.d(TAG, "Problem text set successfully, length: " + problemText.length() + " characters");
        } else {
            Log.w(TAG, "tvProblem is NULL, cannot set problem text");
        }
        
        Log.d(TAG, "Setting solution text...");
        if (tvSolution != null) {
            StringBuilder solutionText = new StringBuilder();
            
            // The empty case gives fixed generic steps; the non-empty case below assembles steps
            // from which keywords appear.
            if (detectedThreats.isEmpty()) {
                Log.d(TAG, "Building solution text for false positive case");
                solutionText.append("SOLUTION:\n\n");
                solutionText.append("If this is a false positive, try:\n\n");
                solutionText.append("STEP 1: Disable Developer Options\n");
                solutionText.append("• Go to Settings > About Phone\n");
                solutionText.append("• Tap Build Number 7 times to disable Developer Options\n");
                solutionText.append("• Or go to Settings > Developer Options and disable all options\n\n");
                solutionText.append("STEP 2: Restart Device\n");
                solutionText.append("• Restart your device completely\n");
                solutionText.append("• This may clear false positive detections\n\n");
                solutionText.append("STEP 3: Contact Support\n");
                solutionText.append("• If issue persists, contact app support\n");
                solutionText.append("• Provide device model and Android version\n");
            } else {
                Log.d(TAG, "Building solution text for detected threats case");
                solutionText.append("SOLUTION:\n\n");
                
                // Trace of the steps that follow: Root only gives remove root, restart, reinstall;
                // Debugging only gives disable debugging, reinstall; both give remove root,
                // disable debugging, reinstall; neither keyword gives restart, reinstall.
                if (detectedThreats.contains("Root")) {
                    solutionText.append("STEP 1: Remove Root Access\n");
                    solutionText.append("• Open your root management app (SuperSU, Magisk, etc.)\n");
                    solutionText.append("• Use the 'Unroot' or 'Remove Root' option\n");
                    solutionText.append("• Or flash stock ROM to completely remove root\n\n");
                    Log.d(TAG, "Added Root removal solution step");
                }
                
                if (detectedThreats.contains("Debugging")) {
                    solutionText.append("STEP 3: Disable Debugging\n");
                    solutionText.append("• Go to Settings > Developer Options\n");
                    solutionText.append("• Disable 'USB Debugging' and all debugging options\n");
                    solutionText.append("• Or disable Developer Options completely\n\n");
                    Log.d(TAG, "Added Debugging disable solution step");
                }
                
                // The restart step is appended exactly when the debugging step was not, so only
                // one of the two blocks ever appears.
                if (!detectedThreats.contains("Debugging")) {
                    solutionText.append("STEP 3: Restart Device\n");
                    solutionText.append("• After making changes, restart your device\n");
                    solutionText.append("• This ensures all changes take effect\n\n");
                    Log.d(TAG, "Added Restart device solution step");
                }
                
                solutionText.append("STEP 4: Reinstall App\n");
                solutionText.append("• Uninstall this app completely\n");
                solutionText.append("• Restart device again\n");
                solutionText.append("• Reinstall the app from Play Store\n\n");
                solutionText.append("ALTERNATIVE:\n");
                solutionText.append("• Use a different non-rooted device\n\n");
                solutionText.append("⚠️ IMPORTANT: This app requires a secure environment to protect your data.");
            }
            
            tvSolution.setText(solutionText.toString());
            Log.d(TAG, "Solution text set successfully, length: " + solutionText.length() + " characters");
        } else {
            Log.w(TAG, "tvSolution is NULL, cannot set solution text");
        }
        
        Log.d(TAG, "Building AlertDialog...");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        // With setCancelable(false) and setCanceledOnTouchOutside(false) below, neither the back
        // key nor an outside tap closes the dialog; only the Exit button or a dismiss() call does.
        builder.setCancelable(false);
        Log.d(TAG, "Dialog builder configured: cancelable=false");
        
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        Log.d(TAG, "Dialog created, setCanceledOnTouchOutside=false");
        
        if (dialog.getWindow() != null) {
            // Removes the default dialog window background so only what the inflated layout draws
            // is visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            Log.d(TAG, "Dialog window background set to transparent");
        } else {
            Log.w(TAG, "Dialog window is NULL, cannot set background");
        }
        
        // Runs on every dismissal, whatever its cause, and clears the static field only if it
        // still refers to this object.
        dialog.setOnDismissListener(dialog1 -> {
            Log.d(TAG, "Dialog dismissed, clearing static instance");
            if (instance == this) {
                instance = null;
                Log.d(TAG, "Static instance cleared");
            }
        });
        
        if (btnContactSupport != null) {
            Log.d(TAG, "Setting up Contact Support button click listener");
            // Forced visible in case the layout hides it by default.
            btnContactSupport.setVisibility(View.VISIBLE);
            Log.d(TAG, "Contact Support button visibility: " + (btnContactSupport.getVisibility() == View.VISIBLE ? "VISIBLE" : "NOT VISIBLE"));
            btnContactSupport.setOnClickListener(v -> {
                Log.d(TAG, "=== Contact Support button clicked ===");
                openSupportContact();
            });
            Log.d(TAG, "Contact Support button listener set successfully");
            
            // Posted so it runs after the view is laid out; reading width and height immediately
            // would give 0 before the first layout pass.
            btnContactSupport.post(() -> {
                int width = btnContactSupport.getWidth();
                int height = btnContactSupport.getHeight();
                Log.d(TAG, "Contact Support button dimensions - Width: " + width + ", Height: " + height);
            });
        } else {
            Log.w(TAG, "btnContactSupport is NULL, cannot set click listener");
        }
        
        if (btnExit != null) {
            Log.d(TAG, "Setting up Exit button click listener");
            btnExit.setVisibility(View.VISIBLE);
            Log.d(TAG, "Exit button visibility: " + (btnExit.getVisibility() == View.VISIBLE ? "VISIBLE" : "NOT VISIBLE"));
            btnExit.setOnClickListener(v -> {
                Log.d(TAG, "=== Exit button clicked ===");
                exitApp();
            });
            Log.d(TAG, "Exit button listener set successfully");
            
            btnExit.post(() -> {
                int width = btnExit.getWidth();
                int height = btnExit.getHeight();
                Log.d(TAG, "Exit button dimensions - Width: " + width + ", Height: " + height);
            });
        } else {
            Log.w(TAG, "btnExit is NULL, cannot set click listener");
        }
        
        Log.d(TAG, "Attempting to show dialog...");
        try {
            // Showing a dialog on a finishing or destroyed activity fails because its window is
            // gone, so that case is only logged. A non-Activity context is tried anyway, and any
            // exception from show is caught and logged, leaving the dialog built but not
            // displayed.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Log.d(TAG, "Context is Activity: " + activity.getClass().getSimpleName());
                Log.d(TAG, "Activity state - isFinishing: " + activity.isFinishing() + ", isDestroyed: " + isActivityDestroyed(activity));
                if (!activity.isFinishing() && !isActivityDestroyed(activity)) {
                    dialog.show();
                    Log.d(TAG, "✓✓✓ Root dialog shown successfully ✓✓✓");
                } else {
                    Log.e(TAG, "✗✗✗ Cannot show dialog - activity is finishing or destroyed ✗✗✗");
                }
            } else {
                Log.w(TAG, "Context is not an Activity, showing dialog anyway");
                dialog.show();
            }
        } catch (Exception e) {
            Log.e(TAG, "✗✗✗ Error showing dialog: " + e.getMessage() + " ✗✗✗", e);
        }
        
        Log.d(TAG, "=== RootDialog.show() completed ===");
    }
    
    /**
     * finishAffinity closes the activities of the current task, then System.exit(0) ends the
     * process, so nothing after it runs normally. The finish() fallback runs only if something
     * before exit throws. With no Activity, only the process exit happens.
     */
    private void exitApp() {
        android.util.Log.d(TAG, "=== exitApp() called ===");
        
        Activity currentActivity = activity;
        
        try {
            if (currentActivity != null) {
                android.util.Log.d(TAG, "Activity found: " + currentActivity.getClass().getSimpleName());
                android.util.Log.d(TAG, "Calling finishAffinity() to close all activities...");
                currentActivity.finishAffinity();
                android.util.Log.d(TAG, "finishAffinity() called successfully");
            } else {
                android.util.Log.w(TAG, "Activity is NULL, cannot call finishAffinity()");
            }
            
            android.util.Log.d(TAG, "Calling System.exit(0) to force exit...");
            System.exit(0);
            android.util.Log.d(TAG, "System.exit(0) called");
        } catch (Exception e) {
            android.util.Log.e(TAG, "✗✗✗ Error exiting app: " + e.getMessage() + " ✗✗✗", e);
            if (currentActivity != null) {
                android.util.Log.d(TAG, "Fallback: calling activity.finish()");
                currentActivity.finish();
            }
        }
        
        android.util.Log.d(TAG, "=== exitApp() completed ===");
    }
    
    private void openSupportContact() {
        android.util.Log.d(TAG, "=== openSupportContact() called ===");
        
        try {
            android.util.Log.d(TAG, "Getting detected threats for support message...");
            // Re-read when the button is clicked, so the report reflects the current summary
            // rather than the text shown when the dialog was built.
            String detectedThreats = com.valmetec.nintyfive.RootDetectionHelper.getDetectedThreats(context);
            // The device line combines the model and the release name, e.g. "Pixel (13)"; the SDK
            // integer is added on its own line below.
            String deviceInfo = android.os.Build.MODEL + " (" + android.os.Build.VERSION.RELEASE + ")";
            android.util.Log.d(TAG, "Device info: " + deviceInfo);
            android.util.Log.d(TAG, "Android SDK: " + android.os.Build.VERSION.SDK_INT);
            
            StringBuilder supportMessageBuilder = new StringBuilder();
            supportMessageBuilder.append("Security Issue Report\n\n");
            supportMessageBuilder.append("Device: ").append(deviceInfo).append("\n");
            supportMessageBuilder.append("Android Version: ").append(android.os.Build.VERSION.SDK_INT).append("\n\n");
            
            if (detectedThreats.isEmpty()) {
                android.util.Log.d(TAG, "Building support message for false positive case");
                supportMessageBuilder.append("Issue: False positive detected - Security check failed but no specific threats found.\n\n");
                supportMessageBuilder.append("Please help resolve this issue.");
            } else {
                android.util.Log.d(TAG, "Building support message for detected threats case");
                supportMessageBuilder.append("Detected Threats:\n");
                supportMessageBuilder.append(detectedThreats);
                supportMessageBuilder.append("\n");
                supportMessageBuilder.append("I need help resolving these security issues.");
            }
            
            String supportMessage = supportMessageBuilder.toString();
            android.util.Log.d(TAG, "Support message created, length: " + supportMessage.length() + " characters");
            
            android.util.Log.d(TAG, "Creating email intent...");
            android.content.Intent emailIntent = new android.content.Intent(android.content.Intent.ACTION_SEND);
            // The message/rfc822 type narrows ACTION_SEND handlers to email-capable apps.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Security Issue - App Support Request");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, supportMessage);
            android.util.Log.d(TAG, "Email intent configured");
            
            // Checked first so startActivity is only called when a handler exists; otherwise the
            // same text is shown in a plain dialog. Any exception here, including a failed start,
            // falls through to the toast in the catch block.
            if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
                android.util.Log.d(TAG, "Email app found, opening email chooser");
                context.startActivity(android.content.Intent.createChooser(emailIntent, "Contact Support via Email"));
                android.util.Log.d(TAG, "Email chooser opened successfully");
            } else {
                android.util.Log.w(TAG, "No email app found, showing fallback dialog");
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                builder.setTitle("Contact Support");
                builder.setMessage("Please contact support with the following information:\n\n" + supportMessage);
                builder.setPositiveButton("OK", null);
                // The neutral button copies the exact report text shown; a clipboard failure is
                // only logged. As with any AlertDialog button, clicking it also closes the
                // fallback dialog.
                builder.setNeutralButton("Copy Info", (dialog, which) -> {
                    android.util.Log.d(TAG, "Copy Info button clicked");
                    try {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) 
                            context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText("Support Info", supportMessage);
                        clipboard.setPrimaryClip(clip);
                        android.util.Log.d(TAG, "Support info copied to clipboard");
                        android.widget.Toast.makeText(context, "Support information copied to clipboard", android.widget.Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        android.util.Log.e(TAG, "Error copying to clipboard: " + e.getMessage(), e);
                    }
                });
                builder.show();
                android.util.Log.d(TAG, "Fallback dialog shown");
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "✗✗✗ Error opening support contact: " + e.getMessage() + " ✗✗✗", e);
            android.widget.Toast.makeText(context, "Please contact support for assistance", android.widget.Toast.LENGTH_LONG).show();
        }
        
        android.util.Log.d(TAG, "=== openSupportContact() completed ===");
    }
    
    /**
     * A null activity counts as destroyed, so callers treat a missing activity as unusable.
     */
    private boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        }
        return activity.isDestroyed();
    }
    
    /**
     * Each path ends with the static field cleared when it refers to this object. Only a
     * successful dismiss keeps the dialog reference; the others drop it so a later call sees null.
     */
    public void dismiss() {
        android.util.Log.d(TAG, "=== dismiss() called ===");
        
        if (dialog == null) {
            android.util.Log.w(TAG, "Dialog is NULL, cannot dismiss");
            return;
        }
        
        Activity currentActivity = activity;
        if (currentActivity != null) {
            // When the activity is finishing or destroyed, the window may already be gone, so
            // dialog.dismiss() is skipped and only references are dropped.
            if (currentActivity.isFinishing() || isActivityDestroyed(currentActivity)) {
                android.util.Log.w(TAG, "Activity is finishing or destroyed, clearing references");
                if (instance == this) {
                    instance = null;
                    android.util.Log.d(TAG, "Static instance cleared");
                }
                dialog = null;
                android.util.Log.d(TAG, "Dialog reference cleared");
                return;
            }
        }
        
        // A dialog that was built but never shown, or was already closed, is just dropped without
        // a dismiss call.
        if (!dialog.isShowing()) {
            android.util.Log.d(TAG, "Dialog is not showing, clearing references");
            if (instance == this) {
                instance = null;
            }
            dialog = null;
            return;
        }
        
        try {
            android.util.Log.d(TAG, "Dismissing dialog...");
            dialog.dismiss();
            if (instance == this) {
                instance = null;
                android.util.Log.d(TAG, "Static instance cleared");
            }
            android.util.Log.d(TAG, "✓✓✓ Root dialog dismissed successfully ✓✓✓");
        } catch (IllegalArgumentException | IllegalStateException e) {
            android.util.Log.w(TAG, "Dialog already dismissed: " + e.getMessage());
            if (instance == this) {
                instance = null;
            }
            dialog = null;
        } catch (Exception e) {
            android.util.Log.e(TAG, "✗✗✗ Error dismissing dialog: " + e.getMessage() + " ✗✗✗", e);
            if (instance == this) {
                instance = null;
            }
            dialog = null;
        }
        
        android.util.Log.d(TAG, "=== dismiss() completed ===");
    }
    
    /**
     * Reports false when no dialog was built or the owning activity is finishing or destroyed,
     * even if the Dialog object itself still reports showing. show() relies on this when deciding
     * whether to dismiss an earlier instance.
     */
    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        
        Activity currentActivity = activity;
        if (currentActivity != null) {
            if (currentActivity.isFinishing() || isActivityDestroyed(currentActivity)) {
                return false;
            }
        }
        
        return dialog.isShowing();
    }
}
