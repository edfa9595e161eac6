/*
 * Process entry point: it logs a start banner at SEVERE on the "STARTUP" logger, so most level
 * settings keep it, then hands all further work to RemoteCollectorStarter.getInstance().start().
 */
package com.adventnet.nfg.service;

import com.adventnet.nfg.utils.NFGLogger;
import com.me.itomagent.remotecollector.startup.fw.RemoteCollectorStarter;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NetFlowGeneratorService {

    public static final Logger LOG = Logger.getLogger(NFGLogger.class.getName());
    private static final Logger STARTUP_LOGGER = Logger.getLogger("STARTUP");

    public static void main(String[] args) {
        STARTUP_LOGGER.log(Level.SEVERE,"#################### Starting Remote Collector ############################");
        RemoteCollectorStarter.getInstance().start();
    }
}
