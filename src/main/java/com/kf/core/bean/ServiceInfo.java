/*
 * Builds the common fields every server call carries and signs a finished field map.
 * getServerPublicParams reads app data from SdkInfo, device data from DeviceInfo and the cached
 * OAID, and adds the user's uid, token and open uid when someone is logged in. Callers add their
 * own fields and then call putSign last, because the signature covers exactly the fields present
 * at that moment.
 */
package com.kf.core.bean;

import com.kf.core.device.oaid.manager.OaidManager;
import com.kf.core.user.UserManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 服务端公共参数与签名。LogicAction.initDevice must have run first.
 */
public class ServiceInfo {

    /**
     * Returns a new map on every call, since callers add their own fields to it.
     */
    public static Map<String, Object> getServerPublicParams() {
        SdkInfo sdk = SdkInfo.getInstance();
        DeviceInfo device = DeviceInfo.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", sdk.getAppId());
        params.put("ad_id", sdk.getAdId());
        params.put("m_id", sdk.getMId());
        params.put("sdk_version", sdk.getSdkVersion());
        params.put("bundle_id", sdk.getPackageName());
        params.put("os", "2");
        params.put("os_version", device.getSystemVersion());
        params.put("model", device.getDeviceName());
        params.put("device_id", device.getDeviceUUID());
        params.put("imei", device.getIMEI());
        params.put("imsi", device.getIMSI());
        params.put("android_id", device.getAndroidId());
        params.put("app_version", device.getVersionCode());
        params.put("package_version", device.getVersionName());
        String oaid = OaidManager.getCachedOaid();
        params.put("oaid", oaid == null ? "" : oaid);
        UnionUserInfo user = UserManager.getInstance().getUserInfo();
        // Without a user, these three keys are absent rather than null, so both the signature and
        // the form leave them out.
        if (user != null) {
            params.put("uid", user.getUid());
            params.put("token", user.getToken());
            params.put("open_uid", user.getOpenUid());
        }
        return params;
    }

    /**
     * sign = md5(k1=v1&k2=v2...&kn=vn + appSecret), keys ascending, sign and null values left
     * out, lower-case hex. Adds "sign" to params and returns the same map.
     */
    public static Map<String, Object> putSign(Map<String, Object> params) {
        StringBuilder base = new StringBuilder();
        // A TreeMap copy sorts the keys in natural String order, so the result does not depend on
        // HashMap order; {b=2, a=1} with secret S gives md5 of "a=1&b=2S".
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            // Skipping an existing sign lets a map be signed again; the new value overwrites the
            // old one below.
            if ("sign".equals(e.getKey()) || e.getValue() == null) {
                continue;
            }
            if (base.length() > 0) {
                base.append('&');
            }
            base.append(e.getKey()).append('=').append(String.valueOf(e.getValue()));
        }
        String secret = SdkInfo.getInstance().getAppSecret();
        base.append(secret == null ? "" : secret);
        params.put("sign", md5(base.toString()));
        return params;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so a negative byte still prints as
                // two hex digits; -1 becomes ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
