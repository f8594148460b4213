/*
 * Stand-in for the game's server: a plain HTTPS server on 127.0.0.1:443 for the hosts ApiConfig
 * names (api, api-alt, ad, sdk and their test- twins), which the hosts file given to the JVM maps
 * to this machine. It answers each endpoint from the request and what it was told before
 * (accounts, real-name records, play time, orders), as {code, msg, body}.
 * Settings (system properties): gameserver.keystore and gameserver.password (PKCS12 key store with
 * the certificate for those names), gameserver.minorLimit (seconds a minor may play, default 5400),
 * gameserver.timeInterval (seconds between the SDK's limit polls, default 30), gameserver.online
 * (default 1), gameserver.hasDelete (default 0), gameserver.notice (the announcement text).
 * The running server and its state are held in the system properties, so every class loader that
 * loads this class (each Robolectric sandbox) sees the same ones.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves every path through one handler: handle splits a request into a route and a URL-encoded
 * form, logs the form under that route, and lets answer choose the reply by route, turning a null
 * answer into 404 and an exception into 500 with the exception text. answer reads and updates five
 * tables (accounts, verified, played, orders, balances), which live with the post log and the
 * certificate in one map held under a system property, so this state outlives stop and start
 * within the JVM. Replies are built by ok, fail and reply; start must run before any request can
 * arrive, and posted lets tests read what was sent.
 */
public class GameServer implements HttpHandler {

    /**
     * System property key under which the running HttpsServer is kept; its presence means started.
     */
    private static final String SERVER = "gameserver.server";
    /**
     * System property key for the shared state map that state() creates on first use.
     */
    private static final String STATE = "gameserver.state";

    public static void main(String[] args) {
        start();
        System.out.println("Game server stand-in on https://127.0.0.1:443");
    }

