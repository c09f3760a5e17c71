/*
 * Result codes for the update flow. Values of 0 and above mean success. Negative values are
 * grouped by stage: -100 for reading the local config, -2xx for download and -3xx for
 * installation.
 */
package com.bravimex.hotupdate.model;

public enum ResultCode {

    // Successful
    RESULT_OK(0, "OK"),
    NOTHING_TO_INSTALL(1, "Nothing to install"),
    NOTHING_TO_UPDATE(2, "Nothing new to onStart from server"),

    // Failed
    ERROR_LOCAL_VERSION_CONFIG_NOT_FOUND(-100, "Failed to onStart current version config"),

    /**
     * The -2xx codes cover the download stage, from refusing to start when busy through to a
     * failed zip extraction.
     */
    ERROR_DOWNLOAD_ALREADY_IN_PROGRESS(-200, "Download already in progress"),
    ERROR_DOWNLOAD_CANT_WHILE_INSTALLING(-201, "Can't launch download task while installation is in progress"),
    ERROR_DOWNLOAD_FAILED_DOWNLOAD_CONFIG(-202, "Failed to download version configuration file"),
    ERROR_DOWNLOAD_VERSION_CONFIG_INVALID(-203, "the version config is invalid"),
    ERROR_DOWNLOAD_FAILED_UPDATE_ZIP(-204, "Failed to download the update files"),
    ERROR_DOWNLOAD_EXTRACT_ZIP(-205, "Failed to extract zip file"),

    /**
     * The -3xx codes cover installation, including refusing to start while a download is running.
     */
    ERROR_INSTALLATION_ALREADY_IN_PROGRESS(-300, "Installation already in progress"),
    ERROR_INSTALLATION_CANT_WHILE_DOWNLOADING(-301, "Can't launch installation task while download is in progress"),
    ERROR_INSTALLATION_FAILED_TO_CHANGE_VERSION(-302, "Failed to change version");

    private int code;
    private String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Only the number is exposed here; the message passed to the constructor is stored but has no
     * getter.
     */
    public int getCode() {
        return code;
    }
}
