/*
 * Replacement server, bundled SDK area (cn.valrerex.sdk): a plain sign-in and billing stand-in on the SDK's paths.
 * Launch hands out instance ids; device sign-in, token refresh and the OAuth pages hand out tokens; play
 * authorisation answers AUTH_FAILED with a trial URL on this server, as nothing is ever paid; orders are made
 * WAIT2PAY and stay unpaid (a phone-bill order first asks for a random validation code, readable for tests at
 * GET /stub/sdk/validcode?validId=...); log uploads are kept when they are zip files. Every signed call is checked
 * with the private key matching the app's RSA public key (com.brameria.hnrecovery.util.RSA). State lives in memory.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;

public class SdkApi {

    /** The SDK's DateUtil pattern, for expiredOn and the orders' times. */
    static final String DATE = "yyyy-MM-dd HH:mm:ss";
    static final long TOKEN_MILLIS = 7L * 24 * 60 * 60 * 1000;
    /** What every goods costs, in fen, whatever the payment. */
    static final int PRICE = 500;
    /** The stand-in account that OAuth sign-in and mobile binding give. */
    static final String MIGU_USER = System.getProperty("stub.miguUser", "migu10001");
    static final String MIGU_MOBILE = System.getProperty("stub.miguMobile", "13800000000");

    private static final String PRIVATE_KEY = "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQC8gdhhBeIZFvx/j30tlAcchZx1tutZiLa5OxHUeBo3euDK1OTFFIbBw5ul5wqCbpHm8n1bRf0LaSQDhsg72DK2HfROz4LikfiFygd2xoks4SHQ0DX2jAamAgaHTug7hRdktZP+/eYSzwCk2pJmBNA2V5UGuuMy7UYM4dlVtqlRUmge/uL/yp4nNd/66RVvxLHkfOfgtnLBFZU6ETbRqT8lui1G5VEitJU33AICIDisfQVXUJoegeuWYTrSCglo+HOwtB+dYfD4k7OHZmczj6/f2m/l1NHkd/sfyi1BIqDC9xgElYHDJ/pyFrhKp0Mq9dSU4FgTkcE4ppM4gfMT3fe/PdXKXRZIaqBRE18n+Wf/apyGQ8j51ElK7+C6taDlEtw/wWeSKEfnyIP/OXWqU++0781IwHi0EYAq/kIj5n5OjxTD1yKCrWqQItDMm1PB05BZ1BgeHkPmbnNQUKIZfdBLdVXXenqTNAENEu8GbtaQN8GuCjxZJmPcGukapQuvdl/zA6ftnGga8kgvUp4iK+L3f62B4Wjv57tgk4CXX+9N8EB8LjiP2MRHylTDh1Ua8RBw8MB9cBOXKzsQMMhtM/wOOjFuLamlF6w191vTPnP/KuE+YI4QKaYaa0f3cIKC5lI0z55tuKcvK1gsqOx481GxzlHcQLZpwLYIeILFBmZ459n17YuCDIhsKMRMnHTz2oZlxbKg9FMoyTHcI/0nrBTIkkoWHRfvnR9y1ZlSxaN12w13PWyTUq15xH5Mo7FUmbV/qGhrPCmtnJfbAeveajjPeMIEvLHQLo73d4hiBKMoGpDObQsauv6wr50AlvcRxzyxJQA/7u4hSb4bn41WkLXaqo+HOo/1jNmANW26olDBcSQPo0coo7rEZkCDnv/QK94OhlO0yZp6CfzqdhizBPCTUnVNoX/WOwbt+1/7zDeYlrkyNMrzjS7AfNRoASYa71Ay9QVw5fHVvJeCrxA4lcbJ9EKcbTnEXNxytiXLEcH75o2mE2xNhby2JdpnLvVKL+98AwJvsEF4BcFRWSN7cL52MOFQeMZf5nEIs6ybMoWkmAlH0BIfAcvpzrBTuEDC74U31A1l0uB72wCatoxJjD92+sZrHD4scGXG0jk3mhgvTFWSEl9zK2Mj6I8ie6YJl4H+D4e5sZ0zVqjTB8nThlbPSDUcoCSpLVCkN1F4UV+OH+BSuGqiiqecqEpMO7/ls8sH2ZI2CaOMOv1LEj83ewKtofxW2gmHnWRjCGJ1iXL2ko3s0ijBOv5J03AhosDJhdJcwWVhEjKxg+zgdjXscvpmkfyieJgGlfLdAASteI75/1MTqxFt+e5leAW6OtZBGWaJyLLDGtObo9rK3i0GqTs5ndSI95jLwL9TpEACAeVSaze9TftCkrQMmTEdZwcGg2LPJ9k578VpV2Rhh+h0AlX5xMOVBt9hwP7N/Em71P7gJsb2GQ+4MyS0AJjEo7fxkYpBQ06NHmYU4Uoh41V1YaSGfUf/NI/gzIKx6u/oIIVDXw5KKXXDudhWFkG3oatxUyln1nBfUDq8gc/C+vx1oVwJcLxoFLV0Q8ufcU==";

    private static class Token {
        final String userId;
        final String loginType;
        final long expires = System.currentTimeMillis() + TOKEN_MILLIS;

        Token(String userId, String loginType) {
            this.userId = userId;
            this.loginType = loginType;
        }
    }

    private final Map<String, String> deviceUsers = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, String> binds = new HashMap<>();
    private final Map<String, String> oauthCodes = new HashMap<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    /** validId to {orderId, code}. */
    private final Map<String, String[]> validations = new HashMap<>();
    private final List<byte[]> logs = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int seq;

    static void register(StubServer server) {
        SdkApi api = new SdkApi();
        server.route("/sdkmgr/launch", api::launch);
        server.route("/sdkmgr/upload_log", api::uploadLog);
        server.route("/login/devicelogin", api::deviceLogin);
        server.route("/login/token_refresh", api::refreshToken);
        server.route("/oauth2/authorize", api::authorizePage);
        server.route("/oauth2/access_token", api::accessToken);
        server.route("/authen/auth", api::auth);
        server.route("/sales/pricing", api::pricing);
        server.route("/order/subscribe", api::subscribe);
        server.route("/order/validate", api::validate);
        server.route("/order/get", api::getOrder);
        server.route("/order/query", api::queryOrders);
        server.route("/payment/queryBind", api::queryBind);
        server.route("/payment/bindMobile", api::bindPage);
        server.route("/stub/sdk/validcode", api::validCode);
    }

    private synchronized Object launch(StubServer.Req req) {
        if (empty(req.param("clientId")) || empty(req.param("request"))) {
            return result("ERR_NOT_VALID_PARAMETERS", "miss [clientId] or [request]");
        }
        String instanceId = str(json(req.param("request")), "instanceId");
        Map<String, Object> out = result("SUCCESS", "");
        out.put("instanceId", empty(instanceId) ? UUID.randomUUID().toString() : instanceId);
        out.put("clientInfo", Collections.singletonMap("sdkInfo",
                Collections.singletonMap("channelId", "305300090030000")));
        return out;
    }

    private synchronized Object uploadLog(StubServer.Req req) throws Exception {
        byte[] zip = req.files.get("file");
        int entries = 0;
        if (zip != null) {
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
                while (in.getNextEntry() != null) {
                    entries++;
                }
            }
        }
        if (entries == 0) {
            return result("ERR_NOT_VALID_PARAMETERS", "file is no log zip");
        }
        logs.add(zip);
        return result("SUCCESS", "");
    }

    private synchronized Object deviceLogin(StubServer.Req req) {
        String deviceId = str(json(req.bodyText()), "deviceId");
        if (!signed(req, req.bodyText()) || empty(deviceId)) {
            return result("ERR_NOT_VALID_PARAMETERS", "bad [sign] or miss [deviceId]");
        }
        String userId = deviceUsers.computeIfAbsent(deviceId, id -> "D" + (++seq));
        Map<String, Object> out = result("LOGIN_SUCCESS", "");
        out.put("userToken", issue(userId, "DEVICE"));
        return out;
    }

    private synchronized Object refreshToken(StubServer.Req req) {
        if (!signed(req, req.bodyText())) {
            return result("ERR_NOT_VALID_PARAMETERS", "bad [sign]");
        }
        String userId = user(req);
        if (userId == null) {
            return result("ERR_USER_NOT_VALID", "token invalid");
        }
        Token old = tokens.remove(req.headers.get("usertoken"));
        Map<String, Object> out = result("ACCEPTED", "");
        out.put("userToken", issue(userId, old.loginType));
        return out;
    }

    /** The sign-in page: signs the stand-in account in at once and goes back to redirectUri with a code. */
    private synchronized Object authorizePage(StubServer.Req req) {
        // A real OAuth 2.0 authorization endpoint must establish who the user is before it issues
        // a code; this page issues a code for MIGU_USER without any sign-in, and it checks neither
        // the client nor redirectUri.
        String code = hex(16);
        oauthCodes.put(code, MIGU_USER);
        return page("已登录 " + MIGU_USER, req.param("redirectUri") + "?code=" + code + "&state=" + req.param("state"));
    }

    private synchronized Object accessToken(StubServer.Req req) {
        String userId = oauthCodes.remove(String.valueOf(req.param("code")));
        if (userId == null || empty(req.param("appKey"))) {
            return result("ERR_NOT_VALID_PARAMETERS", "bad [code] or miss [appKey]");
        }
        Map<String, Object> out = result("ACCEPTED", "");
        out.put("userId", userId);
        out.put("accessToken", issue(userId, "OAUTH").get("token"));
        out.put("tokenExpirein", String.valueOf(TOKEN_MILLIS / 1000));
        out.put("userNum", MIGU_MOBILE);
        return out;
    }

    /** Nothing is paid here, so every resource is refused with its trial URL. */
    private synchronized Object auth(StubServer.Req req) throws Exception {
        String request = req.param("request");
        if (!signed(req, request)) {
            return result("ERR_NOT_VALID_PARAMETERS", "bad [sign]");
        }
        JsonObject r = json(request);
        JsonObject ext = r.has("playExtRequest") ? r.getAsJsonObject("playExtRequest") : new JsonObject();
        Map<String, Object> authInfo = new LinkedHashMap<>();
        authInfo.put("resourceId", str(r, "resourceId"));
        authInfo.put("resourceType", str(r, "resourceType"));
        Map<String, Object> play = new LinkedHashMap<>();
        play.put("codec", empty(str(ext, "preferredCodec")) ? "normal" : str(ext, "preferredCodec"));
        play.put("playUrl4Trial", "http://" + req.headers.getOrDefault("host", "127.0.0.1")
                + "/authen/trial?resourceId=" + URLEncoder.encode(str(r, "resourceId"), "UTF-8"));
        Map<String, Object> out = result("AUTH_FAILED", "未订购，可试看");
        out.put("authInfo", authInfo);
        out.put("playExtResponse", play);
        return out;
    }

    /** One monthly service per goods, payable by each payment code at PRICE. */
    private synchronized Object pricing(StubServer.Req req) {
        Map<String, Object> pricing = new LinkedHashMap<>();
        for (JsonElement goods : JsonParser.parseString(req.param("request")).getAsJsonArray()) {
            String goodsId = str(goods.getAsJsonObject(), "goodsId");
            List<Object> payments = new ArrayList<>();
            for (String code : new String[]{"ALI_PAY", "MOBILE_BOSS", "SUNNY_MOBILE_BOSS"}) {
                Map<String, Object> payment = new LinkedHashMap<>();
                payment.put("code", code);
                payment.put("amount", PRICE);
                payment.put("payDeliveryItems", Collections.singletonList(Collections.singletonMap(
                        "authorization", Collections.singletonMap("authType", "BOSS_MONTH"))));
                if (!"ALI_PAY".equals(code)) {
                    Map<String, Object> charge = new LinkedHashMap<>();
                    charge.put("operType", "2");
                    charge.put("cpCode", "699999");
                    charge.put("operCode", "op-" + goodsId);
                    charge.put("productId", goodsId);
                    payment.put("charge", charge);
                }
                payments.add(payment);
            }
            pricing.put(goodsId, Collections.singletonList(Collections.singletonMap("payments", payments)));
        }
        Map<String, Object> out = result("ACCEPTED", "");
        out.put("pricing", pricing);
        return out;
    }

    private synchronized Object subscribe(StubServer.Req req) {
        String userId = user(req);
        if (userId == null) {
            return result("ERR_USER_NOT_VALID", "token invalid");
        }
        JsonObject body = json(req.bodyText());
        JsonArray bids = body.has("bids") ? body.getAsJsonArray("bids") : new JsonArray();
        if (!signed(req, req.bodyText()) || bids.size() == 0) {
            return result("ERR_NOT_VALID_PARAMETERS", "bad [sign] or miss [bids]");
        }
        String paymentCode = str(bids.get(0).getAsJsonObject(), "paymentCode");
        int amount = body.has("salesPrice") ? body.get("salesPrice").getAsInt() : 0;
        String orderId = "O" + (++seq);
        String paymentId = "P" + seq;
        Map<String, Object> sub = new LinkedHashMap<>();
        sub.put("paymentCode", paymentCode);
        sub.put("amount", amount);
        if ("ALI_PAY".equals(paymentCode)) {
            // An order string for Alipay's mobile payment also carries the partner, seller,
            // subject, notify URL and an RSA sign with sign_type; this one holds only out_trade_no
            // and total_fee, so it is not a payable Alipay order. total_fee is in yuan, so an
            // amount of 500 fen gives "5.0".
            sub.put("extData", Collections.singletonMap("orderInfo",
                    "out_trade_no=\"" + paymentId + "\"&total_fee=\"" + amount / 100.0 + "\""));
        }
        Map<String, Object> payment = new LinkedHashMap<>();
        payment.put("paymentId", paymentId);
        payment.put("status", "WAIT2PAY");
        payment.put("subPaymentInfoList", Collections.singletonList(sub));
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderId", orderId);
        order.put("externalOrderId", str(body, "externalOrderId"));
        order.put("userId", userId);
        order.put("status", "WAIT2PAY");
        order.put("amount", amount);
        order.put("createTime", new SimpleDateFormat(DATE).format(new Date()));
        order.put("currentPaymentInfo", payment);
        orders.put(orderId, order);
        if ("MOBILE_BOSS".equals(paymentCode)) {
            String validId = "V" + seq;
            validations.put(validId, new String[]{orderId, String.format("%06d", random.nextInt(1000000))});
            Map<String, Object> out = result("NEED_VALIDATE_ORDER", "");
            out.put("validId", validId);
            JsonObject legacy = body.has("legacyInfo") ? body.getAsJsonObject("legacyInfo") : new JsonObject();
            out.put("outputStream", "验证码已发送至 " + str(legacy, "usernum"));
            return out;
        }
        Map<String, Object> out = result("ACCEPTED", "");
        out.put("externalOrderId", order.get("externalOrderId"));
        out.put("order", order);
        return out;
    }

    /** A right code lets the phone bill be charged, which the stand-in never does: the order stays unpaid. */
    private synchronized Object validate(StubServer.Req req) {
        String userId = user(req);
        if (userId == null) {
            return result("ERR_USER_NOT_VALID", "token invalid");
        }
        JsonObject body = json(req.bodyText());
        String[] validation = validations.get(str(body, "validId"));
        if (!signed(req, req.bodyText()) || validation == null
                || !userId.equals(orders.get(validation[0]).get("userId"))
                || !validation[1].equals(str(body, "validCode"))) {
            return result("ERR_NOT_VALID_PARAMETERS", "验证码错误");
        }
        validations.remove(str(body, "validId"));
        return result("ERR_UNKNOWN", "话费支付未完成，订单 " + validation[0] + " 未支付");
    }

    private synchronized Object getOrder(StubServer.Req req) {
        String userId = user(req);
        if (userId == null || !signed(req, req.param("request"))) {
            return result(userId == null ? "ERR_USER_NOT_VALID" : "ERR_NOT_VALID_PARAMETERS", "bad token or [sign]");
        }
        JsonObject r = json(req.param("request"));
        for (Map<String, Object> order : orders.values()) {
            if (userId.equals(order.get("userId")) && (order.get("orderId").equals(str(r, "orderId"))
                    || !empty(str(r, "externalOrderId")) && order.get("externalOrderId").equals(str(r, "externalOrderId")))) {
                Map<String, Object> out = result("ACCEPTED", "");
                out.put("order", order);
                return out;
            }
        }
        return result("ERR_UNKNOWN", "订单不存在");
    }

    private synchronized Object queryOrders(StubServer.Req req) {
        String userId = user(req);
        if (userId == null || !signed(req, req.param("request"))) {
            return result(userId == null ? "ERR_USER_NOT_VALID" : "ERR_NOT_VALID_PARAMETERS", "bad token or [sign]");
        }
        JsonObject r = json(req.param("request"));
        String status = str(r, "orderStatus");
        String start = str(r, "startTime");
        String end = str(r, "endTime");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> order : orders.values()) {
            String time = (String) order.get("createTime");
            if (userId.equals(order.get("userId")) && (empty(status) || status.equals(order.get("status")))
                    && (empty(start) || time.compareTo(start) >= 0) && (empty(end) || time.compareTo(end) <= 0)) {
                found.add(order);
            }
        }
        if ("desc".equals(str(r, "sort"))) {
            Collections.reverse(found);
        }
        int pageSize = r.has("pageSize") ? r.get("pageSize").getAsInt() : 0;
        int pageNum = Math.max(1, r.has("pageNum") ? r.get("pageNum").getAsInt() : 1);
        int from = pageSize > 0 ? Math.min(found.size(), (pageNum - 1) * pageSize) : 0;
        int to = pageSize > 0 ? Math.min(found.size(), from + pageSize) : found.size();
        Map<String, Object> out = result("ACCEPTED", "");
        out.put("totalCount", found.size());
        out.put("pageNum", pageNum);
        out.put("orders", found.subList(from, to));
        return out;
    }

    private synchronized Object queryBind(StubServer.Req req) {
        String userId = user(req);
        if (userId == null || !signed(req, req.param("request"))) {
            return result(userId == null ? "ERR_USER_NOT_VALID" : "ERR_NOT_VALID_PARAMETERS", "bad token or [sign]");
        }
        Map<String, Object> out = result("ACCEPTED", "");
        out.put("bindPhoneNum", binds.getOrDefault(userId, ""));
        return out;
    }

    /** The binding page: binds the stand-in mobile number at once and goes back to redirectUri. */
    private synchronized Object bindPage(StubServer.Req req) {
        String request = req.param("request");
        if (!signed(req, request)) {
            return "<html><body><p>签名错误</p></body></html>";
        }
        JsonObject r = json(request);
        binds.put(str(r, "userId"), MIGU_MOBILE);
        return page("已绑定 " + MIGU_MOBILE, str(r, "redirectUri") + "?state=" + str(r, "state"));
    }

    private synchronized Object validCode(StubServer.Req req) {
        String[] validation = validations.get(req.param("validId"));
        return Collections.singletonMap("code", validation == null ? "" : validation[1]);
    }

    private Map<String, Object> issue(String userId, String loginType) {
        String token = hex(16);
        Token t = new Token(userId, loginType);
        tokens.put(token, t);
        Map<String, Object> userToken = new LinkedHashMap<>();
        userToken.put("token", token);
        userToken.put("expiredOn", new SimpleDateFormat(DATE).format(new Date(t.expires)));
        userToken.put("loginType", loginType);
        userToken.put("userProfile", Collections.singletonMap("userId", userId));
        return userToken;
    }

    /** The user whose unexpired token (accessToken or userToken header) goes with the userId header; else null. */
    private String user(StubServer.Req req) {
        String token = req.headers.getOrDefault("accesstoken", req.headers.get("usertoken"));
        Token t = token == null ? null : tokens.get(token);
        boolean valid = t != null && t.expires > System.currentTimeMillis() && t.userId.equals(req.headers.get("userid"));
        return valid ? t.userId : null;
    }

    /** Whether the sign decrypts, with the private key, to the MD5 of what was signed. */
    private static boolean signed(StubServer.Req req, String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
            String md5 = new String(cipher.doFinal(Base64.getDecoder().decode(req.param("sign"))), StandardCharsets.UTF_8);
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equals(md5);
        } catch (Exception e) {
            return false;
        }
    }

    /** A page that goes on to url, as the SDK's browser waits for. */
    private static String page(String text, String url) {
        String js = url.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\u003c");
        return "<html><body><p>" + text + "</p><script>location.replace(\"" + js + "\")</script></body></html>";
    }

    private static Map<String, Object> result(String code, String desc) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("resultCode", code);
        out.put("resultDesc", desc);
        return out;
    }

    private static JsonObject json(String text) {
        return empty(text) ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
