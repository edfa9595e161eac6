/*
 * Stand-in for the installer's custom code interface (com.zerog.ia.api.pub), which belongs to the
 * installer program that loads custom code and is not part of this code. Only the members the
 * custom code here calls, doing their work for real.
 */
package com.zerog.ia.api.pub;

/** What the installer hands a custom code panel: the same variables and services. */
public class CustomCodePanelProxy extends InstallerProxy {
}
