/*
 * Imports certificates into the keystore kept in the server home's conf directory and checks patch
 * files against it. Each operation first reads that keystore's password from the
 * um_instance.config in the same conf directory through the update manager's instance config.
 * Certificates come either from a single file or from a second keystore under a tempCert
 * directory, whose own um_instance.config supplies its password. Patch verification reports
 * success only when the keystore exists, the patch file exists and the integrity verifier returns
 * SUCCESS.
 */
package com.adventnet.um;

import com.adventnet.nfg.utils.NFGLogger;
import com.adventnet.tools.update.UpdateManagerUtil;
import com.adventnet.tools.update.installer.InstanceConfig;
import com.adventnet.tools.update.installer.PatchIntegrityState;
import com.adventnet.tools.update.installer.PatchIntegrityVerifier;
import com.me.itomagent.remotecollector.fw.RCFileConstants;
import com.zoho.tools.CertificateUtil;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UMCertificateUtil {

	private static final Logger LOGGER = Logger.getLogger(NFGLogger.class.getName());

	/**
	 * Lazily created by getInstance; that method is synchronized so concurrent first calls create
	 * only one instance.
	 */
	private static UMCertificateUtil umCertificateUtil = null;

	/**
	 * Fixed when the class loads, from NFGLogger.server_Home; it supplies the conf keystore's
	 * password to each method that writes to or verifies against that keystore.
	 */
	private static final String NPS_UM_INSTANCE_CONFIG = NFGLogger.server_Home + File.separator + "conf"
			+ File.separator + "um_instance.config";

	private UMCertificateUtil() {
	}

	public static synchronized UMCertificateUtil getInstance() {
		if (umCertificateUtil == null) {
			umCertificateUtil = new UMCertificateUtil();
		}
		return umCertificateUtil;
	}

	private String getKeyStorePassword(String instanceConfigPath) throws Exception {
		LOGGER.log(Level.INFO,
				"UMCertificateUtil.getKeyStorePassword() :: Going to fetch details for the instanceConfigPath [ {0} ]",
				instanceConfigPath);
		return getInstanceConfig(instanceConfigPath).getKeyStorePassword();
	}

	private InstanceConfig getInstanceConfig(String instanceConfigPath) throws Exception {
		LOGGER.log(Level.INFO,
				"UMCertificateUtil.getKeyStorePassword() :: Going to get instance for the instanceConfigPath [ {0} ]",
				instanceConfigPath);
		return UpdateManagerUtil.getInstanceConfig(instanceConfigPath);
	}

	public void importCertificate(String certificateFilePath) throws Exception {
		// A null path, or one naming nothing that exists, throws before the config is read or the
		// keystore touched.
		if (!doSanityCheck(certificateFilePath)) {
			throw new Exception("Invalid certificate file supplied");
		}
		String instanceConfigPath = NPS_UM_INSTANCE_CONFIG;
		String keyStorePass = getKeyStorePassword(instanceConfigPath);
		LOGGER.log(Level.INFO,
				"UMCertificateUtil.importCertificate() :: Going to import certificate of given path [ {0} ]",
				certificateFilePath);
		CertificateUtil.importCertificate(certificateFilePath,
				NFGLogger.server_Home + File.separator + "conf" + File.separator, keyStorePass);
	}

	/**
	 * Copies each certificate of the tempCert keystore into the conf keystore, one import call per
	 * certificate.
	 */
	public void importCertificates() throws Exception {
		List<X509Certificate> certificateList = fetchCertificates();
		int certificateListsize = certificateList.size();
		LOGGER.log(Level.INFO, "UMCertificateUtil.generateKeystoreForPPM() :: certificateListsize :: {0}",
				certificateListsize);
		// An empty source keystore throws here, before the target password is read, so nothing is
		// imported.
		if (certificateListsize == 0) {
			throw new Exception("Certificates does not exist");
		}
		String instanceConfigPath = NPS_UM_INSTANCE_CONFIG;
		String keyStorePass = getKeyStorePassword(instanceConfigPath);
		LOGGER.log(Level.INFO, "UMCertificateUtil.fetchCertificates() :: Going to import certificates");
		for (X509Certificate certificate : certificateList) {
			CertificateUtil.importCertificate(certificate,
					NFGLogger.server_Home + File.separator + "conf" + File.separator, keyStorePass);
		}
		LOGGER.log(Level.INFO, "UMCertificateUtil.fetchCertificates() :: Certificates imported successfully");
	}

	/**
	 * Reads the source keystore's password from the um_instance.config inside the tempCert
	 * directory, not from the conf one.
	 */
	private List<X509Certificate> fetchCertificates() throws Exception {
		LOGGER.log(Level.INFO,
				"UMCertificateUtil.fetchCertificates() :: Going to fetch certificates from Central keystore");
		String cenInstConfigPath = getUMVerifierTempDir() + File.separator + "um_instance.config";
		String cenKeyStorePass = getKeyStorePassword(cenInstConfigPath);
		LOGGER.log(Level.INFO, "UMCertificateUtil.fetchCertificates() :: Getting certificates");
		return CertificateUtil.getCertificates(getUMVerifierTempDir(), cenKeyStorePass);
	}

	/**
	 * The returned path ends with a separator and is built on RCFileConstants.CONF_DIR, not on
	 * server_Home.
	 */
	public String getUMVerifierTempDir() {
		return RCFileConstants.CONF_DIR + File.separator + "tempCert" + File.separator;
	}

	public boolean verifyPatchFromKeyStore(String ppmPath) {
		LOGGER.log(Level.INFO,
				"UMCertificateUtil.verifyPatchFromKeyStore() :: Going to verify PPM path if PPM and keystore exist already");
		try {
			boolean isKeyStoreExists = isKeyStoreExists();
			LOGGER.log(Level.INFO,
					"UMCertificateUtil.verifyPatchFromKeyStore() :: ppmPath :: {0}, isKeyStoreExists :: {1}",
					new Object[] { ppmPath, isKeyStoreExists });
			// Any of these three checks failing skips verification and falls through to the false
			// return; an exception from reading the config or verifying is logged and also yields
			// false, so callers never see it.
			if (isKeyStoreExists && ppmPath != null && new File(ppmPath).exists()) {
				boolean isSuccess = verifyPatch(ppmPath);
				if (isSuccess) {
					LOGGER.log(Level.INFO,
							"UMCertificateUtil.verifyPatchFromKeyStore() :: Supplied PPM Path [ {0} ] is verified and validated with current keystore itself. Hence returning true",
							ppmPath);
					return true;
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,
					"UMCertificateUtil.verifyPatchFromKeyStore() :: Exception occurred while trying to verify the patch with existing keystore ",
					e);
		}
		LOGGER.log(Level.INFO,
				"UMCertificateUtil.verifyPatchFromKeyStore() :: Supplied PPM Path [ {0} ] is not verified. Hence returning false",
				ppmPath);
		return false;
	}

	private boolean isKeyStoreExists() {
		return CertificateUtil.isKeyStoreExists(
				NFGLogger.server_Home + File.separator + "conf" + File.separator);
	}

	private boolean verifyPatch(String ppmPath) throws Exception {
		// Any state other than SUCCESS counts as a failed verification.
		return getPatchIntegrityState(ppmPath) == PatchIntegrityState.SUCCESS;
	}

	private PatchIntegrityState getPatchIntegrityState(String ppmPath) throws Exception {
		String instanceConfigPath = NPS_UM_INSTANCE_CONFIG;
		String keyStorePass = getKeyStorePassword(instanceConfigPath);
		LOGGER.log(Level.INFO,
				"UMCertificateUtil.verifyPatch() :: Going to verify PatchIntegrityState for PPM path :: {0}", ppmPath);
		PatchIntegrityState patchIntegrityState = PatchIntegrityVerifier.verifyPatch(ppmPath,
				NFGLogger.server_Home + File.separator + "conf" + File.separator, keyStorePass);
		LOGGER.log(Level.INFO, "UMCertificateUtil.verifyPatch() :: patchIntegrityState :: {0}", patchIntegrityState);
		return patchIntegrityState;
	}

	/**
	 * Only checks that the path is non-null and names something that exists; it does not check
	 * that it is a regular file or holds a certificate.
	 */
	public boolean doSanityCheck(String filePath) {
		LOGGER.log(Level.INFO, "UMCertificateUtil.doSanityCheck() :: Going to do sanity check for file path [ {0} ]",
				filePath);
		if (filePath != null && new File(filePath).exists()) {
			return true;
		}
		return false;
	}

}
