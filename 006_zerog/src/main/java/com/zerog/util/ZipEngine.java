/*
 * Builds a zip archive at a fixed path by writing entries into one ZipOutputStream, which is
 * opened lazily by the first method that writes. The stream can be filled from single files
 * (zipFile, zipFileRelative), whole directory trees (zipDirectory, zipDir) or the entries of other
 * archives (appendZip, or the copying constructor). Every write path shares one 100000-byte buffer
 * and the zipStream field. The stream stays open between calls, and callers finish the archive
 * with closeStream or closeStreamWithoutValidating. The static filterZip works on its own and
 * writes a separate archive that holds only the source entries whose names match given prefixes.
 */
package com.zerog.util;

import com.zerog.util.zip.ZipEntry;
import com.zerog.util.zip.ZipException;
import com.zerog.util.zip.ZipFile;
import com.zerog.util.zip.ZipOutputStream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.CRC32;

public class ZipEngine {
    private Vector failedZipAttempts = null;
    /**
     * Target archive path; each lazy open of zipStream uses it, and opening a FileOutputStream on
     * it replaces any existing file.
     */
    public String zipPath;
    /**
     * Null until the copying constructor or the first write method opens it, and set back to null
     * when the copying constructor fails.
     */
    public ZipOutputStream zipStream = null;

    /**
     * Read only by the non-STORED branches of zipFile and zipFileRelative; both constructors set
     * it to true.
     */
    boolean notifyWhenDuplicateEntries;
    /**
     * One buffer shared by every instance method, so calls on one engine must not overlap across
     * threads.
     */
    byte[] buffer;

    /**
     * Holds a file path and a compression method, which start as an empty path and DEFLATED.
     */
    class FailedZipAttempt {
        String pathToFailedFile;
        int compressionMethod;

        public FailedZipAttempt() {
            pathToFailedFile = "";
            compressionMethod = ZipEntry.DEFLATED;
        }

        public void setPathToFailedFile(String s) {
            pathToFailedFile = s;
        }

        public String getPathToFailedFile() {
            return pathToFailedFile;
        }

        public void setCompressionMethod(int i) {
            compressionMethod = i;
        }

        public int getCompressionMethod() {
            return compressionMethod;
        }
    }

    //Static function to change the string so that it's compatable w/ the zip file format standard.
    //We're converting '\' to '/', making sure we don't have two consecutive '/''s, and getting rid of the leading & trailing "/"s
    public static String makeNameZipCompatable(String s) {
        String returnVal = null;

        try {
            // Null and empty input both give "", never null.
            if (s == null || s.length()==0) {
                return "";
            } else {
                returnVal = s.replace('\\', '/');
                // Collapses each double slash to one; for example "\a\\b\" becomes "/a//b/" after
                // the replace and "/a/b/" here, then "a/b" after the trims.
                int slashslash = returnVal.indexOf("//");
                while (slashslash != -1) {
                    returnVal = returnVal.substring(0, slashslash) + returnVal.substring(slashslash+1);
                    slashslash = returnVal.indexOf("//");
                }
                while (returnVal.charAt(0) == '/') returnVal = returnVal.substring(1);
                while (returnVal.charAt(returnVal.length()-1) == '/') returnVal = returnVal.substring(0, returnVal.length()-1);
            }
        } catch (Exception e) {
            System.err.println("Problem in makeNameZipCompatable()");
            System.err.println("Name:  " + s);
        }

        return returnVal;
    }

    /**
     * Only the parent folders are made here; the archive file itself is created when zipStream is
     * first opened.
     */
    public ZipEngine(String path) {
        buffer = new byte[100000];
        zipPath = path;
        notifyWhenDuplicateEntries = true;

        //Make sure that the folder containing the zip file exists
        String parentPath = new File(path).getParent();
        // A bare file name has no parent, so there is no folder to create and the archive goes in
        // the working directory.
        if (parentPath != null) {
            File folderForZipFile = new File(parentPath);
            folderForZipFile.mkdirs();
        }
    }

