package com.zerog.ia.installer;

import java.io.File;

/**
 * An action on one file: where it comes from in the installer's archive (source path and name)
 * and where it goes (destination path and name). The destination path is its visual parent's
 * folder when that is a FileAction, else the installation folder.
 */
public class FileAction extends Action {
    public static String sep = File.separator;

    private String sourcePath = "";
    private String sourceName = "";
    private String destinationName = "";

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /** The destination folder, ending with a separator. */
    public String getDestinationPath() {
        InstallPiece parent = getVisualParent();
        String path;
        if (parent instanceof FileAction) {
            FileAction folder = (FileAction) parent;
            path = folder.getDestinationPath() + folder.getDestinationName();
        } else {
            path = getInstaller().getFullInstallationDestination();
        }
        return path.endsWith(sep) ? path : path + sep;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    /** The entry of this file in the installer's archive. */
    public String makeArchivePath() {
        return getInstaller().makeArchivePath(getSourcePath(), getSourceName());
    }

    /** The file this one is built from, at build time. */
    public String makeSourcePath() {
        return getInstaller().makeSourcePath(getSourcePath(), getSourceName());
    }

    public boolean isInClasspath() {
        return false;
    }

    public FileAction rootOfClasspath() {
        return null;
    }

    public boolean canBeInClasspath() {
        return false;
    }
}
