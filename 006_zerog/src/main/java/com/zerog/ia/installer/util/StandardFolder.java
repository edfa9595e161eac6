package com.zerog.ia.installer.util;

import com.zerog.ia.platform.Sys;

/** The system's standard folders by number (the Sys.WIN32_ and MACOS_ constants). */
public class StandardFolder {
    public static String getPathFromNumber(int number) {
        return Sys.getSpecialFolder(number);
    }
}
