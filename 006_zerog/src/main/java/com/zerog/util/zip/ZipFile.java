/*
 * Wraps a java.util.zip.ZipFile and converts each entry it returns, through toEntry, into a fresh
 * ZipEntry of this package. Names are stored in their encoded form, so lookups by a plain name
 * encode it first.
 */
package com.zerog.util.zip;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Reads a zip through java.util.zip and hands out this package's entries, with their real sizes
 * from the central directory.
 */
public class ZipFile {
    private final java.util.zip.ZipFile zip;

    public ZipFile(String name) throws IOException {
        zip = new java.util.zip.ZipFile(name);
    }

    /**
     * Copies every field across; the time is set only when known, since java.util.zip reports -1
     * for an unknown time.
     */
    private static ZipEntry toEntry(java.util.zip.ZipEntry je) {
        ZipEntry e = new ZipEntry();
        e.setNamePrivate(je.getName());
        e.size = je.getSize();
        e.csize = je.getCompressedSize();
        e.crc = je.getCrc();
        e.method = je.getMethod();
        e.extra = je.getExtra();
        e.setCommentPrivate(je.getComment());
        if (je.getTime() != -1) e.setTime(je.getTime());
        return e;
    }

    /**
     * Converts all entries up front into a Vector, so the enumeration is a snapshot taken at the
     * moment of the call.
     */
    public Enumeration entries() {
        Vector v = new Vector();
        for (Enumeration<? extends java.util.zip.ZipEntry> e = zip.entries(); e.hasMoreElements();) {
            v.addElement(toEntry(e.nextElement()));
        }
        return v.elements();
    }

    /** The entry of the given (decoded) name, or null. */
    public ZipEntry getEntry(String name) {
        // Encoded because the archive holds names in the form ZipOutputStream writes.
        java.util.zip.ZipEntry je = zip.getEntry(ZipEntry.encode(name));
        return je == null ? null : toEntry(je);
    }

    public InputStream getInputStream(ZipEntry entry) throws IOException {
        // Looked up again by the stored name; an entry absent from this archive raises this
        // package's ZipException.
        java.util.zip.ZipEntry je = zip.getEntry(entry.getNamePrivate());
        if (je == null) throw new ZipException("no such entry: " + entry.getName());
        return zip.getInputStream(je);
    }

    public void close() throws IOException {
        zip.close();
    }
}
