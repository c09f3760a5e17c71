package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in endpoints of the app backend (ApiEndpoints, /SugarCity/...). Apps come from data/app/apps.json,
 * the points rules from data/app/points.json. Sessions are the login stand-in's: a call with a session
 * it does not know is answered with code "-1" (session expired). Points and each user's games are kept
 * in memory.
 */
public class AppRoutes {

    static final Map<String, BigDecimal> points = new ConcurrentHashMap<>();
    static final Map<String, List<String>> myGames = new ConcurrentHashMap<>();
    static final Map<String, Map<String, String>> profiles = new ConcurrentHashMap<>();
    static final Map<String, byte[]> avatars = new ConcurrentHashMap<>();

    public static void register(final StandInServer server) throws Exception {
        final JSONArray apps = JSON.parseArray(new String(server.readData("app/apps.json"), StandardCharsets.UTF_8));
        final JSONObject rules = JSON.parseObject(new String(server.readData("app/points.json"), StandardCharsets.UTF_8));
        String base = "/SugarCity/";

        server.route(base + "api/points/getPoints", request -> {
            String user = user(request);
            if (user == null) {
                return StandInServer.Reply.json(reply("-1", "session expired"));
            }
            JSONObject reply = reply("0", "ok");
            reply.put("points", balance(user, rules).toPlainString());
            reply.put("newPoints", "0");
            return StandInServer.Reply.json(reply);
        });
        // type "2": an installed game (id = its app id), "3": the games screen opened
        server.route(base + "api/points/addPoints", request -> {
            String user = user(request);
            if (user == null) {
                return StandInServer.Reply.json(reply("-1", "session expired"));
            }
            String type = request.param("type", "");
            BigDecimal added;
            if ("2".equals(type) && find(apps, request.param("id", "")) != null) {
                added = rules.getBigDecimal("install");
            } else if ("3".equals(type)) {
                added = rules.getBigDecimal("openGames");
            } else {
                return StandInServer.Reply.json(reply("1", "unknown points type"));
            }
            points.put(user, balance(user, rules).add(added));
            JSONObject reply = reply("0", "ok");
            reply.put("newPoints", added.toPlainString());
            reply.put("points", points.get(user).toPlainString());
            return StandInServer.Reply.json(reply);
        });
        server.route(base + "api/userManageGames/uploadMyGames", request -> {
            String user = user(request);
            if (user == null) {
                return StandInServer.Reply.json(reply("-1", "session expired"));
            }
            String appId = request.param("appId", "");
            if (find(apps, appId) == null) {
                return StandInServer.Reply.json(reply("1", "no such app"));
            }
            List<String> games = games(user);
            if (!games.contains(appId)) {
                games.add(0, appId);
            }
            return StandInServer.Reply.json(reply("0", "ok"));
        });
        server.route(base + "api/userManageGames/removeMyGames", request -> {
            String user = user(request);
            if (user == null) {
                return StandInServer.Reply.json(reply("-1", "session expired"));
            }
            games(user).remove(request.param("id", ""));
            return StandInServer.Reply.json(reply("0", "ok"));
        });
        server.route(base + "api/userManageGames/getMyGames", request -> {
            String user = user(request);
            if (user == null) {
                return StandInServer.Reply.json(reply("-1", "session expired"));
            }
            List<String> games = games(user);
            int rows = Math.max(request.intParam("rows", 10), 1);
            int from = Math.max(request.intParam("page", 1) - 1, 0) * rows;
            JSONArray datas = new JSONArray();
            for (int i = from; i < Math.min(from + rows, games.size()); i++) {
                datas.add(find(apps, games.get(i)));
            }
            JSONObject reply = reply("0", "ok");
            reply.put("datas", datas);
            reply.put("total", games.size());
            return StandInServer.Reply.json(reply);
        });

        // issue 11: profile fields and avatar upload, the service-stop notice (cdn.example), the legal pages
        // (portal.example, agreements.example), the lottery and mining pages (the session is the page's
        // jsessionid parameter)
        server.route(base + "api/user/updateUserInfo.do", request -> {
            String user = user(request);
            if (user == null) {
                return StandInServer.Reply.json(reply("-1", "session expired"));
            }
            String name = request.param("propertyName", "");
            String value = request.param("propertyValue", "");
            if (name.isEmpty() || value.trim().isEmpty()) {
                return StandInServer.Reply.json(reply("1", "no value"));
            }
            profiles.computeIfAbsent(user, k -> new ConcurrentHashMap<>()).put(name, value);
            return StandInServer.Reply.json(reply("0", "ok"));
        });
        server.route(base + "api/user/uploadFile.do", request -> {
            String user = user(request);
            if (user == null) {
                return StandInServer.Reply.json(reply("-1", "session expired"));
            }
            if (request.body == null || request.body.length == 0) {
                return StandInServer.Reply.json(reply("1", "empty file"));
            }
            avatars.put(user, request.body);
            return StandInServer.Reply.json(reply("0", "ok"));
        });
        for (String lang : new String[]{"en", "zh"}) {
            final byte[] notice = server.readData("app/issue11/strings-" + lang + ".json");
            server.route("/fun_hub/strings-" + lang + ".json", request -> StandInServer.Reply.json(new String(notice, StandardCharsets.UTF_8)));
        }
        final byte[] privacy = server.readData("app/issue11/privacy.html");
        final byte[] agreement = server.readData("app/issue11/agreement.html");
        server.route("/GameCenter/document/privacy/privacyIndex.html", request -> StandInServer.Reply.bytes("text/html; charset=utf-8", privacy));
        server.route("/agreement/privacy/index.html", request -> StandInServer.Reply.bytes("text/html; charset=utf-8", privacy));
        server.route("/GameCenter/document/userDoc/agreementIndex.html", request -> StandInServer.Reply.bytes("text/html; charset=utf-8", agreement));
        server.route("/agreement/user/index.html", request -> StandInServer.Reply.bytes("text/html; charset=utf-8", agreement));
        final String sugarPage = new String(server.readData("app/issue11/sugar.html"), StandardCharsets.UTF_8);
        for (String path : new String[]{"/Smart/lottery/", "/Smart/mineral/"}) {
            final String title = path.contains("lottery") ? "Lottery" : "Auto mining";
            server.route(path, request -> {
                String user = LoginRoutes.sessions.get(request.param("jsessionid", ""));
                String text = user == null ? "Please log in first."
                        : "Player " + user + ": " + balance(user, rules).toPlainString() + " sugar";
                return StandInServer.Reply.bytes("text/html; charset=utf-8", sugarPage.replace("{title}", title)
                        .replace("{text}", text).getBytes(StandardCharsets.UTF_8));
            });
        }
    }

    private static JSONObject reply(String code, String msg) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    /** The user of the request's session (cookie JSESSIONID), or null. */
    private static String user(StandInServer.Request request) {
        String cookie = request.headers.getOrDefault("cookie", "");
        int at = cookie.indexOf("JSESSIONID=");
        if (at < 0) {
            return null;
        }
        return LoginRoutes.sessions.get(cookie.substring(at + 11).split("[;,]")[0].trim());
    }

    private static BigDecimal balance(String user, JSONObject rules) {
        BigDecimal balance = points.get(user);
        return balance != null ? balance : rules.getBigDecimal("start");
    }

    private static List<String> games(String user) {
        List<String> games = myGames.get(user);
        if (games == null) {
            games = new ArrayList<>();
            myGames.put(user, games);
        }
        return games;
    }

    private static JSONObject find(JSONArray apps, String appId) {
        for (int i = 0; i < apps.size(); i++) {
            if (appId.equals(apps.getJSONObject(i).getString("appId"))) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }
}
