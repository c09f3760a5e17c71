/*
 * Keeps one shared AppHolder that stores the Application and a channel string for the rest of the
 * library. init stores the Application and must run before any action or upload code asks for a
 * Context.
 */
package ape.datacollect;

import android.app.Application;

public class AppHolder {

    private static AppHolder instance = null;
    private Application application;

    private String channel;

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized AppHolder getInstance() {
        if (null == instance) {
            instance = new AppHolder();
        }
        return instance;
    }

    public static AppHolder init(Application application) {
        getInstance().setApplication(application);
        return getInstance();
    }

    private void setApplication(Application application) {
        this.application = application;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public Application getApplication() {
        return application;
    }
}
