/*
 * Keeps records that failed to upload in the app's private file dataLog.log and resends them
 * later. saveLog appends text to that file. startSendThread, run when the network comes back,
 * starts a background thread that renames the file to dataLog.temp, reads it line by line into a
 * KinesisSender, sends the batch and deletes the temp file. Records that fail again are appended
 * to dataLog.log by the sender's own save, so they wait for the next resend.
 */
package ape.datacollect.upload;

import android.content.Context;
import android.text.TextUtils;

import ape.datacollect.AppHolder;
import ape.datacollect.DataLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class SaveLogSender {

    private static Thread sendThread = null;

    // Guards appends to dataLog.log against the rename in rotateAndSend.
    private static final Object LOG_FILE_LOCK = new Object();

    public static synchronized void startSendThread(){
        // A thread that has not finished blocks a second start, so overlapping broadcasts run at
        // most one resend at a time.
        if (null == sendThread || sendThread.getState() == Thread.State.TERMINATED) {
            sendThread = new Thread() {
                public void run() {
                    rotateAndSend();
                }
            };
            sendThread.start();
        }
    }

    /**
     * 发送失败的先存入文件
     */
    public static void saveLog(String log){
        Context context = AppHolder.getInstance().getApplication();
        // Null or empty text writes nothing; otherwise the text is made to end in "\r\n" so the
        // next append starts on a new line.
        if(!TextUtils.isEmpty(log)){
            if(!log.endsWith("\r\n")){
                log = log + "\r\n";
            }
            File file = context.getFileStreamPath("dataLog.log");
            // An IOException from createNewFile is only printed; the append below opens the file
            // in append mode, which creates it if it is still missing.
            if(!file.exists()){
                try {
                    boolean ret = file.createNewFile();
                    if (!ret) {
                        DataLogger.info("LogSave", "saveLog(), file create failed, return");
                        return ;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            synchronized (LOG_FILE_LOCK) {
                try (FileOutputStream outputStream = new FileOutputStream(file, true )) {
                    outputStream.write(log.getBytes("UTF8"));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }


    private static synchronized boolean sendSavedLog(File file){
        boolean result = true;
        KinesisSender sender = new KinesisSender();

        // A missing or empty file sends nothing and reports true.
        if(file != null && file.exists() && file.length() != 0){
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line;
                // 一次读入一行，直到读入null为文件结束
                while ((line = reader.readLine()) != null) {
                    DataLogger.info("LogSave", "sendSaveLog(), add record, line=" + line);
                    // readLine drops the line ending and addEntry adds "\r\n" back, so each saved
                    // record becomes one Kinesis record again.
                    sender.addEntry(line);
                }
                // 关闭读对象
                fileInputStream.close();
                // 发送日志
                result = sender.sendRecords();

                DataLogger.info("LogSave", "sendSaveLog(), send file [" + file.getPath() + "] " + (result ? "success" : "failed"));
                // Deleted whether or not the send worked; records that failed were already
                // appended to dataLog.log by sendRecords.
                file.delete();
                return result;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only after an I/O error: the result is false and the temp file stays in
            // place.
            result = false;
        }

        return result;
    }

    private static synchronized void rotateAndSend(){
        Context context = AppHolder.getInstance().getApplication();

        // Moving the log to a temp file first lets saveLog start a fresh log for new failures
        // while this batch is sent.
        File fileLog = context.getFileStreamPath("dataLog.log");
        File tempFile = context.getFileStreamPath("dataLog.temp");
        {
            if (!fileLog.exists()) {
                DataLogger.info("LogSave", "sendSaveLog(), no fail record file, return.");
            } else {
                // A temp file left from an earlier run is deleted before the rename.
                if (tempFile.exists()) {
                    boolean ret = tempFile.delete();
                    DataLogger.info("LogSave", "sendSaveLog(), tempFile exists, delete first. ret=" + ret);
                }

                boolean renamed;
                synchronized (LOG_FILE_LOCK) {
                    renamed = fileLog.renameTo(tempFile);
                }
                // If the rename fails, nothing is sent and dataLog.log keeps its records for the
                // next connectivity change.
                if (renamed) {
                    sendSavedLog(tempFile);
                } else {
                    DataLogger.info("LogSave", "sendSaveLog(), rename to tempFile fail");
                }
            }
        }
    }

}
