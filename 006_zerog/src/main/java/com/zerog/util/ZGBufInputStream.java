package com.zerog.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * ZGBufInputStream is a BufferedInputStream whose reading, skipping,
 * marking and resetting methods are synchronized, so that several
 * threads can read from the same InputStream.
 *
 */
public class ZGBufInputStream extends FilterInputStream {
   /**
    * The internal buffer array where the data is stored. When necessary,
    * it may be replaced by another array of
    * a different size.
    */
   protected byte buffer[];

   /**
    * The value of the <code>pos</code> cursor at the time the last
    * <code>mark</code> method was called.
    
    * @see     com.zerog.util.ZGBufInputStream#buffer
    * @see     com.zerog.util.ZGBufInputStream#mark(int)
    */
   protected int markpos = -1;

   /**
    * The maximum read-ahead allowed after a call to the
    * <code>mark</code> method before subsequent calls to the
    * <code>reset</code> method fail.
    
    * @see     com.zerog.util.ZGBufInputStream#mark(int)
    * @see     com.zerog.util.ZGBufInputStream#reset()
    */
   protected int marklimit;

   /**
    * The current position cursor in the buffer.
    */
   protected int pos;

   /**
    * The current limit. This value always
    * <code>&lt;=</code> <code>buffer.length</code>
    */
   protected int count;

   /** The default buffer size  **/
   public static int DEFAULT_BUFFER_SIZE = 4 * 1024 ;

   /**
    * Creates a new buffered input stream.
    *
    * @param      in   the <code>InputStream</code> from which to read the data.
    */
   public ZGBufInputStream(InputStream in) {
	this( in, DEFAULT_BUFFER_SIZE );
   }

   /**
    * Creates a new buffered input stream to read data from the
    * input stream with a buffer size specified.
    *
      * @param      in    the <code>InputStream</code> from which to read the data.
    * @param      size  the size of the buffer.
    */
   public ZGBufInputStream(InputStream in, int size ) {
	super(in);
	buffer = new byte[size];
   }

   /**
    * Creates a new buffered input stream to read data from the
    * input stream with a input buffer provided - preferably zero-ed out.
    *
      * @param      in	the <code>InputStream</code> from which to read the data.
    * @param      buffer  the buffer to use, or <code>null</code> for a default one.
    */
   public ZGBufInputStream(InputStream in, byte[] buffer) {
	super(in);
	if( buffer != null )
		this.buffer = buffer ;
	else
		this.buffer = new byte[DEFAULT_BUFFER_SIZE];
   }


   /**
    * Fills the buffer with input from the underlying input stream.
    *
    * @exception  IOException  if an I/O error occurs.
    */
   private void fill() throws IOException {
	// With no mark set, every buffered byte has already been consumed, so the next read can start
	// again at index 0.
	if (markpos < 0)
	    pos = 0;			/* no mark: throw away the buffer */
	else if (pos >= buffer.length)	/* no room left in buffer */
	    if (markpos > 0) {	/* can throw away early part of the buffer */
		// This slides the marked bytes to the front of the buffer so that reset can still reach
		// them. For example, markpos 1000 and pos 4096 copy 3096 bytes, leaving pos at 3096 and
		// markpos at 0.
		int sz = pos - markpos;
		System.arraycopy(buffer, markpos, buffer, 0, sz);
		pos = sz;
		markpos = 0;
	    } else if (buffer.length >= marklimit) {
		markpos = -1;	/* buffer got too big, invalidate mark */
		pos = 0;	/* drop buffer contents */
	    } else {		/* grow buffer */
		// The buffer doubles, capped at marklimit. With pos 4096 and marklimit 10000 it grows to
		// 8192, and the next fill grows it to 10000.
		int nsz = pos * 2;
		if (nsz > marklimit)
		    nsz = marklimit;
		byte nbuf[] = new byte[nsz];
		System.arraycopy(buffer, 0, nbuf, 0, pos);
		buffer = nbuf;
	    }

	// This is a single read, which may return fewer bytes than there is room for. On -1 or 0,
	// count stays equal to pos, which callers treat as end of stream.
	int n = in.read(buffer,pos,buffer.length-pos);
	count = n<=0? pos : pos + n ;
    }

    /**
     * Reads the next byte of data from the input stream.
     * The value byte is returned as an <code>int</code> in the range
     * <code>0</code> to <code>255</code>.  If no byte is available
     * because the end of the stream has been reached, the value
     * <code>-1</code> is returned. This method blocks until input data
     * is available, the end of the stream is detected, or an exception
     * is thrown.
     *
     * @return     the next byte of data, or <code>-1</code> is the end of the
     *             stream is reached.
     * @exception  IOException  if an I/O error occurs.
     */
    public synchronized int read() throws IOException {
	if (pos >= count) {
	    fill();
	    if (pos >= count)
		return -1;
	}
	// Masking with 0xff maps the signed byte to 0..255, so -1 can only mean end of stream.
	return buffer[pos++] & 0xff;
    }

