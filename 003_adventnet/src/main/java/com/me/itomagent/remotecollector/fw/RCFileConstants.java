package com.me.itomagent.remotecollector.fw;

import java.io.File;

/** Where the sensor keeps its files: all under its home, the setting server.home. */
public class RCFileConstants {
    public static final String rootDir = System.getProperty("server.home");
    public static final String CONF_DIR = rootDir + File.separator + "conf";
    public static final String LOGS_DIR = rootDir + File.separator + "logs";
    /** The sensor's settings, conf/sensor/Conf.properties. */
    public static final String CONF_PROPERTIES = CONF_DIR + File.separator + "sensor" + File.separator + "Conf.properties";
    /** Settings the sensor keeps apart from Conf.properties, such as the unique id's salt. */
    public static final String CUSTOM_CONF_PROPERTIES = CONF_DIR + File.separator + "customconfig.properties";
}
