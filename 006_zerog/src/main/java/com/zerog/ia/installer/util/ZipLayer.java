package com.zerog.ia.installer.util;

import com.zerog.util.ZipEngine;

import java.io.IOException;

/** Writes the files of an installer being built into its archive. */
public class ZipLayer {
    private final ZipEngine engine;

    public ZipLayer(String archivePath) {
        engine = new ZipEngine(archivePath);
    }

    /** Adds the file at sourceFile as the entry archivePath; a failure is only reported. */
    public void zipFileForcedArchPathNoChecking(String sourceFile, int method, String archivePath) {
        try {
            engine.zipFile(sourceFile, method, "", archivePath);
        } catch (IOException e) {
            System.err.println("ZipLayer: could not add " + sourceFile + ": " + e.getMessage());
        }
    }

    public boolean close() throws IOException {
        return engine.closeStream();
    }
}
