// Stand-in for the SDK's own server (accounts, pay, config, agreement pages, logs): one local HTTP server, state in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import javax.crypto.Cipher;
import javax.imageio.ImageIO;

public final class SdkServer {

    /** A mail the server "sent": the link in it confirms the ticket when it is opened. */
    public static final class Mail {
        public final String to, type, link;

        Mail(String to, String type, String link) {
            this.to = to; this.type = type; this.link = link;
        }

        @Override
        public String toString() {
            return "mail to " + to + " (email_type " + type + "): open " + link;
        }
    }

    private static final class Account {
        long uid;
        String userId, email, pwd, regTime;
        boolean tourist, revoked;
        int loginType;
        final Map<String, String> sns = new LinkedHashMap<>(); // channel_type -> third-party id
        final List<Map<String, String>> roles = new ArrayList<>();
        String agreementData;
    }

    private static final class Ticket {
        String email, type, pwd, accessKey;
        boolean confirmed, checked;
    }

    /** A game's order; token is the store purchase that paid it (null until then). */
    private static final class Order {
        long uid, time;
        String token;
        JsonObject json;
    }

    private static final Set<String> COMMON = new HashSet<>(List.of("game_id", "server_id", "merchant_id", "app_ver",
            "sdk_ver", "channel_id", "platform", "platform_type", "net", "operators", "model", "pf_ver", "udid", "dp",
            "adid", "lang", "sdk_log_type", "timestamp", "ad_ext", "isRoot", "web_code", "sign", "uid", "mid"));
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final String appKey;
    private final KeyPair keys;
    private PublicKey licenseKey;
    private HttpServer http;
    private String base;
    private long nextUid = 100001, nextOrder = 1;

    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Long> accessKeys = new HashMap<>();
    private final Set<String> hashes = new HashSet<>();
    private final Map<String, Ticket> tickets = new HashMap<>();
    private final Map<String, String> captchas = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Mail> mailbox = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private final Set<String> activated = new HashSet<>();
    private String lastCaptcha;
    private Integer agreementState = 1;
    private String agreementVersion = "1.0";
    private final Map<String, Object> configSet = new HashMap<>();
    private final String termsVersion = "1";
    private final List<Map<String, Object>> terms = new ArrayList<>();

    private SdkServer(String appKey) throws Exception {
        this.appKey = appKey;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
    }

    /** Starts the server on localhost:port (0 picks a free port); every request is signed with appKey. */
    public static SdkServer start(int port, String appKey) throws Exception {
        SdkServer server = new SdkServer(appKey);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        server.base = "http://localhost:" + server.http.getAddress().getPort();
        server.terms.add(map("agreement_type", 1, "show_content", "I accept the user agreement",
                "agreement_detail_url", server.base + "/userAgreement.html?type=3", "must_select", 1, "night_agreement_tips", ""));
        server.terms.add(map("agreement_type", 2, "show_content", "I accept the privacy policy",
                "agreement_detail_url", server.base + "/userAgreement.html?type=4", "must_select", 1, "night_agreement_tips", ""));
        server.terms.add(map("agreement_type", 3, "show_content", "Send me game news and offers", "agreement_detail_url", "",
                "must_select", 0, "night_agreement_tips", "Also between 21:00 and 08:00"));
        System.out.println("server: SDK server stand-in on " + server.base);
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return base;
    }

    /** The mails sent so far, oldest first. */
    public synchronized List<Mail> mails() {
        return new ArrayList<>(mailbox);
    }

    /** The text shown on the captcha image issued last (null before the first). */
    public synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    /** The collection events received so far, one line each. */
    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    /** What region=3 config answers: 1 = the agreement must be shown (null: the reply leaves the state out), and its version. */
    public synchronized void setAgreement(Integer showState, String version) {
        agreementState = showState;
        agreementVersion = version;
    }

    /** Overrides one value of the SDK config (/gapi/client/config), e.g. config_tourist_save_switch. */
    public synchronized void setConfig(String name, Object value) {
        configSet.put(name, value);
    }

