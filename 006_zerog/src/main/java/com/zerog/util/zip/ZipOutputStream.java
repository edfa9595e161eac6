package com.zerog.util.zip;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a zip through java.util.zip, taking this package's entries. Entry names and comments
 * are written in their encoded form, which ZipFile reads back.
 */
public class ZipOutputStream extends java.util.zip.ZipOutputStream {

    public ZipOutputStream(OutputStream out) {
        super(out);
    }

    public void putNextEntry(ZipEntry e) throws IOException {
        java.util.zip.ZipEntry je = new java.util.zip.ZipEntry(e.getNamePrivate());
        if (e.method != -1) je.setMethod(e.method);
        if (e.size != -1) je.setSize(e.size);
        if (e.crc != -1) je.setCrc(e.crc);
        if (e.time != -1) je.setTime(e.getTime());
        je.setExtra(e.extra);
        je.setComment(e.getCommentPrivate());
        try {
            super.putNextEntry(je);
        } catch (java.util.zip.ZipException ze) {
            throw new ZipException(ze.getMessage());
        }
    }
}
