/*
 * Collects hardware, OS, network, telephony and package-manager facts about the running Android
 * device, either as separate static queries or as one full text report. Low-level readers pull
 * text from /proc and /sys through FileHelper or query system services. The nested Device class
 * calls those readers once in its constructor to fill a snapshot, which its getFullInfo prints as
 * "key: value" lines; the outer getFullInfo builds a similar report directly from Build constants
 * and helpers. The only shared state is the cached NEON result. Several queries need Wi-Fi or
 * phone-state permissions, and only Device checks for them or catches the resulting
 * SecurityException.
 */
package aljx.android.util.info;

import aljx.android.util.CryptoHelper;
import aljx.android.util.OsVersionHelper;
import aljx.android.util.PermissionHelper;
import aljx.java.util.debug.Dumper;
import aljx.java.util.debug.Tracer;
import aljx.java.util.file.FileHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {

    /**
     * Runs the getprop tool for ro.build.display.id and returns the first line it prints. An
     * IOException from exec or reading leaves the empty string; if the process prints nothing,
     * readLine returns null and that null is returned. The process is destroyed after the first
     * line, so any further output is discarded.
     */
    public static String getAndroidBuildNumber() {
        String version = "";
        try {
            Process p = Runtime.getRuntime().exec(new String[]{ "getprop", "ro.build.display.id" });
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            version = br.readLine();
            p.destroy();
        } catch (IOException e) {}
        return version;
    }

    /**
     * Whole text of /proc/cpuinfo as returned by FileHelper.readFile; isNeonCPU reads the same
     * file on its own rather than through this method.
     */
    public static String readCPUinfo() {
        return FileHelper.readFile("/proc/cpuinfo");
    }

    /**
     * The three frequency readers build the sysfs path from the core index, so core 2 reads under
     * /sys/devices/system/cpu/cpu2/cpufreq/. The raw text is returned unparsed, and Processor
     * strips invisible characters from it.
     */
    public static String readCPUFrequencyCurrent(int cpuNumber) {
        return FileHelper.readFile(String.format("/sys/devices/system/cpu/cpu%d/cpufreq/scaling_cur_freq", cpuNumber));
    }

    public static String readCPUFrequencyMin(int cpuNumber) {
        return FileHelper.readFile(String.format("/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_min_freq", cpuNumber));
    }

    public static String readCPUFrequencyMax(int cpuNumber) {
        return FileHelper.readFile(String.format("/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq", cpuNumber));
    }

    /**
     * Pulls the first optionally negative integer out of the max-frequency text: "1800000\n" gives
     * 1800000, and text with no digits leaves 0. Only the first match counts, so "123 456" yields
     * 123.
     */
    public static long getCPUFrequencyMax(int cpuNumber) {
        Pattern p = Pattern.compile("-?\\d+");
        Matcher m = p.matcher(readCPUFrequencyMax(cpuNumber));
        long freq = 0;
        if (m.find()) {
            freq = Long.parseLong(m.group());
        }
        return freq;
    }

    /**
     * Counts entries under /sys/devices/system/cpu whose names CpuFilter accepts. It starts at 1
     * so that a failure keeps a one-core answer. When listFiles returns null because the directory
     * can't be listed, files.length throws NullPointerException, and the catch leaves i at 1.
     */
    public static int getNumCores() {
        int i = 1;
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");

            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            i = files.length;
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * Performs the same listing as getNumCores but returns the File array. Only an exception maps
     * to an empty array; a null result from listFiles is returned as null, which is why the Device
     * constructor checks for null.
     */
    public static File[] getCpuFiles() {

        File[] files;
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");

            //Filter to only list the devices we care about
            files = dir.listFiles(new CpuFilter());

        } catch (Exception e) {
            files = new File[0];
        }
        return files;
    }


    /**
     * Text form of isNeonCPU for reports.
     */
    public static String isNeonCPUStr() {
        if (isNeonCPU()) {
            return "neon";
        } else {
            return "no neon";
        }
    }

    /**
     * Cache for isNeonCPU. It stays null until the first call scans /proc/cpuinfo and then holds
     * that result for the life of the class, so later calls never reread the file.
     */
    private static Boolean hasNeonCpuFeature = null;

    /**
     * This method checks whether device has neon support or not.
     *
     * @return true if device has neon support false otherwise.
     */
    public static boolean isNeonCPU() {
        // The cache is set to false before scanning, so a missing file or an IOException caches
        // false. A line matches only if it holds "Features" and " neon " with a space on each
        // side, so a flag list that ends in "neon" with no trailing space does not match. The scan
        // stops at the first match.
        if (hasNeonCpuFeature == null) {
            hasNeonCpuFeature = false;
            File cpuInfo = new File("/proc/cpuinfo");
            if (cpuInfo.exists()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        } else if (line != null && line.contains("Features") && line.contains(" neon ")) {    // check with Features for some devices
                            hasNeonCpuFeature = true;
                            break;
                        }
                    }
                } catch (IOException e) {
                    Tracer.e(e);
                } finally {
                    // Closing in finally releases the reader both after the match break and on the
                    // IOException path; a failing close is ignored.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {}
                    }
                }
            }
        }
        return hasNeonCpuFeature;
    }

    /**
     * Any device that lacks all three telephony features counts as a tablet here, whatever its
     * screen size.
     */
    public static boolean isTabletDevice(Context context) {
        return !isMobilePhone(context);
    }

    /**
     * Formats WifiInfo.getLinkSpeed, which is in Mbps, with the default locale, so a speed of 72
     * yields "72 Mbps".
     */
    public static String getLinkRate(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        return String.format(Locale.getDefault(), "%d Mbps", wi.getLinkSpeed());
    }

    /**
     * Turns the line-1 number into a number with a leading plus. Any phone type other than GSM or
     * CDMA gives "", and so does a null number. Otherwise a missing plus is added: "12345" becomes
     * "+12345", while "+12345" is left unchanged.
     */
    public static String getPhone(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = tm.getLine1Number();
        int phoneType = tm.getPhoneType();
        if (phoneType != TelephonyManager.PHONE_TYPE_GSM && phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
            phoneNumber = "";
        }
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        if (phoneNumber.length() > 0 && phoneNumber.charAt(0) != '+') {
            phoneNumber = "+" + phoneNumber;
        }
        return phoneNumber;
    }

    /**
     * Delegates with an empty prefix, so getUdid(c) equals getUdid(c, "").
     */
    public static String getUdid(Context context) { return getUdid(context, ""); }

    /**
     * Concatenates the prefix, ANDROID_ID, Wi-Fi MAC and telephony device id, then hashes the
     * result with CryptoHelper.getHexMd5String. The value changes whenever any part changes, and
     * string concatenation turns a null part into the text "null". Without phone-state permission
     * getTelephonyDeviceId can throw SecurityException, and nothing here catches it.
     */
    public static String getUdid(Context context, String prefix) {
        String androidId = getDeviceId(context);
        String wiFiMac = getWiFiMac(context);
        String telephonyDeviceId = getTelephonyDeviceId(context);
        String longId = prefix + androidId + wiFiMac + telephonyDeviceId;
        String idMd5 = CryptoHelper.getHexMd5String(longId);
        return idMd5;
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the context's ContentResolver.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * MAC address from the current Wi-Fi connection info; the Device constructor calls this only
     * after checking ACCESS_WIFI_STATE.
     */
    public static String getWiFiMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    // NEED android.permission.READ_PHONE_STATE PERMISSION!!!
    public static String getTelephonyDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * Joins JVM properties and the Android release with single spaces, in the form "<os.name>
     * <os.version> <os.arch> Android <release>".
     */
    public static String getOsInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append(System.getProperty("os.name")).append(" ");
        sb.append(System.getProperty("os.version")).append(" ");
        sb.append(System.getProperty("os.arch")).append(" Android ");
        sb.append(Build.VERSION.RELEASE);
        return sb.toString();
    }

    /**
     * Dumper.dump renders the ABI array as text for the outer getFullInfo report.
     */
    public static String getAbiString() {
        return Dumper.dump(getAbis());
    }

    /**
     * SuppressLint silences the API-level lint check because SUPPORTED_ABIS is read only when
     * OsVersionHelper.have(LOLLIPOP) holds. Otherwise a two-element array of the older CPU_ABI and
     * CPU_ABI2 fields is returned. Device's constructor repeats this choice instead of calling
     * this method.
     */
    @SuppressLint("NewApi")
    public static String[] getAbis() {
        return OsVersionHelper.have(Build.VERSION_CODES.LOLLIPOP)
                ? Build.SUPPORTED_ABIS
                : new String[] { Build.CPU_ABI, Build.CPU_ABI2 };
    }

    /**
     * Logs each shared library name and each feature with its index through Tracer.print; the null
     * checks skip a list the package manager returns as null. Features are printed through
     * FeatureInfo.toString, whereas Device keeps only their names.
     */
    public static void printFeaturesAndSharedLibraries (Context context) {
        PackageManager packageManager = context.getPackageManager();
        String[] systemSharedLibraryNames = packageManager.getSystemSharedLibraryNames();
        FeatureInfo[] systemAvailableFeatures = packageManager.getSystemAvailableFeatures();

        if (systemSharedLibraryNames != null) {
            for (int i = 0; i < systemSharedLibraryNames.length; i++) {
                Tracer.print("systemSharedLibraryNames = " + i + " " + systemSharedLibraryNames[i]);
            }
        }

        if (systemAvailableFeatures != null) {
            for (int i = 0; i < systemAvailableFeatures.length; i++) {
                Tracer.print("systemAvailableFeatures = " + i + " " + systemAvailableFeatures[i]);
            }
        }
    }

    /**
     * True when any one of the generic, GSM or CDMA telephony features is reported; isTabletDevice
     * is defined as its negation.
     */
    public static boolean isMobilePhone(Context context)
    {
        PackageManager pm = context.getPackageManager();
        boolean hasTelephony = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        boolean hasTelephonyGSM    = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_GSM);
        boolean hasTelephonyCDMA = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_CDMA);
        return hasTelephony || hasTelephonyGSM || hasTelephonyCDMA;
    }

    /**
     * Builds the whole report in one expression from Build constants, /proc/cpuinfo and helpers.
     * ANDROID VERSION holds the numeric API level, not the release name. The version,
     * configuration and screen lines come from AppStateHelper, ConfigurationHelper and
     * DisplayHelper. Unlike Device.getFullInfo, it makes no Wi-Fi, telephony or installed-package
     * calls of its own.
     */
    public static String getFullInfo(Context context) {
        String deviceInfo = "DEVICE: " + Build.MODEL +
                "\nANDROID VERSION: " + Build.VERSION.SDK_INT +
                "\nVersion: " + AppStateHelper.getVersion(context) +
                "\n" + ConfigurationHelper.getConfigurationInfo(context) +
                "\nArchitecture:\n" + getAbiString() +
                "\nManufacturer: " + Build.MANUFACTURER +
                "\nPlatform name: " + Build.BOARD +
                "\nBuild ID: " + Build.ID +
                "\nDisplay build ID: " + Build.DISPLAY +
                "\nProduct: " + Build.PRODUCT +
                "\nDevice: " + Build.DEVICE +
                "\nBrand: " + Build.BRAND +
                "\nBootloader: " + Build.BOOTLOADER +
                "\nHardware: " + Build.HARDWARE +
                "\nSerial: " + Build.SERIAL +
                "\n\nsys_conf: " + DeviceInfo.getOsInfo() +
                "\n\n/proc/cpuinfo:\n" + DeviceInfo.readCPUinfo() +
                "\n\nScreen info: " + DisplayHelper.getScreenInfo(context) +
                "\n"
                ;


        return deviceInfo;
    }

    /**
     * Pattern.matches tests the whole name, so "cpu0" and "cpu12" pass while sibling entries such
     * as "cpufreq" or "cpuidle" fail. Processor relies on this when it parses the digits after
     * "cpu".
     */
    public static class CpuFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            //Check if filename is "cpu", followed by one or more digits
            if (Pattern.matches("cpu\\d+", pathname.getName())) {
                return true;
            }

            return false;
        }
    }

    /**
     * Snapshot of device facts gathered once at construction; the field names double as the keys
     * printed by getFullInfo. The Build-based initializers run before the constructor body, which
     * fills the remaining fields, some with "(unknown)" when a permission is missing.
     */
    public static class Device {
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String os_version = Build.VERSION.RELEASE;
        String android_api_version = Build.VERSION.SDK_INT + "";
        String platform_name = Build.BOARD;
        String build_id = Build.ID;
        String display_build_id = Build.DISPLAY;
        String product = Build.PRODUCT;
        String device = Build.DEVICE;
        String brand = Build.BRAND;
        String bootloader = Build.BOOTLOADER;
        String hardware = Build.HARDWARE;
        String serial = Build.SERIAL;
        ConfigurationInfo configuration_info;
        String[] architecture;
        String build_type;
        String build_tags;
        String build_fingerprint;
        String radio_firmware_version;
        String sys_conf;
        String cpuinfo;
        String screen_info;
        ArrayList<SimCard> sim_cards;
        String device_id;
        boolean can_call_in_mobile_network;
        String wi_fi_mac;
        String telephony_id;
        String link_rate;
        int processor_count;
        ArrayList<Processor> processors;
        String gl_es_version;
        String [] system_shared_libraries;
        ArrayList<String> system_available_features;
        ArrayList<Application> installed_applications;

        /**
         * Builds a Device and prints one "name: value" line per field in a fixed order. Null
         * strings print as "null", configuration_info prints through its toString, and arrays and
         * lists go through Dumper.dump.
         */
        public static String getFullInfo(Context context) {
            Device d = new Device(context);
            StringBuilder sb = new StringBuilder();

            sb.append("model: ").append(d.model).append('\n');
            sb.append("manufacturer: ").append(d.manufacturer).append('\n');
            sb.append("os_version: ").append(d.os_version).append('\n');
            sb.append("android_api_version: ").append(d.android_api_version).append('\n');
            sb.append("platform_name: ").append(d.platform_name).append('\n');
            sb.append("build_id: ").append(d.build_id).append('\n');
            sb.append("display_build_id: ").append(d.display_build_id).append('\n');
            sb.append("product: ").append(d.product).append('\n');
            sb.append("device: ").append(d.device).append('\n');
            sb.append("brand: ").append(d.brand).append('\n');
            sb.append("bootloader: ").append(d.bootloader).append('\n');
            sb.append("hardware: ").append(d.hardware).append('\n');
            sb.append("serial: ").append(d.serial).append('\n');
            sb.append("build_type: ").append(d.build_type).append('\n');
            sb.append("build_tags: ").append(d.build_tags).append('\n');
            sb.append("build_fingerprint: ").append(d.build_fingerprint).append('\n');
            sb.append("radio_firmware_version: ").append(d.radio_firmware_version).append('\n');
            sb.append("sys_conf: ").append(d.sys_conf).append('\n');
            sb.append("cpuinfo: ").append(d.cpuinfo).append('\n');
            sb.append("screen_info: ").append(d.screen_info).append('\n');
            sb.append("device_id: ").append(d.device_id).append('\n');
            sb.append("can_call_in_mobile_network: ").append(d.can_call_in_mobile_network).append('\n');
            sb.append("wi_fi_mac: ").append(d.wi_fi_mac).append('\n');
            sb.append("telephony_id: ").append(d.telephony_id).append('\n');
            sb.append("link_rate: ").append(d.link_rate).append('\n');
            sb.append("processor_count: ").append(d.processor_count).append('\n');
            sb.append("gl_es_version: ").append(d.gl_es_version).append('\n');
            sb.append("sim_cards: ").append(Dumper.dump(d.sim_cards)).append('\n');
            sb.append("configuration_info: ").append(d.configuration_info).append('\n');
            sb.append("architecture: ").append(Dumper.dump(d.architecture)).append('\n');

            sb.append("system_shared_libraries: ").append(Dumper.dump(d.system_shared_libraries)).append('\n');

            sb.append("system_available_features: ").append(Dumper.dump(d.system_available_features)).append('\n');

            sb.append("processors: ").append(Dumper.dump(d.processors)).append('\n');

            sb.append("installed_applications: ").append(Dumper.dump(d.installed_applications)).append('\n');

            return sb.toString();
        }

        /**
         * The "(unknown)" assignments come before each permission check or try block, so a denied
         * permission or a caught SecurityException leaves that placeholder in place. The lint
         * suppression covers SUPPORTED_ABIS, which is read only under the LOLLIPOP check.
         */
        @SuppressLint("NewApi")
        public Device(Context context) {
            this.configuration_info = new ConfigurationInfo(context);
            this.architecture = OsVersionHelper.have(Build.VERSION_CODES.LOLLIPOP)
                    ? Build.SUPPORTED_ABIS
                    : new String[] { Build.CPU_ABI, Build.CPU_ABI2 };
            this.build_type = Build.TYPE;
            this.build_tags = Build.TAGS;
            this.build_fingerprint = Build.FINGERPRINT;
            this.radio_firmware_version = Build.getRadioVersion();
            this.sys_conf = DeviceInfo.getOsInfo();
            this.cpuinfo = DeviceInfo.readCPUinfo();
            this.screen_info = DisplayHelper.getScreenInfo(context);
            this.sim_cards = new ArrayList<SimCard>();
            // Only the default TelephonyManager is queried, so this list has at most one entry.
            // Without phone-state permission the SIM reads throw SecurityException, which is
            // logged, and the list stays empty.
            try {
                this.sim_cards.add(new SimCard(context));
            } catch (SecurityException se) {
                Tracer.e(se);
            }

            this.device_id = DeviceInfo.getDeviceId(context);
            this.can_call_in_mobile_network = DeviceInfo.isMobilePhone(context);
            this.wi_fi_mac = "(unknown)";
            // ACCESS_WIFI_STATE is checked before each Wi-Fi read rather than catching an
            // exception, unlike the telephony reads, which rely on catching SecurityException.
            if (PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE))
                this.wi_fi_mac = DeviceInfo.getWiFiMac(context);
            this.telephony_id = "(unknown)";
            try {
                this.telephony_id = DeviceInfo.getTelephonyDeviceId(context);
            } catch (SecurityException se) {
                Tracer.e(se);
            }
            this.link_rate = "(unknown)";
            if (PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE))
                this.link_rate = DeviceInfo.getLinkRate(context);
            // processor_count and the processors list come from separate directory listings. On
            // failure the count falls back to 1 while the list can stay empty, so the two values
            // may disagree.
            this.processor_count = DeviceInfo.getNumCores();
            this.processors = new ArrayList<Processor>();
            File files[] = DeviceInfo.getCpuFiles();
            // getCpuFiles returns null when listFiles does, and in that case processors stays
            // empty.
            if (files != null) {
                for (File f : files) {
                    processors.add(new Processor(f));
                }
            }
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // The OpenGL ES version string comes from the activity manager's device configuration
            // info.
            this.gl_es_version = activityManager.getDeviceConfigurationInfo().getGlEsVersion();
            PackageManager pm = context.getPackageManager();
            this.system_shared_libraries = pm.getSystemSharedLibraryNames();
            this.system_available_features = new ArrayList<String>();
            for (FeatureInfo fi : pm.getSystemAvailableFeatures() ) {
                // Features with a null or empty name are skipped, so this list holds only named
                // features.
                if (!TextUtils.isEmpty(fi.name)) {
                    this.system_available_features.add(fi.name);
                }
            }
            this.installed_applications = extractPureApplicationList(context);
        }

        /**
         * Builds the installed-application list sorted by visible label, dropping packages with an
         * empty package name or an empty label. The TreeMap is keyed by label, so entries come out
         * in String natural order, with uppercase before lowercase ("Zoo" before "apple"). Two
         * packages sharing a label keep only the one later in packageList: two apps both labelled
         * "Notes" yield a single entry.
         */
        public static ArrayList<Application> extractPureApplicationList(Context context) {
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> packageList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            TreeMap<String, Application> tm = new TreeMap<String, Application>();

            for (ApplicationInfo packageInfo : packageList) {
                if(!TextUtils.isEmpty(packageInfo.packageName)){
                    CharSequence appNameCharSequence = pm.getApplicationLabel(packageInfo);
                    if(!TextUtils.isEmpty(appNameCharSequence)){
                        String appName = appNameCharSequence.toString();
                        Application app = new Application(appName, packageInfo.packageName);
                        tm.put(appName, app);
                    }
                }
            }
            // Walking the keySet in order and looking up each key copies the values into the list
            // in label order.
            Set<String> packageLabels = tm.keySet();
            ArrayList<Application> applicationList = new ArrayList<Application>();
            for(String packageLabel : packageLabels){
                Application app = tm.get(packageLabel);
                applicationList.add(app);
            }

            return applicationList;
        }

        /**
         * Frequency text for one cpuN directory entry; the three strings are raw sysfs values with
         * invisible characters removed.
         */
        public static class Processor {
            int cpu_number;
            String frequency_min;
            String frequency_max;
            String frequency_current;

            public Processor(File f) {
                // CpuFilter guarantees the name is "cpu" followed by digits, so removing "cpu"
                // leaves the index: "cpu3" gives 3. A File that did not pass CpuFilter, such as
                // "cpufreq", would make parseInt throw NumberFormatException.
                this.cpu_number = Integer.parseInt(f.getName().replace("cpu", ""));
                this.frequency_min = removeInvisibleChars(DeviceInfo.readCPUFrequencyMin(this.cpu_number));
                this.frequency_max = removeInvisibleChars(DeviceInfo.readCPUFrequencyMax(this.cpu_number));
                this.frequency_current = removeInvisibleChars(DeviceInfo.readCPUFrequencyCurrent(this.cpu_number));
            }


            /**
             * Removes every character in the Unicode surrogate, control, format, private-use and
             * unassigned categories. The control category covers the newline, so "1800000\n"
             * becomes "1800000", while ordinary spaces are kept.
             */
            public String removeInvisibleChars(String string) {
                String pattern = "[\\p{Cs}\\p{Cc}\\p{Cf}\\p{Co}\\p{Cn}]";
                return string.replaceAll(pattern, "");
            }

            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("Processor{");
                sb.append("cpu_number=").append(cpu_number);
                sb.append(", frequency_min='").append(frequency_min).append('\'');
                sb.append(", frequency_max='").append(frequency_max).append('\'');
                sb.append(", frequency_current='").append(frequency_current).append('\'');
                sb.append('}');
                return sb.toString();
            }
        }

        /**
         * Captures locale, mobile network codes, font scale, density and screen size from the
         * resource configuration current at construction time.
         */
        public static class ConfigurationInfo {
            String language;
            String country;
            int mcc;
            int mnc;
            float font_scale;
            int screen_density;
            String screen_size;

            public ConfigurationInfo (Context context) {
                Configuration c = context.getResources().getConfiguration();
                Locale l = c.locale;
                this.language = l.getLanguage();
                this.country = l.getCountry();
                // mcc and mnc are 0 when the configuration carries no mobile network code.
                this.mcc = c.mcc;
                this.mnc = c.mnc;
                this.font_scale = c.fontScale;
                // screen_density keeps its default of 0 when OsVersionHelper.have(JELLY_BEAN_MR1)
                // is false.
                if (OsVersionHelper.have(Build.VERSION_CODES.JELLY_BEAN_MR1))
                    this.screen_density = c.densityDpi;

                // Joins the width and height in dp with "x", so 360 by 640 gives "360x640dp".
                this.screen_size = c.screenWidthDp + "x" + c.screenHeightDp + "dp";
            }

            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("ConfigurationInfo{");
                sb.append("language='").append(language).append('\'');
                sb.append(", country='").append(country).append('\'');
                sb.append(", mcc=").append(mcc);
                sb.append(", mnc=").append(mnc);
                sb.append(", font_scale=").append(font_scale);
                sb.append(", screen_density=").append(screen_density);
                sb.append(", screen_size='").append(screen_size).append('\'');
                sb.append('}');
                return sb.toString();
            }
        }

        /**
         * Reads the line-1 number, network operator name and SIM serial from the default
         * TelephonyManager; the imei field is filled from getSimSerialNumber. Without phone-state
         * permission a read throws SecurityException, which the Device constructor catches.
         */
        public static class SimCard {
            String phone;
            String operator;
            String imei;

            public SimCard(Context context) {
                this.phone = getPhoneNumber(context);
                this.operator = getOperatorName(context);
                this.imei = getPhoneSimImei(context);
            }

            /**
             * Raw line-1 number, possibly null; unlike DeviceInfo.getPhone, it adds no plus sign
             * and does not check the phone type.
             */
            public static String getPhoneNumber(Context context) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return manager.getLine1Number();
            }

            public static String getOperatorName(Context context) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return manager.getNetworkOperatorName();
            }

            public static String getPhoneSimImei(Context context) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return manager.getSimSerialNumber();
            }

            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("SimCard{");
                sb.append("phone='").append(phone).append('\'');
                sb.append(", operator='").append(operator).append('\'');
                sb.append(", imei='").append(imei).append('\'');
                sb.append('}');
                return sb.toString();
            }
        }

        /**
         * Label and package-name pair produced by extractPureApplicationList; note that the
         * constructor takes the label first.
         */
        public static class Application {
            public String packageName;
            public String appName;

            public Application (String appName, String packageName) {
                this.appName = appName;
                this.packageName = packageName;
            }

            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("Application{");
                sb.append("packageName='").append(packageName).append('\'');
                sb.append(", appName='").append(appName).append('\'');
                sb.append('}');
                return sb.toString();
            }
        }
    }
}
