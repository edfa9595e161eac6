package com.me.itomagent.remotecollector.fips;

import com.me.itomagent.remotecollector.fw.RCFileConstants;
import com.me.itomagent.remotecollector.startup.fw.WrapperConfManager;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

/**
 * Sets the sensor's VM up for FIPS: writes conf/fips.java.security, security settings that use
 * the NSS FIPS provider for cryptography and TLS, and has the service wrapper start the VM with
 * them.
 */
public class FipsConvertor {
    public static final String FIPS_SECURITY_FILE = RCFileConstants.CONF_DIR + File.separator + "fips.java.security";

    public void configureJREForFIPS() {
        try {
            Files.write(new File(FIPS_SECURITY_FILE).toPath(), List.of(
                    "# Written by FipsConvertor: the sensor's VM runs with these security settings.",
                    "security.provider.1=SunPKCS11 ${java.home}/conf/security/nss.fips.cfg",
                    "security.provider.2=SUN",
                    "security.provider.3=SunEC",
                    "security.provider.4=SunJSSE SunPKCS11-NSS-FIPS",
                    "fips.keystore.type=PKCS11"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        WrapperConfManager.getInstance().updateProperty("wrapper.java.additional.fips",
                "-Djava.security.properties=" + FIPS_SECURITY_FILE);
    }
}
