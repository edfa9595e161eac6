/*
 * Stand-in for the installer's custom code interface (com.zerog.ia.api.pub), which belongs to the
 * installer program that loads custom code and is not part of this code. Only the members the
 * custom code here calls, doing their work for real.
 */
package com.zerog.ia.api.pub;

import javax.swing.JPanel;

/** Custom code for a graphical installer step: a panel that setupUI fills. */
public abstract class CustomCodePanel extends JPanel {
    public abstract boolean setupUI(CustomCodePanelProxy proxy);
}
