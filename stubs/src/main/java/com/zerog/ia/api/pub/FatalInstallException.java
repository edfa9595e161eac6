/*
 * Stand-in for the installer's custom code interface (com.zerog.ia.api.pub), which belongs to the
 * installer program that loads custom code and is not part of this code. Only the members the
 * custom code here calls, doing their work for real.
 */
package com.zerog.ia.api.pub;

/** A custom code step failed and the installation must stop. */
public class FatalInstallException extends InstallException {
    public FatalInstallException(String message) {
        super(message);
    }
}
