package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;
import com.zerog.util.ZGFile;

/**
 * Gives installed files their Mac OS type and creator. Only the Mac needs one, and this build
 * has none: getInstance gives null.
 */
public class MacFileTyper {

    public static MacFileTyper getInstance(Installer installer) {
        return null;
    }

    public void addFile(ZGFile file) {
    }
}
