/*
 * Settings screen that shows and changes the app language and the dark-theme choice, and opens the
 * notification, privacy policy, terms and device info screens. onCreate inflates the layout, finds
 * the views, fills in the saved language name and theme state, and then attaches listeners.
 * LocaleHelper stores the language by its English name (such as "Hindi"), while the screen shows
 * each language's name written in that language. Picking a different one saves it and restarts the
 * app from AuthFlowHelper's start intent. The theme is a boolean in the app_settings preferences,
 * which the static applyTheme turns into AppCompat's night mode.
 */
package com.valmetec.nintyfive;

import androidx.annotation.Nullable;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import java.util.Locale;

/**
 * Settings screen: language, notifications, theme and app information
 */
public class SettingsActivity extends AppCompatActivity {

    // UI Components
    private ImageButton btnBack;
    private TextView titleText, languageValue, appVersion;
    private LinearLayout languageLayout, notificationLayout;
    /**
     * Checked means dark theme; its state mirrors the KEY_THEME preference.
     */
    private Switch switchAppTheme;
    private LinearLayout privacyPolicyLayout, termsLayout, deviceInfoLayout;

    // Storage
    private SharedPreferences prefs;
    /**
     * The same file and key are read by the static applyTheme, so both places always agree on the
     * stored theme.
     */
    private static final String PREFS_NAME = "app_settings";
    private static final String KEY_LANGUAGE = "selected_language";
    private static final String KEY_THEME = "app_theme";

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved locale before any view is inflated, so this
        // screen's strings follow the chosen language.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // prefs must be set before loadSettings, and views must be found before listeners are
        // attached. Listeners are attached after loadSettings, so restoring the saved theme does not
        // fire the theme switch's listener.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Initialize SharedPreferences
        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Initialize UI components
        initViews();

        // Load saved settings
        loadSettings();

