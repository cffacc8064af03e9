/*
 * Each POST is parsed from its form body, logged in received under its path and routed while
 * holding the server's lock, so accounts, tokens, codes and verified change one request at a time;
 * a GET only echoes its path as a page. Most routes first consume the request's token, which
 * /sdk/token binds to an access token and which works once. Codes are kept per address and purpose
 * ("email/type") and are removed when matched; a match at verify_email_code is recorded in
 * verified, which change_bind and password reset then consume. A Refused becomes its code and
 * message with empty data, a JSONException becomes 400, and every reply is sent with HTTP status
 * 200.
 */
package com.solrotra.server;

import android.util.Log;

import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the publishing SDK's API server, which is not part of this project: a small
 * in-memory HTTP server on 127.0.0.1. It serves the SDK config, issues one-time request tokens,
 * keeps guest and bound accounts, binds Google, Facebook and email, "mails" verification codes
 * to its log (tag "ApiServer") and takes reports. Bodies are form fields; answers are
 * {"code", "msg", "data"}, with account data encoded as the SDK's protocol does.
 */
public class ApiServer {

    private static final String TAG = "ApiServer";

    private final HttpServer server;
    private final String host;
    private final SecureRandom random = new SecureRandom();
    private final JSONObject config;

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();

    private static class Account {
        String uid;
        String accessToken;
        String device;
        String google;
        String facebook;
        String email;
        String pwd;
        String channel;
        String bindVinfo;
    }

    private static class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        config = defaultConfig();
        server.createContext("/", this::handle);
        server.start();
        Log.i(TAG, "listening on " + host);
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Its address, e.g. "http://127.0.0.1:18080".
     */
    public String host() {
        return host;
    }

    /**
     * The SDK config it serves at init; a run or test may change it.
     */
    public JSONObject config() {
        return config;
    }

    /**
     * The form fields of every request to that path, oldest first.
     */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    /**
     * The last code "mailed" to that address.
     */
    public synchronized String lastCode(String email) {
        String code = null;
        for (Map.Entry<String, String> entry : codes.entrySet()) {
            if (entry.getKey().startsWith(email + "/")) {
                code = entry.getValue();
            }
        }
        return code;
    }

