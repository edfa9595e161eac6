package com.me.itomagent.remotecollector.fw;

import com.me.itomagent.remotecollector.fips.FipsConvertor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The sensor's settings as loaded from Conf.properties, and what follows from them. The sensor
 * type is a number whose bits name the sensor's roles: 1 NetFlow generator, 2 DPI engine,
 * 4 speed test.
 */
public class RemoteCollectorUtil {
    private static Properties rcProp;
    private static String agentUID;
    public static int sensorType;
    public static boolean isNFG;
    public static boolean isDPI;
    public static boolean isSPD;
    /** 1 when the VM is set up for FIPS (FipsConvertor has run), 2 when it is not. */
    public static int fipsModeState;

    /**
     * The settings, loaded at first use. The stored UNIQUE_ID is joined with its salt from the
     * custom configuration as "encrypted_salt".
     */
    public static synchronized Properties getRCProp() {
        if (rcProp == null) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(RCFileConstants.CONF_PROPERTIES)) {
                p.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            String salt = CustomConfigurationHandler.getInstance().getCustomConfig("UNIQUE_ID_ENCRYPTION_SALT");
            if (p.getProperty("UNIQUE_ID") != null && salt != null) {
                p.setProperty("UNIQUE_ID", p.getProperty("UNIQUE_ID") + "_" + salt);
            }
            sensorType = Integer.parseInt(p.getProperty("SENSOR_TYPE", "1").trim());
            isNFG = (sensorType & 1) != 0;
            isDPI = (sensorType & 2) != 0;
            isSPD = (sensorType & 4) != 0;
            fipsModeState = new File(FipsConvertor.FIPS_SECURITY_FILE).exists() ? 1 : 2;
            rcProp = p;
        }
        return rcProp;
    }

    public static synchronized void updateRCprop(String key, String value) {
        getRCProp().setProperty(key, value);
    }

    /** The NFA server's sensor servlet. */
    public static String getTargetURL() {
        Properties p = getRCProp();
        return "https://" + p.getProperty("NFA_HOST_NAME") + ":" + p.getProperty("NFA_WEB_PORT") + "/servlets/NFGServlet";
    }

    /** The sensor's unique id in plain text, once known. */
    public static String getAgentUID() {
        return agentUID;
    }

    public static void setAgentUID(String uid) {
        agentUID = uid;
    }
}
