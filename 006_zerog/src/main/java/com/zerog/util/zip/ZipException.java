/*
 * Lets this package's zip errors be caught as java.util.zip.ZipException.
 */
package com.zerog.util.zip;

public class ZipException extends java.util.zip.ZipException {
    public ZipException() {
        super();
    }

    public ZipException(String s) {
        super(s);
    }
}
