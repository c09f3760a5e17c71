package com.amazonaws;

/** Stand-in for the AWS Android SDK (not served by a registry): the service could not be reached. */
public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
