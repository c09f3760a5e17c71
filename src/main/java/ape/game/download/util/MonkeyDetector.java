package ape.game.download.util;

import android.app.ActivityManager;

/**
 * Provides monkey recognition
 */
public class MonkeyDetector {

    private static MonkeyDetector instance = null;

    private boolean monkey = false;

    private MonkeyDetector() {
        refresh();
    }

    public static MonkeyDetector getInstance() {
        if (instance == null) {
            instance = new MonkeyDetector();
        }
        return instance;
    }

    /**
     * @return monkey or not
     */
    public boolean isMonkey() {
        return monkey;
    }

    /**
     * Re-reads whether the current user is a test monkey
     */
    public void refresh() {
        monkey = ActivityManager.isUserAMonkey();
    }

}
