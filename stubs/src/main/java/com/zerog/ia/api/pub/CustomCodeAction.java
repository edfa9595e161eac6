/*
 * Stand-in for the installer's custom code interface (com.zerog.ia.api.pub), which belongs to the
 * installer program that loads custom code and is not part of this code. Only the members the
 * custom code here calls, doing their work for real.
 */
package com.zerog.ia.api.pub;

/** Custom code the installer runs as an install step, and as an uninstall step later. */
public abstract class CustomCodeAction {
    public abstract void install(InstallerProxy proxy) throws InstallException;

    public abstract void uninstall(UninstallerProxy proxy) throws InstallException;

    public abstract String getInstallStatusMessage();

    public abstract String getUninstallStatusMessage();
}