    /**
     * Copies every entry of zip into a new archive at path and leaves zipStream open for more
     * entries.
     */
    public ZipEngine(ZipFile zip, String path) {
        buffer = new byte[100000];
        InputStream in = null;
        ZipEntry current = null;
        zipPath = path;
        notifyWhenDuplicateEntries = true;

        try {
            try {
                zipStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
                for (Enumeration e = zip.entries(); e.hasMoreElements();) {
                    current = (ZipEntry) e.nextElement();
                    // Only the name is carried over, so each copy gets the default settings of a
                    // fresh entry.
                    ZipEntry compressed = new ZipEntry(current.getName());
                    in = zip.getInputStream(current);
                    //remains -1 for zero length file so zero length directories persist
                    int amt = in.read(buffer);
                    zipStream.putNextEntry(compressed);
                    while (amt != -1) {
                        zipStream.write(buffer, 0, amt);
                        zipStream.flush();
                        amt = in.read(buffer);
                    }
                    in.close();
                }
            } catch (Exception e) {
                if (current != null)
                    System.err.println(current.getName());
                e.printStackTrace();
                try {
                    if (in != null)
                        in.close();
                    if (zipStream != null)
                        zipStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                // With the stream set to null, a later write method opens path again and starts a
                // new, empty file.
                zipStream = null;
            }
        } catch (ThreadDeath death) {
            try {
                zipStream.close();
            } catch (IOException e) {
                System.err.println("ZipEngine: couldn't close zipoutputstream zipStream ");
            }
            try {
                in.close();
            } catch (IOException ee) {
                System.err.println("ZipEngine: couldn't close inputstream in ");
            }
            // The streams are closed first, then ThreadDeath is rethrown so the thread still
            // stops.
            throw death;
        }
    }

    //Put an entry to a ZipOutputStream to preserve a directory in the Zipped file.
    public void putDirectoryEntry(ZipEntry e) {
        try {
            zipStream.putNextEntry(e);
        } catch (IOException ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Writes dstPath with each entry of srcZipPath whose name starts with any string in
     * restrictions. An empty Vector gives an archive with no entries.
     */
    public static void filterZip(String dstPath, Vector restrictions, String srcZipPath) {
        ZipOutputStream out = null;
        InputStream in = null;
        byte[] buffer = new byte[100000];

        try {
            try {
                // A failure here is only printed, which leaves out null, so the first copied entry
                // ends in the outer catch.
                out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dstPath)));
            } catch (IOException e) {
                e.printStackTrace();
            }
            ZipEntry current = null;
            try {
                ZipFile srcZip = new ZipFile(srcZipPath);
                Enumeration enm = srcZip.entries();
                while (enm.hasMoreElements()) {
                    current = (ZipEntry) enm.nextElement();
                    String name = current.getName();
                    Enumeration enm2 = restrictions.elements();
                    boolean doit = false;
                    while (enm2.hasMoreElements()) {
                        // A prefix such as "lib/" matches "lib/a.jar" and also "lib/x/b.txt"; the
                        // first match is enough.
                        if (name.startsWith((String) enm2.nextElement())) {
                            doit = true;
                            break;
                        }
                    }
                    if (doit) {
                        long size = current.getSize();
                        long written = 0;
                        in = srcZip.getInputStream(current);
                        // Reads are capped by the bytes still expected as well as by the buffer; a
                        // 250000-byte entry is read as 100000, 100000 and then 50000.
                        int amt = (int) size;
                        if (amt > buffer.length) amt = buffer.length;
                        amt = in.read(buffer, 0, amt);
                        try {
                            out.putNextEntry(new ZipEntry(name));
                            // For a zero-size entry the first read asks for 0 bytes and returns 0,
                            // nothing is written, and the loop ends because written equals size.
                            // The loop also stops early if the stream ends first.
                            do {
                                if (amt == -1) break;
                                out.write(buffer, 0, amt);
                                written += amt;
                                amt = (int) (size - written);
                                if (amt > buffer.length) amt = buffer.length;
                                amt = in.read(buffer, 0, amt);
                            } while (written != size);
                        } catch (ZipException ze) {
                            // A duplicate entry is dropped without output; any other ZipException
                            // is printed, and in either case the loop goes on to the next entry.
                            if ((ze.getMessage().indexOf("duplicate entry")) == -1) {
                                ze.printStackTrace();
                            }
                        }
                        in.close();
                        out.flush();
                        out.closeEntry();
                    }
                }
                srcZip.close();
                // Unlike appendZip, this closes its own output, so the archive is complete when
                // the method returns.
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (ThreadDeath death) {
            try {
                out.close();
            } catch (IOException ex) {
                System.err.println("ZipEngine: couldn't delete zipoutputStream zipStream");
            }
            try {
                in.close();
            } catch (IOException ee) {
                System.err.println("ZipEngine: couldn't delete inputStream in ");
            }
            throw death;
        }
    }

    /**
     * Copies every entry of the archive at srcPath into this engine's stream, using the same
     * chunked, size-bounded copy as filterZip.
     */
    public void appendZip(String srcPath) {
        InputStream in = null;
        ZipEntry current = null;
        ZipFile srcZip = null;

        try {
            if (zipStream == null) {
                try {
                    zipStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                srcZip = new ZipFile(srcPath);
                Enumeration enm = srcZip.entries();
                // These keep the figures of the previous entry so a failure on the current one can
                // print them for diagnosis.
                long lastTotal = 0L;
                long lastWritten = 0L;
                long lastAmtLeft = 0L;
                while (enm.hasMoreElements()) {
                    current = (ZipEntry) enm.nextElement();
                    in = srcZip.getInputStream(current);
                    long total = current.getSize();
                    long written = 0;
                    int amt = (int) (total);
                    if (amt > buffer.length) amt = buffer.length;
                    amt = in.read(buffer, 0, amt);
                    try {
                        // The name alone is copied; an existing name raises a duplicate
                        // ZipException, which is dropped without output.
                        zipStream.putNextEntry(new ZipEntry(current.getName()));
                        do {
                            if (amt == -1) break;
                            zipStream.write(buffer, 0, amt);
                            zipStream.flush();
                            written += amt;
                            amt = (int) (total - written);
                            if (amt > buffer.length) amt = buffer.length;
                            amt = in.read(buffer, 0, amt);
                        } while (written != total);
                    } catch (ZipException e) {
                        if ((e.getMessage().indexOf("duplicate entry")) == -1) {
                            e.printStackTrace();
                            System.err.println("ZipEngine: total on last entry = " + lastTotal);
                            System.err.println("ZipEngine: written on last entry = " + lastWritten);
                            System.err.println("ZipEngine: available left on last entry = " + lastAmtLeft);
                        }
                    }
                    // The bytes still unread in the source stream are taken before it is closed
                    // and printed only if the next entry fails.
                    lastAmtLeft = in.available();
                    in.close();
                    lastTotal = total;
                    lastWritten = written;
                }
                // The source archive is closed, but zipStream stays open for further entries.
                srcZip.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (ThreadDeath death) {
            try {
                zipStream.close();
            } catch (Exception ex2) {
                System.err.println("ZipEngine: unable to close zipStream");
            }
            try {
                srcZip.close();
            } catch (Exception ex) {
                System.err.println("ZipEngine: unable to close zipfile");
            }
            try {
                in.close();
            } catch (Exception ee) {
                System.err.println("ZipEngine: unable to close inputStream");
            }
            throw death;
        }
    }

    public void setNotifyWhenDuplicateEntries(boolean b) {
        notifyWhenDuplicateEntries = b;
    }

    public boolean getNotifyWhenDuplicateEntries() {
        return notifyWhenDuplicateEntries;
    }


    /**
     * Closes zipStream and lets any IOException reach the caller; ThreadDeath triggers one more
     * close attempt before it is rethrown.
     */
    public void closeStreamWithoutValidating() throws IOException {
        try {
            zipStream.close();
        } catch (ThreadDeath death) {
            try {
                zipStream.close();
            } catch (Exception ee) {
                System.err.println("ZipEngine: couldn't close zipstream");
            }
            throw death;
        }
    }

    /**
     * Returns false instead of throwing, for example when no write ever opened zipStream and it is
     * still null.
     */
    public boolean closeStream() throws IOException {
        boolean returnv;
        try {
            zipStream.close();
            returnv = true;
        } catch (Exception e) {
            returnv = false;
        }
        return returnv;
    }

    /**
     * Entry names start with the directory's own name; for example dpath "/tmp/app" holding
     * "lib/x.jar" gives the entry "app/lib/x.jar".
     */
    public void zipDirectory(String dpath) {
        try {
            File directory = new ZGFile(dpath);
            zipDir(directory.getName(), directory);
        } catch (ThreadDeath death) {
            try {
                zipStream.close();
            } catch (IOException e) {
                System.err.println("ZipEngine: couldn't close zipstream");
            }
        }
    }

    /**
     * Platform path separator; zipDir reads the same property directly instead of using this
     * field.
     */
    static public  String FILE_SEP = System.getProperty("file.separator");

    /**
     * Recurses through directory and adds only files, so a subdirectory with no files adds no
     * entry. Each file is deflated with an empty comment.
     */
    public void zipDir(String prefix, File directory) {
        String[] filenames = directory.list();
        int numFiles = filenames.length;
        for (int i = 0; i < numFiles; i++) {
            File currentFile = new ZGFile(directory.getPath()+System.getProperty("file.separator")+filenames[i]);
            // The file is read from its own path and stored under the prefix. A failure is printed
            // for that file and the walk goes on.
            String currentFilePrefix = prefix+"/"+currentFile.getName();
            if (currentFile.isDirectory()) {
                zipDir(currentFilePrefix, currentFile);
            } else {
                try {
                    zipFile(currentFile.getPath(),ZipEntry.DEFLATED,"",currentFilePrefix);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deflates and uses path as both source and entry name.
     */
    public void zipFile(String path) throws ZipException, IOException {
        try {
            // The chain ends in the five-argument zipFile with an empty comment and path as the
            // entry name, so "C:\dir\f.txt" is stored as "C:/dir/f.txt".
            zipFile(path, ZipEntry.DEFLATED);
        } catch (ThreadDeath death) {
            try {
                zipStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            throw death;
        }
    }

    /**
     * If ZGUtil cannot open path, the null stream is passed on, and the core method turns it into
     * a ZipException.
     */
    public void zipFile(String path, int compressionMethod) throws ZipException, IOException {
        InputStream in = ZGUtil.getInputStream(path);
        zipFile(path, in, compressionMethod);
    }

    public void zipFile(String path, int compressionMethod, String comment) throws ZipException, IOException {
        InputStream in = ZGUtil.getInputStream(path);
        zipFile(path, in, compressionMethod, comment);
    }

    /**
     * The entry name comes from entryPath while the data comes from path; zipDir uses this
     * overload.
     */
    public void zipFile(String path, int compressionMethod, String comment,String entryPath) throws ZipException, IOException {
        InputStream in = ZGUtil.getInputStream(path);
        zipFile(path, in, compressionMethod, comment,entryPath);
    }

    public void zipFile(String path, InputStream in, int compressionMethod) throws ZipException, IOException {
        zipFile(path,in,compressionMethod,"");
    }

    public void zipFile(String path, InputStream in, int compressionMethod, String comment) throws ZipException, IOException {
        // The source path doubles as the entry name.
        zipFile(path,in,compressionMethod,comment,path);
    }

    /**
     * Core writer. STORED entries need a size and CRC on the entry before putNextEntry, so the
     * data is read twice; every other method streams the data in one pass.
     */
    public void zipFile(String path, InputStream in, int compressionMethod, String comment,String entryPath) throws ZipException, IOException {
        try {
            // The stream is opened before the input is checked, so a missing input still creates
            // the archive file.
            if (zipStream == null) {
                try {
                    zipStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in == null) {
                throw (new ZipException("ZGUtil.getInputStream() couldn't find: " + path));
            }

            //Stored: calculate the crc first and add without compression
            if (compressionMethod == ZipEntry.STORED) {
                try {
                    ZipEntry zipEntry = new ZipEntry(makeNameZipCompatable(entryPath));
                    // The size is taken from available() before any read, so it matches the data
                    // only when that stream reports its full length.
                    zipEntry.setSize(in.available());

                    zipEntry.setMethod(ZipEntry.STORED);
                    if (comment != null && comment != "") {
                        zipEntry.setComment(comment);
                    }
                    int amt = 0;
                    CRC32 crc = new CRC32();

                    // The first pass only feeds the CRC and uses up the stream.
                    amt = in.read(buffer);
                    while (amt != -1) {
                        crc.update(buffer, 0, amt);
                        amt = in.read(buffer);
                    }
                    zipEntry.setCrc(crc.getValue());

                    try {
                        zipStream.putNextEntry(zipEntry);
                        // The data is read again from path, not from the stream that was passed
                        // in, so path must hold the same bytes.
                        in.close();
                        in = ZGUtil.getInputStream(path);
                        amt = in.read(buffer);
                        while (amt != -1) {
                            zipStream.write(buffer, 0, amt);
                            zipStream.flush();
                            amt = in.read(buffer);
                        }
                    } catch (ZipException e) {}

                } catch (Exception e) {
                    e.printStackTrace();
                    // The entry is broken or missing: the caller is told.
                    if (e instanceof IOException) throw (IOException) e;
                }
            } else {
                // Any method other than STORED lands here. The entry's method is never set, so the
                // compressionMethod value itself is not applied.
                ZipEntry zipEntry = new ZipEntry(makeNameZipCompatable(entryPath));
                try {
                    zipStream.putNextEntry(zipEntry);
                    int amt = in.read(buffer);
                    while (amt != -1) {
                        zipStream.write(buffer, 0, amt);
                        zipStream.flush();
                        amt = in.read(buffer);
                    }
                } catch (ZipException e) {
                    in.close();
                    // With notification on, every ZipException goes to the caller. With it off,
                    // only errors whose message lacks "duplicate entry" are rethrown, so
                    // duplicates are skipped.
                    if (notifyWhenDuplicateEntries) {
                        throw e;
                    } else if ((e.getMessage().indexOf("duplicate entry")) == -1) {
                        throw e;
                    }
                }
            }
            in.close();
        } catch (ThreadDeath death) {
            try {
                in.close();
            } catch (IOException ee) {
                System.err.println("ZipEngine: couldn't close inputstream in");
            }
            try {
                zipStream.close();
            } catch (IOException e) {
                System.err.println("ZipEngine: couldn't close zipoutputstream zipStream");
            }
            throw death;
        }
    }

    /**
     * Deflates sys and names the entry by the part of sys after root.
     */
    public void zipFileRelative(String root, String sys) throws ZipException, IOException {
        try {
            zipFileRelative(root, sys, ZipEntry.DEFLATED);
        } catch (ThreadDeath death) {
            try {
                zipStream.close();
            } catch (IOException e) {
                System.err.println("ZipEngine: couldn't close zipstream");
            }
            throw death;
        }
    }

    public void zipFileRelative(String root, String sys, int compressionMethod) throws ZipException, IOException {
        try {
            zipFileRelative(root, sys, compressionMethod, "");
        } catch (ThreadDeath death) {
            try {
                zipStream.close();
            } catch (IOException e) {
                System.err.println("ZipEngine: couldn't close zipstream");
            }
            throw death;
        }
    }

    /**
     * Same two branches as the core zipFile, but the entry name is relative to root, and a missing
     * input writes nothing and throws nothing.
     */
    public void zipFileRelative(String root, String sys, int compressionMethod, String comment) throws ZipException, IOException {
        InputStream in = null;
        try {
            in = ZGUtil.getInputStream(sys);
            String path = sys;
            // The cut is by length only, so sys must start with root; for example root "C:\build"
            // and sys "C:\build\lib\a.jar" give "\lib\a.jar", which becomes "lib/a.jar".
            sys = sys.substring(root.length());
            sys = makeNameZipCompatable(sys);
            if (zipStream == null) {
                try {
                    zipStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                //Stored: calculate the crc first and add without compression
                if (compressionMethod == ZipEntry.STORED) {
                    try {
                        ZipEntry zipEntry = new ZipEntry(sys);
                        zipEntry.setSize(in.available());
                        zipEntry.setMethod(ZipEntry.STORED);
                        if (comment != null && comment != "") {
                            zipEntry.setComment(comment);
                        }
                        int amt = 0;
                        CRC32 crc = new CRC32();
                        amt = in.read(buffer);
                        while (amt != -1) {
                            crc.update(buffer, 0, amt);
                            amt = in.read(buffer);
                        }
                        zipEntry.setCrc(crc.getValue());
                        zipStream.putNextEntry(zipEntry);
                        in.close();
                        in = ZGUtil.getInputStream(path);
                        amt = in.read(buffer);
                        while (amt != -1) {
                            zipStream.write(buffer, 0, amt);
                            zipStream.flush();
                            amt = in.read(buffer);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ZipEntry zipEntry = new ZipEntry(sys);
                    try {
                        zipStream.putNextEntry(zipEntry);
                        int amt = in.read(buffer);
                        while (amt != -1) {
                            zipStream.write(buffer, 0, amt);
                            zipStream.flush();
                            amt = in.read(buffer);
                        }
                    } catch (ZipException e) {
                        in.close();
                        // Duplicate handling follows notifyWhenDuplicateEntries, as in zipFile.
                        if (notifyWhenDuplicateEntries) {
                            throw e;
                        } else if ((e.getMessage().indexOf("duplicate entry")) == -1) {
                            throw e;
                        }
                    }
                }
                in.close();
            }
        } catch (ThreadDeath death) {
            try {
                in.close();
            } catch (IOException e) {
                System.err.println("ZipEngine: couldn't close stream in");
            }
            try {
                zipStream.close();
            } catch (IOException e) {
                System.err.println("ZipEngine: couldn't close zipOutputstream out");
            }
            throw death;
        }
    }
}
