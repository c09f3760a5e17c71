package com.amazonaws;

/** Stand-in for the AWS Android SDK (not served by a registry): the service answered with an error. */
public class AmazonServiceException extends AmazonClientException {
    public AmazonServiceException(String message) {
        super(message, null);
    }
}
