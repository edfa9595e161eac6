package com.adventnet.nfg.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Counts since the start of a period, from a file of running totals (space-separated numbers)
 * that a capture engine keeps: calc reads the totals, reset starts the next period.
 */
public class CounterFile {
    private final String file;
    private final long[] base;
    private final long[] current;
    private long periodStart = System.currentTimeMillis();

    public CounterFile(String file, int count) {
        this.file = file;
        base = new long[count];
        current = new long[count];
    }

    /** The totals; zeros where the file has none yet. */
    private long[] totals() {
        long[] totals = new long[base.length];
        try {
            String[] f = Files.readString(new File(file).toPath()).trim().split("\\s+");
            for (int i = 0; i < totals.length && i < f.length; i++) totals[i] = Long.parseLong(f[i]);
        } catch (IOException | NumberFormatException e) {
            // nothing counted yet
        }
        return totals;
    }

    public synchronized void calc() {
        long[] totals = totals();
        for (int i = 0; i < totals.length; i++) {
            // totals that went down mean the engine started over
            if (totals[i] < base[i]) base[i] = 0;
            current[i] = totals[i] - base[i];
        }
    }

    /** The next period starts from the totals that calc read. */
    public synchronized void reset() {
        for (int i = 0; i < base.length; i++) base[i] += current[i];
        periodStart = System.currentTimeMillis();
    }

    public synchronized int get(int i) {
        return (int) current[i];
    }

    /** Whole minutes since the period began. */
    public synchronized int minutes() {
        return (int) ((System.currentTimeMillis() - periodStart) / 60000);
    }
}
