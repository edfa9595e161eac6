/*
 * Stand-in for the Windows shell's native folder browser, which this machine lacks. It asks
 * through the Java folder chooser instead; showFiles has no effect there.
 */
package com.zerog.util.nativelib.win32;

import com.zerog.util.FolderSelectDialog;

import java.awt.Frame;

public class Win32FolderDialog {
    private String directory;
    private final String title;
    private final String label;

    public Win32FolderDialog(String defaultDirectory, boolean showFiles, String title, String label) {
        this.directory = defaultDirectory;
        this.title = title;
        this.label = label;
    }

    public void setDefaultDirectory(String dir) {
        directory = dir;
    }

    public String getDirectory() {
        Frame owner = new Frame();
        try {
            FolderSelectDialog d = new FolderSelectDialog(owner, title, label);
            d.loadDirectory(directory);
            d.pack();
            d.show();
            return d.isAccepted() ? d.getInstallFolder() : null;
        } finally {
            owner.dispose();
        }
    }
}
