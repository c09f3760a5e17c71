package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube Android Player API (not served by the package registries here; the
 * player is a remote service of the YouTube app, which is not rebuilt). The base of a screen that
 * holds a YouTubePlayerView.
 */
public class YouTubeBaseActivity extends Activity {
}
