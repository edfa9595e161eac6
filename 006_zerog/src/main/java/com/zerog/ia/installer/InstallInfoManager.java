package com.zerog.ia.installer;

import java.util.Vector;

/**
 * The uninstall records: for each piece that installed something, its class and the data that
 * the class's static receiveUninstallData later takes back, in install order.
 */
public class InstallInfoManager {
    private final Vector<String[]> records = new Vector<>();

    public void put(Object piece, String data) {
        records.addElement(new String[] {piece.getClass().getName(), data});
    }

    /** Each record as {class name, data}. */
    public Vector<String[]> getRecords() {
        return records;
    }
}
