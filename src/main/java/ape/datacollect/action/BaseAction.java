/*
 * Base of every event: sendAction turns the action into JSON via DataHeader.toString and hands it
 * to a new KinesisSender, which uploads it on a background thread.
 */
package ape.datacollect.action;

import android.app.ActivityManager;

import ape.datacollect.AppHolder;
import ape.datacollect.DataLogger;
import ape.datacollect.upload.KinesisSender;

public class BaseAction extends DataHeader {

    private static final String TAG = BaseAction.class.getSimpleName();

    public BaseAction() {
        super();
    }

    public void sendAction() {
        // Skipped while the monkey test tool drives the device, so its random input leaves no
        // records.
        if (ActivityManager.isUserAMonkey()) {
            DataLogger.info(TAG, "sendAction(), is in monkey mode, return.");
            return;
        }
        KinesisSender sender = new KinesisSender();
        // Without a stored Application the JSON is dropped, not saved.
        if(AppHolder.getInstance().getApplication() != null) {
            sender.sendMessage(toMessage());
        }
    }

    public String toMessage() {
        String data = super.toString();
        return data;
    }
}
