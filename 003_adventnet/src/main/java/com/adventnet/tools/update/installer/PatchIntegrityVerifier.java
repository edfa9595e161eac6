/*
 * Verifies a signed jar patch entry by entry against certificates loaded from a keystore folder
 * and returns the first failure it finds. Each content entry is read fully so JarFile can check
 * its digest, then its signers are matched against the keystore's certificates. The patch passes
 * only if at least one entry was checked and none failed.
 */
package com.adventnet.tools.update.installer;

import com.zoho.tools.CertificateUtil;

import java.io.InputStream;
import java.security.CodeSigner;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Checks a patch: a jar whose every entry must be signed, unchanged since, by a certificate of
 * the keystore in the given folder.
 */
public class PatchIntegrityVerifier {

    public static PatchIntegrityState verifyPatch(String patchPath, String keyStoreDir, String keyStorePassword) throws Exception {
        List<X509Certificate> trusted = CertificateUtil.getCertificates(keyStoreDir, keyStorePassword);
        boolean signed = false;
        // Opening with verify true makes reading an entry throw SecurityException when its bytes
        // do not match the digest in the signed manifest.
        try (JarFile jar = new JarFile(patchPath, true)) {
            byte[] buffer = new byte[8192];
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
                JarEntry entry = e.nextElement();
                // Names are uppercased, so signature files such as cert.rsa are skipped whatever
                // their case.
                String name = entry.getName().toUpperCase();
                // Directories, the manifest and signature files are skipped: they carry the
                // signatures but have no signers of their own.
                if (entry.isDirectory() || name.equals("META-INF/MANIFEST.MF")
                        || (name.startsWith("META-INF/") && name.matches(".*\\.(SF|RSA|DSA|EC)"))) {
                    continue;
                }
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                        // reading checks the entry against its signed digest
                    }
                } catch (SecurityException tampered) {
                    return PatchIntegrityState.TAMPERED;
                }
                // getCodeSigners is set only after the entry has been read to its end, which is
                // why the read loop comes first.
                CodeSigner[] signers = entry.getCodeSigners();
                if (signers == null) return PatchIntegrityState.NOT_SIGNED;
                if (!isTrusted(signers, trusted)) return PatchIntegrityState.UNTRUSTED;
                signed = true;
            }
        } catch (SecurityException tampered) {
            return PatchIntegrityState.TAMPERED;
        }
        // A jar holding only skipped entries, for example just a manifest, counts as NOT_SIGNED.
        return signed ? PatchIntegrityState.SUCCESS : PatchIntegrityState.NOT_SIGNED;
    }

    private static boolean isTrusted(CodeSigner[] signers, List<X509Certificate> trusted) {
        for (CodeSigner signer : signers) {
            for (Certificate c : signer.getSignerCertPath().getCertificates()) {
                // Any certificate in a signer's path counts, so a signer whose issuing CA is in
                // the keystore also passes.
                if (trusted.contains(c)) return true;
            }
        }
        return false;
    }
}
