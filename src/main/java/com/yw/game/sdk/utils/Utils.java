/*
 * Static helpers shared by the SDK: reading asset and raw resource files into bytes or strings,
 * parsing an asset as JSON, reading manifest meta-data, reflective field and method access that
 * searches up the superclass chain, an emulator heuristic, and a clock in seconds. The only shared
 * state is the clock: setServerTime records an offset against the monotonic elapsedRealtime clock,
 * and getCurrentTimestamp uses the device wall clock until that call has been made. Most methods
 * swallow failures and return null, false, 0 or an empty string instead of throwing.
 */
package com.yw.game.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();
    /**
     * -1 marks that no server time has been set; getCurrentTimestamp checks only this field, so a
     * server time of exactly -1 would also count as unset.
     */
    private static long mServerTime = -1;
    /**
     * Milliseconds to add to elapsedRealtime to get server time; only meaningful once mServerTime
     * is no longer -1.
     */
    private static long mDelTime = -1;

    /**
     * Closes c if it is non-null and prints any Throwable instead of propagating it, so it can be
     * called from finally blocks without its own try.
     */
    public static void close(Closeable c) {
        if (null != c) {
            try {
                c.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取 assets 资源目录下文件
     *
     * @param context  上下文
     * @param filename 文件名
     * @return 文件内容，读取失败时为 null
     */
    public static byte[] getAssertsFile(Context context, String filename) {
        AssetManager am = context.getAssets();
        try {
            InputStream is = am.open(filename);
            if (is == null) {
                return null;
            }
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(is);
                // The array length is taken from available() before anything is read, and one read
                // call then fills it.
                byte[] buf = new byte[bis.available()];
                bis.read(buf);
                return buf;
            } catch (IOException e) {
                // A read failure returns null after the finally block closes the stream; an open
                // failure, such as a missing asset, is caught by the outer handler and also yields
                // null.
                return null;
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (Exception e) {
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the asset cannot be read or its text is not a valid JSON object; the bytes
     * are decoded with the platform default charset.
     */
    public static JSONObject getAssetsJson(Context context, String fileName) {
        JSONObject json = null;
        byte[] data = getAssertsFile(context, fileName);
        if (data != null) {
            String configStr = new String(data);
            try {
                json = new JSONObject(configStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }


    /**
     * Returns seconds. Before setServerTime it floors the wall clock; afterwards it uses
     * elapsedRealtime plus the stored offset, so changes to the device clock do not shift it.
     * Example: setServerTime(1700000000000) when elapsedRealtime is 5000 stores an offset of
     * 1699999995000; at elapsedRealtime 8000 the result is (8000 + 1699999995000) / 1000 =
     * 1700000003.
     */
    public static long getCurrentTimestamp() {
        if (mServerTime == -1) {
            return (long) Math.floor(System.currentTimeMillis() / 1000L);
        } else {
            return (long) Math.floor((SystemClock.elapsedRealtime() + mDelTime) / 1000L);
        }
    }

    /**
     * Looks for a declared field of that name on the object's class, then on each superclass in
     * turn, so a subclass field hides a same-named superclass one; private fields are made
     * accessible. Returns null when the object is null, no class declares the field, or the read
     * fails, which cannot be told apart from a field whose value is null.
     */
    public static Object getField(Object obj, String name) {
        if (obj == null) {
            return null;
        }
        Class<?> clazz = obj.getClass();
        Field field = null;
        while (field == null && clazz != null) {
            try {
                field = clazz.getDeclaredField(name);
                if (field != null) {
                    field.setAccessible(true);
                }
            } catch (Exception e) {
            }
            if (field == null) {
                clazz = clazz.getSuperclass();
            }
        }
        Object ret = null;
        if (field != null) {
            try {
                ret = field.get(obj);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static boolean getMetaBoolean(Context context, String key) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA
            );
            // If the manifest has no meta-data, metaData is null and the exception is swallowed,
            // giving false; a missing key also reads as false.
            return appInfo.metaData.getBoolean(key);
        } catch (Exception ex) {
        }
        return false;
    }

    public static int getMetaInt(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA
            );
            // A missing key reads as 0; a missing meta-data bundle throws and is caught, also
            // giving 0.
            int value = appInfo.metaData.getInt(key, 0);
            return value;
        } catch (Exception ex) {
        }
        return 0;
    }

    public static String getMetaString(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA
            );
            // get(key) accepts any meta-data type and converts it to text, so numeric or boolean
            // values come back in their string form; a missing key gives "".
            Object value = appInfo.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Same superclass walk as getField, but types must match the declared parameter types exactly;
     * returns null when no class in the chain declares such a method.
     */
    public static Method getMethod(Class<?> c, String name, Class<?>... types) {
        Method m = null;
        while (m == null && c != null) {
            try {
                m = c.getDeclaredMethod(name, types);
                if (m != null) {
                    m.setAccessible(true);
                }
            } catch (Exception e) {
            }
            if (m == null) {
                c = c.getSuperclass();
            }
        }
        return m;
    }

    /**
     * Looks up the raw resource id by name in the app's own package, reads it whole and decodes it
     * with the default charset; on an IOException, or when no raw resource has that name, it logs
     * and returns an empty string.
     */
    public static String getRawString(Context context, String resName) {
        Resources resource = context.getResources();
        InputStream is = null;
        try {
            is = resource.openRawResource(
                    resource.getIdentifier(resName, "raw",
                            context.getPackageName()));
            byte[] data = new byte[is.available()];
            is.read(data);
            return new String(data);
        } catch (IOException | Resources.NotFoundException e) {
            L.e(TAG, "write file error.\n" + e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    L.e(TAG, "close file error.\n" + e);
                }
            }
        }
        return "";
    }

    /**
     * Returns true on the first of three checks that matches: build properties typical of
     * emulators, a network operator name equal to android in any case, or no activity able to
     * handle a dial intent. Any one alone is enough.
     */
    public static boolean isEmulator(Context context) {
        // 根据构建校验
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)) {
            return true;
        }
        // 运营商校验
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorName = tm.getNetworkOperatorName();
        if (operatorName.toLowerCase().equals("android")) {
            return true;
        }
        // 根据拨号功能校验
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:123456"));
        intent.setAction(Intent.ACTION_DIAL);
        // resolveActivity returns null when no installed app handles ACTION_DIAL for a tel URI,
        // and that is taken as an emulator sign; any device without a dialer also lands here.
        boolean canDial = intent.resolveActivity(context.getPackageManager()) != null;
        if (!canDial) {
            return true;
        }

        return false;
    }

    /**
     * Mirrors getField for writing: returns silently for a null object or empty name, walks up
     * superclasses to the first declaration, and prints to stderr when none is found. Errors from
     * set, such as a value of the wrong type, are printed rather than thrown.
     */
    public static void setField(Object obj, String name, Object value) {
        if (obj == null || TextUtils.isEmpty(name)) {
            return;
        }
        Class<?> clazz = obj.getClass();
        Field field = null;
        while (field == null && clazz != null) {
            try {
                field = clazz.getDeclaredField(name);
                if (field != null) {
                    field.setAccessible(true);
                }
            } catch (Throwable e) {
            }
            if (field == null) {
                clazz = clazz.getSuperclass();
            }
        }
        if (field != null) {
            try {
                field.set(obj, value);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            System.err.print(name + " is not found in " + obj.getClass().getName());
        }
    }

    /**
     * time is expected in milliseconds, since getCurrentTimestamp divides by 1000; the offset is
     * taken against elapsedRealtime so later reads are unaffected by device clock changes.
     */
    public static void setServerTime(long time) {
        mServerTime = time;
        mDelTime = mServerTime - SystemClock.elapsedRealtime();
    }
}
