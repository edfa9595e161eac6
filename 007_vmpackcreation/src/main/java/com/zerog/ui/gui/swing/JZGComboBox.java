package com.zerog.ui.gui.swing;

import javax.swing.JComboBox;

/** The designer's JComboBox. */
public class JZGComboBox extends JComboBox<Object> {
}
