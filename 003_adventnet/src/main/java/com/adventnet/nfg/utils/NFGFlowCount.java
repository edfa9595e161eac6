package com.adventnet.nfg.utils;

import com.me.itomagent.remotecollector.fw.RCFileConstants;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The NetFlow generator's counts since the last status: the generator keeps its running totals
 * in conf/nfg.counters (flows sent, flows dropped, packets seen, packets processed, space
 * separated); calcFlowCount reads them, resetFlowCount starts the next period.
 */
public class NFGFlowCount {
    public static final String COUNTERS_FILE = RCFileConstants.CONF_DIR + File.separator + "nfg.counters";
    private static final NFGFlowCount instance = new NFGFlowCount();

    private final long[] base = new long[4];
    private final long[] current = new long[4];
    private long periodStart = System.currentTimeMillis();

    public static NFGFlowCount getInstance() {
        return instance;
    }

    /** Reads a totals file of space-separated numbers; zeros where it has none. */
    public static long[] readTotals(String file, int count) {
        long[] totals = new long[count];
        try {
            String[] f = Files.readString(new File(file).toPath()).trim().split("\\s+");
            for (int i = 0; i < count && i < f.length; i++) totals[i] = Long.parseLong(f[i]);
        } catch (IOException | NumberFormatException e) {
            // nothing counted yet
        }
        return totals;
    }

    public synchronized void calcFlowCount() {
        long[] totals = readTotals(COUNTERS_FILE, 4);
        for (int i = 0; i < 4; i++) {
            // totals that went down mean the generator started over
            if (totals[i] < base[i]) base[i] = 0;
            current[i] = totals[i] - base[i];
        }
    }

    public synchronized void resetFlowCount() {
        long[] totals = readTotals(COUNTERS_FILE, 4);
        System.arraycopy(totals, 0, base, 0, 4);
        periodStart = System.currentTimeMillis();
    }

    public synchronized int getFlowSentCount() {
        return (int) current[0];
    }

    public synchronized int getFlowDropCount() {
        return (int) current[1];
    }

    public synchronized int getTotalPktCount() {
        return (int) current[2];
    }

    public synchronized int getProcPktCount() {
        return (int) current[3];
    }

    /** Whole minutes since the period began. */
    public synchronized int getMins() {
        return (int) ((System.currentTimeMillis() - periodStart) / 60000);
    }
}
