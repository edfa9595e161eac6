/*
 * Names the sensor's PKCS12 trust store file and reads its password from
 * conf/truststore.properties on each call. loadCertificateStoreProps points both the VM's
 * javax.net.ssl trust store and key store properties at that one file.
 */
package com.me.itomagent.remotecollector.cert;

import com.me.itomagent.remotecollector.fw.RCFileConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The sensor's trust store of NFA server certificates, conf/itom.truststore (PKCS12), with its
 * password in conf/truststore.properties.
 */
public class RCTruststoreManager {
    public static final String TRUSTSTORE = RCFileConstants.CONF_DIR + File.separator + "itom.truststore";

    /**
     * A missing or unreadable properties file throws UncheckedIOException; a file without
     * truststore.password gives null.
     */
    public static String getTruststorePassword() {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(RCFileConstants.CONF_DIR + File.separator + "truststore.properties")) {
            p.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return p.getProperty("truststore.password");
    }

    /** Points the VM's TLS settings at the trust store. */
    public static void loadCertificateStoreProps() {
        // The default SSL context reads these system properties when it is first created, so this
        // must run before the VM's first TLS use to take effect.
        String password = getTruststorePassword();
        System.setProperty("javax.net.ssl.trustStore", TRUSTSTORE);
        System.setProperty("javax.net.ssl.trustStorePassword", password);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.keyStore", TRUSTSTORE);
        System.setProperty("javax.net.ssl.keyStorePassword", password);
        System.setProperty("javax.net.ssl.keyStoreType", "PKCS12");
    }
}
