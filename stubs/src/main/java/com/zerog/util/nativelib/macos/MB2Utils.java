/*
 * Stand-in for the MacBinary II decoder of the Mac OS launcher, which only the Mac uses: it
 * writes the data fork of the MacBinary stream (name and length from its 128-byte header) into
 * the folder; the resource fork has no place on this file system.
 */
package com.zerog.util.nativelib.macos;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class MB2Utils {

    public static void decode(InputStream in, String destinationDir) throws IOException {
        DataInputStream data = new DataInputStream(in);
        byte[] header = new byte[128];
        data.readFully(header);
        String name = new String(header, 2, header[1] & 0xff, StandardCharsets.ISO_8859_1);
        int length = ((header[83] & 0xff) << 24) | ((header[84] & 0xff) << 16) | ((header[85] & 0xff) << 8) | (header[86] & 0xff);
        byte[] fork = new byte[length];
        data.readFully(fork);
        try (OutputStream out = new FileOutputStream(new File(destinationDir, name))) {
            out.write(fork);
        }
    }
}
