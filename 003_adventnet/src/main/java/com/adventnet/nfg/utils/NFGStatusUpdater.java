/*
 * Background watchdog that sends a status check through NFGServletComm every 30 seconds and
 * compares the last status update time with the clock. That time starts at construction and moves
 * only through setLastStatusUpdateTime. When it falls more than seven days behind,
 * communicationLost is set and the service restarts; the first fresh check afterwards clears the
 * flag and restarts again.
 */
package com.adventnet.nfg.utils;

import com.adventnet.nfg.request.NFGServletComm;
import com.me.itomagent.remotecollector.startup.fw.RemoteCollectorStarter;

import java.util.logging.Logger;

public class NFGStatusUpdater implements Runnable {

    public static final Logger LOG = Logger.getLogger(NFGLogger.class.getName());

    private static final Object LCKOBJ = new Object();
    private static Thread runningTrd = null;
    private static long lastStatusUpdateTime = 0;
    public static NFGStatusUpdater nfgStatus = null;
    public static boolean communicationLost = false;

    public NFGStatusUpdater()
    {
        synchronized (NFGStatusUpdater.class) {
            lastStatusUpdateTime = System.currentTimeMillis();
        }
    }

    @Override
    public void run() {

        int statusTimeIntervalinSec = 30;

        while (true) {
            try {

                synchronized (LCKOBJ) {
                    // The timed wait acts as a 30,000 ms pause, and a notify on LCKOBJ can end it
                    // early.
                    LCKOBJ.wait(statusTimeIntervalinSec * 1000
                    );
                }

                LOG.info("NFGStatus update..." + System.currentTimeMillis());
                NFGServletComm.getInstance().performOperation(NFGServletComm.STATUS_CHECK);
                // 7*24*60*60*1000 is 604,800,000 ms, which fits in an int. While updates stay
                // stale, every cycle reaching this point restarts the service again.
                if (lastStatusUpdateTime < System.currentTimeMillis() - 7*24*60*60*1000 /* 7 days milli sec */) {
                        LOG.warning("ITOM server is not running, last status update time: " + lastStatusUpdateTime);
                        communicationLost = true;
                        RemoteCollectorStarter.restartService();
                }
                else if (communicationLost) {
                    communicationLost = false;
                    LOG.warning("ITOM server is running, communication reestablished");
                    RemoteCollectorStarter.restartService();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void init()
    {
        runningTrd = new Thread(new NFGStatusUpdater());
        runningTrd.start();
        LOG.info("NFGStatus thread started...");
    }

    public static void setLastStatusUpdateTime(long time) {
        synchronized (LCKOBJ) {
            lastStatusUpdateTime = time;
        }
    }
}
