package com.adventnet.dpi.utils;

import com.adventnet.nfg.utils.NFGFlowCount;
import com.me.itomagent.remotecollector.fw.RCFileConstants;

import java.io.File;

/**
 * The DPI engine's counts since the last status: the engine keeps its running totals in
 * conf/dpi.counters (packets seen, packets processed, conversations, space separated);
 * calcDPIInfo reads them, resetDPIInfo starts the next period.
 */
public class DPIEngineInfo {
    public static final String COUNTERS_FILE = RCFileConstants.CONF_DIR + File.separator + "dpi.counters";
    private static final DPIEngineInfo instance = new DPIEngineInfo();

    private final long[] base = new long[3];
    private final long[] current = new long[3];
    private long periodStart = System.currentTimeMillis();

    public static DPIEngineInfo getInstance() {
        return instance;
    }

    public synchronized void calcDPIInfo() {
        long[] totals = NFGFlowCount.readTotals(COUNTERS_FILE, 3);
        for (int i = 0; i < 3; i++) {
            if (totals[i] < base[i]) base[i] = 0;
            current[i] = totals[i] - base[i];
        }
    }

    public synchronized void resetDPIInfo() {
        System.arraycopy(NFGFlowCount.readTotals(COUNTERS_FILE, 3), 0, base, 0, 3);
        periodStart = System.currentTimeMillis();
    }

    public synchronized int getTotPaktCount() {
        return (int) current[0];
    }

    public synchronized int getProcPaktCount() {
        return (int) current[1];
    }

    public synchronized int getConvCount() {
        return (int) current[2];
    }

    public synchronized int getMinutes() {
        return (int) ((System.currentTimeMillis() - periodStart) / 60000);
    }
}
