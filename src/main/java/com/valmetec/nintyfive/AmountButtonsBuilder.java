/*
 * Builds a grid of quick-amount buttons inside the activity's quick-amount container from an array
 * of amount strings, at most four per row. run clears the container, parses each string, and opens
 * a new horizontal row when there is none yet or the current one is full. Each button's click
 * hands the parsed amount back to the activity through applyQuickAmount. Strings that fail to
 * parse are logged and take no slot.
 */
package com.valmetec.nintyfive;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

class AmountButtonsBuilder implements Runnable {
    final DepositActivity activity;
    final String[] amounts;

    public AmountButtonsBuilder(DepositActivity activity, String[] amounts) {
        this.activity = activity;
        this.amounts = amounts;
    }

    @Override
    public void run() {
        activity.getQuickAmountContainer().removeAllViews();
        int containerWidth = activity.getQuickAmountContainer().getWidth();
        int buttonsPerRow = 4;
        // Margins are given in dp and converted to pixels with the display density; at density 2.0
        // this gives 8px, and the vertical margin 16px.
        int margin = (int) (4 * activity.getResources().getDisplayMetrics().density);
        int verticalMargin = (int) (8 * activity.getResources().getDisplayMetrics().density);
        LinearLayout currentRow = null;
        int buttonIndex = 0;

        for (String amountStr : amounts) {
            final double amount;
            try {
                amount = Double.parseDouble(amountStr.trim());
                // buttonIndex counts buttons in the current row and is reset to 0 here, so six
                // valid amounts produce one row of four and one row of two.
                if (currentRow == null || buttonIndex >= buttonsPerRow) {
                    currentRow = new LinearLayout(activity);
                    currentRow.setOrientation(LinearLayout.HORIZONTAL);
                    currentRow.setGravity(Gravity.FILL);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The child count is the number of rows already added, so only rows after the
                    // first get a top gap.
                    if (activity.getQuickAmountContainer().getChildCount() > 0) {
                        rowParams.topMargin = verticalMargin;
                    }
                    currentRow.setLayoutParams(rowParams);
                    activity.getQuickAmountContainer().addView(currentRow);
                    buttonIndex = 0;
                }

                final Button amountButton = new Button(activity);
                // The label casts to int, dropping any fraction: "99.5" shows ₹99, but the click
                // still passes 99.5.
                amountButton.setText("₹" + (int) amount);
                amountButton.setTextSize(14);
                amountButton.setTypeface(amountButton.getTypeface(), android.graphics.Typeface.BOLD);
                amountButton.setTextColor(activity.getResources().getColor(R.color.black));
                amountButton.setBackgroundResource(R.drawable.amount_button_background);
                int horizontalPadding = (int) (16 * activity.getResources().getDisplayMetrics().density);
                amountButton.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                
                int buttonHeight = (int) (40 * activity.getResources().getDisplayMetrics().density);
                // Zero width with weight 1 makes every button in a row share its width equally, so
                // a last row with two buttons gives each of them half the width.
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                        0, buttonHeight, 1.0f);
                // The first slot gets no start margin and the fourth slot no end margin, so
                // neighbouring buttons are separated by two margins.
                if (buttonIndex > 0) {
                    buttonParams.setMarginStart(margin);
                }
                if (buttonIndex < buttonsPerRow - 1) {
                    buttonParams.setMarginEnd(margin);
                }
                amountButton.setLayoutParams(buttonParams);
                amountButton.setOnClickListener(v -> selectAmount(amount, v));
                currentRow.addView(amountButton);
                buttonIndex++;
            } catch (NumberFormatException e) {
                Log.e("DepositActivity", "Invalid amount format: " + amountStr.trim(), e);
            }
        }
    }

    private void selectAmount(double amount, View button) {
        activity.applyQuickAmount(amount);
    }
}
