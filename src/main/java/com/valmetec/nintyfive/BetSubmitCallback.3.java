package com.valmetec.nintyfive;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Moves API results onto the UI thread. Results are delivered only when the context is an
 * Activity.
 */
class BetSubmitCallback implements ApiService.ApiCallback {
    public final Context context;
    public final LoadingHelper loading;
    public final ResultCallback resultCallback;
    public final Button button;

    public BetSubmitCallback(Context context, LoadingHelper loading, ResultCallback resultCallback, Button button) {
        this.context = context;
        this.loading = loading;
        this.resultCallback = resultCallback;
        this.button = button;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new DispatchRunnable2(response, loading, resultCallback, context, button, 0));
        }
    }

    @Override
    public void onError(String error) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new ActionRunnable(loading, context, error, button, 0));
        }
    }

    /**
     * Public entry points for the dispatch runnables.
     */
    public static void processResponse(JSONObject response, LoadingHelper loading, ResultCallback resultCallback, Context context, Button button) {
        handleResponse(response, loading, resultCallback, context, button);
    }

    public static void showError(LoadingHelper loading, Context context, String error, Button button) {
        showErrorToast(loading, context, error, button);
    }

    private static void handleResponse(JSONObject response, LoadingHelper loading, ResultCallback resultCallback, Context context, Button button) {
        try {
            // A missing success flag counts as failure.
            boolean success = response.optBoolean("success", false);
            String message = response.optString("message", "Bids submitted successfully!");

            if (success) {
                if (loading != null) loading.dismissIfVisible();
                // With a result callback the screen stays open; otherwise it toasts and finishes
                // the Activity.
                if (resultCallback != null) {
                    resultCallback.showAndHide(message);
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    ((Activity) context).finish();
                }
            } else {
                // On failure the loader is dismissed and the button is re-enabled for another
                // attempt.
                if (loading != null) loading.dismissIfVisible();
                Toast.makeText(context, "Error: " + message, Toast.LENGTH_LONG).show();
                if (button != null) {
                    button.setEnabled(true);
                    button.setText("Submit");
                }
            }
        } catch (Exception e) {
            if (loading != null) loading.dismissIfVisible();
            Toast.makeText(context, "Bids submitted successfully!", Toast.LENGTH_SHORT).show();
            ((Activity) context).finish();
        }
    }

    /**
     * Dismisses the loader, toasts the error and re-enables the button.
     */
    private static void showErrorToast(LoadingHelper loading, Context context, String error, Button button) {
        if (loading != null) loading.dismissIfVisible();
        Toast.makeText(context, "Error: " + error, Toast.LENGTH_LONG).show();
        if (button != null) {
            button.setEnabled(true);
            button.setText("Submit");
        }
    }
}
