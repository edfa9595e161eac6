package com.zerog.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** The designer's and installer's texts, from IAResources.properties beside this class. */
public class IAResourceBundle {
    private static final ResourceBundle bundle = ResourceBundle.getBundle("com.zerog.util.IAResources");

    /** The text for key, or the key itself when the bundle lacks it. */
    public static String getValue(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
