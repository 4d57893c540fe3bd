/*
 * Builds one long plain-text report about the running app, the device hardware, the OS build, the
 * display, memory, storage, network, telephony, locale and system settings, and shows it in a
 * single TextView. onCreate binds the views, wires the back, copy and share actions, then calls
 * getDeviceInformation once through loadDeviceInformation. getDeviceInformation appends section
 * after section to one StringBuilder and calls the small private helpers to turn raw codes, byte
 * counts and settings into readable text. Most sections sit in their own try blocks, so a failing
 * probe adds an error or N/A line and the later sections still run. The copy and share actions
 * read whatever text is on screen at the moment of the click, including an error message.
 */
package com.valmetec.nintyfive;

import app.common.StringUtils;
import app.common.ViewUtils;
import androidx.annotation.Nullable;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The only instance state is the five view references; the report is rebuilt from scratch on every
 * onCreate and is not saved in the Bundle across recreation.
 */
public class DeviceInfoActivity extends AppCompatActivity {

    private ImageButton btnBack;
    private TextView titleText;
    private TextView deviceInfoText;
    /**
     * The copy and share actions are plain TextViews used as click targets; like the other view
     * fields they are null until initViews runs.
     */
    private TextView btnCopy;
    private TextView btnShare;

    /**
     * Passes the incoming context through LocaleHelper.setLocale and attaches the context it
     * returns, so getString and getResources later in this activity resolve against that returned
     * context rather than newBase.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        Context context = LocaleHelper.setLocale(newBase);
        super.attachBaseContext(context);
    }

    /**
     * The order matters: initViews must run first because setupClickListeners and
     * loadDeviceInformation both dereference the view fields, and would fail on null views if
     * called earlier.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);

        initViews();
        setupClickListeners();
        loadDeviceInformation();
    }

    /**
     * Looks up the views from activity_device_info; a missing id would leave a field null and the
     * title call below would throw. The title is set to fixed English text, replacing whatever the
     * layout holds.
     */
    private void initViews() {
        btnBack = findViewById(R.id.btn_back);
        titleText = findViewById(R.id.title);
        deviceInfoText = findViewById(R.id.device_info_text);
        btnCopy = findViewById(R.id.btn_copy);
        btnShare = findViewById(R.id.btn_share);

        titleText.setText("Device Information");
    }

    /**
     * Both listeners read deviceInfoText at click time rather than capturing the report, so they
     * copy or share exactly what is shown, including the error text set by loadDeviceInformation.
     */
    private void setupClickListeners() {
        btnBack.setOnClickListener(v -> finish());

        btnCopy.setOnClickListener(v -> {
            copyToClipboard(deviceInfoText.getText().toString());
            // The toast is shown even when copyToClipboard found no clipboard service and copied
            // nothing.
            Toast.makeText(this, "Device information copied to clipboard", Toast.LENGTH_SHORT).show();
        });

        btnShare.setOnClickListener(v -> shareDeviceInfo(deviceInfoText.getText().toString()));
    }

