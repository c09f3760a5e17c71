package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in endpoints of the login SDK's servers (user, retention statistics, country lookup) and the upgrade client.
 * Users live in memory, seeded from data/login/users.json; every login hands out a new session id.
 */
public class LoginRoutes {

    static final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    static final Map<String, String> sessions = new ConcurrentHashMap<>();
    static final List<JSONObject> retention = new ArrayList<>();
    private static final AtomicLong nextId = new AtomicLong(20000);

    public static void register(final StandInServer server) throws Exception {
        JSONArray seed = JSON.parseArray(server.readText("login/users.json"));
        for (int i = 0; i < seed.size(); i++) {
            users.put(seed.getJSONObject(i).getString("userId"), seed.getJSONObject(i));
        }
        String base = "/SugarCity/api/user/";
        server.route(base + "generateVisitor.do", request -> {
            JSONObject user = new JSONObject();
            user.put("userId", String.valueOf(nextId.incrementAndGet()));
            user.put("status", "0");
            user.put("userType", "0");
            user.put("imei", request.param("imei"));
            // a password of the server's making, which the SDK keeps from the visitor's next login
            user.put("password", UUID.randomUUID().toString().replace("-", ""));
            // a new account's profile fields, which the app keeps
            for (String field : new String[]{"nickName", "gender", "birthday", "country", "phone", "email", "photoUrl"}) {
                user.put(field, field.equals("nickName") ? "Guest" + user.getString("userId") : "");
            }
            users.put(user.getString("userId"), user);
            JSONObject reply = reply("0", "ok");
            reply.put("userId", user.getString("userId"));
            reply.put("sid", newSession(user));
            return StandInServer.Reply.json(reply);
        });
        // status "1": only a registered account may log in this way; "0": any account
        server.route(base + "loginWithUserId.do", request -> {
            JSONObject user = users.get(request.param("userId", ""));
            if (user == null) {
                return StandInServer.Reply.json(reply("1", "account does not exist"));
            }
            if ("1".equals(request.param("status")) && !"1".equals(user.getString("status"))) {
                return StandInServer.Reply.json(reply("2", "account not registered"));
            }
            return StandInServer.Reply.json(loggedIn(user));
        });
        server.route(base + "login.do", request -> {
            JSONObject user = find(request.param("loginName", ""));
            if (user == null) {
                return StandInServer.Reply.json(reply("1", "account does not exist"));
            }
            // the password as the page types it, or as the SDK keeps it from the profile (its MD5)
            String password = request.param("password", "");
            if (!password.equals(user.getString("password")) && !password.equals(md5(user))) {
                return StandInServer.Reply.json(reply("2", "wrong account or password"));
            }
            return StandInServer.Reply.json(loggedIn(user));
        });
        // registType "0": phone, "1": e-mail; a visitor's userId turns the visitor into the registered user
        server.route(base + "regist.do", request -> {
            String loginName = request.param("loginName", "");
            if (loginName.isEmpty() || request.param("password", "").isEmpty()) {
                return StandInServer.Reply.json(reply("3", "login name and password needed"));
            }
            if (find(loginName) != null) {
                return StandInServer.Reply.json(reply("2", "already registered"));
            }
            JSONObject user = users.get(request.param("userId", ""));
            if (user == null) {
                user = new JSONObject();
                user.put("userId", String.valueOf(nextId.incrementAndGet()));
                users.put(user.getString("userId"), user);
            }
            user.put("0".equals(request.param("registType")) ? "phone" : "email", loginName);
            user.put("password", request.param("password"));
            user.put("status", "1");
            JSONObject reply = reply("0", "ok");
            reply.put("userId", user.getString("userId"));
            return StandInServer.Reply.json(reply);
        });
        server.route(base + "updateSdkPassword.do", request -> {
            JSONObject user = find(request.param("loginName", ""));
            if (user == null) {
                return StandInServer.Reply.json(reply("1", "account does not exist"));
            }
            if (!request.param("password", "").equals(user.getString("password"))) {
                return StandInServer.Reply.json(reply("2", "wrong password"));
            }
            user.put("password", request.param("newPassword"));
            return StandInServer.Reply.json(reply("0", "ok"));
        });
        server.route(base + "updateSdkUserInfo.do", request -> {
            JSONObject user = bySession(request);
            String type = request.param("editType", "");
            if (user == null || !(type.equals("PHONE") || type.equals("EMAIL"))) {
                return StandInServer.Reply.json(reply("1", "not logged in or wrong edit type"));
            }
            user.put(type.equals("PHONE") ? "phone" : "email", request.param("editValue"));
            return StandInServer.Reply.json(reply("0", "ok"));
        });
        server.route("/Statistics/index", request -> {
            JSONObject row = JSON.parseObject(request.param("param"));
            synchronized (retention) {
                retention.add(row);
            }
            JSONObject reply = new JSONObject();
            reply.put("code", row == null ? "400" : "200");
            return StandInServer.Reply.json(reply);
        });
        // the two-step country lookup: first the lookup's address, then the caller's country by address
        server.route("/config/ip2local/ip2localUrl.json", request -> {
            JSONObject reply = new JSONObject();
            reply.put("ip2localUrl", "http://" + request.host + "/config/ip2local/lookup");
            return StandInServer.Reply.json(reply);
        });
        final JSONObject prefixes = JSON.parseObject(server.readText("login/ip2local.json"));
        server.route("/config/ip2local/lookup", request -> {
            String address = System.getProperty("standin.address", "127.0.0.1");
            JSONObject reply = new JSONObject();
            for (String prefix : prefixes.keySet()) {
                if (address.startsWith(prefix)) {
                    reply.put("code", 0);
                    reply.put("data", new JSONObject(java.util.Collections.singletonMap("country_id", prefixes.getString(prefix))));
                    return StandInServer.Reply.json(reply);
                }
            }
            reply.put("code", 1);
            return StandInServer.Reply.json(reply);
        });
        // the upgrade client's check: the newest version of the package, if one is published
        final JSONObject versions = JSON.parseObject(server.readText("login/upgrade.json"));
        server.route("/upgrade/checkVersion", request -> {
            JSONObject reply = new JSONObject();
            JSONObject latest = versions.getJSONObject(request.param("packageName", ""));
            reply.put("code", latest == null ? 404 : 0);
            reply.put("data", latest);
            reply.put("message", latest == null ? "unknown package" : "ok");
            return StandInServer.Reply.json(reply);
        });
    }

