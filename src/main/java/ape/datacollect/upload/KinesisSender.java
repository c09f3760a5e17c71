/*
 * Uploads event records to the Amazon Kinesis stream "gameCenterLogs" in EU_WEST_1. Callers add
 * lines to this instance's pending list, and a send puts them all in one PutRecords request.
 * Failed records are retried up to three times, and whatever still fails goes to SaveLogSender to
 * be written to a local file. All instances share one client, while each instance has its own
 * pending list and request. sendMessage and sendRecords lock the same instance, so adding and
 * sending don't overlap.
 */
package ape.datacollect.upload;

import ape.datacollect.DataLogger;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.kinesis.AmazonKinesisClient;
import com.amazonaws.services.kinesis.model.PutRecordsRequest;
import com.amazonaws.services.kinesis.model.PutRecordsRequestEntry;
import com.amazonaws.services.kinesis.model.PutRecordsResult;
import com.amazonaws.services.kinesis.model.PutRecordsResultEntry;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class KinesisSender {

    /**
     * Created by the first instance and reused by every later one.
     */
    private static AmazonKinesisClient client = null;

    //PartitionKey，Kinesis Stream用于划分数据投递到哪个Shard，每条记录随机选取一个。
    private static String partitionKeys[] = {"partitionKey-1", "partitionKey-2"};

    private static KinesisSender instance = null;

    /**
     * Package-private list that addEntry fills and sendRecords drains; it is emptied after every
     * send, whatever the outcome.
     */
    List<PutRecordsRequestEntry> pendingEntries = new ArrayList<PutRecordsRequestEntry>();

    private PutRecordsRequest request;

    private final String tag = this.getClass().getName();

    public KinesisSender() {
        super();
        initClient();
    }

    /**
     * Inclusive on both ends. For min 0 and max 1, Math.random() in [0,1) times 2 falls in [0,2),
     * and the cast truncates it to 0 or 1.
     */
    public static int randomInt(int min, int max) {
        int randomNum = (int)(min + (Math.random() * ((max - min) + 1)));
        return randomNum;
    }

    private static String randomPartitionKey() {
        int index = randomInt(0, partitionKeys.length - 1);
        return partitionKeys[index];
    }

    private void initClient() {
        if (null == client) {
            //AK, SK
            BasicAWSCredentials credentials = new BasicAWSCredentials("YOUR_AWS_ACCESS_KEY_ID", "YOUR_AWS_SECRET_KEY");
            client = new AmazonKinesisClient(credentials);

            Region euWest1 = Region.getRegion(Regions.EU_WEST_1);
            client.setRegion(euWest1);
        }


        request = new PutRecordsRequest();
        request.setStreamName("gameCenterLogs");
    }

    public void clearPending() {
        if (pendingEntries != null) {
            pendingEntries.clear();
        } else {
            pendingEntries = new ArrayList<PutRecordsRequestEntry>();
        }
    }

    public interface SendCallback {

    }

    /**
     * Starts a new thread that runs sendRecords on this instance, so the caller returns before any
     * network work.
     */
    public void startBackgroundSend(final SendCallback callback) {
        SendThread thread = new SendThread();
        thread.start();
    }

    public void addEntry(String aidcData) {
        PutRecordsRequestEntry putRecordsRequestEntry = new PutRecordsRequestEntry();

        // Each record is its text plus "\r\n" in the platform default charset. The line ending
        // lets failed records be written to the log file and read back one per line.
        putRecordsRequestEntry.setData(ByteBuffer.wrap((aidcData + "\r\n").getBytes()));
        putRecordsRequestEntry.setPartitionKey(randomPartitionKey());
        pendingEntries.add(putRecordsRequestEntry);
    }

    /**
     * 提供给系统outside调用的接口
     */
    public synchronized void sendMessage(String aidcData) {

        // The record joins anything still pending, and the background send takes them together.
        DataLogger.debugWithDefaultTag("sendMessage(), " + aidcData);
        addEntry(aidcData);

        startBackgroundSend(null);
    }

    /**
     * 执行实际的发送操作
     */
    protected synchronized boolean sendRecords(){
        // Returns false when nothing is pending or when records had to be saved to the file, and
        // true when every record was accepted.
        boolean result = true;
        if (pendingEntries == null || pendingEntries.size() == 0) {
            result = false;
        } else {
            request.setRecords(pendingEntries);

            PutRecordsResult putRecordsResult = null;

            try {
                // A thrown exception leaves putRecordsResult null, which the check below treats as
                // a failed send of the whole batch.
                putRecordsResult = client.putRecords(request);
            } catch (AmazonServiceException e) {
                DataLogger.warn(tag, "sendMessage(), AmazonServiceException, ", e);
            } catch (AmazonClientException e) {
                DataLogger.warn(tag, "sendMessage(), AmazonClientException, ", e);
            }

            List<PutRecordsRequestEntry> failedEntryList = new ArrayList<PutRecordsRequestEntry>();
            int retryCount = 0;
            final int MAX_RETRY_COUNT = 3;  //最多尝试3次

            // The whole batch counts as failed, and retryCount jumps to the limit, so no retry
            // runs and everything goes straight to the file.
            if (null == putRecordsResult) {
                failedEntryList.addAll(pendingEntries);
                retryCount = MAX_RETRY_COUNT;
            } else {

                // Example: five records are sent and the second and fourth come back with error
                // codes. Those two are resent, and if that try reports no failures the loop ends
                // after one retry; at most three retries run.
                while (putRecordsResult.getFailedRecordCount() > 0 && retryCount < MAX_RETRY_COUNT) {
                    final List<PutRecordsResultEntry> putRecordsResultEntryList = putRecordsResult.getRecords();
                    failedEntryList = new ArrayList<PutRecordsRequestEntry>();
                    for (int i = 0; i < putRecordsResultEntryList.size(); i++) {
                        // Result entries match request entries by position, so index i in both
                        // lists is the same record.
                        final PutRecordsRequestEntry putRecordRequestEntry = (null != pendingEntries && pendingEntries.size() > i) ? pendingEntries.get(i) : null;
                        final PutRecordsResultEntry putRecordsResultEntry = (null != putRecordsResultEntryList && putRecordsResultEntryList.size() > i) ?
                                putRecordsResultEntryList.get(i) : null;
                        if (putRecordsResultEntry != null && putRecordsResultEntry.getErrorCode() != null) {
                            failedEntryList.add(putRecordRequestEntry);
                        }
                    }

                    // 如果有发送失败的情况
                    pendingEntries = failedEntryList;
                    // The next try sends only the failed records, and later passes compare results
                    // against this shorter list.
                    request.setRecords(pendingEntries);

                    try {
                        // If a retry throws, the pending records count as failed with all retries
                        // spent, so they go to the file.
                        putRecordsResult = client.putRecords(request);
                    } catch (AmazonServiceException e) {
                        DataLogger.warn(tag, "sendMessage(), [while], AmazonServiceException, ", e);
                        retryCount = MAX_RETRY_COUNT;
                    } catch (AmazonClientException e) {
                        DataLogger.warn(tag, "sendMessage(), [while], AmazonClientException, ", e);
                        retryCount = MAX_RETRY_COUNT;
                    }
                    // After a thrown retry this makes retryCount the limit plus one, which still
                    // ends the loop.
                    retryCount++;
                }
                // A last retry that went through leaves nothing to save.
                if (putRecordsResult.getFailedRecordCount() == 0) {
                    failedEntryList.clear();
                }
            }

            // Failures reach here only when the retries are used up or a put threw. If the loop
            // ran out with failures left, failedEntryList holds the records sent in the last try.
            if (retryCount >= MAX_RETRY_COUNT && failedEntryList.size() > 0) {
                // 有些记录发送不出去，需要存本地，下次再发送
                DataLogger.debugWithDefaultTag("sendMessage(), reach max-retry-count, should save to file, wait next time to send");
                StringBuilder failedDataBuilder = new StringBuilder();
                for (PutRecordsRequestEntry entry : failedEntryList) {
                    if (null != entry) {
                        ByteBuffer byteBuffer = entry.getData();
                        // ByteBuffer.wrap backs the buffer with the whole byte array, and each
                        // record already ends in "\r\n", so records "a" and "b" join into
                        // "a\r\nb\r\n".
                        failedDataBuilder.append(new String(byteBuffer.array()));
                    }
                }
                SaveLogSender.saveLog(failedDataBuilder.toString());

                result = false;
            } else {
                DataLogger.debugWithDefaultTag("sendMessage(), send success");
                result = true;
            }
        }
        // Runs on every path, so the next addEntry starts a new batch; failed records were already
        // handed to saveLog above.
        clearPending();
        return result;
    }

    private class SendThread extends Thread {
        @Override
        public void run() {
            DataLogger.info(tag, "sendMessage(), doInBackground --> START");
            boolean result = sendRecords();
            DataLogger.info(tag, "sendMessage(), doInBackground --> END , result=" + result);
        }
    }


}
