/*
 * Shows the result of a bet submission on the betting screen. The three callback methods post
 * their work to the UI thread with runOnUiThread before touching widgets. The dispatch methods
 * call the same handlers directly, so they must already be on the UI thread. Success shows a long
 * toast and closes the activity. An error shows a prefixed toast and restores the submit button.
 * Progress only relabels the button.
 */
package com.valmetec.nintyfive;

import android.widget.Toast;

class ResultHandler implements BettingManager.BetCallback {
    void dispatchError(String error) { showError(error); }
    void dispatchFinish(String message) { showSuccessAndFinish(message); }
    void dispatchSubmitLabel(String label) { setSubmitLabel(label); }

    private final UniversalBettingActivity activity;

    public ResultHandler(UniversalBettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String message) {
        activity.runOnUiThread(() -> showSuccessAndFinish(message));
    }

    @Override
    public void onProgress(String message) {
        activity.runOnUiThread(() -> setSubmitLabel(message));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> showError(error));
    }
    
    private void showSuccessAndFinish(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        activity.finish();
    }
    
    /**
     * Undoes what performBetSubmission did before submitting: the button is enabled again and gets
     * back its default label, so the user can retry.
     */
    private void showError(String error) {
        Toast.makeText(activity, activity.getString(R.string.error_prefix, error), Toast.LENGTH_LONG).show();
        // Re-enable submit button
        UniversalBettingActivity.getSubmitButton(activity).setEnabled(true);
        UniversalBettingActivity.getSubmitButton(activity).setText(activity.getString(R.string.submit_bids));
    }
    
    private void setSubmitLabel(String label) {
        UniversalBettingActivity.getSubmitButton(activity).setText(label);
    }
}
