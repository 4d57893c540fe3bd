/*
 * Holds the app's server-driven settings in one process-wide object that getInstance creates on
 * first use and every caller shares. applyConfigData and updateHome2Data take a parsed JSON
 * response, walk its "data" array of data_key/data pairs and copy each recognised value into a
 * string field. updateHome2Data also reads the wallet, counters, market results, images and
 * messages from the response root. Both methods end by reading the OTP flags from the response
 * root. The setting hash, referral promo texts and OTP flags are also written to
 * SharedPreferences, and the constructor reads them back so they survive a restart; every other
 * field starts empty or at its default until an apply method runs.
 */
package com.valmetec.nintyfive;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Values are kept as the raw text the server sent. Only isOtpEnabledFor, isReferralEnabled and the
 * two getters ending in Int turn that text into booleans or numbers; every other reader must parse
 * the strings itself and handle "" before the first response arrives.
 */
public class AppConfig {
    /**
     * The one shared instance. getInstance sets it once, and nothing in this class replaces or
     * clears it afterwards.
     */
    private static AppConfig instance;
    private Context context;
    /**
     * Backing store for the values that must outlive the process: the setting hash, the referral
     * promo fields and the OTP flags, saved under the KEY_ constants below.
     */
    private SharedPreferences sharedPreferences;

    // Configuration values
    private String whatsappNumber = "";
    private String ownerWhatsappNumber = "";
    private String callNumber = "";
    private String telegramGroup = "";
    private String whatsappGroup = "";
    private String shareLink = "";
    private String homeScreenText = "";

    /**
     * Contact fields are matched only by applyConfigData; updateHome2Data has no case for these
     * keys, so they stay "" if only home2 responses arrive.
     */
    private String contactEmail = "";
    private String contactPhone = "";
    private String contactAddress = "";
    // Betting limits
    private String minDeposit = "";
    private String maxDeposit = "";
    private String minWithdraw = "";
    private String maxWithdraw = "";
    private String minBet = "";
    private String maxSingleBet = "";
    /**
     * Restored from SharedPreferences in the constructor, and again by getSettingHash whenever it
     * is empty, so an empty server value does not hide a hash that was stored earlier.
     */
    private String settingHash = "";

    // Rewards
    private String signupReward = "";
    private String referReward = "";
    private String referSelfReward = "";
    private String referNewUserReward = "";
    private String referralCommissionPercentage = "";

    // Game settings
    private String starlineEnable = "";
    private String delhiEnable = "";
    private String colorPredictionEnable = "";
    private String ludoKingEnable = "";

    // Payment methods
    private String directUpi = "";
    private String directGpay = "";
    private String directPaytm = "";
    private String directPhonepe = "";
    private String directGpayVerify = "";
    private String directPaytmVerify = "";
    private String directPhonepeVerify = "";
    private String directPaytmId = "";
    private String directPhonepeId = "";
    private String directGpayId = "";
    private String imbGateway = "";
    private String upiGateway = "";
    private String razorpay = "";
    private String phonepeGateway = "";
    private String cashfree = "";
    private String payu = "";

    // Game types
    private String single = "";
    private String singleBulk = "";
    private String jodi = "";
    private String jodiBulk = "";
    private String singlePana = "";
    private String singlePanaBulk = "";
    private String doublePana = "";
    private String doublePanaBulk = "";
    private String triplePana = "";
    private String panelGroup = "";
    private String spdptp = "";
    private String choicePana = "";
    private String spMotor = "";
    private String dpMotor = "";
    private String oddEven = "";
    private String twoDigit = "";
    private String groupJodi = "";
    private String digitBasedJodi = "";
    private String redBracket = "";
    private String halfSangamOpen = "";
    private String fullSangam = "";
    private String halfSangamClose = "";

    // Video links
    private String withdrawVideoLink = "";
    /**
     * Three different data_key spellings all write this field, in both apply methods.
     */
    private String howToPlayVideoLink = ""; // How To Play video

    private String manualPaymentSystem = "";
    /**
     * Only applyConfigData sets this field; updateHome2Data ignores the key.
     */
    private String quickDepositAmounts = "";

    // Other fields
    private String gatewayWindow = "";
    private String starlineName = "";
    private String allInOne = "";
    private String sangamFamily = "";
    private String crossingJodi = "";
    private String directPaytmMsg = "";
    private String directGpayMsg = "";
    private String directPhonepeMsg = "";
    private String payKuber = "";
    private String payminati = "";
    private String payLimitButton = ""; // Pay limit button visibility
    private String worldpayPayin = ""; // WorldPay Payin visibility flag
    private String newRegistration = "";
    private String otpEnable = "";
    private String otpRegistration = "";
    private String otpLogin = "";
    private String otpForgotPassword = "";
    private String otpBankDetails = "";
    private String halfSangamFamilyA = "";
    private String allInOneBulk = "";
    private String halfSangamFamilyB = "";
    private String singleDigitBox = "";
    private String jodiDigitBox = "";
    private String singlePanaBox = "";
    private String doublePanaBox = "";
    private String triplePanaBox = "";
    private String fullSangamFamily = "";
    /**
     * Parsed by getFakerPlayerMaxLimitInt; only applyConfigData assigns it.
     */
    private String fakerPlayerMaxLimit = "";
    /**
     * These three come from the response root in applyConfigData, not from the data array like the
     * fields above.
     */
    private String update = "";
    private String updateLink = "";
    private String updateLog = "";

    private String referralPromoTitle = "";
    private String referralPromoDescription = "";
    private String referralPromoImage = "";
    /**
     * Stored as text like the server value. The default of ten matches the fallback used by the
     * constructor and by getReferralPromoAutoHideSecondsInt.
     */
    private String referralPromoAutoHideSeconds = "10"; // Auto hide timer for referral promo
    
