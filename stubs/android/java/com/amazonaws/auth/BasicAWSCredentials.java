package com.amazonaws.auth;

/** Stand-in for the AWS Android SDK (not served by a registry): an access key pair. */
public class BasicAWSCredentials {
    private final String accessKey;

    public BasicAWSCredentials(String accessKey, String secretKey) {
        this.accessKey = accessKey;
    }

    public String getAWSAccessKeyId() {
        return accessKey;
    }
}
