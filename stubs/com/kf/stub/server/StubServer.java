package com.kf.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * A plain stand-in for the SDK's sign-in and billing server, for tests and the example. It binds
 * 127.0.0.1 only and answers the KFUrl endpoints the SDK calls from small in-memory state:
 * accounts, tokens, SMS codes (printed, not sent), phones, identities, roles and orders. Each POST must carry this
 * server's app_id and a sign = MD5(sorted "k=v&..." of the other fields + app secret), as
 * ServiceInfo.putSign makes it. It takes no payment: every order stays unpaid.
 * Run alone: java stubs/com/kf/stub/server/StubServer.java --port 8080 (flags in main).
 */
public class StubServer {
    /** The values the SDK's manifest meta-data KF_APP_ID / KF_APP_SECRET carry. */
    public static final String APP_ID = "10001";
    public static final String APP_SECRET = "kf_test_secret";

    private final int port;
    private final String appId;
    private final String appSecret;
    private String noticeUrl = "";
    private String updateUrl = "";
    private String updateVersion = "";
    private String updateStyle = "ask";
    private String switchRev = "NORMAL";
    private HttpServer server;
    private final Random random = new Random();
    private int seq;
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();         // uid -> user object
    private final Map<String, String> smsCodes = new HashMap<>();                        // phone#type -> code
    private final Map<String, Map<String, String>> roles = new HashMap<>();              // uid -> role
    private final Map<String, List<Map<String, Object>>> orders = new HashMap<>();       // uid -> orders
    private final List<String> requests = new ArrayList<>();                             // paths, in order

    public StubServer(int port, String appId, String appSecret) {
        this.port = port;
        this.appId = appId;
        this.appSecret = appSecret == null ? "" : appSecret;
    }

    /** 公告页地址，"" 为无公告 */
    public StubServer notice(String url) {
        noticeUrl = url;
        return this;
    }

    /** 新版本：下载地址、版本号、ask / force；url 为 "" 则无更新 */
    public StubServer update(String url, String version, String style) {
        updateUrl = url;
        updateVersion = version;
        updateStyle = style;
        return this;
    }

    /** 新用户的 switch_rev：NORMAL, TRY, IDENTIFICATION, FORCE_IDENTIFICATION */
    public StubServer switchRev(String rev) {
        switchRev = rev;
        return this;
    }

    public StubServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last sent to the phone for this SmsType, or null. */
    public synchronized String getSmsCode(String phone, int type) {
        return smsCodes.get(phone + "#" + type);
    }

    /** The role last uploaded for the account (role_id, role_name, ...), or null. */
    public synchronized Map<String, String> getRole(String account) {
        Map<String, Object> u = byAccount(account);
        return u == null ? null : roles.get(u.get("uid"));
    }

    /** The account's orders, oldest first. */
    public synchronized List<Map<String, Object>> getOrders(String account) {
        Map<String, Object> u = byAccount(account);
        return u == null || !orders.containsKey(u.get("uid")) ? new ArrayList<>() : new ArrayList<>(orders.get(u.get("uid")));
    }

    /** How many requests reached the path (e.g. "api/role/update"). */
    public synchronized int hits(String path) {
        return Collections.frequency(requests, path);
    }

