/*
 * Answers a web page's polling for a game's download state. It builds the download file name from
 * the app id and package, looks up the task in DownloadManager, and returns JSON holding the state
 * ordinal and the percent progress. Answers are cached per file name for 500 ms of
 * elapsedRealtime, so rapid polls reuse the last result. One process-wide instance from
 * getInstance holds that cache.
 */
package com.talnotro.sugarcity.controller.JsInterface;

import android.os.SystemClock;
import android.util.ArrayMap;
import android.util.Log;

import ape.game.download.column.AppTask;
import ape.game.download.DownloadManager;
import ape.game.download.model.AppDownloadTask;
import ape.game.download.status.Stats;

import com.alibaba.fastjson.JSON;

/**
 *  状态查询(前后端)
 *  负责与前端进行交互
 */
public class StatusQuery {

    private static final String TAG = "StatusQuery";

    private volatile static StatusQuery instance = null;
    /**
     * Creates the instance lazily; the synchronized keyword keeps two concurrent first calls from
     * making two instances.
     */
    public static synchronized StatusQuery getInstance(){
        if(instance==null) instance = new StatusQuery();
        return instance;
    }
    /**
     * Keyed by the AppTask.buildFileName result; each refresh replaces the entry for that name.
     */
    private ArrayMap<String, DownStatusFull> downStatusFullArrayMap = new ArrayMap<>();
    // --> 标记某个下载任务

    private class DownStatusFull{
        private String downStatus;
        private long currentTime;
        public DownStatusFull(){}
        public long getCurrentTime() {
            return currentTime;
        }
        public String getDownStatus() {
            return downStatus;
        }
        public void setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
        }
        public void setDownStatus(String downStatus) {
            this.downStatus = downStatus;
        }
    }

    /**
     * A missing task gives status 0 and process 0. For example, 250 of 1000 bytes gives process
     * 25, and totalBytes 0 skips the division and gives 0. Status is the enum ordinal, so
     * reordering that enum changes the numbers the page receives.
     */
    private String queryDownStatus(String fileName){
        AppDownloadTask download = DownloadManager.getInstance().getTask(fileName);
        DownStatus downStatus = new DownStatus();
        if (download != null) {
            Stats downloadStats = download.getStats();
            long totalBytes = downloadStats.getTotalBytes();
            downStatus.setProcess(totalBytes > 0 ? (int) (downloadStats.getDownloadedBytes() * 100L / totalBytes) : 0);
            downStatus.setStatus(downloadStats.getState().ordinal());
        }
        Log.i(TAG, "queryDownStatus(), download=null?" + (download == null));
        return downStatus.toString();
    }

    public String getGameDownStatus(String appId, String pkgName) {
        long start = SystemClock.elapsedRealtime();
        String name = AppTask.buildFileName(appId, pkgName);

        // --> 判断远端下载任务是否需要更新数据
        String downStatus;
        DownStatusFull downStatusFull = downStatusFullArrayMap.get(name);
        // Cache window example: an entry stored at 10000 ms is reused by a call at 10500, while a
        // call at 10501 queries again and stores its own start time.
        if(downStatusFull!=null &&
                (start <= downStatusFull.getCurrentTime()+500L)){
            downStatus = downStatusFull.getDownStatus();
            Log.i(TAG, "getGameDownStatus(), no need to refresh, return pre-status");
        }else{
            downStatus = queryDownStatus(name);
            DownStatusFull downStatusFullNew = new DownStatusFull();
            downStatusFullNew.setCurrentTime(start);
            downStatusFullNew.setDownStatus(downStatus);
            downStatusFullArrayMap.put(name, downStatusFullNew);
            Log.i(TAG, "getGameDownStatus(), refresh, return new one");
        }
        long end = SystemClock.elapsedRealtime();
        Log.i(TAG, "getGameDownStatus(), get-status-end, costTime=" + (end - start));

        return downStatus;
    }
    
    public static class DownStatus{
        /**
         * status 下载类型
         */
        private int status = 0;
        /**
         * process 下载进度
         */
        private int process = 0;
        public DownStatus() {
        }
        public int getProcess() {
            return process;
        }
        public int getStatus() {
            return status;
        }
        public void setProcess(int process) {
            this.process = process;
        }
        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString(){
            // fastjson serializes through the getters, so the JSON carries the keys status and
            // process.
            return JSON.toJSONString(this);
        }
    }
}