    /** Creates a guest account, as tourist.login does (as a guest file from another install holds it); returns its access key. */
    public synchronized String guest() {
        Account a = newAccount(3);
        a.tourist = true;
        return newKey(a);
    }

    /** Puts the account of that access key into deletion, as revoke.account does. */
    public synchronized void revoke(String accessKey) {
        accounts.get(accessKeys.get(accessKey)).revoked = true;
    }

    /** The roles (create.role, notify.zone) and the last agreement_data (sync_agreement_status) of an account. */
    public synchronized List<Map<String, String>> roles(long uid) {
        return new ArrayList<>(accounts.get(uid).roles);
    }

    public synchronized String agreementData(long uid) {
        return accounts.get(uid).agreementData;
    }

    /** Creates an e-mail (userId with "@") or username account, as a finished registration does; returns its uid. */
    public synchronized long register(String userId, String pwd) {
        Account a = newAccount(userId.contains("@") ? 0 : 6);
        a.userId = userId;
        a.email = userId.contains("@") ? userId : null;
        a.pwd = pwd;
        return a.uid;
    }

    /** The orders, paid or not, as the order history lists them. */
    public synchronized List<String> orders() {
        List<String> list = new ArrayList<>();
        orders.forEach(o -> list.add(o.json.toString()));
        return list;
    }