    /**
     * Reads bytes from this byte-input stream into the specified byte array,
     * starting at the given offset.
     *
     * <p> Buffered bytes are returned first. If the buffer is empty, it is
     * refilled with a single read of the underlying stream; a request at
     * least as large as the buffer, with no mark set, is passed directly
     * to the underlying stream.
     *
     * @param      b     destination buffer.
     * @param      off   offset at which to start storing bytes.
     * @param      len   maximum number of bytes to read.
     * @return     the number of bytes read, or <code>-1</code> if the end of
     *             the stream has been reached.
     * @exception  IOException  if an I/O error occurs.
     */
    public synchronized int read(byte b[], int off, int len)
	throws IOException
    {
   	int avail = count - pos;
        if (avail <= 0) {
	    // A large request with no mark skips the copy through the buffer. With a mark set, the
	    // bytes must go through the buffer so that reset can replay them.
	    if (len >= buffer.length && markpos < 0) {
		return in.read(b, off, len);
	    }
	    fill();
	    avail = count - pos;
	    if (avail <= 0) return -1;
        }
	// This returns at most what is buffered and never fills a second time. A count shorter than
	// len does not mean end of stream.
	int cnt = (avail < len) ? avail : len;
	System.arraycopy(buffer, pos, b, off, cnt);
	pos += cnt;
	return cnt;
    }

    /**
     * Skips <code>n</code> bytes of input from this input stream.  Fewer
     * bytes might be skipped if the end of the input stream is reached.
     *
     * @param      n   the number of bytes to be skipped.
     * @return     the actual number of bytes skipped, which might be zero.
     * @exception  IOException  if an I/O error occurs.
     */
    public synchronized long skip(long n) throws IOException {
	// A negative n skips nothing.
	if (n < 0)
		return 0;

	long avail = count - pos;

	// Here n is no larger than the int avail, so the narrowing add to pos cannot overflow.
	if (avail >= n)
		pos += n;
	else if (markpos >= 0) {
		// With a mark set, the bytes skipped go through the buffer so that reset can replay them.
		if (avail <= 0) {
			fill();
			avail = count - pos;
		}
		long skipped = (avail < n) ? avail : n;
		pos += skipped;
		return skipped;
	} else {
		// Buffered bytes are used up first, and the rest is left to the underlying stream's skip.
		pos += avail;
		return avail + in.skip(n - avail);
	}
	return n;
    }

    /**
     * Returns the number of bytes that can be read from the input
     * stream without blocking.
     *
     * @return     the number of bytes remaining in the buffer plus
     *		   the number available from the underlying stream.
     * @exception  IOException  if an I/O error occurs.
     * @see        java.io.FilterInputStream#in
     */
    public synchronized int available() throws IOException {
	// The buffered remainder is counted together with what the wrapped stream reports.
	return (count - pos) + in.available();
    }

    /**
     * See the general contract of the <code>mark</code>
     * method of <code>InputStream</code>.
     *
     * @param   marklimit   the maximum limit of bytes that can be read before
     *			    the mark position becomes invalid.
     * @see     com.zerog.util.ZGBufInputStream#reset()
     */
    public synchronized void mark(int marklimit) {
        this.marklimit = marklimit;
	// The mark is an index into the buffer. It stays valid until fill discards the bytes before
	// it.
	markpos = pos;
    }

    /**
     * See the general contract of the <code>reset</code>
     * method of <code>InputStream</code>.
     * <p>
     * If <code>markpos</code> is <code>-1</code>
     * (no mark has been set or the mark has been
     * invalidated), an <code>IOException</code>
     * is thrown. Otherwise,
     * <code>pos</code> is set equal to <code>markpos</code>.
     *
     * @exception  IOException  if this stream has not been marked or,
     *                                  if the mark has been invalidated.
     * @see        com.zerog.util.ZGBufInputStream#mark(int)
     * @see        com.zerog.util.ZGBufInputStream#marklimit
     */
    public synchronized void reset() throws IOException {
	if (markpos < 0)
	    throw new IOException("Resetting to invalid mark");
	// The bytes from markpos up to count are still in the buffer, so only the cursor moves.
	pos = markpos;
    }

    /**
     * Tests if this input stream supports the <code>mark</code>
     * and <code>reset</code> methods. The <code>markSupported</code>
     * method of <code>com.zerog.util.ZGBufInputStream</code> returns
     * <code>true</code>.
     *
     * @return  a <code>boolean</code> indicating if this stream type supports
     *		the <code>mark</code> and <code>reset</code> methods.
     * @see     java.io.InputStream#mark(int)
     * @see     java.io.InputStream#reset()
     */
    public boolean markSupported() {
	return true;
    }
}
