package com.zerog.ia.installer;

import java.io.File;

/**
 * An action that deletes its target when installed: a file, or a folder with all it holds.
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
        File[] children = f.isDirectory() ? f.listFiles() : null;
        if (children != null) {
            for (File child : children) delete(child);
        }
        if (f.exists() && !f.delete()) System.err.println("Delete: could not delete " + f);
    }
}
