package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the YouTube Android Player API (not served; the remote player of the YouTube app
 * is not rebuilt). The view starts a player at once; loading a video shows its id where the
 * picture would be and reports loading, loaded and started to the state listener. Nothing is
 * streamed, so the video never ends by itself.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView surface;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new TextView(context);
        addView(surface);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new Player(), false);
    }

    private class Player implements YouTubePlayer {
        private PlayerStateChangeListener listener;

        @Override
        public void loadVideo(final String videoId) {
            surface.setText(videoId);
            // reported after the caller has set its listener, as the remote player answers later
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoading();
                        listener.onLoaded(videoId);
                        listener.onVideoStarted();
                    }
                }
            });
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            this.listener = listener;
        }
    }
}
