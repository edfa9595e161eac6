package com.zerog.ui.gui.swing;

import javax.swing.JLabel;

/** The designer's JLabel. */
public class JZGLabel extends JLabel {
}
