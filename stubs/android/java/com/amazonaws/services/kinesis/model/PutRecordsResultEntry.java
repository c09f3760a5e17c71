package com.amazonaws.services.kinesis.model;

/** Stand-in for the AWS Android SDK (not served by a registry): the outcome of one record. */
public class PutRecordsResultEntry {
    private final String errorCode;

    public PutRecordsResultEntry(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
