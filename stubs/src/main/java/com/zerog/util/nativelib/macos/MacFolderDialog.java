/*
 * Stand-in for the Mac OS native folder chooser, which this machine lacks. It asks through the
 * Java folder chooser instead.
 */
package com.zerog.util.nativelib.macos;

import com.zerog.util.FolderSelectDialog;

import java.awt.Frame;

public class MacFolderDialog {
    private final Frame parent;
    private String directory;

    public MacFolderDialog(Frame parent, String defaultDirectory) {
        this.parent = parent;
        this.directory = defaultDirectory;
    }

    public void setDefaultDirectory(String dir) {
        directory = dir;
    }

    public String getDirectory() {
        FolderSelectDialog d = new FolderSelectDialog(parent, "Select a folder", "Selected:");
        d.loadDirectory(directory);
        d.pack();
        d.show();
        return d.isAccepted() ? d.getInstallFolder() : null;
    }
}
