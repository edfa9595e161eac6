package com.adventnet.dpi.utils;

import com.adventnet.nfg.utils.CounterFile;
import com.me.itomagent.remotecollector.fw.RCFileConstants;

import java.io.File;

/**
 * The DPI engine's counts since the last status: the engine keeps its running totals in
 * conf/dpi.counters (packets seen, packets processed, conversations).
 */
public class DPIEngineInfo {
    public static final String COUNTERS_FILE = RCFileConstants.CONF_DIR + File.separator + "dpi.counters";
    private static final DPIEngineInfo instance = new DPIEngineInfo();
    private final CounterFile counters = new CounterFile(COUNTERS_FILE, 3);

    public static DPIEngineInfo getInstance() {
        return instance;
    }

    public void calcDPIInfo() {
        counters.calc();
    }

    public void resetDPIInfo() {
        counters.reset();
    }

    public int getTotPaktCount() {
        return counters.get(0);
    }

    public int getProcPaktCount() {
        return counters.get(1);
    }

    public int getConvCount() {
        return counters.get(2);
    }

    public int getMinutes() {
        return counters.minutes();
    }
}
