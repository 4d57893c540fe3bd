/*
 * Sends each click to one of four QRCodeDepositActivity handlers, chosen by the index fixed at
 * construction. One listener class serves the back, upload, download and submit views, and each
 * view gets its own instance.
 */
package app.common;

import android.view.View;

import com.valmetec.nintyfive.QRCodeDepositActivity;

public final class QRCodeClickListener implements View.OnClickListener {

    public final QRCodeDepositActivity activity;

    public final int index;

    public QRCodeClickListener(QRCodeDepositActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Indexes 0, 1 and 2 pick back, upload and download; every other value, including negative
        // ones, goes to onSubmitClicked.
        switch (this.index) {
            case 0:
                this.activity.onBackClicked(view);
                return;
            case 1:
                this.activity.onUploadClicked(view);
                return;
            case 2:
                this.activity.onDownloadClicked(view);
                return;
            default:
                this.activity.onSubmitClicked(view);
                return;
        }
    }
}
