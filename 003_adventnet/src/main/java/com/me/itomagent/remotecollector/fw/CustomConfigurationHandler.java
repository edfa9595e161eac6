/*
 * Reads and writes single keys of conf/customconfig.properties, reloading the file on every call
 * so changes made on disk are seen. A missing or unreadable file reads as empty.
 */
package com.me.itomagent.remotecollector.fw;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/** The custom configuration, conf/customconfig.properties. */
public class CustomConfigurationHandler {
    private static final CustomConfigurationHandler instance = new CustomConfigurationHandler();

    public static CustomConfigurationHandler getInstance() {
        return instance;
    }

    private Properties load() {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(RCFileConstants.CUSTOM_CONF_PROPERTIES)) {
            p.load(in);
        } catch (IOException e) {
            // no custom configuration yet
        }
        return p;
    }

    /**
     * Synchronized with updateCustomConfig, so within this VM a read never sees the file partway
     * through a rewrite.
     */
    public synchronized String getCustomConfig(String key) {
        return load().getProperty(key);
    }

    /**
     * The whole file is loaded, one key set, and all of it written back; Properties.store does not
     * keep earlier comments or key order. An unreadable file counts as empty, so the write then
     * holds just this key.
     */
    public synchronized void updateCustomConfig(String key, String value) {
        Properties p = load();
        p.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(RCFileConstants.CUSTOM_CONF_PROPERTIES)) {
            p.store(out, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
