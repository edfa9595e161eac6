/*
 * Stand-in for the Mac OS launcher reader that renames the application inside a MacBinary II
 * stream: it replaces the file name in the stream's 128-byte header as the header passes.
 */
package com.zerog.util.nativelib.macos;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ChgAppBinNameInputStream extends FilterInputStream {
    private final byte[] name;
    private long position = 0;

    public ChgAppBinNameInputStream(InputStream in, String newName) {
        super(in);
        byte[] n = newName.getBytes(StandardCharsets.ISO_8859_1);
        name = new byte[Math.min(n.length, 63)];
        System.arraycopy(n, 0, name, 0, name.length);
    }

    private int replace(long pos, int b) {
        if (pos == 1) return name.length;
        if (pos >= 2 && pos < 65) return pos - 2 < name.length ? name[(int) (pos - 2)] & 0xff : 0;
        return b;
    }

    public int read() throws IOException {
        int b = super.read();
        return b < 0 ? b : replace(position++, b);
    }

    public int read(byte[] buf, int off, int len) throws IOException {
        int n = super.read(buf, off, len);
        for (int i = 0; i < n; i++) buf[off + i] = (byte) replace(position++, buf[off + i] & 0xff);
        return n;
    }
}
