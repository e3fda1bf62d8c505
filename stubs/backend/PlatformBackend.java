package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN for the platform's backend, which can't be had: a small working server on 127.0.0.1
 * that answers every call of dkmHttp, AKHttpUtil and ?m=API_UserTrack with real state (users per
 * channel, platform accounts, orders, balances, events and tracks), the WeChat prepay and order
 * status calls, and the pay plug-in apk at /wxpay.apk. Its settings are changed only by a test's or
 * the demo launcher's own call; an order becomes paid only by API_ParentPay, when the user's wallet
 * balance covers its price, or by a test's markPaid.
 */
public class PlatformBackend implements HttpHandler {
    private HttpServer mServer;
    private int mNextId;
    /** partner_out, is_dkm_pay, payType, payChannel (comma list), notice_url, wx_plugin_version. */
    public final Map<String, String> settings = new HashMap<String, String>();
    /** Extra fields of the init answer's data, such as is_gdt_sdk. */
    public final Map<String, String> initFlags = new LinkedHashMap<String, String>();
    /** "partner:opentype:openid" to user id. */
    public final Map<String, String> users = new HashMap<String, String>();
    /** user id to {user_name, passwd}. */
    public final Map<String, Map<String, String>> accounts = new HashMap<String, Map<String, String>>();
    /** order id to its fields and "paid". */
    public final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
    public final Map<String, Integer> balances = new HashMap<String, Integer>();
    public final List<Map<String, String>> tracks = new ArrayList<Map<String, String>>();
    public final List<Map<String, String>> events = new ArrayList<Map<String, String>>();
    public final List<String> calls = new ArrayList<String>();
    /** The pay plug-in apk served at /wxpay.apk; none (404) until a test gives one. */
    public byte[] pluginApk;

    public PlatformBackend() {
        reset();
    }

    public synchronized void start(int port) throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    /** Forgets every user, order and record, and puts the settings back to their defaults. */
    public synchronized void reset() {
        mNextId = 100001;
        settings.clear();
        settings.put("partner_out", "0");
        settings.put("is_dkm_pay", "0");
        settings.put("payType", "1");
        settings.put("payChannel", "wxzwx,wxpay");
        settings.put("notice_url", "");
        settings.put("wx_plugin_version", "1");
        pluginApk = null;
        initFlags.clear();
        initFlags.put("is_gdt_sdk", "1");
        initFlags.put("is_toutiao_sdk", "1");
        users.clear();
        accounts.clear();
        orders.clear();
        balances.clear();
        tracks.clear();
        events.clear();
        calls.clear();
    }

    public synchronized void set(String key, String value) {
        settings.put(key, value);
    }

    public synchronized void setInitFlag(String key, String value) {
        initFlags.put(key, value);
    }

    public synchronized void setBalance(String userId, int balance) {
        balances.put(userId, balance);
    }

    /** The pay service's word that the player paid this order. */
    public synchronized void markPaid(String orderId) {
        orders.get(orderId).put("paid", "1");
    }