    /** The account's id_match, real_name and id_number as stored, or null. */
    public synchronized String identity(String account) {
        Map<String, Object> u = byAccount(account);
        return u == null ? null : u.get("id_match") + " " + u.get("real_name") + " " + u.get("id_number");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String type = "text/html; charset=utf-8";
        String body;
        synchronized (this) {
            requests.add(path);
            if (path.startsWith("pay/")) {
                body = payPage(path.substring(4));
            } else if (path.equals("api/user/service")) {
                String app = form(ex.getRequestURI().getRawQuery()).get("app_id");
                body = "<html><head><meta charset=\"utf-8\"></head><body><h3>客服</h3><p>app_id: "
                        + html(app) + "</p><p>本地替身服务器，无客服联系方式。</p></body></html>";
            } else {
                type = "application/json; charset=utf-8";
                Map<String, Object> env = new LinkedHashMap<>();
                try {
                    Map<String, Object> data = api(path, form(read(ex.getRequestBody())));
                    env.put("code", 0);
                    env.put("msg", "ok");
                    env.put("data", data);
                } catch (IllegalStateException refused) {
                    env.put("code", 1);
                    env.put("msg", refused.getMessage());
                }
                body = env.containsKey("data") && env.get("data") == null ? null : json(env);
            }
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The data object of a signed API call; null for an unknown path. A refusal throws. */
    private Map<String, Object> api(String path, Map<String, String> p) {
        if (!appId.equals(p.get("app_id"))) fail("app_id 无效");
        if (!sign(p, appSecret).equals(p.get("sign"))) fail("签名错误");
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> u;
        switch (path) {
            case "api/activate":
            case "api/app/open":
                return data;
            case "api/notice":
                data.put("url", noticeUrl);
                return data;
            case "api/getVersion":
                boolean newer = !updateUrl.isEmpty() && !updateVersion.equals(p.get("package_version"));
                data.put("url", newer ? updateUrl : "");
                if (newer) {
                    data.put("version", updateVersion);
                    data.put("update_style", updateStyle);
                }
                return data;
            case "api/user/register":
                String account = need(p, "account");
                String password = need(p, "password");
                if (byAccount(account) != null) fail("账号已存在");
                u = new LinkedHashMap<>();
                String uid = String.valueOf(10001 + users.size());
                Object[] kv = {"uid", uid, "token", hex(16), "open_uid", hex(8), "user_account", account, "password", password,
                        "phone", "", "id_match", 0, "real_name", "", "id_number", "", "switch_rev", switchRev, "flow", 1};
                for (int i = 0; i < kv.length; i += 2) u.put((String) kv[i], kv[i + 1]);
                users.put(uid, u);
                return u;
            case "api/user/login":
                u = byAccount(need(p, "account"));
                if (u == null || !u.get("password").equals(need(p, "password"))) fail("账号或密码错误");
                u.put("token", hex(16));
                return u;
            case "api/user/random/regular":
                String name;
                do {
                    name = "kf" + (100000 + random.nextInt(900000));
                } while (byAccount(name) != null);
                data.put("user_account", name);
                data.put("password", hex(4));
                return data;
            case "api/sms":
                String phone = need(p, "phone");
                // A random six-digit code is kept under phone#type, where checkCode and getSmsCode
                // find it, and is only printed to stdout; unlike a real SMS service, nothing
                // reaches the phone.
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone + "#" + need(p, "type"), code);
                System.out.println("[stub server] sms " + phone + " " + p.get("type") + " " + code);
                return data;
            case "api/resetPassword":
                phone = need(p, "phone");
                checkCode(phone, 2, p.get("code"));
                u = null;
                for (Map<String, Object> x : users.values()) if (phone.equals(x.get("phone"))) u = x;
                if (u == null) fail("该手机号未绑定账号");
                u.put("password", need(p, "new_password"));
                smsCodes.remove(phone + "#2");
                return data;
            case "api/user/bindPhone":
                u = user(p);
                phone = need(p, "phone");
                checkCode(phone, 8, p.get("code"));
                for (Map<String, Object> x : users.values()) if (phone.equals(x.get("phone"))) fail("该手机号已被绑定");
                u.put("phone", phone);
                smsCodes.remove(phone + "#8");
                return data;
            case "api/user/unbindPhone":
                u = user(p);
                phone = need(p, "phone");
                if (!phone.equals(u.get("phone"))) fail("手机号与绑定的不一致");
                checkCode(phone, 9, p.get("code"));
                u.put("phone", "");
                smsCodes.remove(phone + "#9");
                return data;
            case "api/user/password":
                u = user(p);
                if (!u.get("password").equals(p.get("old_password"))) fail("原密码错误");
                u.put("password", need(p, "new_password"));
                return data;
            case "api/user/update":
                u = user(p);
                u.put("real_name", need(p, "real_name"));
                u.put("id_number", need(p, "id_number"));
                u.put("id_match", 1);
                return data;
            case "api/role/update":
                u = user(p);
                Map<String, String> role = new LinkedHashMap<>();
                for (String k : new String[]{"role_id", "role_name", "role_level", "server_id", "server_name"}) {
                    role.put(k, p.get(k));
                }
                roles.put((String) u.get("uid"), role);
                return data;
            case "api/user/heartbeat":
                u = user(p);
                String action = "none";
                if (minor((String) u.get("id_number"))) action = "limit";
                else if (!u.get("id_match").equals(1) && !"NORMAL".equals(u.get("switch_rev"))) action = "identify";
                data.put("action", action);
                return data;
            case "api/order/preview":
                u = user(p);
                Map<String, Object> order = new LinkedHashMap<>();
                String id = "KF" + System.currentTimeMillis() + (++seq);
                order.put("order_id", id);
                order.put("product_name", p.containsKey("product_name") ? p.get("product_name") : "");
                order.put("amount", p.containsKey("amount") ? p.get("amount") : "0");
                order.put("status", "未支付");
                order.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                orders.computeIfAbsent((String) u.get("uid"), k -> new ArrayList<>()).add(order);
                data.put("url", "http://127.0.0.1:" + getPort() + "/pay/" + id);
                return data;
            case "api/order/list":
                u = user(p);
                List<Map<String, Object>> all = orders.containsKey(u.get("uid")) ? orders.get(u.get("uid")) : new ArrayList<>();
                int page = Math.max(1, Integer.parseInt(p.containsKey("page") ? p.get("page") : "1"));
                int size = Integer.parseInt(p.containsKey("page_size") ? p.get("page_size") : "20");
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = all.size() - 1 - (page - 1) * size; i >= 0 && list.size() < size; i--) list.add(all.get(i));
                data.put("list", list);
                data.put("total", all.size());
                return data;
            default:
                return null;
        }
    }

