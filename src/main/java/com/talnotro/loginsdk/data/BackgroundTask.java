package com.talnotro.loginsdk.data;

/**
 * 后台任务
 * 
 */
public interface BackgroundTask extends Runnable {
}
