package com.amazonaws.services.kinesis.model;

import java.util.List;

/** Stand-in for the AWS Android SDK (not served by a registry): outcomes in request order. */
public class PutRecordsResult {
    private final int failedRecordCount;
    private final List<PutRecordsResultEntry> records;

    public PutRecordsResult(int failedRecordCount, List<PutRecordsResultEntry> records) {
        this.failedRecordCount = failedRecordCount;
        this.records = records;
    }

    public Integer getFailedRecordCount() {
        return failedRecordCount;
    }

    public List<PutRecordsResultEntry> getRecords() {
        return records;
    }
}
