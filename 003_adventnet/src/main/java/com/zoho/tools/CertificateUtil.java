/*
 * Keeps X.509 certificates in a PKCS12 keystore file named certificates.keystore inside a given
 * folder. Each call reopens the file through load, which starts an empty store when the file is
 * missing. So the first import creates the file, and listing a folder without one returns an empty
 * list. Imports rewrite the whole file with the password used to open it, so all calls for one
 * folder must use the same password.
 */
package com.zoho.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The keystore of trusted certificates (certificates.keystore, PKCS12) kept in a folder. */
public class CertificateUtil {
    public static final String KEYSTORE_NAME = "certificates.keystore";

    private static File file(String dir) {
        return new File(dir, KEYSTORE_NAME);
    }

    /**
     * A password that does not match an existing file makes the keystore's load throw, and every
     * public method here passes that exception on.
     */
    private static KeyStore load(String dir, String password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        if (file(dir).exists()) {
            try (InputStream in = new FileInputStream(file(dir))) {
                store.load(in, password.toCharArray());
            }
        } else {
            // Loading from a null stream sets up an empty keystore, which store can then write out
            // as a new file.
            store.load(null, password.toCharArray());
        }
        return store;
    }

    public static boolean isKeyStoreExists(String dir) {
        return file(dir).exists();
    }

    /** Adds the certificate in the file (PEM or DER) to the keystore, making the keystore if needed. */
    public static void importCertificate(String certificateFile, String dir, String password) throws Exception {
        try (InputStream in = new FileInputStream(certificateFile)) {
            importCertificate((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in), dir, password);
        }
    }

    public static void importCertificate(X509Certificate certificate, String dir, String password) throws Exception {
        KeyStore store = load(dir, password);
        // The alias is the subject name, then "#", then the serial number in hex, so a serial of
        // 255 gives "...#ff". Importing the same certificate again replaces its entry instead of
        // adding a second one.
        String alias = certificate.getSubjectX500Principal().getName() + "#" + certificate.getSerialNumber().toString(16);
        store.setCertificateEntry(alias, certificate);
        // The whole keystore is written over the file, so entries loaded above survive only
        // because they were loaded first.
        try (OutputStream out = new FileOutputStream(file(dir))) {
            store.store(out, password.toCharArray());
        }
    }

    public static List<X509Certificate> getCertificates(String dir, String password) throws Exception {
        List<X509Certificate> certificates = new ArrayList<>();
        KeyStore store = load(dir, password);
        for (String alias : Collections.list(store.aliases())) {
            Certificate c = store.getCertificate(alias);
            // Entries that are not X.509 certificates are skipped, so the list can be shorter than
            // the alias count.
            if (c instanceof X509Certificate) certificates.add((X509Certificate) c);
        }
        return certificates;
    }
}
