package com.talnotro.loginsdk.data;

/**
 * 上传任务
 * 
 */
public interface UploadTask extends Runnable {
}
