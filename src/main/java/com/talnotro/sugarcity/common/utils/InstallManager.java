package com.talnotro.sugarcity.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bravimex.hotupdate.utils.FileUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Follows an ad link through its redirects (HTTP or a page's meta refresh) to the store page of the
 * game and opens that page in the store app. A link that cannot be followed opens the game's store
 * page instead.
 */
public class InstallManager {

    private static final int MAX_REDIRECTS = 10;
    private static final Pattern META_REFRESH = Pattern.compile(
            "http-equiv=[\"']?refresh[\"']?[^>]*content=[\"']?\\d+;\\s*url=([^\"'>]+)", Pattern.CASE_INSENSITIVE);
    private static InstallManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface InstallCallback {
        /** On the main thread, with the store link opened and the error met on the way, if any. */
        void onFinished(String uri, Exception e);
    }

    private InstallManager(Context context) {
        this.context = context;
    }

    public static synchronized InstallManager getInstance(Context context) {
        if (instance == null) {
            instance = new InstallManager(context.getApplicationContext());
        }
        return instance;
    }

    public void start(final String url, final String packageName, final InstallCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uri = "market://details?id=" + packageName;
                Exception error = null;
                try {
                    uri = resolve(url);
                } catch (Exception e) {
                    error = e;
                }
                final String target = uri;
                final Exception failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Exception e = failure;
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception openError) {
                            e = openError;
                        }
                        callback.onFinished(target, e);
                    }
                });
            }
        }).start();
    }

    /**
     * Web links are followed hop by hop; the first link that leaves the web (market://) or reaches
     * the store's own site is the store page.
     */
    private static String resolve(String url) throws Exception {
        for (int i = 0; ; i++) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (!"http".equals(scheme) && !"https".equals(scheme) || "play.google.com".equals(uri.getHost())) {
                return url;
            }
            if (i == MAX_REDIRECTS) {
                throw new IOException("No store page reached after " + MAX_REDIRECTS + " redirects, at " + url);
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int code;
            String location;
            try {
                conn.setInstanceFollowRedirects(false);
                code = conn.getResponseCode();
                location = conn.getHeaderField("Location");
                if (location == null && code == HttpURLConnection.HTTP_OK) {
                    // a tracking page that forwards by <meta http-equiv="refresh" content="0;url=...">
                    Matcher refresh = META_REFRESH.matcher(FileUtils.readStreamToString(conn.getInputStream()));
                    location = refresh.find() ? refresh.group(1) : null;
                }
            } finally {
                conn.disconnect();
            }
            if (location == null) {
                throw new IOException("No store page reached from " + url + " (HTTP " + code + ")");
            }
            url = Uri.parse(location).getScheme() != null ? location : new URL(new URL(url), location).toString();
        }
    }
}
