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
    static final Map<String, Integer> luckyDraws = new ConcurrentHashMap<>();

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

        // issue 7 (app core): ads by type, gift push apps, app details, lucky-draw count, feed reminder, icons
        final JSONArray ads = JSON.parseArray(new String(server.readData("app/issue7/ads.json"), StandardCharsets.UTF_8));
        final byte[] icon = server.readData("ads/images/icon.png");
        server.route(base + "icons/push.png", request -> StandInServer.Reply.bytes("image/png", icon));
        for (int i = 0; i < apps.size(); i++) {
            String path = java.net.URI.create(apps.getJSONObject(i).getString("iconUrl")).getPath();
            server.route(path, request -> StandInServer.Reply.bytes("image/png", icon));
        }
        server.route(base + "ads/getAdsInfo", request -> {
            JSONArray datas = new JSONArray();
            for (int i = 0; i < ads.size(); i++) {
                if (ads.getJSONObject(i).getString("type").equals(request.param("type", ""))) {
                    datas.add(ads.getJSONObject(i));
                }
            }
            JSONObject reply = reply("0", "ok");
            reply.put("datas", datas);
            return StandInServer.Reply.json(reply);
        });
        server.route(base + "ads/getGiftPushInfo", request -> {
            if (user(request) == null) {
                return StandInServer.Reply.json(reply("-1", "session expired"));
            }
            JSONArray datas = new JSONArray();
            for (int i = 0; i < apps.size(); i++) {
                JSONObject app = (JSONObject) apps.getJSONObject(i).clone();
                app.put("iconDownloadPath", app.getString("iconUrl"));
                datas.add(app);
            }
            JSONObject reply = reply("0", "ok");
            reply.put("datas", datas);
            return StandInServer.Reply.json(reply);
        });
        server.route(base + "ads/getAppListInfo", request -> {
            JSONArray datas = new JSONArray();
            for (String appId : request.param("appIds", "").split(",")) {
                if (find(apps, appId.trim()) != null) {
                    datas.add(find(apps, appId.trim()));
                }
            }
            JSONObject reply = reply("0", "ok");
            reply.put("datas", datas);
            return StandInServer.Reply.json(reply);
        });
        server.route(base + "ads/getAppInfo", request -> {
            JSONObject app = find(apps, request.param("appId", ""));
            if (app == null) {
                return StandInServer.Reply.json(reply("1", "no such app"));
            }
            JSONObject reply = reply("0", "ok");
            reply.put("datas", app);
            return StandInServer.Reply.json(reply);
        });
        // draws left today: three a day, fewer for each draw recorded in luckyDraws
        server.route(base + "activity/getPrizeCountOneDay", request -> {
            String user = user(request);
            if (user == null) {
                return StandInServer.Reply.json(reply("-1", "session expired"));
            }
            JSONObject reply = reply("0", "ok");
            reply.put("limit", String.valueOf(Math.max(3 - luckyDraws.getOrDefault(user, 0), 0)));
            return StandInServer.Reply.json(reply);
        });
        // the sugar game's reminder: a game server is not rebuilt, every user is due a feed
        server.route(base + "api/user/autoRemind", request -> {
            if (user(request) == null) {
                return StandInServer.Reply.json(reply("-1", "session expired"));
            }
            JSONObject reply = reply("0", "ok");
            long now = System.currentTimeMillis();
            reply.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(now)));
            reply.put("timeStamp", String.valueOf(now));
            reply.put("isNeedFeed", "1");
            return StandInServer.Reply.json(reply);
        });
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
