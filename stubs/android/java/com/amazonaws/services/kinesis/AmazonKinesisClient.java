package com.amazonaws.services.kinesis;

import android.util.Base64;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.kinesis.model.PutRecordsRequest;
import com.amazonaws.services.kinesis.model.PutRecordsRequestEntry;
import com.amazonaws.services.kinesis.model.PutRecordsResult;
import com.amazonaws.services.kinesis.model.PutRecordsResultEntry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AWS Android SDK's Kinesis client (not served by a registry): PutRecords as a
 * JSON POST to the region's Kinesis host (stubs/hosts points it at the stand-in server). Requests
 * are not signed.
 */
public class AmazonKinesisClient {
    private final BasicAWSCredentials credentials;
    private String endpoint = "http://kinesis.us-east-1.amazonaws.com/";

    public AmazonKinesisClient(BasicAWSCredentials credentials) {
        this.credentials = credentials;
    }

    public void setRegion(Region region) {
        endpoint = "http://kinesis." + region.getName() + ".amazonaws.com/";
    }

    public PutRecordsResult putRecords(PutRecordsRequest request) {
        String answer;
        int code;
        try {
            JSONArray records = new JSONArray();
            for (PutRecordsRequestEntry entry : request.getRecords()) {
                ByteBuffer data = entry.getData().duplicate();
                byte[] bytes = new byte[data.remaining()];
                data.get(bytes);
                records.put(new JSONObject().put("Data", Base64.encodeToString(bytes, Base64.NO_WRAP))
                        .put("PartitionKey", entry.getPartitionKey()));
            }
            byte[] body = new JSONObject().put("StreamName", request.getStreamName()).put("Records", records)
                    .toString().getBytes("UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-amz-json-1.1");
            connection.setRequestProperty("X-Amz-Target", "Kinesis_20131202.PutRecords");
            connection.setRequestProperty("X-Amz-Access-Key", credentials.getAWSAccessKeyId());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            answer = bytes.toString("UTF-8");
        } catch (Exception e) {
            throw new AmazonClientException("PutRecords failed: " + e, e);
        }
        if (code != 200) {
            throw new AmazonServiceException("PutRecords answered " + code + ": " + answer);
        }
        try {
            JSONObject result = new JSONObject(answer);
            JSONArray records = result.getJSONArray("Records");
            List<PutRecordsResultEntry> entries = new ArrayList<>();
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                entries.add(new PutRecordsResultEntry(record.has("ErrorCode") ? record.getString("ErrorCode") : null));
            }
            return new PutRecordsResult(result.getInt("FailedRecordCount"), entries);
        } catch (Exception e) {
            throw new AmazonClientException("PutRecords answer unreadable: " + answer, e);
        }
    }
}
