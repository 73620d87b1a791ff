/*
 * Implements X509TrustManager with check methods that return without throwing, so every client and
 * server chain passes; one shared instance is given out by getInstance.
 */
package com.solvavo.api.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/** A trust manager that accepts every certificate chain (the allow-all trust mode). */
public class KonyAllowAllTrustManager implements X509TrustManager {

    private static final KonyAllowAllTrustManager instance = new KonyAllowAllTrustManager();

    public static KonyAllowAllTrustManager getInstance() {
        return instance;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // A new empty array on each call, listing no accepted issuers.
        return new X509Certificate[0];
    }
}
