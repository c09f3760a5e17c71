package org.xutils;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.http.request.UriRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * Stand-in for xUtils 3 (not served by a registry): file downloads over HttpURLConnection into
 * "<save path>.tmp", resumed with a Range request, renamed to the save path when complete. 3xx
 * answers go to the request's RedirectHandler when it has one. Callbacks run on the main thread.
 */
public class HttpManager {
    private static final Executor defaultExecutor = new PriorityExecutor(3, true);
    /**
     * onLoading comes every 64 KiB read, plus once at the start and once at the end; xUtils spaces
     * these calls by time instead.
     */
    private static final int progressStep = 64 * 1024;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Every request runs as a download to the save path and yields a File whatever T is; xUtils
     * also turns answers into String and other types.
     */
    @SuppressWarnings("unchecked")
    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        final FileRequest request = new FileRequest(params, (Callback.CommonCallback<Object>) callback);
        if (callback instanceof Callback.ProgressCallback) {
            mainHandler.post(((Callback.ProgressCallback<?>) callback)::onWaiting);
        }
        (params.getExecutor() != null ? params.getExecutor() : defaultExecutor).execute(request);
        return request;
    }

    private class FileRequest implements Runnable, Callback.Cancelable {
        private final RequestParams params;
        private final Callback.CommonCallback<Object> callback;
        private volatile boolean cancelled;

        FileRequest(RequestParams params, Callback.CommonCallback<Object> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {
            File result = null;
            Throwable error = null;
            // one transfer per file at a time: a restarted download waits for the cancelled one
            synchronized (String.valueOf(params.getSaveFilePath()).intern()) {
                try {
                    if (!cancelled) {
                        if (callback instanceof Callback.ProgressCallback) {
                            mainHandler.post(((Callback.ProgressCallback<?>) callback)::onStarted);
                        }
                        result = download(params);
                    }
                } catch (Throwable t) {
                    error = t;
                }
            }
            final File file = result;
            final Throwable failure = error;
            mainHandler.post(() -> {
                if (cancelled) {
                    callback.onCancelled(new Callback.CancelledException("cancelled by user"));
                } else if (failure != null) {
                    // isOnCallback is always false in this stub; xUtils passes true when the error
                    // came from a callback, while here an exception thrown by onSuccess is not
                    // caught.
                    callback.onError(failure, false);
                } else {
                    callback.onSuccess(file);
                }
                callback.onFinished();
            });
        }

        /**
         * One attempt only: a failure goes straight to onError, where xUtils first retries up to
         * the params' retry count.
         */
        private File download(RequestParams first) throws IOException {
            RequestParams current = first;
            for (int hops = 0; ; hops++) {
                File target = new File(current.getSaveFilePath());
                File temp = new File(target.getPath() + ".tmp");
                long start = current.isAutoResume() && temp.isFile() ? temp.length() : 0;
                HttpURLConnection connection = (HttpURLConnection) new URL(current.getUri()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setInstanceFollowRedirects(current.getRedirectHandler() == null);
                if (start > 0) {
                    connection.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int code = connection.getResponseCode();
                if (code >= 300 && code < 400 && current.getRedirectHandler() != null && hops < 5) {
                    RequestParams next = current.getRedirectHandler().getRedirectParams(new UriRequest(current.getUri(), connection));
                    connection.disconnect();
                    if (next == null) {
                        throw new IOException("errorCode: " + code + ", no redirect for " + current.getUri());
                    }
                    current = next;
                    continue;
                }
                if (code >= 300) {
                    connection.disconnect();
                    throw new IOException("errorCode: " + code + ", " + current.getUri());
                }
                if (code != HttpURLConnection.HTTP_PARTIAL) {
                    start = 0;
                }
                long length = connection.getContentLengthLong();
                long total = length < 0 ? -1 : start + length;
                long done = start;
                File parent = temp.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                postLoading(total, done);
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp, start > 0)) {
                    byte[] buffer = new byte[8192];
                    long reported = done;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (cancelled) {
                            return null;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        if (done - reported >= progressStep) {
                            reported = done;
                            postLoading(total, done);
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                if (total >= 0 && done < total) {
                    throw new IOException("connection closed at " + done + " of " + total + " bytes");
                }
                postLoading(done, done);
                if (target.exists()) {
                    target.delete();
                }
                if (!temp.renameTo(target)) {
                    throw new IOException("cannot rename " + temp + " to " + target);
                }
                return target;
            }
        }

        private void postLoading(final long total, final long current) {
            if (callback instanceof Callback.ProgressCallback) {
                mainHandler.post(() -> ((Callback.ProgressCallback<?>) callback).onLoading(total, current, true));
            }
        }
    }
}
