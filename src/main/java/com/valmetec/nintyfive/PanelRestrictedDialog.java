/*
 * Tells the user a panel is restricted, filling in the panel name, open time and close time passed
 * to the constructor. Its OK button calls the optional listener and then dismisses the dialog.
 * show is overridden to size the window to 90% of the screen width once it is showing.
 */
package com.valmetec.nintyfive;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public class PanelRestrictedDialog extends Dialog {

    public final String panelName;
    public final String openTime;
    public final String closeTime;
    public final RestrictedOkListener listener;

    public interface RestrictedOkListener {
        void onOk();
    }

    public PanelRestrictedDialog(@NonNull Context context, String panelName, String openTime, String closeTime, RestrictedOkListener listener) {
        super(context);
        this.panelName = panelName;
        this.openTime = openTime;
        this.closeTime = closeTime;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be dropped before setContentView, or Android rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_panel_restricted);

        bindTitles();
        bindOkButton();
    }

    /**
     * Each text is set only when both its view exists and the value is non-null; otherwise the
     * layout's default text stays.
     */
    private void bindTitles() {
        TextView tvPanelName = findViewById(R.id.tv_panel_name);
        if (tvPanelName != null && this.panelName != null) {
            tvPanelName.setText(this.panelName);
        }

        TextView tvOpenTime = findViewById(R.id.tv_open_time);
        if (tvOpenTime != null && this.openTime != null) {
            tvOpenTime.setText(this.openTime);
        }

        TextView tvCloseTime = findViewById(R.id.tv_close_time);
        if (tvCloseTime != null && this.closeTime != null) {
            tvCloseTime.setText(this.closeTime);
        }
    }

    private void bindOkButton() {
        TextView btnOk = findViewById(R.id.btn_ok);
        if (btnOk != null) {
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, so it acts while this dialog is still on
                    // screen, the reverse of BetAmountAlertDialog.
                    if (listener != null) {
                        listener.onOk();
                    }
                    dismiss();
                }
            });
        }
    }

    @Override
    public void show() {
        // On first display, super.show() runs onCreate, so resizing afterwards acts on the window
        // as already set up there.
        super.show();
        if (getWindow() != null) {
            // The cast truncates: a 1080 px wide screen gives 972, and a 1081 px screen gives
            // 972.9, truncated to 972.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.90);
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
