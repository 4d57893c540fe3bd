/*
 * Runs a two-step first-launch flow: the user picks a display language, then grants notification,
 * image/storage and phone-state permissions, and the flow then hands off to the start screen.
 * Progress is kept in the private onboarding_prefs file. There, language_selected lets a rebuilt
 * activity resume at step 2, and onboarding_complete makes later launches skip straight ahead.
 * Choosing a language saves it through LocaleHelper and calls recreate(), so attachBaseContext
 * applies it on the next build. currentStep, set only by showStep, decides what the back button
 * does.
 */
package com.valmetec.nintyfive;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.annotation.NonNull;
import app.common.NotificationTopicManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.Locale;

public class OnboardingActivity extends AppCompatActivity {

    private static final String TAG = "OnboardingActivity";
    /**
     * The three keys below live in this one private preferences file, and the static
     * isOnboardingComplete reads the same file, so renaming it or KEY_ONBOARDING_COMPLETE would
     * send finished users through onboarding again.
     */
    private static final String PREF_ONBOARDING = "onboarding_prefs";
    private static final String KEY_ONBOARDING_COMPLETE = "onboarding_complete";
    private static final String KEY_LANGUAGE_SELECTED = "language_selected";
    private static final String KEY_PERMISSIONS_GRANTED = "permissions_granted";
    /**
     * Passed to requestPermissions and checked in onRequestPermissionsResult; results carrying any
     * other request code are ignored by this activity.
     */
    private static final int REQUEST_ALL_PERMISSIONS = 2001;

    /**
     * Starts at 1 before any view is shown; showStep overwrites it during onCreate, and
     * onBackPressed branches on its value.
     */
    private int currentStep = 1; // Only 2 steps: Language + Permissions
    private boolean languageSelected = false;
    /**
     * Holds -1 only until the dialog opens, which presets it to the highlighted row before any
     * tap.
     */
    private int selectedLanguageIndex = -1;

    // Views
    private LinearLayout stepLanguageLayout;
    private LinearLayout stepPermissionsLayout;
    private CardView btnNextLanguage;
    private CardView btnNextPermissions;
    private TextView stepIndicator;
    private TextView titleText;
    private TextView descriptionText;
    private TextView btnNextLanguageText;
    private TextView btnNextPermissionsText;

    @Override
    public void attachBaseContext(Context newBase) {
        // The context handed to super is the one returned by LocaleHelper.setLocale, so resource
        // lookups in this activity resolve through it, including after recreate().
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        // Check if onboarding is already complete
        if (isOnboardingComplete()) {
            // Returning here skips initializeViews, so the view fields stay null on this path and
            // nothing below may touch them.
            proceedToMainActivity();
            return;
        }

        // Find views
        initializeViews();

        // Resume from where user left off
        SharedPreferences prefs = getSharedPreferences(PREF_ONBOARDING, MODE_PRIVATE);
        // This flag is written true by the dialog's Submit handler just before recreate(), so
        // after the rebuild this branch opens step 2 instead of the language step.
        boolean языкSelected = prefs.getBoolean(KEY_LANGUAGE_SELECTED, false);

        if (языкSelected) {
            showStep(2); // Language done, go to permissions
            setupStep2Permissions();
        } else {
            showStep(1); // Start with language selection
            setupStep1Language();
        }
    }

    /**
     * Must run before showStep or either setup method, since those dereference these fields
     * without null checks.
     */
    private void initializeViews() {
        stepLanguageLayout = findViewById(R.id.step_language_layout);
        stepPermissionsLayout = findViewById(R.id.step_permissions_layout);
        btnNextLanguage = findViewById(R.id.btn_next_language);
        btnNextPermissions = findViewById(R.id.btn_next_permissions);
        stepIndicator = findViewById(R.id.step_indicator);
        titleText = findViewById(R.id.onboarding_title);
        descriptionText = findViewById(R.id.onboarding_description);
        
        btnNextLanguageText = findViewById(R.id.btn_next_language_text);
        btnNextPermissionsText = findViewById(R.id.btn_next_permissions_text);
    }

    private void setupStep1Language() {
        // The button only opens the dialog; the move to step 2 happens through the dialog's Submit
        // handler and the rebuild it triggers.
        languageSelected = false;
        btnNextLanguageText.setText(getString(R.string.select_your_language));
        
        btnNextLanguage.setOnClickListener(v -> {
            showLanguageSelectionDialog();
        });
    }

