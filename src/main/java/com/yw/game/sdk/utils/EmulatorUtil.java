/*
 * Decides whether the app is running inside an emulator by running fourteen independent probes,
 * and treats a hit from any single probe as a positive result. isEmulator is the only entry point.
 * It calls the private probes in a fixed order and appends "1|" for a hit or "0|" for a miss to a
 * buffer. It then stores that buffer in the static emulatorStr, so getEmulatorStr can later report
 * which probes fired. The probes read file paths, system properties, Build fields, /proc and /sys
 * entries, and platform services such as telephony, battery, location, Bluetooth and sensors,
 * reached through the supplied Context.
 */
package com.yw.game.sdk.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class EmulatorUtil {
    /**
     * Holds the flag string from the most recent isEmulator call. It stays empty until isEmulator
     * has run once, and each later call replaces it rather than adding to it.
     */
    private static String emulatorStr = "";

    /**
     * Reads the stored flags without probing again. Each field's position matches the probe order
     * in isEmulator, so the first field belongs to the file and property probe.
     */
    public static String getEmulatorStr() {
        return emulatorStr;
    }

    // Counts known emulator files and system properties that are present.
    private static int checkAntiFiles() {
        // Each match adds one, so the result ranges from 0 to 27: 26 checks for a path or key
        // being present, plus one check of a value. isEmulator only tests whether the result is
        // above zero.
        int checkCount = 0;
        if (fileExists("/system/bin/qemu_props")) checkCount++;
        if (fileExists("/system/bin/androVM-prop")) checkCount++;
        if (fileExists("/system/bin/microvirt-prop")) checkCount++;
        if (fileExists("/system/lib/libdroid4x.so")) checkCount++;
        if (fileExists("/system/bin/windroyed")) checkCount++;
        if (fileExists("/system/bin/microvirtd")) checkCount++;
        if (fileExists("/system/bin/nox-prop")) checkCount++;
        if (fileExists("/system/bin/ttVM-prop")) checkCount++;
        if (fileExists("/system/bin/droid4x-prop")) checkCount++;
        if (fileExists("/data/.bluestacks.prop")) checkCount++;
        if (propertiesExists("init.svc.vbox86-setup")) checkCount++;
        if (propertiesExists("init.svc.droid4x")) checkCount++;
        if (propertiesExists("init.svc.qemud")) checkCount++;
        if (propertiesExists("qemu.hw.mainkeys")) checkCount++;
        if (propertiesExists("qemu.sf.fake_camera")) checkCount++;
        if (propertiesExists("qemu.sf.lcd_density")) checkCount++;
        if (propertiesExists("init.svc.qemu-props")) checkCount++;
        if (propertiesExists("init.svc.su_kpbs_daemon")) checkCount++;
        if (propertiesExists("init.svc.noxd")) checkCount++;
        if (propertiesExists("init.svc.ttVM_x86-setup")) checkCount++;
        if (propertiesExists("init.svc.xxkmsg")) checkCount++;
        if (propertiesExists("init.svc.microvirtd")) checkCount++;
        if (propertiesExists("ro.kernel.android.qemud")) checkCount++;
        if (propertiesExists("androVM.vbox_dpi")) checkCount++;
        if (propertiesExists("androVM.vbox_graph_mode")) checkCount++;
        if (propertiesExists("ro.kernel.qemu")) checkCount++;
        // Unlike the presence checks, this one needs the value to be exactly "1".
        String property = getPropertyForAndroid("ro.kernel.qemu");
        if (property != null && property.equals("1")) checkCount++;
        return checkCount;
    }


    private static boolean fileExists(String name) {
        return new File(name).exists();
    }

    /**
     * A key counts as present only when its value is neither null nor empty, so a key set to an
     * empty string is treated as absent.
     */
    private static boolean propertiesExists(String key) {
        String value = getPropertyForAndroid(key);
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return true;
    }

    private static boolean checkBuildInfo() {
        // Any one matching Build field is enough. The vbox and test-keys tests lower-case the
        // fingerprint first, but the startsWith("generic") and model checks are case-sensitive.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }


    /**
     * Returns true when some installed activity can handle a dial intent for the sample number.
     * resolveActivity returns null when no activity can.
     */
    private static boolean checkCall(Context context) {
        Intent intent = new Intent();
        Uri uri = Uri.parse("tel:" + "123456");
        intent.setData(uri);
        intent.setAction(Intent.ACTION_DIAL);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Returns true only when the network operator name equals "android", ignoring case. A missing
     * telephony service gives false.
     */
    private static boolean checkTelephony(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String operatorName = telephonyManager.getNetworkOperatorName();
            if (operatorName.toLowerCase().equals("android"))
                return true;
        }
        return false;
    }

    /**
     * Returns true when a default adapter exists and reports a non-empty name. isEmulator counts a
     * false result as a hit, so a device with no adapter at all is flagged.
     */
    private static boolean checkBlueTooth() {
        String name = null;
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        if (ba == null) return false;
        else name = ba.getName();
        return !TextUtils.isEmpty(name);
    }

    /**
     * Reads the whole file to its end with readFile, since /proc entries report a length of zero,
     * and searches the text for the driver name. If the read fails, readFile gives "0" and the
     * result is false. The method returns a boxed Boolean, which isEmulator unboxes.
     */
    private static Boolean checkQEmuDriverFile() {
        File driver_file = new File("/proc/tty/drivers");
        if (driver_file.exists() && driver_file.canRead()) {
            String driver_data = readFile(driver_file.getPath());
            String[] QEMU_DRIVERS = {"goldfish"};
            for (String drive : QEMU_DRIVERS) {
                if (driver_data.contains(drive)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean checkQEmuAndGentmotionPipes() {
        String[] pipes = {"/dev/socket/qemud",
                "/dev/qemu_pipe",
                "/dev/socket/genyd",
                "/dev/socket/baseband_genyd"};
        // Any one of the four paths existing is enough, so the loop stops at the first one found.
        for (String pipe : pipes) {
            File qemu_socket = new File(pipe);
            if (qemu_socket.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if either a light sensor or a proximity sensor exists. isEmulator therefore
     * flags a device only when both are missing.
     */
    private static Boolean checkLightAndProximitySensor(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = null;
        Sensor proximitySensor = null;
        if (sm != null) {
            lightSensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
            proximitySensor = sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
        return lightSensor != null || proximitySensor != null;
    }

    /**
     * Scans every sensor the manager lists and returns true at the first one of the gravity type.
     */
    private static boolean checkGravity(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        final List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
        for (Sensor s : sensorList) {
            if (s.getType() == Sensor.TYPE_GRAVITY) {
                return true;
            }
        }
        return false;
    }

    /**
     * The sense is inverted: this returns false when ro.hardware names one of the listed platforms
     * and true otherwise. That includes the case where the property can't be read at all, so an
     * unreadable property never counts as a hit.
     */
    private static boolean checkFeaturesByHardware() {
        String feature = getPropertyForAndroid("ro.hardware");
        if (feature == null) {
            return true;
        }
        // The value is lower-cased before the switch, so "Nox" and "NOX" both reach the "nox"
        // case.
        switch (feature.toLowerCase()) {
            case "ttvm":
            case "nox":
            case "cancro":
            case "intel":
            case "vbox":
            case "vbox86":
            case "android_x86":
                return false;
            default:
                return true;
        }
    }

    /**
     * Returns false when the location service or its provider list is missing, so isEmulator
     * treats that case the same as a device with no GPS provider.
     */
    private static boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Each probe writes exactly one two-character field, which keeps the position of each field in
     * emulatorStr tied to its probe.
     */
    private static void emulatorTempStrAppendFalse(StringBuffer sb) {
        sb.append("0");
        sb.append("|");
    }

    private static void emulatorTempStrAppendTrue(StringBuffer sb) {
        sb.append("1");
        sb.append("|");
    }

    /**
     * Passing a null receiver returns the last sticky battery broadcast without registering
     * anything. The method yields null when there is no context, no broadcast, or a voltage that
     * is not positive; the -1 default marks an absent extra.
     */
    private static String getBatteryVolt(Context context) {
        String volt = null;
        if (context == null) return volt;
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, batteryFilter);
        if (batteryStatus == null) return volt;
        int voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        if (voltage > 0)
            volt = String.valueOf(voltage);
        return volt;

    }

    /**
     * Reaches android.os.SystemProperties through reflection. Any failure, such as a missing class
     * or method or a security error, is swallowed and yields null.
     */
    private static String getPropertyForAndroid(String propName) {
        String property = null;
        try {
            Class<?> spClazz = Class.forName("android.os.SystemProperties");
            Object result = spClazz.getMethod("get", String.class).invoke(null, propName);
            if (result != null)
                property = (String) result;
        } catch (Exception ignored) {
        }
        return property;
    }

    /**
     * The extra is in tenths of a degree, so 315 formats as "31.5°C". A missing or non-positive
     * reading gives null, and isEmulator counts null as a hit.
     */
    private static String getBatteryTemp(Context context) {
        String temp = null;
        if (context == null) return temp;
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, batteryFilter);
        if (batteryStatus == null)
            return temp;
        int temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        if (temperature > 0)
            temp = String.format("%.1f°C", temperature / 10f);
        return temp;
    }

    /**
     * Runs cat on /proc/cpuinfo and keeps the value after the colon from the last line that
     * mentions hardware or model name; for example, "Hardware : XYZ" yields "XYZ". A line whose
     * value itself contains a colon splits into more than two parts and is skipped. Any failure
     * leaves the result as "".
     */
    private static String getCpuInfo() {
        String cpuInfoPath = "/proc/cpuinfo";
        String cpuName = "";
        InputStreamReader streamReader = null;
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec("cat " + cpuInfoPath);
            streamReader = new InputStreamReader(process.getInputStream());
            reader = new BufferedReader(
                    streamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.toLowerCase().contains("hardware") || line.toLowerCase().contains("model name")) {
                    String[] parts = line.split(":");
                    if (parts.length == 2) {
                        cpuName = parts[1];
                    }
                }
            }
            reader.close();
            process.destroy();
        } catch (Exception ignored) {
        }
        return cpuName.trim();
    }

    /**
     * Concatenates every output line of /proc/version with no separator. On failure it returns
     * whatever was read before the error, which may be "".
     */
    private static String getKernelVersion() {
        String osinfo = "";
        InputStreamReader streamReader;
        try {
            Process process = Runtime.getRuntime().exec("cat /proc/version");
            streamReader = new InputStreamReader(process.getInputStream());
            BufferedReader reader = new BufferedReader(
                    streamReader);
            String line;
            while (true) {
                line = reader.readLine();
                if (line != null) {
                    osinfo += line;
                } else {
                    break;
                }
            }
            reader.close();
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return osinfo.trim();
    }

    /**
     * Returns the highest frequency reported by any core, in the units of the cpufreq files, or 0
     * when none could be read.
     */
    private static int getCpuMaxFrequency() {
        final String CPU_PATH = "/sys/devices/system/cpu";
        File cpu = new File(CPU_PATH);
        if (cpu.exists()) {
            File[] cpus = cpu.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Only directories named cpu followed by a single digit match, so cpu10 and
                    // higher are not read.
                    return Pattern.matches("cpu[0-9]", pathname.getName());
                }
            });

            if (cpus != null && cpus.length > 0) {
                ArrayList<Integer> freqs = new ArrayList<>();
                for (File temp : cpus) {
                    String p = temp.getAbsolutePath();
                    try {
                        // readFile returns "0" for a missing file, so an absent entry counts as
                        // zero instead of throwing. A non-numeric value throws, and that core is
                        // dropped from the list.
                        int maxFreq = Integer.parseInt(readFile(p + "/cpufreq/cpuinfo_max_freq"));
                        int minFreq = Integer.parseInt(readFile(p + "/cpufreq/cpuinfo_min_freq"));
                        int curFreq = Integer.parseInt(readFile(p + "/cpufreq/scaling_cur_freq"));
                        // Takes the largest of the three readings; for example, max 1800000, min
                        // 300000 and current 1200000 give 1800000.
                        int freq = Math.max(maxFreq, minFreq);
                        freq = Math.max(freq, curFreq);
                        if (freq > 0)
                            freqs.add(freq);
                    } catch (Throwable throwable) {
                        Log.e("QDReader", Log.getStackTraceString(throwable));
                    }
                }
                if (freqs.isEmpty())
                    return 0;
                // Sorting in ascending order and taking the last element gives the highest
                // frequency across all cores.
                Collections.sort(freqs);
                return freqs.get(freqs.size() - 1);
            }
        }
        return 0;
    }

    /**
     * Joins all lines without separators. It returns "0" when the file is missing or an
     * IOException occurs, and callers parse that as zero.
     */
    private static String readFile(String path) {
        File file = new File(path);

        StringBuilder result = new StringBuilder();

        String line;

        if (file.exists()) {
            try {
                InputStream inputStream = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(inputStream));
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                reader.close();
                inputStream.close();
                return result.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "0";
    }

    /**
     * The input is in kHz and is first divided down to MHz. A value within 40 MHz of 400 through
     * 1000 snaps to that round figure; for example, 998400 becomes 998 and then "1G". Other values
     * are formatted directly: 0 gives "0M", 950000 falls in the gap between bands and gives
     * "950M", and 1800000 gives "1.8G".
     */
    private static String convertCPUSize(int freq) {
        freq = freq / 1000;
        if (freq > 360 && freq < 440) {
            return "400" + "M";
        } else if (freq > 460 && freq < 540) {
            return "500" + "M";
        } else if (freq > 560 && freq < 640) {
            return "600" + "M";
        } else if (freq > 660 && freq < 740) {
            return "700" + "M";
        } else if (freq > 760 && freq < 840) {
            return "800" + "M";
        } else if (freq > 860 && freq < 940) {
            return "900" + "M";
        } else if (freq > 960 && freq < 1040) {
            return "1" + "G";
        }

        if (freq < 1000) {
            return String.format("%dM", freq);
        }
        return String.format("%.1fG", freq / 1000F);
    }

    /**
     * Returns true as soon as any probe has fired, but every probe still runs so that emulatorStr
     * records all fourteen flags. If an exception escapes a probe, the remaining probes are
     * skipped, and both the flags and the result reflect only the probes that finished.
     */
    public static boolean isEmulator(Context context) {
        StringBuffer sb = new StringBuffer();
        int checkCount = 0;
        try {
            if (checkAntiFiles() > 0) {
                checkCount++;
                emulatorTempStrAppendTrue(sb);
            } else {
                emulatorTempStrAppendFalse(sb);
            }
            String cpuInfo = getCpuInfo();
            // These substrings are matched case-sensitively against the value extracted from
            // cpuinfo.
            if (cpuInfo.contains("Genuine Intel(R)")
                    || cpuInfo.contains("Intel(R) Core(TM)")
                    || cpuInfo.contains("Intel(R) Pentium(R)")
                    || cpuInfo.contains("Intel(R) Xeon(R)")
                    || cpuInfo.contains("AMD")) {
                checkCount++;
                emulatorTempStrAppendTrue(sb);
            } else {
                emulatorTempStrAppendFalse(sb);
            }
            String kernelVersion = getKernelVersion();
            // contains is case-sensitive, so only these lower-case spellings in /proc/version
            // count.
            if (kernelVersion.contains("qemu+") || kernelVersion.contains("tencent") || kernelVersion.contains("virtualbox")) {
                checkCount++;
                emulatorTempStrAppendTrue(sb);
            } else {
                emulatorTempStrAppendFalse(sb);
            }
            String battery = getBatteryTemp(context);
            if (TextUtils.isEmpty(battery)) {
                checkCount++;
                emulatorTempStrAppendTrue(sb);
            } else {
                emulatorTempStrAppendFalse(sb);
            }
            String volt = getBatteryVolt(context);
            if (TextUtils.isEmpty(volt)) {
                checkCount++;
                emulatorTempStrAppendTrue(sb);
            } else {
                emulatorTempStrAppendFalse(sb);
            }
            // hasGPSDevice also returns false when the location service or its provider list is
            // unavailable, so those cases are flagged here too.
            if (!hasGPSDevice(context)) {
                checkCount++;
                emulatorTempStrAppendTrue(sb);
            } else {
                emulatorTempStrAppendFalse(sb);
            }
            String cpu = convertCPUSize(getCpuMaxFrequency());
            // "0M" comes back whenever the highest frequency is below 1000 kHz, which includes the
            // case where no core could be read and getCpuMaxFrequency returned 0.
            if ("0M".equals(cpu)) {
                checkCount++;
                emulatorTempStrAppendTrue(sb);
            } else {
                emulatorTempStrAppendFalse(sb);
            }
            if (checkBuildInfo()) {
                checkCount++;
                emulatorTempStrAppendTrue(sb);
            } else {
                emulatorTempStrAppendFalse(sb);
            }
            if (checkTelephony(context)) {
                checkCount++;
                emulatorTempStrAppendTrue(sb);
            } else {
                emulatorTempStrAppendFalse(sb);
            }
            // A device with no Bluetooth adapter, or one with an empty name, is counted as a hit.
            if (!checkBlueTooth()) {
                checkCount++;
                emulatorTempStrAppendTrue(sb);
            } else {
                emulatorTempStrAppendFalse(sb);
            }
            if (checkQEmuDriverFile()) {
                checkCount++;
                emulatorTempStrAppendTrue(sb);
            } else {
                emulatorTempStrAppendFalse(sb);
            }
            if (checkQEmuAndGentmotionPipes()) {
                checkCount++;
                emulatorTempStrAppendTrue(sb);
            } else {
                emulatorTempStrAppendFalse(sb);
            }
            if (!checkLightAndProximitySensor(context)) {
                checkCount++;
                emulatorTempStrAppendTrue(sb);
            } else {
                emulatorTempStrAppendFalse(sb);
            }

            if (!checkFeaturesByHardware()) {
                checkCount++;
                emulatorTempStrAppendTrue(sb);
            } else {
                emulatorTempStrAppendFalse(sb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is written even when an exception cut the probes short, so the string may hold
        // fewer than fourteen fields.
        emulatorStr = sb.toString();

        // A single positive probe out of the fourteen is enough to report an emulator.
        if (checkCount > 0) {
            return true;
        }
        return false;
    }
}
