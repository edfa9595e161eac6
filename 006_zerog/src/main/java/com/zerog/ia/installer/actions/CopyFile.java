/*
 * Copies one file with java.nio, first creating any missing folders above the destination.
 */
package com.zerog.ia.installer.actions;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Copies one file, making the destination's folder when missing. */
public class CopyFile {

    public static void copyFile(File source, File destination) throws IOException {
        // Taking the absolute file first means a bare name such as out.txt gets the working folder
        // as its parent instead of null.
        File parent = destination.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        // An existing destination is replaced, and the file's attributes, such as its modification
        // time, are copied along with it.
        Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.COPY_ATTRIBUTES);
    }

    public static void copyFile(String source, String destination) throws IOException {
        copyFile(new File(source), new File(destination));
    }
}
