package com.zerog.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * ZGBufOutputStream is a BufferedOutputStream whose writing and flushing
 * methods are synchronized, so that several threads can write to the
 * same OutputStream.
 * 
 */

public class ZGBufOutputStream extends FilterOutputStream {
    /**
     * The internal buffer where data is stored.
     */
    protected byte buffer[];
  
    /**
     * The number of valid bytes in the buffer. This value is always
     * in the range <tt>0</tt> through <tt>buffer.length</tt>; elements
     * <tt>buffer[0]</tt> through <tt>buffer[count-1]</tt> contain valid
     * byte data.
     */
    protected int count;

    /** The default buffer size **/
    public static int DEFAULT_BUFFER_SIZE = 4 * 1024 ;

    /**
     * Creates a new buffered output stream to write data to the
     * specified underlying output stream.
     *
     * @param   out   the underlying output stream.
     */
    public ZGBufOutputStream(OutputStream out) {
	// The 512 has no effect, because the two-argument constructor always allocates
	// DEFAULT_BUFFER_SIZE.
	this(out, 512);
    }

    /**
     * Creates a new buffered output stream to write data to the
     * specified underlying output stream. The buffer always has
     * <code>DEFAULT_BUFFER_SIZE</code> bytes.
     *
     * @param   out    the underlying output stream.
     * @param   size   the requested buffer size (not used).
     */
    public ZGBufOutputStream(OutputStream out, int size) {
	super(out);
	buffer = new byte[DEFAULT_BUFFER_SIZE]; 
    }

    /**
     * Creates a new buffered output stream to write data to the
     * specified underlying output stream with the provided buffer.
     *
     * @param   out	the underlying output stream.
     * @param   buffer	the buffer to use, or <code>null</code> for a default one.
     */
    public ZGBufOutputStream(OutputStream out, byte[] buffer) {
	super(out);
	// The caller's array is used as given, and its length sets when the buffer flushes and when
	// writes bypass it.
	if( buffer !=null )
		this.buffer = buffer ;
	else
		this.buffer = new byte[DEFAULT_BUFFER_SIZE]; 
    }
 
    /** Flush the internal buffer */
    private void flushBuffer() throws IOException {
	if (count > 0) {
	    // count is cleared only after out.write returns. If the write throws, the bytes stay
	    // buffered.
	    out.write(buffer, 0, count);
	    count = 0;
	}
    }

    /**
     * Writes the specified byte to this buffered output stream.
     *
     * @param      b   the byte to be written.
     * @exception  IOException  if an I/O error occurs.
     */
    public synchronized void write(int b) throws IOException {
	if (count >= buffer.length) {
	    flushBuffer();
	}
	buffer[count++] = (byte)b;
    }

    /**
     * Writes <code>len</code> bytes from the specified byte array
     * starting at offset <code>off</code> to this buffered output stream.
     *
     * <p> Ordinarily this method stores bytes from the given array into this
     * stream's buffer, flushing the buffer to the underlying output stream as
     * needed.  If the requested length is at least as large as this stream's
     * buffer, however, then this method will flush the buffer and write the
     * bytes directly to the underlying output stream.
     *
     * @param      b     data
     * @param      off   offset in data
     * @param      len   length
     *
     * @exception  IOException  if an I/O error occurs.
     */
    public synchronized void write(byte b[], int off, int len) throws IOException {
	// The buffer is flushed first so that earlier bytes reach the stream before this larger block,
	// keeping order.
	if (len >= buffer.length) {
	    /* If the request length exceeds the size of the output buffer,
	       flush the buffer and then write the data directly. */
	    flushBuffer();
	    out.write(b, off, len);
	    return;
	}
	// This flushes only when the data will not fit. Afterwards len is below buffer.length, so the
	// copy fits. For example, with a 4096 buffer, count 4000 and len 200, the buffer is flushed
	// and then 200 bytes are copied.
	if (len > buffer.length - count) {
	    flushBuffer();
	}
	System.arraycopy(b, off, buffer, count, len);
	count += len;
    }

    /**
     * Flushes this buffered output stream. This forces any buffered
     * output bytes to be written out to the stream.
     *
     * @exception  IOException  if an I/O error occurs.
     */
    public synchronized void flush() throws IOException {
	flushBuffer();
	// Buffered bytes are written out before the underlying stream is flushed.
	out.flush();
    }
}
