package com.zerog.ia.installer.util;

import java.awt.ComponentOrientation;
import java.util.Locale;

/** Right-to-left support: the orientation of the screens, from the locale they are shown in. */
public class BidiUtilFactory {
    private static ComponentOrientation orientation = ComponentOrientation.LEFT_TO_RIGHT;

    public static void initialize(Locale locale) {
        orientation = ComponentOrientation.getOrientation(locale);
    }

    public static ComponentOrientation getOrientation() {
        return orientation;
    }
}