    /**
     * Starts the server unless this JVM serves it already.
     */
    public static void start() {
        Properties properties = System.getProperties();
        // Every class loader sees the same Properties object, so locking it makes check-and-start
        // one step across sandboxes.
        synchronized (properties) {
            if (properties.get(SERVER) != null) {
                return;
            }
            try {
                char[] password = System.getProperty("gameserver.password", "").toCharArray();
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                // With gameserver.keystore unset the stream cannot be opened, and the exception
                // below turns that into an IllegalStateException.
                try (InputStream in = new FileInputStream(System.getProperty("gameserver.keystore"))) {
                    keyStore.load(in, password);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, password);
                SSLContext ssl = SSLContext.getInstance("TLS");
                // No trust managers are given, so the server never asks clients for a certificate.
                ssl.init(kmf.getKeyManagers(), null, null);
                // The first alias's certificate is kept as PEM so that /sdkCert/getCertInfo can
                // hand it out.
                state().put("cert", pem(keyStore.getCertificate(keyStore.aliases().nextElement())));

                // A backlog of 0 lets the system choose the queue length.
                HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.createContext("/", new GameServer());
                server.start();
                // Stored only after server.start succeeds, so a failed start leaves no entry and a
                // later call tries again.
                properties.put(SERVER, server);
            } catch (BindException e) {
                // The port is taken, for example by a server started in another JVM; nothing is
                // stored, so this JVM keeps using whichever server holds the port.
                System.err.println("gameserver: 127.0.0.1:443 is served already: " + e);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void stop() {
        Properties properties = System.getProperties();
        synchronized (properties) {
            // Removing first means a later start builds a fresh server; the state map is left as
            // it was.
            Object server = properties.remove(SERVER);
            if (server != null) {
                ((HttpServer) server).stop(0);
            }
        }
    }

    /**
     * The forms posted to a route (a path, plus "?mode=..." when the query names one), oldest first.
     */
    public static List<Map<String, String>> posted(String route) {
        // A copy, so the caller's list does not change as later requests arrive.
        return new ArrayList<>(posts(route));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = HttpURLConnection.HTTP_OK;
        String text;
        try {
            String uri = exchange.getRequestURI().toString();
            int query = uri.indexOf('?');
            String path = query < 0 ? uri : uri.substring(0, query);
            String mode = parse(query < 0 ? null : uri.substring(query + 1)).get("mode");
            // Only the mode parameter survives: "/charge?mode=preOrder&x=1" becomes the route
            // "/charge?mode=preOrder", and "/role?x=1" becomes "/role".
            String route = mode == null ? path : path + "?mode=" + mode;
            // The body is read as a URL-encoded form whatever the method or content type; an empty
            // body gives an empty form.
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Logged before answering, so unknown routes and failed requests also appear in
            // posted.
            posts(route).add(form);
            // The Host header is passed on so that the notify URL of an order names the host the
            // client used.
            JSONObject reply = answer(route, form, exchange.getRequestHeaders().getFirst("Host"));
            if (reply == null) {
                status = HttpURLConnection.HTTP_NOT_FOUND;
                text = "no such endpoint: " + route;
            } else {
                text = reply.toString();
            }
        } catch (Exception e) {
            status = HttpURLConnection.HTTP_INTERNAL_ERROR;
            text = e.toString();
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static JSONObject answer(String route, Map<String, String> form, String host) throws Exception {
        // A missing openId becomes "", which no account holds, so player is false.
        String openId = form.getOrDefault("openId", "");
        boolean player = !openId.isEmpty() && accounts().containsValue(openId);
        String birthText = verified().get(openId);
        LocalDate birth = birthText == null ? null : LocalDate.parse(birthText);
        // Adult from the 18th birthday on: the day before it isAfter is true and minor holds; on
        // the birthday itself it is false.
        boolean minor = birth != null && birth.plusYears(18).isAfter(LocalDate.now());

        switch (route) {
            case "/initialize":
                if (form.getOrDefault("gameId", "").isEmpty()) {
                    return fail(1, "unknown game");
                }
                // ad is sent as a JSON string inside the body, not as a nested object.
                return ok(new JSONObject()
                        .put("config", new JSONObject()
                                .put("online", Integer.getInteger("gameserver.online", 1))
                                .put("timeInterval", Long.getLong("gameserver.timeInterval", 30))
                                .put("hasDelete", Integer.getInteger("gameserver.hasDelete", 0)))
                        .put("message", new JSONObject().put("content", System.getProperty("gameserver.notice", "")))
                        .put("ad", new JSONObject().put("gameId", form.get("gameId")).put("channelId", form.get("channelId")).toString()));
            case "/account/bind?mode=record": {
                String userId = "";
                try {
                    // The credential must be JSON carrying userId; anything else leaves userId
                    // empty and is refused below.
                    userId = new JSONObject(form.getOrDefault("credential", "")).optString("userId");
                } catch (JSONException e) {
                    // not a channel credential
                }
                if (userId.isEmpty()) {
                    return fail(1, "credential names no channel user");
                }
                String channelUserId = form.get("channelId") + "_" + userId;
                // computeIfAbsent gives the same channel user the same openId every time; new ids
                // count up from the table size, so the first account is yw1 and the second yw2.
                String id = accounts().computeIfAbsent(channelUserId, k -> "yw" + (accounts().size() + 1));
                return ok(new JSONObject().put("openId", id).put("channelUserId", channelUserId));
            }
            case "/GovRealName/setRealName": {
                if (!player) {
                    return fail(6004, "登录已失效，请重新登录");
                }
                if (form.getOrDefault("name", "").trim().isEmpty()) {
                    return fail(1, "请输入您的姓名");
                }
                // Upper-casing lets a lower-case check letter x pass birth's pattern.
                LocalDate born = birth(form.getOrDefault("idCard", "").trim().toUpperCase());
                if (born == null) {
                    return fail(1, "身份证号码有误，请检查后重新输入");
                }
                // A second verification for the same openId replaces the stored birth date.
                verified().put(openId, born.toString());
                return reply(0, "实名认证成功", new JSONObject());
            }
            case "/GovRealName/checkConsume":
                if (!player) {
                    return fail(6004, "登录已失效，请重新登录");
                }
                if (birth == null) {
                    // Type 4 asks for real-name verification first, 3 refuses a minor, 0 allows
                    // the payment.
                    return ok(limit(4, "根据国家规定，充值前需要完成实名认证"));
                }
                return ok(minor ? limit(3, "根据国家规定，暂不向未成年人提供充值服务") : limit(0, ""));
            case "/GovRealName/addTime":
                if (!player) {
                    return fail(6004, "登录已失效，请重新登录");
                }
                // gameTime is added to the running total in seconds; a missing value adds 0, a
                // non-number throws and the handler answers 500.
                played().merge(openId, Long.parseLong(form.getOrDefault("gameTime", "0")), Long::sum);
                return ok(new JSONObject().put("gameTime", played().get(openId)));
            case "/GovRealName/getTime":
                if (!player) {
                    return fail(6004, "登录已失效，请重新登录");
                }
                if (birth == null) {
                    return ok(limit(4, "根据国家规定，游戏前需要完成实名认证"));
                }
                // Nothing here lowers played, so once a minor's total reaches the limit every
                // later poll answers type 2; adults get 0 whatever they played.
                if (minor && played().getOrDefault(openId, 0L) >= Long.getLong("gameserver.minorLimit", 5400)) {
                    return ok(limit(2, "根据国家规定，您今日的游戏时间已用完"));
                }
                return ok(limit(0, ""));
            case "/charge?mode=record":
            case "/charge?mode=preOrder": {
                if (!player) {
                    return fail(6004, "登录已失效，请重新登录");
                }
                BigDecimal amount;
                try {
                    // An unparsable amount becomes zero and so falls into the refusal below, as do
                    // negative amounts.
                    amount = new BigDecimal(form.getOrDefault("amount", ""));
                } catch (NumberFormatException e) {
                    amount = BigDecimal.ZERO;
                }
                if (amount.signum() <= 0) {
                    return fail(1, "金额有误");
                }
                // Ids count up from the number of orders so far: the first is YW0000000001.
                String orderId = String.format("YW%010d", orders().size() + 1);
                orders().put(orderId, new HashMap<>(form));
                // The sign joins order id, amount in plain notation and openId with "&", so an
                // amount sent as 6.00 is signed as "6.00", not "6".
                JSONObject orderInfo = new JSONObject()
                        .put("sign", md5(orderId + "&" + amount.toPlainString() + "&" + openId))
                        .put("isCheck", 1).put("checkNum", 3).put("checkTime", 5);
                return ok(new JSONObject().put("orderId", orderId)
                        .put("notifyUrl", "https://" + host + "/chargeCheck?mode=notify")
                        .put("orderInfo", orderInfo.toString()));
            }
            case "/chargeCheck?mode=record":
            case "/chargeCheck?mode=notify": {
                Map<String, String> order = orders().get(form.getOrDefault("ywOrderId", ""));
                // Unlike the other player routes, an unknown openId is not answered with 6004
                // here; it only has to match the openId that created the order.
                if (order == null || !openId.equals(order.get("openId"))) {
                    return fail(1, "订单不存在");
                }
                // The first notify of an order adds its amount to the player's balance.
                if (route.endsWith("notify") && order.put("notified", "1") == null) {
                    balances().merge(openId, new BigDecimal(order.get("amount")), BigDecimal::add);
                }
                return ok(new JSONObject().put("orderId", form.get("ywOrderId")));
            }
            case "/chargeCheck?mode=getBalance":
                if (!player) {
                    return fail(6004, "登录已失效，请重新登录");
                }
                return ok(new JSONObject().put("balance", balances().getOrDefault(openId, BigDecimal.ZERO).toPlainString()));
            case "/role":
            case "/ywDevice/log":
            case "/device":
                return ok(new JSONObject());
            case "/Home/ProcessInit/index":
                // channel falls back to channelId when no subChannelId is sent.
                return ok(new JSONObject()
                        .put("channel", form.getOrDefault("subChannelId", form.getOrDefault("channelId", "")))
                        .put("configChannel", form.getOrDefault("channelId", "")));
            case "/Home/YwSDK/getServerTime":
                // Seconds since the epoch, not milliseconds.
                return ok(new JSONObject().put("time", System.currentTimeMillis() / 1000));
            case "/sdkCert/getCertInfo":
                if (form.getOrDefault("packageName", "").isEmpty()) {
                    return fail(1, "unknown package");
                }
                return ok(new JSONObject().put("certName", form.get("packageName") + ".cert.pem").put("content", state().get("cert")));
            default:
                // An unknown route gives null, which handle answers with 404.
                return null;
        }
    }

    /**
     * The birth date in an 18-character ID number whose check digit is right, else null.
     */
    static LocalDate birth(String id) {
        // Exactly 17 digits then a digit or upper-case X; anything else, including lower-case x,
        // fails here.
        if (!id.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 digits is weighted and summed; the remainder mod 11 picks the
            // expected last character from the string below, so a remainder of 0 needs '1' and 2
            // needs 'X'.
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return null;
        }
        try {
            // Characters 6 to 13 are read as yyyyMMdd; an impossible date such as month 13 throws
            // and gives null, and a date after today gives null too.
            LocalDate date = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return date.isAfter(LocalDate.now()) ? null : date;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The body of limit answers: type 0 means allowed, other types carry the reason in msg.
     */
    private static JSONObject limit(int type, String msg) throws JSONException {
        return new JSONObject().put("type", type).put("msg", msg);
    }

    private static JSONObject ok(JSONObject body) throws JSONException {
        return reply(0, "success", body);
    }

    private static JSONObject fail(int code, String msg) throws JSONException {
        return reply(code, msg, null);
    }

    /**
     * fail passes a null body, so failure replies have only code and msg.
     */
    private static JSONObject reply(int code, String msg, JSONObject body) throws JSONException {
        JSONObject reply = new JSONObject().put("code", code).put("msg", msg);
        return body == null ? reply : reply.put("body", body);
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> form = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                // A pair without '=' becomes a key with an empty value; when a key repeats, the
                // last value wins. URLDecoder also turns '+' into a space.
                int i = pair.indexOf('=');
                String key = i < 0 ? pair : pair.substring(0, i);
                String value = i < 0 ? "" : pair.substring(i + 1);
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // %032x keeps leading zeros, so the hex string is always 32 characters.
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static String pem(Certificate certificate) throws Exception {
        // The MIME encoder breaks the base64 text into lines of 64 characters, as PEM files have
        // them.
        return "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(certificate.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
    }

    // State, in JDK types only so that every class loader can share it.

    @SuppressWarnings("unchecked")
    private static Map<String, Object> state() {
        Properties properties = System.getProperties();
        // Created lazily under the same lock as start, so concurrent first calls from different
        // sandboxes share one map.
        synchronized (properties) {
            Object state = properties.get(STATE);
            if (state == null) {
                state = new ConcurrentHashMap<String, Object>();
                properties.put(STATE, state);
            }
            return (Map<String, Object>) state;
        }
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> table(String name) {
        // Each table is created on first use; the cast trusts that every caller of a name asks for
        // the same value type.
        return (Map<String, V>) state().computeIfAbsent(name, k -> new ConcurrentHashMap<String, V>());
    }

    /** channelId_userId → openId */
    private static Map<String, String> accounts() {
        return table("accounts");
    }

    /** openId → birth date of a verified player */
    private static Map<String, String> verified() {
        return table("verified");
    }

    /** openId → seconds played */
    private static Map<String, Long> played() {
        return table("played");
    }

    /** orderId → the form that asked for it */
    private static Map<String, Map<String, String>> orders() {
        return table("orders");
    }

    /** openId → YSDK balance */
    private static Map<String, BigDecimal> balances() {
        return table("balances");
    }

    private static List<Map<String, String>> posts(String route) {
        Map<String, List<Map<String, String>>> posts = table("posts");
        // CopyOnWriteArrayList lets handler threads append while a test copies the list in posted.
        return posts.computeIfAbsent(route, k -> new CopyOnWriteArrayList<>());
    }
}
