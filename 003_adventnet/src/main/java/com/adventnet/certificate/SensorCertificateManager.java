/*
 * Fetches the certificate chain a server presents over TLS, adds it to the sensor's PKCS12 store,
 * then rebuilds this VM's default HTTPS socket factory from that store. trustCertificateFromURL
 * connects with a trust manager and hostname verifier that accept anything, only to read the
 * chain. It then hands the chain to addTrustedCertificates, unless replace is false and the
 * server's own certificate is already stored. Each certificate is kept under an alias taken from
 * its SHA-256 digest, so storing the same certificate again overwrites its entry. The store file
 * and its password come from RCTruststoreManager.
 */
package com.adventnet.certificate;

import com.me.itomagent.remotecollector.cert.RCTruststoreManager;
import com.me.itomagent.remotecollector.communication.fw.RCProxyHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the NFA server's certificate: fetches the chain the server presents and keeps it in the
 * sensor's trust store, which this VM's HTTPS connections then use.
 */
public class SensorCertificateManager {
    private static final SensorCertificateManager instance = new SensorCertificateManager();

    public static SensorCertificateManager getInstance() {
        return instance;
    }

    /** Accepts any chain: used only to read the chain the server presents. */
    private static final X509TrustManager READ_ONLY = new X509TrustManager() {
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    private static final HostnameVerifier ANY_NAME = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    /**
     * Fetches the server's chain, through the sensor's proxy if one is set, and trusts it; gives
     * CertificateName, the alias it is kept under. When replace is false, a certificate already
     * trusted is kept as it is.
     */
    public Map<String, String> trustCertificateFromURL(String url, boolean replace) throws Exception {
        SSLContext ctx = SSLContext.getInstance("TLS");
        // With READ_ONLY as the only trust manager the handshake completes whatever chain the
        // server sends, which is what lets a chain not yet in the store be read at all.
        ctx.init(null, new TrustManager[] {READ_ONLY}, null);
        // The connection goes through the proxy that RCProxyHandler gives, or Proxy.NO_PROXY when
        // none is set, and the next line adds the proxy login.
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection(RCProxyHandler.getInstance().getProxy());
        RCProxyHandler.getInstance().setProxyAuthorizationHeader(connection);
        connection.setSSLSocketFactory(ctx.getSocketFactory());
        // ANY_NAME lets the handshake pass even when the name in the server's certificate differs
        // from the host in url, for example when the server is reached by its address.
        connection.setHostnameVerifier(ANY_NAME);
        Certificate[] chain;
        try {
            // getServerCertificates needs a finished handshake, so it is read after connect and
            // before disconnect; the chain's first element is the server's own certificate.
            connection.connect();
            chain = connection.getServerCertificates();
        } finally {
            connection.disconnect();
        }
        KeyStore store = load();
        // Whether the chain is already kept is decided by the server's own certificate, chain[0],
        // alone.
        String alias = alias(chain[0]);
        // With replace true the whole chain is written again; aliases depend only on the
        // certificate bytes, so this overwrites entries rather than adding duplicates.
        if (replace || !store.containsAlias(alias)) addTrustedCertificates(chain);
        Map<String, String> info = new HashMap<>();
        info.put("CertificateName", alias);
        return info;
    }

    public void getAndTrustNFACertificate(String url) throws Exception {
        // Always replaces, so the chain the server presents now is written over any stored entries
        // with the same aliases.
        trustCertificateFromURL(url, true);
    }

    /** Keeps the certificates in the trust store and makes it the trust of this VM's HTTPS. */
    public synchronized void addTrustedCertificates(Certificate[] certificates) throws CertificateException {
        // Synchronized and reloading the file on each call, so two callers cannot both load, add,
        // and store and lose each other's entries.
        try {
            KeyStore store = load();
            for (Certificate c : certificates) store.setCertificateEntry(alias(c), c);
            try (OutputStream out = new FileOutputStream(RCTruststoreManager.TRUSTSTORE)) {
                store.store(out, RCTruststoreManager.getTruststorePassword().toCharArray());
            }
            // The rebuilt factory is used only by HttpsURLConnection objects created after this
            // call; connections already open keep their factory.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(store);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        } catch (GeneralSecurityException | IOException e) {
            // Failing after the file was written leaves the new entries on disk while the default
            // factory stays as it was.
            throw new CertificateException("cannot keep the certificates", e);
        }
    }

    /**
     * A missing store file gives an empty store, and the next addTrustedCertificates creates the
     * file; the password is read in both cases.
     */
    private static KeyStore load() throws GeneralSecurityException, IOException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        char[] password = RCTruststoreManager.getTruststorePassword().toCharArray();
        if (new File(RCTruststoreManager.TRUSTSTORE).exists()) {
            try (InputStream in = new FileInputStream(RCTruststoreManager.TRUSTSTORE)) {
                store.load(in, password);
            }
        } else {
            store.load(null, password);
        }
        return store;
    }

    private static String alias(Certificate c) throws CertificateException {
        try {
            // The alias is "nfa-" plus the first 16 hex digits, or 8 bytes, of the SHA-256 digest
            // of the encoded certificate; for example a digest starting 3f a0 gives an alias
            // starting "nfa-3fa0".
            return "nfa-" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(c.getEncoded())).substring(0, 16);
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
    }
}
