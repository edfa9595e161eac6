package com.zerog.util;

/** Where the file and folder dialogs start when no folder is given. */
public class ZGFileDialog {
    public static String defaultDirectory = System.getProperty("user.home");
}
