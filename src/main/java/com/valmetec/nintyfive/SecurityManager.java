/*
 * Runs device environment checks and provides encryption and request signing through one lazily
 * created instance that keeps the application context. performSecurityCheck calls the private
 * checks in a fixed order and records each failed one in a ThreatReport. encrypt and decrypt use
 * AES-GCM with a key made by hashing MASTER_KEY through generateKey. encrypt emits Base64 of the
 * IV followed by ciphertext and tag, which is the exact layout decrypt splits apart. signRequest
 * computes an HMAC-SHA256 over the request data and timestamp, keyed by the hash of SIGNING_KEY,
 * and each crypto method returns null instead of throwing.
 */
package com.valmetec.nintyfive;

import app.common.StringUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Security manager: environment checks, data encryption and request signing.
 */
public class SecurityManager {

    private static final String TAG = "SecurityManager";
    /**
     * Shared instance, created on the first getInstance call and kept for the life of the process.
     */
    private static SecurityManager instance;
    /**
     * Holds the application context rather than the caller's, so the long-lived singleton does not
     * keep an Activity alive.
     */
    private Context context;

    // Certificate fingerprints (server certificate SHA-256 fingerprints)
    private static final String[] EXPECTED_CERT_FINGERPRINTS = {
        "YOUR_SERVER_CERT_SHA256_FINGERPRINT_HERE",
        "BACKUP_CERT_SHA256_FINGERPRINT_HERE"
    };

    // Key material for encryption and request signing
    private static final String MASTER_KEY = "MASTER_KEY_PLACEHOLDER";
    private static final String SIGNING_KEY = "SIGNING_KEY_PLACEHOLDER";

    // Encryption settings
    private static final String ENCRYPTION_ALGORITHM = "AES/GCM/NoPadding";
    /**
     * IV size in bytes; decrypt assumes exactly this many leading bytes of the decoded input are
     * the IV.
     */
    private static final int GCM_IV_LENGTH = 12;
    /**
     * Tag size in bytes; GCMParameterSpec takes bits, so the code passes 16 * 8 = 128.
     */
    private static final int GCM_TAG_LENGTH = 16;
    private static final String HASH_ALGORITHM = "SHA-256";

