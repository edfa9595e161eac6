package com.adventnet.tools.update;

import com.adventnet.tools.update.installer.InstanceConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The update manager's helpers. */
public class UpdateManagerUtil {

    /** Reads an instance's settings file (um_instance.config, key=value lines). */
    public static InstanceConfig getInstanceConfig(String path) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            p.load(in);
        }
        return new InstanceConfig(p);
    }
}