    /**
     * Last safety net for the report: the Android version and locale sections have no try of their
     * own, so an exception there lands here. The screen then shows the message, logs the stack
     * trace under the DeviceInfo tag and raises a toast.
     */
    private void loadDeviceInformation() {
        try {
            String deviceInfo = getDeviceInformation();
            deviceInfoText.setText(deviceInfo);
        } catch (Exception e) {
            Log.e("DeviceInfo", "Error loading device information: " + e.getMessage(), e);
            deviceInfoText.setText("Error loading device information. Please try again.\n\n" + e.getMessage());
            Toast.makeText(this, "Error loading device information", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Assembles the full report in a fixed section order: app, device, Android version, display,
     * memory, storage, network, telephony, locale, system settings, build extras and CPU lines. It
     * runs on the calling thread, here the main thread from onCreate, and includes blocking reads
     * of /proc files and system services. Every line ends with a newline, and every section after
     * the first starts with a blank line and a boxed title.
     */
    private String getDeviceInformation() {
        // App Information
        StringBuilder info = ViewUtils.newBuilder("═════════════════\n           APP INFORMATION\n═════════════════\n\n");
        
        try {
            // Only NameNotFoundException from this lookup leads to "App Info: Not Available". The
            // inner try keeps a failing app_name lookup from skipping the version lines, and falls
            // back to the literal "Demo App".
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            try {
                info.append("App Name: ").append(getString(R.string.app_name)).append("\n");
            } catch (Exception e) {
                info.append("App Name: Demo App\n");
            }
            info.append("Package Name: ").append(getPackageName()).append("\n");
            info.append("Version Name: ").append(packageInfo.versionName).append("\n");
            info.append("Version Code: ").append(packageInfo.versionCode).append("\n");
            // firstInstallTime, lastUpdateTime and Build.TIME are epoch milliseconds. They are
            // formatted with the default locale and the device's default time zone, so the same
            // install time reads differently across time zones.
            info.append("Installed On: ").append(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date(packageInfo.firstInstallTime))).append("\n");
            info.append("Last Updated: ").append(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date(packageInfo.lastUpdateTime))).append("\n");
        } catch (PackageManager.NameNotFoundException e) {
            info.append("App Info: Not Available\n");
        }

        // Device Information
        info.append("\n═════════════════\n");
        info.append("          DEVICE INFORMATION\n");
        info.append("═════════════════\n\n");

        // Each Build string is null-checked and replaced with N/A. Serial and Device ID have their
        // own inner try blocks, so a failure there adds one fallback line without dropping the
        // hardware lines already appended.
        try {
            info.append("Manufacturer: ").append(Build.MANUFACTURER != null ? Build.MANUFACTURER : "N/A").append("\n");
            info.append("Brand: ").append(Build.BRAND != null ? Build.BRAND : "N/A").append("\n");
            info.append("Model: ").append(Build.MODEL != null ? Build.MODEL : "N/A").append("\n");
            info.append("Device: ").append(Build.DEVICE != null ? Build.DEVICE : "N/A").append("\n");
            info.append("Product: ").append(Build.PRODUCT != null ? Build.PRODUCT : "N/A").append("\n");
            info.append("Hardware: ").append(Build.HARDWARE != null ? Build.HARDWARE : "N/A").append("\n");
            info.append("Board: ").append(Build.BOARD != null ? Build.BOARD : "N/A").append("\n");
            
            // Serial Number
            try {
                // From API 26 (O) the serial comes from Build.getSerial(), which can throw when
                // the app lacks the needed permission. Any exception, not only a permission error,
                // is reported as "Permission denied".
                String serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
                info.append("Serial Number: ").append(serial != null ? serial : "N/A").append("\n");
            } catch (Exception e) {
                info.append("Serial Number: Permission denied\n");
            }
            
            // Device ID
            try {
                // ANDROID_ID is read from the secure settings; a null result is shown as N/A.
                String deviceId = android.provider.Settings.Secure.getString(
                        getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                info.append("Device ID: ").append(deviceId != null ? deviceId : "N/A").append("\n");
            } catch (Exception e) {
                info.append("Device ID: N/A\n");
            }
        } catch (Exception e) {
            info.append("Device Info: Error - ").append(e.getMessage()).append("\n");
        }

        // Android Version Information
        info.append("\n═════════════════\n");
        info.append("        ANDROID VERSION INFO\n");
        info.append("═════════════════\n\n");

        // This section is unguarded; Build.VERSION values are appended as-is, so a null field
        // prints the text "null" instead of N/A.
        info.append("Android Version: ").append(Build.VERSION.RELEASE).append("\n");
        info.append("SDK Version: ").append(Build.VERSION.SDK_INT).append("\n");
        info.append("Codename: ").append(Build.VERSION.CODENAME).append("\n");
        info.append("Build ID: ").append(Build.ID).append("\n");
        info.append("Build Type: ").append(Build.TYPE).append("\n");
        info.append("Build Tags: ").append(Build.TAGS).append("\n");
        info.append("Build Time: ").append(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date(Build.TIME))).append("\n");
        info.append("Incremental: ").append(Build.VERSION.INCREMENTAL).append("\n");

        // Display Information
        info.append("\n═════════════════\n");
        info.append("         DISPLAY INFORMATION\n");
        info.append("═════════════════\n\n");
        
        try {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                // The window manager and display are null-checked; when either is null, every
                // metrics and size line is skipped, but the Configuration lines below still run.
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    // getMetrics fills widthPixels/heightPixels in the current orientation, so
                    // width and height swap when the device rotates.
                    display.getMetrics(metrics);
                    int width = metrics.widthPixels;
                    int height = metrics.heightPixels;
                    float density = metrics.density;
                    int densityDpi = metrics.densityDpi;
                    float xdpi = metrics.xdpi;
                    float ydpi = metrics.ydpi;
                    float scaledDensity = metrics.scaledDensity;
                    
                    info.append("Screen Width: ").append(width).append(" px\n");
                    info.append("Screen Height: ").append(height).append(" px\n");
                    info.append("Screen Density: ").append(density).append("\n");
                    info.append("Density DPI: ").append(densityDpi).append(" dpi\n");
                    info.append("X DPI: ").append(xdpi).append("\n");
                    info.append("Y DPI: ").append(ydpi).append("\n");
                    info.append("Scaled Density: ").append(scaledDensity).append("\n");
                    
                    // Calculate screen size in inches (approximate)
                    if (xdpi > 0 && ydpi > 0) {
                        double screenSizeInches = Math.sqrt(Math.pow(width / xdpi, 2) + Math.pow(height / ydpi, 2));
                        info.append("Screen Size: ").append(String.format(Locale.US, "%.2f", screenSizeInches)).append(" inches\n");
                    }
                    
                    // Try to get real size
                    try {
                        // getRealSize reports the full display size including system decoration
                        // areas, so it can be larger than the metrics above. If it fails, the two
                        // Real lines are simply left out.
                        Point realSize = new Point();
                        display.getRealSize(realSize);
                        info.append("Real Width: ").append(realSize.x).append(" px\n");
                        info.append("Real Height: ").append(realSize.y).append(" px\n");
                    } catch (Exception e) {
                        // Real size not available
                    }
                }
            }
            
            // Additional display info from Configuration
            android.content.res.Configuration config = getResources().getConfiguration();
            if (config != null) {
                // Only ORIENTATION_LANDSCAPE prints Landscape; every other value, including
                // undefined or square, prints Portrait.
                info.append("Screen Orientation: ").append(config.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? "Landscape" : "Portrait").append("\n");
                info.append("Screen Layout: ").append(getScreenLayoutSize(config.screenLayout)).append("\n");
                // This second "Screen Density" line shows the density bucket from Configuration,
                // while the earlier one shows the float scale factor from DisplayMetrics.
                info.append("Screen Density: ").append(getScreenDensity(config.densityDpi)).append("\n");
                info.append("Touchscreen: ").append(getTouchscreenType(config.touchscreen)).append("\n");
                info.append("Keyboard: ").append(getKeyboardType(config.keyboard)).append("\n");
                info.append("Navigation: ").append(getNavigationType(config.navigation)).append("\n");
            }
        } catch (Exception e) {
            info.append("Display Info: Error - ").append(e.getMessage()).append("\n");
        }