    // Home2 API data
    private JSONArray marketResults = new JSONArray();
    private JSONArray images = new JSONArray();
    private JSONObject messages = new JSONObject();
    /**
     * Balance kept as text: updateHome2Data writes an integer form such as "250", while
     * setWallet(double) writes forms such as "250.0".
     */
    private String wallet = "0";
    /**
     * Held only in memory. It starts as false with each new instance, and nothing here writes it
     * to SharedPreferences.
     */
    private boolean mpinUnlocked = false;  // MPIN-lock session state
    /**
     * These values default to "0" so readers get a parseable number before the first home2
     * response arrives.
     */
    private String newNotification = "0";
    private String pendingMessage = "0";
    private String withdrawDisable = "0";
    private String withdrawDisableMsg = "";

    /**
     * File name and keys for SharedPreferences. Renaming any of them leaves the values saved under
     * the old name unread, and the constructor then falls back to the defaults.
     */
    private static final String PREF_NAME = "app_config_prefs";
    private static final String KEY_SETTING_HASH = "setting_hash";
    private static final String KEY_REFERRAL_PROMO_TITLE = "referral_promo_title";
    private static final String KEY_REFERRAL_PROMO_DESCRIPTION = "referral_promo_description";
    private static final String KEY_REFERRAL_PROMO_IMAGE = "referral_promo_image";
    private static final String KEY_REFERRAL_PROMO_AUTO_HIDE = "referral_promo_auto_hide";
    
    // OTP Flow Keys
    private static final String KEY_OTP_ENABLE = "otp_enable";
    private static final String KEY_OTP_REGISTRATION = "otp_registration";
    private static final String KEY_OTP_LOGIN = "otp_login";
    private static final String KEY_OTP_FORGOT = "otp_forgot_password";
    private static final String KEY_OTP_BANK = "otp_bank_details";
    
    private static final String TAG = "AppConfig";

    private AppConfig(Context context) {
        // The stored context is the application context rather than the one passed in, which may
        // belong to a short-lived screen.
        this.context = context.getApplicationContext();
        this.sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        
        // Load setting hash persisted in SharedPreferences
        settingHash = sharedPreferences.getString(KEY_SETTING_HASH, "");
        // The log shows at most the last four characters behind a mask. A hash "abcdef12" prints
        // as "****ef12". A three-character hash prints in full after "****", because Math.max
        // keeps the start index at zero.
        Log.d(TAG, "Loaded stored hash: " + (settingHash.isEmpty() ? "empty" : "****" + settingHash.substring(Math.max(0, settingHash.length() - 4))));

        
        // Load referral promo data from SharedPreferences to persist across refresh
        referralPromoTitle = sharedPreferences.getString(KEY_REFERRAL_PROMO_TITLE, "");
        referralPromoDescription = sharedPreferences.getString(KEY_REFERRAL_PROMO_DESCRIPTION, "");
        referralPromoImage = sharedPreferences.getString(KEY_REFERRAL_PROMO_IMAGE, "");
        // The fallback of "10" matches the field default, so a device with no saved promo still
        // gets a ten second timer value.
        referralPromoAutoHideSeconds = sharedPreferences.getString(KEY_REFERRAL_PROMO_AUTO_HIDE, "10");
        
        // Load OTP flags from SharedPreferences
        otpEnable = sharedPreferences.getString(KEY_OTP_ENABLE, "");
        // The OTP flags are restored here so isOtpEnabledFor can answer from the last saved values
        // before any response arrives; until then an empty flag counts as off.
        otpRegistration = sharedPreferences.getString(KEY_OTP_REGISTRATION, "");
        otpLogin = sharedPreferences.getString(KEY_OTP_LOGIN, "");
        otpForgotPassword = sharedPreferences.getString(KEY_OTP_FORGOT, "");
        otpBankDetails = sharedPreferences.getString(KEY_OTP_BANK, "");
        
        // The title is cut to twenty characters, and "..." is appended even when the title is
        // shorter, so "Invite" logs as "Invite...".
        Log.d(TAG, "Loaded referral promo data - title: " + (referralPromoTitle.isEmpty() ? "empty" : referralPromoTitle.substring(0, Math.min(20, referralPromoTitle.length())) + "..."));
        Log.d(TAG, "Loaded referral promo data - image: " + (referralPromoImage.isEmpty() ? "empty" : "exists"));
    }

