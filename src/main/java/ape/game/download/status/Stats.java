/*
 * Serializable holder of one download's progress, as downloaded and total byte counts, and of its
 * display state, plus a mapping from that state to the string resource the UI shows. A new
 * instance starts at zero bytes in STATS_DOWNLOAD.
 */
package ape.game.download.status;

import ape.game.download.R;

import java.io.Serializable;

/**
 * 下载状态对外之类
 *
 */
public class Stats implements Serializable {
    /**
     * 当前进度
     */
    private long downloadedBytes = 0;
    /**
     * 总进度
     */
    private long totalBytes = 0;
    /**
     * 当前状态
     */
    private ENUM state = ENUM.STATS_DOWNLOAD;

    /**
     * 状态枚举
     */
    public enum ENUM {
        STATS_DOWNLOAD, STATS_WAITING, STATS_DOWNLOADING, STATS_PAUSE, 
        STATS_CONTINUE, STATS_ERROR, STATS_UPDATE, STATS_INSTALL,
        STATS_INSTALLING, STATS_INSTALLED
    }

    /**
     * 获取当前进度
     */
    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * 设置当前进度
     */
    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    /**
     * 设置当前状态
     */
    public void setState(ENUM state) {
        this.state = state;
    }

    /**
     * 获取总进度
     */
    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * 设置总进度
     */
    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /**
     * 获取当前状态
     */
    public ENUM getState() {
        return state;
    }
    /**
     * 不同的状态下，返回不同的字符串
     */
    public int getStatusTextRes() {
        
        // This default also covers any state that a case below leaves unset.
        int status = R.string.apk_install;
        
        switch (state) {
        case STATS_DOWNLOAD:
            status = R.string.apk_install;
            break;
        case STATS_INSTALL:
            status = R.string.apk_install;
            break;
        // Paused and network-continue downloads share one label, so both return
        // R.string.apk_pause.
        case STATS_CONTINUE:
        case STATS_PAUSE:
            status = R.string.apk_pause;
            break;
        case STATS_DOWNLOADING:
            status = R.string.apk_downloading;
            break;
        case STATS_INSTALLED:
            status = R.string.apk_installed;
            break;
        case STATS_INSTALLING:
            status = R.string.apk_installing;
            break;
        // Errors show the pause text as well: for STATS_ERROR the method returns
        // R.string.apk_pause.
        case STATS_ERROR:
            status = R.string.apk_pause;
            break;
        case STATS_UPDATE:
            status = R.string.apk_update;
            break;
        case STATS_WAITING:
            status = R.string.apk_wait;
            break;
        default:
            break;
        }
        return status;
    }
    
    
}
