package org.xutils.http;

import org.xutils.http.app.RedirectHandler;

import java.util.concurrent.Executor;

/** Stand-in for xUtils 3 (not served by a registry): what to fetch and where to save it. */
public class RequestParams {
    private final String uri;
    private String saveFilePath;
    private boolean autoResume;
    private Executor executor;
    private RedirectHandler redirectHandler;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public Executor getExecutor() {
        return executor;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    /** Requests stop at the next read once cancelled, whatever is set here. */
    public void setCancelFast(boolean cancelFast) {
    }

    public RedirectHandler getRedirectHandler() {
        return redirectHandler;
    }

    public void setRedirectHandler(RedirectHandler redirectHandler) {
        this.redirectHandler = redirectHandler;
    }
}
