/*
 * Singleton that batches state-change notifications for StatsModel instances. Models register
 * themselves as weak references; a change calls scheduleRefresh, which queues at most one refresh
 * message, delayed one second, on a background HandlerThread. When it fires, the worker drops
 * models that have been collected, clears pending flags, lets paused models recompute through
 * refreshDownload, and posts listener notification for the affected models to mainHandler. Many
 * changes within a second thus collapse into one notification per model.
 */
package ape.game.download.status;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 下载状态管理器
 *
 */

public class
StatsManager {

    private HandlerThread thread;
    private static StatsManager instance;
    /**
     * Weak references keep registration from holding models alive; the list is synchronized
     * because register runs on callers' threads while the worker removes entries.
     */
    private List<WeakReference<StatsModel>> models;
    private final Handler workHandler;
    private final Handler mainHandler;
    private final int refreshWhat = 1;

    private StatsManager() {
        super();
        thread = new HandlerThread("StatsMachine");
        thread.start();
        models = Collections.synchronizedList(new ArrayList<WeakReference<StatsModel>>());
        workHandler = new Handler(thread.getLooper(), callback);
        // Bound to the looper of whichever thread first calls getInstance, which must have one;
        // listener callbacks run on that thread.
        mainHandler = new Handler();
    }

    /**
     * Synchronized so lazy creation happens only once across threads.
     */
    public static synchronized StatsManager getInstance() {
        if (instance == null)
            instance = new StatsManager();
        return instance;
    }

    protected void register(StatsModel model) {
        models.add(new WeakReference<StatsModel>(model));
    }

    void scheduleRefresh() {
        // Coalesces requests: while a refresh is queued, further calls add nothing, so ten changes
        // in the same second give one pass.
        if (!workHandler.hasMessages(refreshWhat)) {
            workHandler.sendEmptyMessageDelayed(refreshWhat, 1000L);
        }
    }

    private final Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case refreshWhat:
                if (models.size() == 0) {
                    return true;
                }

                // Iterates over a copy so cleared references can be removed from models during the
                // loop.
                List<WeakReference<StatsModel>> tmpModels = new ArrayList<WeakReference<StatsModel>>(
                        models);

                final List<StatsModel> dispatchModels = new ArrayList<StatsModel>();
                for (WeakReference<StatsModel> ref : tmpModels) {
                    if (ref != null) {
                        StatsModel model = ref.get();

                        if (model == null) {
                            models.remove(ref);
                            continue;
                        }
                        boolean needAdd = false;
                        // The flag is cleared before dispatch, so a change arriving later sets it
                        // again and schedules a fresh pass.
                        if (model.isRefreshPending()) {
                            model.setRefreshPending(false);
                            needAdd = true;
                        }

                        // Paused models are recomputed here on the worker thread and always
                        // notified, since refreshStats writes state without raising the pending
                        // flag.
                        if (model.isPaused()) {
                            model.refreshDownload();
                            needAdd = true;
                        }
                        if (needAdd) {
                            dispatchModels.add(model);
                        }

                    } else {
                        models.remove(ref);
                    }

                }

                if (dispatchModels.size() > 0) {
                    // Listeners are called on mainHandler's thread, using the list collected in
                    // this pass.
                    mainHandler.post(new Runnable() {
                        public void run() {
                            for (StatsModel model : dispatchModels) {
                                model.notifyListeners();
                            }
                        }
                    });
                    break;
                }

                return true;
            }
            return false;
        }
    };

}