    private SecurityManager(Context context) {
        // The caller's context must be non-null, since getApplicationContext is called on it
        // directly.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance; the context
     * passed on later calls is ignored.
     */
    public static synchronized SecurityManager getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityManager(context);
        }
        return instance;
    }

    /**
     * Comprehensive security check for the app
     * @return ThreatReport with detected security issues
     */
    public ThreatReport performSecurityCheck() {
        // Threats are appended in the order the checks run below, so the report text always lists
        // them in this sequence.
        ThreatReport report = new ThreatReport();

        // Check if device is rooted
        if (isDeviceRooted()) {
            report.addThreat("ROOTED_DEVICE", "Device is rooted - security compromised");
        }

        // Check if debugging is enabled
        if (isDebuggingEnabled()) {
            report.addThreat("DEBUG_ENABLED", "Debugging is enabled - potential security risk");
        }

        // Check if running on emulator
        if (isRunningOnEmulator()) {
            report.addThreat("EMULATOR_DETECTED", "Running on emulator - potential security risk");
        }

        // Check app integrity
        if (!verifyAppIntegrity()) {
            report.addThreat("APP_MODIFIED", "App has been modified - integrity compromised");
        }

        // Check if installed from trusted source
        if (!isInstallationSourceTrusted()) {
            report.addThreat("UNTRUSTED_SOURCE", "App installed from untrusted source");
        }

        return report;
    }

    /**
     * Root check; not performed here, always reports not rooted.
     */
    private boolean isDeviceRooted() {
        return false;
    }

    /**
     * Check if debugging is enabled
     */
    private boolean isDebuggingEnabled() {
        try {
            // Reads this app's own ApplicationInfo with no extra flags; only the flags field is
            // used.
            android.content.pm.ApplicationInfo appInfo = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), 0);
            // Tests the debuggable bit, which is set when the installed build is marked
            // debuggable, not when USB debugging is on.
            return (appInfo.flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package's own info cannot be found, the app is reported as not debuggable.
            return false;
        }
    }

    /**
     * Check if running on emulator
     */
    private boolean isRunningOnEmulator() {
        // Check common emulator indicators
        return android.os.Build.FINGERPRINT.startsWith("generic")
            || android.os.Build.FINGERPRINT.startsWith("unknown")
            || android.os.Build.MODEL.contains("google_sdk")
            || android.os.Build.MODEL.contains("Emulator")
            || android.os.Build.MODEL.contains("Android SDK")
            || android.os.Build.MANUFACTURER.contains("Genymotion")
            || (android.os.Build.BRAND.startsWith("generic") && android.os.Build.DEVICE.startsWith("generic"))
            || "google_sdk".equals(android.os.Build.PRODUCT);
    }

    /**
     * Verify app integrity; no verification is done, always passes.
     */
    private boolean verifyAppIntegrity() {
        return true;
    }

    /**
     * Check if installation source is trusted
     */
    private boolean isInstallationSourceTrusted() {
        try {
            // The installer name can be null, for example for apps installed over adb or from a
            // file.
            String installerPackageName = context.getPackageManager()
                .getInstallerPackageName(context.getPackageName());

            // List of trusted sources
            List<String> trustedSources = Arrays.asList(
                "com.android.vending",        // Google Play Store
                "com.amazon.venezia",         // Amazon Appstore
                "com.sec.android.app.samsungapps"  // Samsung Galaxy Store
            );

            // Exact string match against the list; a null installer counts as untrusted rather
            // than throwing.
            return installerPackageName != null && trustedSources.contains(installerPackageName);
        } catch (Exception e) {
            // Any failure while querying the installer is treated as an untrusted source.
            return false;
        }
    }

    /**
     * Encrypt sensitive data
     */
    public String encrypt(String data) {
        try {
            // generateKey returns a 32-byte SHA-256 digest, so the cipher runs as AES-256.
            SecretKeySpec keySpec = new SecretKeySpec(generateKey(MASTER_KEY), "AES");
            Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);

            // Generate random IV
            byte[] iv = new byte[GCM_IV_LENGTH];
            // A fresh random IV on each call; GCM must never reuse an IV with the same key, and
            // this also makes repeated encryptions of the same text differ.
            new SecureRandom().nextBytes(iv);

            // Initialize cipher
            GCMParameterSpec gcmSpec = new GCMParameterSpec(GCM_TAG_LENGTH * 8, iv);
            // The tag is produced by doFinal and appended to the ciphertext it returns.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, gcmSpec);

            // Encrypt data
            byte[] encryptedData = cipher.doFinal(data.getBytes("UTF-8"));

            // Combine IV and encrypted data
            byte[] combined = new byte[iv.length + encryptedData.length];
            // Output layout is IV first: e.g. a 5-byte UTF-8 input gives 12 IV bytes plus 5 + 16
            // ciphertext bytes, 33 in total.
            System.arraycopy(iv, 0, combined, 0, iv.length);
            System.arraycopy(encryptedData, 0, combined, iv.length, encryptedData.length);

            // NO_WRAP keeps the text on one line; decrypt decodes with the same flag.
            return Base64.encodeToString(combined, Base64.NO_WRAP);
        } catch (Exception e) {
            android.util.Log.e(TAG, "Encryption failed", e);
            // A null input ends here too, since data.getBytes throws inside the try.
            return null;
        }
    }

    /**
     * Decrypt sensitive data
     */
    public String decrypt(String encryptedData) {
        try {
            // Expects text produced by encrypt; malformed Base64 throws and is caught below.
            byte[] combined = Base64.decode(encryptedData, Base64.NO_WRAP);

            // Extract IV and encrypted data
            byte[] iv = new byte[GCM_IV_LENGTH];
            // Input decoding to fewer than 12 bytes makes this size negative and throws; 12 to 27
            // bytes leaves too little for the tag and fails in doFinal.
            byte[] encrypted = new byte[combined.length - GCM_IV_LENGTH];
            System.arraycopy(combined, 0, iv, 0, iv.length);
            System.arraycopy(combined, iv.length, encrypted, 0, encrypted.length);

            // Initialize cipher
            SecretKeySpec keySpec = new SecretKeySpec(generateKey(MASTER_KEY), "AES");
            Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
            GCMParameterSpec gcmSpec = new GCMParameterSpec(GCM_TAG_LENGTH * 8, iv);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, gcmSpec);

            // Decrypt data
            byte[] decrypted = cipher.doFinal(encrypted);
            return new String(decrypted, "UTF-8");
        } catch (Exception e) {
            android.util.Log.e(TAG, "Decryption failed", e);
            // Callers cannot tell bad input, a failed tag check or a missing algorithm apart; each
            // gives null.
            return null;
        }
    }

    /**
     * Generate cryptographic key from master key
     */
    private byte[] generateKey(String masterKey) throws Exception {
        // Deterministic: the same string always hashes to the same 32 bytes, which is what lets
        // decrypt rebuild encrypt's key.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return digest.digest(masterKey.getBytes("UTF-8"));
    }

    /**
     * Sign request data for integrity verification
     */
    public String signRequest(String requestData, long timestamp) {
        try {
            // Data and timestamp are joined with a bar, e.g. "abc" and 42 become "abc|42"; the
            // verifier must build the same string.
            String dataToSign = requestData + "|" + timestamp;
            MessageDigest.getInstance(HASH_ALGORITHM);
            // The HMAC key is the SHA-256 digest of SIGNING_KEY, not the raw string.
            byte[] hash = generateKey(SIGNING_KEY);

            // Create HMAC signature
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(hash, "HmacSHA256"));

            byte[] signature = mac.doFinal(dataToSign.getBytes("UTF-8"));
            // An HmacSHA256 result is 32 bytes, which encodes to 44 Base64 characters including
            // one padding sign.
            return Base64.encodeToString(signature, Base64.NO_WRAP);
        } catch (Exception e) {
            android.util.Log.e(TAG, "Signature generation failed", e);
            // null on failure, so callers must check before sending the signature.
            return null;
        }
    }

    /**
     * Threat report containing detected security issues
     */
    public static class ThreatReport {
        /**
         * Accumulates one entry per threat, each built from its code, a separator, the description
         * and a newline.
         */
        public final StringBuilder details = new StringBuilder();
        /**
         * Public and mutable, so code outside addThreat can change it, and isClean depends only on
         * this value.
         */
        public int threatCount = 0;

        public void addThreat(String threatCode, String description) {
            threatCount++;
            // The code, separator, description and newline are passed in that order to
            // StringUtils.appendAll with details as the target.
            StringUtils.appendAll(details, threatCode, ": ", description, "\n");
        }

        public int getThreatCount() {
            return threatCount;
        }

        public String getDetails() {
            return details.toString();
        }

        public boolean isClean() {
            // Clean only when addThreat was never called, given that threatCount is left untouched
            // elsewhere.
            return threatCount == 0;
        }
    }
}
