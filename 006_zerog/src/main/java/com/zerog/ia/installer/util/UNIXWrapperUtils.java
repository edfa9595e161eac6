package com.zerog.ia.installer.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Makes a UNIX launcher from the launixgc.sh template: the template's %LAX_FILE% becomes the name
 * of the .lax file beside the launcher and %JRE_DIR% the folder of a bundled VM (empty when none),
 * and the launcher is made executable.
 */
public class UNIXWrapperUtils {

    public static void generateUnencapsulatedUNIXWrapper(String fullPath, boolean overwrite, String laxFileName,
                                                        InputStream template) throws IOException {
        generateUnencapsulatedUNIXWrapper(fullPath, overwrite, laxFileName, template, "");
    }

    public static void generateUnencapsulatedUNIXWrapper(String fullPath, boolean overwrite, String laxFileName,
                                                        InputStream template, String jreDir) throws IOException {
        if (template == null) throw new IOException("no launcher template");
        File launcher = new File(fullPath);
        try (InputStream in = template) {
            if (launcher.exists() && !overwrite) return;
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("%LAX_FILE%", laxFileName).replace("%JRE_DIR%", jreDir);
            try (OutputStream out = new FileOutputStream(launcher)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (!launcher.setExecutable(true, false)) throw new IOException("could not make " + fullPath + " executable");
    }
}
