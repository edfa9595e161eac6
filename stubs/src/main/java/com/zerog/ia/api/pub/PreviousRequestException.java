/*
 * Stand-in for the installer's custom code interface (com.zerog.ia.api.pub), which belongs to the
 * installer program that loads custom code and is not part of this code. Only the members the
 * custom code here calls, doing their work for real.
 */
package com.zerog.ia.api.pub;

/** The user asked, on the console, to go back to the previous step. */
public class PreviousRequestException extends Exception {
    public PreviousRequestException() {
        super("back");
    }
}
