/*
 * Lazily configures the java.util.logging logger named after this class, which other classes fetch
 * by that same name. The first getInstance call creates the logs directory, attaches a debug.txt
 * file handler and sets the level from the LOGLEVEL system property. Later calls return the same
 * instance.
 */
package com.adventnet.nfg.utils;

import com.me.itomagent.remotecollector.fw.RCFileConstants;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NFGLogger {

    private static Logger logger = null;
    private static NFGLogger sl = null;
    public static String server_Home = RCFileConstants.rootDir;

    /**
     * The unlocked test skips locking once an instance exists. The second test inside the lock
     * keeps two threads from both initializing.
     */
    public static final NFGLogger getInstance() {
        if (sl != null) {
            return sl;
        }

        synchronized (NFGLogger.class) {
            if (sl == null) {
                sl = new NFGLogger();
                initializeLogger();
            }
        }

        return sl;
    }

    private NFGLogger() {
        createDirectory(RCFileConstants.rootDir + File.separator + "logs");
    }

    public static void initializeLogger() {
        logger = Logger.getLogger(NFGLogger.class.getName());
        FileHandler fHand = null;
        try {

            // Writes to one file of up to 10,000,000 bytes, appended to across restarts. Each call
            // adds another handler, so this method should run once.
            fHand = new FileHandler(RCFileConstants.LOGS_DIR + File.separator + "debug.txt", 10000000, 1, true);

            logger.addHandler(fHand);
            MyFormatter formatter = new MyFormatter();
            fHand.setFormatter(formatter);
            logger.setUseParentHandlers(false);
            // ALL, FINER and FINE are matched ignoring case. An unset property gives INFO, and any
            // other value leaves the level unset, so the parent logger's level applies.
            String loglevel = System.getProperty("LOGLEVEL");

            if (loglevel != null) {
                if ("ALL".equalsIgnoreCase(loglevel)) {
                    logger.setLevel(Level.ALL);
                } else if ("FINER".equalsIgnoreCase(loglevel)) {
                    logger.setLevel(Level.FINER);
                } else if ("FINE".equalsIgnoreCase(loglevel)) {
                    logger.setLevel(Level.FINE);
                }
            } else {
                logger.setLevel(Level.INFO);
            }

        } catch (SecurityException secExcep) {
            secExcep.printStackTrace();
        } catch (IOException ioExce) {
            ioExce.printStackTrace();
        }
    }

    public Logger getLogger() {
        return logger;
    }

    private void createDirectory(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }
}
