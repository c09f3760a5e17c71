package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in endpoints of the APK files the download manager fetches and the analytics records.
 * - /download/game.apk: a small APK-like zip (data/download/game.apk); "Range: bytes=N-" gets the
 *   rest from byte N (206), as a resumed download asks.
 * - Kinesis PutRecords (http POST / with X-Amz-Target Kinesis_20131202.PutRecords, on the host
 *   kinesis.eu-west-1.amazonaws.com): one stream, "gameCenterLogs"; each record's data is kept in
 *   memory in arrival order (records()); other streams are answered ResourceNotFoundException.
 */
public class DownloadRoutes {

    static final String STREAM = "gameCenterLogs";
    private static final List<String> records = Collections.synchronizedList(new ArrayList<String>());

    /** The data of every record put so far, oldest first. */
    public static List<String> records() {
        return new ArrayList<>(records);
    }

    public static void register(final StandInServer server) {
        server.route("/download/game.apk", request -> {
            byte[] apk = server.readData("download/game.apk");
            String range = request.headers.get("range");
            if (range == null || !range.startsWith("bytes=")) {
                return StandInServer.Reply.bytes("application/vnd.android.package-archive", apk);
            }
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (from >= apk.length) {
                return new StandInServer.Reply(416, "text/plain", "range not satisfiable".getBytes(StandardCharsets.UTF_8));
            }
            byte[] rest = new byte[apk.length - from];
            System.arraycopy(apk, from, rest, 0, rest.length);
            return new StandInServer.Reply(206, "application/vnd.android.package-archive", rest);
        });
        server.route("/", request -> {
            if (!"Kinesis_20131202.PutRecords".equals(request.headers.get("x-amz-target"))) {
                return null;
            }
            JSONObject body = JSON.parseObject(request.bodyText());
            if (!STREAM.equals(body.getString("StreamName"))) {
                JSONObject error = new JSONObject();
                error.put("__type", "ResourceNotFoundException");
                error.put("message", "Stream " + body.getString("StreamName") + " not found");
                return new StandInServer.Reply(400, "application/x-amz-json-1.1", error.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            JSONArray results = new JSONArray();
            for (Object item : body.getJSONArray("Records")) {
                byte[] data = Base64.getDecoder().decode(((JSONObject) item).getString("Data"));
                records.add(new String(data, StandardCharsets.UTF_8));
                JSONObject result = new JSONObject();
                result.put("SequenceNumber", String.valueOf(records.size()));
                result.put("ShardId", "shardId-000000000000");
                results.add(result);
            }
            JSONObject answer = new JSONObject();
            answer.put("FailedRecordCount", 0);
            answer.put("Records", results);
            return StandInServer.Reply.json(answer);
        });
    }
}