    private JSONObject defaultConfig() {
        try {
            return new JSONObject()
                    .put("config", new JSONObject().put("theme", "0")
                            .put("explain", "Bind your account to keep your progress.")
                            .put("serviceUrl", host + "/service/center"))
                    .put("floatEnabled", true)
                    .put("sideConfig", new JSONObject().put("sideStyle", "1").put("sides", new JSONArray()
                            .put(side("sideAccount", "Account", null))
                            .put(side("sideWeb", "News", host + "/service/news"))
                            .put(side("sideMore", "More", null))))
                    .put("moreItems", new JSONArray()
                            .put(new JSONObject().put("title", "Gifts").put("type", "gift_display")
                                    .put("link_url", host + "/service/gifts"))
                            .put(new JSONObject().put("title", "Help").put("type", "kefu_display")
                                    .put("link_url", host + "/service/center")))
                    .put("channelConfig", new JSONObject().put("only_channel_login", false).put("channel_name", ""))
                    .put("loginConfig", new JSONObject().put("useCommonToken", true))
                    .put("platforms", new JSONArray().put("GOOGLE").put("FACEBOOK"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject side(String type, String label, String url) throws JSONException {
        return new JSONObject().put("side_type", type)
                .put("info", new JSONObject().put("label", label).put("url", url).put("display_type", "web"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod())) {
            reply(exchange, "text/html", "<html><body><h1>" + path + "</h1></body></html>");
            return;
        }
        Map<String, String> params = parseForm(read(exchange.getRequestBody()));
        JSONObject answer;
        try {
            synchronized (this) {
                List<Map<String, String>> list = received.get(path);
                if (list == null) {
                    list = new ArrayList<>();
                    received.put(path, list);
                }
                list.add(params);
                answer = answer(200, "success", route(path, params));
            }
        } catch (Refused r) {
            answer = answer(r.code, r.getMessage(), "");
        } catch (JSONException e) {
            answer = answer(400, "bad request: " + e.getMessage(), "");
        }
        Log.i(TAG, path + " -> " + answer.optInt("code") + " " + answer.optString("msg"));
        reply(exchange, "application/json", answer.toString());
    }

    private String route(String path, Map<String, String> p) throws Refused, JSONException {
        switch (path) {
            case "/sdk/init":
                return SDKUtils.encodeSpecial(config.toString());
            case "/sdk/token":
                String token = newId();
                tokens.put(token, value(p, "access_token"));
                return token;
            case "/collect/device":
            case "/collect/role":
            case "/collect/action":
                return "";
            case "/user/guest_login":
                takeToken(p);
                return guestLogin(require(p, "android_id"));
            case "/user/silent_login":
                return encode(signedIn(p));
            case "/user/login":
                takeToken(p);
                return encode(thirdPartyLogin(uinfo(p)));
            case "/user/cch_login":
                takeToken(p);
                return encode(channelLogin(require(p, "cch_login_data")));
            case "/user/bind":
                return encode(bind(signedIn(p), uinfo(p), value(p, "bind_vinfo")));
            case "/user/check_email":
                takeToken(p);
                checkEmail(uinfo(p));
                return "";
            case "/user/send_email_code":
                return sendCode(p);
            case "/user/verify_email_code":
                return verifyCode(p);
            case "/user/change_bind":
                return encode(changeBind(signedIn(p), uinfo(p), value(p, "vcode")));
            case "/user/reset_pwd":
                resetPassword(p);
                return "";
            default:
                throw new Refused(404, "no such endpoint: " + path);
        }
    }

    private String guestLogin(String device) throws JSONException {
        for (Account account : accounts.values()) {
            if (device.equals(account.device)) {
                return encode(account);
            }
        }
        Account account = newAccount();
        account.device = device;
        return encode(account);
    }

    private Account thirdPartyLogin(JSONObject uinfo) throws Refused {
        int type = uinfo.optInt("bind_type");
        String id = uinfo.optString("bind_v");
        if (id.isEmpty()) {
            throw new Refused(400, "no account to log in with");
        }
        for (Account account : accounts.values()) {
            if ((type == 2 && id.equals(account.google)) || (type == 3 && id.equals(account.facebook))) {
                return account;
            }
            if (type == 4 && id.equals(account.email)) {
                if (!uinfo.optString("pwd").equals(account.pwd)) {
                    throw new Refused(403, "wrong email or password");
                }
                return account;
            }
        }
        if (type != 2 && type != 3) {
            throw new Refused(403, "wrong email or password");
        }
        Account account = newAccount();
        if (type == 2) {
            account.google = id;
        } else {
            account.facebook = id;
        }
        return account;
    }

    private Account channelLogin(String data) {
        for (Account account : accounts.values()) {
            if (data.equals(account.channel)) {
                return account;
            }
        }
        Account account = newAccount();
        account.channel = data;
        return account;
    }

    private Account bind(Account account, JSONObject uinfo, String bindVinfo) throws Refused {
        int type = uinfo.optInt("bind_type");
        String id = uinfo.optString("bind_v");
        if (id.isEmpty()) {
            throw new Refused(400, "nothing to bind");
        }
        for (Account other : accounts.values()) {
            if (other != account && (id.equals(other.google) || id.equals(other.facebook) || id.equals(other.email))) {
                throw new Refused(409, "already bound to another account");
            }
        }
        if (type == 2) {
            account.google = id;
        } else if (type == 3) {
            account.facebook = id;
        } else if (type == 4) {
            takeCode(id, "bind", uinfo.optString("vcode"));
            if (uinfo.optString("pwd").isEmpty()) {
                throw new Refused(400, "a password is needed");
            }
            account.email = id;
            account.pwd = uinfo.optString("pwd");
        } else {
            throw new Refused(400, "unknown bind type " + type);
        }
        account.bindVinfo = bindVinfo;
        return account;
    }

    private void checkEmail(JSONObject uinfo) throws Refused {
        String email = uinfo.optString("bind_v");
        boolean used = byEmail(email) != null;
        if ("bind".equals(uinfo.optString("type")) && used) {
            throw new Refused(409, "this email is already used");
        }
        if ("forget_pwd".equals(uinfo.optString("type")) && !used) {
            throw new Refused(404, "this email is not bound to any account");
        }
    }

    /**
     * Mails a code to the email of uinfo; for change_bind the account must be signed in, and
     * without an email in uinfo the code goes to the account's bound email.
     */
    private String sendCode(Map<String, String> p) throws Refused, JSONException {
        String type = require(p, "type");
        String email;
        if ("change_bind".equals(type)) {
            Account account = signedIn(p);
            email = uinfo(p).has("bind_v") ? emailOf(uinfo(p)) : boundEmail(account);
        } else {
            takeToken(p);
            email = emailOf(uinfo(p));
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(email + "/" + type, code);
        Log.i(TAG, "mail to " + email + ": your verification code is " + code);
        return "";
    }

    private String verifyCode(Map<String, String> p) throws Refused, JSONException {
        String type = require(p, "type");
        JSONObject uinfo = uinfo(p);
        String email;
        if (uinfo.has("email")) {
            takeToken(p);
            email = uinfo.getString("email");
        } else {
            email = boundEmail(signedIn(p));
        }
        takeCode(email, type, value(p, "vcode"));
        verified.add(email + "/" + type);
        return SDKUtils.encodeSpecial(new JSONObject().put("old_bind_v", email).toString());
    }

    private Account changeBind(Account account, JSONObject uinfo, String vcode) throws Refused {
        String old = uinfo.optString("old_bind_v");
        if (!old.equals(account.email) || !verified.contains(old + "/change_bind")) {
            throw new Refused(403, "verify the bound email first");
        }
        String email = uinfo.optString("bind_v");
        if (byEmail(email) != null) {
            throw new Refused(409, "this email is already used");
        }
        takeCode(email, "change_bind", vcode);
        verified.remove(old + "/change_bind");
        account.email = email;
        account.bindVinfo = email;
        if (!uinfo.optString("pwd").isEmpty()) {
            account.pwd = uinfo.optString("pwd");
        }
        return account;
    }

    /**
     * A signed-in account sets its password; otherwise the email verified by forget_pwd does.
     */
    private void resetPassword(Map<String, String> p) throws Refused, JSONException {
        String bound = takeToken(p);
        JSONObject uinfo = uinfo(p);
        Account account = byAccessToken(bound);
        if (account == null) {
            String email = uinfo.optString("bind_v");
            account = verified.remove(email + "/forget_pwd") ? byEmail(email) : null;
        }
        if (account == null || account.email == null) {
            throw new Refused(403, "no email account to change");
        }
        String pwd = uinfo.optString("pwd");
        if (pwd.isEmpty()) {
            throw new Refused(400, "a password is needed");
        }
        account.pwd = pwd;
    }

    private Account newAccount() {
        Account account = new Account();
        account.uid = String.valueOf(10000 + accounts.size());
        account.accessToken = newId();
        accounts.put(account.uid, account);
        return account;
    }

    /**
     * The account whose access token the request's token was issued for, with uinfo's uid if
     * given.
     */
    private Account signedIn(Map<String, String> p) throws Refused, JSONException {
        Account account = byAccessToken(takeToken(p));
        if (account == null) {
            throw new Refused(401, "please log in again");
        }
        String uid = uinfo(p).optString("uid");
        if (!uid.isEmpty() && !uid.equals(account.uid)) {
            throw new Refused(401, "please log in again");
        }
        return account;
    }

    private String takeToken(Map<String, String> p) throws Refused {
        String bound = tokens.remove(value(p, "token"));
        if (bound == null) {
            throw new Refused(401, "invalid token");
        }
        return bound;
    }

    private void takeCode(String email, String type, String vcode) throws Refused {
        String code = codes.get(email + "/" + type);
        if (code == null || !code.equals(vcode)) {
            throw new Refused(403, "wrong verification code");
        }
        codes.remove(email + "/" + type);
    }

    private Account byAccessToken(String accessToken) {
        for (Account account : accounts.values()) {
            if (account.accessToken.equals(accessToken)) {
                return account;
            }
        }
        return null;
    }

    private Account byEmail(String email) {
        for (Account account : accounts.values()) {
            if (email.equals(account.email)) {
                return account;
            }
        }
        return null;
    }

    private static String boundEmail(Account account) throws Refused {
        if (account.email == null) {
            throw new Refused(404, "no email is bound");
        }
        return account.email;
    }

    private static String emailOf(JSONObject uinfo) throws Refused {
        String email = uinfo.optString("bind_v");
        if (!email.contains("@")) {
            throw new Refused(400, "no email given");
        }
        return email;
    }

    private String newId() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }

    private static String encode(Account account) throws JSONException {
        JSONObject bindInfo = new JSONObject().put("email", account.email != null)
                .put("face_book", account.facebook != null).put("google_play", account.google != null);
        JSONObject uinfo = new JSONObject().put("uid", account.uid)
                .put("bind_vinfo", account.bindVinfo == null ? "" : account.bindVinfo).put("bind_info", bindInfo);
        return SDKUtils.encodeSpecial(new JSONObject().put("access_token", account.accessToken)
                .put("uinfo", uinfo).toString());
    }

    private static JSONObject uinfo(Map<String, String> p) throws JSONException {
        String text = SDKUtils.decodeSpecial(value(p, "uinfo"));
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private static String require(Map<String, String> p, String key) throws Refused {
        String value = value(p, key);
        if (value.isEmpty()) {
            throw new Refused(400, key + " is missing");
        }
        return value;
    }

    private static String value(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    private static JSONObject answer(int code, String msg, String data) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String read(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return bos.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
