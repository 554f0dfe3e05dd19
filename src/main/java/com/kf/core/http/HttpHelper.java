/*
 * Sends every SDK request as a form POST on a pool of three daemon threads and turns the JSON
 * envelope into exactly one UnionCallBack call. Each public method builds its field map, mostly
 * through signed(), picks a KFUrl address and passes a Parser that maps data to the callback type.
 * post() calls the parser only when code is 0 and reports everything else, including any thrown
 * exception, as onFailure. Some parsers also store state along the way, such as update info, the
 * activity info and heartbeat actions.
 */
package com.kf.core.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kf.core.activity.ActivityInfoManager;
import com.kf.core.api.manager.login.IHeartBeat;
import com.kf.core.api.manager.login.LimitLogin;
import com.kf.core.bean.ActivityInfo;
import com.kf.core.bean.PersonInfo;
import com.kf.core.bean.SdkInfo;
import com.kf.core.bean.ServiceInfo;
import com.kf.core.bean.State;
import com.kf.core.bean.UnionUserInfo;
import com.kf.core.constants.KFUrl;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.utils.HttpUtil;
import com.kf.core.utils.LogUtil;
import com.kf.core.view.KFLogicDialog;
import com.kf.ui.activity.ExitActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Server requests. Every answer is {"code","msg","data"}; callbacks run on a worker thread.
 * The system property kf.server (e.g. http://127.0.0.1:8080/) replaces the host part of every
 * KFUrl address.
 */
public class HttpHelper {

    /**
     * Main-looper handler shared with IHeartBeat for the beat loop;
     * removeCallbacksAndMessages(null) on it clears every task, not only beats.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    private static final HttpHelper sInstance = new HttpHelper();
    /**
     * Three threads cap concurrent requests, and extra ones wait in the pool's unbounded queue;
     * daemon threads do not keep the JVM alive while a request is pending.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "kf-http");
        t.setDaemon(true);
        return t;
    });

    /** Turns the envelope's data (may be null) into the callback's value. */
    private interface Parser<T> {
        /**
         * Runs on the worker thread inside post's try block, so an exception thrown here becomes
         * onFailure(-1, ...).
         */
        T parse(JSONObject data);
    }

    public static HttpHelper getInstance() {
        return sInstance;
    }

    public void login(String account, String password, UnionCallBack<UnionUserInfo> callBack) {
        // The account and password also go to the parser, so the returned user keeps them when the
        // server leaves them out.
        post(KFUrl.LOGIN_URL, signed("account", account, "password", password), callBack, user(account, password));
    }

    public void register(String account, String password, UnionCallBack<UnionUserInfo> callBack) {
        post(KFUrl.REGISTER_URL, signed("account", account, "password", password), callBack, user(account, password));
    }

    public void getRandomName(UnionCallBack<UnionUserInfo> callBack) {
        post(KFUrl.RANDOM_NAME_URL, signed(), callBack, d -> d.toJavaObject(UnionUserInfo.class));
    }

    /**
     * params is sent as given: unlike the methods that use signed(), the caller must add the
     * public fields and call putSign itself.
     */
    public void activate(Map<String, Object> params, UnionCallBack callBack) {
        post(KFUrl.ACTIVATE_URL, params, callBack, d -> d);
    }

    public void checkNotice(UnionCallBack<String> callBack) {
        // Null data and a missing url both give an empty result, so onSuccess always receives a
        // String, never null.
        post(KFUrl.CHECK_NOTICE, signed(), callBack, d -> d == null || d.getString("url") == null ? "" : d.getString("url"));
    }

    /**
     * A non-empty url means a newer version: its version and style are stored before onSuccess(url).
     */
    public void checkForUpdate(Context context, UnionCallBack<String> callBack) {
        // For data {url: U, version: V, update_style: null}, this stores V, sets updateStyle to
        // ASK and returns U; data without a url returns an empty result and changes no state.
        post(KFUrl.CHECK_FOR_UPDATE, signed(), callBack, d -> {
            String url = d == null ? null : d.getString("url");
            if (url == null || url.isEmpty()) {
                return "";
            }
            String style = d.getString("update_style");
            State.newVersion = d.getString("version");
            ExitActivity.updateStyle = style == null || style.isEmpty() ? ExitActivity.ASK : style;
            return url;
        });
    }

    public void payPrepare(Map<String, Object> params, UnionCallBack<String> callBack) {
        // Null data gives onSuccess(null), not a failure.
        post(KFUrl.PAY_ORDER_PREPARE, params, callBack, d -> d == null ? null : d.getString("url"));
    }

    public void uploadUserInfo(PersonInfo info, UnionCallBack callBack) {
        // Maps the PersonInfo fields to the server's names here; a null field is left out of both
        // the signature and the form.
        post(KFUrl.UPLOAD_USERDATA, signed("role_id", info.getKfRoleId(), "role_name", info.getKfRoleName(),
                "role_level", info.getKfLevel(), "server_id", info.getKfServerId(),
                "server_name", info.getKfServerName()), callBack, d -> null);
    }

    /** Fire and forget. */
    public void openGame() {
        // With a null callback, post still sends the request and logs errors but reports nothing.
        post(KFUrl.OPEN_GAME_URL, signed(), null, d -> null);
    }

    public void identityBind(Map<String, Object> params, UnionCallBack callBack) {
        post(KFUrl.USER_INFO_UPDATE_URL, params, callBack, d -> d);
    }

    public void requestSmsCode(String phone, int smsType, UnionCallBack<Object> callBack) {
        // smsType is signed and sent as its decimal text.
        post(KFUrl.REQUEST_SMS_CODE_URL, signed("phone", phone, "type", smsType), callBack, d -> d);
    }

    public void bindPhone(String phone, String code, UnionCallBack<Object> callBack) {
        post(KFUrl.BIND_PHONE_URL, signed("phone", phone, "code", code), callBack, d -> d);
    }

    public void unbindPhone(String phone, String code, UnionCallBack<Object> callBack) {
        post(KFUrl.UNBIND_PHONE_URL, signed("phone", phone, "code", code), callBack, d -> d);
    }

    /** 修改密码 */
    public void modifyPassword(String oldPwd, String newPwd, UnionCallBack<Object> callBack) {
        post(KFUrl.RESET_PASSWORD_URL, signed("old_password", oldPwd, "new_password", newPwd), callBack, d -> d);
    }

    /** 忘记密码 */
    public void forgetPassword(String phone, String code, String newPwd, UnionCallBack<Object> callBack) {
        post(KFUrl.FORGET_PWD_URL, signed("phone", phone, "code", code, "new_password", newPwd), callBack, d -> d);
    }

    /** data: {list:[...], total} */
    public void getRechargeList(int page, UnionCallBack<JSONObject> callBack) {
        // The page size is fixed at 20, and the caller chooses only the page.
        post(KFUrl.RECHARGE_LIST_URL, signed("page", page, "page_size", 20), callBack, d -> d);
    }

    /**
     * No network I/O. Null only when there is no app id.
     */
    public String getServiceAddress() {
        SdkInfo info = SdkInfo.getInstance();
        if (info.getAppId() == null) {
            return null;
        }
        // LinkedHashMap keeps the query order app_id, bundle_id, sdk_version; these fields carry
        // no sign.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("app_id", info.getAppId());
        params.put("bundle_id", info.getPackageName());
        params.put("sdk_version", info.getSdkVersion());
        // Also goes through address(), so kf.server redirects this address as well.
        return HttpUtil.attachHttpGetParam(address(KFUrl.GET_SERVICE_URL), params);
    }

    /**
     * action: none, limit (minor over the limit: stop beating and log out) or identify (real-name
     * dialog). Starts the beat loop if it is not running.
     */
    public static void heartBeat(Context context) {
        // The first call after startup or after a limit starts the loop through IHeartBeat, whose
        // first run calls back in here with the flag set and sends the beat.
        if (!State.ifOpenBeat) {
            IHeartBeat.getInstance().onPagerResume(context);
            return;
        }
        sInstance.post(KFUrl.HEART_BEAT, signed(), null, d -> {
            String action = d == null ? null : d.getString("action");
            if ("limit".equals(action)) {
                // Stops the loop and clears the flag, so the next heartBeat call restarts it only
                // through onPagerResume, which requires is_login.
                IHeartBeat.removeCallback();
                State.ifOpenBeat = false;
                // Posted to the main looper because this parser runs on a worker thread.
                mHandler.post(() -> LimitLogin.limitMinor(context));
            } else if ("identify".equals(action)) {
                KFLogicDialog.checkRevDialog(context);
            }
            // The callback is null, so this value is never delivered.
            return null;
        });
    }

    private static Parser<UnionUserInfo> user(String account, String password) {
        return d -> {
            // fastjson maps data straight into UnionUserInfo; fields the server leaves out keep
            // the bean's defaults, such as switchRev NORMAL and flow 1.
            UnionUserInfo info = d.toJavaObject(UnionUserInfo.class);
            if (info.getUserAccount() == null) {
                info.setUserAccount(account);
            }
            if (info.getPassword() == null) {
                info.setPassword(password);
            }
            // Only an answer with an activity object replaces the stored info; an answer without
            // one keeps the previous info.
            JSONObject activity = d.getJSONObject("activity");
            if (activity != null) {
                ActivityInfoManager.getInstance().setActivityInfo(activity.toJavaObject(ActivityInfo.class));
            }
            return info;
        };
    }

    /** Public params (with uid/token/open_uid when logged in) plus the given pairs, signed. */
    private static Map<String, Object> signed(Object... pairs) {
        // A fresh map on each call, so pairs added for one request never show up in another.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        // pairs must alternate key and value and have even length; a key equal to a public field,
        // such as open_uid, overwrites it before signing.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        // Signed last, after every pair is in, because a field added afterwards would not match
        // the sign.
        return ServiceInfo.putSign(params);
    }

    private <T> void post(String url, Map<String, Object> params, UnionCallBack<T> callBack, Parser<T> parser) {
        EXECUTOR.execute(() -> {
            int code;
            String msg;
            T result = null;
            try {
                // address() applies kf.server at send time, so the property can change between
                // requests.
                JSONObject body = JSON.parseObject(send(address(url), params));
                // getIntValue gives 0 when code is missing, so an envelope without code counts as
                // success.
                code = body.getIntValue("code");
                msg = body.getString("msg");
                if (code == 0) {
                    // data may be absent; the parser then gets null and decides what that means.
                    result = parser.parse(body.getJSONObject("data"));
                }
            } catch (Exception e) {
                LogUtil.e(url + " : " + e);
                code = -1;
                // Any failure, whether network, HTTP status, bad JSON or a parser exception,
                // collapses to code -1 with this message; the detail goes only to the log.
                msg = "网络异常";
            }
            // The callback, if there is one, runs on this kf-http worker thread and never on the
            // main thread.
            if (callBack == null) {
                return;
            }
            if (code == 0) {
                callBack.onSuccess(result);
            } else {
                callBack.onFailure(code, msg);
            }
        });
    }

    private static String send(String url, Map<String, Object> params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect waits at most 10 s and each read at most 15 s; the read limit applies to
            // each wait for data, not to the whole body.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form(params).getBytes("UTF-8"));
            }
            // Any status other than 200 throws here, so the envelope of an error response is never
            // parsed.
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) != -1; ) {
                    buf.write(b, 0, n);
                }
            }
            // Decodes the body as UTF-8 whatever charset the response headers name.
            return buf.toString("UTF-8");
        } finally {
            // In finally, so the connection is released on every path, including the throw for a
            // non-200 status.
            conn.disconnect();
        }
    }

    /** k=v pairs, URL-encoded, nulls left out. */
    private static String form(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // Skips nulls just as putSign does, so the form and the signed string hold the
                // same fields.
                if (e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder turns a value such as a&b=c into a%26b%3Dc and spaces into +, so a
                // value cannot break the pair structure.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (IOException e) {
            // UTF-8 is always supported, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** Swaps scheme://host[:port]/ for kf.server when it is set. */
    private static String address(String url) {
        String server = System.getProperty("kf.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("//") + 2) + 1;
        // A missing trailing slash on kf.server is added, so both spellings give exactly one slash
        // before the path.
        return (server.endsWith("/") ? server : server + "/") + url.substring(path);
    }
}
