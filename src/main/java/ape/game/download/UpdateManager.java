/*
 * Holds a single DownloadTask for an update and tracks whether it is running, clearing the flag
 * through its completion callback. createModel must run before startUpdate, which otherwise does
 * nothing.
 */
package ape.game.download;

import ape.game.download.column.UFOUpdateTask;
import ape.game.download.model.DownloadTask;

public class UpdateManager implements DownloadTask.CompletionCallback {

    private static UpdateManager instance;

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
            DownloadLog.info("UpdateManager", "getInstance(), init manager");
        }
        return instance;
    }

    private DownloadTask updateModel = null;

    private boolean updating = false;

    public DownloadTask createModel(UFOUpdateTask task) {
        // Only the first call creates the model; later calls ignore their task argument and return
        // the existing one.
        if (updateModel == null) {
            updateModel = new DownloadTask(task);
            updateModel.setCallback(this);
        }

        return updateModel;
    }

    public DownloadTask getModel() {
        return updateModel;
    }

    public void startUpdate() {
        if (updateModel != null) {
            updateModel.startDownload();

            // Set only after startDownload returns; onFinished clears it.
            updating = true;
        }
    }

    @Override
    public void onFinished() {
        DownloadLog.verbose("UpdateManager", "====onFinish======");
        updating = false;
    }

}
