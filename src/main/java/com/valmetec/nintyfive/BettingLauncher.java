/*
 * Opens UniversalBettingActivity for a chosen betting panel type and market name. Each launch
 * method is a fixed shortcut that passes one BettingModels.PanelType constant to startBetting.
 * startBetting puts the constant's name and the market name into the intent extras and starts the
 * activity. The activity needs nothing else from the caller, so adding a panel needs only a new
 * constant and, optionally, another shortcut here.
 */
package com.valmetec.nintyfive;

import android.content.Context;
import android.content.Intent;

public class BettingLauncher {

    /**
     * Like every shortcut below, this does no checks of its own; a null marketName is sent as a
     * null extra.
     */
    public static void launchOddEven(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.ODD_EVEN, marketName);
    }

    public static void launchSpDpTp(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.SP_DP_TP, marketName);
    }

    public static void launchSpMotor(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.SP_MOTOR, marketName);
    }

    public static void launchDpMotor(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.DP_MOTOR, marketName);
    }

    public static void launchChoicePanaSpDp(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.CHOICE_PANA_SP_DP, marketName);
    }

    /**
     * SINGLE_ANK and SINGLE_ANK_BULK are separate constants, so the bulk shortcut opens the same
     * activity but with a different panel_type value.
     */
    public static void launchSingleAnk(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.SINGLE_ANK, marketName);
    }

    public static void launchSingleAnkBulk(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.SINGLE_ANK_BULK, marketName);
    }

    public static void launchSingleDigitBox(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.SINGLE_DIGIT_BOX, marketName);
    }

    public static void launchSinglePana(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.SINGLE_PANA, marketName);
    }

    public static void launchSinglePanaBox(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.SINGLE_PANA_BOX, marketName);
    }

    public static void launchSinglePanaBulk(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.SINGLE_PANA_BULK, marketName);
    }

    public static void launchDigitBaseJodi(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.DIGIT_BASE_JODI, marketName);
    }

    public static void launchDoublePana(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.DOUBLE_PANA, marketName);
    }

    public static void launchDoublePanaBulk(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.DOUBLE_PANA_BULK, marketName);
    }

    public static void launchDoublePanaBox(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.DOUBLE_PANA_BOX, marketName);
    }

    /**
     * FULL_SANGAM and FULL_SANGAM_FAMILY differ only in the constant sent.
     */
    public static void launchFullSangam(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.FULL_SANGAM, marketName);
    }

    /**
     * The open and close half-sangam shortcuts differ only in the constant sent, so any open/close
     * behaviour depends entirely on how the activity reads panel_type.
     */
    public static void launchHalfSangamOpen(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.HALF_SANGAM_OPEN, marketName);
    }

    public static void launchHalfSangamClose(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.HALF_SANGAM_CLOSE, marketName);
    }

    public static void launchHalfSangamFamilyA(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.HALF_SANGAM_FAMILY_A, marketName);
    }

    public static void launchHalfSangamFamilyB(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.HALF_SANGAM_FAMILY_B, marketName);
    }

    public static void launchRedBracket(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.RED_BRACKET, marketName);
    }

    public static void launchJodiDigit(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.JODI_DIGIT, marketName);
    }

    public static void launchJodiDigitBox(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.JODI_DIGIT_BOX, marketName);
    }

    public static void launchJodiBulk(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.JODI_BULK, marketName);
    }

    public static void launchFullSangamFamily(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.FULL_SANGAM_FAMILY, marketName);
    }

    public static void launchPanelFamilyGroup(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.PANEL_FAMILY_GROUP, marketName);
    }

    public static void launchAllInOne(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.ALL_IN_ONE, marketName);
    }

    public static void launchTriplePana(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.TRIPLE_PANA, marketName);
    }

    public static void launchTriplePanaBox(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.TRIPLE_PANA_BOX, marketName);
    }

    public static void launchTwoDigitPanel(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.TWO_DIGIT_PANEL, marketName);
    }

    public static void launchFamilyJodi(Context context, String marketName) {
        startBetting(context, BettingModels.PanelType.FAMILY_JODI, marketName);
    }

    /**
     * Sends the enum's name() string rather than the enum itself, so the extra is a plain String;
     * for example, PanelType.ODD_EVEN arrives as "ODD_EVEN". Renaming a constant changes that
     * string, so any code that turns it back with valueOf has to change with it. No
     * FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity, since Android rejects
     * startActivity from other contexts without that flag.
     */
    public static void startBetting(Context context, BettingModels.PanelType panelType, String marketName) {
        Intent intent = new Intent(context, UniversalBettingActivity.class);
        intent.putExtra("panel_type", panelType.name());
        intent.putExtra("market_name", marketName);
        context.startActivity(intent);
    }
}
