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
import java.util.Collections;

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
    static final Map<String, BigDecimal> seenPoints = new ConcurrentHashMap<>();
    /** The profile's property names and the login user's fields they are kept in */
    static final Map<String, String> PROFILE_FIELDS = new java.util.HashMap<>();
    static {
        PROFILE_FIELDS.put("NICK_NAME", "nickName");
        PROFILE_FIELDS.put("GENDER", "gender");
        PROFILE_FIELDS.put("BIRTHDAY", "birthday");
        PROFILE_FIELDS.put("PHONE", "phone");
        PROFILE_FIELDS.put("EMAIL", "email");
    }

    public static void register(final StandInServer server) throws Exception {
        final JSONArray apps = JSON.parseArray(server.readText("app/apps.json"));
        final JSONObject rules = JSON.parseObject(server.readText("app/points.json"));
        String base = "/SugarCity/";

        server.route(base + "api/points/getPoints", request -> {
            String user = user(request);
            if (user == null) {
                return StandInServer.Reply.json(reply("-1", "session expired"));
            }
            // newPoints: what was added since the user's last look at the points; usablePoints: what can
            // be sent, the whole balance (the stand-in holds nothing back)
            BigDecimal balance = balance(user, rules);
            BigDecimal seen = seenPoints.put(user, balance);
            JSONObject reply = reply("0", "ok");
            reply.put("points", balance.toPlainString());
            reply.put("usablePoints", balance.toPlainString());
            reply.put("newPoints", balance.subtract(seen != null ? seen : rules.getBigDecimal("start")).toPlainString());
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

        // App core: ads by type, gift push apps, app details, lucky-draw count, feed reminder, icons
        final JSONArray ads = JSON.parseArray(server.readText("app/core/ads.json"));
        final byte[] icon = server.readData("ads/images/icon.png");
        server.route(base + "icons/push.png", request -> StandInServer.Reply.bytes("image/png", icon));
        // the app's own new version named by the upgrade server (login/upgrade.json): the stand-in APK
        final byte[] selfUpdate = server.readData("download/game.apk");
        server.route("/download/sugarcity-2.apk", request -> StandInServer.Reply.bytes("application/vnd.android.package-archive", selfUpdate));
        for (int i = 0; i < apps.size(); i++) {
            String path = java.net.URI.create(apps.getJSONObject(i).getString("iconUrl")).getPath();
            server.route(path, request -> StandInServer.Reply.bytes("image/png", icon));
        }
        server.route(base + "ads/getAppInfo", request -> {
            JSONObject app = find(apps, request.param("appId", ""));
            if (app == null) {
                return StandInServer.Reply.json(reply("1", "no such app"));
            }
            JSONObject reply = reply("0", "ok");
            reply.put("datas", app);
            return StandInServer.Reply.json(reply);
        });
        server.route(base + "ads/getGiftPushInfo", request -> {
            if (user(request) == null) {
                return StandInServer.Reply.json(reply("-1", "session expired"));
            }
            JSONObject reply = reply("0", "ok");
            reply.put("datas", apps);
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
        // Screens: sugar, points, tokens, gifts, rewards
        RewardScreens.register(server, base, apps, rules);

        // Profile fields and avatar upload, the service-stop notice (cdn.example), the legal pages
        // (portal.example, agreements.example), the lottery and mining pages (their script reads the session
        // after the "#/" and asks getPoints)
        // a profile field goes into the login stand-in's user, which the next login hands back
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
            String field = PROFILE_FIELDS.containsKey(name) ? PROFILE_FIELDS.get(name) : name;
            LoginRoutes.users.get(user).put(field, value);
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
            final byte[] image = request.body;
            String path = base + "avatar/" + user + ".jpg";
            server.route(path, get -> StandInServer.Reply.bytes("image/jpeg", image));
            LoginRoutes.users.get(user).put("photoUrl", "https://main.service.example" + path);
            return StandInServer.Reply.json(reply("0", "ok"));
        });
        for (String lang : new String[]{"en", "zh"}) {
            final String notice = server.readText("app/account/strings-" + lang + ".json");
            server.route("/fun_hub/strings-" + lang + ".json", request -> StandInServer.Reply.json(notice));
        }
        final byte[] privacy = server.readData("app/account/privacy.html");
        final byte[] agreement = server.readData("app/account/agreement.html");
        server.route("/GameCenter/document/privacy/privacyIndex.html", request -> StandInServer.Reply.bytes("text/html; charset=utf-8", privacy));
        server.route("/agreement/privacy/index.html", request -> StandInServer.Reply.bytes("text/html; charset=utf-8", privacy));
        server.route("/GameCenter/document/userDoc/agreementIndex.html", request -> StandInServer.Reply.bytes("text/html; charset=utf-8", agreement));
        server.route("/agreement/user/index.html", request -> StandInServer.Reply.bytes("text/html; charset=utf-8", agreement));
        final String sugarPage = server.readText("app/account/sugar.html");
        for (String path : new String[]{"/Smart/lottery/", "/Smart/mineral/"}) {
            final byte[] page = sugarPage.replace("{title}", path.contains("lottery") ? "Lottery" : "Auto mining")
                    .getBytes(StandardCharsets.UTF_8);
            server.route(path, request -> StandInServer.Reply.bytes("text/html; charset=utf-8", page));
        }

        // Start screens (splash ads, home tabs): data/app/home/
        final JSONArray homeAds = JSON.parseArray(server.readText("app/home/ads.json"));
        homeAds.addAll(ads);
        final JSONObject config = JSON.parseObject(server.readText("app/home/config.json"));
        final JSONObject screens = JSON.parseObject(server.readText("app/home/screens.json"));
        final JSONObject coindog = JSON.parseObject(server.readText("app/home/coindog.json"));
        for (final String image : new String[]{"splash.png", "banner1.png", "banner2.png"}) {
            server.route(base + "images/" + image,
                    request -> StandInServer.Reply.bytes("image/png", server.readData("app/home/images/" + image)));
        }
        server.route(base + "sugar/shop", request -> StandInServer.Reply.bytes("text/html; charset=utf-8",
                server.readData("app/home/shop.html")));
        server.route(base + "ads/getAdsInfo", request -> {
            JSONObject reply = reply("0", "ok");
            reply.put("datas", select(homeAds, "type", request.param("type", "")));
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
        // by inviting chain, or with sortFlg=1 by magic value (the list's two columns), highest first
        server.route(base + "sugar/getTop10SugarInfo", request -> {
            final String key = "1".equals(request.param("sortFlg")) ? "sugarMagicValue" : "invitingChain";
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
        // The games screens
        GameScreens.register(server, base, apps);
    }

    // each user's sugar balance, and the users whose sugar has been collected
    static final Map<String, BigDecimal> sugar = new ConcurrentHashMap<>();
    static final java.util.Set<String> collected = ConcurrentHashMap.newKeySet();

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
        return LoginRoutes.reply(code, msg);
    }

    /** The user of the request's session, or null. */
    private static String user(StandInServer.Request request) {
        return LoginRoutes.userId(request);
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

    /**
     * The points, history, token, lucky-draw, reward and gift screens. Sugar balances are the
     * points above; ETH/ETF balances, bound wallet addresses and the real-name data live on the login
     * stand-in's users, so the login SDK's user info shows them. Every balance change is kept as a record
     * of the user's history; exchanged cards and gift codes, redeemed codes and draws are kept in memory.
     */
    static final class RewardScreens {
        static final Map<String, List<JSONObject>> records = new ConcurrentHashMap<>();
        static final Map<String, List<JSONObject>> applies = new ConcurrentHashMap<>();
        static final Map<String, List<JSONObject>> exchanged = new ConcurrentHashMap<>();
        static final Map<String, String> usedCodes = new ConcurrentHashMap<>();
        static final Map<String, Integer> idChecks = new ConcurrentHashMap<>();
        static final java.util.Random random = new java.util.Random();
        static JSONObject data;
        static JSONArray apps;
        static JSONObject rules;

        static void register(StandInServer server, String base, JSONArray appList, JSONObject pointRules) throws Exception {
            data = JSON.parseObject(server.readText("app/rewards/screens.json"));
            apps = appList;
            rules = pointRules;
            // two more players, one with a real name and a wallet, to send sugar and tokens between
            for (int i = 0; i < data.getJSONArray("players").size(); i++) {
                JSONObject player = data.getJSONArray("players").getJSONObject(i);
                LoginRoutes.users.putIfAbsent(player.getString("userId"), player);
                if (player.containsKey("sugar")) {
                    points.putIfAbsent(player.getString("userId"), player.getBigDecimal("sugar"));
                }
            }
            final byte[] icon = server.readData("ads/images/icon.png");
            server.route(base + "icons/wheel.png", request -> StandInServer.Reply.bytes("image/png", icon));

            server.route(base + "api/user/checkClientUserPassword", request -> {
                JSONObject user = LoginRoutes.users.get(request.param("userId", ""));
                if (user == null) {
                    return StandInServer.Reply.json(reply("-1", "not logged in"));
                }
                return StandInServer.Reply.json(passwordOk(user, request) ? reply("0", "ok") : reply("-2", "wrong password"));
            });
            server.route(base + "api/user/supplementUserIdCard", request -> {
                JSONObject user = account(request);
                if (user == null) {
                    return StandInServer.Reply.json(reply("-1", "session expired"));
                }
                String day = user.getString("userId") + "/" + java.time.LocalDate.now();
                int checks = idChecks.getOrDefault(day, 0);
                if (checks >= 5) {
                    return StandInServer.Reply.json(reply("11", "five checks a day"));
                }
                idChecks.put(day, checks + 1);
                String idCard = request.param("idCard", "");
                String name = request.param("realName", "");
                if (!idCard.matches("\\d{15}|\\d{17}[0-9Xx]") || name.trim().isEmpty()) {
                    return StandInServer.Reply.json(reply(checks == 1 ? "12" : "1", "id card check failed"));
                }
                for (JSONObject other : LoginRoutes.users.values()) {
                    if (other != user && idCard.equalsIgnoreCase(other.getString("idCard"))) {
                        return StandInServer.Reply.json(reply("2", "id card bound to another account"));
                    }
                }
                user.put("realName", name);
                user.put("idCard", idCard);
                return StandInServer.Reply.json(reply("0", "ok"));
            });
            server.route(base + "api/user/loadShareCode", request -> {
                JSONObject user = account(request);
                if (user == null) {
                    return StandInServer.Reply.json(reply("-1", "session expired"));
                }
                int invited = 0;
                for (JSONObject other : LoginRoutes.users.values()) {
                    if (code(user).equals(other.getString("inviteCode"))) {
                        invited++;
                    }
                }
                JSONObject share = new JSONObject();
                share.put("MY_INVITE_CODE", code(user));
                share.put("USE_CNT", String.valueOf(Math.max(data.getIntValue("invites") - invited, 0)));
                share.put("totalInvite", String.valueOf(invited));
                return StandInServer.Reply.json(list(java.util.Collections.singletonList(share)));
            });

            // the sugar wallet address, saved as the profile field "token" (updateUserInfo.do above)
            server.route(base + "api/user/getUserTokenInfo", request -> {
                String id = user(request);
                if (id == null) {
                    return StandInServer.Reply.json(reply("-1", "session expired"));
                }
                JSONObject token = new JSONObject();
                token.put("token", LoginRoutes.users.get(id).getString("token"));
                return StandInServer.Reply.json(list(java.util.Collections.singletonList(token)));
            });
            server.route(base + "sugar/findApplyRecordCount", request -> {
                JSONObject user = account(request);
                if (user == null) {
                    return StandInServer.Reply.json(reply("-1", "session expired"));
                }
                JSONObject reply = reply("0", "ok");
                reply.put("data", String.valueOf(of(applies, user).size()));
                return StandInServer.Reply.json(reply);
            });
            server.route(base + "sugar/findApplyRecord", request -> {
                JSONObject user = account(request);
                if (user == null) {
                    return StandInServer.Reply.json(reply("-1", "session expired"));
                }
                return StandInServer.Reply.json(list(page(of(applies, user), request)));
            });
            server.route(base + "sugar/queryPointInfo", request -> {
                JSONArray categories = data.getJSONObject("categories").getJSONArray(request.param("typeCode", ""));
                return StandInServer.Reply.json(list(categories == null ? new JSONArray() : categories));
            });
            server.route(base + "api/points/getPointsChangeList", request -> {
                JSONObject user = account(request);
                if (user == null) {
                    return StandInServer.Reply.json(reply("-1", "session expired"));
                }
                String typeCode = request.param("typeCode", "00");
                String trnsType = request.param("trnsType", "");
                List<JSONObject> found = new ArrayList<>();
                List<JSONObject> all = new ArrayList<>(of(records, user));
                java.util.Collections.reverse(all);
                for (JSONObject record : all) {
                    if (typeCode.equals(record.getString("typeCode"))
                            && (trnsType.isEmpty() || trnsType.equals(record.getString("type")))) {
                        found.add(record);
                    }
                }
                return StandInServer.Reply.json(list(page(found, request)));
            });
            server.route(base + "method/getUserAlipayAndWexinRecord", request -> {
                if (account(request) == null) {
                    return StandInServer.Reply.json(reply("-1", "session expired"));
                }
                String type = request.param("type", "0");
                List<JSONObject> found = new ArrayList<>();
                for (int i = 0; i < data.getJSONArray("purchases").size(); i++) {
                    JSONObject purchase = data.getJSONArray("purchases").getJSONObject(i);
                    if ("0".equals(type) || type.equals(purchase.getString("payType"))) {
                        found.add(purchase);
                    }
                }
                return StandInServer.Reply.json(list(page(found, request)));
            });

            // sugar to another account (by phone); ETH/ETF to another account; ETH/ETF out to a wallet
            server.route(base + "api/currency/sugarTransToOther", request -> {
                JSONObject user = account(request);
                if (user == null) {
                    return StandInServer.Reply.json(reply("-1", "session expired"));
                }
                if (!passwordOk(user, request)) {
                    return StandInServer.Reply.json(reply("-2", "wrong password"));
                }
                BigDecimal amount = amount(request.param("cnt", ""));
                if (amount == null || amount.signum() <= 0) {
                    return StandInServer.Reply.json(reply("-3", "bad amount"));
                }
                String from = user.getString("userId");
                if (amount.compareTo(balance(from, rules)) > 0) {
                    return StandInServer.Reply.json(reply("-4", "not enough sugar"));
                }
                JSONObject other = byPhone(request.param("otherPhone", ""));
                if (other == null) {
                    return StandInServer.Reply.json(reply("1", "no such account"));
                }
                if (other == user) {
                    return StandInServer.Reply.json(reply("-5", "own account"));
                }
                String to = other.getString("userId");
                points.put(from, balance(from, rules).subtract(amount));
                points.put(to, balance(to, rules).add(amount));
                record(user, "00", "20", "01", amount, "phone", other.getString("phone"));
                record(other, "00", "20", "00", amount, "phone", user.getString("phone"));
                return StandInServer.Reply.json(reply("0", "ok"));
            });
            server.route(base + "api/currency/currencyTransfer", request -> {
                JSONObject user = account(request);
                if (user == null) {
                    return StandInServer.Reply.json(reply("-1", "session expired"));
                }
                String coin = request.param("currencyType", "").toLowerCase(java.util.Locale.ROOT);
                BigDecimal amount = amount(request.param("cnt", ""));
                if (!coin.matches("eth|etf") || amount == null || request.param("otherPhone", "").isEmpty()) {
                    return StandInServer.Reply.json(reply("-2", "parameters missing"));
                }
                if (!passwordOk(user, request)) {
                    return StandInServer.Reply.json(reply("-3", "wrong password"));
                }
                JSONObject other = byPhone(request.param("otherPhone", ""));
                if (other == null) {
                    return StandInServer.Reply.json(reply("-4", "no such account"));
                }
                if (other == user) {
                    return StandInServer.Reply.json(reply("-6", "own account"));
                }
                JSONObject charge = data.getJSONObject("serviceCharge").getJSONObject(coin.toUpperCase(java.util.Locale.ROOT));
                if (amount.compareTo(charge.getBigDecimal("minTransAmount")) < 0) {
                    return StandInServer.Reply.json(reply("-7", "amount too small"));
                }
                if (amount.compareTo(wallet(user, coin)) > 0) {
                    return StandInServer.Reply.json(reply("-8", "not enough"));
                }
                user.put(coin, wallet(user, coin).subtract(amount).toPlainString());
                other.put(coin, wallet(other, coin).add(amount).toPlainString());
                String typeCode = coin.equals("eth") ? "03" : "02";
                String type = coin.equals("eth") ? "51" : "71";
                String cntType = coin.equals("eth") ? "3" : "2";
                record(user, typeCode, type, cntType + "1", amount, "phone", other.getString("phone"));
                record(other, typeCode, type, cntType + "0", amount, "phone", user.getString("phone"));
                return StandInServer.Reply.json(reply("0", "ok"));
            });
            server.route(base + "api/currency/getServiceCharge", request -> {
                JSONObject charge = data.getJSONObject("serviceCharge").getJSONObject(request.param("currency", ""));
                if (charge == null) {
                    return StandInServer.Reply.json(reply("1", "unknown currency"));
                }
                JSONObject reply = reply("0", "ok");
                reply.putAll(charge);
                return StandInServer.Reply.json(reply);
            });
            server.route(base + "api/currency/etfOrEthTrans", request -> {
                JSONObject user = account(request);
                if (user == null) {
                    return StandInServer.Reply.json(reply("-1", "session expired"));
                }
                if (!passwordOk(user, request)) {
                    return StandInServer.Reply.json(reply("-2", "wrong password"));
                }
                String coin = request.param("currency", "").toLowerCase(java.util.Locale.ROOT);
                BigDecimal amount = amount(request.param("cnt", ""));
                if (!coin.matches("eth|etf") || amount == null || !request.param("token", "").matches("0x[0-9a-fA-F]{40}")) {
                    return StandInServer.Reply.json(reply("-3", "bad transfer"));
                }
                BigDecimal fee = data.getJSONObject("serviceCharge").getJSONObject(coin.toUpperCase(java.util.Locale.ROOT))
                        .getBigDecimal("transFee");
                if (amount.add(fee).compareTo(wallet(user, coin)) > 0) {
                    return StandInServer.Reply.json(reply("-4", "not enough"));
                }
                user.put(coin, wallet(user, coin).subtract(amount.add(fee)).toPlainString());
                record(user, coin.equals("eth") ? "03" : "02", coin.equals("eth") ? "51" : "71",
                        (coin.equals("eth") ? "3" : "2") + "1", amount.add(fee), "orderId", request.param("token", ""));
                return StandInServer.Reply.json(reply("0", "ok"));
            });
            server.route(base + "api/currency/bindingToken", request -> {
                JSONObject user = account(request);
                if (user == null) {
                    return StandInServer.Reply.json(reply("-1", "session expired"));
                }
                String coin = request.param("currency", "").toLowerCase(java.util.Locale.ROOT);
                String address = request.param("token", "");
                if (!coin.matches("eth|etf") || !address.matches("0x[0-9a-fA-F]{40}")) {
                    return StandInServer.Reply.json(reply("1", "bad address"));
                }
                user.put(coin + "Token", address);
                return StandInServer.Reply.json(reply("0", "ok"));
            });

            // lucky draw: three draws a day (luckyDraws, shared with the draw count above)
            server.route(base + "activity/getActivityState", request -> {
                JSONObject reply = reply("0", "ok");
                reply.putAll(data.getJSONObject("activity"));
                reply.put("datas", java.util.Collections.singletonList(data.getJSONObject("activity")));
                return StandInServer.Reply.json(reply);
            });
            server.route(base + "activity/getActivityResult", request -> {
                JSONObject user = account(request);
                if (user == null) {
                    return StandInServer.Reply.json(reply("-1", "session expired"));
                }
                String id = user.getString("userId");
                JSONObject reply = reply("0", "ok");
                if (luckyDraws.getOrDefault(id, 0) >= 3) {
                    reply.put("state", "9");
                    reply.put("belongArea", "1");
                    reply.put("point", "0");
                    reply.put("isDrawnprize", "false");
                    return StandInServer.Reply.json(reply);
                }
                luckyDraws.merge(id, 1, Integer::sum);
                JSONArray prizes = data.getJSONArray("prizes");
                JSONObject prize = prizes.getJSONObject(random.nextInt(prizes.size()));
                reply.put("state", prize.getString("state"));
                reply.put("belongArea", prize.getString("area"));
                reply.put("point", prize.getString("point"));
                reply.put("isDrawnprize", "true");
                if ("3".equals(prize.getString("state"))) {
                    BigDecimal won = new BigDecimal(prize.getString("point"));
                    points.put(id, balance(id, rules).add(won));
                    record(user, "00", "22", "00", won, null, null);
                }
                return StandInServer.Reply.json(reply);
            });

            // rewards: a sugar redeem code, a product order number, the purchase reward of a device
            server.route(base + "sugar/applyCoupon", request -> applyReward(request, data.getJSONObject("coupons"),
                    "code", "couponCode", "sugar code"));
            server.route(base + "sugar/applyProductPoint", request -> applyReward(request, data.getJSONObject("orders"),
                    "orderId", "orderId", "product reward"));
            server.route(base + "sugar/applyPoint", request -> applyReward(request, data.getJSONObject("devices"),
                    "imei", "orderId", "purchase reward"));

            // gift cards and game gifts bought with sugar
            server.route(base + "api/cash/getCashInfo", request -> {
                List<JSONObject> cards = new ArrayList<>();
                for (int i = 0; i < data.getJSONArray("cards").size(); i++) {
                    JSONObject card = data.getJSONArray("cards").getJSONObject(i);
                    if (card.getString("cardsName").contains(request.param("name", ""))) {
                        cards.add(card);
                    }
                }
                return StandInServer.Reply.json(list(page(cards, request)));
            });
            server.route(base + "api/points/userPointsToExchange", request -> {
                JSONObject user = account(request);
                if (user == null) {
                    return StandInServer.Reply.json(reply("-1", "session expired"));
                }
                boolean gift = "1".equals(request.param("type", "0"));
                JSONObject item = item(gift ? "gifts" : "cards", gift ? "giftId" : "cardsId", request.param("excId", ""));
                if (item == null) {
                    return StandInServer.Reply.json(reply("3", "no such item"));
                }
                String id = user.getString("userId");
                BigDecimal cost = new BigDecimal(item.getString(gift ? "giftPoints" : "cardsPoints"));
                if (cost.compareTo(balance(id, rules)) > 0) {
                    return StandInServer.Reply.json(reply(gift ? "4" : "6", "not enough sugar"));
                }
                if ("0".equals(item.getString(gift ? "giftExcNum" : "cardsExcNum"))) {
                    return StandInServer.Reply.json(reply(gift ? "6" : "7", "none left"));
                }
                points.put(id, balance(id, rules).subtract(cost));
                String excCode = Long.toString(Math.abs(random.nextLong()), 36).toUpperCase(java.util.Locale.ROOT);
                JSONObject bought = (JSONObject) item.clone();
                bought.put("code", excCode);
                bought.put("giftExcCode", excCode);
                bought.put("createTime", now());
                of(exchanged, user).add(bought);
                record(user, "00", "26", "01", cost, "couponCode", excCode);
                JSONObject reply = reply("0", "ok");
                reply.put("excCode", excCode);
                return StandInServer.Reply.json(reply);
            });
            server.route(base + "api/cash/getUserCashList", request -> {
                JSONObject user = account(request);
                if (user == null) {
                    return StandInServer.Reply.json(reply("-1", "session expired"));
                }
                List<JSONObject> cards = new ArrayList<>();
                for (JSONObject bought : of(exchanged, user)) {
                    if (bought.containsKey("cardsId")) {
                        cards.add(bought);
                    }
                }
                return StandInServer.Reply.json(list(page(cards, request)));
            });
            server.route(base + "activity/getExchangeGamelist", request -> {
                List<JSONObject> games = new ArrayList<>();
                for (int i = 0; i < apps.size(); i++) {
                    if (item("gifts", "appId", apps.getJSONObject(i).getString("appId")) != null) {
                        JSONObject app = (JSONObject) apps.getJSONObject(i).clone();
                        app.put("iconDownloadPath", app.getString("iconUrl"));
                        games.add(app);
                    }
                }
                return StandInServer.Reply.json(list(page(games, request)));
            });
            server.route(base + "activity/getGiftOfGamelist", request -> {
                JSONObject user = account(request);
                List<JSONObject> gifts = new ArrayList<>();
                for (int i = 0; i < data.getJSONArray("gifts").size(); i++) {
                    JSONObject gift = (JSONObject) data.getJSONArray("gifts").getJSONObject(i).clone();
                    if (gift.getString("appId").equals(request.param("appId", ""))) {
                        for (JSONObject bought : user == null ? new ArrayList<JSONObject>() : of(exchanged, user)) {
                            if (gift.getString("giftId").equals(bought.getString("giftId"))) {
                                gift.put("giftExcCode", bought.getString("giftExcCode"));
                            }
                        }
                        gifts.add(gift);
                    }
                }
                return StandInServer.Reply.json(list(page(gifts, request)));
            });
            server.route(base + "activity/getGiftHistory", request -> {
                JSONObject user = LoginRoutes.users.get(request.param("userId", ""));
                if (user == null) {
                    return StandInServer.Reply.json(reply("-1", "not logged in"));
                }
                Map<String, JSONObject> games = new java.util.LinkedHashMap<>();
                for (JSONObject bought : of(exchanged, user)) {
                    if (bought.containsKey("giftId") && !games.containsKey(bought.getString("appId"))) {
                        JSONObject app = find(apps, bought.getString("appId"));
                        JSONObject history = new JSONObject();
                        history.put("id", bought.getString("appId"));
                        history.put("appId", bought.getString("appId"));
                        history.put("appName", app == null ? "" : app.getString("name"));
                        history.put("appUrl", app == null ? "" : app.getString("iconUrl"));
                        history.put("exchangCode", bought.getString("giftExcCode"));
                        history.put("exchangTime", bought.getString("createTime"));
                        history.put("exchangState", "1");
                        games.put(bought.getString("appId"), history);
                    }
                }
                return StandInServer.Reply.json(list(page(new ArrayList<>(games.values()), request)));
            });
            server.route(base + "activity/getExchangeRecordlist", request -> {
                JSONObject user = LoginRoutes.users.get(request.param("userId", ""));
                if (user == null) {
                    return StandInServer.Reply.json(reply("-1", "not logged in"));
                }
                List<JSONObject> gifts = new ArrayList<>();
                for (JSONObject bought : of(exchanged, user)) {
                    if (request.param("appId", "").equals(bought.getString("appId"))) {
                        gifts.add(bought);
                    }
                }
                return StandInServer.Reply.json(list(page(gifts, request)));
            });
        }

        private static StandInServer.Reply applyReward(StandInServer.Request request, JSONObject rewards, String param,
                                                       String recordKey, String kind) {
            JSONObject user = account(request);
            if (user == null) {
                return StandInServer.Reply.json(reply("-1", "not logged in"));
            }
            if (user.getString("phone") == null || user.getString("phone").isEmpty()) {
                return StandInServer.Reply.json(reply("1", "no phone bound"));
            }
            String value = request.param(param, "").trim().toUpperCase(java.util.Locale.ROOT);
            String reward = rewards.getString(value);
            if (reward == null) {
                return StandInServer.Reply.json(reply("2", "not included"));
            }
            if (usedCodes.containsKey(kind + "/" + value)) {
                return StandInServer.Reply.json(reply("3", "already applied"));
            }
            String id = user.getString("userId");
            usedCodes.put(kind + "/" + value, id);
            points.put(id, balance(id, rules).add(new BigDecimal(reward)));
            record(user, "00", "22", "00", new BigDecimal(reward), recordKey, value);
            JSONObject apply = new JSONObject();
            apply.put("type", kind);
            apply.put("code", value);
            apply.put("state", "done");
            // the apply list reads its time in milliseconds
            apply.put("time", String.valueOf(System.currentTimeMillis()));
            of(applies, user).add(0, apply);
            return StandInServer.Reply.json(reply("0", "ok"));
        }

        private static JSONObject account(StandInServer.Request request) {
            String id = user(request);
            return id == null ? null : LoginRoutes.users.get(id);
        }

        /** The app sends the MD5 (hex) of the password the user typed. */
        private static boolean passwordOk(JSONObject user, StandInServer.Request request) throws Exception {
            byte[] password = String.valueOf(user.getString("password")).getBytes(StandardCharsets.UTF_8);
            return HotUpdateRoutes.md5(password).equalsIgnoreCase(request.param("password", ""));
        }

        private static JSONObject byPhone(String phone) {
            for (JSONObject user : LoginRoutes.users.values()) {
                if (phone.equals(user.getString("phone"))) {
                    return user;
                }
            }
            return null;
        }

        private static String code(JSONObject user) {
            return "SC" + user.getString("userId");
        }

        private static BigDecimal amount(String text) {
            try {
                return new BigDecimal(text.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        private static BigDecimal wallet(JSONObject user, String coin) {
            if (user.getString(coin) == null || user.getString(coin).isEmpty()) {
                user.put(coin, data.getJSONObject("wallet").getString(coin));
            }
            return new BigDecimal(user.getString(coin));
        }

        private static JSONObject item(String list, String key, String value) {
            for (int i = 0; i < data.getJSONArray(list).size(); i++) {
                if (value.equals(data.getJSONArray(list).getJSONObject(i).getString(key))) {
                    return data.getJSONArray(list).getJSONObject(i);
                }
            }
            return null;
        }

        private static List<JSONObject> of(Map<String, List<JSONObject>> map, JSONObject user) {
            return map.computeIfAbsent(user.getString("userId"), k -> java.util.Collections.synchronizedList(new ArrayList<>()));
        }

        private static void record(JSONObject user, String typeCode, String type, String cntType, BigDecimal cnt,
                                   String infoKey, String info) {
            JSONObject record = new JSONObject();
            record.put("id", of(records, user).size() + 1);
            record.put("typeCode", typeCode);
            record.put("type", type);
            record.put("cntType", cntType);
            record.put("cnt", cnt.toPlainString());
            record.put("createTime", now());
            if (infoKey != null) {
                record.put(infoKey, info);
            }
            of(records, user).add(record);
        }

        private static String now() {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        }

        /** The page/rows window of a list (page 1 first). */
        private static List<?> page(List<?> items, StandInServer.Request request) {
            int rows = Math.max(request.intParam("rows", 10), 1);
            int from = Math.max(request.intParam("page", 1) - 1, 0) * rows;
            return items.subList(Math.min(from, items.size()), Math.min(from + rows, items.size()));
        }

        private static JSONObject list(List<?> items) {
            JSONObject reply = reply("0", "ok");
            reply.put("datas", new JSONArray(new ArrayList<Object>(items)));
            return reply;
        }
    }

    /**
     * The games screens' lists (by feature column, category and H5 label, developer, search,
     * the shortcut panel's recommendations), the games tab's shortcut categories and the H5 games'
     * page. The lists hold the apps of data/app/apps.json and the H5 games of
     * data/app/games/games.json.
     */
    static final class GameScreens {

        static void register(StandInServer server, String base, JSONArray apps) throws Exception {
            final JSONObject data = JSON.parseObject(server.readText("app/games/games.json"));
            // the catalog's games carry what the screens read (their type, icon and APK link) and the
            // details games.json adds; the H5 games join the catalog, so a played one joins the
            // user's games
            JSONObject details = data.getJSONObject("details");
            for (int i = 0; i < apps.size(); i++) {
                JSONObject app = apps.getJSONObject(i);
                app.put("gameType", "00");
                app.put("iconDownloadPath", app.getString("iconUrl"));
                app.put("apkDownloadPath", "https://main.service.example/download/game.apk");
                if (details.containsKey(app.getString("appId"))) {
                    app.putAll(details.getJSONObject(app.getString("appId")));
                }
            }
            apps.addAll(data.getJSONArray("h5"));
            final JSONArray all = apps;
            final byte[] icon = server.readData("ads/images/icon.png");
            for (int i = 0; i < all.size(); i++) {
                for (String image : new String[]{"iconDownloadPath", "scroll0DownloadPath", "scroll1DownloadPath"}) {
                    if (all.getJSONObject(i).containsKey(image)) {
                        server.route(java.net.URI.create(all.getJSONObject(i).getString(image)).getPath(),
                                request -> StandInServer.Reply.bytes("image/png", icon));
                    }
                }
            }
            final byte[] page = server.readData("app/games/play.html");
            server.route(base + "h5/play.html", request -> StandInServer.Reply.bytes("text/html; charset=utf-8", page));
            server.route(base + "api/feature/getFeatureAPKs", request ->
                    listed(all, data.getJSONObject("featured").getJSONArray(request.param("adsId", "")), request));
            server.route(base + "api/catalog/getCatalogs", request -> page(data.getJSONArray("catalogs"), request));
            server.route(base + "api/catalog/getCatalogApks", request -> {
                JSONArray selected = select(all, "categoryId", request.param("catId", ""));
                String label = request.param("label", "");
                return page(label.isEmpty() ? selected : select(selected, "label", label), request);
            });
            server.route(base + "ads/getAppsInfoByCreator", request ->
                    listed(all, data.getJSONObject("creators").getJSONArray(request.param("creator", "")), request));
            server.route(base + "ads/getRecommendGameInfos", request ->
                    listed(all, data.getJSONObject("recommend").getJSONArray(request.param("type", "")), request));
            // no keyword: the hot list; a keyword: the games whose name holds it
            server.route(base + "api/search/topSearch", request -> {
                String keyword = request.param("keyword", "").toLowerCase();
                if (keyword.isEmpty()) {
                    return listed(all, data.getJSONArray("hot"), request);
                }
                JSONArray found = new JSONArray();
                for (int i = 0; i < all.size(); i++) {
                    if (all.getJSONObject(i).getString("name").toLowerCase().contains(keyword)) {
                        found.add(all.getJSONObject(i));
                    }
                }
                return page(found, request);
            });
        }

        /** The games of the ids, in their order; an unknown list is empty. */
        private static StandInServer.Reply listed(JSONArray all, JSONArray ids, StandInServer.Request request) {
            JSONArray games = new JSONArray();
            for (int i = 0; ids != null && i < ids.size(); i++) {
                games.add(find(all, ids.getString(i)));
            }
            return page(games, request);
        }

        private static StandInServer.Reply page(JSONArray games, StandInServer.Request request) {
            int rows = Math.max(request.intParam("rows", 10), 1);
            int from = Math.max(request.intParam("page", 1) - 1, 0) * rows;
            JSONObject reply = reply("0", "ok");
            reply.put("datas", games.subList(Math.min(from, games.size()), Math.min(from + rows, games.size())));
            return StandInServer.Reply.json(reply);
        }
    }
}
