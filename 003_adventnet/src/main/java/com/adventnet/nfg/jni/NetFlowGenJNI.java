/*
 * Runs the native NFGenerator library against server.home, either in the calling thread through
 * main or on a new thread through start(). When the native call returns 1, run switches packet
 * capture to libpcap by saving CAPTURE_MODE through NFGServletComm and then restarts the service.
 * Any other return code simply ends the thread.
 */
package com.adventnet.nfg.jni;

import com.adventnet.nfg.request.NFGServletComm;
import com.adventnet.nfg.utils.NFGLogger;
import com.me.itomagent.remotecollector.startup.fw.RemoteCollectorStarter;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NetFlowGenJNI implements Runnable {

    private static Thread nfgJNIThread = null;
    public static final Logger LOG = Logger.getLogger(NFGLogger.class.getName());

    private static final int EXIT_AF_PACKET_FAILED = 1;

    static{
        boolean isWindows = System.getProperty("os.name").toLowerCase().contains("windows");
        if(isWindows) {
            System.loadLibrary("NFGenerator");
        }else {
            System.loadLibrary("NFGenerator");
        }
    }
    
    private native int start(String homeDir);
    
    public static void main(String[] args) {
        String currentDirectory = System.getProperty("server.home");
        LOG.info("current working directory====" + currentDirectory);
        new NetFlowGenJNI().start(currentDirectory + "\\");
    }

    public static void start() {
      nfgJNIThread = new Thread(new NetFlowGenJNI());
      nfgJNIThread.start();
    }

    @Override
    public void run() {
        String curDirectory = System.getProperty("server.home");
        LOG.info("command====" + curDirectory + "\\");
        // A backslash is appended to the home directory before it is passed to native code. For
        // example, a home of C:\svc becomes C:\svc\.
        int exitCode = start(curDirectory + "\\");
        if (exitCode == EXIT_AF_PACKET_FAILED) {
            LOG.log(Level.WARNING, "AF_PACKET capture failed. Setting CAPTURE_MODE=libpcap and restarting service.");
            try {
                Properties p = new Properties();
                p.setProperty("CAPTURE_MODE", "libpcap");
                NFGServletComm.storeConfig(p);
                LOG.info("Updated CAPTURE_MODE=libpcap in Conf.properties. Restarting service.");
                RemoteCollectorStarter.restartService();
            } catch (Exception ex) {
                LOG.log(Level.SEVERE, "Failed to update CAPTURE_MODE and restart service.", ex);
            }
        }
    }

}
