/*
 * Copies a folder tree by recursing into each subfolder and handing each plain file to
 * CopyFile.copyFile.
 */
package com.zerog.ia.installer.actions;

import java.io.File;
import java.io.IOException;

/** Copies a folder with all it holds. */
public class CopyDirectory {

    public static void copyDirectory(String source, String destination) throws IOException {
        File from = new File(source);
        File to = new File(destination);
        String[] names = from.list();
        // list gives null when the source is not a folder or cannot be read, and that is turned
        // into an IOException before anything is created.
        if (names == null) throw new IOException("not a folder: " + source);
        // Creates the destination even when the source folder is empty, so empty folders are
        // copied too.
        to.mkdirs();
        for (String name : names) {
            File f = new File(from, name);
            if (f.isDirectory()) copyDirectory(f.getPath(), new File(to, name).getPath());
            else CopyFile.copyFile(f, new File(to, name));
        }
    }
}
