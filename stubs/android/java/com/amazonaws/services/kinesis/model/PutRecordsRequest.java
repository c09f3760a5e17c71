package com.amazonaws.services.kinesis.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the AWS Android SDK (not served by a registry): records for one stream. */
public class PutRecordsRequest {
    private String streamName;
    private List<PutRecordsRequestEntry> records = new ArrayList<>();

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public List<PutRecordsRequestEntry> getRecords() {
        return records;
    }

    public void setRecords(List<PutRecordsRequestEntry> records) {
        this.records = records;
    }
}