    /**
     * Builds the instance on the first call. It is synchronized so two threads cannot both see
     * null and build two instances. The context passed on later calls is ignored, because the
     * first call already fixed the preferences file.
     */
    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context);
        }
        return instance;
    }


    /**
     * Update configuration data from API response
     */
    public void applyConfigData(JSONObject response) {
        // Expects a root object whose "data" array holds objects with "data_key" and "data". A
        // JSONException, for example from an item that lacks "data", is caught below and ends
        // processing: items after the bad one, the root update fields and the OTP flag pass are
        // all skipped, while fields set before it keep their new values.
        try {
            // If "data" is missing or is not an array, the loop is skipped, but the root-level
            // update fields and the OTP flags below are still read.
            if (response.has("data") && response.get("data") instanceof JSONArray) {
                JSONArray data = response.getJSONArray("data");
                Log.d(TAG, "Processing " + data.length() + " config items");

                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    // getString on Android's JSONObject turns a number such as 500 into "500", so
                    // numeric settings arrive in the same text form a string value would.
                    String dataKey = item.getString("data_key");
                    String dataValue = item.getString("data");
                    Log.d(TAG, "Processing config: " + dataKey + " = " + dataValue);

                    // Keys the switch does not list are skipped without a log entry. When a key
                    // appears twice in the array, the later item wins, because each case simply
                    // overwrites its field.
                    switch (dataKey) {
                        case "whatsapp": this.whatsappNumber = dataValue; Log.d(TAG, "Set WhatsApp number: " + whatsappNumber); break;
                        case "owner_whatsapp": this.ownerWhatsappNumber = dataValue; Log.d(TAG, "Set Owner WhatsApp number: " + ownerWhatsappNumber); break;
                        case "telegram_group": this.telegramGroup = dataValue; break;
                        case "whatsapp_group": this.whatsappGroup = dataValue; Log.d(TAG, "Set WhatsApp group: " + whatsappGroup); break;
                        case "call_number": this.callNumber = dataValue; Log.d(TAG, "Set call number: " + callNumber); break;
                        case "share_link": this.shareLink = dataValue; break;
                        case "homescreen_text": this.homeScreenText = dataValue; break;

                        case "contact_email": this.contactEmail = dataValue; Log.d(TAG, "Set contact email: " + contactEmail); break;
                        case "contact_phone": this.contactPhone = dataValue; Log.d(TAG, "Set contact phone: " + contactPhone); break;
                        case "contact_address": this.contactAddress = dataValue; Log.d(TAG, "Set contact address: " + contactAddress); break;
                        case "min_deposit": this.minDeposit = dataValue; break;
                        case "max_deposit": this.maxDeposit = dataValue; break;
                        case "min_withdraw": this.minWithdraw = dataValue; break;
                        case "max_withdraw": this.maxWithdraw = dataValue; break;
                        case "min_single_bet_amount": this.minBet = dataValue; break;
                        case "max_single_bet_amount": this.maxSingleBet = dataValue; break;
                        // The field takes the value even when it is empty, but
                        // saveHashToPreferences ignores empty values, so the stored hash remains.
                        // Example: stored "abcd", server sends "" → the field becomes "" → the
                        // next getSettingHash reloads and returns "abcd".
                        case "setting_hash":
                            this.settingHash = dataValue;
                            saveHashToPreferences(dataValue);
                            Log.d(TAG, "Setting hash saved: " + (dataValue.isEmpty() ? "empty" : "****" + dataValue.substring(Math.max(0, dataValue.length() - 4))));
                            break;

                        case "signup_reward": this.signupReward = dataValue; break;
                        // isReferralEnabled reads this value, so the text sent here decides
                        // whether the referral feature counts as enabled.
                        case "refer_reward": 
                            this.referReward = dataValue; 
                            Log.d(TAG, "updateConfig: refer_reward updated to: '" + dataValue + "'");
                            break;
                        case "refer_self_reward": this.referSelfReward = dataValue; break;
                        case "refer_new_user_reward": this.referNewUserReward = dataValue; break;
                        case "referral_commission_percentage": this.referralCommissionPercentage = dataValue; break;

                        case "starline_enable": this.starlineEnable = dataValue; break;
                        case "delhi_enable": this.delhiEnable = dataValue; break;
                        case "color_prediction_enable": this.colorPredictionEnable = dataValue; Log.d(TAG, "Set color_prediction_enable: " + dataValue); break;
                        case "ludo_king_enable": this.ludoKingEnable = dataValue; Log.d(TAG, "Set ludo_king_enable: " + dataValue); break;

                        case "direct_upi": this.directUpi = dataValue; break;
                        case "direct_gpay": this.directGpay = dataValue; break;
                        case "direct_paytm": this.directPaytm = dataValue; break;
                        case "direct_phonepe": this.directPhonepe = dataValue; break;
                        case "direct_gpay_verify": this.directGpayVerify = dataValue; break;
                        case "direct_paytm_verify": this.directPaytmVerify = dataValue; break;
                        case "direct_phonepe_verify": this.directPhonepeVerify = dataValue; break;
                        case "direct_paytm_id": this.directPaytmId = dataValue; break;
                        case "direct_phonepe_id": this.directPhonepeId = dataValue; break;
                        case "direct_gpay_id": this.directGpayId = dataValue; break;
                        case "imb_gateway": this.imbGateway = dataValue; break;
                        case "upi_gateway": this.upiGateway = dataValue; break;
                        case "razorpay": this.razorpay = dataValue; break;
                        case "phonepe_gateway": this.phonepeGateway = dataValue; break;
                        case "cashfree": this.cashfree = dataValue; break;
                        case "payu": this.payu = dataValue; break;

                        case "single": this.single = dataValue; break;
                        case "single_bulk": this.singleBulk = dataValue; break;
                        case "jodi": this.jodi = dataValue; break;
                        case "jodi_bulk": this.jodiBulk = dataValue; break;
                        case "single_pana": this.singlePana = dataValue; break;
                        case "single_pana_bulk": this.singlePanaBulk = dataValue; break;
                        case "double_pana": this.doublePana = dataValue; break;
                        case "double_pana_bulk": this.doublePanaBulk = dataValue; break;
                        case "triple_pana": this.triplePana = dataValue; break;
                        case "panel_group": this.panelGroup = dataValue; break;
                        case "spdptp": this.spdptp = dataValue; break;
                        case "choice_pana": this.choicePana = dataValue; break;
                        case "sp_motor": this.spMotor = dataValue; break;
                        case "dp_motor": this.dpMotor = dataValue; break;
                        case "odd_even": this.oddEven = dataValue; break;
                        case "two_digit": this.twoDigit = dataValue; break;
                        case "group_jodi": this.groupJodi = dataValue; break;
                        case "digit_based_jodi": this.digitBasedJodi = dataValue; break;
                        case "red_bracket": this.redBracket = dataValue; break;
                        case "half_sangam_open": this.halfSangamOpen = dataValue; break;
                        case "full_sangam": this.fullSangam = dataValue; break;
                        case "half_sangam_close": this.halfSangamClose = dataValue; break;

                        case "withdraw_video_link": this.withdrawVideoLink = dataValue; break;

                        // All three key spellings set the same field. If more than one appears,
                        // the item later in the array wins.
                        case "howtoplay_video":
                        case "how_to_play_video":
                        case "how_to_play_video_link":
                            this.howToPlayVideoLink = dataValue;
                            Log.d(TAG, "Set How To Play video URL: " + howToPlayVideoLink);
                            break;

                        case "manual_payment_system": this.manualPaymentSystem = dataValue; break;
                        case "quick_deposit_amounts": this.quickDepositAmounts = dataValue; break;

                        case "gateway_window": this.gatewayWindow = dataValue; break;
                        case "starline_name": this.starlineName = dataValue; break;
                        case "all_in_one": this.allInOne = dataValue; break;
                        case "sangam_family": this.sangamFamily = dataValue; break;
                        case "crossing_jodi": this.crossingJodi = dataValue; break;
                        case "direct_paytm_msg": this.directPaytmMsg = dataValue; break;
                        case "direct_gpay_msg": this.directGpayMsg = dataValue; break;
                        case "direct_phonepe_msg": this.directPhonepeMsg = dataValue; break;
                        case "pay_kuber": this.payKuber = dataValue; break;
                        case "payminati": this.payminati = dataValue; break;
                        case "pay_limit_button": this.payLimitButton = dataValue; break;
                        case "worldpay_payin": this.worldpayPayin = dataValue; break;
                        case "new_registration": this.newRegistration = dataValue; break;
                        case "otp_enable": this.otpEnable = dataValue; break;
                        case "otp_registration": this.otpRegistration = dataValue; break;
                        case "otp_login": this.otpLogin = dataValue; break;
                        case "otp_forgot_password": this.otpForgotPassword = dataValue; break;
                        case "otp_bank_details": this.otpBankDetails = dataValue; break;
                        case "half_sangam_family_a": this.halfSangamFamilyA = dataValue; break;
                        case "all_in_one_bulk": this.allInOneBulk = dataValue; break;
                        case "half_sangam_family_b": this.halfSangamFamilyB = dataValue; break;
                        case "single_digit_box": this.singleDigitBox = dataValue; break;
                        case "jodi_digit_box": this.jodiDigitBox = dataValue; break;
                        case "single_pana_box": this.singlePanaBox = dataValue; break;
                        case "double_pana_box": this.doublePanaBox = dataValue; break;
                        case "triple_pana_box": this.triplePanaBox = dataValue; break;
                        case "full_sangam_family": this.fullSangamFamily = dataValue; break;
                        case "faker_player_max_limit":
                            this.fakerPlayerMaxLimit = dataValue;
                            Log.d(TAG, "Set faker player max limit: " + fakerPlayerMaxLimit);
                            break;

                        // Each promo value is written to SharedPreferences as soon as it arrives,
                        // using apply, which saves asynchronously. This lets the constructor
                        // restore the value on the next start.
                        case "referral_promo_title":
                            referralPromoTitle = dataValue;
                            sharedPreferences.edit().putString(KEY_REFERRAL_PROMO_TITLE, dataValue).apply();
                            Log.d(TAG, "Set referral promo title: " + referralPromoTitle);
                            break;
                        case "referral_promo_description":
                            referralPromoDescription = dataValue;
                            sharedPreferences.edit().putString(KEY_REFERRAL_PROMO_DESCRIPTION, dataValue).apply();
                            Log.d(TAG, "Set referral promo description: " + referralPromoDescription);
                            break;
                        case "referral_promo_image":
                            referralPromoImage = dataValue;
                            sharedPreferences.edit().putString(KEY_REFERRAL_PROMO_IMAGE, dataValue).apply();
                            Log.d(TAG, "Set referral promo image: " + referralPromoImage);
                            break;
                        case "referral_promo_auto_hide_seconds":
                            referralPromoAutoHideSeconds = dataValue;
                            sharedPreferences.edit().putString(KEY_REFERRAL_PROMO_AUTO_HIDE, dataValue).apply();
                            Log.d(TAG, "Set referral promo auto hide seconds: " + referralPromoAutoHideSeconds);
                            break;
                    }
                }
                Log.d(TAG, "Config updated successfully - WhatsApp: " + whatsappNumber + ", Call: " + callNumber);
            }

            // Handle root-level fields
            if (response.has("update")) this.update = response.getString("update");
            // Like update above, these are read from the root and set only when present, so a
            // response without them keeps the previous values.
            if (response.has("update_link")) this.updateLink = response.getString("update_link");
            if (response.has("update_log")) this.updateLog = response.getString("update_log");

            // Capture OTP flags from config response (global only)
            applyOtpFlags(response);

        } catch (JSONException e) {
            // Errors are only logged. The caller is not told, and fields keep whatever values were
            // set before the failure.
            Log.e(TAG, "Error parsing config data", e);
        }
    }

    /**
     * Reads the five OTP flags from the response root, keeping each current value when the key is
     * missing or JSON null, then writes all five to SharedPreferences in one edit. Because it runs
     * after the data loop, a root-level flag overrides one set from the data array, and a flag set
     * only in the data array is still saved here. Example: data has otp_login "1" and the root has
     * none → the field stays "1" and is stored.
     */
    private void applyOtpFlags(JSONObject response) {
        otpEnable = flagValue(response, "otp_enable", otpEnable);
        otpRegistration = flagValue(response, "otp_registration", otpRegistration);
        otpLogin = flagValue(response, "otp_login", otpLogin);
        otpForgotPassword = flagValue(response, "otp_forgot_password", otpForgotPassword);
        otpBankDetails = flagValue(response, "otp_bank_details", otpBankDetails);

        // All five keys are written on every call, even the unchanged ones, so the stored set
        // always matches the fields as a group.
        sharedPreferences.edit()
                .putString(KEY_OTP_ENABLE, otpEnable)
                .putString(KEY_OTP_REGISTRATION, otpRegistration)
                .putString(KEY_OTP_LOGIN, otpLogin)
                .putString(KEY_OTP_FORGOT, otpForgotPassword)
                .putString(KEY_OTP_BANK, otpBankDetails)
                .apply();
    }

    /**
     * Returns the fallback, or "" when the fallback is null, if the source is null or the key is
     * missing or JSON null. Otherwise it turns any value into text and trims it. Examples: a JSON
     * number 1 becomes "1", boolean true becomes "true", and " yes " becomes "yes".
     */
    private String flagValue(JSONObject src, String key, String fallback) {
        if (src == null || !src.has(key) || src.isNull(key)) return fallback == null ? "" : fallback;
        Object val = src.opt(key);
        if (val == null) return fallback == null ? "" : fallback;
        return String.valueOf(val).trim();
    }

    /**
     * After trimming, accepts "1", "true", "yes" and "on", the last three in any letter case.
     * Everything else is off, including null, "", "0" and "2". Example: " ON " trims to "ON" and
     * counts as on.
     */
    private boolean isFlagOn(String value) {
        if (value == null) return false;
        String v = value.trim();
        return "1".equals(v) || "true".equalsIgnoreCase(v) || "yes".equalsIgnoreCase(v) || "on".equalsIgnoreCase(v);
    }

    /**
     * Update configuration data from home2.0 API response
     */
    public void updateHome2Data(JSONObject response) {
        // Works in a fixed order: root values first, then the "data" array, then the OTP flags.
        // One JSONException anywhere ends the method. For example, a non-numeric wallet skips the
        // results, images, messages, data items and OTP flags that follow.
        try {
            Log.d(TAG, "Updating home2 data - Response: " + response.toString());

            // Update wallet
            if (response.has("wallet")) {
                // getInt accepts a number or numeric text and drops any fraction, so 250.75 is
                // stored as "250". Text that is not a number throws and ends the method.
                this.wallet = String.valueOf(response.getInt("wallet"));
                Log.d(TAG, "Updated wallet: " + wallet);
            }

            // Update other home2 specific data
            if (response.has("new_notification")) {
                // Read with getString, so a number such as 3 is stored as "3". Each of these
                // fields keeps its previous value when its key is absent.
                this.newNotification = response.getString("new_notification");
                Log.d(TAG, "Updated new_notification: " + newNotification);
            }

            if (response.has("pending_message")) {
                this.pendingMessage = response.getString("pending_message");
                Log.d(TAG, "Updated pending_message: " + pendingMessage);
            }

            if (response.has("withdraw_disable")) {
                this.withdrawDisable = response.getString("withdraw_disable");
                Log.d(TAG, "Updated withdraw_disable: " + withdrawDisable);
            }

            if (response.has("withdraw_disable_msg")) {
                this.withdrawDisableMsg = response.getString("withdraw_disable_msg");
                Log.d(TAG, "Updated withdraw_disable_msg: " + withdrawDisableMsg);
            }

            // Update market results
            if (response.has("result") && response.get("result") instanceof JSONArray) {
                this.marketResults = response.getJSONArray("result");
                Log.d(TAG, "Updated market results: " + marketResults.length() + " markets");

                // Extra verification - log first few markets
                for (int i = 0; i < Math.min(3, marketResults.length()); i++) {
                    JSONObject market = marketResults.getJSONObject(i);
                    String marketName = market.getString("market");
                    Log.d(TAG, "Market " + i + ": " + marketName);
                }
            } else {
                Log.d(TAG, "No 'result' array found in home2 response or it's not a JSONArray");
            }

            // Update images
            if (response.has("images") && response.get("images") instanceof JSONArray) {
                // Images and messages are replaced only when the key is present with the expected
                // JSON type; otherwise the earlier objects stay.
                this.images = response.getJSONArray("images");
                Log.d(TAG, "Updated images: " + images.length() + " images");
            }

            // Update messages
            if (response.has("msgs") && response.get("msgs") instanceof JSONObject) {
                this.messages = response.getJSONObject("msgs");
                Log.d(TAG, "Updated messages");
            }

            // Update configuration fields from data array (if available)
            if (response.has("data") && response.get("data") instanceof JSONArray) {
                JSONArray data = response.getJSONArray("data");
                Log.d(TAG, "Processing " + data.length() + " config items from home2");

                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    String key = item.getString("data_key");
                    String val = item.getString("data");
                    
                    // Update configuration fields from home2 data
                    switch(key) {
                        case "direct_upi": this.directUpi = val; Log.d(TAG, "Updated direct_upi from home2: " + val); break;
                        case "direct_gpay": this.directGpay = val; Log.d(TAG, "Updated direct_gpay from home2: " + val); break;
                        case "direct_paytm": this.directPaytm = val; Log.d(TAG, "Updated direct_paytm from home2: " + val); break;
                        case "direct_phonepe": this.directPhonepe = val; Log.d(TAG, "Updated direct_phonepe from home2: " + val); break;
                        case "direct_gpay_verify": this.directGpayVerify = val; break;
                        case "direct_paytm_verify": this.directPaytmVerify = val; break;
                        case "direct_phonepe_verify": this.directPhonepeVerify = val; break;
                        case "direct_paytm_id": this.directPaytmId = val; break;
                        case "direct_phonepe_id": this.directPhonepeId = val; break;
                        case "direct_gpay_id": this.directGpayId = val; break;
                        case "manual_payment_system": this.manualPaymentSystem = val; Log.d(TAG, "Updated manual_payment_system from home2: " + val); break;
                        case "imb_gateway": this.imbGateway = val; Log.d(TAG, "Updated imb_gateway from home2: " + val); break;
                        case "upi_gateway": this.upiGateway = val; Log.d(TAG, "Updated upi_gateway from home2: " + val); break;
                        case "phonepe_gateway": this.phonepeGateway = val; break;
                        case "razorpay": this.razorpay = val; Log.d(TAG, "Updated razorpay from home2: " + val); break;
                        case "cashfree": this.cashfree = val; Log.d(TAG, "Updated cashfree from home2: " + val); break;
                        case "payu": this.payu = val; Log.d(TAG, "Updated payu from home2: " + val); break;
                        case "payminati": this.payminati = val; Log.d(TAG, "Updated payminati from home2: " + val); break;
                        case "pay_kuber": this.payKuber = val; Log.d(TAG, "Updated pay_kuber from home2: " + val); break;
                        case "delhi_enable": this.delhiEnable = val; Log.d(TAG, "Updated delhi_enable from home2: " + val); break;
                        case "refer_reward": 
                            this.referReward = val; 
                            Log.d(TAG, "updateHome2Data: refer_reward updated to: '" + val + "'");
                            break;
                        case "withdraw_video_link": this.withdrawVideoLink = val; Log.d(TAG, "Updated withdraw_video_link from home2: " + val); break;
                        // All three spellings set the same field, as in applyConfigData; the later
                        // item in the array wins.
                        case "howtoplay_video": this.howToPlayVideoLink = val; Log.d(TAG, "Updated how_to_play_video_link from home2: " + val); break;
                        case "how_to_play_video": this.howToPlayVideoLink = val; Log.d(TAG, "Updated how_to_play_video_link from home2: " + val); break;
                        case "how_to_play_video_link": this.howToPlayVideoLink = val; Log.d(TAG, "Updated how_to_play_video_link from home2: " + val); break;
                        case "starline_enable": this.starlineEnable = val; Log.d(TAG, "Updated starline_enable from home2: " + val); break;
                        case "ludo_king_enable": this.ludoKingEnable = val; Log.d(TAG, "Updated ludo_king_enable from home2: " + val); break;
                        case "color_prediction_enable": this.colorPredictionEnable = val; Log.d(TAG, "Updated color_prediction_enable from home2: " + val); break;
                        case "pay_limit_button": this.payLimitButton = val; break;
                        case "worldpay_payin": this.worldpayPayin = val; Log.d(TAG, "Updated worldpay_payin from home2: " + val); break;
                        case "new_registration": this.newRegistration = val; break;
                        // Follows the same empty-value rule as applyConfigData: the field may
                        // become empty, but the stored hash is only overwritten by a non-empty
                        // value.
                        case "setting_hash": 
                            this.settingHash = val; 
                            saveHashToPreferences(val);
                            Log.d(TAG, "Setting hash saved from home2: " + (val.isEmpty() ? "empty" : "****" + val.substring(Math.max(0, val.length() - 4)))); 
                            break;
                        // Root-level keys of the same name can override these flags right after
                        // the loop, and applyOtpFlags then saves whichever values result.
                        case "otp_enable": this.otpEnable = val; break;
                        case "otp_registration": this.otpRegistration = val; break;
                        case "otp_login": this.otpLogin = val; break;
                        case "otp_forgot_password": this.otpForgotPassword = val; break;
                        case "otp_bank_details": this.otpBankDetails = val; break;
                        case "homescreen_text": this.homeScreenText = val; break;
                        case "whatsapp": this.whatsappNumber = val; break;
                        case "owner_whatsapp": this.ownerWhatsappNumber = val; break;
                        case "telegram_group": this.telegramGroup = val; break;
                        case "whatsapp_group": this.whatsappGroup = val; break;
                        case "call_number": this.callNumber = val; break;
                        case "share_link": this.shareLink = val; break;
                        case "signup_reward": this.signupReward = val; break;
                        case "refer_self_reward": this.referSelfReward = val; break;
                        case "refer_new_user_reward": this.referNewUserReward = val; break;
                        case "referral_commission_percentage": this.referralCommissionPercentage = val; break;
                        case "single": this.single = val; break;
                        case "single_bulk": this.singleBulk = val; break;
                        case "jodi": this.jodi = val; break;
                        case "jodi_bulk": this.jodiBulk = val; break;
                        case "single_pana": this.singlePana = val; break;
                        case "single_pana_bulk": this.singlePanaBulk = val; break;
                        case "double_pana": this.doublePana = val; break;
                        case "double_pana_bulk": this.doublePanaBulk = val; break;
                        case "triple_pana": this.triplePana = val; break;
                        case "panel_group": this.panelGroup = val; break;
                        case "spdptp": this.spdptp = val; break;
                        case "choice_pana": this.choicePana = val; break;
                        case "sp_motor": this.spMotor = val; break;
                        case "dp_motor": this.dpMotor = val; break;
                        case "odd_even": this.oddEven = val; break;
                        case "two_digit": this.twoDigit = val; break;
                        case "group_jodi": this.groupJodi = val; break;
                        case "digit_based_jodi": this.digitBasedJodi = val; break;
                        case "red_bracket": this.redBracket = val; break;
                        case "half_sangam_open": this.halfSangamOpen = val; break;
                        case "full_sangam": this.fullSangam = val; break;
                        case "half_sangam_close": this.halfSangamClose = val; break;
                        case "all_in_one": this.allInOne = val; break;
                        case "half_sangam_family_a": this.halfSangamFamilyA = val; break;
                        case "half_sangam_family_b": this.halfSangamFamilyB = val; break;
                        case "single_digit_box": this.singleDigitBox = val; break;
                        case "jodi_digit_box": this.jodiDigitBox = val; break;
                        case "single_pana_box": this.singlePanaBox = val; break;
                        case "double_pana_box": this.doublePanaBox = val; break;
                        case "triple_pana_box": this.triplePanaBox = val; break;
                        case "full_sangam_family": this.fullSangamFamily = val; break;
                        // Promo values are saved the same way as in applyConfigData, so the
                        // constructor restores whichever method set them last.
                        case "referral_promo_title": 
                            this.referralPromoTitle = val; 
                            sharedPreferences.edit().putString(KEY_REFERRAL_PROMO_TITLE, val).apply();
                            Log.d(TAG, "Updated referral_promo_title from home2: " + val); 
                            break;
                        case "referral_promo_description": 
                            this.referralPromoDescription = val; 
                            sharedPreferences.edit().putString(KEY_REFERRAL_PROMO_DESCRIPTION, val).apply();
                            Log.d(TAG, "Updated referral_promo_description from home2: " + val); 
                            break;
                        case "referral_promo_image": 
                            this.referralPromoImage = val; 
                            sharedPreferences.edit().putString(KEY_REFERRAL_PROMO_IMAGE, val).apply();
                            Log.d(TAG, "Updated referral_promo_image from home2: " + val); 
                            break;
                        case "referral_promo_auto_hide_seconds": 
                            this.referralPromoAutoHideSeconds = val; 
                            sharedPreferences.edit().putString(KEY_REFERRAL_PROMO_AUTO_HIDE, val).apply();
                            Log.d(TAG, "Updated referral_promo_auto_hide_seconds from home2: " + val); 
                            break;

                    }
                }
            }
            // Refresh OTP flags from home2 response
            applyOtpFlags(response);
        } catch (JSONException e) {
            // As in applyConfigData, failures are only logged, and assignments made earlier
            // remain.
            Log.e(TAG, "Error parsing home2 data", e);
        }
    }

    /**
     * Save setting hash to SharedPreferences for persistence across refresh
     */
    private void saveHashToPreferences(String hash) {
        // Null and empty hashes are not written, so this method never clears a stored hash, and
        // nothing in this class removes KEY_SETTING_HASH.
        if (hash != null && !hash.isEmpty()) {
            sharedPreferences.edit().putString(KEY_SETTING_HASH, hash).apply();
            Log.d(TAG, "Hash saved to SharedPreferences");
        }
    }

    // ===== OTP FLAG GETTERS =====
    public boolean isOtpEnabledFor(String flow) {
        // The master flag is checked first, so a flow needs both flags on. Example: otpEnable "1"
        // with otpLogin "0" gives false for "login", and otpEnable "0" gives false for every flow.
        // Flow names must match exactly, including case: "signup", "login", "forgot" and
        // "update_bank". Any other name, or null, gives false.
        if (!isFlagOn(otpEnable)) return false;
        if (flow == null) return false;
        switch (flow) {
            case "signup":
                return isFlagOn(otpRegistration);
            case "login":
                return isFlagOn(otpLogin);
            case "forgot":
                return isFlagOn(otpForgotPassword);
            case "update_bank":
                return isFlagOn(otpBankDetails);
            default:
                return false;
        }
    }

    // ===== GETTERS =====
    public String getWhatsappNumber() { return whatsappNumber; }
    public String getOwnerWhatsappNumber() { return ownerWhatsappNumber; }
    public String getCallNumber() { return callNumber; }
    public String getTelegramGroup() { return telegramGroup; }
    public String getWhatsappGroup() { return whatsappGroup; }
    public String getShareLink() { return shareLink; }
    public String getHomeScreenText() { return homeScreenText; }

 
    public String getContactEmail() { return contactEmail; }
    public String getContactPhone() { return contactPhone; }
    public String getContactAddress() { return contactAddress; }

    /**
     * Limits are returned as the raw server text and may be empty before the first config
     * response; callers must parse them and handle "" themselves.
     */
    public String getMinDeposit() { return minDeposit; }
    public String getMaxDeposit() { return maxDeposit; }
    public String getMinWithdraw() { return minWithdraw; }
    public String getMaxWithdraw() { return maxWithdraw; }
    public String getMinBet() { return minBet; }
    public String getMaxSingleBet() { return maxSingleBet; }
    /**
     * Falls back to SharedPreferences when the field is null or empty, and keeps the reloaded
     * value in the field so later calls skip the lookup. It can still return "" if no hash was
     * ever saved.
     */
    public String getSettingHash() {
        if (settingHash == null || settingHash.isEmpty()) {
            // Reload hash from SharedPreferences
            settingHash = sharedPreferences.getString(KEY_SETTING_HASH, "");
        }
        return settingHash;
    }

    public String getSignupReward() { return signupReward; }
    public String getReferReward() { return referReward; }
    public String getReferSelfReward() { return referSelfReward; }
    public String getReferNewUserReward() { return referNewUserReward; }
    public String getReferralCommissionPercentage() { return referralCommissionPercentage; }

    /**
     * Game and feature flags are returned unparsed. Unlike the OTP flags, nothing here maps them
     * to booleans, so each caller decides which texts mean on.
     */
    public String getStarlineEnable() { return starlineEnable; }
    public String getDelhiEnable() { return delhiEnable; }
    public String getColorPredictionEnable() { return colorPredictionEnable; }
    public String getLudoKingEnable() { return ludoKingEnable; }

    public String getDirectUpi() { return directUpi; }
    public String getDirectGpay() { return directGpay; }
    public String getDirectPaytm() { return directPaytm; }
    public String getDirectPhonepe() { return directPhonepe; }
    public String getDirectGpayVerify() { return directGpayVerify; }
    public String getDirectPaytmVerify() { return directPaytmVerify; }
    public String getDirectPhonepeVerify() { return directPhonepeVerify; }
    public String getDirectPaytmId() { return directPaytmId; }
    public String getDirectPhonepeId() { return directPhonepeId; }
    public String getDirectGpayId() { return directGpayId; }
    public String getImbGateway() { return imbGateway; }
    public String getUpiGateway() { return upiGateway; }
    public String getRazorpay() { return razorpay; }
    public String getPhonepeGateway() { return phonepeGateway; }
    public String getCashfree() { return cashfree; }
    public String getPayu() { return payu; }

    public String getSingle() { return single; }
    public String getSingleBulk() { return singleBulk; }
    public String getJodi() { return jodi; }
    public String getJodiBulk() { return jodiBulk; }
    public String getSinglePana() { return singlePana; }
    public String getSinglePanaBulk() { return singlePanaBulk; }
    public String getDoublePana() { return doublePana; }
    public String getDoublePanaBulk() { return doublePanaBulk; }
    public String getTriplePana() { return triplePana; }
    public String getPanelGroup() { return panelGroup; }
    public String getSpdptp() { return spdptp; }
    public String getChoicePana() { return choicePana; }
    public String getSpMotor() { return spMotor; }
    public String getDpMotor() { return dpMotor; }
    public String getOddEven() { return oddEven; }
    public String getTwoDigit() { return twoDigit; }
    public String getGroupJodi() { return groupJodi; }
    public String getDigitBasedJodi() { return digitBasedJodi; }
    public String getRedBracket() { return redBracket; }
    public String getHalfSangamOpen() { return halfSangamOpen; }
    public String getFullSangam() { return fullSangam; }
    public String getHalfSangamClose() { return halfSangamClose; }

    public String getWithdrawVideoLink() { return withdrawVideoLink; }

    public String getHowToPlayVideoLink() { return howToPlayVideoLink; }

    public String getManualPaymentSystem() { return manualPaymentSystem; }
    public String getQuickDepositAmounts() { return quickDepositAmounts; }

    public String getGatewayWindow() { return gatewayWindow; }
    public String getStarlineName() { return starlineName; }
    public String getAllInOne() { return allInOne; }
    public String getSangamFamily() { return sangamFamily; }
    public String getCrossingJodi() { return crossingJodi; }
    public String getDirectPaytmMsg() { return directPaytmMsg; }
    public String getDirectGpayMsg() { return directGpayMsg; }
    public String getDirectPhonepeMsg() { return directPhonepeMsg; }
    public String getPayKuber() { return payKuber; }
    public String getPayminati() { return payminati; }
    public String getPayLimitButton() { return payLimitButton; }
    public String getWorldpayPayin() { return worldpayPayin; }
    public String getNewRegistration() { return newRegistration; }
    public String getAllInOneBulk() { return allInOneBulk; }
    public String getHalfSangamFamilyA() { return halfSangamFamilyA; }
    public String getHalfSangamFamilyB() { return halfSangamFamilyB; }
    public String getSingleDigitBox() { return singleDigitBox; }
    public String getJodiDigitBox() { return jodiDigitBox; }
    public String getSinglePanaBox() { return singlePanaBox; }
    public String getDoublePanaBox() { return doublePanaBox; }
    public String getTriplePanaBox() { return triplePanaBox; }
    public String getFullSangamFamily() { return fullSangamFamily; }
    public String getFakerPlayerMaxLimit() { return fakerPlayerMaxLimit; }
    public String getUpdate() { return update; }
    public String getUpdateLink() { return updateLink; }
    public String getUpdateLog() { return updateLog; }

    // Referral Promo getters
    public String getReferralPromoTitle() { return referralPromoTitle; }
    public String getReferralPromoDescription() { return referralPromoDescription; }
    public String getReferralPromoImage() { return referralPromoImage; }
    public String getReferralPromoAutoHideSeconds() { return referralPromoAutoHideSeconds; }

    /**
     * Parses the stored text and falls back to ten for anything that is not a positive integer.
     * Examples: "15" gives 15; "0" and "-3" give 10; "abc" and "" give 10 through
     * NumberFormatException.
     */
    public int getReferralPromoAutoHideSecondsInt() {
        try {
            int seconds = Integer.parseInt(referralPromoAutoHideSeconds);
            return seconds > 0 ? seconds : 10; // Default to 10 seconds if invalid
        } catch (NumberFormatException e) {
            return 10; // Default to 10 seconds if parsing fails
        }
    }

    // Get faker player max limit as integer
    public int getFakerPlayerMaxLimitInt() {
        // Zero means no usable limit. It is returned for null or empty text, for values of zero or
        // below, and for text that is not an integer. Example: "25" gives 25, "-1" gives 0 with a
        // warning, and "2.5" gives 0 because parseInt rejects decimals.
        if (fakerPlayerMaxLimit == null || fakerPlayerMaxLimit.isEmpty()) {
            Log.d(TAG, "faker_player_max_limit not set yet, waiting for API response");
            return 0; // Return 0 until the limit is known
        }
        try {
            int limit = Integer.parseInt(fakerPlayerMaxLimit);
            if (limit > 0) {
                return limit;
            } else {
                Log.w(TAG, "Invalid faker_player_max_limit value: " + fakerPlayerMaxLimit);
                return 0; // Return 0 if parsed value is invalid
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "Error parsing faker_player_max_limit: " + fakerPlayerMaxLimit, e);
            return 0; // Return 0 on parse error
        }
    }

    // Home2 API data getters
    public JSONArray getMarketResults() { return marketResults; }
    /**
     * Returned without copying. Before any home2 response these are the empty array and object
     * created with the fields; they are never null, because the replacements come from
     * getJSONArray and getJSONObject.
     */
    public JSONArray getImages() { return images; }
    public JSONObject getMessages() { return messages; }
    public String getWallet() { return wallet; }
    public void setWallet(String wallet) {
        // A null string is ignored, so the wallet never becomes null and keeps its last value.
        if (wallet == null) return;
        this.wallet = wallet;
        Log.d(TAG, "Wallet set to: " + this.wallet);
    }
    /**
     * String.valueOf on a double always includes a decimal part, so 250 becomes "250.0" and ten
     * million becomes "1.0E7", unlike the integer text written by updateHome2Data. Readers that
     * compare the text must allow both forms.
     */
    public void setWallet(double wallet) {
        this.wallet = String.valueOf(wallet);
        Log.d(TAG, "Wallet set to: " + this.wallet);
    }
    public void setReferReward(String referReward) {
        // Accepts null. isReferralEnabled treats null as "0", so passing null turns the referral
        // feature off.
        this.referReward = referReward;
        Log.d(TAG, "setReferReward: refer_reward set to: '" + referReward + "'");
    }
    /**
     * A session flag set by callers; this class only stores it and never reads it itself.
     */
    public boolean isMpinUnlocked() { return mpinUnlocked; }
    public void setMpinUnlocked(boolean v) { mpinUnlocked = v; }
    public String getNewNotification() { return newNotification; }
    public String getPendingMessage() { return pendingMessage; }
    public String getWithdrawDisable() { return withdrawDisable; }
    public String getWithdrawDisableMsg() { return withdrawDisableMsg; }

    // Utility method to check if referral is enabled
    public boolean isReferralEnabled() {
        // MASTER TOGGLE: Use refer_reward to determine if referral feature is available
        // If refer_reward is empty, 0 or "disable"/"disabled"/"off", the referral section should be hidden
        String referRewardRaw = getReferReward();
        // Reads the value through getReferReward, trims it and compares the words
        // case-insensitively. The feature is off for null, "", "0", "disable", "disabled" and
        // "off", and on for anything else. Examples: " Disabled " is off after trimming and
        // lowercasing, "50" is on, and "0.0" or "00" are on, because only the exact text "0"
        // matches.
        String referRewardValue = referRewardRaw;
        if (referRewardValue == null) {
            referRewardValue = "0";
        }
        
        // Trim whitespace and convert to lowercase for comparison
        referRewardValue = referRewardValue.trim();
        String referRewardLower = referRewardValue.toLowerCase();
        
        // Check if refer_reward is 0 or "disable" (case-insensitive)
        if (referRewardValue.equals("0") || 
            referRewardLower.equals("disable") || 
            referRewardLower.equals("disabled") ||
            referRewardLower.equals("off") ||
            referRewardValue.isEmpty()) {
            // The log prints the raw value from before trimming, so any surrounding spaces stay
            // visible in it.
            Log.d(TAG, "isReferralEnabled: MASTER TOGGLE (refer_reward) = '" + referRewardRaw + "' - Feature DISABLED");
            return false;
        }

        // Any other value enables the referral feature
        Log.d(TAG, "isReferralEnabled: MASTER TOGGLE (refer_reward) = '" + referRewardRaw + "' - Feature ENABLED");
        return true;
    }

}
