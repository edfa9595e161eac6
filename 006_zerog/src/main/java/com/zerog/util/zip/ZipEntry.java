package com.zerog.util.zip;

import com.zerog.util.ZGUtil;

import java.util.Date;

/**
 * This class implements an entry or "member" in a ZIP file. An
 * instance of this class can be used to specify details about the
 * compression method, entry name, modification date, CRC-32 checksum,
 * etc. of a given entry as well as to query these values.
 *
 * @see ZipFile
 * @see ZipInputStream
 * @see ZipOutputStream
 */
public class ZipEntry implements ZipConstants {
	private String name;
	/**
	 * A value of -1 in time, crc, size, method or csize means not yet known.
	 */
	long time = -1;
 	long crc = -1;
 	long size = -1;
	int method = -1;
	byte[] extra;
	private String comment;
	int flag;
	int version;

	/**
	 * Compressed size of the entry data
	 */
	long csize = -1;

	/**
	 * Offset of the entry
	 */
 	long offset;

	/**
	 * Compression method for uncompressed (stored) entries.
	 */
	public static final int STORED    = 0;

	/**
	 * Compression method for compressed (deflated) entries.
	 * @see java.util.zip.Deflater
	 */
	public static final int DEFLATED  = 8;

	/**
	 * Creates a new zip entry with the specified name.
	 *
	 * @param name the entry name
	 * @exception NullPointerException if the entry name is null
	 * @exception IllegalArgumentException if the entry name is longer
	 *		  than 0xFFFF characters
	 */
 	public ZipEntry(String name) {
		// The name is stored encoded; getName decodes it.
		setName(name);
	}

	/*
	 * Creates a zip entry with default settings, for callers that
	 * initialize the fields themselves.
	 */
	ZipEntry() {
	}

	/**
	 * Sets the zip entry name.
	 * @param name the entry name
	 */
	public void setName(String name) {
		if (name == null) {
			throw new NullPointerException();
		}
		// The length is checked before encoding, on the raw name.
		if (name.length() > 0xFFFF) {
			throw new IllegalArgumentException("entry name too long");
		}
		this.name = encode(name);
		// This is a reference comparison. It logs only when encode returned a different String
		// object.
		if( this.name != name )
			System.err.println("ZipEntry.setName(): "+name+" -> "+this.name);
	}

	/**
	 * Returns the stored, encoded name without decoding.
	 */
	String getNamePrivate() {
		return this.name;
	}

	/**
	 * Stores n as is, with no encoding or length check.
	 */
	void setNamePrivate( String n) {
		this.name = n;
	}
	/**
	 * Returns the entry name.
	 */
	public String getName() {
		return decode(name);
	}

	/**
	 * Sets the last modification time of the entry.
	 *
	 * @see #getTime
	 *
	 * @param time The date and time (represented in java.util.Date's format)
	 * of this entry's last modification
	 */
	public void setTime(long time) {
		// The time is stored in packed DOS format, in the default time zone.
		this.time = javaToDosTime(time);
	}

	/**
	 * Returns the last modification time of the entry.
	 *
	 * @see #setTime
	 */
 	public long getTime() {
		// -1 stays -1: the time is not known.
		return time == -1 ? -1 : dosToJavaTime(time);
	}

	/**
	 * Sets the uncompressed size of the entry data.
	 * @param size the uncompressed size in bytes
	 * @exception IllegalArgumentException if the specified size
	 *		  is less than 0 or greater than 0xFFFFFFFF bytes
	 */
  	public void setSize(long size) {
		// Sizes must fit the unsigned 32-bit size fields of a zip header.
		if (size < 0 || size > 0xFFFFFFFFL) {
			throw new IllegalArgumentException("invalid entry size");
		}
		this.size = size;
	}

	/**
	 * Returns the uncompressed size of the entry data.
	 */
	public long getSize() {
	    return size;
	}

	/**
	 * Sets the CRC-32 checksum of the uncompressed entry data.
	 * @param crc the CRC-32 value
	 * @exception IllegalArgumentException if the specified CRC-32 value
	 *		  is less than 0 or greater than 0xFFFFFFFF
	 */
	public void setCrc(long crc) {
		// The CRC must fit in an unsigned 32-bit field.
		if (crc < 0 || crc > 0xFFFFFFFFL) {
			throw new IllegalArgumentException("invalid entry crc-32");
		}
		this.crc = crc;
	}

	/**
	 * Returns the CRC-32 checksum of the uncompressed entry data.
	 */
	public long getCrc() {
		return crc;
	}

