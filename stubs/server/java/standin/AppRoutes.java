package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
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
        // issue 8: start screens (splash ads, home tabs): data/app/issue8/
        final JSONArray ads = JSON.parseArray(text(server, "app/issue8/ads.json"));
        final JSONObject config = JSON.parseObject(text(server, "app/issue8/config.json"));
        final JSONObject screens = JSON.parseObject(text(server, "app/issue8/screens.json"));
        final JSONObject coindog = JSON.parseObject(text(server, "app/issue8/coindog.json"));
        for (final String image : new String[]{"splash.png", "banner1.png", "banner2.png"}) {
            server.route(base + "images/" + image,
                    request -> StandInServer.Reply.bytes("image/png", server.readData("app/issue8/images/" + image)));
        }
        server.route(base + "sugar/shop", request -> StandInServer.Reply.bytes("text/html; charset=utf-8",
                server.readData("app/issue8/shop.html")));
        server.route(base + "ads/getAdsInfo", request -> {
            JSONObject reply = reply("0", "ok");
            reply.put("datas", select(ads, "type", request.param("type", "")));
            return StandInServer.Reply.json(reply);
        });
        server.route(base + "config/loadConfig", request -> {
            String value = config.getString(request.param("moduleItem", "") + "/" + request.param("configItem", ""));
            if (value == null) {
                return StandInServer.Reply.json(reply("1", "no such config"));
            }
            JSONObject reply = reply("0", "ok");
            reply.put("data", value);
            return StandInServer.Reply.json(reply);
        });
        final JSONObject sugarRules = screens.getJSONObject("sugar");
        server.route(base + "sugar/getUserSugarInfo", request -> {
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
            JSONObject info = new JSONObject();
            info.put("sugar", sugar(user, sugarRules).toPlainString());
            info.put("guoRadio", sugarRules.getString("guoRadio"));
            info.put("magicRatio", sugarRules.getString("magicRatio"));
            return StandInServer.Reply.json(list(info));
        });
        server.route(base + "api/points/loadSugar", request -> {
            String user = user(request);
            if (user == null) {
                return StandInServer.Reply.json(reply("-1", "session expired"));
            }
            JSONArray datas = new JSONArray();
            if (!collected.contains(user)) {
                JSONArray points = sugarRules.getJSONArray("collectable");
                for (int i = 0; i < points.size(); i++) {
                    JSONObject sugar = new JSONObject();
                    sugar.put("id", String.valueOf(i + 1));
                    sugar.put("userId", user);
                    sugar.put("point", points.getString(i));
                    datas.add(sugar);
                }
            }
            JSONObject reply = reply("0", "ok");
            reply.put("datas", datas);
            return StandInServer.Reply.json(reply);
        });
        // collects every waiting point once; the reply's point is the new total
        server.route(base + "api/points/rewardSugar", request -> {
            String user = user(request);
            if (user == null) {
                return StandInServer.Reply.json(reply("-1", "session expired"));
            }
            BigDecimal total = sugar(user, sugarRules);
            if (collected.add(user)) {
                for (Object point : sugarRules.getJSONArray("collectable")) {
                    total = total.add(new BigDecimal(point.toString()));
                }
                sugar.put(user, total);
            }
            JSONObject result = new JSONObject();
            result.put("userId", user);
            result.put("point", total.toPlainString());
            return StandInServer.Reply.json(list(result));
        });
        // by sugar, or with sortFlg=1 by fruit ratio, highest first
        server.route(base + "sugar/getTop10SugarInfo", request -> {
            final String key = "1".equals(request.param("sortFlg")) ? "guoRadio" : "sugar";
            List<Object> top = new ArrayList<>(screens.getJSONArray("top10"));
            top.sort((a, b) -> ((JSONObject) b).getBigDecimal(key).compareTo(((JSONObject) a).getBigDecimal(key)));
            JSONObject reply = reply("0", "ok");
            reply.put("datas", top.subList(0, Math.min(10, top.size())));
            return StandInServer.Reply.json(reply);
        });
        server.route(base + "ads/loadLoopAds", request -> {
            JSONObject reply = reply("0", "ok");
            reply.put("datas", screens.getJSONArray("loopAds"));
            return StandInServer.Reply.json(reply);
        });
        server.route(base + "api/column/getNewColumnPageslist", request -> {
            JSONArray columns = screens.getJSONArray("columns");
            int rows = Math.max(request.intParam("rows", 4), 1);
            int from = Math.max(request.intParam("page", 1) - 1, 0) * rows;
            JSONArray datas = new JSONArray();
            for (int i = from; i < Math.min(from + rows, columns.size()); i++) {
                JSONObject column = (JSONObject) columns.getJSONObject(i).clone();
                JSONArray ids = column.getJSONArray("app");
                if (ids != null) {
                    JSONArray columnApps = new JSONArray();
                    for (Object id : ids) {
                        columnApps.add(find(apps, id.toString()));
                    }
                    column.put("app", columnApps);
                }
                datas.add(column);
            }
            JSONObject reply = reply("0", "ok");
            reply.put("datas", datas);
            return StandInServer.Reply.json(reply);
        });
        server.route(base + "news/queryNewsInfos", request -> {
            JSONObject reply = reply("0", "ok");
            reply.put("datas", screens.getJSONArray("headlines"));
            return StandInServer.Reply.json(reply);
        });
        // 30 days a page, counted back from the forDate offset (0, -30, ...)
        server.route(base + "api/user/loadMagicValue", request -> {
            if (user(request) == null) {
                return StandInServer.Reply.json(reply("-1", "session expired"));
            }
            int offset = Math.abs(request.intParam("forDate", 0));
            JSONArray datas = new JSONArray();
            for (int day = 0; day < 30; day++) {
                JSONObject magic = new JSONObject();
                magic.put("magic_value", String.valueOf(screens.getDoubleValue("magicBase") + (day * 7 % 11)));
                magic.put("for_days", String.valueOf(offset));
                datas.add(magic);
            }
            JSONObject reply = reply("0", "ok");
            reply.put("datas", datas);
            return StandInServer.Reply.json(reply);
        });
        server.route(base + "api/user/logout", request -> {
            String cookie = request.headers.getOrDefault("cookie", "");
            int at = cookie.indexOf("JSESSIONID=");
            if (at >= 0) {
                LoginRoutes.sessions.remove(cookie.substring(at + 11).split("[;,]")[0].trim());
            }
            return StandInServer.Reply.json(reply("0", "ok"));
        });
        // api.coindog.com: news flashes, older ones than id when given; coin quotes
        server.route("/live/list", request -> {
            int before = request.intParam("id", Integer.MAX_VALUE);
            JSONArray lives = new JSONArray();
            for (Object live : coindog.getJSONArray("lives")) {
                if (((JSONObject) live).getIntValue("id") < before) {
                    lives.add(live);
                }
            }
            JSONObject group = new JSONObject();
            group.put("lives", lives);
            JSONObject reply = new JSONObject();
            reply.put("list", Collections.singletonList(group));
            return StandInServer.Reply.json(reply);
        });
        server.route("/api/v1/currency/ranks", request -> StandInServer.Reply.json(coindog.getJSONArray("ranks")));
    }

    // issue 8
    static final Map<String, BigDecimal> sugar = new ConcurrentHashMap<>();
    static final java.util.Set<String> collected = ConcurrentHashMap.newKeySet();

    private static String text(StandInServer server, String path) throws Exception {
        return new String(server.readData(path), StandardCharsets.UTF_8);
    }

    private static JSONArray select(JSONArray items, String key, String value) {
        JSONArray selected = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            if (value.equals(items.getJSONObject(i).getString(key))) {
                selected.add(items.getJSONObject(i));
            }
        }
        return selected;
    }

    private static JSONObject list(JSONObject item) {
        JSONObject reply = reply("0", "ok");
        reply.put("datas", Collections.singletonList(item));
        return reply;
    }

    private static BigDecimal sugar(String user, JSONObject rules) {
        BigDecimal balance = sugar.get(user);
        return balance != null ? balance : rules.getBigDecimal("start");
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
