/*
 * Builds the quick-amount buttons inside the activity's container after layout, and fills the
 * amount field when one is tapped. run() empties the container, then walks the activity's amount
 * strings, skipping null, blank or unparseable ones, and packs the rest into horizontal rows of at
 * most four equal-width buttons. Each button's tap animates it and writes the whole-rupee part of
 * its amount into the withdrawal input. A failure on one amount only loses that button; any other
 * failure ends the build with whatever rows were already added.
 */
package com.valmetec.nintyfive;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Iterator;

class QuickAmountRunnable implements Runnable {
    static void forwardQuickAmountClick(QuickAmountRunnable runnable, double amount, View v) { runnable.selectQuickAmount(amount, v); }

    private final WithdrawalActivity activity;

    public QuickAmountRunnable(WithdrawalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WithdrawalActivity activity = this.activity;

        // Row state carried across loop iterations: the row being filled and its button count; a
        // null row forces a new one on the first valid amount.
        LinearLayout currentRow = null;
        int buttonInRow = 0;
        try {
            // The container can be absent from the layout, in which case nothing is built and
            // nothing is removed.
            if (activity.getQuickAmountsContainer() == null) {
                Log.e("WithdrawalActivity", "quickAmountsContainer is null in post runnable");
                return;
            }
            // Starts each build from an empty container, so rows left by an earlier info load are
            // not kept alongside the new ones.
            activity.getQuickAmountsContainer().removeAllViews();

            int containerWidth = activity.getQuickAmountsContainer().getWidth();
            if (containerWidth <= 0) {
                // If width is not available, use screen width as fallback
                WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    Display display = windowManager.getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    containerWidth = size.x;
                }
                if (containerWidth <= 0) {
                    float density = activity.getResources().getDisplayMetrics().density;
                }
            }

            // Sizes are dp values scaled by display density, e.g. at density 2.0 the margin is 8px
            // and the height 80px; the int cast truncates fractions.
            int maxButtonsPerRow = 4; // Buttons per row
            int buttonMargin = (int) (4 * activity.getResources().getDisplayMetrics().density); // 4dp margin
            int buttonHeight = (int) (40 * activity.getResources().getDisplayMetrics().density); // 40dp height

            // The list is read when the runnable runs, not when it was posted, so it holds the
            // amounts from the latest info parse done before then.
            for (Iterator<String> it = activity.getQuickWithdrawAmounts().iterator(); it.hasNext(); ) {
                String amountStr = it.next();
                if (amountStr == null) {
                    continue;
                }
                String trimmed = amountStr.trim();
                if (trimmed.isEmpty()) {
                    continue;
                }
                try {
                    double amount = Double.parseDouble(trimmed);
                    // A new row starts on the first valid amount and after every fourth button,
                    // e.g. five amounts give a row of four and a row of one.
                    if (currentRow == null || buttonInRow >= maxButtonsPerRow) {
                        currentRow = new LinearLayout(activity);
                        currentRow.setOrientation(LinearLayout.HORIZONTAL);
                        currentRow.setGravity(Gravity.FILL);
                        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                        // Every row after the first gets an 8dp top gap; the count is taken before
                        // this row is added, so the first row gets none.
                        if (activity.getQuickAmountsContainer().getChildCount() > 0) {
                            rowParams.topMargin = (int) (8 * activity.getResources().getDisplayMetrics().density);
                        }
                        currentRow.setLayoutParams(rowParams);
                        activity.getQuickAmountsContainer().addView(currentRow);
                        buttonInRow = 0;
                    }

                    // Create button with equal weight distribution
                    Button amountButton = new Button(activity);
                    // The label truncates toward zero, e.g. an amount of 499.99 is shown as ₹499.
                    amountButton.setText("₹" + (int) amount);
                    amountButton.setTextSize(14);
                    amountButton.setTypeface(amountButton.getTypeface(), Typeface.BOLD);
                    amountButton.setTextColor(ContextCompat.getColor(activity, R.color.black));
                    amountButton.setBackgroundResource(R.drawable.amount_button_background);

                    // Set padding using density
                    int padding = (int) (16 * activity.getResources().getDisplayMetrics().density); // 16dp padding
                    amountButton.setPadding(padding, 0, padding, 0);

                    // Set layout params with weight 1 for equal distribution
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            0,
                            buttonHeight,
                            1f // Weight to distribute equally
                    );

                    // Set margins for spacing between buttons
                    if (buttonInRow > 0) {
                        layoutParams.setMarginStart(buttonMargin);
                    }
                    if (buttonInRow < maxButtonsPerRow - 1) {
                        layoutParams.setMarginEnd(buttonMargin);
                    }

                    amountButton.setLayoutParams(layoutParams);

                    // Set click listener
                    amountButton.setOnClickListener(v -> selectQuickAmount(amount, v));

                    currentRow.addView(amountButton);
                    buttonInRow++;
                } catch (NumberFormatException e) {
                    Log.e("WithdrawalActivity", "Invalid amount format: " + trimmed, e);
                } catch (Exception e) {
                    Log.e("WithdrawalActivity", "Error creating quick amount button for: " + trimmed, e);
                }
            }
            return;
        } catch (Exception e2) {
            Log.e("WithdrawalActivity", "Error in setupQuickAmountButtons post runnable", e2);
        }
    }

    private void selectQuickAmount(double amount, View v) {
        WithdrawalActivity activity = this.activity;
        activity.animateButtonClick(v);

        if (activity.getWithdrawalAmountInput() != null) {
            // Writes the truncated integer, e.g. 1000.0 becomes "1000", which processWithdrawal
            // later parses and validates like typed input; the input can be absent from the
            // layout.
            activity.getWithdrawalAmountInput().setText(String.valueOf((int) amount));
        }
    }
}
