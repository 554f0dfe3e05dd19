/*
 * Gathers device and app facts: a display name built from manufacturer and model, a dial-intent
 * check and an su-binary check, identifiers (IMEI, IMSI, ANDROID_ID and a UUID hashed from them),
 * screen size, and the app's label and version. One shared instance comes from getInstance, and
 * init must then be called on it with a Context, because the identifier, display and package
 * lookups all read the stored application context. Most failures are caught and turned into a
 * fallback value, such as "", null, a random UUID or the number 1, instead of being thrown.
 */
package com.kf.core.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.kf.core.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.UUID;

public class DeviceInfo {
    private static DeviceInfo sInstance = null;

    /**
     * Application context stored by init and read by most methods below; it stays null until init
     * has run.
     */
    private Context mContext;

    /**
     * Stores the application context only when getInstance has already created the singleton, and
     * then returns that singleton; called earlier, it stores nothing and returns null.
     */
    public DeviceInfo init(Context context) {
        if (sInstance != null) {
            mContext = context.getApplicationContext();
        }
        else {
            return null;
        }
        return sInstance;
    }

    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    /**
     * The startsWith test is case-sensitive: manufacturer "acme" with model "X1" gives "Acme X1",
     * and model "acme X1" matches the prefix, so only the model is used and gives "Acme X1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Returns true only when resolveActivity finds no activity able to handle an ACTION_DIAL
     * intent for a tel: URI.
     */
    public boolean isEmulator(Context context) {
        Intent intent = new Intent();
        Uri uri = Uri.parse("tel:123456");
        intent.setData(uri);
        intent.setAction(Intent.ACTION_DIAL);
        return intent.resolveActivity(context.getPackageManager()) == null;
    }

    /**
     * The high 64 bits come from the ANDROID_ID hash. The low 64 bits come from the device id hash
     * shifted left by 32, ORed with the SIM serial hash. An IMEI or serial that can't be read, such
     * as without the permission, counts as ""; any other exception gives a random UUID that
     * changes on every call.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getDeviceUUID() {
            try
            {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                String tmDevice = "", tmSerial = "", androidId;

                try {
                    // Below API 21 getDeviceId is called directly. From 21 on, getImei is looked
                    // up by reflection, and a null result or a failed lookup leaves "".
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        tmDevice = "" + tm.getDeviceId();
                    }
                    else {
                        Class<?> telephonyManagerClass = tm.getClass();
                        Method getImei = telephonyManagerClass.getMethod("getImei");
                        Object imeiObject = getImei.invoke(tm);
                        tmDevice = imeiObject == null ? "" : (String) imeiObject;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // "" + null yields "null", so a missing serial or ANDROID_ID is hashed as the text
                // "null". A serial that can't be read, as from Android 10 on, leaves "".
                try {
                    tmSerial = "" + tm.getSimSerialNumber();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                androidId = "" + android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                // The 0xffffffffL mask stops a negative serial hash from sign-extending over the
                // top 32 bits, which hold the shifted device hash; for example, a serial hash of
                // -1 adds only 0x00000000ffffffff.
                UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
                return deviceUuid.toString();
            }
            catch (Exception e)
            {
                return String.valueOf(UUID.randomUUID());
            }
    }

    /**
     * Below API 21 getDeviceId is read directly, and from 21 up to 28 getImei is called by
     * reflection, where a null result gives "". From API 29 on nothing is read and "" is returned.
     * An exception is printed and leaves whatever value was set before it.
     */
    @SuppressLint({"MissingPermission","HardwareIds"})
    public String getIMEI() {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                imei = tm.getDeviceId();
            }else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                try {
                    Class<?> telephonyManagerClass = tm.getClass();
                    Method getImei = telephonyManagerClass.getMethod("getImei");
                    Object imeiObject = getImei.invoke(tm);
                    imei = imeiObject == null ? "" : (String) imeiObject;
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * Reads the ANDROID_ID key through the stored context's content resolver on every call, with
     * no cache or fallback.
     */
    public String getAndroidId(){
        return Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the subscriber id, or "" when it is null or empty; when reading it throws, for
     * example a SecurityException without the phone-state permission, it returns a fresh random
     * UUID instead.
     */
    public String getIMSI() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = telephonyManager.getSubscriberId();
            if (imsi != null && !imsi.isEmpty()) {
                return imsi;
            } else {
                return "";
            }
        } catch (Exception e) {
            return String.valueOf(UUID.randomUUID());
        }
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * x holds the default display's width and y its height, both in pixels and read fresh on each
     * call.
     */
    public Point getDisplay() {
        Point point = new Point();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        point.x = display.getWidth();
        point.y = display.getHeight();
        return point;
    }

    /**
     * Loads the label of this app's own package, and returns null when the package lookup fails.
     */
    public String getAppName() {
        String appName = null;
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            appName = packageInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Changes only the first character: null or empty gives "", a string that already starts
     * upper-case comes back as it is, and "acme" gives "Acme".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Returns this package's versionCode, or 1 when the package can't be found.
     */
    public int getVersionCode(){
        try {
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtil.w("getApkVersion exception, return 0.0.0. error= " + e.getMessage());
        }
        return 1;
    }

    /**
     * Reports root when /system/bin/su or /system/xbin/su exists and its listing shows it as
     * executable; the bin path is checked first, and no other location is looked at.
     */
    public static boolean isRoot() {
        File suBinary1 = new File("/system/bin/su");
        File suBinary2 = new File("/system/xbin/su");

        if (suBinary1.exists() && isExecutable(suBinary1.getPath())) {
            return true;
        } else if (suBinary2.exists() && isExecutable(suBinary2.getPath())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs ls -l on the path and reads the first output line, whose index 3 is the owner execute
     * slot: "-rwsr-xr-x" gives 's' and "-rwxr-xr-x" gives 'x', and both count as true. Output
     * shorter than 4 characters, no output, or an IOException gives false, and the finally block
     * destroys the process in every case.
     */
    private static boolean isExecutable(String path) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            if (line != null && line.length() >= 4) {
                char permission = line.charAt(3);
                return (permission == 's' || permission == 'x');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }


    /**
     * Builds a new empty map on each call, so filling it has no effect on later calls.
     */
    public HashMap<String,Object> getExtraData(){
        HashMap<String,Object> data = new HashMap<>();
        return data;
    }

    public String getVersionName(){
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }
}
