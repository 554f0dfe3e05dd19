/*
 * Reads the SDK's settings from the app manifest's meta-data and caches each value in a field the
 * first time it is asked for. The singleton comes from getInstance, and init must then supply a
 * Context, because every instance lookup goes through the stored application context's
 * PackageManager. Most getters go through getMetaData, which turns any stored value into text and
 * maps a missing key to null. A null result is not cached, so that key is read again on the next
 * call. App id and secret fall back to a static field read by reflection when the manifest holds
 * an empty string, and the QQ group and pay limit fall back to defaults.
 */
package com.kf.core.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.kf.core.utils.LogUtil;

import java.lang.reflect.Field;

public class SdkInfo {
    /**
     * Manifest meta-data key names; each lazy getter below reads one of them.
     */
    private static final String KF_APP_ID               = "KF_APP_ID";
    private static final String KF_APP_SECRET           = "KF_APP_SECRET";
    private static final String KF_VERSION              = "KF_VERSION";
    private static final String KF_AD_ID                = "KF_AD_ID";
    private static final String KF_M_ID                 = "KF_M_ID";
    private static final String KF_DEBUG                = "KF_DEBUG";
    private static final String KF_GAME_ACTIVITY        = "KF_GAME_ACTIVITY";
    private static final String KF_KS_APP_ID            = "KF_KS_APP_ID";
    private static final String KF_KS_APP_NAME          = "KF_KS_APP_NAME";
    private static final String TOU_APP_ID              = "TOU_APP_ID";
    private static final String KF_GDT_ACTION_ID        = "KF_GDT_ACTION_ID";
    private static final String KF_GDT_SECRET_KEY       = "KF_GDT_SECRET_KEY";
    private static final String KF_QQ_GROUP             = "KF_QQ_GROUP";
    private static final String KF_WELFARE             = "KF_WELFARE";
    private static final String KF_PAY_VALUE_LIMIT      = "KF_PAY_VALUE_LIMIT";
    private static final String KF_THIRD_ADAPTER        = "KF_THIRD_ADAPTER";
    /**
     * Version text built into this class and returned by getSdkVersion; it is not read from the
     * manifest.
     */
    private static final String SDK_VERSION             = "2.1.14";

    public String getSdkVersion(){
        return SDK_VERSION;
    }


    /**
     * Caches for the getters below, where null means not read yet: a key missing from the manifest
     * is looked up again on every call, while an empty string stays cached.
     */
    private String mAppId;
    private String mVersion;
    private String mTouAppId;
    private String mKsAppId;
    private String mKsAppName;
    private String mGameActivity;
    private String mWelfare;
    private String mActionId;
    private String mSecretKey;
    private String mPayValueLimit;

    private String mAdId;

    private String mMId;//母渠id

    private String mPackageName;
    /**
     * Boxed so that null can mean "not read yet", apart from a cached false.
     */
    private Boolean mDebugEnable;
    /**
     * Value getQQGroup uses when the KF_QQ_GROUP meta-data is missing or empty.
     */
    private static final String mDefaultQQ = "123456789";

    @SuppressLint("StaticFieldLeak")
    private static SdkInfo sInstance = null;

    /**
     * Application context set by init; every instance meta-data lookup and getPackageName read it,
     * so they need init to have run first.
     */
    private Context mContext;

    /**
     * Stores the application context only when getInstance has already created the singleton, and
     * returns that singleton; called earlier, it stores nothing and returns null.
     */
    public SdkInfo init(Context context) {
        if (sInstance != null) {
            mContext = context.getApplicationContext();
        }
        else {
            return null;
        }
        return sInstance;
    }

    public static SdkInfo getInstance() {
        if (sInstance == null) {
            sInstance = new SdkInfo();
        }
        return sInstance;
    }

    /**
     * Reads KF_APP_ID fresh on every call, with no cache and no reflection fallback, unlike
     * getAppId.
     */
    public String getNativeAppId() {
        return getMetaData(KF_APP_ID);
    }

