/*
 * Stand-in for the installer's custom code interface (com.zerog.ia.api.pub), which belongs to the
 * installer program that loads custom code and is not part of this code. Only the members the
 * custom code here calls, doing their work for real.
 */
package com.zerog.ia.api.pub;

/**
 * Custom code for a console installer step: the installer sets the proxy, calls setup, and when
 * that is true, executeConsoleAction.
 */
public abstract class CustomCodeConsoleAction {
    protected InstallerProxy cccp;

    public void setProxy(InstallerProxy proxy) {
        cccp = proxy;
    }

    public abstract boolean setup();

    public abstract void executeConsoleAction() throws PreviousRequestException;
}
