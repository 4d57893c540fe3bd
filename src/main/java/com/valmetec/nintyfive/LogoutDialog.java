/*
 * Shows a cancellable confirmation dialog with a title, a message, and cancel and logout buttons,
 * and reports the choice to an optional LogoutListener. onCreate removes the title bar, inflates
 * dialog_logout and widens the window to nearly the full screen width. It then fills in the texts
 * and wires both buttons, and each button dismisses the dialog before notifying the listener.
 * show() is overridden so that it does nothing when the owning Activity is finishing or destroyed,
 * and so that failures while showing are logged instead of thrown.
 */
package com.valmetec.nintyfive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class LogoutDialog extends Dialog {

    /**
     * A null title or message leaves whatever text the layout already has.
     */
    public final String title;
    public final String message;
    public final LogoutListener listener;

    /**
     * onCancel is called only from the cancel button; closing the dialog by back press or an
     * outside tap reaches neither method.
     */
    public interface LogoutListener {
        void onLogout();
        void onCancel();
    }

    public LogoutDialog(@NonNull Context context, String title, String message, LogoutListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_logout);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            DisplayMetrics displayMetrics = new DisplayMetrics();

            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                int screenWidth = displayMetrics.widthPixels;

                // The cast truncates toward zero: a screen 1080 px wide gives (int) 1058.4 = 1058
                // px.
                int targetWidth = (int) (screenWidth * 0.98);

                layoutParams.width = targetWidth;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
            }
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        setupTexts();
        setupButtons();
    }

    private void setupTexts() {
        TextView titleText = findViewById(R.id.dialog_title);
        TextView messageText = findViewById(R.id.dialog_message);
        if (titleText != null && title != null) {
            titleText.setText(title);
        }
        if (messageText != null && message != null) {
            messageText.setText(message);
        }
    }

    private void setupButtons() {
        TextView cancelButton = findViewById(R.id.btn_cancel);
        TextView logoutButton = findViewById(R.id.btn_logout);

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing first lets the listener finish the Activity or navigate away
                    // without leaving the dialog on screen.
                    dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }

        if (logoutButton != null) {
            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (listener != null) {
                        listener.onLogout();
                    }
                }
            });
        }
    }
    @Override
    public void show() {
        try {
            Context context = getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // Adding a dialog window for an Activity that is going away fails with a window
                // token error, so the method returns early and only logs.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    Log.e("LogoutDialog", "Cannot show dialog - activity is finishing or destroyed");
                    return;
                }
            }
            super.show();
        } catch (Exception e) {
            Log.e("LogoutDialog", "Error showing logout dialog", e);
        }
    }
}