    /**
     * Caches KF_APP_ID. When the manifest holds an empty string, it reads the static mAppId field
     * of the named adapter class by reflection; for a static field, Field.get ignores its
     * argument. If the class or field is missing, the error is printed and "" stays cached, so the
     * reflection is not tried again.
     */
    public String getAppId() {
        if (mAppId == null) {
            mAppId = getMetaData(KF_APP_ID);
            if (mAppId != null && mAppId.equals("")){
                try {
                    Class<?> cls = Class.forName("com.kf.jxgame.core.android.sdk.AndroidSdkAdapter");
                    Field appIdField = cls.getDeclaredField("mAppId");
                    appIdField.setAccessible(true);
                    mAppId = (String) appIdField.get(cls);
                }catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }catch (IllegalAccessException e){
                    e.printStackTrace();
                }catch (NoSuchFieldException e){
                    e.printStackTrace();
                }
            }
        }
        return mAppId;
    }

    public String getVersion() {
        if (mVersion == null) {
            mVersion = getMetaData(KF_VERSION);
        }
        return mVersion;
    }

    public String getTouAppId() {
        if (mTouAppId == null) {
            mTouAppId = getMetaData(TOU_APP_ID);
        }
        return mTouAppId;
    }

    public String getKsAppId() {
        if (mKsAppId == null){
            mKsAppId = getMetaData(KF_KS_APP_ID);
        }
        return mKsAppId;
    }

    public String getKsAppName() {
        if (mKsAppName == null){
            mKsAppName = getMetaData(KF_KS_APP_NAME);
        }
        return mKsAppName;
    }

    public String getKfGameActivity() {
        if (mGameActivity == null) {
            mGameActivity = getMetaData(KF_GAME_ACTIVITY);
        }
        return mGameActivity;
    }

    public String getWelfare(){
        if (mWelfare == null){
            mWelfare = getMetaData(KF_WELFARE);
        }
        return mWelfare;
    }

    /**
     * Uses the meta-data value unless it is missing or empty, in which case the default is cached.
     * A first call may read the manifest up to three times.
     */
    public String getQQGroup(){
        if (mQQGroup == null){
            mQQGroup = getMetaData(KF_QQ_GROUP)==null ||"".equals(getMetaData(KF_QQ_GROUP))? mDefaultQQ:getMetaData(KF_QQ_GROUP);
        }
        return mQQGroup;
    }

    /**
     * Missing or empty meta-data becomes "0", so the result is 0. A numeric meta-data value such
     * as 500 is turned into "500" by getMetaData and parsed back to 500. Text that is not a
     * decimal integer makes Integer.parseInt throw NumberFormatException, and it does so on every
     * call because that text stays cached.
     */
    public int getPayValueLimit(){
        if (mPayValueLimit == null){
            mPayValueLimit = getMetaData(KF_PAY_VALUE_LIMIT)==null || "".equals(getMetaData(KF_PAY_VALUE_LIMIT))?"0":getMetaData(KF_PAY_VALUE_LIMIT);
        }
        return Integer.parseInt(mPayValueLimit);
    }

    public String getActionId() {
        if (mActionId == null) {
            mActionId = getMetaData(KF_GDT_ACTION_ID);
        }
        return mActionId;
    }

    public String getSecretKey() {
        if (mSecretKey == null) {
            mSecretKey = getMetaData(KF_GDT_SECRET_KEY);
        }
        return mSecretKey;
    }

    /**
     * Gives the adapter class name that MediaChannelApi.channelInit loads by reflection; a null or
     * empty value there means no adapter is set up.
     */
    public String getKfThirdAdapter() {
        if (mKFThirdAdapter == null){
            mKFThirdAdapter = getMetaData(KF_THIRD_ADAPTER);
        }
        return mKFThirdAdapter;
    }

    private String mAppSecret;
    private String mKFThirdAdapter;
    private String mQQGroup;

    /**
     * Same lookup and reflection fallback as getAppId, but reading the static mAppSecret field; a
     * fallback that fails leaves "" cached.
     */
    public String getAppSecret() {
        if (mAppSecret == null) {
            mAppSecret = getMetaData(KF_APP_SECRET);
            if (mAppSecret != null && mAppSecret.equals("")){
                try {
                    Class<?> cls = Class.forName("com.kf.jxgame.core.android.sdk.AndroidSdkAdapter");
                    Field appSecretField = cls.getDeclaredField("mAppSecret");
                    appSecretField.setAccessible(true);
                    mAppSecret = (String) appSecretField.get(cls);
                    LogUtil.d("Get appSecret from H5");
                }catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }catch (IllegalAccessException e){
                    e.printStackTrace();
                }catch (NoSuchFieldException e){
                    e.printStackTrace();
                }
            }
        }
        return mAppSecret;
    }

    public String getAdId() {
        if (mAdId == null) {
            mAdId = getMetaData(KF_AD_ID);
        }
        return mAdId;
    }


    public String getMId() {
        if (mMId == null) {
            mMId = getMetaData(KF_M_ID);
        }
        return mMId;
    }


    /**
     * Caches the stored context's package name, so init must have run first.
     */
    public String getPackageName() {
        if (mPackageName == null) {
            mPackageName = mContext.getPackageName();
        }
        return mPackageName;
    }

    /**
     * getBooleanMetaData returns a boxed primitive and never null, so after the first call the
     * manifest is not read again.
     */
    public boolean isDebugEnable() {
        if (mDebugEnable == null) {
            mDebugEnable = getBooleanMetaData(KF_DEBUG);
        }
        return mDebugEnable;
    }

    /**
     * Unlike getMetaData, Bundle.getString gives null for an absent key or for a value that is not
     * a String, such as a number, so numeric meta-data is not converted here. It returns "" only
     * when the package or the meta-data bundle is missing.
     */
    private String getStringMetaData(String key) {
        PackageManager packageManager = mContext.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return "";
        }
        if (applicationInfo.metaData != null) {
            return applicationInfo.metaData.getString(key);
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return "";
    }

    /**
     * Bundle.getInt gives 0 for a key that is absent or not an int, so -1 appears only when the
     * package or the meta-data bundle can't be read.
     */
    private Integer getIntegerMetaData(String key) {
        PackageManager packageManager = mContext.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return -1;
        }
        if (applicationInfo.metaData != null) {
            return applicationInfo.metaData.getInt(key);
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return -1;
    }

    /**
     * Bundle.getBoolean gives false for a key that is absent or not a boolean; the missing-package
     * and missing-bundle cases also give false, so a false result can't tell these cases apart.
     */
    private Boolean getBooleanMetaData(String key) {
        PackageManager packageManager = mContext.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return false;
        }
        if (applicationInfo.metaData != null) {
            return applicationInfo.metaData.getBoolean(key);
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return false;
    }

    /**
     * String.valueOf turns any stored type into text: the integer 500 becomes "500" and the
     * boolean true becomes "true". An absent key makes it return "null", which is mapped back to
     * null, so a value that is literally the text null also reads as missing.
     */
    private String getMetaData(String key) {
        PackageManager packageManager = mContext.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return null;
        }
        if (applicationInfo.metaData != null) {
            String ret = String.valueOf(applicationInfo.metaData.get(key));
            if (ret.equals("null"))
                return null;
            return ret;
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return null;
    }

    /**
     * Casts the application label to String; a label of another CharSequence type throws, and that
     * or any other exception gives "".
     */
    public static String getAppName(Context context) {
        String appName;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            appName = "";
            LogUtil.w("sdkinfo getAppName Exception" + e.toString());
        }
        return appName;
    }

    /**
     * Static form of getBooleanMetaData for callers that pass their own Context; it does not need
     * init.
     */
    public static Boolean getBooleanMetaData(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return false;
        }
        if (applicationInfo.metaData != null) {
            return applicationInfo.metaData.getBoolean(key);
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return false;
    }

    /**
     * Static lookup that does not need init. Unlike the instance getMetaData, it does not map the
     * text "null" back, so an absent key returns the string "null", and null comes back only when
     * the package or the bundle can't be read.
     */
    public static String getMetaData(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return null;
        }
        if (applicationInfo.metaData != null) {
            return String.valueOf(applicationInfo.metaData.get(key));
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return null;
    }
}
