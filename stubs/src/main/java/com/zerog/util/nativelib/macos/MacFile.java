/*
 * Stand-in for the Mac OS file attributes (icons, creator codes), which this machine's file
 * system has no place for: the setters keep nothing.
 */
package com.zerog.util.nativelib.macos;

import com.zerog.util.ZGFile;

public class MacFile extends ZGFile {

    public MacFile(ZGFile file) {
        super(file.getPath());
    }

    public MacFile(String path) {
        super(path);
    }

    public void setIcon(int[] largeIcon) {
    }

    public void setIcon(int[] largeIcon, int[] smallIcon) {
    }

    public void setFileCreator(int creator) {
    }

    public void setCreatorInBNDL(int creator, short bundleId) {
    }
}
