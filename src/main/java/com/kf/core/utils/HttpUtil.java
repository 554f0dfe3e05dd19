/*
 * Appends query parameters to a URL for GET requests. When no map is given, it falls back to the
 * SDK's app id and the current user's ids.
 */
package com.kf.core.utils;

import com.kf.core.bean.SdkInfo;
import com.kf.core.bean.UnionUserInfo;
import com.kf.core.user.UserManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 拼接 GET 参数
 */
public class HttpUtil {

    /**
     * A null map sends app_id, plus uid and open_uid when a user is logged in. Values are
     * URL-encoded; null values are left out.
     */
    public static String attachHttpGetParam(String url, Map<String, Object> params) {
        // A caller-supplied map, even an empty one, is used as is and receives no defaults.
        if (params == null) {
            params = new HashMap<>();
            params.put("app_id", SdkInfo.getInstance().getAppId());
            UnionUserInfo user = UserManager.getInstance().getUserInfo();
            if (user != null) {
                params.put("uid", user.getUid());
                params.put("open_uid", user.getOpenUid());
            }
        }
        StringBuilder sb = new StringBuilder(url);
        // The separator is none if the URL already ends in ? or &, & if it already has a query,
        // and ? otherwise. For example, "a?x=1" with k = "v w" gives "a?x=1&k=v+w".
        char sep = url.endsWith("?") || url.endsWith("&") ? 0 : url.contains("?") ? '&' : '?';
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (sep != 0) {
                sb.append(sep);
            }
            try {
                // Keys are appended unencoded. Only values pass through URLEncoder, which turns
                // spaces into +. HashMap order is not fixed, so parameter order can vary between
                // calls.
                sb.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            } catch (Exception ignored) {
            }
            sep = '&';
        }
        return sb.toString();
    }

    /**
     * Alias with the same behaviour under a plural name.
     */
    public static String attachHttpGetParams(String url, Map<String, Object> params) {
        return attachHttpGetParam(url, params);
    }
}
