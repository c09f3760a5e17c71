package com.amazonaws.services.kinesis.model;

import java.nio.ByteBuffer;

/** Stand-in for the AWS Android SDK (not served by a registry): one record to put. */
public class PutRecordsRequestEntry {
    private ByteBuffer data;
    private String partitionKey;

    public ByteBuffer getData() {
        return data;
    }

    public void setData(ByteBuffer data) {
        this.data = data;
    }

    public String getPartitionKey() {
        return partitionKey;
    }

    public void setPartitionKey(String partitionKey) {
        this.partitionKey = partitionKey;
    }
}
