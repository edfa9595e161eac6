package com.zerog.ia.installer;

import java.io.File;
import java.nio.file.Files;

/**
 * An action that deletes its target when installed: a file, or a folder with all it holds. A
 * symbolic link is deleted itself, never what it points to.
 */
public class Delete extends Action {
    private File target;

    public Delete() {
    }

    public Delete(File target) {
        this.target = target;
    }

    public void installSelf() throws Exception {
        if (target != null) delete(target);
    }

    private static void delete(File f) {
        boolean link = Files.isSymbolicLink(f.toPath());
        File[] children = !link && f.isDirectory() ? f.listFiles() : null;
        if (children != null) {
            for (File child : children) delete(child);
        }
        if ((link || f.exists()) && !f.delete()) System.err.println("Delete: could not delete " + f);
    }
}