    /** The pay page PayModel loads; it fills in the order JSON through initJXPage and stays unpaid. */
    private String payPage(String id) {
        for (List<Map<String, Object>> list : orders.values()) {
            for (Map<String, Object> o : list) {
                if (id.equals(o.get("order_id"))) {
                    return "<html><head><meta charset=\"utf-8\"></head><body><h3>订单 " + html(id) + "</h3>"
                            + "<p>" + o.get("status") + "（本地替身服务器，不收款）</p><pre id=\"order\"></pre>"
                            + "<script>function initJXPage(json){document.getElementById('order').textContent=json;}</script>"
                            + "</body></html>";
                }
            }
        }
        return null;
    }

    /** The logged-in user named by uid and token. */
    private Map<String, Object> user(Map<String, String> p) {
        Map<String, Object> u = users.get(p.get("uid"));
        if (u == null || !u.get("token").equals(p.get("token"))) fail("登录已失效，请重新登录");
        return u;
    }

    private Map<String, Object> byAccount(String account) {
        for (Map<String, Object> u : users.values()) if (u.get("user_account").equals(account)) return u;
        return null;
    }

    private void checkCode(String phone, int type, String code) {
        if (code == null || !code.equals(smsCodes.get(phone + "#" + type))) fail("验证码错误");
    }

    /** 18 位身份证号的出生日期不满 18 岁 */
    private static boolean minor(String idNumber) {
        try {
            return idNumber.length() == 18 && Period.between(LocalDate.parse(idNumber.substring(6, 14),
                    DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears() < 18;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) fail("缺少参数 " + key);
        return v;
    }

    private static void fail(String msg) {
        throw new IllegalStateException(msg);
    }

    /** MD5 of the fields but sign, sorted by key, joined as k=v&..., followed by the secret. */
    static String sign(Map<String, String> p, String secret) {
        StringBuilder base = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            base.append(base.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((base + secret).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private String hex(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) s.append(String.format("%02x", random.nextInt(256)));
        return s.toString();
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;");
    }

    private static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(b.length() > 0 ? "," : "").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return "{" + b + "}";
        }
        if (o instanceof Collection) {
            for (Object e : (Collection<?>) o) b.append(b.length() > 0 ? "," : "").append(json(e));
            return "[" + b + "]";
        }
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return "\"" + b + "\"";
    }

    /**
     * Flags: --port 8080 --app-id ID --app-secret SECRET --notice URL --update-url URL
     * --update-version V --update-style ask|force --switch-rev NORMAL|TRY|IDENTIFICATION|FORCE_IDENTIFICATION
     */
    public static void main(String[] args) throws IOException {
        Map<String, String> a = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) a.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        StubServer s = new StubServer(Integer.parseInt(a.getOrDefault("port", "8080")),
                a.getOrDefault("app-id", APP_ID), a.getOrDefault("app-secret", APP_SECRET))
                .notice(a.getOrDefault("notice", ""))
                .update(a.getOrDefault("update-url", ""), a.getOrDefault("update-version", ""), a.getOrDefault("update-style", "ask"))
                .switchRev(a.getOrDefault("switch-rev", "NORMAL"))
                .start();
        System.out.println("[stub server] listening on http://127.0.0.1:" + s.getPort() + "/ (app_id " + s.appId + ")");
    }
}
