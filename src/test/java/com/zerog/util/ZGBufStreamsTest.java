/*
 * Sends 10000 bytes through ZGBufOutputStream and ZGBufInputStream with small buffers and checks
 * they arrive unchanged, including mark/reset. Byte i holds (byte) i, so each value read tells the
 * position in the stream. The replay case marks, skips 40 bytes past a 16-byte buffer and resets,
 * and expects the skipped bytes to be read again.
 */
package com.zerog.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ZGBufStreamsTest {

    @Test
    void bufferedStreamsRoundTripWithMarkAndReset() throws Exception {
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        ZGBufOutputStream out = new ZGBufOutputStream(sink, 16);
        out.write(data[0]);
        out.write(data, 1, 99);
        // 100 bytes are written into a 16-byte buffer and the sink is still empty; close then
        // delivers all 10000 bytes.
        assertEquals(0, sink.size(), "small writes stay in the buffer");
        out.write(data, 100, data.length - 100);
        out.close();
        assertArrayEquals(data, sink.toByteArray());

        ZGBufInputStream in = new ZGBufInputStream(new ByteArrayInputStream(data), 64);
        assertEquals(0, in.read());
        in.mark(100);
        byte[] b = new byte[50];
        assertEquals(50, in.read(b, 0, 50));
        // The mark was at position 1, so after reading 50 bytes, reset makes the next read return
        // 1.
        in.reset();
        assertEquals(1, in.read());
        // The skip covers positions 2 to 101, so the next read returns 102 and 10000 - 103 bytes
        // remain.
        in.skipNBytes(100);
        assertEquals(102, in.read());
        byte[] rest = in.readAllBytes();
        assertEquals(data.length - 103, rest.length);
        assertEquals(-1, in.read());

        ZGBufInputStream replay = new ZGBufInputStream(new ByteArrayInputStream(data), 16);
        assertEquals(0, replay.read());
        replay.mark(1000);
        // 40 bytes is more than two fills of the 16-byte buffer, yet the 1000-byte mark still
        // allows reset back to position 1.
        replay.skipNBytes(40);
        replay.reset();
        assertArrayEquals(Arrays.copyOfRange(data, 1, 42), replay.readNBytes(41), "skipped bytes are replayed after reset");
    }
}