    private int balance(String userId) {
        Integer balance = balances.get(userId);
        return balance == null ? 0 : balance;
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                body.write(buffer, 0, len);
            }
            Map<String, String> form = parse(body.toString("UTF-8"));
            byte[] answer;
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                if (path.endsWith(".apk")) {
                    calls.add(path);
                    answer = pluginApk;
                } else {
                    calls.add(query.get("m"));
                    answer = answer(query.get("m"), form).toString().getBytes("UTF-8");
                }
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".apk")
                    ? "application/vnd.android.package-archive" : "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private static Map<String, String> parse(String text) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        if (text == null || text.length() == 0) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("state", 1).put("msg", "").put("data", data);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("state", 0).put("msg", msg);
    }

    private static String get(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value;
    }

    private JSONObject answer(String api, Map<String, String> form) throws Exception {
        if ("API_Init".equals(api)) {
            JSONObject data = new JSONObject().put("partner_out", settings.get("partner_out"));
            for (Map.Entry<String, String> flag : initFlags.entrySet()) {
                data.put(flag.getKey(), flag.getValue());
            }
            return ok(data);
        } else if ("API_UserTrack".equals(api)) {
            tracks.add(form);
            return ok(new JSONObject());
        } else if ("API_EventLog".equals(api)) {
            events.add(form);
            return ok(new JSONObject());
        } else if ("API_Login".equals(api)) {
            return login(form);
        } else if ("API_PartnerPayStatus".equals(api)) {
            return ok(new JSONObject().put("partner_out", Integer.parseInt(settings.get("partner_out")))
                    .put("is_dkm_pay", Integer.parseInt(settings.get("is_dkm_pay"))));
        } else if ("API_PartnerToPlatUser".equals(api)) {
            String userId = get(form, "user_id");
            if (userId.length() == 0) {
                return fail("user_id missing");
            }
            Map<String, String> account = accounts.get(userId);
            if (account == null) {
                account = new HashMap<String, String>();
                account.put("user_name", "dkm" + userId);
                account.put("passwd", UUID.randomUUID().toString().substring(0, 8));
                accounts.put(userId, account);
            }
            return ok(new JSONObject().put("user_name", account.get("user_name")).put("passwd", account.get("passwd")));
        } else if ("API_ParentOrderId".equals(api)) {
            return order(form);
        } else if ("API_ParentPay".equals(api)) {
            Map<String, String> order = orders.get(get(form, "order_id"));
            if (order == null) {
                return fail("订单不存在");
            }
            if ("1".equals(order.get("paid"))) {
                return fail("订单已支付");
            }
            String userId = order.get("user_id");
            int price = (int) Math.ceil(Float.parseFloat(order.get("price")));
            int balance = balance(userId);
            if (price > balance) {
                return fail("余额不足");
            }
            order.put("paid", "1");
            balances.put(userId, balance - price);
            return ok(new JSONObject().put("orderId", get(form, "order_id")));
        } else if ("API_PrePay".equals(api)) {
            return prepay(form);
        } else if ("API_OrderStatus".equals(api)) {
            Map<String, String> order = orders.get(get(form, "order_id"));
            if (order == null) {
                return fail("订单不存在");
            }
            return ok(new JSONObject().put("orderId", get(form, "order_id")).put("paid", Integer.parseInt(order.get("paid"))));
        }
        return fail("unknown call " + api);
    }

    private JSONObject login(Map<String, String> form) throws Exception {
        String userId;
        boolean isNew = false;
        String userName = get(form, "user_name");
        if (userName.length() > 0) {
            userId = null;
            for (Map.Entry<String, Map<String, String>> account : accounts.entrySet()) {
                if (userName.equals(account.getValue().get("user_name"))
                        && get(form, "password").equals(account.getValue().get("passwd"))) {
                    userId = account.getKey();
                }
            }
            if (userId == null) {
                return fail("用户名或密码错误");
            }
        } else {
            if (get(form, "cp_openid").length() == 0 || get(form, "cp_openkey").length() == 0) {
                return fail("登录校验失败");
            }
            String key = get(form, "partner_id") + ":" + get(form, "cp_opentype") + ":" + get(form, "cp_openid");
            userId = users.get(key);
            if (userId == null) {
                userId = String.valueOf(mNextId++);
                users.put(key, userId);
                isNew = true;
            }
            userName = get(form, "cp_opentype") + "_" + userId;
        }
        JSONObject data = new JSONObject().put("uid", userId).put("user_id", userId).put("username", userName)
                .put("account", userName).put("nick_name", userName).put("token", UUID.randomUUID().toString())
                .put("sdk_token", UUID.randomUUID().toString()).put("bind_phone", "0").put("user_type", "1")
                .put("is_new", isNew ? 1 : 0);
        if (settings.get("notice_url").length() > 0) {
            data.put("notice_url", settings.get("notice_url"));
        }
        return ok(data);
    }

    /** A prepay id and pay address for the order; for "wxpay" also the plug-in's version and apk. */
    private JSONObject prepay(Map<String, String> form) throws Exception {
        Map<String, String> order = orders.get(get(form, "order_id"));
        if (order == null) {
            return fail("订单不存在");
        }
        String base = "http://127.0.0.1:" + mServer.getAddress().getPort();
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        order.put("pay_channel", get(form, "channel"));
        order.put("prepay_id", prepayId);
        order.put("prepay_url", base + "/pay?prepay_id=" + prepayId);
        JSONObject data = new JSONObject().put("prepay_id", prepayId).put("prepay_url", order.get("prepay_url"));
        if ("wxpay".equals(get(form, "channel"))) {
            data.put("plugin_version", Integer.parseInt(settings.get("wx_plugin_version"))).put("down_url", base + "/wxpay.apk");
        }
        return ok(data);
    }

    private JSONObject order(Map<String, String> form) throws Exception {
        String userId = get(form, "user_id");
        if (userId.length() == 0) {
            return fail("未登录");
        }
        float price = Float.parseFloat(get(form, "price").length() == 0 ? "0" : get(form, "price"));
        if (price <= 0) {
            return fail("金额错误");
        }
        String orderId = "AK" + (mNextId++);
        Map<String, String> order = new HashMap<String, String>(form);
        order.put("price", String.valueOf(price));
        order.put("paid", "0");
        orders.put(orderId, order);
        int balance = balance(userId);
        JSONArray channels = new JSONArray();
        for (String channel : settings.get("payChannel").split(",")) {
            channels.put(channel);
        }
        return ok(new JSONObject().put("orderId", orderId)
                .put("amount", Math.max(0, (int) Math.ceil(price) - balance)).put("balance", balance)
                .put("extension", get(form, "extension")).put("payType", Integer.parseInt(settings.get("payType")))
                .put("payChannel", channels));
    }
}
