package com.zerog.ui.gui.swing;

import javax.swing.JTextField;

/** The designer's JTextField. */
public class JZGTextField extends JTextField {
}
