/*
 * A bound Android service that answers requests from other components, sent through a Messenger,
 * by returning the stored game login user. A client binds, then sends a message with what = 1 and
 * a replyTo Messenger. It may add a Bundle whose "ufo_appkey" string is only logged. The service
 * loads the user through GameLoginUserStore and sends back a message with what = 2, with the
 * serialized UFOGameLoginUserInfo under "ufo_user_info". Requests without replyTo get no answer.
 */
package com.talnotro.loginsdk.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.talnotro.loginsdk.user.GameLoginUserStore;
import com.talnotro.loginsdk.user.UFOGameLoginUserInfo;
import com.talnotro.loginsdk.util.Logger;

public class UFOGameLoginService extends Service {

    /**
     * Created once per service instance, so every client that binds gets the same binder and the
     * same handler. The handler's no-argument constructor ties it to the looper of the thread
     * building the service, so requests are handled one at a time.
     */
    private final Messenger messenger = new Messenger(new ServiceHandler());

    @SuppressLint("HandlerLeak")
    private class ServiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Without a replyTo Messenger there is nowhere to send the answer, so the request
                // is dropped and nothing is loaded.
                case 1:
                    // Reply with the stored game login user info
                    if (msg.replyTo != null) {
                        Bundle data = msg.getData();
                        if (data != null) {
                            String appKey = data.getString("ufo_appkey");
                            Logger.getInstance().debug("UFOGameLoginService", "app key = " + appKey);
                        }

                        // Reply code 2 with both args 0. obj stays null because objects sent
                        // across processes in Message.obj must be Parcelable, so the payload
                        // travels in the Bundle instead.
                        Message replyMessage = Message.obtain(null, 2, 0, 0, null);
                        Bundle replyData = new Bundle();

                        UFOGameLoginUserInfo userInfo = GameLoginUserStore.loadGameLoginUser(UFOGameLoginService.this);
                        // Works because UFOGameLoginUserInfo is Serializable. The receiver needs
                        // the same class to read it back.
                        replyData.putSerializable("ufo_user_info", userInfo);
                        replyMessage.setData(replyData);

                        try {
                            // RemoteException is thrown if the client's process has died. It is
                            // only printed, with no retry.
                            msg.replyTo.send(replyMessage);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

}
