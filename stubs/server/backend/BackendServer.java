// Stand-in for the app's backend (the JSON API under /api/auth/v1 and /api/notify/v1 that the app
// posts to): a small in-memory server on 127.0.0.1 on the JDK's com.sun.net.httpserver and Gson.
// Every route takes the JSON the app posts and answers {"head":{"code","msg"},"body":...}, "0000"
// being success. Roles, ad slots and VIP plans come from /backend/data.json beside this class.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    public static final String OK = "0000";
    public static final String BAD_SIGN = "0001";
    public static final String BAD_TOKEN = "0002";
    public static final String BAD_REQUEST = "0003";
    public static final String NO_RIGHTS = "0006";

    /** Routes where the app sends "user-token". */
    private static final List<String> TOKEN_ROUTES = Arrays.asList(
            "/api/auth/v1/bind_wx", "/api/auth/v1/send_extra_data", "/api/auth/v1/order_query",
            "/api/auth/v1/cos_key", "/api/auth/v1/img_chat", "/api/auth/v1/close_user",
            "/api/notify/v1/chat");

    /** Expiry of a plan with days "-1". */
    private static final long FOREVER = new GregorianCalendar(2099, 11, 31, 23, 59, 59).getTimeInMillis();

    private static class User {
        String uid;
        String token;
        String nickName;
        boolean closed;
        JsonArray roles = new JsonArray();
        /** Plan name to expiry in milliseconds. */
        Map<String, Long> vipServices = new LinkedHashMap<>();
        int chats;
        int imgChats;
    }

    private static class Order {
        String orderId;
        User user;
        JsonObject plan;
        boolean paid;
    }

    private final int requestedPort;
    private final JsonObject data;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final Map<String, User> usersByOaid = new HashMap<>();
    private final Map<String, User> usersByWxOpenId = new HashMap<>();
    private final Map<String, User> usersByUid = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextUid = 10001;
    private String lastOrderId;
    private HttpServer server;

    public BackendServer(int port) {
        requestedPort = port;
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json")) {
            data = new Gson().fromJson(new String(readAll(in), StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089).start();
        System.out.println("backend listening on http://127.0.0.1:" + backend.getPort());
    }

    public BackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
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

    /** The Authorization value the app's AddHeaderUtil computes for these headers and body. */
    public static String authorization(String nonce, String requestTime, String body) {
        return "Bearer " + hmacHex(nonce + "-" + requestTime, body);
    }

    /** Test hook: marks an order paid and grants its plan to the order's user. */
    public synchronized boolean markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || order.paid) {
            return false;
        }
        order.paid = true;
        int days = Integer.parseInt(order.plan.get("days").getAsString());
        long expiry = days == -1 ? FOREVER : System.currentTimeMillis() + days * 86400000L;
        order.user.vipServices.put(order.plan.get("name").getAsString(), expiry);
        return true;
    }

    /** Test hook: the id of the last order wxpay or alipay created, or null. */
    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String raw = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        JsonObject reply;
        synchronized (this) {
            try {
                reply = route(exchange.getRequestURI().getPath(), exchange.getRequestHeaders(), raw);
            } catch (RuntimeException e) {
                reply = reply(BAD_REQUEST, "参数错误", null);
            }
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject route(String path, Headers headers, String raw) {
        String expected = authorization(headers.getFirst("nonce-str"), headers.getFirst("request-time"), raw);
        if (!expected.equals(headers.getFirst("Authorization"))) {
            return reply(BAD_SIGN, "签名错误", null);
        }
        JsonObject request = new Gson().fromJson(raw, JsonObject.class);
        JsonObject b = request.has("body") && request.get("body").isJsonObject()
                ? request.getAsJsonObject("body") : new JsonObject();
        User user = null;
        if (TOKEN_ROUTES.contains(path)) {
            user = usersByToken.get(headers.getFirst("user-token"));
            if (user == null || user.closed) {
                return reply(BAD_TOKEN, "登录已失效，请重新登录", null);
            }
        }
        switch (path) {
            case "/api/auth/v1/init":
                return reply(OK, "成功", data.get("init"));
            case "/api/auth/v1/vip_services":
                return reply(OK, "成功", data.get("vipServices"));
            case "/api/auth/v1/fast_login": {
                String oaid = str(b, "thirdOpenId");
                User found = usersByOaid.get(oaid);
                if (found == null) {
                    found = newUser("游客");
                    usersByOaid.put(oaid, found);
                    return reply(OK, "成功", userBody(found, true));
                }
                return reply(OK, "成功", userBody(found, false));
            }
            case "/api/auth/v1/wx_login": {
                String openId = wxOpenId(str(b, "code"));
                User found = usersByWxOpenId.get(openId);
                if (found == null) {
                    found = newUser(wxNickName(openId));
                    usersByWxOpenId.put(openId, found);
                    return reply(OK, "成功", userBody(found, true));
                }
                return reply(OK, "成功", userBody(found, false));
            }
            case "/api/auth/v1/bind_wx": {
                String openId = wxOpenId(str(b, "code"));
                User wxUser = usersByWxOpenId.get(openId);
                if (wxUser != null) {
                    return reply(OK, "成功", userBody(wxUser, false));
                }
                usersByWxOpenId.put(openId, user);
                user.nickName = wxNickName(openId);
                return reply(OK, "成功", userBody(user, false));
            }
            case "/api/auth/v1/send_extra_data": {
                // The app leaves roles out when it has none saved.
                JsonArray roles = b.getAsJsonObject("extraData").getAsJsonArray("roles");
                user.roles = roles == null ? new JsonArray() : roles;
                return reply(OK, "成功", null);
            }
            case "/api/auth/v1/wxpay":
            case "/api/auth/v1/alipay":
                return createOrder(path.endsWith("wxpay"), b);
            case "/api/auth/v1/order_query": {
                Order order = orders.get(str(b, "orderId"));
                if (order == null || order.user != user) {
                    return reply(BAD_REQUEST, "订单不存在", null);
                }
                JsonObject r = new JsonObject();
                r.addProperty("orderId", order.orderId);
                r.addProperty("status", order.paid ? "2" : "1");
                r.add("vipServices", vipServices(user));
                return reply(OK, "成功", r);
            }
            case "/api/auth/v1/cos_key": {
                long now = System.currentTimeMillis() / 1000;
                JsonObject cos = data.getAsJsonObject("cos");
                JsonObject r = new JsonObject();
                // The temporary key, secret and session token are random hex here; Tencent Cloud
                // COS only accepts temporary credentials issued by its STS service.
                r.addProperty("tmpSecretId", "AKID" + randomHex());
                r.addProperty("tmpSecretKey", randomHex());
                r.addProperty("sessionToken", randomHex() + randomHex());
                r.addProperty("startTime", now);
                r.addProperty("expiredTime", now + 1800);
                r.addProperty("bucket", cos.get("bucket").getAsString());
                r.addProperty("endPoint", cos.get("endPoint").getAsString());
                return reply(OK, "成功", r);
            }
            case "/api/auth/v1/img_chat": {
                if (!isVip(user) && user.imgChats >= data.get("freeUses").getAsInt()) {
                    return reply(NO_RIGHTS, "免费次数已用完，请开通会员", null);
                }
                user.imgChats++;
                String text = String.format("[%s] 以%s的口吻回复%s：看起来很不错，我们聊聊吧。",
                        roleName(user, str(b, "roleId")), sexWord(str(b, "sex")), describeImage(str(b, "imgUrl")));
                return reply(OK, "成功", replyBody(text));
            }
            case "/api/notify/v1/chat": {
                if (!isVip(user) && user.chats >= data.get("freeUses").getAsInt()) {
                    return reply(NO_RIGHTS, "免费次数已用完，请开通会员", null);
                }
                user.chats++;
                JsonArray content = b.getAsJsonArray("content");
                String question = content == null || content.size() == 0 ? ""
                        : new String(Base64.getDecoder().decode(str(content.get(content.size() - 1).getAsJsonObject(), "q")),
                        StandardCharsets.UTF_8);
                String text = String.format("[%s] 以%s的口吻回复“%s”：我懂你的意思，我们慢慢聊。",
                        roleName(user, str(b, "roleId")), sexWord(str(b, "sex")), question);
                return reply(OK, "成功", replyBody(text));
            }
            case "/api/auth/v1/close_user":
                user.closed = true;
                usersByOaid.values().removeAll(Collections.singleton(user));
                usersByWxOpenId.values().removeAll(Collections.singleton(user));
                return reply(OK, "注销成功", null);
            default:
                return reply(BAD_REQUEST, "未知接口 " + path, null);
        }
    }

    /** wxpay / alipay: an unpaid order for uid and vipServiceId, with what the payment SDK needs. */
    private JsonObject createOrder(boolean wechat, JsonObject b) {
        User user = usersByUid.get(str(b, "uid"));
        if (user == null || user.closed) {
            return reply(BAD_REQUEST, "用户不存在", null);
        }
        JsonObject plan = null;
        for (JsonElement e : data.getAsJsonArray("vipServices")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(str(b, "vipServiceId"))) {
                plan = e.getAsJsonObject();
            }
        }
        if (plan == null) {
            return reply(BAD_REQUEST, "套餐不存在", null);
        }
        Order order = new Order();
        order.orderId = String.format("LB%d%04d", System.currentTimeMillis(), orders.size() + 1);
        order.user = user;
        order.plan = plan;
        orders.put(order.orderId, order);
        lastOrderId = order.orderId;

        JsonObject r = new JsonObject();
        r.addProperty("orderId", order.orderId);
        if (wechat) {
            String appid = data.getAsJsonObject("init").get("wxOpenAppid").getAsString();
            String mchid = data.get("wxMchid").getAsString();
            // The prepay id is made up here, whereas WeChat Pay hands one out from its unified
            // order call.
            String prepayId = "wx" + randomHex();
            String nonceStr = randomHex();
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String signed = "appid=" + appid + "&noncestr=" + nonceStr + "&package=Sign=WXPay&partnerid=" + mchid
                    + "&prepayid=" + prepayId + "&timestamp=" + timestamp;
            r.addProperty("appid", appid);
            r.addProperty("mchid", mchid);
            r.addProperty("prepayId", prepayId);
            r.addProperty("nonceStr", nonceStr);
            r.addProperty("timestamp", timestamp);
            // The HMAC-SHA256 key is the merchant id here, while WeChat Pay computes this sign
            // with the merchant's API key.
            r.addProperty("sign", hmacHex(mchid, signed).toUpperCase());
        } else {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", order.orderId);
            biz.addProperty("total_amount", plan.get("price").getAsString());
            biz.addProperty("subject", plan.get("name").getAsString());
            String orderInfo = "app_id=" + data.get("aliAppid").getAsString() + "&method=alipay.trade.app.pay"
                    + "&charset=utf-8&timestamp=" + encode(dateFormat.format(new Date()))
                    + "&biz_content=" + encode(biz.toString());
            // The sign is an HMAC-SHA256 keyed with the app id, whereas Alipay expects a sign_type
            // field and an RSA signature made with the merchant's private key.
            r.addProperty("payParams", orderInfo + "&sign=" + hmacHex(data.get("aliAppid").getAsString(), orderInfo));
        }
        return reply(OK, "成功", r);
    }

    private User newUser(String nickName) {
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.token = randomHex();
        user.nickName = nickName;
        usersByUid.put(user.uid, user);
        usersByToken.put(user.token, user);
        return user;
    }

    /** What wx_login, bind_wx and fast_login answer about a user. */
    private JsonObject userBody(User user, boolean firstReg) {
        JsonObject r = new JsonObject();
        r.addProperty("uid", user.uid);
        r.addProperty("nickName", user.nickName);
        r.addProperty("sex", "1");
        r.addProperty("avatarUrl", "");
        r.addProperty("token", user.token);
        r.addProperty("firstReg", firstReg ? "1" : "0");
        r.add("vipServices", vipServices(user));
        JsonObject extraData = new JsonObject();
        extraData.add("roles", user.roles);
        r.add("extraData", extraData);
        return r;
    }

    private JsonArray vipServices(User user) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Long> e : user.vipServices.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("name", e.getKey());
            item.addProperty("expired", dateFormat.format(new Date(e.getValue())));
            list.add(item);
        }
        return list;
    }

    private boolean isVip(User user) {
        for (long expiry : user.vipServices.values()) {
            if (expiry > System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    /** The role's name from the user's saved roles, else from the default roles. */
    private String roleName(User user, String roleId) {
        JsonArray defaults = data.getAsJsonObject("init").getAsJsonObject("appParams").getAsJsonArray("roles");
        for (JsonArray roles : Arrays.asList(user.roles, defaults)) {
            for (JsonElement e : roles) {
                if (e.getAsJsonObject().get("id").getAsString().equals(roleId)) {
                    return e.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return "角色" + roleId;
    }

    private static String sexWord(String sex) {
        return "0".equals(sex) ? "女生" : "男生";
    }

    private static String describeImage(String url) {
        if (url.startsWith("file:")) {
            File file = new File(URI.create(url));
            if (file.isFile()) {
                return "这张 " + file.length() + " 字节的图片";
            }
        }
        return "这张图片（" + url + "）";
    }

    /** The WeChat user an auth code stands for: the WeChat stand-in issues "<openid>.<nonce>". */
    private static String wxOpenId(String code) {
        // Real WeChat auth codes carry no openid; WeChat only gives the openid when the code is
        // exchanged through its OAuth access_token call.
        return code.split("\\.")[0];
    }

    private static String wxNickName(String openId) {
        return "微信用户" + openId.substring(Math.max(0, openId.length() - 4));
    }

    private static JsonObject replyBody(String text) {
        JsonObject r = new JsonObject();
        r.addProperty("reply", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
        return r;
    }

    private static JsonObject reply(String code, String msg, JsonElement body) {
        JsonObject head = new JsonObject();
        head.addProperty("code", code);
        head.addProperty("msg", msg);
        JsonObject r = new JsonObject();
        r.add("head", head);
        r.add("body", body);
        return r;
    }

    private static String str(JsonObject o, String name) {
        return o.get(name).getAsString();
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmacHex(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte x : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
