package com.zerog.ia.installer.util;

/** The installer's and uninstaller's texts, from the same bundle as com.zerog.util.IAResourceBundle. */
public class IAResourceBundle {
    /** The text for key, or the key itself when the bundle lacks it. */
    public static String getValue(String key) {
        return com.zerog.util.IAResourceBundle.getValue(key);
    }
}