    private void showLanguageSelectionDialog() {
        // Row order here must match both the saved-name lookup and the Submit mapping below; row 0
        // is always the literal English label.
        String[] languageOptions = {
            "English",
            getNativeLanguageName("hi"),
            getNativeLanguageName("ur"),
            getNativeLanguageName("kn"),
            getNativeLanguageName("ta"),
            getNativeLanguageName("te"),
            getNativeLanguageName("mr"),
            getNativeLanguageName("gu")
        };

        String currentLanguage = LocaleHelper.getSavedLanguage(this);
        int currentLanguageIndex = -1;
        
        // Saved names are compared as exact English words; null, empty or unrecognised values keep
        // -1. Example: a saved "Tamil" gives index 4.
        if (currentLanguage != null && !currentLanguage.isEmpty()) {
            if (currentLanguage.equals("English")) currentLanguageIndex = 0;
            else if (currentLanguage.equals("Hindi")) currentLanguageIndex = 1;
            else if (currentLanguage.equals("Urdu")) currentLanguageIndex = 2;
            else if (currentLanguage.equals("Kannada")) currentLanguageIndex = 3;
            else if (currentLanguage.equals("Tamil")) currentLanguageIndex = 4;
            else if (currentLanguage.equals("Telugu")) currentLanguageIndex = 5;
            else if (currentLanguage.equals("Marathi")) currentLanguageIndex = 6;
            else if (currentLanguage.equals("Gujarati")) currentLanguageIndex = 7;
        }
        
        // An index of -1 falls back to row 0, so English is highlighted when no saved language
        // matches.
        final int size = currentLanguageIndex == -1 ? 0 : currentLanguageIndex;
        
        // Presetting the field means pressing Submit without tapping a row keeps the highlighted
        // language; with a saved "Tamil" it stays 4 and Tamil is saved again.
        selectedLanguageIndex = size;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_your_language));
        builder.setSingleChoiceItems(languageOptions, size, (dialog, which) -> {
            selectedLanguageIndex = which;
        });

        builder.setPositiveButton(getString(R.string.submit), (dialog, which) -> {
            // The range check excludes the initial -1 and anything past the last row.
            if (selectedLanguageIndex >= 0 && selectedLanguageIndex < languageOptions.length) {
                String selectedLanguageName;
                // Index 7 reaches the final else, so this chain must mirror the option list above
                // row for row.
                if (selectedLanguageIndex == 0) selectedLanguageName = "English";
                else if (selectedLanguageIndex == 1) selectedLanguageName = "Hindi";
                else if (selectedLanguageIndex == 2) selectedLanguageName = "Urdu";
                else if (selectedLanguageIndex == 3) selectedLanguageName = "Kannada";
                else if (selectedLanguageIndex == 4) selectedLanguageName = "Tamil";
                else if (selectedLanguageIndex == 5) selectedLanguageName = "Telugu";
                else if (selectedLanguageIndex == 6) selectedLanguageName = "Marathi";
                else selectedLanguageName = "Gujarati";

                // The English name is turned into a locale code, applied, and saved together with
                // the name, which is the form the lookup above compares against next time.
                String languageCode = LocaleHelper.getLanguageCode(selectedLanguageName);
                LocaleHelper.setLocale(this, languageCode);
                LocaleHelper.saveLanguage(this, selectedLanguageName, languageCode);

                // Mark language selection complete
                SharedPreferences prefs = getSharedPreferences(PREF_ONBOARDING, MODE_PRIVATE);
                // apply() writes to disk asynchronously, but the in-memory value is visible at
                // once to the getSharedPreferences read in the onCreate that recreate() triggers.
                prefs.edit().putBoolean(KEY_LANGUAGE_SELECTED, true).apply();

                // Apply and proceed to permissions
                recreate();
                
                Toast.makeText(this, getString(R.string.language_changed, 
                    languageOptions[selectedLanguageIndex]), Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        });

        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
        });

        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Each language's name is read from resources under that language's own locale, so rows show
     * in their native script; any code outside the seven listed returns the literal "English"
     * without a string lookup.
     */
    private String getNativeLanguageName(String languageCode) {
        Locale locale;
        switch (languageCode) {
            case "hi": locale = new Locale("hi"); break;
            case "ur": locale = new Locale("ur"); break;
            case "kn": locale = new Locale("kn"); break;
            case "ta": locale = new Locale("ta"); break;
            case "te": locale = new Locale("te"); break;
            case "mr": locale = new Locale("mr"); break;
            case "gu": locale = new Locale("gu"); break;
            default: locale = Locale.ENGLISH; break;
        }

        Configuration configuration = getResources().getConfiguration();
        configuration.setLocale(locale);
        // createConfigurationContext yields Resources resolved against the locale set on the
        // configuration, which is where the native-script strings below come from.
        Resources resources = createConfigurationContext(configuration).getResources();

        switch (languageCode) {
            case "hi": return resources.getString(R.string.hindi);
            case "ur": return resources.getString(R.string.urdu);
            case "kn": return resources.getString(R.string.kannada);
            case "ta": return resources.getString(R.string.tamil);
            case "te": return resources.getString(R.string.telugu);
            case "mr": return resources.getString(R.string.marathi);
            case "gu": return resources.getString(R.string.gujarati);
            default: return "English";
        }
    }

    private void setupStep2Permissions() {
        // The click always goes through requestAllPermissions, which finishes onboarding directly
        // when nothing is missing, so the Continue label needs no separate handler.
        btnNextPermissions.setOnClickListener(v -> {
            requestAllPermissions();
        });

        // Check if permissions already granted
        if (areAllPermissionsGranted()) {
            // Already granted, show "Continue" button
            btnNextPermissionsText.setText(getString(R.string.continue_text));
        } else {
            btnNextPermissionsText.setText(getString(R.string.allow_permissions));
        }
    }

    /**
     * Collects only the permissions still missing for this API level. Example: on API 33 with
     * phone state already granted, the list is POST_NOTIFICATIONS and READ_MEDIA_IMAGES; on API 32
     * storage uses READ_EXTERNAL_STORAGE and notifications are not asked for.
     */
    private void requestAllPermissions() {
        ArrayList<String> permissionsToRequest = new ArrayList<>();

        // Notifications - request if needed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add("android.permission.POST_NOTIFICATIONS");
            }
        }

        // Storage - request if needed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add("android.permission.READ_MEDIA_IMAGES");
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add("android.permission.READ_EXTERNAL_STORAGE");
            }
        }

        // Phone state - request if needed
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add("android.permission.READ_PHONE_STATE");
        }

        // If no permissions needed, all were already granted
        if (permissionsToRequest.isEmpty()) {
            completeOnboarding();
            return;
        }

        // Request all permissions at once
        ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[0]), REQUEST_ALL_PERMISSIONS);
    }

    /**
     * Checks the same set as requestAllPermissions and returns false at the first missing one; the
     * two lists must change together or the button label and the actual request will disagree.
     */
    private boolean areAllPermissionsGranted() {
        // Check notifications
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        // Check storage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        // Check phone state
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_ALL_PERMISSIONS) {
            boolean allGranted = true;
            
            // A single denied entry fails the whole request; an empty grantResults array skips the
            // loop and leaves allGranted true.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            if (allGranted) {
                Log.d(TAG, "All permissions granted!");
                btnNextPermissionsText.setText(getString(R.string.permission_granted));
                completeOnboarding();
            } else {
                Log.w(TAG, "Some permissions denied");
                Toast.makeText(this, getString(R.string.all_permissions_required), 
                    Toast.LENGTH_LONG).show();
                // Onboarding stays on step 2, and the same button re-runs requestAllPermissions,
                // which then asks only for what is still missing.
                btnNextPermissionsText.setText(getString(R.string.allow_permissions_retry));
            }
        }
    }

    private void completeOnboarding() {
        SharedPreferences prefs = getSharedPreferences(PREF_ONBOARDING, MODE_PRIVATE);
        // commit() writes synchronously, so both flags are on disk before the next screen starts
        // and a relaunch sees onboarding as complete.
        prefs.edit()
                .putBoolean(KEY_ONBOARDING_COMPLETE, true)
                .putBoolean(KEY_PERMISSIONS_GRANTED, true)
                .commit();

        // Default notification preferences are set only on this completion path, not when onCreate
        // finds onboarding already complete.
        new NotificationTopicManager(this).initDefaultPreferences();

        Log.d(TAG, "Onboarding completed!");
        proceedToMainActivity();
    }

    private void proceedToMainActivity() {
        AuthFlowHelper.openStartScreen(this);
    }

    @Override
    public void onBackPressed() {
        // On step 1 the back press is consumed with a toast and super is not called, so the
        // activity stays open. On step 2 it goes back to step 1 and sets up its language button.
        if (currentStep == 1) {
            Toast.makeText(this, getString(R.string.language_selection_required), 
                Toast.LENGTH_SHORT).show();
        } else {
            showStep(1);
            setupStep1Language();
        }
    }

    /**
     * Sets currentStep, which onBackPressed reads, and swaps which step layout is visible along
     * with the header texts; any value other than 1 shows step 2.
     */
    private void showStep(int step) {
        currentStep = step;
        
        if (step == 1) {
            stepLanguageLayout.setVisibility(View.VISIBLE);
            stepPermissionsLayout.setVisibility(View.GONE);
            stepIndicator.setText(getString(R.string.step_1_of_2));
            titleText.setText(getString(R.string.welcome_to_app));
            descriptionText.setText(getString(R.string.select_your_language_description));
        } else {
            stepLanguageLayout.setVisibility(View.GONE);
            stepPermissionsLayout.setVisibility(View.VISIBLE);
            stepIndicator.setText(getString(R.string.step_2_of_2));
            titleText.setText(getString(R.string.allow_permissions_title));
            descriptionText.setText(getString(R.string.allow_permissions_description));
        }
    }

    /**
     * Static, so other screens can check completion without an instance; it returns false when the
     * key has never been written.
     */
    public static boolean isOnboardingComplete(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_ONBOARDING, MODE_PRIVATE);
        return prefs.getBoolean(KEY_ONBOARDING_COMPLETE, false);
    }

    private boolean isOnboardingComplete() {
        return isOnboardingComplete(this);
    }
}
