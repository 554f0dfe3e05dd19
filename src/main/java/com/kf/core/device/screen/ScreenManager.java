/*
 * Detects whether the screen has a notch by asking several vendor-specific sources, using a system
 * property, hidden classes reached through reflection, or a package-manager feature. It also has
 * helpers for status bar height, immersive fullscreen and status bar color. hasNotchScreen is the
 * entry point: it tries each check in turn and stops at the first one that answers yes. Each
 * reflective check catches its own failures and falls back to 0 or false, so a device without the
 * queried class or method reads as "no notch" instead of throwing. The only shared state is the
 * static mactivity, which every hasNotchScreen call overwrites.
 */
package com.kf.core.device.screen;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.kf.core.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScreenManager {

    public static final int VIVO_FILLET = 0x00000008;   // 是否有圆角
    /**
     * Feature flag passed as the single int argument to FtFeature.isFeatureSupport in
     * hasNotchAtVivo.
     */
    public static final int VIVO_NOTCH = 0x00000020;
    /**
     * System property key read by getInt, with 0 as the default when the property is unset.
     */
    public static final String XIAOMI_KEY = "ro.miui.notch";
    /**
     * Static, so it keeps the last activity passed to hasNotchScreen alive after the call returns.
     */
    public static Activity mactivity;

    /**
     * 判断是否有刘海屏(小米、华为、OPPO、vivo)
     */
    public static boolean hasNotchScreen(Activity activity) {
        mactivity = activity;
        // The || operator short-circuits, so the later checks run only when earlier ones say no.
        // Only a property value of exactly 1 counts, so a value of 2 falls through to the other
        // checks.
        return (getInt(activity) == 1) || hasNotchAtHuawei(activity) || hasNotchAtOPPO(activity) || hasNotchAtVivo(activity);
    }

    /**
     * 小米刘海屏判断.
     *
     * @return 0 if it is not notch ; return 1 means notch
     */
    public static int getInt(Activity activity) {
        int result = 0;
        try {
            // SystemProperties is a hidden platform class, so it is loaded by name and called
            // through reflection instead of being referenced directly.
            ClassLoader classLoader = activity.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = int.class;
            // Selects the static getInt(String, int) overload, whose second argument is the
            // default returned for an unset property.
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = XIAOMI_KEY;
            params[1] = 0;
            // The receiver argument is ignored for a static method. Any exception caught below
            // leaves result at its initial 0.
            result = (Integer) getInt.invoke(SystemProperties, params);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        LogUtil.d("小米是否刘海(0为no；1为yes):" + result);
        return result;
    }

    /**
     * 判断vivo是否有刘海屏
     *
     * @return true:有刘海屏
     */
    public static boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = new Class[1];
            paramTypes[0] = int.class;
            Method hasNotchInScreen = FtFeature.getMethod("isFeatureSupport", paramTypes);
            // Static call with VIVO_NOTCH; the boxed Boolean is unboxed into ret.
            ret = (boolean) hasNotchInScreen.invoke(FtFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            LogUtil.e("hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtil.e("hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            LogUtil.e("hasNotchAtVivo Exception");
        } finally {
            LogUtil.d("vivo是否有刘海" + ret);
            // Because the return sits in finally, the method always yields ret, which is still
            // false if any step above threw.
            return ret;
        }
    }

    /**
     * 判断华为是否有刘海屏
     *
     * @return true:有刘海屏
     */
    public static boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // No-argument static method, invoked below with the class object as the ignored
            // receiver.
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            LogUtil.e("hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtil.e("hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            LogUtil.e("hasNotchAtHuawei Exception");
        } finally {
            LogUtil.d("华为是否有刘海" + ret);
            return ret;
        }
    }

    /**
     * 判断OPPO是否有刘海屏
     */
    public static boolean hasNotchAtOPPO(Context context) {
        // No reflection here: the answer is simply whether the package manager reports this named
        // system feature.
        boolean ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        LogUtil.d("OPPO是否有刘海" + ret);
        return ret;
    }

    public static int getStatusBar(Activity activity) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform dimen is absent, which leaves the height at 0.
        int statusBarHeightResourceId = activity.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightResourceId > 0) {
            // Converts the dimension into whole pixels for the current display density.
            statusBarHeight = activity.getResources().getDimensionPixelSize(
                    statusBarHeightResourceId);
        }
        LogUtil.d("高度" + statusBarHeight);
        return statusBarHeight;
    }

    public static void hideSystemUI(Activity activity) {
        // These flags hide the status and navigation bars and lay content out behind them. With
        // IMMERSIVE rather than IMMERSIVE_STICKY, an edge swipe brings the bars back, and they
        // stay until this method is called again.
        activity.getWindow().getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * 设置状态栏颜色,只适用于5.0以上版本
     */
    public static void setWindowStatusBarColor(Activity activity, int color) {
        try {
            // setStatusBarColor exists only from API 21, so on older versions the method does
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // A window paints the status bar color only when it draws system bar backgrounds,
                // so the flag must be set before the color.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // color is a color resource id, not an ARGB value. An unknown id throws inside
                // getColor, the exception is caught below, and the bar color stays unchanged.
                window.setStatusBarColor(activity.getResources().getColor(color));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
