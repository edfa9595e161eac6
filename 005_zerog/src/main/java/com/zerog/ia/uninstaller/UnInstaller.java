package com.zerog.ia.uninstaller;

import java.awt.Font;

/** The uninstaller's shared look: the fonts its pages use. */
public class UnInstaller {
    public static Font baseFont = new Font("SansSerif", Font.PLAIN, 12);
    public static Font boldFont = new Font("SansSerif", Font.BOLD, 12);
}
