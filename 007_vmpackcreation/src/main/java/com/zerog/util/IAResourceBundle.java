package com.zerog.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The designer's and installer's texts, from IAResources.properties beside this class, in the
 * designer's locale.
 */
public class IAResourceBundle {
    private static Locale designerLocale = Locale.getDefault();
    private static ResourceBundle bundle;

    public static void setDesignerLocale(Locale locale) {
        designerLocale = locale;
        bundle = null;
    }

    public static Locale getDesignerLocale() {
        return designerLocale;
    }

    /** Loads the texts of the designer's locale now rather than at their first use. */
    public static synchronized void initializeDesignTimeBundles() {
        if (bundle == null) bundle = ResourceBundle.getBundle("com.zerog.util.IAResources", designerLocale);
    }

    /** The text for key, or the key itself when the bundle lacks it. */
    public static String getValue(String key) {
        initializeDesignTimeBundles();
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
