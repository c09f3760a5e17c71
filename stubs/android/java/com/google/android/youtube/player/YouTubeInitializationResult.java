package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Stand-in for the YouTube Android Player API (not served): why a player could not start.
 */
public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    /** The user can mend a missing YouTube service by installing it. */
    public boolean isUserRecoverableError() {
        return true;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
