/*
 * Serves a version config and one module zip: register parses hotupdate.json, builds the zip in
 * memory from the hotupdate data folder, and writes the zip's MD5 and its download path into the
 * config before routing both.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in of the hot-update server: the version config named by the bundled hot_update_config.xml,
 * and the module zip it points to, zipped from stubs/server/data/hotupdate with its MD5 in the config.
 */
public class HotUpdateRoutes {

    static final String BASE = "http://cdn.hotupdate.example/hotUpdate/";

    public static void register(final StandInServer server) throws Exception {
        final JSONObject config = JSON.parseObject(server.readText("hotupdate.json"));
        final byte[] zip = zipModules(server.data("hotupdate"));
        config.put("md5", md5(zip));
        config.put("downloadPath", BASE + config.getLongValue("version") + ".zip");
        server.route("/hotUpdate/version.json", request -> StandInServer.Reply.json(config));
        server.route("/hotUpdate/" + config.getLongValue("version") + ".zip",
                request -> StandInServer.Reply.bytes("application/zip", zip));
    }

    static byte[] zipModules(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            add(zip, dir, "");
        }
        return bytes.toByteArray();
    }

    private static void add(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                add(zip, file, prefix + file.getName() + "/");
            } else {
                ZipEntry entry = new ZipEntry(prefix + file.getName());
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
