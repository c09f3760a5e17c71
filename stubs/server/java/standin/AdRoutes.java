package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


/**
 * Stand-in endpoints of the ad-offer servers (offers, impression records, failure reports) and network config.
 * Offers come from data/ads/offers.json, their images from data/ads/images; the records and reports that
 * arrive are kept by the server (received).
 */
public class AdRoutes {

    public static void register(final StandInServer server) throws Exception {
        server.route("/exportOffers/findOffers", request -> {
            JSONObject reply = new JSONObject();
            if (request.param("skey", "").isEmpty()) {
                reply.put("success", "fail");
                reply.put("errorCode", "1001");
                reply.put("msg", "skey is required");
                return StandInServer.Reply.json(reply);
            }
            JSONArray offers = JSON.parseArray(server.readText("ads/offers.json"));
            int max = Math.min(request.intParam("maxCount", offers.size()), offers.size());
            JSONObject data = new JSONObject();
            data.put("exportOffers", offers.subList(0, Math.max(max, 0)));
            reply.put("success", "success");
            reply.put("data", data);
            return StandInServer.Reply.json(reply);
        });
        // the tracking link of an offer: forwards to the store page of its package
        server.route("/click", request -> StandInServer.Reply.bytes("text/html; charset=utf-8",
                ("<html><head><meta http-equiv=\"refresh\" content=\"0;url=market://details?id="
                        + request.param("pkg", "") + "&referrer=utm_source%3Doffer" + request.param("offerId", "")
                        + "\"></head></html>").getBytes(StandardCharsets.UTF_8)));
        File[] images = server.data("ads/images").listFiles();
        if (images != null) {
            for (final File image : images) {
                server.route("/images/" + image.getName(),
                        request -> StandInServer.Reply.bytes("image/png", Files.readAllBytes(image.toPath())));
            }
        }
        StandInServer.Route recorded = request -> StandInServer.Reply.json("{\"success\":\"success\"}");
        server.route("/hub/record/recordShow", recorded);
        server.route("/hub/record/recordShowOffer", recorded);
        server.route("/RsHub/record/recordError", recorded);
    }
}
