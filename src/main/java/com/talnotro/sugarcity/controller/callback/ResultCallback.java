package com.talnotro.sugarcity.controller.callback;

/**
 * Generic callback for operation result
 */

public interface ResultCallback {

    /**
     * The outcome is reported only as an int code, with no payload.
     */
    void onResult(int code);

}