        // Memory Information
        info.append("\n═════════════════\n");
        info.append("         MEMORY INFORMATION\n");
        info.append("═════════════════\n\n");
        
        try {
            // MemoryInfo is filled in place by getMemoryInfo; all values are bytes for the whole
            // device, not for this app.
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                activityManager.getMemoryInfo(memoryInfo);
                long totalMem = memoryInfo.totalMem;
                long availMem = memoryInfo.availMem;
                // Used RAM is derived as total minus available. For example, 4,000,000,000 total
                // and 1,000,000,000 available gives 3,000,000,000 used.
                long usedMem = totalMem - availMem;
                
                info.append("Total RAM: ").append(formatBytes(totalMem)).append("\n");
                info.append("Available RAM: ").append(formatBytes(availMem)).append("\n");
                info.append("Used RAM: ").append(formatBytes(usedMem)).append("\n");
                
                if (totalMem > 0) {
                    // Guarded against division by zero. Continuing the example, 3e9 × 100 / 4e9
                    // prints "75.0%"; Locale.US keeps the decimal point a dot.
                    double usagePercent = (usedMem * 100.0) / totalMem;
                    info.append("RAM Usage: ").append(String.format(Locale.US, "%.1f%%", usagePercent)).append("\n");
                }
                
                info.append("Low Memory: ").append(memoryInfo.lowMemory ? "Yes" : "No").append("\n");
                info.append("Threshold: ").append(formatBytes(memoryInfo.threshold)).append("\n");
                
                // Try to get more detailed memory info from /proc/meminfo
                try {
                    // Appends selected raw /proc/meminfo lines after the ActivityManager figures.
                    // Only an IOException is swallowed here; any other exception goes to the
                    // section catch and appends an error line.
                    java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader("/proc/meminfo"));
                    String line;
                    // The loop also stops once the whole report reaches 50,000 characters, which
                    // bounds how much this file can add.
                    while ((line = reader.readLine()) != null && info.length() < 50000) {
                        // The checks are case-sensitive substring matches, so any line containing
                        // one of these words is kept. For example, a line whose key ends in Cached
                        // matches alongside the plain Cached line.
                        if (line.contains("MemTotal") || line.contains("MemFree") || 
                            line.contains("MemAvailable") || line.contains("Buffers") || 
                            line.contains("Cached") || line.contains("SwapTotal")) {
                            info.append(line.trim()).append("\n");
                        }
                    }
                    reader.close();
                } catch (IOException e) {
                    // /proc/meminfo not accessible
                }
            } else {
                info.append("Memory Info: Service not available\n");
            }
        } catch (Exception e) {
            info.append("Memory Info: Error - ").append(e.getMessage()).append("\n");
        }

        // Storage Information
        info.append("\n═════════════════\n");
        info.append("        STORAGE INFORMATION\n");
        info.append("═════════════════\n\n");
        
        try {
            // Reads the internal data partition through StatFs. Total and available sizes are
            // block counts multiplied by the block size.
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            // For example, 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes, which
            // formatBytes prints as "3.81 GB".
            long totalStorage = totalBlocks * blockSize;
            long availableStorage = availableBlocks * blockSize;
            long usedStorage = totalStorage - availableStorage;
            
            info.append("Total Storage: ").append(formatBytes(totalStorage)).append("\n");
            info.append("Available Storage: ").append(formatBytes(availableStorage)).append("\n");
            info.append("Used Storage: ").append(formatBytes(usedStorage)).append("\n");
            
            // Skipped when total is zero, so the percentage never divides by zero.
            if (totalStorage > 0) {
                double usagePercent = (usedStorage * 100.0) / totalStorage;
                info.append("Storage Usage: ").append(String.format(Locale.US, "%.1f%%", usagePercent)).append("\n");
            }
            
            // External Storage
            try {
                // Only a state equal to MEDIA_MOUNTED is measured. Any exception while measuring
                // prints "Not available" without affecting the internal storage lines already
                // appended.
                String extStorageState = Environment.getExternalStorageState();
                if (extStorageState != null && extStorageState.equals(Environment.MEDIA_MOUNTED)) {
                    File extPath = Environment.getExternalStorageDirectory();
                    if (extPath != null) {
                        StatFs extStat = new StatFs(extPath.getPath());
                        long extBlockSize = extStat.getBlockSize();
                        long extTotalBlocks = extStat.getBlockCount();
                        long extAvailableBlocks = extStat.getAvailableBlocks();
                        long extTotalStorage = extTotalBlocks * extBlockSize;
                        long extAvailableStorage = extAvailableBlocks * extBlockSize;
                        long extUsedStorage = extTotalStorage - extAvailableStorage;
                        
                        info.append("\nExternal Storage:\n");
                        info.append("Total: ").append(formatBytes(extTotalStorage)).append("\n");
                        info.append("Available: ").append(formatBytes(extAvailableStorage)).append("\n");
                        info.append("Used: ").append(formatBytes(extUsedStorage)).append("\n");
                    }
                }
            } catch (Exception e) {
                info.append("External Storage: Not available\n");
            }
        } catch (Exception e) {
            info.append("Storage Info: Error - ").append(e.getMessage()).append("\n");
        }

        // Network Information
        info.append("\n═════════════════\n");
        info.append("        NETWORK INFORMATION\n");
        info.append("═════════════════\n\n");
        
        try {
            // The WifiManager is taken from the application context rather than the activity.
            // Nothing is printed at all when WiFi is disabled or the connection info is null.
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            if (wifiManager != null) {
                // A SecurityException while reading WiFi details prints "Permission denied"; any
                // other exception falls through to the outer catch, which appends the error
                // message.
                try {
                    if (wifiManager.isWifiEnabled()) {
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        if (wifiInfo != null) {
                            String ssid = wifiInfo.getSSID();
                            // The SSID is omitted when the system returns the placeholder
                            // "<unknown ssid>"; otherwise it is printed as returned, possibly
                            // inside quotes.
                            if (ssid != null && !ssid.equals("<unknown ssid>")) {
                                info.append("WiFi SSID: ").append(ssid).append("\n");
                            }
                            String bssid = wifiInfo.getBSSID();
                            if (bssid != null) {
                                info.append("WiFi BSSID: ").append(bssid).append("\n");
                            }
                            // Link speed and RSSI are appended whenever wifiInfo is non-null, with
                            // no check that a network is actually connected.
                            info.append("WiFi Link Speed: ").append(wifiInfo.getLinkSpeed()).append(" Mbps\n");
                            info.append("WiFi RSSI: ").append(wifiInfo.getRssi()).append(" dBm\n");
                        }
                    }
                } catch (SecurityException e) {
                    info.append("WiFi Info: Permission denied\n");
                }
            }
        } catch (Exception e) {
            info.append("WiFi Info: Error - ").append(e.getMessage()).append("\n");
        }
        
        // MAC Address Information
        try {
            // getMacAddress returns null when the wlan0 interface or its hardware address is not
            // found, and an empty string for an empty address; in both cases no line is added.
            String macAddress = getMacAddress();
            if (macAddress != null && !macAddress.isEmpty()) {
                info.append("MAC Address: ").append(macAddress).append("\n");
            }
        } catch (Exception e) {
            info.append("MAC Address: Not available\n");
        }
        
        // IP Address Information
        try {
            // getIPAddress returns the first non-loopback IPv4 address it finds, or null; a null
            // or empty result adds no line.
            String ipAddress = getIPAddress();
            if (ipAddress != null && !ipAddress.isEmpty()) {
                info.append("IP Address: ").append(ipAddress).append("\n");
            }
        } catch (Exception e) {
            info.append("IP Address: Not available\n");
        }

        // Telephony Information
        info.append("\n═════════════════\n");
        info.append("       TELEPHONY INFORMATION\n");
        info.append("═════════════════\n\n");
        
        try {
            // Operator names and codes that are null or empty print N/A. A SecurityException
            // anywhere in the inner block stops the remaining telephony lines and prints
            // "Permission denied".
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    String networkOperator = telephonyManager.getNetworkOperatorName();
                    info.append("Network Operator: ").append((networkOperator != null && !networkOperator.isEmpty()) ? networkOperator : "N/A").append("\n");
                    
                    String networkOperatorCode = telephonyManager.getNetworkOperator();
                    info.append("Network Operator Code: ").append((networkOperatorCode != null && !networkOperatorCode.isEmpty()) ? networkOperatorCode : "N/A").append("\n");
                    
                    String simOperator = telephonyManager.getSimOperatorName();
                    info.append("SIM Operator: ").append((simOperator != null && !simOperator.isEmpty()) ? simOperator : "N/A").append("\n");
                    
                    String simOperatorCode = telephonyManager.getSimOperator();
                    info.append("SIM Operator Code: ").append((simOperatorCode != null && !simOperatorCode.isEmpty()) ? simOperatorCode : "N/A").append("\n");
                    
                    info.append("Phone Type: ").append(getPhoneType(telephonyManager.getPhoneType())).append("\n");
                
                    // getDataNetworkType is called inside its own try, so a failure here prints
                    // N/A for this one line and the IMEI step still runs.
                    try {
                        info.append("Network Type: ").append(getNetworkType(telephonyManager.getDataNetworkType())).append("\n");
                    } catch (Exception e) {
                        info.append("Network Type: N/A\n");
                    }
                
                    // IMEI
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            String imei = telephonyManager.getImei();
                            info.append("IMEI: ").append((imei != null && !imei.isEmpty()) ? imei : "N/A").append("\n");
                        } catch (SecurityException e) {
                            info.append("IMEI: Permission denied\n");
                        } catch (Exception e) {
                            info.append("IMEI: N/A\n");
                        }
                    }
                } catch (SecurityException e) {
                    info.append("Telephony Info: Permission denied\n");
                } catch (Exception e) {
                    info.append("Telephony Info: Error - ").append(e.getMessage()).append("\n");
                }
            } else {
                info.append("Telephony Service: Not available\n");
            }
        } catch (Exception e) {
            info.append("Telephony Info: Error - ").append(e.getMessage()).append("\n");
        }

        // Locale Information
        info.append("\n");
        info.append("═════════════════\n");
        info.append("        LOCALE INFORMATION\n");
        info.append("═════════════════\n\n");
        
        // Unguarded section: it reads the JVM default Locale and TimeZone. The display names are
        // rendered in the default locale, for example a French default gives "français".
        Locale locale = Locale.getDefault();
        info.append("Language: ").append(locale.getLanguage()).append("\n");
        info.append("Country: ").append(locale.getCountry()).append("\n");
        info.append("Display Language: ").append(locale.getDisplayLanguage()).append("\n");
        info.append("Display Country: ").append(locale.getDisplayCountry()).append("\n");
        info.append("Time Zone: ").append(TimeZone.getDefault().getID()).append("\n");
        info.append("Time Zone Display: ").append(TimeZone.getDefault().getDisplayName()).append("\n");

        // System Settings
        info.append("\n");
        info.append("═════════════════\n");
        info.append("        SYSTEM SETTINGS\n");
        info.append("═════════════════\n\n");
        
        // Each setting has its own try, so one failure cannot hide the others. The helpers already
        // catch their own exceptions and return N/A or false, so in practice these outer catches
        // are a second fallback.
        try {
            info.append("Screen Timeout: ").append(getScreenTimeout()).append("\n");
        } catch (Exception e) {
            info.append("Screen Timeout: N/A\n");
        }
        
        try {
            info.append("Screen Brightness: ").append(getScreenBrightness()).append("\n");
        } catch (Exception e) {
            info.append("Screen Brightness: N/A\n");
        }
        
        try {
            info.append("Auto-Rotate: ").append(isAutoRotateEnabled() ? "Enabled" : "Disabled").append("\n");
        } catch (Exception e) {
            info.append("Auto-Rotate: N/A\n");
        }
        
        try {
            info.append("Airplane Mode: ").append(isAirplaneModeOn() ? "On" : "Off").append("\n");
        } catch (Exception e) {
            info.append("Airplane Mode: N/A\n");
        }
        
        try {
            info.append("Bluetooth: ").append(isBluetoothEnabled() ? "Enabled" : "Disabled").append("\n");
        } catch (Exception e) {
            info.append("Bluetooth: N/A\n");
        }
        
        try {
            info.append("WiFi: ").append(isWiFiEnabled() ? "Enabled" : "Disabled").append("\n");
        } catch (Exception e) {
            info.append("WiFi: N/A\n");
        }
        
        try {
            info.append("Location Services: ").append(isLocationEnabled() ? "Enabled" : "Disabled").append("\n");
        } catch (Exception e) {
            info.append("Location Services: N/A\n");
        }
        
        try {
            info.append("Developer Options: ").append(isDeveloperOptionsEnabled() ? "Enabled" : "Disabled").append("\n");
        } catch (Exception e) {
            info.append("Developer Options: N/A\n");
        }

        // Additional Build Information
        info.append("\n");
        info.append("═════════════════\n");
        info.append("      ADDITIONAL BUILD INFO\n");
        info.append("═════════════════\n\n");
        
        try {
            // Build strings are null-checked to N/A. Each ABI list is only printed when it is
            // non-empty and is joined with ", ".
            info.append("Fingerprint: ").append(Build.FINGERPRINT != null ? Build.FINGERPRINT : "N/A").append("\n");
            info.append("Host: ").append(Build.HOST != null ? Build.HOST : "N/A").append("\n");
            info.append("User: ").append(Build.USER != null ? Build.USER : "N/A").append("\n");
            info.append("Bootloader: ").append(Build.BOOTLOADER != null ? Build.BOOTLOADER : "N/A").append("\n");
            
            String radioVersion = Build.getRadioVersion();
            info.append("Radio Version: ").append(radioVersion != null ? radioVersion : "N/A").append("\n");
            
            String[] supportedAbis = Build.SUPPORTED_ABIS;
            if (supportedAbis != null && supportedAbis.length > 0) {
                info.append("Supported ABIs: ").append(android.text.TextUtils.join(", ", supportedAbis)).append("\n");
            }
            String[] supported32BitAbis = Build.SUPPORTED_32_BIT_ABIS;
            if (supported32BitAbis != null && supported32BitAbis.length > 0) {
                info.append("Supported 32-bit ABIs: ").append(android.text.TextUtils.join(", ", supported32BitAbis)).append("\n");
            }
            String[] supported64BitAbis = Build.SUPPORTED_64_BIT_ABIS;
            if (supported64BitAbis != null && supported64BitAbis.length > 0) {
                info.append("Supported 64-bit ABIs: ").append(android.text.TextUtils.join(", ", supported64BitAbis)).append("\n");
            }
            
            info.append("CPU ABI: ").append(Build.CPU_ABI != null ? Build.CPU_ABI : "N/A").append("\n");
            info.append("CPU ABI2: ").append(Build.CPU_ABI2 != null ? Build.CPU_ABI2 : "N/A").append("\n");
        } catch (Exception e) {
            info.append("Build Info: Error - ").append(e.getMessage()).append("\n");
        }
        
        // Try to get CPU information from /proc/cpuinfo
        try {
            // Reads /proc/cpuinfo and keeps at most five lines that contain "processor",
            // "Hardware" or "Processor", each prefixed with "CPU Info:". The counter rises only on
            // matching lines, so the whole file may be scanned when fewer than five match.
            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader("/proc/cpuinfo"));
            String line;
            int lineCount = 0;
            while ((line = reader.readLine()) != null && lineCount < 5) {
                if (line.contains("processor") || line.contains("Hardware") || line.contains("Processor")) {
                    info.append("CPU Info: ").append(line.trim()).append("\n");
                    lineCount++;
                }
            }
            reader.close();
        } catch (IOException e) {
            info.append("CPU Info: Not available\n");
        } catch (Exception e) {
            // Ignore
        }

        return info.toString();
    }

    /**
     * Turns a byte count into a 1024-based unit string with two decimals. Values below 1024,
     * including negatives, print as whole bytes; for example, 512 gives "512 B" and -5 gives "-5
     * B".
     */
    private String formatBytes(long bytes) {
        try {
            if (bytes < 1024) {
                return bytes + " B";
            }
            // The exponent is floor(log base 1024 of bytes). For example, 1536 gives
            // log(1536)/log(1024) ≈ 1.06, so exp = 1, the unit is K, and 1536 / 1024 prints "1.50
            // KB".
            int exp = (int) (Math.log(bytes) / Math.log(1024));
            if (exp < 1) exp = 1;
            // The clamp keeps charAt inside the six letters of "KMGTPE", so even values near
            // Long.MAX_VALUE (about 8 EiB) map to E.
            if (exp > 6) exp = 6;
            // exp 1..6 picks K, M, G, T, P or E. For example, 5,368,709,120 bytes gives exp 3, so
            // G, printed as "5.00 GB".
            String pre = "KMGTPE".charAt(exp - 1) + "";
            return String.format(Locale.US, "%.2f %sB", bytes / Math.pow(1024, exp), pre);
        } catch (Exception e) {
            return String.valueOf(bytes) + " B";
        }
    }

    /**
     * screenLayout packs several fields into one int, so only the size bits are kept before
     * matching. A layout whose size bits say NORMAL prints "Normal" whatever its other flags hold.
     */
    private String getScreenLayoutSize(int layout) {
        switch (layout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) {
            case android.content.res.Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "Small";
            case android.content.res.Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "Normal";
            case android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "Large";
            case android.content.res.Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "XLarge";
            default:
                return "Unknown";
        }
    }

    /**
     * Matches only the exact standard density buckets; any other value prints as a number, for
     * example 420 becomes "420 dpi".
     */
    private String getScreenDensity(int density) {
        switch (density) {
            case android.util.DisplayMetrics.DENSITY_LOW:
                return "Low (120 dpi)";
            case android.util.DisplayMetrics.DENSITY_MEDIUM:
                return "Medium (160 dpi)";
            case android.util.DisplayMetrics.DENSITY_HIGH:
                return "High (240 dpi)";
            case android.util.DisplayMetrics.DENSITY_XHIGH:
                return "XHigh (320 dpi)";
            case android.util.DisplayMetrics.DENSITY_XXHIGH:
                return "XXHigh (480 dpi)";
            case android.util.DisplayMetrics.DENSITY_XXXHIGH:
                return "XXXHigh (640 dpi)";
            default:
                return String.valueOf(density) + " dpi";
        }
    }

    /**
     * Maps the Configuration touchscreen code to a label, with Unknown for codes not listed,
     * including undefined.
     */
    private String getTouchscreenType(int touchscreen) {
        switch (touchscreen) {
            case android.content.res.Configuration.TOUCHSCREEN_NOTOUCH:
                return "No Touch";
            case android.content.res.Configuration.TOUCHSCREEN_STYLUS:
                return "Stylus";
            case android.content.res.Configuration.TOUCHSCREEN_FINGER:
                return "Finger";
            default:
                return "Unknown";
        }
    }

    /**
     * Maps the Configuration keyboard code to a label, with Unknown for codes not listed.
     */
    private String getKeyboardType(int keyboard) {
        switch (keyboard) {
            case android.content.res.Configuration.KEYBOARD_NOKEYS:
                return "No Keys";
            case android.content.res.Configuration.KEYBOARD_QWERTY:
                return "QWERTY";
            case android.content.res.Configuration.KEYBOARD_12KEY:
                return "12 Key";
            default:
                return "Unknown";
        }
    }

    /**
     * Maps the Configuration navigation code to a label, with Unknown for codes not listed.
     */
    private String getNavigationType(int navigation) {
        switch (navigation) {
            case android.content.res.Configuration.NAVIGATION_NONAV:
                return "No Navigation";
            case android.content.res.Configuration.NAVIGATION_DPAD:
                return "DPad";
            case android.content.res.Configuration.NAVIGATION_TRACKBALL:
                return "Trackball";
            case android.content.res.Configuration.NAVIGATION_WHEEL:
                return "Wheel";
            default:
                return "Unknown";
        }
    }

    /**
     * Searches all network interfaces for the one named wlan0, case-insensitively, and formats its
     * hardware address. Any exception, including a null interface enumeration passed to
     * Collections.list, is swallowed and yields null.
     */
    private String getMacAddress() {
        try {
            java.util.List<java.net.NetworkInterface> interfaces = java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces());
            for (java.net.NetworkInterface networkInterface : interfaces) {
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes != null) {
                        StringBuilder result = new StringBuilder();
                        // Each byte becomes two uppercase hex digits followed by a colon. A
                        // negative byte is formatted as its unsigned value, so -1 prints "FF", and
                        // bytes {0x02, 0x00} build "02:00:".
                        for (byte b : macBytes) {
                            result.append(String.format("%02X:", b));
                        }
                        // Drops the trailing colon, turning "02:00:" into "02:00". An empty
                        // address array skips this step and returns "", which the caller treats
                        // like no address.
                        if (result.length() > 0) {
                            result.deleteCharAt(result.length() - 1);
                        }
                        return result.toString();
                    }
                }
            }
        } catch (Exception e) {
            // Not available
        }
        return null;
    }

    /**
     * Walks interfaces and their addresses in the order the system enumerates them and returns the
     * first non-loopback IPv4 one. The result can therefore come from any interface, not
     * necessarily WiFi; null means none was found or an exception occurred.
     */
    private String getIPAddress() {
        try {
            java.util.List<java.net.NetworkInterface> interfaces = java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces());
            for (java.net.NetworkInterface networkInterface : interfaces) {
                java.util.List<java.net.InetAddress> addrs = java.util.Collections.list(networkInterface.getInetAddresses());
                for (java.net.InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;
                        if (isIPv4) {
                            return sAddr;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Not available
        }
        return null;
    }

    /**
     * Maps the TelephonyManager phone type code to a label, with Unknown for codes not listed.
     */
    private String getPhoneType(int phoneType) {
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_NONE:
                return "None";
            case TelephonyManager.PHONE_TYPE_GSM:
                return "GSM";
            case TelephonyManager.PHONE_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.PHONE_TYPE_SIP:
                return "SIP";
            default:
                return "Unknown";
        }
    }

    /**
     * Maps the data network type code to a short label; the cases cover the listed 2G, 3G and LTE
     * codes plus NETWORK_TYPE_UNKNOWN.
     */
    private String getNetworkType(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "EHRPD";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "EVDO 0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "EVDO A";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "EVDO B";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPAP";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "IDEN";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "Unknown";
            default:
                // Codes not matched by a case are checked against GSM, TD-SCDMA and IWLAN here.
                // The comparisons are ordinary ifs, so they run only for values that no case
                // matched.
                if (networkType == TelephonyManager.NETWORK_TYPE_GSM) {
                    return "GSM";
                } else if (TelephonyManager.NETWORK_TYPE_TD_SCDMA == networkType) {
                    return "TD-SCDMA";
                } else if (TelephonyManager.NETWORK_TYPE_IWLAN == networkType) {
                    return "IWLAN";
                }
                // Any other code is passed with the strings "Unknown (" and ")" to
                // StringUtils.joinIntAndStrings, and its result is returned.
                return StringUtils.joinIntAndStrings(networkType, "Unknown (", ")");
        }
    }

    /**
     * getInt without a default throws when the setting is missing; the catch then returns N/A.
     */
    private String getScreenTimeout() {
        try {
            int timeout = android.provider.Settings.System.getInt(getContentResolver(), 
                    android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
            // The setting is in milliseconds and the division truncates. For example, 30000 gives
            // "30 seconds" and 15500 gives "15 seconds".
            return (timeout / 1000) + " seconds";
        } catch (Exception e) {
            return "N/A";
        }
    }

    /**
     * Reports the stored brightness setting as a raw number over 255, for example "128 / 255". A
     * missing setting throws and returns N/A.
     */
    private String getScreenBrightness() {
        try {
            int brightness = android.provider.Settings.System.getInt(getContentResolver(), 
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
            return brightness + " / 255";
        } catch (Exception e) {
            return "N/A";
        }
    }

    /**
     * A missing setting defaults to 0 and reads as disabled; only the exact value 1 counts as
     * enabled.
     */
    private boolean isAutoRotateEnabled() {
        try {
            return android.provider.Settings.System.getInt(getContentResolver(), 
                    android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Any non-zero value counts as on; a missing setting defaults to 0 and reads as off.
     */
    private boolean isAirplaneModeOn() {
        try {
            return android.provider.Settings.System.getInt(getContentResolver(), 
                    android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the default Bluetooth adapter; a device without one returns false, the same as
     * Bluetooth being off.
     */
    private boolean isBluetoothEnabled() {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same WifiManager lookup as the network section; a null manager or any exception reads as
     * disabled.
     */
    private boolean isWiFiEnabled() {
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            return wifiManager != null && wifiManager.isWifiEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns whether location is enabled, with two code paths depending on the Android version.
     */
    private boolean isLocationEnabled() {
        try {
            // From API 28 (P), LocationManager answers directly. Older versions read LOCATION_MODE
            // from secure settings, defaulting to LOCATION_MODE_OFF so that a missing setting
            // reads as disabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                return locationManager != null && locationManager.isLocationEnabled();
            } else {
                int locationMode = android.provider.Settings.Secure.getInt(getContentResolver(), 
                        android.provider.Settings.Secure.LOCATION_MODE, 
                        android.provider.Settings.Secure.LOCATION_MODE_OFF);
                return locationMode != android.provider.Settings.Secure.LOCATION_MODE_OFF;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the global DEVELOPMENT_SETTINGS_ENABLED flag; only the value 1 counts as enabled, and
     * a missing flag defaults to 0.
     */
    private boolean isDeveloperOptionsEnabled() {
        try {
            return android.provider.Settings.Global.getInt(getContentResolver(), 
                    android.provider.Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Puts the text on the clipboard as a plain-text clip labelled "Device Information". When no
     * clipboard service is returned, nothing is copied and no error is raised.
     */
    private void copyToClipboard(String text) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        android.content.ClipData clip = android.content.ClipData.newPlainText("Device Information", text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Sends the report as plain text through the system chooser. The subject line appends
     * Build.MODEL, so it reads, for example, "Device Information - Pixel 7".
     */
    private void shareDeviceInfo(String deviceInfo) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Device Information - " + Build.MODEL);
        shareIntent.putExtra(Intent.EXTRA_TEXT, deviceInfo);
        startActivity(Intent.createChooser(shareIntent, "Share Device Information"));
    }
}
