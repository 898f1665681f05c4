/*
 * Builds a TLS socket factory and returns it together with the X509 trust manager behind it, both
 * held in one SSLParams. Trust comes from a TrustManagerFactory that is given either nothing
 * (null) or a key store built from the X.509 streams passed in. A client key is added only when a
 * BKS stream and its password are both given, through a KeyManagerFactory over that store. Both
 * sides feed a single SSLContext for "TLS". The two shorter overloads pass null for whatever they
 * omit, and any checked or runtime failure surfaces as IllegalStateException.
 */
package com.http.lib.ssl;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The TLS settings of a client: the system's trusted certificates, or only the given ones,
 * optionally with a client key from a BKS file.
 */
public class SSLUtils {

    /**
     * Carries the factory and its trust manager side by side, so a caller can get the manager the
     * factory was built with.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SSLParams getSslSocketFactory() {
        return getSslSocketFactory(null, null, null);
    }

    public static SSLParams getSslSocketFactory(InputStream[] certificates) {
        return getSslSocketFactory(null, null, certificates);
    }

    public static SSLParams getSslSocketFactory(InputStream bksFile, String password, InputStream[] certificates) {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store means the system's trusted certificates.
            trustManagerFactory.init(certificates == null ? null : certificatesKeyStore(certificates));
            // Keeps the last X509TrustManager the factory returns. That object goes into the
            // context and is also handed back.
            X509TrustManager trustManager = null;
            for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                }
            }

            KeyManager[] keyManagers = null;
            // Both values are needed because the password opens the store and also unlocks its
            // keys. Otherwise keyManagers stays null and is passed to init as null.
            if (bksFile != null && password != null) {
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                clientKeyStore.load(bksFile, password.toCharArray());
                KeyManagerFactory keyManagerFactory =
                        KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(clientKeyStore, password.toCharArray());
                keyManagers = keyManagerFactory.getKeyManagers();
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null SecureRandom lets SSLContext pick its default source.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            SSLParams params = new SSLParams();
            params.sSLSocketFactory = sslContext.getSocketFactory();
            params.trustManager = trustManager;
            return params;
        } catch (Exception e) {
            // Covers a wrong password, an unparsable certificate and a missing BKS provider alike;
            // the cause is kept.
            throw new IllegalStateException("cannot set up TLS", e);
        }
    }

    /**
     * Each stream is parsed as one X.509 certificate and closed after use. An empty array gives an
     * empty store rather than the system's certificates.
     */
    private static KeyStore certificatesKeyStore(InputStream[] certificates) throws Exception {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading null creates an empty store; entries cannot be set before a load.
        keyStore.load(null);
        int index = 0;
        for (InputStream certificate : certificates) {
            Certificate cert = certificateFactory.generateCertificate(certificate);
            // Aliases are positions, so three streams become "0", "1" and "2".
            keyStore.setCertificateEntry(Integer.toString(index++), cert);
            certificate.close();
        }
        return keyStore;
    }
}