        // Setup click listeners
        setupClickListeners();
    }

    /**
     * Initialize all UI components
     */
    private void initViews() {
        btnBack = findViewById(R.id.btn_back);
        titleText = findViewById(R.id.title);

        // Language
        languageLayout = findViewById(R.id.language_layout);
        languageValue = findViewById(R.id.language_value);

        // Notification
        notificationLayout = findViewById(R.id.notification_layout);

        // Theme
        switchAppTheme = findViewById(R.id.switch_app_theme);

        // About
        appVersion = findViewById(R.id.app_version);
        privacyPolicyLayout = findViewById(R.id.privacy_policy_layout);
        termsLayout = findViewById(R.id.terms_layout);

        // Device Info
        deviceInfoLayout = findViewById(R.id.device_info_layout);

        // Set title
        titleText.setText(getString(R.string.settings));

        // Get app version
        try {
            // Reads versionName from the installed package info for the About section.
            android.content.pm.PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            appVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            // Fixed text shown only when the package lookup fails.
            appVersion.setText("1.0.0");
        }
    }

    /**
     * Setup click listeners for all interactive elements
     */
    private void setupClickListeners() {
        // Back button
        btnBack.setOnClickListener(v -> finish());

        // Language selection
        languageLayout.setOnClickListener(v -> showLanguageDialog());

        // Notification settings
        notificationLayout.setOnClickListener(v -> {
            Intent intent = new Intent(SettingsActivity.this, NotificationSettingsActivity.class);
            startActivity(intent);
        });

        // Theme switch
        switchAppTheme.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Saved before applyTheme, because applyTheme reads the value back from preferences
            // rather than using isChecked.
            saveThemePreference(isChecked);
            // Switches AppCompat's app-wide night mode to match the stored value; the listener is
            // attached after loadSettings, so only real toggles reach here.
            applyTheme(this);
            Toast.makeText(this,
                    isChecked ? getString(R.string.dark_theme_enabled) : getString(R.string.light_theme_enabled),
                    Toast.LENGTH_SHORT).show();
        });

        // Privacy Policy
        privacyPolicyLayout.setOnClickListener(v -> {
            startActivity(new Intent(SettingsActivity.this, PrivacyPolicyActivity.class));
        });

        // Terms & Conditions
        termsLayout.setOnClickListener(v -> {
            startActivity(new Intent(SettingsActivity.this, TermsAndConditionsActivity.class));
        });

        // Device Info
        deviceInfoLayout.setOnClickListener(v -> {
            Intent intent = new Intent(SettingsActivity.this, DeviceInfoActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Load saved settings from SharedPreferences
     */
    private void loadSettings() {
        // Load language
        String language = LocaleHelper.getSavedLanguage(this);
        if (language.equals("Hindi")) {
            languageValue.setText(getNativeLanguageName("hi"));
        } else if (language.equals("Urdu")) {
            languageValue.setText(getNativeLanguageName("ur"));
        } else if (language.equals("Kannada")) {
            languageValue.setText(getNativeLanguageName("kn"));
        } else if (language.equals("Tamil")) {
            languageValue.setText(getNativeLanguageName("ta"));
        } else if (language.equals("Telugu")) {
            languageValue.setText(getNativeLanguageName("te"));
        } else if (language.equals("Marathi")) {
            languageValue.setText(getNativeLanguageName("mr"));
        } else if (language.equals("Gujarati")) {
            languageValue.setText(getNativeLanguageName("gu"));
        } else {
            languageValue.setText("English");
        }

        // Load theme
        boolean isDarkTheme = prefs.getBoolean(KEY_THEME, false);
        // Set before setupClickListeners attaches the switch listener, so restoring the saved
        // state does not save or apply the theme again.
        switchAppTheme.setChecked(isDarkTheme);
    }

    /**
     * Show language selection dialog
     */
    private void showLanguageDialog() {
        // Create array with native script names
        String[] languagesDisplay = {
                "English",
                getNativeLanguageName("hi"),
                getNativeLanguageName("ur"),
                getNativeLanguageName("kn"),
                getNativeLanguageName("ta"),
                getNativeLanguageName("te"),
                getNativeLanguageName("mr"),
                getNativeLanguageName("gu")
        };

        String savedLang = LocaleHelper.getSavedLanguage(this);
        // Converts the saved English name into the same displayed form as the array, so the two
        // can be compared as strings.
        String currentDisplay = savedLang.equals("Hindi") ? getNativeLanguageName("hi")
                : savedLang.equals("Urdu") ? getNativeLanguageName("ur")
                : savedLang.equals("Kannada") ? getNativeLanguageName("kn")
                : savedLang.equals("Tamil") ? getNativeLanguageName("ta")
                : savedLang.equals("Telugu") ? getNativeLanguageName("te")
                : savedLang.equals("Marathi") ? getNativeLanguageName("mr")
                : savedLang.equals("Gujarati") ? getNativeLanguageName("gu") : "English";
        int selectedItem = 0; // default to English

        // Find currently selected language by its displayed name
        for (int index = 0; index < languagesDisplay.length; index++) {
            if (languagesDisplay[index].equals(currentDisplay)) {
                selectedItem = index;
                break;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_language));
        builder.setSingleChoiceItems(languagesDisplay, selectedItem, (dialog, which) -> {
            // Get English name for the selected index
            String selectedLanguage;
            // Any index above 6 falls to Gujarati, so the chain relies on the array having exactly
            // eight entries.
            if (which == 0) selectedLanguage = "English";
            else if (which == 1) selectedLanguage = "Hindi";
            else if (which == 2) selectedLanguage = "Urdu";
            else if (which == 3) selectedLanguage = "Kannada";
            else if (which == 4) selectedLanguage = "Tamil";
            else if (which == 5) selectedLanguage = "Telugu";
            else if (which == 6) selectedLanguage = "Marathi";
            else selectedLanguage = "Gujarati";

            String langCode = LocaleHelper.getLanguageCode(selectedLanguage);

            // Check if already selected
            if (savedLang.equals(selectedLanguage)) {
                dialog.dismiss();
                return;
            }

            // Save language
            LocaleHelper.saveLanguage(SettingsActivity.this, selectedLanguage, langCode);

            // Get appropriate success message
            String message;
            // Hindi has a dedicated message string; every other language fills its name into the
            // shared language_changed format.
            if (selectedLanguage.equals("Hindi")) {
                message = getString(R.string.language_changed_hindi);
            } else if (selectedLanguage.equals("Urdu")) {
                message = getString(R.string.language_changed, getString(R.string.urdu));
            } else if (selectedLanguage.equals("Kannada")) {
                message = getString(R.string.language_changed, getString(R.string.kannada));
            } else if (selectedLanguage.equals("Tamil")) {
                message = getString(R.string.language_changed, getString(R.string.tamil));
            } else if (selectedLanguage.equals("Telugu")) {
                message = getString(R.string.language_changed, getString(R.string.telugu));
            } else if (selectedLanguage.equals("Marathi")) {
                message = getString(R.string.language_changed, getString(R.string.marathi));
            } else if (selectedLanguage.equals("Gujarati")) {
                message = getString(R.string.language_changed, getString(R.string.gujarati));
            } else {
                message = getString(R.string.language_changed, getString(R.string.english));
            }

            dialog.dismiss();

            // Restart app with new locale
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            // The toast is shown before restarting; finish then closes this screen.
            restartApp();
        });

        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Get native script name for language code
     */
    private String getNativeLanguageName(String langCode) {
        // Works on a copy so changing its locale leaves the activity's own configuration
        // untouched.
        Configuration config = new Configuration(getResources().getConfiguration());
        Locale locale;
        switch (langCode) {
            case "hi": locale = new Locale("hi"); break;
            case "ur": locale = new Locale("ur"); break;
            case "kn": locale = new Locale("kn"); break;
            case "ta": locale = new Locale("ta"); break;
            case "te": locale = new Locale("te"); break;
            case "mr": locale = new Locale("mr"); break;
            case "gu": locale = new Locale("gu"); break;
            default: locale = Locale.ENGLISH; break;
        }
        config.setLocale(locale);
        // createConfigurationContext returns a context whose resources use the given locale, so
        // each name is read from that language's strings, e.g. "hi" reads R.string.hindi from the
        // Hindi resources.
        Context localizedContext = createConfigurationContext(config);

        switch (langCode) {
            case "hi": return localizedContext.getResources().getString(R.string.hindi);
            case "ur": return localizedContext.getResources().getString(R.string.urdu);
            case "kn": return localizedContext.getResources().getString(R.string.kannada);
            case "ta": return localizedContext.getResources().getString(R.string.tamil);
            case "te": return localizedContext.getResources().getString(R.string.telugu);
            case "mr": return localizedContext.getResources().getString(R.string.marathi);
            case "gu": return localizedContext.getResources().getString(R.string.gujarati);
            // English and any unrecognised code return a fixed literal without a resource lookup.
            default: return "English";
        }
    }

    /**
     * Restart app to apply language change
     */
    private void restartApp() {
        // Relaunches from whichever start intent AuthFlowHelper chooses, so the user lands on the
        // normal entry screen in the new language.
        Intent intent = AuthFlowHelper.resolveStartIntent(this);
        // setFlags replaces any flags the intent already carried; CLEAR_TASK ensures no activity
        // created under the old locale stays in the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Save language preference (uses LocaleHelper)
     */
    private void saveLanguagePreference(String languageName) {
        // Looks up the code for the English name and stores both through LocaleHelper, the same
        // pair the dialog's save uses.
        String languageCode = LocaleHelper.getLanguageCode(languageName);
        LocaleHelper.saveLanguage(this, languageName, languageCode);
    }

    /**
     * Save theme preference
     */
    private void saveThemePreference(boolean isDarkTheme) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // applyTheme, called right after, already sees the new value.
        prefs.edit().putBoolean(KEY_THEME, isDarkTheme).apply();
    }

    /**
     * Apply the saved theme (at app start and when switched)
     */
    static void applyTheme(Context context) {
        // Static, so it can be called with any context, such as at app start; a missing key means
        // light theme.
        boolean isDarkTheme = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(KEY_THEME, false);
        AppCompatDelegate.setDefaultNightMode(isDarkTheme ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
