package com.adventnet.nfg.utils;

import com.me.itomagent.remotecollector.fw.RCFileConstants;

import java.io.File;

/**
 * The NetFlow generator's counts since the last status: the generator keeps its running totals
 * in conf/nfg.counters (flows sent, flows dropped, packets seen, packets processed).
 */
public class NFGFlowCount {
    public static final String COUNTERS_FILE = RCFileConstants.CONF_DIR + File.separator + "nfg.counters";
    private static final NFGFlowCount instance = new NFGFlowCount();
    private final CounterFile counters = new CounterFile(COUNTERS_FILE, 4);

    public static NFGFlowCount getInstance() {
        return instance;
    }

    public void calcFlowCount() {
        counters.calc();
    }

    public void resetFlowCount() {
        counters.reset();
    }

    public int getFlowSentCount() {
        return counters.get(0);
    }

    public int getFlowDropCount() {
        return counters.get(1);
    }

    public int getTotalPktCount() {
        return counters.get(2);
    }

    public int getProcPktCount() {
        return counters.get(3);
    }

    public int getMins() {
        return counters.minutes();
    }
}
