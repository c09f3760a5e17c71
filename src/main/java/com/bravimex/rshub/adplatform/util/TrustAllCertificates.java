/*
 * X509TrustManager whose check methods return without throwing and which reports no accepted
 * issuers, plus a static installer for the process-wide HTTPS socket factory. installTrustAll does
 * not use this class: it takes the trust managers from the platform's default TrustManagerFactory
 * initialized with the default key store, caches them in a static field on first call, builds a
 * TLS context from them and sets its socket factory as the default for every later
 * HttpsURLConnection.
 */
package com.bravimex.rshub.adplatform.util;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllCertificates implements X509TrustManager {
    /**
     * One shared empty array returned by getAcceptedIssuers.
     */
    private static final X509Certificate[] _AcceptedIssuers = new X509Certificate[]{};
    private static TrustManager[] trustAllCerts;

    public static void installTrustAll() {
        SSLContext sc = null;
        try {
            if (trustAllCerts == null) {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null key store makes the factory load the platform's default trusted
                // certificates.
                tmf.init((KeyStore) null);
                trustAllCerts = tmf.getTrustManagers();
            }

            sc = SSLContext.getInstance("TLS");

            // No key managers are given, so the context offers no client certificate.
            sc.init(null, trustAllCerts, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // Replaces the default factory for the whole process, affecting connections opened after
        // this call.
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return _AcceptedIssuers;
    }
}
