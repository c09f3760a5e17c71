/*
 * Turns two broadcast actions into screen launches. The download action opens MyGamesActivity and
 * forwards the "extra_tab" string so that screen can choose its tab. The update action opens
 * SettingAboutActivity. Any other action is ignored.
 */
package com.talnotro.sugarcity.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.view.activity.MyGamesActivity;
import com.talnotro.sugarcity.view.activity.SettingAboutActivity;

public class DownloadNotifyReceiver extends BroadcastReceiver {

    private final String className = getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only "extra_tab" is passed on to the new screen, and the "package" extra is read just
        // for the log line. A missing extra_tab is read as null and forwarded as null.
        if ("com.ufo.games.ACTION_SHOW_DOWNLOAD".equals(action)) {
            String extraTab = intent.getStringExtra("extra_tab");
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            // As we are in BroadcastReceiver, this flag is required
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.setClass(context, MyGamesActivity.class);
            newIntent.putExtra("extra_tab", extraTab);
            Logger.debug("onReceive(), action=" + action + ", extraTab=" + extraTab + "package=" + intent.getStringExtra("package"));
            context.startActivity(newIntent);
        } else if ("com.ufo.games.ACTION_SHOW_UPDATE".equals(action)) {
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.setClass(context, SettingAboutActivity.class);
            context.startActivity(newIntent);
        }
    }

}
