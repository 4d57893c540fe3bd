/*
 * Shows an alert with no window title, using the caller's title and message text, and a single OK
 * button. Tapping OK dismisses the dialog first and then calls the optional listener. Back press
 * or a touch outside only cancels the dialog, without calling the listener.
 */
package com.valmetec.nintyfive;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class BetAmountAlertDialog extends Dialog {

    public final String title;
    public final String message;
    public final AlertOkListener listener;

    public interface AlertOkListener {
        void onOk();
    }

    public BetAmountAlertDialog(@NonNull Context context, String title, String message, AlertOkListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_bet_amount_alert);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        bindText();
        bindOkButton();
    }

    /**
     * A missing view or a null title or message leaves the layout's own default text in place.
     */
    private void bindText() {
        TextView tvTitle = findViewById(R.id.alert_title);
        TextView tvMessage = findViewById(R.id.alert_message);
        if (tvTitle != null && title != null) {
            tvTitle.setText(title);
        }
        if (tvMessage != null && message != null) {
            tvMessage.setText(message);
        }
    }

    private void bindOkButton() {
        TextView btnOk = findViewById(R.id.btn_ok);
        if (btnOk != null) {
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, the opposite order to
                    // PanelRestrictedDialog's OK button.
                    dismiss();
                    if (listener != null) {
                        listener.onOk();
                    }
                }
            });
        }
    }
}
