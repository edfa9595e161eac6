package com.zerog.ui.gui.swing;

import javax.swing.JButton;

/** The designer's JButton. */
public class JZGButton extends JButton {
}