    static JSONObject reply(String code, String msg) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    /** The profile carries the password as the app checks it, its MD5 (hex). */
    private static JSONObject loggedIn(JSONObject user) throws Exception {
        JSONObject reply = reply("0", "ok");
        reply.put("sid", newSession(user));
        reply.put("checkCode", Integer.toHexString(user.getString("userId").hashCode()));
        JSONObject profile = (JSONObject) user.clone();
        profile.put("password", md5(user));
        reply.put("user", profile);
        return reply;
    }

    private static String md5(JSONObject user) throws Exception {
        return HotUpdateRoutes.md5(String.valueOf(user.getString("password")).getBytes(StandardCharsets.UTF_8));
    }

    private static String newSession(JSONObject user) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, user.getString("userId"));
        return sid;
    }

    /** The user id of the request's session (cookie JSESSIONID), or null. */
    static String userId(StandInServer.Request request) {
        String cookie = request.headers.getOrDefault("cookie", "");
        int at = cookie.indexOf("JSESSIONID=");
        if (at < 0) {
            return null;
        }
        return sessions.get(cookie.substring(at + 11).split("[;,]")[0].trim());
    }

    private static JSONObject bySession(StandInServer.Request request) {
        String userId = userId(request);
        return userId == null ? null : users.get(userId);
    }

    /** A user by id, phone or e-mail. */
    private static JSONObject find(String loginName) {
        if (users.containsKey(loginName)) {
            return users.get(loginName);
        }
        for (JSONObject user : users.values()) {
            if (loginName.equals(user.getString("phone")) || loginName.equals(user.getString("email"))) {
                return user;
            }
        }
        return null;
    }
}
