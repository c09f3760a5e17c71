/*
 * A reply body opened as a character reader, plus a way to stop the transfer.
 */
package com.common.upgrade.jwt.net;

import java.io.IOException;
import java.io.Reader;

public interface Transport {
    String TAG = Transport.class.getName();

    Reader openReader() throws IOException;

    void shutdown();
}
