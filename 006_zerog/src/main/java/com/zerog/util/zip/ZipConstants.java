package com.zerog.util.zip;

/**
 * Marks the classes of the zip format. The format itself is read and written by java.util.zip.
 */
public interface ZipConstants {
}
