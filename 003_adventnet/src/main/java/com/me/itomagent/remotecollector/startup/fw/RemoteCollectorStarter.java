package com.me.itomagent.remotecollector.startup.fw;

import com.adventnet.nfg.jni.NetFlowGenJNI;
import com.adventnet.nfg.request.NFGServletComm;
import com.adventnet.nfg.utils.NFGLogger;
import com.adventnet.nfg.utils.NFGStatusUpdater;
import com.adventnet.speedtest.SpeedTestThread;
import com.me.itomagent.remotecollector.cert.RCTruststoreManager;
import com.me.itomagent.remotecollector.fw.RemoteCollectorUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Starts the sensor service: loads its settings, sets up the log, makes the warm start with the
 * NFA server, then starts the status updates and, by the sensor's type, the NetFlow generator
 * and the speed test loop.
 */
public class RemoteCollectorStarter {
    private static final RemoteCollectorStarter instance = new RemoteCollectorStarter();
    public static final Logger LOG = Logger.getLogger(NFGLogger.class.getName());

    public static RemoteCollectorStarter getInstance() {
        return instance;
    }

    public void start() {
        NFGLogger.getInstance();
        RemoteCollectorUtil.getRCProp();
        LOG.info("Starting sensor " + RemoteCollectorUtil.getRCProp().getProperty("SENSOR_NAME") + " of type " + RemoteCollectorUtil.sensorType);
        RCTruststoreManager.loadCertificateStoreProps();
        NFGServletComm.getInstance().performOperation(NFGServletComm.IDCHECK);
        NFGStatusUpdater.init();
        if (RemoteCollectorUtil.isNFG) {
            NetFlowGenJNI.start();
        }
        if (RemoteCollectorUtil.isSPD) {
            new Thread(SpeedTestThread::start, "SpeedTest").start();
        }
    }

    /** Starts the service anew, with the same command line, and ends this one. */
    public static void restartService() {
        ProcessHandle.Info info = ProcessHandle.current().info();
        List<String> command = new ArrayList<>();
        command.add(info.command().orElse("java"));
        command.addAll(List.of(info.arguments().orElse(new String[0])));
        LOG.info("Restarting the service: " + command);
        try {
            new ProcessBuilder(command).inheritIO().start();
        } catch (IOException e) {
            LOG.log(Level.SEVERE, "Could not restart the service", e);
        }
        System.exit(0);
    }
}
