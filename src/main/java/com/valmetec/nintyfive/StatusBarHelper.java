package com.valmetec.nintyfive;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status-bar setup called at the top of onCreate by the betting screens: solid black system bars,
 * as MainActivity sets them, and the wallet in the screen's header (as the other bet screens show it).
 */
public class StatusBarHelper {
    public static void apply(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);
        window.setNavigationBarColor(Color.BLACK);
        WalletBalanceHelper.refreshHeaderBalance(activity);
    }

    public static void applyStatusBar(Activity activity) {
        apply(activity);
    }
}