	/**
	 * Sets the compression method for the entry.
	 * @param method the compression method, either STORED or DEFLATED
	 * @exception IllegalArgumentException if the specified compression
	 *		  method is invalid
	 */
	public void setMethod(int method) {
		if (method != STORED && method != DEFLATED) {
			throw new IllegalArgumentException("invalid compression method");
		}
		this.method = method;
	}

	/**
	 * Returns the compression method of the entry.
	 */
	public int getMethod() {
		return method;
	}

	/**
	 * Sets the optional extra field data for the entry.
	 * @param extra the extra field data bytes
	 * @exception IllegalArgumentException if the length of the specified
	 *		  extra field data is greater than 0xFFFF bytes
	 */
	public void setExtra(byte[] extra) {
		if (extra != null && extra.length > 0xFFFF) {
			throw new IllegalArgumentException("invalid extra field length");
		}
		this.extra = extra;
	}

	/**
	 * Returns the extra field data for the entry.
	 */
	public byte[] getExtra() {
		return extra;
	}

	/**
	 * Sets the optional comment string for the entry.
	 * @param comment the comment string
	 * @exception IllegalArgumentException if the length of the specified
	 *		  comment string is greater than 0xFFFF characters
	 */
	public void setComment(String comment) {
		if (comment != null && comment.length() > 0xffff) {
			throw new IllegalArgumentException("invalid entry comment length");
		}
		// A null comment passes the length check and is handed to encode.
		this.comment = encode(comment);
		if( this.comment != comment )
			System.err.println("ZipEntry.setComment(): "+comment+" -> "+this.comment);
	}

	/**
     * Returns the comment string for the entry, or null if none.
	 */
	public String getComment() {
		return decode(comment);
	}

	void setCommentPrivate( String c) {
		this.comment = c;
	}

	String getCommentPrivate() {
		return this.comment;
	}

	/**
     * Returns the compressed size of the entry, or -1 if not known.
	 */
	public long getCompressedSize() {
		return csize;
	}

	/**
	 * Returns true if this entry is a directory.
	 */
	public boolean isDirectory() {
		// The check uses the trailing '/' of the decoded name.
		return getName().endsWith("/");
	}

	/**
	 * Returns the string representation of this ZIP entry.
	 */
	public String toString() {
		return getName();
	}

	/**
	 * Converts DOS time to Java time (number of milliseconds since epoch).
	 */
	private static long dosToJavaTime(long dtime) {
		// DOS bit layout: year-1980 in bits 25-31 (+80 gives Date's year since 1900), month 1-12
		// in bits 21-24 (-1 gives Date's 0-11), day in 16-20, hour in 11-15, minute in 5-10, and
		// seconds/2 in 0-4. The value 23 in the low bits reads back as 46 seconds.
		Date d = new Date((int)(((dtime >> 25) & 0x7f) + 80),
			    (int)(((dtime >> 21) & 0x0f) - 1),
			    (int)((dtime >> 16) & 0x1f),
			    (int)((dtime >> 11) & 0x1f),
			    (int)((dtime >> 5) & 0x3f),
			    (int)((dtime << 1) & 0x3e));
		return d.getTime();
	}

	/**
	 * Converts Java time to DOS time.
	 */
	private static long javaToDosTime(long time) {
	    Date d = new Date(time);
	    int year = d.getYear() + 1900;
	    // Years before 1980 cannot be stored, so they become 1 January 1980, 00:00:00 (year 0,
	    // month 1, day 1).
	    if (year < 1980) {
			return (1 << 21) | (1 << 16);
	    }
	    // Seconds are halved, so odd seconds lose one: 14:30:47 stores 23 and reads back as
	    // 14:30:46.
	    return (year - 1980) << 25 | (d.getMonth() + 1) << 21 |
			d.getDate() << 16 | d.getHours() << 11 | d.getMinutes() << 5 |
			d.getSeconds() >> 1;
	}

	/**
	 * Decodes the name or comment of an entry that was produced by
	 * {@link #encode}.
	 * @param s encoded comment/name
	 * @return decoded string
	 */
	public static String decode( String s) {
		return ZGUtil.decode( s, (char)0x0040);
    }

    /**
     * Encodes the name or comment of an entry, using '@' as the
     * escape character.
	 * @param s string to be encoded
     * @return encoded string
	 */
	public static String encode( String s) {
		return ZGUtil.encode( s, true, false, (char)0x0040);
    }
}
