package com.adventnet.tools.update.installer;

import java.util.Properties;

/** An update manager instance's settings (um_instance.config). */
public class InstanceConfig {
    private final Properties properties;

    public InstanceConfig(Properties properties) {
        this.properties = properties;
    }

    /** The password of the keystore of the certificates that patches are checked against. */
    public String getKeyStorePassword() {
        return properties.getProperty("keystore.password");
    }
}