    /** The app's Play licence key (Base64 X.509); google_sign must be its SHA1withRSA signature of google_data, and no purchase verifies before it is set. */
    public synchronized void setLicenseKey(String base64) throws Exception {
        licenseKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64)));
    }

    // ---- transport ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p, false);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("POST".equals(ex.getRequestMethod()) && (type == null || !type.startsWith("multipart"))) {
                parse(new String(body, StandardCharsets.UTF_8), p, true);
            }
            if (path.endsWith(".html")) {
                page(ex, path, p);
            } else if (path.equals("/captcha.png")) {
                captchaImage(ex, p.get("token"));
            } else if (path.equals("/mail/confirm")) {
                Ticket t = tickets.get(p.get("ticket"));
                if (t != null) {
                    t.confirmed = true;
                }
                send(ex, 200, "text/html", html(t != null ? "E-mail confirmed" : "Unknown or expired link",
                        t != null ? "You can go back to the game now." : "").getBytes(StandardCharsets.UTF_8));
            } else if (!signOk(p)) {
                json(ex, 10001, "sign error", null);
            } else {
                Object[] r = api(path, p);
                json(ex, (Integer) r[0], (String) r[1], r[2]);
            }
        } catch (ApiError e) {
            json(ex, e.code, e.getMessage(), e.data);
        } catch (Exception e) {
            json(ex, 500, String.valueOf(e), null);
        }
    }

    private static void parse(String s, Map<String, String> p, boolean lastWins) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            if (lastWins) {
                p.put(k, v);
            } else {
                p.putIfAbsent(k, v);
            }
        }
    }

    /** MD5 over the values sorted by name (item_name and item_desc left out) followed by the app key. */
    private boolean signOk(Map<String, String> p) throws Exception {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            String k = e.getKey();
            if (!k.equals("sign") && !k.equalsIgnoreCase("item_name") && !k.equalsIgnoreCase("item_desc")) {
                content.append(e.getValue());
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((content + appKey).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(p.get("sign"));
    }

    private void json(HttpExchange ex, int code, String message, Object data) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("message", message == null ? "" : message);
        envelope.put("data", data);
        send(ex, 200, "application/json", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("text") || type.endsWith("json") ? "; charset=utf-8" : ""));
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(bytes);
        }
    }

    private static final class ApiError extends RuntimeException {
        final int code;
        final Object data;

        ApiError(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    private static ApiError fail(int code, String message) {
        return new ApiError(code, message, null);
    }

    private static Object[] ok(Object data) {
        return new Object[]{0, "", data};
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String need(Map<String, String> p, String... names) {
        for (String n : names) {
            String v = p.get(n);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        throw fail(400, "missing parameter " + names[0]);
    }

    // ---- API ----

    private Object[] api(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/gapi/client/config":
                if ("3".equals(p.get("region"))) {
                    Map<String, Object> contracts = map("show_agreement_state", agreementState, "agreement_version", agreementVersion,
                            "config_url", base + "/userAgreement.html?type=1&version=" + agreementVersion,
                            "terms_version", termsVersion, "terms", terms);
                    contracts.values().remove(null);
                    return ok(contracts);
                }
                return ok(config());
            case "/gapi/client/rsa":
            case "/gapi/client/rsa_public": {
                String hash = hex(8);
                hashes.add(hash);
                return ok(map("rsa_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()), "hash", hash));
            }
            case "/gapi/client/login": {
                String userId = need(p, "user_id");
                Account a = byUserId(userId);
                if (a == null || !a.pwd.equals(decrypt(need(p, "pwd")))) {
                    throw fail(800002, "Wrong account or password");
                }
                return ok(loginAs(a));
            }
            case "/gapi/client/tourist.login": {
                Account a = newAccount(3);
                a.tourist = true;
                return ok(user(a, newKey(a)));
            }
            case "/gapi/client/sns.login": {
                String channel = need(p, "channel_type");
                String id = need(p, "third_access_token", "apple_auth_code");
                Account a = bySns(channel, id);
                if (a == null) {
                    a = newAccount(snsType(channel));
                    a.sns.put(channel, id);
                }
                return ok(loginAs(a));
            }
            case "/gapi/client/cache.login": {
                Account a = byKey(p);
                revokedCheck(a, p.get("access_key"));
                return ok(user(a, p.get("access_key")));
            }
            case "/gapi/client/restore.account": {
                Account a = byKey(p);
                if (!String.valueOf(a.uid).equals(p.get("uid"))) {
                    throw fail(800012, "The account does not match");
                }
                a.revoked = false;
                return ok(user(a, p.get("access_key")));
            }
            case "/gapi/client/revoke.account": {
                Account a = byKey(p);
                if (!String.valueOf(a.uid).equals(need(p, "cp_uid"))) {
                    throw fail(800012, "The account does not match");
                }
                a.revoked = true;
                return ok(map("uid", a.uid));
            }
            case "/gapi/client/logout":
                accessKeys.remove(p.get("access_key"));
                return ok(map());
            case "/gapi/client/gk/mail.send":
            case "/gapi/client/gb/mail.send":
                return ok(mailSend(p));
            case "/gapi/client/mail.check":
                return ok(mailCheck(p));
            case "/gapi/client/img/captcha": {
                String token = hex(8);
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    text.append(random.nextInt(10));
                }
                captchas.put(token, text.toString());
                lastCaptcha = text.toString();
                return ok(map("img_url", base + "/captcha.png?token=" + token, "img_token", token));
            }
            case "/gapi/client/reset.email": {
                Ticket t = tickets.get(need(p, "email_ticket"));
                if (t == null || !"1".equals(t.type) || !t.checked) {
                    throw fail(800004, "The e-mail has not been confirmed");
                }
                String pwd = decrypt(need(p, "pwd"));
                if (!pwd.equals(decrypt(need(p, "re_pwd")))) {
                    throw fail(800006, "The passwords differ");
                }
                byUserId(t.email).pwd = pwd;
                tickets.remove(p.get("email_ticket"));
                return ok(map("email", t.email));
            }
            case "/gapi/client/change.password": {
                Account a = byKey(p);
                String old = decrypt(need(p, "old_pwd"));
                String pwd = decrypt(need(p, "pwd"));
                String again = p.containsKey("re_pwd") ? decrypt(p.get("re_pwd")) : pwd;
                if (a.pwd == null || !a.pwd.equals(old)) {
                    throw fail(800002, "Wrong password");
                }
                if (!pwd.equals(again)) {
                    throw fail(800006, "The passwords differ");
                }
                a.pwd = pwd;
                return ok(map("uid", a.uid));
            }
            case "/gapi/client/tour.bind.account": {
                Account a = tourist(p);
                String userId = need(p, "user_id");
                String pwd = decrypt(need(p, "pwd"));
                if (byUserId(userId) != null) {
                    throw fail(800027, "This account is already bound to another player");
                }
                a.userId = userId;
                a.email = userId.contains("@") ? userId : null;
                a.pwd = pwd;
                a.tourist = false;
                a.loginType = a.email != null ? 0 : 6;
                return ok(user(a, p.get("access_key")));
            }
            case "/gapi/client/tour.bind.sns": {
                Account a = tourist(p);
                String channel = need(p, "channel_type");
                String id = need(p, "third_access_token", "apple_auth_code");
                if (bySns(channel, id) != null) {
                    throw fail(800027, "This account is already bound to another player");
                }
                a.sns.put(channel, id);
                a.tourist = false;
                a.loginType = snsType(channel);
                return ok(user(a, p.get("access_key")));
            }
            case "/gapi/client/query.user.detail": {
                Account a = byKey(p);
                List<Map<String, Object>> third = new ArrayList<>();
                a.sns.keySet().forEach(c -> third.add(map("channel_type", c)));
                return ok(map("uid", a.uid, "email", a.email == null ? "" : a.email, "tel", a.userId != null && a.email == null ? a.userId : "", "reg_time", a.regTime,
                        "third_accounts", third, "tourist", a.tourist));
            }
            case "/gapi/client/activate":
                activated.add(String.valueOf(p.get("udid")));
                return ok(map("activated", activated.size()));
            case "/gapi/client/create.role": {
                Account a = accounts.get(parseUid(need(p, "uid")));
                if (a == null) {
                    throw fail(-101, "Invalid user");
                }
                a.roles.add(pick(p, "role_id", "role", "cp_server_id", "cp_server_name"));
                return ok(map());
            }
            case "/gapi/client/notify.zone": {
                Account a = byKey(p);
                a.roles.add(pick(p, "role_id", "role_name", "server_name", "cp_server_id", "cp_server_name"));
                return ok(map());
            }
            case "/gapi/client/sync_agreement_status": {
                try {
                    JsonParser.parseString(need(p, "agreement_data")).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw fail(400, "agreement_data is not a JSON object");
                }
                Account a = p.containsKey("uid") ? accounts.get(parseUid(p.get("uid"))) : null;
                if (a != null) {
                    a.agreementData = p.get("agreement_data");
                }
                System.out.println("server: agreement status " + p.get("agreement_data") + (a != null ? " of uid " + a.uid : ""));
                return ok(map());
            }
            case "/gapi/client/add.order": {
                Order o = newOrder(byKey(p), need(p, "product_id"), p);
                return ok(map("order_no", o.json.get("order_no").getAsString()));
            }
            case "/gapi/client/google.pay.verify":
            case "/gapi/client/google.ooap.verify":
                return ok(verify(p, path.endsWith("ooap.verify")));
            case "/gapi/client/query.history.order":
                return ok(history(p));
            case "/globalcs/api/client/tag_config": {
                Account a = p.containsKey("access_key") ? accounts.get(accessKeys.get(p.get("access_key"))) : null;
                String tag = a == null ? "" : a.tourist ? "guest" : String.join(",", accountTags(a));
                return ok(map("conversation_intent", 1, "show_conversation_moment", 2,
                        "always_show_human_support_button_in_bot_page", false, "tag", tag));
            }
            case "/": {
                Map<String, String> event = new TreeMap<>(p);
                event.keySet().removeAll(COMMON);
                events.add(event.toString());
                System.out.println("server: event " + event);
                return ok(map());
            }
            default:
                throw fail(404, "Unknown path " + path);
        }
    }

    private Map<String, Object> config() {
        String agreement = base + "/userAgreement.html?type=1";
        Map<String, Object> m = map("config_https", true, "https_list", base, "http_list", base,
                "config_login_android_https", true, "config_login_https", base, "config_login_http", base,
                "config_pay_android_https_switch", true, "config_pay_https_url", base, "config_pay_http_url", base,
                "config_gameinfoc_android_https_switch", true, "config_gameinfoc_https_url", base,
                "config_gameinfoc_http_url", base, "config_common_api_url", base,
                "config_user_agreement_url", agreement, "config_user_privacy_url", base + "/userAgreement.html?type=2",
                "config_customer_service_center_url", base + "/customerService.html",
                "config_tourist_save_switch", false, "config_cache_login_switch", true,
                "config_email_list", List.of("@gmail.com", "@yahoo.com", "@outlook.com", "@hotmail.com"),
                "config_account_revoke_switch", true, "config_pay_report", true, "config_login_switch", true,
                "config_enable_google_login", true, "config_enable_apple_login", true, "config_tourist_login_switch", true);
        m.putAll(configSet);
        return m;
    }

    private Map<String, Object> mailSend(Map<String, String> p) throws Exception {
        String email = need(p, "email");
        String type = need(p, "email_type");
        Ticket t = new Ticket();
        t.email = email;
        t.type = type;
        if ("1".equals(type)) {
            String text = captchas.remove(need(p, "img_token"));
            if (text == null || !text.equalsIgnoreCase(p.get("captcha"))) {
                throw fail(800005, "Wrong captcha");
            }
            if (byUserId(email) == null) {
                throw fail(800001, "No account with this e-mail");
            }
        } else {
            t.pwd = decrypt(need(p, "pwd"));
            if (byUserId(email) != null) {
                throw fail("2".equals(type) ? 800027 : 800003, "This e-mail is already registered");
            }
            if ("2".equals(type)) {
                tourist(p);
                t.accessKey = p.get("access_key");
            }
        }
        String ticket = hex(12);
        tickets.put(ticket, t);
        Mail mail = new Mail(email, type, base + "/mail/confirm?ticket=" + ticket);
        mailbox.add(mail);
        System.out.println("server: " + mail);
        return map("email_ticket", ticket);
    }

    private Object mailCheck(Map<String, String> p) {
        Ticket t = tickets.get(need(p, "email_ticket"));
        if (t == null || !t.email.equals(p.get("email")) || !t.type.equals(p.get("email_type"))) {
            throw fail(800004, "Invalid e-mail ticket");
        }
        if (!t.confirmed) {
            throw fail(800004, "Please open the link in the e-mail first");
        }
        if ("1".equals(t.type)) {
            t.checked = true;
            return map("email", t.email);
        }
        if (byUserId(t.email) != null) {
            throw fail("2".equals(t.type) ? 800027 : 800003, "This e-mail is already registered");
        }
        tickets.remove(p.get("email_ticket"));
        Account a;
        String key;
        if ("2".equals(t.type)) {
            key = t.accessKey;
            a = accounts.get(accessKeys.get(key));
            if (a == null || !a.tourist) {
                throw fail(-101, "Invalid access key");
            }
            a.tourist = false;
            a.loginType = 0;
        } else {
            a = newAccount(0);
            key = newKey(a);
        }
        a.userId = t.email;
        a.email = t.email;
        a.pwd = t.pwd;
        return user(a, key);
    }

    private Map<String, Object> verify(Map<String, String> p, boolean ooap) throws Exception {
        Account a = null;
        if (p.get("access_key") != null && !p.get("access_key").isEmpty()) {
            a = byKey(p);
        }
        JsonObject purchase;
        try {
            purchase = JsonParser.parseString(need(p, "google_data")).getAsJsonObject();
        } catch (RuntimeException e) {
            return map("order_no", "", "check_result", 1);
        }
        boolean signed = false;
        if (licenseKey != null) {
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(licenseKey);
            check.update(p.get("google_data").getBytes(StandardCharsets.UTF_8));
            try {
                signed = check.verify(Base64.getDecoder().decode(p.getOrDefault("google_sign", "").replace(' ', '+')));
            } catch (Exception e) {
                // not a signature
            }
        }
        if (!signed) {
            return map("order_no", "", "check_result", 3);
        }
        String token = str(purchase, "purchaseToken");
        String product = str(purchase, "productId");
        if (product == null && purchase.has("productIds") && purchase.get("productIds").getAsJsonArray().size() > 0) {
            product = purchase.get("productIds").getAsJsonArray().get(0).getAsString();
        }
        String state = str(purchase, "purchaseState");
        if (token == null || product == null || (state != null && !state.equals("0"))
                || (ooap && p.get("product_id") != null && !p.get("product_id").isEmpty() && !p.get("product_id").equals(product))) {
            return map("order_no", "", "check_result", 2);
        }
        String orderNo = str(purchase, "obfuscatedProfileId");
        Order o = null;
        for (Order each : orders) {
            if (ooap ? token.equals(each.token) : each.json.get("order_no").getAsString().equals(orderNo)) {
                o = each;
            }
        }
        if (ooap && o == null) {
            o = newOrder(a, product, p);
        } else if (o == null || !product.equals(o.json.get("product_id").getAsString()) || (o.token != null && !o.token.equals(token))) {
            return map("order_no", "", "check_result", 4); // no such order, or one of another product or purchase
        }
        if (o.token == null) {
            o.token = token;
            o.json.addProperty("google_order_id", str(purchase, "orderId"));
            System.out.println("server: order paid " + o.json);
        }
        return map("order_no", o.json.get("order_no").getAsString(), "check_result", 0);
    }

    /** An order of the game's (out_trade_no and the fields beside it), not paid yet. */
    private Order newOrder(Account a, String product, Map<String, String> p) {
        Order o = new Order();
        o.uid = a == null ? 0 : a.uid;
        o.time = System.currentTimeMillis();
        o.json = new JsonObject();
        o.json.addProperty("order_no", "SO" + (1000000 + nextOrder++));
        o.json.addProperty("product_id", product);
        for (String k : new String[]{"out_trade_no", "pay_money", "pay_currency", "role_id", "cp_server_id", "notify_url", "extension_info"}) {
            if (p.get(k) != null) {
                o.json.addProperty(k, p.get(k));
            }
        }
        o.json.addProperty("create_time", o.time);
        orders.add(o);
        System.out.println("server: order " + o.json + (a != null ? " of uid " + a.uid : ""));
        return o;
    }

    private Map<String, Object> history(Map<String, String> p) throws Exception {
        Account a = byKey(p);
        long from = millis(p.get("start_time")), to = millis(p.get("end_time"));
        int max = p.containsKey("max_results") ? Integer.parseInt(p.get("max_results")) : 20;
        int start = p.containsKey("next_page_token") ? Integer.parseInt(p.get("next_page_token")) : 0;
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) {
            if (o.uid == a.uid && o.token != null && (from <= 0 || o.time >= from) && (to <= 0 || o.time <= to)) {
                mine.add(o);
            }
        }
        Collections.reverse(mine); // newest first
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(mine.size(), start + max); i++) {
            page.add(mine.get(i).json);
        }
        String next = start + max < mine.size() ? String.valueOf(start + max) : "";
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(page.toString().getBytes(StandardCharsets.UTF_8));
        return map("history_paid_orders", page, "data_sign", Base64.getEncoder().encodeToString(signer.sign()),
                "next_page_token", next);
    }

    // ---- accounts ----

    private Account newAccount(int loginType) {
        Account a = new Account();
        a.uid = nextUid++;
        a.loginType = loginType;
        a.regTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        accounts.put(a.uid, a);
        return a;
    }

    private String newKey(Account a) {
        String key = hex(16);
        accessKeys.put(key, a.uid);
        return key;
    }

    private Map<String, Object> loginAs(Account a) {
        String key = newKey(a);
        revokedCheck(a, key);
        return user(a, key);
    }

    private static void revokedCheck(Account a, String key) {
        if (a.revoked) {
            throw new ApiError(800011, "This account is being deleted", map("uid", a.uid, "access_key", key));
        }
    }

    private Map<String, Object> user(Account a, String key) {
        String name = a.userId != null ? a.userId : a.tourist ? "Guest" + a.uid : "Player" + a.uid;
        return map("uid", a.uid, "uname", name, "access_key", key, "expires", System.currentTimeMillis() / 1000 + 30 * 86400,
                "refresh_token", hex(16), "face", "", "s_face", "", "login_type", a.loginType, "mid", String.valueOf(a.uid));
    }

    private Account byKey(Map<String, String> p) {
        Long uid = accessKeys.get(need(p, "access_key"));
        if (uid == null) {
            throw fail(-101, "Invalid access key");
        }
        return accounts.get(uid);
    }

    private Account tourist(Map<String, String> p) {
        Account a = byKey(p);
        if (!a.tourist) {
            throw fail(800027, "Only a guest account can be bound");
        }
        return a;
    }

    private Account byUserId(String userId) {
        for (Account a : accounts.values()) {
            if (userId.equalsIgnoreCase(a.userId)) {
                return a;
            }
        }
        return null;
    }

    private Account bySns(String channel, String id) {
        for (Account a : accounts.values()) {
            if (id.equals(a.sns.get(channel))) {
                return a;
            }
        }
        return null;
    }

    private static int snsType(String channel) {
        return "1".equals(channel) ? 1 : "4".equals(channel) ? 5 : 2;
    }

    private static List<String> accountTags(Account a) {
        List<String> tags = new ArrayList<>();
        if (a.email != null) {
            tags.add("email");
        }
        a.sns.keySet().forEach(c -> tags.add("channel" + c));
        return tags;
    }

    /** Password text that Rsa.encryptPwd sent: hash (issued by rsa/rsa_public) + password. */
    private String decrypt(String encrypted) throws Exception {
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(encrypted.trim().replace(' ', '+').replace('-', '+').replace('_', '/'));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            bytes = cipher.doFinal(bytes);
        } catch (Exception e) {
            throw fail(800007, "The password could not be read");
        }
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() < 16 || !hashes.contains(text.substring(0, 16))) {
            throw fail(800007, "The password key has expired");
        }
        return text.substring(16);
    }

    // ---- pages ----

    private void page(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        String title;
        switch (path) {
            case "/userAgreement.html":
                String type = p.getOrDefault("type", "1");
                title = "2".equals(type) || "4".equals(type) ? "Privacy policy" : "User agreement";
                break;
            case "/customerService.html":
                title = "Customer service";
                break;
            case "/questionnaire.html":
                title = "Questionnaire";
                break;
            default:
                title = path.substring(1, path.length() - 5);
        }
        StringBuilder items = new StringBuilder("<p>Asked for " + esc(path) + "</p><ul>");
        new TreeMap<>(p).forEach((k, v) -> items.append("<li>").append(esc(k)).append(" = ").append(esc(v)).append("</li>"));
        send(ex, 200, "text/html", html(title, items + "</ul>").getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The captcha's digits drawn from a 3x5 pixel font, eight pixels a dot, with a little noise. */
    private void captchaImage(HttpExchange ex, String token) throws IOException {
        String text = captchas.get(token);
        if (text == null) {
            send(ex, 404, "text/plain", "unknown captcha".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int scale = 8;
        BufferedImage image = new BufferedImage(text.length() * 4 * scale + scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, random.nextInt(12) == 0 ? 0xB0B0B0 : 0xFFFFFF);
            }
        }
        for (int c = 0; c < text.length(); c++) {
            String glyph = DIGITS[text.charAt(c) - '0'];
            for (int i = 0; i < 15; i++) {
                if (glyph.charAt(i) == '1') {
                    int x0 = scale + (c * 4 + i % 3) * scale, y0 = scale + (i / 3) * scale;
                    for (int x = x0; x < x0 + scale; x++) {
                        for (int y = y0; y < y0 + scale; y++) {
                            image.setRGB(x, y, 0x1A3A8A);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    // ---- small helpers ----

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, String> pick(Map<String, String> p, String... names) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String n : names) {
            m.put(n, p.get(n));
        }
        return m;
    }

    private static long parseUid(String uid) {
        try {
            return Long.parseLong(uid);
        } catch (NumberFormatException e) {
            throw fail(-101, "Invalid user");
        }
    }

    /** Times may come in seconds or milliseconds. */
    private static long millis(String t) {
        if (t == null || t.isEmpty()) {
            return 0;
        }
        long v = Long.parseLong(t);
        return v < 100000000000L ? v * 1000 : v;
    }
}
