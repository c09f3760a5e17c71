/*
 * Runs one request and turns every outcome into a UFOResult that carries a code and a message
 * instead of throwing. It builds the request, opens a reader through ApacheTransport and parses
 * the JSON with LoganSquare into UFOResult<T>. Afterwards it always closes the reader and shuts
 * down the transport's connection manager, so each executor serves a single call.
 */
package com.common.upgrade.jwt.net;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.common.upgrade.jwt.JwtLog;
import com.common.upgrade.jwt.exception.ApiException;
import com.common.upgrade.jwt.stream.JsonStreamParser;
import com.common.upgrade.jwt.net.apache.ApacheTransport;

import java.io.IOException;
import java.io.Reader;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

import javax.net.ssl.SSLHandshakeException;

public class RequestExecutor {
    private static final String TAG = RequestExecutor.class.getName();

    /**
     * Created once per executor and shut down at the end of execute, so a second execute would use
     * a client whose connection manager is already shut down.
     */
    private Transport transport;

    public RequestExecutor(NetRequest request) {
        this.transport = new ApacheTransport(request.build());
    }

    /**
     * Codes set here: -200 for a non-200 status (null reader), a socket timeout or an unknown
     * host; -201 for a failed SSL handshake; an ApiException's own code; -102 for a body that is
     * not a JSON object or for any other exception. Otherwise the code is whatever the server
     * sent.
     */
    public <T> UFOResult<T> execute(ParameterizedType<T> dataType) {
        Reader reader = null;
        UFOResult<T> response = new UFOResult<T>();

        try {
            JwtLog.log(TAG, ">>> ===TASK CALL=== <<<");
            reader = this.transport.openReader();
            if (reader != null) {
                // The anonymous subclass captures the raw UFOResult type, and adding dataType as
                // its parameter makes LoganSquare choose the UFOResult mapper with a data mapper
                // for T.
                ParameterizedType<UFOResult> resultType = new ParameterizedType<UFOResult>() {
                };
                resultType.typeParameters.add(dataType);//add type in Type Param
                response = LoganSquare.parse(new JsonStreamParser(reader, Charset.forName("utf-8")), resultType);
                if (response == null) {
                    // The UFOResult mapper returns null when the body does not start with an
                    // object, for example a bare JSON array.
                    response = new UFOResult<T>(-102, "response body is not an object");
                }
                if (response.getCode() == 0) {
                    response.setCode(0);
                }
            } else {
                response = new UFOResult<T>(-200, "response body is null");
            }
            // Returning inside try still runs the finally block, so cleanup also happens on
            // success.
            return response;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            // If parsing threw before the assignment, response is still the empty result created
            // at the top, and the error is written onto it.
            response.setCode(-200);
            response.setMessage(e.getMessage());
        } catch (java.net.UnknownHostException e) {
            e.printStackTrace();
            response.setCode(-200);
            response.setMessage(e.getMessage());
        } catch (ApiException e) {
            e.printStackTrace();
            response.setCode(e.getCode());
            response.setMessage(e.getMessage());
        } catch (SSLHandshakeException e) {
            e.printStackTrace();
            response.setCode(-201);
            response.setMessage(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            response.setCode(-102);
            response.setMessage(e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (this.transport != null) {
                JwtLog.log(TAG, ">>> ===TASK RELEASE=== <<<");
                // Shutting down the connection manager releases the client's connections.
                this.transport.shutdown();
            }
        }

        return response;
    }
}
