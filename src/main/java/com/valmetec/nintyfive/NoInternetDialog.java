package com.valmetec.nintyfive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class NoInternetDialog {

    // Keep a reference to current dialog instance to prevent multiple dialogs
    public static NoInternetDialog currentInstance = null;

    public final Context context;
    public AlertDialog dialog;
    public RetryListener retryListener;
    public Activity activity;

    // Constructor
    public NoInternetDialog(Context context) {
        this.context = context;
        // Only an Activity context can show the dialog; with any other context the instance is
        // built but show() never displays it.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    // Get static instance for dismissing from anywhere
    public static NoInternetDialog getStaticInstance() {
        return currentInstance;
    }

    // Setter for retry listener
    public void setOnRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    // Show the dialog
    public void show() {
        // If there's already a dialog instance showing, dismiss it first
        if (currentInstance != null && currentInstance != this && currentInstance.isShowing()) {
            currentInstance.dismiss();
        }

        // Don't show if already showing
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        // Set this as current instance
        currentInstance = this;

        // Inflate custom layout
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_no_internet, null);

        // Initialize views
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
        TextView btnEnableInternet = dialogView.findViewById(R.id.btnEnableInternet);
        TextView btnRetry = dialogView.findViewById(R.id.btnRetry);

        // Set text
        tvTitle.setText("No Internet Connection");
        tvMessage.setText("Please check your internet connection and try again.");

        // Create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        // Not cancelable by back press or outside touch, so only Retry with a working connection,
        // or dismiss(), closes it.
        builder.setCancelable(false);

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        // Make dialog background transparent
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Set dismiss listener to clear static reference
        dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));

        // Set button click listeners
        btnEnableInternet.setOnClickListener(v -> {
            Log.d("NoInternetDialog", "Enable Internet button clicked");
            openInternetSettings();
        });

        btnRetry.setOnClickListener(v -> {
            Log.d("NoInternetDialog", "Retry button clicked");

            // Check if internet is available now
            if (NetworkConnectivityHelper.isConnected(context)) {
                dismiss();
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            } else {
                // Still no internet, show message
                tvMessage.setText("Still no internet connection. Please enable WiFi or Mobile Data.");
            }
        });

        // Show dialog only if activity is valid
        try {
            if (context instanceof Activity) {
                Activity act = (Activity) context;
                // Showing a dialog on a finishing or destroyed activity throws a window token
                // error, so it is skipped and only logged.
                if (!act.isFinishing() && !isActivityDestroyed(act)) {
                    dialog.show();
                    Log.d("NoInternetDialog", "No Internet dialog shown");
                } else {
                    Log.d("NoInternetDialog", "Cannot show dialog - activity is finishing or destroyed");
                }
            }
        } catch (Exception e) {
            app.common.ViewUtils.logException(e, new StringBuilder("Error showing dialog: "), "NoInternetDialog");
        }
    }

    // Dismiss the dialog
    public void dismiss() {
        if (dialog != null) {
            // Check if activity is still valid before dismissing
            if (activity != null && (activity.isFinishing() || isActivityDestroyed(activity))) {
                // Activity is finishing or destroyed, don't try to dismiss
                // Just clear the reference
                if (currentInstance == this) {
                    currentInstance = null;
                }
                dialog = null;
                Log.d("NoInternetDialog", "Activity destroyed, clearing dialog reference without dismissing");
                return;
            }

            // Only try to dismiss if dialog is showing
            if (dialog.isShowing()) {
                try {
                    // The static reference is cleared only when dismiss returns normally; every
                    // failure path below also clears it and drops the dialog.
                    dialog.dismiss();
                    // Clear static reference only after successful dismiss
                    if (currentInstance == this) {
                        currentInstance = null;
                    }
                    Log.d("NoInternetDialog", "No Internet dialog dismissed");
                } catch (IllegalArgumentException | IllegalStateException e) {
                    // Dialog might already be dismissed or window is detached
                    Log.d("NoInternetDialog", "Dialog already dismissed or window detached: " + e.getMessage());
                    if (currentInstance == this) {
                        currentInstance = null;
                    }
                    dialog = null;
                } catch (Exception e) {
                    // Handle any other unexpected exceptions
                    String message = e.getMessage();
                    if (message != null && (message.contains("not attached to window manager") || 
                                           message.contains("WindowLeaked"))) {
                        Log.d("NoInternetDialog", "Dialog window not attached, clearing reference: " + message);
                    } else {
                        app.common.StringUtils.logError("Error dismissing dialog: ", message, "NoInternetDialog");
                    }
                    // Clear static reference even on error
                    if (currentInstance == this) {
                        currentInstance = null;
                    }
                    dialog = null;
                }
            } else {
                // Dialog not showing, clear references
                if (currentInstance == this) {
                    currentInstance = null;
                }
                dialog = null;
            }
        }
    }

    // Check if dialog is showing
    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }

        // Check if activity is still valid
        if (activity != null && (activity.isFinishing() || isActivityDestroyed(activity))) {
            return false;
        }

        return dialog.isShowing();
    }

    // Get the activity
    public Activity getActivity() {
        return activity;
    }

    // Check if activity is still valid
    public boolean isActivityValid() {
        if (activity == null) {
            // With no stored activity this returns true only for an Activity context, which the
            // constructor would already have stored, so in practice it is false here.
            return context instanceof Activity;
        }
        return !activity.isFinishing() && !isActivityDestroyed(activity);
    }

    // Check if activity is destroyed (API 17+)
    private boolean isActivityDestroyed(Activity act) {
        if (act == null) {
            return true;
        }
        return act.isDestroyed();
    }

    // Called when dialog is dismissed
    private void onDialogDismissed(DialogInterface dialogInterface) {
        // Clear static reference when dialog is dismissed
        if (currentInstance == this) {
            currentInstance = null;
        }
    }

    // Open wireless settings, falling back to general settings
    private void openInternetSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            // NEW_TASK lets this start from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            Log.d("NoInternetDialog", "Opened wireless settings");
        } catch (Exception e) {
            // Fallback: if wireless settings fails, try general settings
            try {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                Log.d("NoInternetDialog", "Opened general settings (fallback)");
            } catch (Exception fallbackError) {
                app.common.ViewUtils.logException(fallbackError, new StringBuilder("Error opening settings: "), "NoInternetDialog");
            }
        }
    }

    // Retry listener interface
    public interface RetryListener {
        void onRetry();
    }

    // Convenience method to show dialog with retry listener
    public static void show(Context context, RetryListener retryListener) {
        NoInternetDialog dialog = new NoInternetDialog(context);
        dialog.setOnRetryListener(retryListener);
        dialog.show();
    }

    // Convenience method to show dialog without retry listener
    public static void show(Context context) {
        NoInternetDialog dialog = new NoInternetDialog(context);
        dialog.show();
    }
}
