/*
 * Plays a YouTube video full screen: onCreate reads the "videourl" extra, takes the video id from
 * the "v" query parameter, and falls back to the last path segment, then initializes the player. A
 * path ending "watch?v=abc" gives "abc", and a path ending "/abc" with no "v" parameter also gives
 * "abc". On success the video is loaded unless the player was restored, and the activity finishes
 * when the video ends. A "QUIT_ACTION" broadcast receiver is registered in onCreate and
 * unregistered in onDestroy; it also closes the activity.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.talnotro.sugarcity.common.Logger;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.talnotro.sugarcity.R;

/**
 * An Activity that plays a YouTube video in full screen using a {@link
 * YouTubePlayerView}.
 */
public class GamesVideoPlayer extends YouTubeBaseActivity
    implements YouTubePlayer.OnInitializedListener {
  
  /**
   * Ties the error dialog shown on a failed initialization to the retry in onActivityResult.
   */
  private final int requestCode = 1;
  private final String apiKey = "YOUR_YOUTUBE_API_KEY";
  
  private YouTubePlayerView playerView;
  
  private String videoId = null;
  
  private BroadcastReceiver quitReceiver;
  
  private void unregisterQuitReceiver(){
    if(quitReceiver != null){
      unregisterReceiver(quitReceiver);
    }
  }
  
  private void registerQuitReceiver(){
    IntentFilter intentFilter = new IntentFilter("QUIT_ACTION");
    quitReceiver = new QuitReceiver();
    registerReceiver(quitReceiver,intentFilter);
  }
  
  @Override
  public void onInitializationFailure(YouTubePlayer.Provider provider,
      YouTubeInitializationResult result) {
    // Only user-recoverable errors show a dialog; any other failure leaves the screen without a
    // player.
    if (result.isUserRecoverableError()) {
      result.getErrorDialog(this, requestCode).show();
    }
  }
  
  @Override
  public void onInitializationSuccess(YouTubePlayer.Provider provider,
      YouTubePlayer player, boolean wasRestored) {
    // When wasRestored is true, the player already holds its earlier state, so the video is
    // neither reloaded nor given a new listener.
    if (!wasRestored) {
      Logger.log("VideoUrl = "+videoId);
      player.loadVideo(videoId);
      
      player.setPlayerStateChangeListener(
          new PlayerEventListener());
    }
  }
  
  protected YouTubePlayer.Provider getPlayerView() {
    return playerView;
  }
  
  private final class PlayerEventListener
      implements YouTubePlayer.PlayerStateChangeListener {
    
    @Override
    public void onLoading() {}
    
    @Override
    public void onLoaded(String url) {}
    
    @Override
    public void onAdStarted() {}
    
    @Override
    public void onVideoStarted() {}
    
    @Override
    public void onVideoEnded() {
      finish();
    }
    
    @Override
    public void onError(YouTubePlayer.ErrorReason reason) {
      Logger.log("video play error");
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any result for the dialog's request code, whatever resultCode is, triggers a new
    // initialization attempt.
    if (requestCode == this.requestCode) {
      getPlayerView().initialize(apiKey, this);
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Window features must be requested before setContentView, so this precedes the layout.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    
    setContentView(R.layout.activity_player);
    String url = getIntent().getStringExtra("videourl");
    Logger.log("url = "+url);
    Uri uri = Uri.parse(url);
    videoId = uri.getQueryParameter("v");
  
    if(TextUtils.isEmpty(videoId)){
      videoId = uri.getLastPathSegment();
    }
  
    playerView = (YouTubePlayerView) findViewById(R.id.test);
    playerView.initialize(apiKey, this);
    
    registerQuitReceiver();
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterQuitReceiver();
  }
  
  protected class QuitReceiver extends BroadcastReceiver{
    
    @Override
    public void onReceive(Context context,Intent intent) {
      finish();
    }
  }
  
}
