package com.zerog.ia.installer.util;

import java.util.Hashtable;

/**
 * The display name and icon of each kind of install piece, registered by the piece's class when
 * it loads.
 */
public class ClassInfoManager {
    private static final Hashtable<Class, String[]> classes = new Hashtable<>();

    public static void registerClass(Class c, String displayName, String iconPath) {
        classes.put(c, new String[] {displayName, iconPath});
    }

    /** The registered name of c or of its nearest registered superclass; null when none is. */
    public static String getName(Class c) {
        String[] info = info(c);
        return info == null ? null : info[0];
    }

    public static String getIconPath(Class c) {
        String[] info = info(c);
        return info == null ? null : info[1];
    }

    private static String[] info(Class c) {
        for (; c != null; c = c.getSuperclass()) {
            if (classes.containsKey(c)) return classes.get(c);
        }
        return null;
    }
}
